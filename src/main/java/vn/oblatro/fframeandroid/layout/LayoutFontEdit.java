/*
 * Lists the font typefaces from AddLabelDialog and reports the tapped one through
 * OnFontSelectedListener. The adapter and the click handler index the same fontTypefaces list, so
 * a tapped position maps straight to its typeface.
 */
package vn.oblatro.fframeandroid.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.framecollage.photoeditor.R;

import vn.oblatro.fframeandroid.View.AddLabelDialog;
import vn.oblatro.fframeandroid.adapter.FontAdapter;

public class LayoutFontEdit extends LinearLayout {

    FontAdapter fontAdapter;
    ListView fontList;
    private OnFontSelectedListener listener;

    public interface OnFontSelectedListener {
        void onFontSelected(Typeface face);
    }
    public LayoutFontEdit(Context context) {
        super(context);
    }

    public LayoutFontEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutFontEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fontList = (ListView) findViewById(R.id.lvFont);
        fontAdapter = new FontAdapter(getContext(), AddLabelDialog.fontTypefaces, new FontAdapter.OnFontClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // listener is called without a null check, so setOnFontSelectedListener must be
                // called before the user can tap a font.
                listener.onFontSelected(AddLabelDialog.fontTypefaces.get(position));
            }
        }, AddLabelDialog.fontNames);
        fontList.setAdapter(fontAdapter);
    }
}
