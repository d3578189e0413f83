/*
 * Builds the color and pattern picker: a hue bar, a saturation/brightness square with a draggable
 * target marker, two grids of resource colors and a grid of pattern images loaded from assets. The
 * current color is kept as hue, saturation and value in one static array; every control writes
 * into it and reads back through getColor. onFinishInflate must run first, since it looks up the
 * child views, loads colors and patterns, and wires every listener. Grid taps check the tapped
 * item and clear checkmarks elsewhere. Color changes go to the OnColorEditListener, and pattern
 * taps report the asset path.
 */
package vn.oblatro.fframeandroid.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import vn.oblatro.fframeandroid.View.AmbilWarnaSquare;
import vn.oblatro.fframeandroid.View.HuePicker;
import vn.oblatro.fframeandroid.View.MyGridview;
import vn.oblatro.fframeandroid.adapter.ColorAdapter;
import vn.oblatro.fframeandroid.adapter.DrawableAdapter;

public class LayoutColorEdit extends ScrollView {

    /**
     * Grid of the 48 resources color8 to color55.
     */
    public MyGridview presetGrid;
    /**
     * Grid of the 7 resources color1 to color7.
     */
    public MyGridview resentGrid;
    /**
     * Grid of the pattern images; its positions index patternDrawables and patternPaths alike.
     */
    public MyGridview imageGrid;
    ViewGroup container;

    public interface OnColorEditListener {
        void onColorChanged(int color);

        void onPatternChanged(String path);
    }

    private OnColorEditListener listener;
    /**
     * Set when a color grid is tapped and cleared when the hue bar is touched; while it is set,
     * hue bar changes are not reported to the listener.
     */
    boolean presetSelected = false;
    public LayoutColorEdit(Context context) {
        super(context);
    }

    public LayoutColorEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutColorEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Filled by getImageFromAssets in step with patternPaths, so index i names the same pattern in
     * both lists.
     */
    ArrayList<Drawable> patternDrawables = new ArrayList<>();
    ArrayList<String> patternPaths = new ArrayList<>();
    AssetManager assets;

    DrawableAdapter patternAdapter;

    ArrayList<Integer> presetColors;
    ArrayList<Integer> resentColors;

    HuePicker huePicker;
    AmbilWarnaSquare satBriView;

    ImageView targetView;

    // Current color as hue, saturation, value; shared by all instances.
    static final float[] hsv = new float[3];

    /**
     * Pixel sizes for the hue thumb, computed in onFinishInflate from 5, 20 and 15 dp before
     * HueThumbTask reads them.
     */
    int strokeWidth, outerSize, innerSize;



    /**
     * Stores the hue, passes it to the square, and gives the hue bar a new thumb. The thumb is a
     * 20 dp white ring with a 5 dp stroke around a 15 dp dot. The dot shows the pure hue at full
     * saturation and value, not the current color, so a hue of 120 gives a pure green dot. Last,
     * it redraws and moves the target marker.
     */
    private void applyHue(float hue) {
        setHue(hue);
        satBriView.setHue(hue);
        float[] hsvTemp = new float[]{1f, 1f, 1f};
        hsvTemp[0] = hue;

        int hueColor = Color.HSVToColor(hsvTemp);

        ShapeDrawable outerThumb = new ShapeDrawable (new OvalShape());
        outerThumb.getPaint().setStyle(Paint.Style.STROKE);
        outerThumb.getPaint().setColor(Color.WHITE);
        outerThumb.setIntrinsicWidth(AppUtils.dpToPx(20f, getContext()));
        outerThumb.setIntrinsicHeight(AppUtils.dpToPx(20f, getContext()));
        outerThumb.getPaint().setStrokeWidth(AppUtils.dpToPx(5f, getContext()));

        ShapeDrawable innerThumb = new ShapeDrawable (new OvalShape());
        innerThumb.getPaint().setColor(hueColor);
        innerThumb.setIntrinsicWidth(AppUtils.dpToPx(15f, getContext()));
        innerThumb.setIntrinsicHeight(AppUtils.dpToPx(15f, getContext()));

        Drawable drawables[] = new Drawable[2];
        drawables[0] = outerThumb;
        drawables[1] = innerThumb;
        LayerDrawable thumbDrawable = new LayerDrawable(drawables);

        huePicker.setThumb(thumbDrawable);
        updateTargetDrawable();
        updateTargetPosition();
    }

    /**
     * Makes the color at index in list1 the selection. Every checkmark in the secondary grid is
     * hidden, and every one in the primary grid except index. The color is then split into HSV,
     * which becomes the new current color. For example, RGB (255, 128, 0) gives hue about 30.1, so
     * the hue bar goes to progress 30, while saturation and value are both 1. Checkmarks are read
     * through getGridChildView, so each list must be at least as long as its grid's adapter data.
     */
    private void syncSelection(GridView primary, GridView secondary,
                               ArrayList<Integer> list1, ArrayList<Integer> list2, int index) {
        for (int i = 0; i < list2.size(); i++) {
            ImageView iv2 = (ImageView) getGridChildView(i, secondary)
                    .findViewById(R.id.icChecked);
            if (iv2.getVisibility() == View.VISIBLE) {
                iv2.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < list1.size(); i++) {
            if (i != index) {
                ImageView iv1 = (ImageView) getGridChildView(i, primary)
                        .findViewById(R.id.icChecked);
                if (iv1.getVisibility() == View.VISIBLE) {
                    iv1.setVisibility(View.GONE);
                }
            }
        }
        int red = Color.red(list1.get(index));
        int green = Color.green(list1.get(index));
        int blue = Color.blue(list1.get(index));
        float[] hsvColor = new float[3];
        Color.RGBToHSV(red, green, blue, hsvColor);
        float hue = hsvColor[0];
        float saturation = hsvColor[1];
        float value = hsvColor[2];
        // The int cast drops the fraction, but applyHue stores the exact hue in hsv.
        huePicker.setProgress((int) hue);
        setSat(saturation);
        setVal(value);
        applyHue(hue);
    }

    /**
     * Redraws the marker on the square: a 25 dp white ring around a 20 dp dot filled with the full
     * current color from getColor, unlike the hue-only thumb.
     */
    private void updateTargetDrawable() {

        ShapeDrawable outerThumb = new ShapeDrawable (new OvalShape());
        outerThumb.getPaint().setStyle(Paint.Style.STROKE);
        outerThumb.getPaint().setColor(Color.WHITE);
        outerThumb.setIntrinsicWidth(AppUtils.dpToPx(25f, getContext()));
        outerThumb.setIntrinsicHeight(AppUtils.dpToPx(25f, getContext()));
        outerThumb.getPaint().setStrokeWidth(AppUtils.dpToPx(5f, getContext()));

        ShapeDrawable innerThumb = new ShapeDrawable (new OvalShape());
        innerThumb.getPaint().setColor(LayoutColorEdit.getColor());
        innerThumb.setIntrinsicWidth(AppUtils.dpToPx(20f, getContext()));
        innerThumb.setIntrinsicHeight(AppUtils.dpToPx(20f, getContext()));

        Drawable drawables[] = new Drawable[2];
        drawables[0] = outerThumb;
        drawables[1] = innerThumb;
        LayerDrawable thumbDrawable = new LayerDrawable(drawables);

        targetView.setImageDrawable(thumbDrawable);

    }

    // Sets the initial color from color48 and builds the matching hue thumb.
    class HueThumbTask extends AsyncTask<Void, Void, Void> {

        float hue;
        int red;
        int green;
        int blue;
        float saturation;
        float value;
        int color;
        LayerDrawable thumbDrawable;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Shadows the static hsv so the shared color is not touched; only the hue, at full
            // saturation and value, colors the thumb.
            float[] hsv = new float[]{1f, 1f, 1f};
            hsv[0] = hue;
            color = Color.HSVToColor(hsv);

            ShapeDrawable outerThumb = new ShapeDrawable (new OvalShape());
            outerThumb.getPaint().setStyle(Paint.Style.STROKE);
            outerThumb.getPaint().setColor(Color.WHITE);
            outerThumb.setIntrinsicWidth(outerSize);
            outerThumb.setIntrinsicHeight(outerSize);
            outerThumb.getPaint().setStrokeWidth(strokeWidth);

            ShapeDrawable innerThumb = new ShapeDrawable (new OvalShape());
            innerThumb.getPaint().setColor(color);
            innerThumb.setIntrinsicWidth(innerSize);
            innerThumb.setIntrinsicHeight(innerSize);

            Drawable drawables[] = new Drawable[2];
            drawables[0] = outerThumb;
            drawables[1] = innerThumb;

            thumbDrawable = new LayerDrawable(drawables);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            satBriView.setHue(hue);
            huePicker.setThumb(thumbDrawable);
            huePicker.setProgress((int)hue);
            if (listener != null) {

            }
            updateTargetDrawable();
            updateTargetPosition();
        }

        @Override
        protected void onPreExecute() {
            // Shifts take red from bits 16 to 23, green from 8 to 15 and blue from 0 to 7 of the
            // resource color.
            red = (getContext().getResources().getColor(R.color.color48) >> 16) & 0xFF;
            green = (getResources().getColor(R.color.color48) >> 8) & 0xFF;
            blue = (getResources().getColor(R.color.color48) >> 0) & 0xFF;

            float[] hsvC = new float[3];
            Color.RGBToHSV(red, green, blue, hsvC);
            hue = hsvC[0];
            saturation = hsvC[1];
            value = hsvC[2];
            setSat(saturation);
            setVal(value);
            setHue(hue);
        }
    }

    /**
     * Static and backed by the static hsv, so it returns the color last set by any instance.
     */
    public static int getColor() {
        return Color.HSVToColor(hsv);
    }

    private float getHue() {
        return hsv[0];
    }

    private float getSat() {
        return hsv[1];
    }

    private float getVal() {
        return hsv[2];
    }

    private void setHue(float hue) {
        hsv[0] = hue;
    }

    private void setSat(float sat) {
        hsv[1] = sat;
    }

    private void setVal(float val) {
        hsv[2] = val;
    }

    /**
     * Returns the live child for a position on screen. For example, with first visible 8 and 16
     * children, visible positions run from 8 to 23, and position 10 is child 2. For any other
     * position the adapter builds a new view with no convertView, which is not attached to the
     * grid.
     */
    public View getGridChildView(int position, GridView gv) {
        final int firstListItemPosition = gv.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + gv.getChildCount() - 1;

        if (position < firstListItemPosition
                || position > lastListItemPosition) {
            return gv.getAdapter().getView(position, null, gv);
        } else {
            final int childIndex = position - firstListItemPosition;
            return gv.getChildAt(childIndex);
        }
    }


    /**
     * Moves the marker so its center sits on the current saturation (x) and value (y, top is 1)
     * inside the square. For example, sat 0.5 and val 0.25 on a 200 by 200 square give rx 100 and
     * ry 150; with a 24 px marker, 12 is subtracted from each, and container padding too, since
     * the margins are measured inside it. Before layout the measured sizes are 0, and the marker
     * goes to the square's origin less half its size.
     */
    protected void updateTargetPosition() {

        final AmbilWarnaSquare viewSatVal = satBriView;
        final ImageView viewTarget = targetView;
        final ViewGroup viewContainer = container;

        float sat = getSat();
        float rx = sat * viewSatVal.getMeasuredWidth();

        float val = getVal();
        float ry = (1.f - val) * viewSatVal.getMeasuredHeight();

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) viewTarget.getLayoutParams();
        // The width is divided as integers before Math.floor, so odd sizes round down.
        p.leftMargin = (int) (rx + viewSatVal.getLeft() - Math.floor(viewTarget.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
        p.topMargin = (int) (ry + viewSatVal.getTop() - Math.floor(viewTarget.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());
        viewTarget.setLayoutParams(p);
    }


    public void setOnColorEditListener(OnColorEditListener listener) {
        this.listener = listener;
    }

    /**
     * Reads every asset under images whose name contains pattern and appends its drawable and path
     * in the same order. The assets field must be set first. On an IOException the loop stops, and
     * entries already added stay.
     */
    public void getImageFromAssets() {
        try {
            String[] files = assets.list("images");
            for (int i=0 ; i < files.length; i++) {
                if (files[i].contains("pattern")){
                    InputStream stream=getContext().getAssets().open("images/"+files[i]);
                    Drawable d=Drawable.createFromStream(stream, null);
                    stream.close();
                    patternDrawables.add(d);
                    patternPaths.add("images/"+files[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        outerSize = AppUtils.dpToPx(20f, getContext());
        strokeWidth = AppUtils.dpToPx(5f, getContext());
        innerSize = AppUtils.dpToPx(15f, getContext());
        satBriView = (AmbilWarnaSquare) findViewById(R.id.ambilwarna_viewSatBri);
        targetView = (ImageView) findViewById(R.id.ambilwarna_target);
        container = (ViewGroup) findViewById(R.id.ambilwarna_viewContainer);
        huePicker = (HuePicker) findViewById(R.id.hueBar);
        // Must follow the findViewById calls, because onPostExecute uses satBriView, huePicker and
        // targetView.
        new HueThumbTask().execute();

        satBriView.setHue(getHue());
        presetColors = new ArrayList<>();
        resentColors = new ArrayList<>();
        assets = getContext().getAssets();
        // Looks up resources color1 to color55 by name; a missing one makes getIdentifier return 0
        // and getColor throw Resources.NotFoundException.
        for (int i = 1; i <= 7; i++) {
            int colorId= getResources().getIdentifier("color"+i, "color",getContext().getPackageName());
            int color1=getResources().getColor(colorId);
            resentColors.add(color1);
        }
        for (int i = 8; i <= 55; i++) {
            int colorId= getResources().getIdentifier("color"+i, "color",getContext().getPackageName());
            int color1=getResources().getColor(colorId);
            presetColors.add(color1);
        }


        patternAdapter = new DrawableAdapter(getContext(), patternDrawables);

        ColorAdapter presetAdapter = new ColorAdapter(getContext(), presetColors);
        ColorAdapter resentAdapter = new ColorAdapter(getContext(), resentColors);

        presetGrid = (MyGridview) findViewById(R.id.gridPreset);
        resentGrid = (MyGridview) findViewById(R.id.gridResent);
        imageGrid = (MyGridview) findViewById(R.id.gridImage);

        imageGrid.setAdapter(patternAdapter);
        resentGrid.setAdapter(resentAdapter);
        presetGrid.setAdapter(presetAdapter);

        imageGrid.setNumColumns(8);
        imageGrid.setExpanded(true);
        presetGrid.setNumColumns(8);
        presetGrid.setExpanded(true);



        // onPreExecute runs on the calling thread during execute, so the patterns load and the hue
        // bar bitmap is built there. The empty background step only delays onPostExecute, which
        // refreshes the pattern grid and scrolls to the top.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                patternAdapter.notifyDataSetChanged();
                fullScroll(View.FOCUS_UP);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                getImageFromAssets();
                huePicker
                        .setProgressDrawable(new BitmapDrawable(HuePicker.createHueBitmap(300, 60)));
            }
        }.execute();


        // Selecting a pattern clears every color checkmark in both color grids and every other
        // pattern checkmark. It reports the asset path at the same index and leaves the current
        // color unchanged.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setScrollingEnabled(true);
                ImageView iv = (ImageView) view.findViewById(R.id.icChecked);
                iv.setVisibility(View.VISIBLE);
                for (int k = 0; k < presetColors.size(); k++) {
                    ImageView iv2 = (ImageView) getGridChildView(k, presetGrid)
                            .findViewById(R.id.icChecked);
                    if (iv2.getVisibility() == View.VISIBLE) {
                        iv2.setVisibility(View.GONE);
                    }
                }
                for (int j = 0; j < resentColors.size(); j++) {
                    ImageView iv2 = (ImageView) getGridChildView(j, resentGrid)
                            .findViewById(R.id.icChecked);
                    if (iv2.getVisibility() == View.VISIBLE) {
                        iv2.setVisibility(View.GONE);
                    }
                }
                for (int n = 0; n < patternDrawables.size(); n++) {
                    if(n !=i){
                        ImageView iv3 = (ImageView) getGridChildView(n, imageGrid)
                                .findViewById(R.id.icChecked);
                        if (iv3.getVisibility() == View.VISIBLE) {
                            iv3.setVisibility(View.GONE);
                        }
                    }
                }

                String path = patternPaths.get(i);
                if (listener != null) {
                    listener.onPatternChanged(path);
                }
            }
        });
        // presetSelected is set before syncSelection, so hue changes during the sync are not
        // reported as hue bar picks; the chosen color is reported once afterwards.
        presetGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                presetSelected = true;
                setScrollingEnabled(true);
                ImageView iv = (ImageView) view.findViewById(R.id.icChecked);
                iv.setVisibility(View.VISIBLE);
                for (int a = 0; a < patternDrawables.size(); a++) {
                    ImageView iv2 = (ImageView) getGridChildView(a, imageGrid)
                            .findViewById(R.id.icChecked);
                    if (iv2.getVisibility() == View.VISIBLE) {
                        iv2.setVisibility(View.GONE);
                    }
                }
                syncSelection(presetGrid, resentGrid,
                        presetColors, resentColors, i);
                if (listener != null && presetSelected) {
                    listener.onColorChanged(getColor());
                }
            }
        });
        resentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                presetSelected = true;
                setScrollingEnabled(true);
                ImageView iv = (ImageView) view.findViewById(R.id.icChecked);
                iv.setVisibility(View.VISIBLE);
                for (int b = 0; b < patternDrawables.size(); b++) {
                    ImageView iv2 = (ImageView) getGridChildView(b, imageGrid)
                            .findViewById(R.id.icChecked);
                    if (iv2.getVisibility() == View.VISIBLE) {
                        iv2.setVisibility(View.GONE);
                    }
                }
                syncSelection(resentGrid, presetGrid,
                        resentColors, presetColors, i);
                if (listener != null && presetSelected) {
                    listener.onColorChanged(getColor());
                }
            }
        });


        // A hue pick updates the shared color. The listener hears of it only when the last action
        // was a touch on the hue bar, not a grid tap.
        huePicker.setOnHuePickedListener(new HuePicker.OnHuePickedListener() {

            @Override
            public void onHuePicked(float hue) {
                setScrollingEnabled(true);
                applyHue( hue);
                if (listener != null && !presetSelected) {
                    listener.onColorChanged(getColor());
                }
            }
        });

        // Returns false so the hue bar still handles the touch itself after the flag is cleared.
        huePicker.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                presetSelected = false;
                return false;
            }
        });
        // The hue bar runs over 0 to 360, one step per degree, matching the HSV hue range.
        huePicker.setMax(360);
        huePicker.setProgress(0);

        // Turns scrolling off so the enclosing ScrollView stops intercepting the drag. The touch
        // is clamped to the square, then saturation is x / width and value is 1 - y / height. For
        // example, on a 300 by 300 square, x 150 and y 75 give sat 0.5 and val 0.75. Each down,
        // move and up event reports the new color and moves the marker.
        satBriView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setScrollingEnabled(false);

                boolean update = false;
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                        || motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    update = true;
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();

                    if (x < 0.f) {
                        x = 0.f;
                    }
                    if (x > satBriView.getMeasuredWidth()) {
                        x = satBriView.getMeasuredWidth();
                    }
                    if (y < 0.f) {
                        y = 0.f;
                    }

                    if (y > satBriView.getMeasuredHeight()) {
                        y = satBriView.getMeasuredHeight();
                    }

                    setSat(1.f / satBriView.getMeasuredWidth() * x);
                    setVal(1.f - (1.f / satBriView.getMeasuredHeight() * y));

                    if (listener != null) {
                        listener.onColorChanged(getColor());
                    }

                    updateTargetDrawable();
                    updateTargetPosition();
                }
                return update;

            }
        });

    }

    /**
     * Cleared while the saturation square is dragged, and set again on a new down on this view or
     * when any other control is used.
     */
    private boolean scrollingEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false lets child views keep the whole gesture instead of the scroll view
        // taking it.
        if (!scrollingEnabled) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = false;

        switch (ev.getAction()) {
            // A new press on the scroll view itself re-enables scrolling before the event reaches
            // the standard handling.
            case MotionEvent.ACTION_DOWN:
                setScrollingEnabled(true);
                if (scrollingEnabled) {
                    result = super.onTouchEvent(ev);
                }
                break;
            default:
                result = super.onTouchEvent(ev);
                break;
        }

        return result;
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }


}
