/*
 * A small square handle view centred on a shared Point, drawn as a white square with an outline
 * traced along its edges. moveTo gives it a 9 dp size and highlight or highlightAt give it 15 dp,
 * each rounded down to an even pixel count so the centre lands exactly on the point. selected
 * picks the paint: the outline is stroked in the border colour, or filled yellow once highlighted.
 * Two handles are equal when their positions are equal.
 */
package vn.oblatro.fframeandroid.layout.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.widget.FrameLayout;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

public class VertexHandle extends FrameLayout {

    /**
     * FrameBorderView.updateBounds assigns points only for the four corners and MID_TOP,
     * MID_BOTTOM, MID_LEFT and MID_RIGHT.
     */
    public enum HandlePosition {
        VERTEXT_SCALE, VERTEX_TOP_LEFT,
        VERTEX_TOP_RIGHT,
        VERTEX_BOTTOM_RIGHT,
        VERTEX_BOTTOM_LEFT,
        MID_HORIZONTAL, MID_VERTICAL,
        MID_TOP, MID_BOTTOM, MID_LEFT, MID_RIGHT,
    }

    public HandlePosition type;
    /**
     * Stored by reference, in the parent's coordinates; moveTo or highlightAt must set it before
     * highlight or equals use it.
     */
    public Point position; // center of the view

    private Path borderPath;
    private Paint borderPaint, fillPaint;

    /**
     * Chooses fillPaint or borderPaint in dispatchDraw; only the highlight methods change it after
     * init.
     */
    public boolean selected = false;

    public VertexHandle(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.selected = false;

        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.frame_border_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2.5f));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.YELLOW);
        fillPaint.setStyle(Paint.Style.FILL);

        setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setElevation(4);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.selected == true) {
            // The path covers the whole view, so filling it turns the handle into a solid yellow
            // square.
            canvas.drawPath(borderPath, fillPaint);
        } else {
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    //-------------------------------------------------------------------------

    public VertexHandle moveTo(Point position) {
        this.position = position;
        int size = AppUtils.dpToPx(getContext(), 9f);
        // For example, if dpToPx returns 13, (13 / 2) * 2 is 12, so the margins below subtract 6
        // and the centre sits exactly on the point.
        size = (size / 2) * 2; // ensure it is an even number
        LayoutParams layoutParams = new LayoutParams(size, size);
        // Margins are offsets in the parent, so the square's top-left corner is half the size up
        // and to the left of the point.
        layoutParams.leftMargin = position.x - size / 2;
        layoutParams.topMargin = position.y - size / 2;
        setLayoutParams(layoutParams);
        return this;
    }

    // Hightlight to change
    public void highlight() {
        this.selected = true;
        int size = AppUtils.dpToPx(getContext(), 15f);
        size = (size / 2) * 2; // ensure it is an even number
        LayoutParams layoutParams = new LayoutParams(size, size);
        // Uses the position already stored, so the handle grows around the same centre.
        layoutParams.leftMargin = position.x - size / 2;
        layoutParams.topMargin = position.y - size / 2;
        setLayoutParams(layoutParams);
        invalidate(); // redraw with fillPaint
    }

    // Hightlight to change
    public void highlightAt(Point position) {
        this.selected = true;
        this.position = position;
        int size = AppUtils.dpToPx(getContext(), 15f);
        size = (size / 2) * 2; // ensure it is an even number
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.leftMargin = position.x - size / 2;
        layoutParams.topMargin = position.y - size / 2;
        setLayoutParams(layoutParams);
    }

    @Override
    public boolean equals(Object o) {
        // Compares positions only: handles of different types at the same point are equal, and a
        // handle with no position throws here.
        return (o instanceof VertexHandle && this.position.equals(((VertexHandle) o).position));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        borderPath.reset();
        // Follows the current size, so the outline fits both the 9 dp and the 15 dp square.
        borderPath.addRect(new RectF(0, 0, w, h), Path.Direction.CW);
    }
}
