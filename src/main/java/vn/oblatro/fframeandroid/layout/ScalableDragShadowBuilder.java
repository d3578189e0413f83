/*
 * Builds a drag shadow from a copy of the view's image drawable, or of its background for views
 * that aren't an ImageView, falling back to opaque black when there is none. scale and withAlpha
 * are chained on before the shadow metrics are requested. onProvideShadowMetrics then sizes the
 * copy to the scaled width and height and puts the touch point at its centre.
 */
package vn.oblatro.fframeandroid.layout;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ScalableDragShadowBuilder extends View.DragShadowBuilder {
    private int width;
    private int height;
    private Drawable drawable;

    public ScalableDragShadowBuilder(View v) {
        super(v);

        Drawable background;
        if (v instanceof ImageView) {
            background = ((ImageView) v).getDrawable();
        } else {
            background = v.getBackground();
        }

        if (background != null) {
            // newDrawable().mutate() gives a separate copy, so withAlpha and setBounds don't
            // change the drawable the view itself shows.
            drawable = background.getConstantState().newDrawable().mutate();
        } else {
            drawable = new ColorDrawable(0xFF000000);
        }

        width = v.getWidth();
        height = v.getHeight();
    }

    public ScalableDragShadowBuilder scale(float scaleFactor) {
        // The compound assignment truncates to int: width 301 at 0.5 becomes 150.
        width *= scaleFactor;
        height *= scaleFactor;
        return this;
    }

    public ScalableDragShadowBuilder withAlpha(float alpha) {
        // An alpha from 0 to 1 maps onto 0..255, so 0.5 gives 127.
        drawable.setAlpha((int) (255f * alpha));
        return this;
    }
    @Override
    public void onDrawShadow(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        drawable.setBounds(0, 0, width, height);
        outShadowSize.set(width, height);
        outShadowTouchPoint.set(width/2, height/2);
    }

}
