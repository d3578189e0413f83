/*
 * Draws one rounded, clipped cell of a photo collage: a FrameLayout that holds a gesture image
 * view, fills a flat color or tiled asset background behind it, and can overlay a border and a dim
 * highlight. parseFromJson reads the cell's color, bounds, image, filter and background.
 * calculatePositionInContainer then records which container edges the bounds touch. expandRect,
 * applyInnerMargin and updateCornerPath all read those edge flags, so they must run after it.
 * applyInnerMargin turns fullRect into rect and places the view through margins in its FrameLayout
 * parent, and toJson writes the same keys back.
 */
package vn.oblatro.fframeandroid.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.frame.helper.FrameHelper;
import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rapid.decoder.a.d;
import rapid.decoder.d_2;
import rapid.decoder.k;
import rapid.decoder.q;

import vn.oblatro.fframeandroid.filter.ConstructorFilter;

public class FrameView extends FrameLayout {
    private final int level = 1;

    private DisplayMode displayMode = DisplayMode.EDIT;
    private String bgPath, imagePath, filterName;
    /**
     * When false, onInterceptTouchEvent takes every touch away from the image view, whatever its
     * gesture settings say.
     */
    private boolean touchEnabled = false;
    public boolean interactive = false;
    /**
     * Opaque ARGB fill color; changing this public field alone repaints nothing until applyBgColor
     * runs.
     */
    public int bgColor = 0xFFE3E3E3;

    /**
     * Cell bounds in the parent's coordinates that drive layout. They are set by parseFromJson,
     * setRect or applyInnerMargin, and read by loadImage's log line, so they must be set before
     * any image is loaded.
     */
    private Rect rect;
    /**
     * rect grown by the spacing margin on each side that doesn't touch the container;
     * applyInnerMargin derives rect from it.
     */
    private Rect fullRect = new Rect();

    private GestureImageView imageView;

    /**
     * bitmap keeps the unfiltered image and currentBitmap the one shown, which is the filtered
     * result after setFilter.
     */
    private Bitmap bitmap, currentBitmap;

    private Paint dimPaint, bgPaint, borderPaint;


    /**
     * Rounded-rectangle outline rebuilt by updateCornerPath on every size or radius change;
     * dispatchDraw clips to it and fills it.
     */
    private Path clipPath;
    private boolean highlighted;
    private boolean borderVisible;
    /**
     * Whether rect touches the container's top, left, right or bottom edge, as set by
     * calculatePositionInContainer.
     */
    private boolean atTop, atLeft, atRight, atBottom;

    private int cornerInnerRadius = 0, cornerOuterRadius = 0;
    private int shadowRadius = 30;
    private float scaleFactor = 0.5f;
    private int marginInner = 0;

    /**
     * Filter parameters addressed by index 0 to 3 in setParam and getParam; resetParams restores
     * these starting values.
     */
    private int brightness = 0;
    private double contrast = 1.0;
    private double saturation = 1.0;
    private int vignette = 0;

    private float[] cornerRadii;
    private FrameHelper helper;

    public enum DisplayMode {
        PREVIEW, EDIT
    }

    public FrameView(Context context) {
        super(context);
        helper = new FrameHelper();
        initViews();
    }

    /**
     * PREVIEW shows the image stretched to the cell with FIT_XY. EDIT uses the gesture fit OUTSIDE
     * and handles the bitmap in the callback below.
     */
    private void loadImage(final String filterName, int pos) {
        Log.d("hahaha", "initFromJsonFrame: preview  pos " + pos + "\n" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom);
        if (displayMode == DisplayMode.PREVIEW) {
            d_2.a(imagePath)
                    .a(d.a(imageView)
                            .a(ImageView.ScaleType.FIT_XY));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView.getController().getSettings().setFitMethod(Settings.Fit.OUTSIDE);
            d_2.a(imagePath)
                    .a(q.HIGH)
                    .a(900, 0)
                    .a(new k.a_2() {
                        @Override
                        public void a() {
                        }

                        @Override
                        public void a(Bitmap bitmap, rapid.decoder.b.b bmInfo) {
                            // Both fields start as the same bitmap; a filter later replaces only
                            // currentBitmap.
                            currentBitmap = bitmap;
                            FrameView.this.bitmap = bitmap;
                            d.a(imageView).a(FrameView.this.bitmap, true);
                            if (!filterName.equals("")) {
                                // The filter runs on a mutable copy, so bitmap stays the
                                // unfiltered source. An empty filterName skips filtering.
                                setFilter(ConstructorFilter.getFilterbyName(filterName).getFilter().processFilter(FrameView.this.bitmap.copy(FrameView.this.bitmap.getConfig(), true)));
                            }
                        }
                    });
        }
    }

    private void initViews() {
        ViewCompat.setElevation(this, 2.0f);
        setBackgroundColor(Color.TRANSPARENT);

        imageView = new GestureImageView(getContext());
        // Gestures start disabled and are switched on only through enableTouch. Zoom is capped at
        // 3x, and the overscroll distance is 200 on each axis.
        imageView.getController().getSettings().setMaxZoom(3f);
        imageView.getController().getSettings().setFillViewport(true);
        imageView.getController().getSettings().setOverscrollDistance(200f, 200f);
        imageView.getController().getSettings().disableGestures();

        // The image fills the cell.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, params);

        // At construction imagePath is null, so this clears the image view rather than loading
        // anything.
        setImage(imagePath, displayMode);
        // An asset background is opened from the app's assets and tiled in both directions as the
        // view background; a failed open only prints the stack trace.
        if (bgPath != null) {
            try {
                AssetManager assetManager = getContext().getAssets();
                InputStream ims = assetManager.open(bgPath);
                BitmapDrawable bgDrawable = (BitmapDrawable) Drawable.createFromStream(ims, null);
                ims.close();
                bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                setBackgroundDrawable(bgDrawable);
                invalidate();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }


        clipPath = new Path();

        // The border is stroked along clipPath. The stroke is centred on the path and dispatchDraw
        // keeps the clip, so only its inner half is visible.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(getResources().getColor(R.color.frame_border_color));
        borderPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.frame_border_width));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        // bgPaint fills the outline before the children draw. It carries either bgColor or a tiled
        // asset shader, whichever was applied last.
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        bgPaint.setStrokeWidth(0);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);

        // Drawn over the image while highlighted; the 0xA0 alpha lets the photo show through.
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setColor(0xA0E3E3E3);
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setAntiAlias(true);

    }

    /**
     * A corner gets the outer radius only when the cell touches both container edges that meet
     * there; all other corners get the inner radius. For a cell in the container's top-left
     * corner, only radii[0..1] use cornerOuterRadius. Radii are x,y pairs in the order top-left,
     * top-right, bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private void updateCornerPath() {
        // Reset first so repeated calls replace the outline instead of adding another rectangle to
        // the path.
        clipPath.reset();
        // Uses the current view size, so before the first layout the outline is empty;
        // onSizeChanged rebuilds it once the size is known.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        if (atLeft && atTop) {
            radii[0] = cornerOuterRadius;
            radii[1] = cornerOuterRadius;
        } else {
            radii[0] = cornerInnerRadius;
            radii[1] = cornerInnerRadius;
        }

        if (atTop && atRight) {
            radii[2] = cornerOuterRadius;
            radii[3] = cornerOuterRadius;
        } else {
            radii[2] = cornerInnerRadius;
            radii[3] = cornerInnerRadius;
        }

        if (atRight && atBottom) {
            radii[4] = cornerOuterRadius;
            radii[5] = cornerOuterRadius;
        } else {
            radii[4] = cornerInnerRadius;
            radii[5] = cornerInnerRadius;
        }
        if (atBottom && atLeft) {
            radii[6] = cornerOuterRadius;
            radii[7] = cornerOuterRadius;
        } else {
            radii[6] = cornerInnerRadius;
            radii[7] = cornerInnerRadius;
        }
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        clipPath.close();
        cornerRadii = radii;
    }

    private void updateShadow() {
    }

    /**
     * Reads one cell description. Any missing key or unparsable number is caught at the bottom and
     * printed, and the view is still returned, only partly configured. Keys are applied in order:
     * color, bounds, image, then background asset, which overrides the color on bgPaint.
     */
    public FrameView parseFromJson(JSONObject obj, boolean isPreview, int pos) {
        try {
            String color = obj.getString("FFrameKey_BGColor");
            // Only values starting with '#' are applied; others keep the current bgColor. A
            // six-digit value such as #E3E3E3 parses to an opaque color.
            if (color.startsWith("#")) {
                bgColor = Color.parseColor(color);
                applyBgColor();
            }

            // Bounds come as origin and size: "{{10, 20}, {100, 50}}" becomes "10, 20, 100, 50"
            // once the braces are stripped, giving left 10, top 20, width 100, height 50.
            String[] bounds = obj.getString("FFrameKey_Bounds").replace("}", "").replace("{", "").trim().split(",");
            int left = Integer.parseInt(bounds[0].trim());
            int top = Integer.parseInt(bounds[1].trim());
            int width = Integer.parseInt(bounds[2].trim());
            int height = Integer.parseInt(bounds[3].trim());
            // Preview scales every coordinate by 0.54 and truncates, so the example above gives
            // Rect(5, 10, 59, 37) instead of Rect(10, 20, 110, 70).
            if (isPreview)
                rect = new Rect((int) (left * 0.54f), (int) (top * 0.54f), (int) ((left + width) * 0.54f), (int) ((top + height) * 0.54f));
            else
                rect = new Rect(left, top, left + width, top + height);

            // Bounds are parsed before this point because loadImage reads rect.
            if (obj.has("FFrameKey_Image")) {

                imagePath = obj.getString("FFrameKey_Image");
                if (obj.has("FFrameKey_FilterName")) {
                    filterName = obj.getString("FFrameKey_FilterName");
                    loadImage(filterName, pos);
                } else {
                    loadImage("", pos);

                }

            }
            if (obj.has("FFrameKey_BackgroundDrawablePath")) {
                bgPath = obj.getString("FFrameKey_BackgroundDrawablePath");
                if (!bgPath.equals("") && bgPath != null) {
                    try {
                        AssetManager assetManager = getContext().getAssets();
                        InputStream ims = assetManager.open(bgPath);
                        Bitmap bitmap = AppUtils.drawableToBitmap(Drawable.createFromStream(ims, null));
                        ims.close();
                        // reset clears the color set above, so a background asset replaces the
                        // flat color.
                        bgPaint.reset();

                        bgPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                        invalidate();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void showBorder() {
        borderVisible = true;
        invalidate();
    }

    /**
     * Brightness (index 0) and vignette (index 3) are truncated to int; contrast (1) and
     * saturation (2) stay double. Other indexes are ignored. The value is only stored; nothing is
     * redrawn.
     */
    public void setParam(double param, int index) {
        switch (index) {
            case 0:
                brightness = (int) param;
                break;
            case 1:
                contrast = param;
                break;
            case 2:
                saturation = param;
                break;
            case 3:
                vignette = (int) param;
                break;
        }
    }

    /**
     * Grows fullRect outward by margin, per axis, only on sides that don't touch the container. A
     * cell touching only the left edge with rect 0..300 and margin 10 gets 0..310; a cell touching
     * both left and right keeps its width. Needs the edge flags from calculatePositionInContainer.
     */
    public void expandRect(int margin) {
        fullRect = new Rect(rect);
        if (atLeft && !atRight) {
            fullRect.right += margin;
        } else if (!atLeft && atRight) {
            fullRect.left -= margin;
        } else if (!atLeft && !atRight) {
            fullRect.left -= margin;
            fullRect.right += margin;
        }
        if (atTop && !atBottom) {
            fullRect.bottom += margin;
        } else if (!atTop && atBottom) {
            fullRect.top -= margin;
        } else if (!atTop && !atBottom) {
            fullRect.top -= margin;
            fullRect.bottom += margin;
        }
    }

    /**
     * Left and top count as touching only at exactly 0. Right and bottom also accept one pixel
     * short: containerWidth 600 with rect.right 599 sets atRight.
     */
    public void calculatePositionInContainer(int containerWidth, int containerHeight) {
        atLeft = rect.left == 0;
        atTop = rect.top == 0;
        atRight = rect.right == containerWidth || rect.right == containerWidth - 1;
        atBottom = rect.bottom == containerHeight || rect.bottom == containerHeight - 1;

        Log.d("hahaha1", "calculatePositionInContainer: compare \n" +
                "width: " + rect.left + "/" + rect.right + "/" + containerWidth + "\nheight: " + rect.top + "/" + rect.bottom + "/" + containerHeight +
                "\nPos: " + atLeft + "/" + atTop + "/" + atRight + "/" + atBottom);
    }

    /**
     * Shows bmFilter while keeping bmOrigin as the unfiltered source, the same split that
     * loadImage sets up.
     */
    public void setBitmaps(Bitmap bmOrigin, Bitmap bmFilter) {
        bitmap = bmOrigin;
        currentBitmap = bmFilter;
        imageView.getController().getSettings().setFitMethod(Settings.Fit.OUTSIDE);
        d.a(imageView).a(bmFilter, true);
    }

    /**
     * The display mode is stored first because loadImage branches on it. A null path clears the
     * view and recycles the held bitmaps; any other path reloads the image without a filter.
     */
    public void setImage(String imagePath, DisplayMode displayMode) {
        setDisplayMode(displayMode);
        this.imagePath = imagePath;
        if (this.imagePath == null) {
            imageView.setImageBitmap(null);
            if (bitmap != null) {
                bitmap.recycle();
                currentBitmap.recycle();
                bitmap = null;
            }
        } else {
            loadImage("", 0);
        }
    }


    /**
     * Uses setParam's indexes; an unknown index returns 0.
     */
    public double getParam(int index) {
        switch (index) {
            case 0:
                return brightness;
            case 1:
                return contrast;
            case 2:
                return saturation;
            case 3:
                return vignette;
        }
        return 0;
    }

    public void hideBorder() {
        borderVisible = false;
        invalidate();
    }

    /**
     * Also sets the flag that makes onInterceptTouchEvent pass touches through to the image view.
     */
    public void enableTouch() {
        touchEnabled = true;
        imageView.getController().getSettings().enableGestures();
    }

    public void disableTouch() {
        touchEnabled = false;
        imageView.getController().getSettings().disableGestures();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Everything drawn before restoreToCount, including the children, the border and the dim
        // overlay, is limited to the rounded outline.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        // The background is painted first so the image, drawn by super.dispatchDraw, covers it.
        canvas.drawPath(clipPath, bgPaint);
        super.dispatchDraw(canvas);

        if (borderVisible) {
            canvas.drawPath(new Path(clipPath), borderPaint);
        }

        // The dim overlay goes last so it covers both the image and the border.
        if (highlighted) {
            canvas.drawPath(new Path(clipPath), dimPaint);
        }
        canvas.restoreToCount(saveCount);

    }

    /**
     * Passes each fullRect coordinate through AppUtils.dpToPx in place, so calling it twice
     * converts twice.
     */
    public void convertFullRectToDp() {
        fullRect.left = AppUtils.dpToPx(getContext(), fullRect.left);
        fullRect.right = AppUtils.dpToPx(getContext(), fullRect.right);
        fullRect.top = AppUtils.dpToPx(getContext(), fullRect.top);
        fullRect.bottom = AppUtils.dpToPx(getContext(), fullRect.bottom);

    }

    /**
     * Rebuilds rect from fullRect, shrinking it by marginInner on each side that doesn't touch the
     * container, the reverse of expandRect. With fullRect 0..310 touching only the left edge,
     * marginInner 8 gives 0..302. The view is then laid out at the new rect.
     */
    public void applyInnerMargin() {
        rect = new Rect(fullRect);
        Log.d("hahaha2", "updateMarginInner: before " + rect.left + "/" + rect.top + "/" + rect.right + "/" + rect.bottom);
        if (atTop && !atBottom) {
            rect.bottom -= marginInner;
        } else if (!atTop && atBottom) {
            rect.top += marginInner;
        } else if (!atTop && !atBottom) {
            rect.top += marginInner;
            rect.bottom -= marginInner;
        }
        if (atLeft && !atRight) {
            rect.right -= marginInner;
        } else if (!atLeft && atRight) {
            rect.left += marginInner;
        } else if (!atLeft && !atRight) {
            rect.left += marginInner;
            rect.right -= marginInner;
        }
        Log.d("hahaha2", "updateMarginInner: after " + rect.left + "/" + rect.top + "/" + rect.right + "/" + rect.bottom+"\nmargin inner "+marginInner);
        updateLayoutParams();
    }

    public boolean isLeftEdge() {
        return atLeft;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public Rect getRect() {
        return rect;
    }

    public Rect getRectFull() {
        return fullRect;
    }

    public boolean isTopEdge() {
        return atTop;
    }

    public boolean isRightEdge() {
        return atRight;
    }

    public boolean isBottomEdge() {
        return atBottom;
    }

    /**
     * The FrameLayout params position the cell through left and top margins, so rect must be in
     * the parent's coordinates.
     */
    public void updateLayoutParams() {
        LayoutParams params = new LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        setLayoutParams(params);
    }

    /**
     * Invalidates only on an actual change, so repeated calls cost no redraw.
     */
    public void showHighlight() {
        if (!highlighted) {
            highlighted = true;
            invalidate();
        }
    }

    public void hideHighlight() {
        if (highlighted) {
            highlighted = false;
            invalidate();
        }
    }

    /**
     * Writes the keys that parseFromJson reads. The color drops its alpha, so 0xFFE3E3E3 becomes
     * "#E3E3E3". Bounds come from getHitRect, the view's laid-out position in its parent, not from
     * rect, in the "{{left, top}, {width, height}}" form. A JSON error returns null.
     */
    public JSONObject toJson() {
        JSONObject res = new JSONObject();
        try {
            res.put("FFrameKey_BGColor", String.format("#%06X", (0xFFFFFF & bgColor)));
            Rect r = new Rect();
            getHitRect(r);
            res.put("FFrameKey_Bounds", String.format("{{%d, %d}, {%d, %d}}", r.left, r.top, r.width(), r.height()));
            res.put("FFrameKey_Image", imagePath);
            if (filterName != null)
                res.put("FFrameKey_FilterName", filterName);
            if (bgPath != null)
                res.put("FFrameKey_BackgroundDrawablePath", bgPath);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return res;
    }

    /**
     * reset also removes any asset shader, so a flat color replaces a tiled background.
     */
    public void applyBgColor() {
        bgPaint.reset();
        bgPaint.setColor(bgColor);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int count = event.getPointerCount();
                    if (count > 1) {
                        boolean isOutside = false;
                        for (int i = 0; i < count; i++) {
                            // On a down event with more than one pointer, each pointer is shifted
                            // by the image view's left and top and tested against this cell's
                            // position and size. One pointer outside is enough to consume the
                            // event.
                            float x = event.getX(i) - imageView.getLeft();
                            float y = event.getY(i) - imageView.getTop();
                            if (x < getX() || x > getX() + getWidth() || y < getY() || y > getY() + getHeight()) {
                                isOutside = true;
                                break;
                            }
                        }
                        if (isOutside) {
                            imageView.setTag(1, "false");
                            return true;
                        } else {
                            return false;
                        }

                    } else {
                        if (event.getAction() == MotionEvent.ACTION_MOVE && "false".equals(imageView.getTag(1))) {
                            return true;
                        }
                    }
                }

                return false;
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while touch is disabled keeps every gesture away from the image view; the
        // events go to this view's own onTouchEvent instead.
        return touchEnabled ? super.onInterceptTouchEvent(ev) : true;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline depends on the view's size, so it is rebuilt whenever the size changes.
        updateCornerPath();
    }


    public void clearImage() {
        setImage(null, DisplayMode.EDIT);
    }

    public void resetParams() {
        brightness = 0;
        contrast = 1.0;
        saturation = 1.0;
        vignette = 0;
    }

    public void setBgColor(int color) {
        bgColor = color;
        applyBgColor();
    }

    /**
     * Loads the asset the same way as the background branch of parseFromJson. A failed open only
     * prints the stack trace and leaves the previous paint in place.
     */
    public void setBgDrawable(String drawablePath) {
        bgPath = drawablePath;
        if (!drawablePath.equals("") && bgPath != null) {
            try {
                AssetManager assetManager = getContext().getAssets();
                InputStream ims = assetManager.open(bgPath);
                Bitmap bitmap = AppUtils.drawableToBitmap(Drawable.createFromStream(ims, null));
                ims.close();
                bgPaint.reset();
                bgPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                invalidate();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the outline at once from the current size and repaints.
     */
    public void setCornerInnerRadius(int innerRadius) {
        this.cornerInnerRadius = innerRadius;
        updateCornerPath();
        updateShadow();
        invalidate();
    }

    public void setCornerOuterRadius(int outerRadius) {
        this.cornerOuterRadius = outerRadius;
        updateCornerPath();
        updateShadow();
        invalidate();
    }

    /**
     * PREVIEW turns the touch flag off but leaves the image view's gesture settings as they are.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        if (this.displayMode == DisplayMode.PREVIEW)
            touchEnabled = false;
    }

    /**
     * Replaces only the shown bitmap; bitmap keeps the source, so another filter can start from
     * it.
     */
    public void setFilter(Bitmap bmFilter) {
        currentBitmap = bmFilter;
        imageView.getController().getSettings().setFitMethod(Settings.Fit.OUTSIDE);
        d.a(imageView).a(bmFilter, true);
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * Stores the given object itself, so later changes to it also change fullRect.
     */
    public void setFullRect(Rect rect) {
        this.fullRect = rect;
    }

    /**
     * Applied immediately through applyInnerMargin, which needs fullRect and the edge flags to be
     * set already.
     */
    public void setMarginInner(int marginInner) {
        this.marginInner = marginInner;
        applyInnerMargin();
    }

    /**
     * Stores a copy, so later changes to inputRect don't move the cell.
     */
    public void setRect(Rect inputRect) {
        rect = new Rect(inputRect);
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        updateShadow();
    }
}
