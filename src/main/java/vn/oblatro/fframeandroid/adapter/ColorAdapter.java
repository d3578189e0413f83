/*
 * Adapts a list of colour ints for a grid by painting each cell's R.id.colorView with its colour.
 * Recycled cells are reused and repainted. The list is kept by reference, as it was passed in.
 */
package vn.oblatro.fframeandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.framecollage.photoeditor.R;

import java.util.ArrayList;

/**
 * Grid cells filled with each colour. The check mark R.id.icChecked starts hidden; the grid's
 * owner shows and hides it.
 */
public class ColorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> colors;

    public ColorAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        // Reads the list on each call, so entries added later appear after notifyDataSetChanged.
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the position, not the colour, when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        }
        // Painted on every call, recycled views included, so a reused cell never keeps an old
        // colour.
        convertView.findViewById(R.id.colorView).setBackgroundColor(colors.get(position));
        return convertView;
    }
}
