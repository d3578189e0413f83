/*
 * A custom View that draws one bitmap sticker through a transform matrix and lets the user move,
 * rotate, scale, flip, delete or recolor it by touch. setSticker builds the bitmap's corner and
 * center points and an initial matrix centered on MainActivity's center point. onDraw maps those
 * points into view coordinates on every frame, and the touch handling reads that mapped geometry
 * for its hit tests, so hits always follow the last drawn position. Focus is shared across
 * MainActivity.stickers: a touch down focuses the first sticker whose bounds contain it and clears
 * the rest, and only the focused sticker draws and answers its handles. Delete and color taps are
 * reported through listener interfaces.
 */
package vn.oblatro.fframeandroid.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.framecollage.photoeditor.R;

import vn.oblatro.fframeandroid.MainActivity;

public class StickerView extends View {
    private static int sInstanceCount = 0;
    private static int sCreatedCount = 0;
    /**
     * Stroke paint used for the sticker bitmap itself; dashPaint copies it for the outline and
     * handle icons.
     */
    private Paint paintBorder;
    // Corners (0..7) and center (8, 9) of the bitmap in bitmap coordinates
    private float[] src;
    // The same points mapped through markMatrix into view coordinates
    private float[] dst;

    /**
     * Full bitmap bounds in bitmap coordinates; mapped into desRect on each draw.
     */
    private RectF srcRect;
    /**
     * Axis-aligned bounding box of the transformed bitmap, refreshed in onDraw. Under rotation it
     * covers more than the sticker's visible area. It is used both for body drags and for choosing
     * which sticker gets focus.
     */
    private RectF desRect;

    float scaleRatio;
    private Bitmap bitmap;
    /**
     * The single transform from bitmap to view coordinates; every move, rotate and scale is
     * post-concatenated onto it.
     */
    private Matrix markMatrix;
    /**
     * Finger position at the previous handled event; moves are measured as deltas from it.
     */
    private float lastX, lastY;
    /**
     * drag is set when the gesture began on the sticker body, transform when it began on the zoom
     * handle; both are cleared on up or cancel.
     */
    private boolean drag, transform;
    private StickerDeleteListener deleteListener;
    private StickerColorListener stickerChooseColorListener;

    /**
     * View bounds, built lazily from the measured size on the first touch event and never rebuilt
     * afterwards.
     */
    private RectF viewRect;

    boolean checked;
    /**
     * Product of all scale ratios applied while dragging the zoom handle; starts at 0 and is
     * treated as 1 on first use.
     */
    private float totalScale;
    float translateX, translateY;
    float accumulatedDx, accumulatedDy;
    float rotation, touchOffsetX, touchOffsetY;
    private Paint dashPaint;
    private Bitmap iconScale, iconDelete, iconFlip, iconColor;
    private float iconScaleWidth, iconScaleHeight;
    private float iconDeleteWidth, iconDeleteHeight;
    private float iconFlipWidth, iconFlipHeight;
    private float iconColorWidth, iconColorHeight;
    boolean showColorHandle = false;
    private boolean locked = false;
    private Matrix savedMatrix;
    /**
     * Cleared once a drag or transform moves the sticker and set again when a touch down lands
     * inside any sticker's bounds.
     */
    private boolean shouldRefocus = true;
    /**
     * Set on touch down over a handle; the handle's action runs only if the matching up also lands
     * on that handle.
     */
    private boolean pressFlip, pressDelete, pressColor;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns the angle in degrees that the finger swept around the sticker center since the last
     * event, as the difference of two atan2 angles. Example: last touch straight right of center
     * (0) and new touch straight below it (90) gives 90.
     */
    private float calculateRotation(MotionEvent event) {
        float currentAngle = angleFromCenter(lastX, lastY);
        float newAngle = angleFromCenter(event.getX(), event.getY());
        return newAngle - currentAngle;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 25 dp at density 2.0
     * gives 50.5, so 50. A null context yields 0.
     */
    public static int dpToPx(float dp, Context context) {
        if (context == null) {
            return 0;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales uniformly so the longer side equals targetSize. Example: a 100x50 bitmap with target
     * 50 gives scale min(0.5, 1.0) = 0.5, so 50x25.
     */
    public static Bitmap scaleBitmapToFit(Bitmap bitmap, float targetSize, boolean filter) {
        float widthScale = targetSize / bitmap.getWidth();
        float heightScale = targetSize / bitmap.getHeight();
        float scale = Math.min(widthScale, heightScale);
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), filter);
    }

    /**
     * Sets up the paints and loads the four handle icons. Each icon is shrunk to fit 25 dp, while
     * its hit and placement box is 30 dp square.
     */
    private void init() {
        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setFilterBitmap(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setStrokeWidth(4.0f);
        paintBorder.setColor(Color.WHITE);
        dashPaint = new Paint(paintBorder);
        dashPaint.setColor(Color.parseColor("#B2ffffff"));
        // The shadow blur radius is 2 dp converted to pixels.
        dashPaint.setShadowLayer(StickerView.dpToPx(2, getContext()), 0, 0, Color.parseColor("#33000000"));
        iconScale = BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
        iconScale = scaleBitmapToFit(iconScale, StickerView.dpToPx(25, getContext()), true);
        iconScaleWidth = StickerView.dpToPx(30, getContext());
        iconScaleHeight = StickerView.dpToPx(30, getContext());

        iconDelete = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
        iconDelete = scaleBitmapToFit(iconDelete, StickerView.dpToPx(25, getContext()), true);
        iconDeleteWidth = StickerView.dpToPx(30, getContext());
        iconDeleteHeight = StickerView.dpToPx(30, getContext());

        iconFlip = BitmapFactory.decodeResource(getResources(), R.drawable.flip);
        iconFlip = scaleBitmapToFit(iconFlip, StickerView.dpToPx(25, getContext()), true);
        iconFlipWidth = StickerView.dpToPx(30, getContext());
        iconFlipHeight = StickerView.dpToPx(30, getContext());

        iconColor = BitmapFactory.decodeResource(getResources(), R.drawable.icon_stamp_change_color);
        iconColor = scaleBitmapToFit(iconColor, StickerView.dpToPx(25, getContext()), true);
        iconColorWidth = StickerView.dpToPx(30, getContext());
        iconColorHeight = StickerView.dpToPx(30, getContext());
    }

    /**
     * The zoom handle sits on dst[4..5], the bottom-right corner as last drawn. dst is filled only
     * in onDraw, so setSticker and a draw must have happened first.
     */
    private boolean hitZoomHandle(float x, float y) {
        float cx = dst[4];
        float cy = dst[5];

        RectF zoomHandleRect = new RectF(cx - iconScaleWidth / 2,
                cy - iconScaleHeight / 2,
                cx + iconScaleWidth / 2,
                cy + iconScaleHeight / 2);
        return zoomHandleRect.contains(x, y);
    }

    /**
     * The color handle sits on dst[6..7], the bottom-left corner.
     */
    private boolean hitColorHandle(float x, float y) {
        float cx = dst[6];
        float cy = dst[7];

        RectF colorHandleRect = new RectF(cx - iconColorWidth / 2,
                cy - iconColorHeight / 2,
                cx + iconColorWidth / 2,
                cy + iconColorHeight / 2);
        return colorHandleRect.contains(x, y);
    }

    /**
     * Hides the view before telling the listener. With no listener set, the sticker is only
     * hidden.
     */
    private void deleteCurrent() {
        setVisibility(GONE);
        if (deleteListener != null) {
            deleteListener.onDelete(this);
        }
    }

    private void colorCurrent() {
        if (stickerChooseColorListener != null) {
            stickerChooseColorListener.onChooseColor(this);
        }
    }

    /**
     * Clears focus on every sticker in the shared list, this one included; the caller then focuses
     * the chosen one.
     */
    private void setOtherFocus() {
        for (StickerView sticker : MainActivity.stickers) {
            sticker.setFocusable(false);
        }
    }

    /**
     * The delete handle sits on dst[0..1], the top-left corner.
     */
    private boolean hitDeleteHandle(float x, float y) {
        float cx = dst[0];
        float cy = dst[1];

        RectF deleteHandleRect = new RectF(cx - iconDeleteWidth / 2,
                cy - iconDeleteHeight / 2,
                cx + iconDeleteWidth / 2,
                cy + iconDeleteHeight / 2);
        return deleteHandleRect.contains(x, y);
    }

    /**
     * The flip handle sits on dst[2..3], the top-right corner.
     */
    private boolean hitFlipHandle(float x, float y) {
        float cx = dst[2];
        float cy = dst[3];

        RectF flipHandleRect = new RectF(cx - iconFlipWidth / 2,
                cy - iconFlipHeight / 2,
                cx + iconFlipWidth / 2,
                cy + iconFlipHeight / 2);
        return flipHandleRect.contains(x, y);
    }

    /**
     * Tests whether the sticker center, shifted by the pending drag delta, would still lie inside
     * viewRect. Only the center is checked, so part of the sticker may leave the view.
     */
    private boolean boundaryChecking(float x, float y) {
        float centerX = dst[8] + x;
        float centerY = dst[9] + y;
        if (!viewRect.contains(centerX, centerY)) {
            return false;
        }
        return true;
    }

    /**
     * Euclidean distance from a point to the mapped center dst[8..9].
     */
    private float distanceToCenter(float x, float y) {
        float dx = x - dst[8];
        float dy = y - dst[9];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float angleFromCenter(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - dst[9], x - dst[8]));
    }

    /**
     * Stretches the bitmap to exactly wantedWidth by wantedHeight, without keeping its aspect
     * ratio and without filtering.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        int m_width = bitmap.getWidth();
        int m_height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale(wantedWidth / (float) m_width, wantedHeight / (float) m_height);
        return Bitmap.createBitmap(bitmap, 0, 0, m_width, m_height, m, false);

    }

    /**
     * Installs a new bitmap and rebuilds src, srcRect, dst and desRect from its size. Unless
     * checked is set, it also replaces the matrix with an initial placement. With keepNativeSize
     * false, the matrix scales the bitmap to size_sticker wide. Example: a 100 px crop on a
     * 200x300 bitmap gives scale 0.5, so the sticker is drawn 100x150 with its top-left at centerX
     * - 50, centerY - 75.
     */
    public void setSticker(Bitmap bitmap, boolean keepNativeSize, boolean showColorHandle) {
        setBitmap(bitmap);
        this.showColorHandle = showColorHandle;

        // The size_sticker dimension is converted back to dp here and to pixels again below, so
        // cropSize is in dp.
        int cropSize = (int) (getResources().getDimension(R.dimen.size_sticker) / getResources().getDisplayMetrics().density);
        Bitmap bitmapScale = scaleBitmap(getBitmap(), dpToPx(cropSize, getContext()), dpToPx(cropSize, getContext()));

        setFocusable(true);

        try {
            float bitmapWidth = this.bitmap.getWidth();
            float bitmapHeight = this.bitmap.getHeight();

            // The width alone sets the scale, so the height follows the bitmap's aspect ratio.
            float scale = (float) dpToPx(cropSize, getContext()) / bitmapWidth;

            src = new float[]{
                    0, 0,
                    bitmapWidth, 0,
                    bitmapWidth, bitmapHeight,
                    0, bitmapHeight,
                    bitmapWidth / 2,
                    bitmapHeight / 2
            };

            srcRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
            dst = new float[10];
            desRect = new RectF();
            // When checked is set, the existing markMatrix is kept, so a matrix given through
            // setMatrix keeps its position.
            if (!checked) {
                markMatrix = new Matrix();
                if (!keepNativeSize) {
                    markMatrix.postScale(scale, scale);
                    // The bitmap is drawn at cropSize wide and its scaled height tall, so this
                    // offsets the top-left corner by half of each drawn side.
                    markMatrix.postTranslate(MainActivity.centerX - bitmapScale.getWidth() / 2, MainActivity.centerY - bitmapHeight * scale / 2);
                } else {
                    // With keepNativeSize set, the bitmap keeps its native size and is centered on
                    // the MainActivity center point.
                    markMatrix.postTranslate(MainActivity.centerX - this.bitmap.getWidth() / 2, MainActivity.centerY - this.bitmap.getHeight() / 2);
                }
            }

            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles gestures at dispatch level. While locked, every event is refused and passes to other
     * views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        // viewRect stays null until a touch arrives, which is why it is created here rather than
        // in init.
        if (viewRect == null) {
            viewRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Moves focus to the first sticker, in list order, whose bounds contain the touch.
                // Each sticker in the list must have had setSticker called, because getContentRect
                // is read on all of them.
                for (StickerView sticker : MainActivity.stickers) {
                    boolean inc = sticker.getContentRect().contains(x, y);

                    if (inc)
                        shouldRefocus = true;

                    if (inc && shouldRefocus) {
                        setOtherFocus();
                        sticker.setFocusable(true);
                        break;
                    }
                }

                // Handles are tested in a fixed priority: zoom, delete, color if shown, flip, then
                // the body. A focused sticker touched outside all of these returns false so the
                // event can reach views beneath it.
                if (this.isFocusable()) {
                    if (hitZoomHandle(x, y)) {
                        transform = true;
                        lastY = y;
                        lastX = x;
                    } else if (hitDeleteHandle(x, y)) {
                        pressDelete = true;
                    } else if (showColorHandle && hitColorHandle(x, y)) {
                        pressColor = true;
                    } else if (hitFlipHandle(x, y)) {
                        pressFlip = true;
                    } else if (desRect.contains(x, y)) {
                        lastY = y;
                        lastX = x;

                        drag = true;
                    } else {
                        return false;
                    }
                } else {
                    return super.dispatchTouchEvent(event);
                }

                // The touch is this sticker's: the gesture layout around the collage must not take it.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // Each press flag pairs with the hit test here, so a press that slides off its handle
            // before lifting does nothing.
            case MotionEvent.ACTION_UP:
                if (hitDeleteHandle(x, y)) {
                    if (pressDelete) {
                        deleteCurrent();
                    }
                }

                if (hitColorHandle(x, y)) {
                    if (pressColor) {
                        colorCurrent();
                    }
                }

                if (hitFlipHandle(x, y)) {
                    if (pressFlip) {
                        // A -1 x-scale mirrors about x = 0, and translating by the width brings
                        // the image back into bitmap bounds. The bitmap is replaced instead of the
                        // matrix, so src and the handle layout stay valid.
                        Matrix flipMatrix = new Matrix();
                        flipMatrix.setScale(-1, 1);
                        flipMatrix.postTranslate(bitmap.getWidth(), 0);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
                    }
                    invalidate();
                }

            // ACTION_UP has no break and falls through to here, so both up and cancel reset all
            // gesture state.
            case MotionEvent.ACTION_CANCEL:
                lastX = 0;
                lastY = 0;
                transform = false;
                drag = false;
                pressDelete = false;
                pressColor = false;
                pressFlip = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Zoom-handle drag: rotates the matrix about the center by the swept angle, then
                // scales it about the center.
                if (transform) {
                    float dx = x - lastX;
                    float dy = y - lastY;

                    shouldRefocus = false;

                    markMatrix.postRotate(calculateRotation(event),
                            dst[8],
                            dst[9]);

                    // Top-left and bottom-right are opposite corners, so both lie the same
                    // distance from the center. The ratio of the finger's distance to that
                    // distance is the scale step. Example: 100 px from the center to the corner
                    // and the finger at 120 px gives scaleRatio 1.2.
                    float distance = distanceToCenter(dst[0], dst[1]);
                    float distanceNow = distanceToCenter(event.getX(), event.getY());
                    float difference = distance - distanceNow;
                    double distanceChange = Math.sqrt(difference * difference);

                    // The square root of the squared difference is its absolute value, so scaling
                    // is skipped only when the distances are equal.
                    if (distanceChange > 0) {
                        scaleRatio = distanceNow / distance;
                        // totalScale starts at 0, and multiplying would keep it at 0, so it is
                        // seeded to 1.
                        if (totalScale == 0) {
                            totalScale = 1;
                        }
                        float totalBuildingScale = scaleRatio * totalScale;

                        markMatrix.postScale(scaleRatio, scaleRatio, dst[8], dst[9]);

                        totalScale = totalBuildingScale;
                        accumulatedDx += dx;
                        accumulatedDy += dy;
                        rotation += calculateRotation(event);
                    }
                    invalidate();
                    lastX = x;
                    lastY = y;
                    savedMatrix = markMatrix;
                } else {
                    if (drag) {
                        shouldRefocus = false;
                        float dx = x - lastX;
                        float dy = y - lastY;
                        transform = false;
                        // Moves of 2 px or less are ignored, and lastX and lastY keep their value,
                        // so small moves build up until they pass the threshold. Example: a delta
                        // of (1, 1) is about 1.41 and is skipped.
                        if (Math.sqrt(dx * dx + dy * dy) > 2) {
                            boolean inBound = boundaryChecking(dx, dy);

                            // A move that would push the center outside the view is dropped, and
                            // lastX and lastY stay put for it as well.
                            if (inBound) {
                                markMatrix.postTranslate(dx, dy);
                                translateX += dx;
                                translateY += dy;

                                // These offsets use the running drag totals only, so rotation and
                                // scaling are not included.
                                touchOffsetX = x - translateX;
                                touchOffsetY = y - translateY;
                                invalidate();

                                lastX = x;
                                lastY = y;
                                savedMatrix = markMatrix;
                            }
                        }
                    } else {
                        // A move with no drag or transform in progress is consumed without any
                        // change.
                        return true;
                    }
                }
                break;
        }

        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getContentRect() {
        return desRect;
    }

    public Matrix getMarkMatrix() {
        return markMatrix;
    }

    /**
     * Each draw first refreshes dst and desRect from the matrix; touch hit tests read these cached
     * values.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null || markMatrix == null)
            return;

        markMatrix.mapPoints(dst, src);
        markMatrix.mapRect(desRect, srcRect);

        canvas.drawBitmap(getBitmap(), markMatrix, paintBorder);

        // Only the focused sticker draws its outline and handles. The outline links the corners in
        // order top-left, top-right, bottom-right, bottom-left.
        if (this.isFocusable()) {
            canvas.drawLine(dst[0], dst[1], dst[2], dst[3], dashPaint);
            canvas.drawLine(dst[2], dst[3], dst[4], dst[5], dashPaint);
            canvas.drawLine(dst[4], dst[5], dst[6], dst[7], dashPaint);
            canvas.drawLine(dst[6], dst[7], dst[0], dst[1], dashPaint);

            // Each icon is drawn with its box centered on a corner: zoom at bottom-right, delete
            // at top-left, flip at top-right, color at bottom-left.
            canvas.drawBitmap(iconScale, dst[4] - iconScaleWidth / 2, dst[5] - iconScaleHeight / 2, dashPaint);
            canvas.drawBitmap(iconDelete, dst[0] - iconDeleteWidth / 2, dst[1] - iconDeleteHeight / 2, dashPaint);
            canvas.drawBitmap(iconFlip, dst[2] - iconFlipWidth / 2, dst[3] - iconFlipHeight / 2, dashPaint);
            if (showColorHandle)
                canvas.drawBitmap(iconColor, dst[6] - iconFlipWidth / 2, dst[7] - iconFlipHeight / 2, dashPaint);
        }

        // Parses the nine matrix values out of Matrix.toString(); the result is not used
        String text = markMatrix.toString();
        // Matrix.toString() wraps three bracketed rows; the outer brackets are cut off first, and
        // the rows are then split on their inner brackets.
        text = text.substring(text.indexOf("[") + 1, text.length() - 2);
        String text1 = text.substring(0, text.indexOf("]"));
        String text2 = text.substring(text.indexOf("[") + 1, text.lastIndexOf("]"));
        String text3 = text.substring(text.lastIndexOf("[") + 1, text.length());
        String[] textArray = new String[9];
        String[] arr = text1.split(",");
        String[] arr1 = text2.split(",");
        String[] arr2 = text3.split(",");

        textArray[0] = arr[0];
        textArray[1] = arr[1];
        textArray[2] = arr[2];

        textArray[3] = arr1[0];
        textArray[4] = arr1[1];
        textArray[5] = arr1[2];

        textArray[6] = arr2[0];
        textArray[7] = arr2[1];
        textArray[8] = arr2[2];

        float[] values = new float[9];
        for (int i = 0; i < textArray.length; ++i) {
            values[i] = Float.parseFloat(textArray[i]);
        }

    }

    public interface StickerDeleteListener {
        void onDelete(StickerView stickerView);
    }

    /**
     * Replaces the transform by reference without invalidating, so the new matrix shows on the
     * next draw.
     */
    public void setMatrix(Matrix matrix) {
        markMatrix = matrix;
    }

    /**
     * Does not rebuild src or srcRect; setSticker calls it first and then rebuilds them from the
     * new size.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOnStickerDeleteListener(StickerDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Redraws after every focus change so the outline and handles appear or disappear at once.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        postInvalidate();
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public void setOnStickerChooseColorListener(StickerColorListener stickerChooseColorListener) {
        this.stickerChooseColorListener = stickerChooseColorListener;
    }

    public interface StickerColorListener {
        void onChooseColor(StickerView stickerView);
    }
}
