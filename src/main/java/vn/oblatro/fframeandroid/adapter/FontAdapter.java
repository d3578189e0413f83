/*
 * Adapts two parallel lists for an AdapterView: each row's R.id.tvFontName shows names[i] set in
 * typefaces[i]. The adapter handles clicks itself instead of relying on the AdapterView. It passes
 * the row view and its position to an optional listener.
 */
package vn.oblatro.fframeandroid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.framecollage.photoeditor.R;

import java.util.ArrayList;

/**
 * Font rows: each name written in its own typeface. The lists are shared, not copied, and index
 * i of one is index i of the other. A tap on a row is reported with its position.
 */
public class FontAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Typeface> typefaces;
    private ArrayList<String> names;
    private OnFontClickListener listener;

    public interface OnFontClickListener {
        void onItemClick(View view, int position);
    }

    public FontAdapter(Context context, ArrayList<Typeface> typefaces, OnFontClickListener listener, ArrayList<String> names) {
        this.context = context;
        this.typefaces = typefaces;
        this.listener = listener;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from typefaces only, so names must be at least as long, or getView
        // throws IndexOutOfBoundsException.
        return typefaces.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Typeface, not the name.
        return typefaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        }
        TextView fontName = (TextView) convertView.findViewById(R.id.tvFontName);
        fontName.setText(names.get(position));
        fontName.setTypeface(typefaces.get(position));
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was first made for. position is final so that the inner class can capture
        // it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        return convertView;
    }
}
