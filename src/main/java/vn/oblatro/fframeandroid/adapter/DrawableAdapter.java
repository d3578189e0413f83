/*
 * Adapts a list of drawables for a grid by putting each one into the R.id.imgDrawable image of an
 * item_drawable cell. Recycled cells are reused, and the list is kept by reference.
 */
package vn.oblatro.fframeandroid.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.framecollage.photoeditor.R;

import java.util.ArrayList;

/**
 * Grid cells showing each drawable. The list is shared, so notifyDataSetChanged shows entries
 * added later. The check mark R.id.icChecked starts hidden; the grid's owner shows and hides it.
 */
public class DrawableAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Drawable> drawables;

    public DrawableAdapter(Context context, ArrayList<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Drawable itself, which callers cast back from Object.
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they move with the list when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no recycled view is given; attachToRoot is false because the grid
        // adds the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drawable, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.imgDrawable)).setImageDrawable(drawables.get(position));
        return convertView;
    }
}
