/*
 * Lays out a collage of image frames inside an inner content layout, built from a template JSON
 * object and written back out by toJson. initFromJson reads the style, size and frame list, places
 * each frame, and sizes both this view and the inner layout. It also creates contentLayout, so it
 * must run before addFrame, buildControls or any other method that touches contentLayout. Two
 * touch modes replace each other as the view's single touch listener: enableTouch lets a drag from
 * one frame across others merge every connected frame into one, and enableEditing adds border
 * overlays and handles so shared edges can be dragged with snapping, or the whole container
 * scaled. The frames list, the size fields and the overlay and handle lists are the shared state,
 * and the OnEditListener hears when a drag edit or a merge ends.
 */
package vn.oblatro.fframeandroid.layout;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;
import vn.oblatro.fframeandroid.layout.frame.FrameBorderView;
import vn.oblatro.fframeandroid.layout.frame.VertexHandle;
import vn.oblatro.fframeandroid.layout.frame.VertexHandle.HandlePosition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameContainer extends FrameLayout {

    /**
     * Holds the frames, overlays and handles; updateLayoutParams gives it the container's size,
     * and updateContentScale shrinks it to leave the outer margin.
     */
    private FrameLayout contentLayout;

    /**
     * Kept in insertion order. findFrameAt returns the first match in this order, and applyPaths
     * pairs entries with pathList by index.
     */
    public ArrayList<FrameView> frames = new ArrayList<>();
    /**
     * When true, dispatchDraw clips all children to clipPath, which covers the view's own bounds.
     */
    public boolean clipEnabled = true;

    /**
     * Container size in pixels. onMeasure reports exactly this size, and it is the base for frame
     * placement, handle positions and scale ratios, so it must be nonzero before scaleToFit,
     * rescaleContent or updateContentScale divide by it.
     */
    private int sizeWidth;
    private int sizeHeight;
    private int bgColor = -1;
    /**
     * initFromJson and setBorderColor paint this colour as the container's background.
     */
    private int borderColor;
    /**
     * Passed to every frame through expandRect and setMarginInner.
     */
    private int innerMargin;
    /**
     * Subtracted from the size in updateContentScale to shrink the content layout.
     */
    private int outerMargin;
    private int innerCornerRadius;
    private int outerCornerRadius;
    private double shadowRadius;
    private double shadowOpacity;
    /**
     * Asset path of the tiled background bitmap; toJson writes it only when it is not null.
     */
    private String pathDrawable;

    /**
     * Rebuilt in onSizeChanged to match the current bounds.
     */
    private Path clipPath = new Path();

    /**
     * The frame whose border and touch handling are on; selectFrame toggles it.
     */
    public FrameView selectedFrame;
    /**
     * Image paths matched to frames by index; null means applyPaths clears every frame's image.
     */
    private List<String> pathList;
    /**
     * Must be set before any gesture ends, because both touch listeners call it directly.
     */
    private OnEditListener listener;
    /**
     * The final sizeWidth from initFromJson; resizeSelected measures the current width against it.
     */
    private int initialWidth = 0;
    /**
     * Set from initFromJson's flag. In this mode the template values are shrunk and the
     * parent-layout refit in onAttachedToWindow is skipped.
     */
    private boolean scaledMode = false;
    private boolean touchEnabled = false;
    private boolean editEnabled = true;

    /**
     * Frame under the finger at ACTION_DOWN, and the last different frame entered during the merge
     * drag; clearSelection resets both.
     */
    private FrameView pressedFrame;
    private FrameView targetFrame;
    private float touchStartX;
    private float touchStartY;
    private boolean pending = false;


    /**
     * Only clipping is set here; initFromJson must follow before frames are added or the view is
     * measured.
     */
    public FrameContainer(Context context) {
        super(context);
        setupClipping();
    }

    /**
     * Returns the first handle in controlPoints whose bounds, padded by its own width, contain the
     * raw point. Earlier handles win on overlap, so corner handles are tried before mid-edge
     * handles, and the scale handle last. controlPoints exists only after buildControls.
     */
    private VertexHandle findPointAt(float x, float y){
        for (VertexHandle point : controlPoints){
            int touchSize = point.getWidth();
            if (AppUtils.isPointInViewPadded(point, x, y, touchSize)){
                return point;
            }
        }
        return null;
    }

    /**
     * With a path list, frame i gets path i, so the list needs at least as many entries as there
     * are frames and extra entries are ignored. Without one, every frame gets a null image and
     * null mode.
     */
    private void applyPaths(FrameView.DisplayMode mode){
        if (pathList != null){
            for (int i = 0; i < frames.size(); i++){
                String indexPath = pathList.get(i);
                frames.get(i).setImage(indexPath, mode);
            }
        }
        else{
            for (int i = 0; i < frames.size(); i++){
                frames.get(i).setImage(null, null);
            }
        }
    }

    /**
     * Handles a drag of the scale handle. Both handle types take the raw finger movement since the
     * previous event as the change.
     */
    private void resizeSelected(float x, float y){
        int dx = 0, dy = 0;
        if (selectedPoint.type == HandlePosition.MID_VERTICAL) {
            dx = (int) (x - downX);
            dy = (int) (y - downY);
        } else if (selectedPoint.type == HandlePosition.VERTEXT_SCALE) {
            dx = (int) (x - downX);
            dy = (int) (y - downY);
        }

        // Shrinking is refused once the width has fallen too far below initialWidth. With
        // initialWidth 700, width 399 gives 1.754 and an up-left drag is dropped, while width 400
        // gives exactly 1.75 and may still shrink. The anchor is moved anyway so the ignored
        // movement does not build up.
        if (dx < 0 && dy < 0 && ((float) initialWidth / sizeWidth) > 1.75f) {
            downX = x;
            downY = y;
            return;
        }

        // When the container is at least as wide as tall, a leftward drag cannot narrow it; dy is
        // not affected.
        if ((sizeWidth >= sizeHeight) && dx < 0) dx = 0;
        // The movement is tripled before rescaleContent turns it into a size change.
        rescaleContent(3 * dx, 3 * dy);

        // The anchor moves to this event, then the new size goes to the layout params and the
        // content scale.
        downX = x;
        downY = y;
        updateLayoutParams();
        updateContentScale();

    }

    /**
     * True when either dimension differs from the stored size.
     */
    private boolean isSizeDifferent(int width, int height){
        if (width != sizeWidth){
            return true;
        }
        if (height != sizeHeight){
            return true;
        }
        return false;
    }

    /**
     * Drags an edge or corner handle. The first step gathers the overlays that hold the handle and
     * joins their bounds into one rectangle.
     */
    private void snapSelected(float x, float y){
        ArrayList<FrameBorderView> snapOverlays = new ArrayList<>();
        Rect unionRect = new Rect();
        for (FrameBorderView overlay : overlays){
            if (overlay.containsVertex(selectedPoint)){
                unionRect.union(overlay.bounds);
                snapOverlays.add(overlay);
            }
        }
        boolean containerChange;
        // Grows the group with every overlay that overlaps or sits inside the union.
        // Rect.intersects needs real overlap, so overlays that only touch the union's edge stay
        // out. Passes repeat until one adds nothing; each pass can only add, so the loop ends.
        while (true) {
            containerChange = false;
            for(FrameBorderView overlay :overlays) {
                Rect r = overlay.bounds;
                if ((!snapOverlays.contains(overlay))
                        && (Rect.intersects(unionRect,r) || unionRect.contains(r))){
                   unionRect.union(r);
                    snapOverlays.add(overlay);
                    containerChange = true;
                }
            }
            if (!containerChange){
                break;
            }
        }

        // The handle type picks the axes: left and right mid handles move horizontally, top and
        // bottom ones vertically, corners both ways. Any other type leaves both at zero and
        // returns.
        int dx = 0, dy = 0;
        HandlePosition type = selectedPoint.type;
        if (type == HandlePosition.MID_LEFT || type == HandlePosition.MID_RIGHT){
            dx = (int) (x - downX);
        }
        else if (type == HandlePosition.MID_TOP || type == HandlePosition.MID_BOTTOM){
            dy = (int) (y - downY);
        }
        else if (type == HandlePosition.VERTEX_TOP_LEFT || type == HandlePosition.VERTEX_TOP_RIGHT || type == HandlePosition.VERTEX_BOTTOM_LEFT || type == HandlePosition.VERTEX_BOTTOM_RIGHT){
            dx = (int) (x - downX);
            dy = (int) (y - downY);
        }
        if (dx == 0 && dy == 0){
            return;
        }
        // The handle's landing point if the move were applied unchanged.
        Point nextPos = new Point(selectedPoint.position);
        nextPos.x += dx;
        nextPos.y += dy;
        // Snaps against vertices of overlays outside the group. Handle at x 100 with dx +15 lands
        // at 115; a vertex at 120 is ahead within 20 px, so dx becomes 20 and the handle lands on
        // it. A vertex at 110 has just been passed, so the whole move returns early and the anchor
        // keeps the older position.
        for (FrameBorderView overlay : overlays){
            if (snapOverlays.contains(overlay)){
                continue;
            }
            for (VertexHandle point : overlay.vertices){
                if ((dx > 0 && (point.position.x - nextPos.x) > 0 && (point.position.x - nextPos.x) <= 20) || (dx < 0 && (nextPos.x - point.position.x) > 0 && (nextPos.x - point.position.x) <= 20)){
                    dx = point.position.x - selectedPoint.position.x;
                }
                else if ((dx > 0 && (nextPos.x - point.position.x) > 0 && (nextPos.x - point.position.x) <= 20) || (dx < 0 && (point.position.x - nextPos.x) > 0 && (point.position.x - nextPos.x) <= 20)){
                    return;
                }

                if ((dy > 0 && (point.position.y - nextPos.y) > 0 && (point.position.y - nextPos.y) <= 20) || (dy < 0 && (nextPos.y - point.position.y) > 0 && (nextPos.y - point.position.y) <= 20)){
                    dy = point.position.y - selectedPoint.position.y;
                }
                else if ((dy > 0 && (nextPos.y - point.position.y) > 0 && (nextPos.y - point.position.y) <= 20) || (dy < 0 && (point.position.y - nextPos.y) > 0 && (point.position.y - nextPos.y) <= 20)){
                    return;
                }
            }
        }

        // An overlay already at or below the minimum width cannot have its edge pushed inward by
        // this handle. A handle on its left edge moving right, or on its right edge moving left,
        // gets dx 0; heights work the same way. The resource minimums are in dp and are converted
        // to px.
        int minWidth = AppUtils.dpToPx(getContext(), getResources().getInteger(R.integer.frame_min_width));
        int minHeight = AppUtils.dpToPx(getContext(), getResources().getInteger(R.integer.frame_min_height));
        for (FrameBorderView overlay : snapOverlays){
            if (overlay.bounds.width() <= minWidth){
                if ((overlay.bounds.left == selectedPoint.position.x && dx > 0) || (overlay.bounds.right == selectedPoint.position.x && dx < 0)){
                    dx = 0;
                }
            }
            if (overlay.bounds.height() <= minHeight){
                if ((overlay.bounds.top == selectedPoint.position.y && dy > 0) || (overlay.bounds.bottom == selectedPoint.position.y && dy < 0)){
                    dy = 0;
                }
            }
            // Stops checking once neither axis has any movement left.
            if (dx == 0 && dy == 0){
                break;
            }
        }
        // Moves every grouped overlay edge that lies on the handle's pre-move position. The copy
        // keeps that position fixed while the overlays are updated, so each overlay is compared
        // against the same point.
        Point lastPosition = new Point(selectedPoint.position);
        for (FrameBorderView overlay : snapOverlays){
            Rect newRect = new Rect(overlay.bounds);
            if (newRect.left == lastPosition.x){
                newRect.left = newRect.left + dx;
            }
            else if (newRect.right == lastPosition.x){
                newRect.right = newRect.right + dx;
            }
            if (newRect.top == lastPosition.y){
                newRect.top = newRect.top + dy;
            }
            else if (newRect.bottom == lastPosition.y){
                newRect.bottom = newRect.bottom + dy;
            }
            overlay.updateBounds(newRect);
        }
        // The anchor advances only after a move has been applied.
        downX = x;
        downY = y;
    }

    // grows the container by a drag distance relative to the screen size and rescales all overlays
    private void rescaleContent(int dx, int dy){
        // Turns the drag into a size change relative to the screen. With screen width 1080, width
        // 540 and dx 30, deltaWidth is 15, the new width 555 and scaleX about 1.028. Each overlay
        // edge is scaled from the top-left origin and truncated to whole pixels. The height uses
        // the second element of getScreenSize the same way.
        float deltaWidth = sizeWidth * 1.0f / AppUtils.getScreenSize(getContext())[0] * dx;
        float scaleX = (sizeWidth + deltaWidth) / sizeWidth;
        sizeWidth = (int) (deltaWidth + sizeWidth);
        float deltaHeight = sizeHeight * 1.0f / AppUtils.getScreenSize(getContext())[1] * dy;
        float scaleY = (sizeHeight + deltaHeight) / sizeHeight;
        sizeHeight = (int) (deltaHeight + sizeHeight);
        for (FrameBorderView overlay : overlays){
            Rect newRect = new Rect(overlay.bounds);
            newRect.left = (int) (newRect.left * scaleX);
            newRect.top = (int) (newRect.top * scaleY);
            newRect.right = (int) (newRect.right * scaleX);
            newRect.bottom = (int) (newRect.bottom * scaleY);
            overlay.updateBounds(newRect);
        }
        // The scale handle is moved by the same factors so it stays at the scaled corner.
        if (scaleHandle != null){
            Point position = new Point();
            position.x = (int) (scaleX * scaleHandle.position.x);
            position.y = (int) (scaleHandle.position.y * scaleY);
            scaleHandle.moveTo(position);
        }
    }

    /**
     * Merge gesture. It works in raw screen coordinates, which are also what it passes to
     * AppUtils.isPointInView.
     */
    private View.OnTouchListener frameTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            switch (event.getAction()) {
                // The pressed frame is highlighted and tagged "1", the mark selectConnectedFrames
                // and mergeSelectedFrames look for.
                case MotionEvent.ACTION_DOWN:
                    touchStartX = rawX;
                    touchStartY = rawY;
                    FrameView frameView = findFrameAt(rawX, rawY);
                    if (frameView != null) {
                        frameView.showHighlight();
                        frameView.setTag("1");
                        pressedFrame = frameView;
                    }

                    break;
                // Each time the finger enters a new frame during a press, the connected selection
                // is rebuilt; leaving contentLayout clears the gesture.
                case MotionEvent.ACTION_MOVE:
                    if (AppUtils.isPointInView(contentLayout, rawX, rawY)) {
                        FrameView foundFrame = findFrameAt(rawX, rawY);
                        if (pressedFrame != null && foundFrame != null && foundFrame != targetFrame) {
                            targetFrame = foundFrame;
                            targetFrame.setTag("1");
                            selectConnectedFrames();
                        }
                    } else{
                        clearSelection();
                    }
                    break;
                // Merges only when the finger is released inside the content over a frame other
                // than the pressed one.
                case MotionEvent.ACTION_UP:
                    if (AppUtils.isPointInView(contentLayout, rawX, rawY) && targetFrame != null && pressedFrame != targetFrame) {
                        // execute calls onPreExecute at once on this thread, so the merge reads
                        // pressedFrame and the tags before clearSelection below resets them.
                        // onEditFinished runs later, in onPostExecute on the UI thread, after the
                        // empty background step.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                mergeSelectedFrames();
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                listener.onEditFinished();
                                super.onPostExecute(aVoid);
                            }
                        }.execute();
                    }
                    clearSelection();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clearSelection();
                    break;
            }
            // Every event is consumed, so the whole gesture keeps coming here.
            return true;
        }
    };

    private float downX;
    private float downY;
    private VertexHandle selectedPoint;
    /**
     * Editing gesture on the handles, in raw screen coordinates.
     */
    private View.OnTouchListener controlTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            int eventAction = event.getAction();
            // ACTION_DOWN is consumed only when a handle is hit. Otherwise false is returned and
            // the rest of that gesture is not delivered here.
            if (eventAction == MotionEvent.ACTION_DOWN){
                selectedPoint = findPointAt(x, y);
                if (selectedPoint != null){
                    downX = x;
                    downY = y;
                    return true;
                }
            }
            else if (eventAction == MotionEvent.ACTION_MOVE){
                if (selectedPoint != null){
                    // The handle's selected flag picks between an edge or corner snap drag and a
                    // container resize.
                    if (!selectedPoint.selected){
                        snapSelected(x,y);
                    }
                    else{
                        resizeSelected(x,y);
                    }
                    return true;
                }
            }
            else if (eventAction == MotionEvent.ACTION_UP){
                // The listener is told on every ACTION_UP that reaches here.
                listener.onEditFinished();
            }
            return false;
        }
    };

    public interface OnEditListener{
        void onEditFinished();
    }

    /**
     * The measure specs are overridden: super still measures the children, then the view reports
     * the stored size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    /**
     * The clip rectangle follows the view's new bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addRect(new RectF(0, 0, w, h), Path.Direction.CW);
        clipPath.close();
    }

    /**
     * Restoring to the saved count keeps the clip out of whatever is drawn on this canvas
     * afterwards.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        if (clipEnabled) {
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Replaces whatever touch listener was set before, including the editing one.
     */
    public void enableTouch() {
        touchEnabled = true;
        setOnTouchListener(frameTouchListener);
    }

    public void disableTouch() {
        setOnTouchListener(null);
        touchEnabled = false;
    }

    /**
     * Builds overlays and handles from the current frames, then sends touches to the handle
     * listener in place of any merge listener.
     */
    public void enableEditing(){
        editEnabled = true;
        buildControls();
        setOnTouchListener(controlTouchListener);
    }

    /**
     * Walks the children backwards so removing one does not shift the indices still to be visited.
     */
    public void disableEditing(){
        editEnabled = false;
        setOnTouchListener(null);
        for (int i = contentLayout.getChildCount() - 1; i >= 0; i--) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof FrameBorderView) {
                contentLayout.removeView(child);
            } else if (child instanceof VertexHandle) {
                contentLayout.removeView(child);
            }
        }
    }

    /**
     * Hit-test order for findPointAt: corner handles, then mid-edge handles, then the scale
     * handle.
     */
    private ArrayList<VertexHandle> controlPoints;
    private ArrayList<FrameBorderView>overlays;
    private VertexHandle scaleHandle;
    /**
     * A frame corner gets a handle only when neither of its two edges lies on the container's
     * outer edge. Each overlay adds its own handle, so an inner corner shared by several frames
     * gets one handle per frame.
     */
    public void buildControls(){
        overlays = new ArrayList<FrameBorderView>();
        for (FrameView frame : frames){
            FrameBorderView overlay = FrameBorderView.create(getContext(), frame);
            contentLayout.addView(overlay);
            overlays.add(overlay);
        }
        controlPoints = new ArrayList<VertexHandle>();

        for (FrameBorderView overlay : overlays){
            if (!overlay.frame.isLeftEdge() && !overlay.frame.isTopEdge()){
                VertexHandle handle = new VertexHandle(getContext());
                handle.moveTo(new Point(overlay.bounds.left, overlay.bounds.top));
                handle.type = VertexHandle.HandlePosition.VERTEX_TOP_LEFT;
                contentLayout.addView(handle);
                controlPoints.add(handle);
                overlay.vertices.add(handle);
            }
            if (!overlay.frame.isTopEdge() && !overlay.frame.isRightEdge()){
                VertexHandle handle = new VertexHandle(getContext());
                handle.moveTo(new Point(overlay.bounds.right, overlay.bounds.top));
                handle.type = VertexHandle.HandlePosition.VERTEX_TOP_RIGHT;
                contentLayout.addView(handle);
                controlPoints.add(handle);
                overlay.vertices.add(handle);
            }
            if (!overlay.frame.isRightEdge() && !overlay.frame.isBottomEdge()){
                VertexHandle handle = new VertexHandle(getContext());
                handle.moveTo(new Point(overlay.bounds.right, overlay.bounds.bottom));
                handle.type = VertexHandle.HandlePosition.VERTEX_BOTTOM_RIGHT;
                contentLayout.addView(handle);
                controlPoints.add(handle);
                overlay.vertices.add(handle);
            }
            if (!overlay.frame.isBottomEdge() && !overlay.frame.isLeftEdge()){
                VertexHandle handle = new VertexHandle(getContext());
                handle.moveTo(new Point(overlay.bounds.left, overlay.bounds.bottom));
                handle.type = VertexHandle.HandlePosition.VERTEX_BOTTOM_LEFT;
                contentLayout.addView(handle);
                controlPoints.add(handle);
                overlay.vertices.add(handle);
            }
        }

        // Adds a mid-edge handle for each pair of overlays that share an edge with overlapping
        // spans. Only the first matching side is used for a pair. The handle sits at the middle of
        // the shorter side, overlay1's on a tie, and joins that overlay's vertices.
        for (int i = 0; i < overlays.size(); i++){
            FrameBorderView overlay1 = overlays.get(i);
            for (int j = i + 1; j < overlays.size(); j++){
                FrameBorderView overlay2 = overlays.get(j);
                VertexHandle handle = null;
                // Example: overlay1 left 300 equals overlay2 right 300, overlay1 spans y 0 to 600
                // and overlay2 y 0 to 300. The tops overlap, and overlay1 is taller, so the handle
                // goes to (300, 150) as MID_RIGHT on overlay2.
                if (overlay1.bounds.left == overlay2.bounds.right && ((overlay2.bounds.top <= overlay1.bounds.top && overlay1.bounds.top < overlay2.bounds.bottom) || (overlay1.bounds.top <= overlay2.bounds.top && overlay2.bounds.top < overlay1.bounds.bottom))){
                    Point position = new Point();
                    position.x = overlay1.bounds.left;
                    handle = new VertexHandle(getContext());
                    if (overlay1.bounds.height() > overlay2.bounds.height()){
                        position.y = overlay2.bounds.top + overlay2.bounds.height() / 2;
                        handle.type = HandlePosition.MID_RIGHT;
                        overlay2.vertices.add(handle);
                    }
                    else{
                        position.y = overlay1.bounds.top + overlay1.bounds.height() / 2;
                        handle.type = HandlePosition.MID_LEFT;
                        overlay1.vertices.add(handle);
                    }
                    handle.moveTo(position);
                }
                else if (overlay1.bounds.right == overlay2.bounds.left && ((overlay2.bounds.top <= overlay1.bounds.top && overlay1.bounds.top < overlay2.bounds.bottom) || (overlay1.bounds.top <= overlay2.bounds.top && overlay2.bounds.top < overlay1.bounds.bottom))){
                    handle = new VertexHandle(getContext());
                    Point position = new Point();
                    position.x = overlay1.bounds.right;
                    if (overlay1.bounds.height() > overlay2.bounds.height()){
                        position.y = overlay2.bounds.top + overlay2.bounds.height() / 2;
                        handle.type = HandlePosition.MID_LEFT;
                        overlay2.vertices.add(handle);
                    }
                    else{
                        position.y = overlay1.bounds.top + overlay1.bounds.height() / 2;
                        handle.type = HandlePosition.MID_RIGHT;
                        overlay1.vertices.add(handle);
                    }
                    handle.moveTo(position);
                }
                else if (overlay1.bounds.top == overlay2.bounds.bottom && ((overlay1.bounds.left <= overlay2.bounds.left && overlay2.bounds.left < overlay1.bounds.right) || (overlay2.bounds.left <= overlay1.bounds.left && overlay1.bounds.left < overlay2.bounds.right))){
                    handle = new VertexHandle(getContext());
                    Point position = new Point();
                    position.y = overlay1.bounds.top;
                    if (overlay1.bounds.width() > overlay2.bounds.width()){
                        position.x = overlay2.bounds.left + overlay2.bounds.width() / 2;
                        handle.type = HandlePosition.MID_BOTTOM;
                        overlay2.vertices.add(handle);
                    }
                    else{
                        position.x = overlay1.bounds.left + overlay1.bounds.width() / 2;
                        handle.type = HandlePosition.MID_TOP;
                        overlay1.vertices.add(handle);
                    }
                    handle.moveTo(position);
                }
                else if (overlay1.bounds.bottom == overlay2.bounds.top && ((overlay1.bounds.left <= overlay2.bounds.left && overlay2.bounds.left < overlay1.bounds.right) || (overlay2.bounds.left <= overlay1.bounds.left && overlay1.bounds.left < overlay2.bounds.right))){
                    handle = new VertexHandle(getContext());
                    Point position = new Point();
                    position.y = overlay1.bounds.bottom;
                    if (overlay1.bounds.width() > overlay2.bounds.width()){
                        position.x = overlay2.bounds.left + overlay2.bounds.width() / 2;
                        handle.type = HandlePosition.MID_TOP;
                        overlay2.vertices.add(handle);
                    }
                    else{
                        position.x = overlay1.bounds.left + overlay1.bounds.width() / 2;
                        handle.type = HandlePosition.MID_BOTTOM;
                        overlay1.vertices.add(handle);
                    }
                    handle.moveTo(position);
                }
                // Only pairs that matched a side produce a handle.
                if (handle != null){
                    contentLayout.addView(handle);
                    controlPoints.add(handle);
                }
            }
        }
        // Creates the single scale handle at the container's bottom-right corner. It is kept in
        // scaleHandle so rescaleContent can move it with the content.
        for (int i = 0; i < 1; i++){
            VertexHandle handle = new VertexHandle(getContext());
            if (i == 0){
                handle.moveTo(new Point(sizeWidth, sizeHeight));
                handle.type = HandlePosition.VERTEXT_SCALE;
            }
            else{
                handle.moveTo(new Point(sizeWidth/2, sizeHeight));
                handle.type = HandlePosition.MID_VERTICAL;
            }
            handle.highlight();
            scaleHandle = handle;
            contentLayout.addView(scaleHandle);
            // Added last to controlPoints, so findPointAt tries it only after every frame handle.
            controlPoints.add(scaleHandle);
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getInnerCornerRadius() {
        return innerCornerRadius;
    }

    public int getInnerMargin() {
        return innerMargin;
    }

    public int getOuterCornerRadius() {
        return outerCornerRadius;
    }

    public int getOuterMargin() {
        return outerMargin;
    }

    public String getPathDrawable() {
        return pathDrawable;
    }

    public double getShadowOpacity() {
        return shadowOpacity;
    }

    public double getShadowRadius() {
        return shadowRadius;
    }

    public int getSizeHeight() {
        return sizeHeight;
    }

    public int getSizeWidth() {
        return sizeWidth;
    }

    /**
     * Returns this on success and null if any required key is missing or any value fails to parse.
     * Fields set before the failure keep their values, and contentLayout may already have been
     * added.
     */
    public FrameContainer initFromJson(JSONObject templateInfo, boolean isCreateOnTemplateView) {
        this.scaledMode = isCreateOnTemplateView;
        FrameContainer result = this;
        try {
            // The labels only group the steps; no break targets them.
            const_container_json_key : {
                // getInt and getDouble throw when a key is missing, which ends in a null result.
                innerMargin = templateInfo.getInt("FFrameContainerKey_InnerMargin");
                // The outer margin comes from a resource, not from the template.
                outerMargin = AppUtils.dpToPx(getContext(), getResources().getInteger(R.integer.frame_margin_outer_default));
                innerCornerRadius = templateInfo.getInt("FFrameContainerKey_InnerCornerRadius");
                outerCornerRadius = templateInfo.getInt("FFrameContainerKey_OuterCornerRadius");
                shadowRadius = templateInfo.getDouble("FFrameContainerKey_ShadowRadius");
                shadowOpacity = templateInfo.getDouble("FFrameContainerKey_ShadowOpacity");

                // Values starting with "#" go to Color.parseColor; any other form goes to
                // AppUtils.parseArgbColor.
                String borderColorHex = templateInfo.getString("FFrameContainerKey_BorderColor");
                if (borderColorHex.startsWith("#")){
                    borderColor = Color.parseColor(borderColorHex);
                }
                else{
                    borderColor = AppUtils.parseArgbColor(borderColorHex);
                }

                // The background key is stored only in "#" form, and the view background is
                // painted with borderColor. A drawable path, if present, replaces it with a tiled
                // asset bitmap; an IOException is printed and the colour background stays.
                const_view_background_key:{
                    if (templateInfo.has("FFrameContainerKey_Background")){
                        String bgColorHex = templateInfo.getString("FFrameContainerKey_Background");
                        if (bgColorHex.startsWith("#")) {
                            bgColor = Color.parseColor(bgColorHex);
                        }
                    }
                    setBackgroundColor(borderColor);

                    if (templateInfo.has("FFrameContainerKey_BackgroundDrawablePath")){
                        String drawablePath = pathDrawable = templateInfo.getString("FFrameContainerKey_BackgroundDrawablePath");
                        try {
                            InputStream stream = getContext().getAssets().open(drawablePath);
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(stream, null);
                            stream.close();
                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
                            setBackgroundDrawable(bitmapDrawable);
                        } catch (IOException e){
                            e.printStackTrace();
                        }
                    }
                }

                // The braces are stripped and the value split on the comma, so "{600, 400}" gives
                // 600 and 400. With fewer than two parts parsing throws and the result is null.
                String[] sizes = templateInfo.getString("FFrameContainerKey_Size").replace("{","").replace("}","").trim().split(",");

                sizeWidth = Integer.parseInt(sizes[0].trim());
                sizeHeight = Integer.parseInt(sizes[1].trim());
                Log.d("hehehe","initFromJsonFrame: before mode gi day " + scaledMode+ "\nsize " + sizeWidth + "/" + sizeHeight);
                // The size is scaled by 0.54 and rounded half up, so 601 becomes 325. The margins
                // are halved and truncated, so 15 becomes 7.
                if (scaledMode){
                    sizeWidth = (int) ((sizeWidth * 0.54f) + 0.5f);
                    sizeHeight = (int) ((sizeHeight * 0.54f) + 0.5f);
                    innerMargin = (int) (innerMargin * 0.5f);
                    outerMargin = (int) (outerMargin * 0.5f);
                    if (innerCornerRadius > 0){ //kiem tra khac 0 thi scale, va khi scale ra 0 thi bang 1 luon
                        innerCornerRadius = (int)(innerCornerRadius * 0.5f);
                        if (innerCornerRadius < 1){
                            innerCornerRadius = 1;
                        }
                    }
                    if (outerCornerRadius > 0){ //kiem tra khac 0 thi scale, va khi scale ra 0 thi bang 1 luon
                        outerCornerRadius = (int)(outerCornerRadius * 0.5f);
                        if (outerCornerRadius < 1){
                            outerCornerRadius = 1;
                        }
                    }
                }
                Log.d("hehehe","initFromJsonFrame: mode gi day " + scaledMode+ "\nsize " + sizeWidth + "/" + sizeHeight);
                // The transparent inner layout is centred at the container's size. Its
                // LayoutTransition animates frames, overlays and handles as they are added or
                // removed.
                contentLayout = new FrameLayout(getContext());
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
                contentLayout.setClipToPadding(true);
                contentLayout.setClipChildren(true);
                LayoutTransition transition = new LayoutTransition();
                contentLayout.setLayoutTransition(transition);
                LayoutParams params = new LayoutParams(sizeWidth, sizeHeight);
                params.gravity = Gravity.CENTER;
                addView(contentLayout, params);
            }

            const_list_view_json_key : {
                // Frames whose parse returns null are skipped. The others are placed in the
                // container's size and then grown by the inner margin.
                JSONArray framesJson = templateInfo.getJSONArray("FFrameContainerKey_FFrames");
                for (int index = 0; index< framesJson.length(); index++){
                    JSONObject frameJson = framesJson.getJSONObject(index);
                    FrameView framePart = new FrameView(getContext()).parseFromJson(frameJson, scaledMode, index);
                    if (framePart == null){
                        continue;
                    }
                    addFrame(framePart);
                    framePart.calculatePositionInContainer(sizeWidth, sizeHeight);
                    framePart.expandRect(innerMargin);
                }
            }

            int width, height;
            // Without the unit key the size is rebuilt from the frames. After each frame's rect is
            // converted, the width runs from an edge frame's left to an edge frame's right, so
            // left 0 and right 300 give 300; the last edge frame in the list wins for each side.
            // toJson always writes the unit, so saved output skips this step.
            if (!templateInfo.has("FFrameContainerKey_Size_Unit")){
                int left = 0, right = 0, top = 0, bottom = 0;
                for (FrameView framePart : frames){
                    framePart.convertFullRectToDp();
                    if (framePart.isLeftEdge()){
                        left = framePart.getRectFull().left;
                    }
                    if (framePart.isTopEdge()){
                        top = framePart.getRectFull().top;
                    }
                    if (framePart.isRightEdge()){
                        right = framePart.getRectFull().right;
                    }
                    if (framePart.isBottomEdge()){
                        bottom = framePart.getRectFull().bottom;
                    }
                }
                width = right - left;
                height = bottom - top;
                sizeWidth = width;
                sizeHeight = height;
            }
            // Recorded after the size is final, so the resize limit is relative to the loaded
            // size.
            initialWidth = sizeWidth;
            for (FrameView framePart : frames){
                framePart.setMarginInner(innerMargin);
                framePart.setCornerInnerRadius(innerCornerRadius);
                framePart.setCornerOuterRadius(outerCornerRadius);
            }
            const_layout_params_constant:{
                updateLayoutParams();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Applies the stored size to this view and to contentLayout, both centred. The casts need the
     * parent to supply FrameLayout.LayoutParams, or they throw.
     */
    private void updateLayoutParams(){
        LayoutParams params;
        params = (LayoutParams) getLayoutParams();
        if (params == null){
            params = new LayoutParams(sizeWidth, sizeHeight);
        }
        else{
            params.width = sizeWidth;
            params.height = sizeHeight;
        }
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        params = (LayoutParams) contentLayout.getLayoutParams();
        if (params == null){
            params = new LayoutParams(sizeWidth, sizeHeight);
        }
        else{
            params.width = sizeWidth;
            params.height = sizeHeight;
        }
        params.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(params);

    }

    /**
     * Places each frame again for the current size and reapplies margin and corner radii.
     */
    private void applyStyleToFrames() {
        for (FrameView frameView : frames) {
            frameView.calculatePositionInContainer(sizeWidth, sizeHeight);
            frameView.expandRect(innerMargin);
            frameView.setCornerInnerRadius(innerCornerRadius);
            frameView.setCornerOuterRadius(outerCornerRadius);
        }
    }

    /**
     * Starts from the union of the pressed and target frames and tags every frame that overlaps or
     * sits inside the growing rectangle, repeating until nothing new is tagged. Pressed
     * (0,0,100,100) and target (200,0,300,100) give (0,0,300,100), which takes in a frame at
     * (100,0,200,100) between them. Frames that only touch the rectangle's edge are left out.
     */
    private void selectConnectedFrames() {
        Rect connectedRect = new Rect(pressedFrame.getRectFull()); //rect nay se tang len de gom cac view o gan
        connectedRect.union(targetFrame.getRectFull());
        // neu 1 view hoac nhieu view ma o trong co giao voi rect tren => tag = 1

        for (FrameView frame : frames){
            // Tags are cleared first so frames left out of the new union lose their mark.
            frame.setTag(null);
        }
        Rect resultRect = new Rect(connectedRect);
        while (true) {
            boolean hasChange = false;
            for (FrameView inner_frame : frames){
                Rect inner_rect = inner_frame.getRectFull();
                if ("1".equals(inner_frame.getTag())){
                    continue;
                }
                if (Rect.intersects(resultRect, inner_rect) || resultRect.contains(inner_rect)){
                    inner_frame.setTag("1");
                    resultRect.union(inner_rect);
                    hasChange = true;
                }
            }
            if (!hasChange){
                break;
            }
        }
        // hightlight tat ca cac view banng tag
        for (FrameView frame : frames){
            if ("1".equals(frame.getTag())){
                frame.showHighlight();
            }
            else {
                frame.hideHighlight();
            }
        }
    }

    /**
     * Walks backwards because removeFrame shrinks frames during the loop. The union starts empty,
     * so the first tagged rect becomes the union.
     */
    private void mergeSelectedFrames(){
        Rect resultRect = new Rect();
        for (int i = frames.size() - 1; i >= 0; i--){
            FrameView frame = frames.get(i);
            if ("1".equals(frame.getTag())){
                resultRect.union(frame.getRect());
                removeFrame(frame);
            }
        }

        // The merged frame is placed and styled like a loaded one and goes to the end of frames.
        // It takes the pressed frame's image, read from the object after it has been removed from
        // the lists.
        FrameView newFrame = new FrameView(getContext());
        newFrame.setRect(resultRect);
        newFrame.calculatePositionInContainer(sizeWidth, sizeHeight);
        newFrame.expandRect(innerMargin);
        newFrame.setMarginInner(innerMargin);
        newFrame.setCornerInnerRadius(innerCornerRadius);
        newFrame.setCornerOuterRadius(outerCornerRadius);
        newFrame.setBgColor(0xFFE3E3E3);
        newFrame.setImage(pressedFrame.getImagePath(), FrameView.DisplayMode.EDIT);
        addFrame(newFrame);
    }

    /**
     * Only tagged frames are un-highlighted and untagged; the pressed and target references are
     * dropped.
     */
    private void clearSelection(){
        targetFrame = null;
        pressedFrame = null;
        for (FrameView frame : frames){
            if ("1".equals(frame.getTag())){
                frame.hideHighlight();
                frame.setTag(null);
            }
        }
    }

    /**
     * Returns the first frame in list order containing the raw point, so earlier frames win where
     * frames overlap; merged frames come last.
     */
    public FrameView findFrameAt(int x, int y){
        for (FrameView frame : frames){
            if (AppUtils.isPointInView(frame, x, y)){
                return frame;
            }
        }
        return null;
    }

    /**
     * Outer margin is held at 0 while the size changes and, when refit is true, the view is refit,
     * then restored so the content scale uses the new size. Frames are repositioned afterwards.
     */
    public void setContainerSize(int width, int height, boolean refit){
        // Nothing changes when both dimensions already match.
        if (isSizeDifferent(width, height)){
            int oldOuterMargin = outerMargin;
            setOuterMargin(0);
            sizeWidth = width;
            sizeHeight = height;
            updateLayoutParams();
            if (refit) {
                scaleToFit(false);
            }
            setOuterMargin(oldOuterMargin);
            applyStyleToFrames();
        }
    }

    /**
     * The list is stored and applied at once; hasPaths reports on it afterwards.
     */
    public void setPaths(ArrayList<String> paths, FrameView.DisplayMode mode){
        pathList = paths;
        applyPaths(mode);
    }

    /**
     * Choosing the selected frame again, or null, only deselects, so repeated taps toggle.
     */
    public void selectFrame(FrameView frame){
        if (frame == null || frame == selectedFrame){
            clearSelectedFrame();
            return;
        }
        else{
            clearSelectedFrame();
            selectedFrame = frame;
            selectedFrame.enableTouch();
            selectedFrame.showBorder();
        }
    }

    public void setOnEditListener(OnEditListener listener){
        this.listener = listener;
    }

    /**
     * Picks the smaller of the two ratios so the whole container fits the parent's padded area. A
     * 1080x1500 parent with no padding and a 540x600 container gives 2.0 and 2.5, so 2.0 is used.
     * The scale is applied about the view's pivot, the centre by default. The view must have a
     * parent.
     */
    public void scaleToFit(boolean animated){
        View parent = (View) getParent();
        int availableWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int availableHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        Log.d("kakaka","scaleToFitLayout: " + initialWidth + "/" + sizeWidth);
        float scaleX = (float) availableWidth / sizeWidth;
        float scaleY = (float) availableHeight / sizeHeight;
        float ratio = Math.min(scaleX, scaleY);
        // The animated form runs both axes together over 250 ms.
        if (animated){
            ObjectAnimator xScale = ObjectAnimator.ofFloat(this, "scaleX", ratio);
            ObjectAnimator yScale = ObjectAnimator.ofFloat(this, "scaleY", ratio);
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.play(xScale).with(yScale);
            scaleSet.setDuration(250);
            xScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                }
            });
            scaleSet.start();
        }
        else {
            setScaleX(ratio);
            setScaleY(ratio);
        }
    }

    public boolean hasPaths(){
        return pathList != null;
    }

    /**
     * Writes the size as "{w, h}" with unit "px" so a reload keeps the size instead of rebuilding
     * it from the frames. On a JSONException the result is null.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try{
            json.put("FFrameContainerKey_Size", String.format("{%d, %d}", sizeWidth, sizeHeight));
            json.put("FFrameContainerKey_Size_Unit", "px");
            json.put("FFrameContainerKey_BorderColor", AppUtils.colorToHex(getBorderColor()));
            json.put("FFrameContainerKey_InnerCornerRadius", innerCornerRadius);
            json.put("FFrameContainerKey_InnerMargin", innerMargin);
            json.put("FFrameContainerKey_OuterCornerRadius", outerCornerRadius);
            json.put("FFrameContainerKey_OuterMargin", outerMargin);
            json.put("FFrameContainerKey_ShadowRadius", shadowRadius);
            json.put("FFrameContainerKey_ShadowOpacity", shadowOpacity);
            json.put("FFrameKey_BGColor", AppUtils.colorToHex(borderColor));
            if (pathDrawable != null){
                json.put("FFrameContainerKey_BackgroundDrawablePath", getPathDrawable());
            }
            JSONArray framesJson = new JSONArray();
            for (FrameView framePart : frames){
                framesJson.put(framePart.toJson());
            }
            json.put("FFrameContainerKey_FFrames", framesJson);

        }catch (JSONException error){
            error.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Removes the frame from both the list and the layout so they stay in step.
     */
    public void removeFrame(FrameView frame){
        frames.remove(frame);
        contentLayout.removeView(frame);
    }

    /**
     * The same pixel margin comes off each axis. A width of 600 with an outer margin of 30 gives
     * 570/600 = 0.95. The scale is applied about contentLayout's pivot, so the margin is shared
     * between both sides.
     */
    public void updateContentScale(){
        float scaleContentX = (float) (sizeWidth - outerMargin) / sizeWidth;
        float scaleContentY= (float) (sizeHeight - outerMargin) / sizeHeight;
        contentLayout.setScaleX(scaleContentX);
        contentLayout.setScaleY(scaleContentY);
        requestLayout();
    }

    /**
     * Appended to frames and to the layout, where later children draw above earlier ones.
     */
    public void addFrame(FrameView frame){
        frames.add(frame);
        contentLayout.addView(frame);
    }

    public void clearSelectedFrame(){
        if (selectedFrame != null){
            selectedFrame.hideBorder();
            selectedFrame.disableTouch();
            selectedFrame = null;
        }
    }

    private void setupClipping(){
        setClipToPadding(true);
        setClipChildren(true);
    }

    /**
     * Kept so onDetachedFromWindow can remove the same listener from the parent.
     */
    private OnLayoutChangeListener parentLayoutListener;

    /**
     * Applies the content scale, then refits on every parent layout change unless the container is
     * in scaled mode. Each attach registers a new listener, and the field holds the latest one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateContentScale();
        View parent = (View) getParent();
        if (parent != null){
            parent.addOnLayoutChangeListener(parentLayoutListener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (!scaledMode){
                        scaleToFit(false);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((View) getParent()).removeOnLayoutChangeListener(parentLayoutListener);
    }

    /**
     * Stores the colour and paints it as the view background, in place of the border colour or
     * drawable.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        setBackgroundColor(this.bgColor);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        setBackgroundColor(this.borderColor);
    }

    /**
     * Pushes the radius to every current frame; frames added later are styled by their own
     * creation path.
     */
    public void setInnerCornerRadius(int innerCornerRadius) {
        this.innerCornerRadius = innerCornerRadius;
        for (FrameView frame : frames){
            frame.setCornerInnerRadius(this.innerCornerRadius);
        }
    }

    public void setInnerMargin(int innerMargin) {
        this.innerMargin = innerMargin;
        for (FrameView frame : frames){
            frame.setMarginInner(innerMargin);
        }
    }

    public void setOuterCornerRadius(int outerCornerRadius) {
        this.outerCornerRadius = outerCornerRadius;
        for (FrameView frame : frames){
            frame.setCornerOuterRadius(this.outerCornerRadius);
        }
    }

    /**
     * Rescales the content layout immediately with the new margin.
     */
    public void setOuterMargin(int outerMargin) {
        this.outerMargin = outerMargin;
        updateContentScale();
    }

    /**
     * A null or empty path is only stored and the current background stays. Otherwise the asset is
     * tiled as the background; on IOException the error is printed and the background is
     * unchanged.
     */
    public void setPathDrawable(String pathDrawable) {
        this.pathDrawable = pathDrawable;
        if (pathDrawable != null && !pathDrawable.equals("")) {
            try {
                InputStream stream = getContext().getAssets().open(this.pathDrawable);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(stream, null);
                stream.close();
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                setBackgroundDrawable(bitmapDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stored only; toJson writes it out with the shadow radius.
     */
    public void setShadowOpacity(double shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShadowRadius(double shadowRadius) {
        this.shadowRadius = shadowRadius;
    }
}
