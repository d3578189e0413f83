/*
 * A SeekBar that forwards its progress as a hue, plus a static helper that renders the matching
 * hue strip. Only onProgressChanged does anything. fromUser is ignored, so changes made in code
 * also notify the listener. Changes made before a listener is set are dropped.
 */
package vn.oblatro.fframeandroid.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Hue bar: the progress is the hue in degrees. Every progress change, from a drag or from
 * setProgress, is reported through OnHuePickedListener.
 */
public class HuePicker extends SeekBar {

    private OnHuePickedListener listener;

    public interface OnHuePickedListener {
        void onHuePicked(float hue);
    }

    public HuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // The int progress becomes the hue unchanged: progress 180 reports 180f, and
                    // the bar covers the full circle only when its max is 360.
                    listener.onHuePicked(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnHuePickedListener(OnHuePickedListener listener) {
        this.listener = listener;
    }

    /**
     * The hue gradient from 0 at the left edge to 360 at the right edge, at full saturation and
     * value, the same down every column.
     */
    public static Bitmap createHueBitmap(int width, int height) {
        int[] pixels = new int[width * height];
        float[] hsv = new float[]{0f, 1f, 1f};
        for (int x = 0; x < width; x++) {
            // Spreads 0..360 over the columns so that both ends are red: width 361 gives one
            // degree per column, and width 5 gives 0, 90, 180, 270 and 360. A width of 1 takes hue
            // 0 to avoid dividing by zero.
            hsv[0] = width > 1 ? 360f * x / (width - 1) : 0f;
            int color = Color.HSVToColor(hsv);
            for (int y = 0; y < height; y++) {
                // Row-major order, which createBitmap(int[], width, height, config) expects.
                pixels[y * width + x] = color;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
