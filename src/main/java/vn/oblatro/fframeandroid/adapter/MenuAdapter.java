/*
 * Adapts AssetEntry items into item_menu rows, each with an icon, a name and a check mark driven
 * by the entry's selected flag. The flag is read on every bind. Changing it and calling
 * notifyDataSetChanged updates the marks.
 */
package vn.oblatro.fframeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.framecollage.photoeditor.R;

import java.util.ArrayList;

import vn.oblatro.fframeandroid.model.AssetEntry;

/**
 * Menu rows: each entry's index is the drawable id of its icon, shown beside its name. A
 * selected entry shows a check mark.
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AssetEntry> items;

    public MenuAdapter(Context context, ArrayList<AssetEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        }
        // getIcon() goes to setImageResource, so it must be a drawable resource id.
        AssetEntry item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.imgMenuIcon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.tvMenuName)).setText(item.getName());
        // Visibility is set both ways on every bind, so a recycled row from a selected entry loses
        // its mark. GONE also frees the mark's space.
        convertView.findViewById(R.id.icChecked).setVisibility(item.selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
