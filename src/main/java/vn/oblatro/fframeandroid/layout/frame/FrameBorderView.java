/*
 * Draws a stroked rectangle around a frame's full rect and keeps VertexHandle views on that rect's
 * corners and edge midpoints. create attaches the FrameView and calls updateBounds, which sizes
 * and places this view from the rect, moves every handle by rewriting its own Point, and then
 * passes the rect to the frame. The border path is rebuilt only in onSizeChanged, from this view's
 * own width and height, and dispatchDraw reuses it. Handles and the rect share coordinates with
 * the parent, which is why handle points are set from bounds.left and bounds.top rather than from
 * zero.
 */
package vn.oblatro.fframeandroid.layout.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.widget.FrameLayout;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

import java.util.ArrayList;

import vn.oblatro.fframeandroid.layout.FrameView;

/**
 * Container that strokes a rectangle around the frame's full rect; its left and top margins
 * place it at bounds.left and bounds.top in the parent.
 */
public class FrameBorderView extends FrameLayout {
    /**
     * Set by create before the first updateBounds, which dereferences it; a null frame makes
     * updateBounds throw.
     */
    public FrameView frame;
    /**
     * Empty until a caller adds handles; updateBounds repositions each one in list order.
     */
    public ArrayList<VertexHandle> vertices = new ArrayList<>();
    /**
     * The same Rect object the caller passed, in the parent's coordinate space.
     */
    public Rect bounds;

    private Paint borderPaint;
    private Path borderPath;

    /**
     * Private, so instances come from create, which guarantees frame is set before bounds are
     * applied.
     */
    private FrameBorderView(Context context) {
        super(context);
        init();
    }


    /**
     * frame must be set before updateBounds, which calls frame.setFullRect. vertices is still
     * empty here, so no handle is moved.
     */
    public static FrameBorderView create(Context context, FrameView frame) {
        FrameBorderView overlay = new FrameBorderView(context);
        overlay.frame = frame;
        overlay.updateBounds(frame.getRectFull());
        return overlay;
    }

    private void init() {
        vertices = new ArrayList<>();
        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.frame_border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2.5 dp stroke converted to pixels, so the border looks the same width on every
        // density.
        borderPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2.5f));
        setBackgroundColor(Color.TRANSPARENT);
        // Elevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setElevation(3);
        // Lets children draw past this view's edges instead of being cut off at them.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * The caller's Rect is kept as is, so later changes to newBounds also change bounds. Handles
     * are moved before the frame is given the new rect.
     */
    public void updateBounds(Rect newBounds) {
        this.bounds = newBounds;
        // The view takes exactly the rect's size; the margins below supply its position.
        LayoutParams layoutParams = new LayoutParams(bounds.width(), bounds.height());
        layoutParams.leftMargin = bounds.left;
        layoutParams.topMargin = bounds.top;
        setLayoutParams(layoutParams);

        // move the handles to the matching points of the new bounds
        for (VertexHandle vertex : vertices) {
            // The handle's own Point is changed in place, so any other holder of the same Point
            // object sees the new coordinates.
            Point p = vertex.position;
            if (vertex.type == VertexHandle.HandlePosition.VERTEX_TOP_LEFT) {
                p.x = bounds.left;
                p.y = bounds.top;
            } else if (vertex.type == VertexHandle.HandlePosition.VERTEX_TOP_RIGHT) {
                p.x = bounds.right;
                p.y = bounds.top;
            } else if (vertex.type == VertexHandle.HandlePosition.VERTEX_BOTTOM_RIGHT) {
                p.x = bounds.right;
                p.y = bounds.bottom;
            } else if (vertex.type == VertexHandle.HandlePosition.VERTEX_BOTTOM_LEFT) {
                p.x = bounds.left;
                p.y = bounds.bottom;
            } else if (vertex.type == VertexHandle.HandlePosition.MID_LEFT) {
                p.x = bounds.left;
                // Integer division rounds down: with top 100 and bottom 301, height 201 gives 100,
                // so y is 200.
                p.y = bounds.top + bounds.height() / 2;
            } else if (vertex.type == VertexHandle.HandlePosition.MID_TOP) {
                p.x = bounds.left + bounds.width() / 2;
                p.y = bounds.top;
            } else if (vertex.type == VertexHandle.HandlePosition.MID_RIGHT) {
                p.x = bounds.right;
                p.y = bounds.top + bounds.height() / 2;
            } else if (vertex.type == VertexHandle.HandlePosition.MID_BOTTOM) {
                p.x = bounds.left + bounds.width() / 2;
                p.y = bounds.bottom;
            }
            // Types with no branch above, such as VERTEXT_SCALE, MID_HORIZONTAL and MID_VERTICAL,
            // keep their old point but are still laid out again at it.
            vertex.moveTo(p);
        }
        // Runs after the handles have moved, then the frame recomputes its inner margin from the
        // new rect.
        frame.setFullRect(newBounds);
        frame.applyInnerMargin();
    }

    public boolean containsVertex(VertexHandle vertex) {
        // Inclusive on all four edges, so a handle exactly on the border, for example x equal to
        // bounds.right, counts as inside.
        return bounds.left <= vertex.position.x && vertex.position.x <= bounds.right
                && bounds.top <= vertex.position.y && vertex.position.y <= bounds.bottom;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the border lies on top of them.
        canvas.drawPath(borderPath, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        borderPath.reset();
        // The rect spans 0..w and 0..h in local coordinates, matching the view's new size.
        borderPath.addRect(new RectF(0, 0, w, h), Path.Direction.CW);
    }
}
