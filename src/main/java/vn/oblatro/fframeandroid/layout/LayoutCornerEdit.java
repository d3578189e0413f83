/*
 * Edits two corner sizes with two seek bars, each with a label that shows the number or, at 0, a
 * default word. Every progress change, by the user or by setCorners, updates the label and is
 * reported to the OnCornerChangeListener; releasing either bar reports onEditFinished.
 */
package vn.oblatro.fframeandroid.layout;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

public class LayoutCornerEdit extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public interface OnCornerChangeListener {
        void onInnerCornerChanged(int val);

        void onOuterCornerChanged(int val);


        void onEditFinished();
    }

    private AppCompatSeekBar innerSeekBar, outerSeekBar;
    private TextView innerLabel, outerLabel;
    private OnCornerChangeListener listener;
    public LayoutCornerEdit(Context context) {
        super(context);
    }

    public LayoutCornerEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutCornerEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        innerLabel = (TextView) findViewById(R.id.tvInnerCorner);
        innerSeekBar = (AppCompatSeekBar) findViewById(R.id.cornerInnerSeekBar);
        outerLabel = (TextView) findViewById(R.id.tvOuterCorner);
        outerSeekBar = (AppCompatSeekBar) findViewById(R.id.cornerOuterSeekBar);

        innerSeekBar.setOnSeekBarChangeListener(this);
        outerSeekBar.setOnSeekBarChangeListener(this);

        // The maximums are integer resources in dp, converted to pixels, so progress values are
        // pixels.
        innerSeekBar.setMax(AppUtils.dpToPx(getContext(), (float) getResources().getInteger(R.integer.frame_inner_corner_max)));
        outerSeekBar.setMax(AppUtils.dpToPx(getContext(), (float) getResources().getInteger(R.integer.frame_outer_corner_max)));
    }


    /**
     * Shows the number only above 0; at 0 the label falls back to the inner string.
     */
    private void setInnerLabel(int val) {
        if (val > 0)
            innerLabel.setText(val + "");
        else
            innerLabel.setText(getResources().getString(R.string.inner));
    }

    private void setOuterLabel(int val) {
        if (val > 0)
            outerLabel.setText(val + "");
        else
            outerLabel.setText(getResources().getString(R.string.outer));
    }

    /**
     * setProgress triggers onProgressChanged, and so the listener, only when the value changes;
     * the labels are set again here so an unchanged value still shows correctly.
     */
    public void setCorners(int innerCorner, int outerCorner) {
        innerSeekBar.setProgress(innerCorner);
        outerSeekBar.setProgress(outerCorner);
        setInnerLabel(innerCorner);
        setOuterLabel(outerCorner);
    }

    public void setOnCornerChange(OnCornerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == innerSeekBar) {
            setInnerLabel(progress);
            if (listener != null) {
                listener.onInnerCornerChanged(progress);
            }
        } else if (seekBar == outerSeekBar) {
            setOuterLabel(progress);
            if (listener != null) {
                listener.onOuterCornerChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Called once when either bar is released, after the drag's progress changes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onEditFinished();
        }
    }
}
