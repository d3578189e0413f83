/*
 * Edits the inner and outer collage margins with two seek bars found among its inflated children,
 * showing each value in a label and reporting changes to an optional listener. The views and
 * listeners are wired in onFinishInflate, so the control works only when inflated from a layout;
 * the bare constructors set nothing up. Moving a bar calls onInnerMarginChanged or
 * onOuterMarginChanged on each progress change, and releasing either bar calls onMarginChangeEnd.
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

public class LayoutMarginEdit extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private TextView innerLabel;
    private AppCompatSeekBar innerSeekBar;
    private TextView outerLabel;
    private AppCompatSeekBar outerSeekBar;
    private OnMarginChangeListener marginListener;

    public LayoutMarginEdit(Context context) {
        super(context);
    }

    public LayoutMarginEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutMarginEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * A positive value is shown as its number, so 12 shows "12"; 0 shows the R.string.inner text
     * instead.
     */
    private void updateInnerLabel(int progress) {
        if (progress > 0)
            this.innerLabel.setText(progress + "");
        else
            this.innerLabel.setText(getResources().getString(R.string.inner));
    }

    private void updateOuterLabel(int progress) {
        if (progress > 0)
            this.outerLabel.setText(progress + "");
        else
            this.outerLabel.setText(getResources().getString(R.string.outer));
    }

    /**
     * setProgress calls onProgressChanged, and so the listener, only when the value actually
     * changes. The label updates here cover the case where it doesn't change.
     */
    public void setMargins(int marginInner, int marginOuter) {
        innerSeekBar.setProgress(marginInner);
        outerSeekBar.setProgress(marginOuter);
        updateInnerLabel(marginInner);
        updateOuterLabel(marginOuter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        innerLabel = (TextView) findViewById(R.id.tvInnerMargin);
        innerSeekBar = (AppCompatSeekBar) findViewById(R.id.innerMarginSeekBar);
        outerLabel = (TextView) findViewById(R.id.tvOuterMargin);
        outerSeekBar = (AppCompatSeekBar) findViewById(R.id.outerMarginSeekBar);

        innerSeekBar.setOnSeekBarChangeListener(this);
        outerSeekBar.setOnSeekBarChangeListener(this);

        // The limits are resource integers passed through AppUtils.dpToPx, so progress values use
        // that same unit.
        innerSeekBar.setMax(AppUtils.dpToPx(getContext(), getResources().getInteger(R.integer.frame_inner_margin_max)));
        outerSeekBar.setMax(AppUtils.dpToPx(getContext(), getResources().getInteger(R.integer.frame_outer_margin_max)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

        if (seekBar == innerSeekBar) {
            updateInnerLabel(progress);
            if (marginListener != null) {
                marginListener.onInnerMarginChanged(progress);
            }
        } else if (seekBar == outerSeekBar) {
            updateOuterLabel(progress);
            if (marginListener != null) {
                marginListener.onOuterMarginChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (marginListener != null) {
            marginListener.onMarginChangeEnd();
        }
    }

    /**
     * The listener may be null; every callback checks for that.
     */
    public void setOnMarginChange(OnMarginChangeListener listener) {
        marginListener = listener;
    }

    public interface OnMarginChangeListener {

        void onInnerMarginChanged(int marginInner);

        void onOuterMarginChanged(int marginOuter);

        void onMarginChangeEnd();
    }
}
