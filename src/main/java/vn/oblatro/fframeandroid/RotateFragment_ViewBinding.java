/*
 * Connects RotateFragment to its inflated layout. The constructor looks up each of the four
 * required ImageViews in the source view, stores them in the fragment's fields, keeps its own
 * reference to each one, and attaches a debouncing listener that forwards clicks to
 * target.onClick. unbind undoes all of this, and because it clears target first, a second call
 * fails.
 */
package vn.oblatro.fframeandroid;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.framecollage.photoeditor.R;

public class RotateFragment_ViewBinding implements Unbinder {
    /**
     * A null target means unbind has already run. The guard in unbind depends on this.
     */
    private RotateFragment target;
    /**
     * These references let unbind remove the listeners after the fragment's own fields have been
     * nulled.
     */
    private View viewRotateLeft;
    private View viewRotateRight;
    private View viewFlipHoriz;
    private View viewFlipVert;

    public RotateFragment_ViewBinding(final RotateFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from the source layout, and the description
        // string names the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.imgRotateLeft, "field 'imgRotateLeft' and method 'onClick'");
        target.imgRotateLeft = Utils.castView(view, R.id.imgRotateLeft, "field 'imgRotateLeft'", ImageView.class);
        viewRotateLeft = view;
        // The debouncing listener filters out rapid repeated clicks before calling doClick, so a
        // fast double tap does not apply the transform twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgRotateRight, "field 'imgRotateRight' and method 'onClick'");
        target.imgRotateRight = Utils.castView(view, R.id.imgRotateRight, "field 'imgRotateRight'", ImageView.class);
        viewRotateRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgFlipHoriz, "field 'imgFlipHoriz' and method 'onClick'");
        target.imgFlipHoriz = Utils.castView(view, R.id.imgFlipHoriz, "field 'imgFlipHoriz'", ImageView.class);
        viewFlipHoriz = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgFlipVert, "field 'imgFlipVert' and method 'onClick'");
        target.imgFlipVert = Utils.castView(view, R.id.imgFlipVert, "field 'imgFlipVert'", ImageView.class);
        viewFlipVert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RotateFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before any other cleanup, so a repeated unbind call is stopped by the
        // guard above instead of running the cleanup again.
        this.target = null;
        target.imgRotateLeft = null;
        target.imgRotateRight = null;
        target.imgFlipHoriz = null;
        target.imgFlipVert = null;
        // Removing each listener drops the anonymous class that captures the fragment, so the
        // views no longer keep it reachable.
        viewRotateLeft.setOnClickListener(null);
        this.viewRotateLeft = null;
        viewRotateRight.setOnClickListener(null);
        this.viewRotateRight = null;
        viewFlipHoriz.setOnClickListener(null);
        this.viewFlipHoriz = null;
        viewFlipVert.setOnClickListener(null);
        this.viewFlipVert = null;
    }
}
