/*
 * Drives MainActivity's collage editor through its border and decor tabs with Robolectric. It
 * checks what is shown, the collage's state and the saved history. Each test opens an editor with
 * Fixtures.openEditor and picks an action with choose. It then acts through helpers that send
 * taps, drags and grid picks and call settle, so background work and its posted results are done
 * before the next assertion. tap and drag take points in the target view's own pixels. fingerDrag
 * goes through the window, to check how touches are shared between stickers and the pannable
 * collage. Each finished edit adds one entry to the static history.
 */
package vn.oblatro.fframeandroid;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.framecollage.photoeditor.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vn.oblatro.fframeandroid.View.AddLabelDialog;
import vn.oblatro.fframeandroid.layout.FrameView;
import vn.oblatro.fframeandroid.layout.LayoutColorEdit;
import vn.oblatro.fframeandroid.picker.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DecorJobsTest {

    /** Lets every AsyncTask started so far finish, then runs the main looper (their results). */
    private static void settle() throws Exception {
        // Three rounds run, so tasks started by the results of an earlier round also finish.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // AsyncTask.execute uses this serial executor by default, and it runs tasks one at a
            // time in order. When this countdown runs, every task queued before it has therefore
            // finished, and the looper then delivers their results.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // Fails the test instead of hanging if a task blocks for five seconds.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens a tab of the action layout and checks the radio button tagged with the action. */
    private static ViewGroup choose(MainActivity a, int tab, String action) throws Exception {
        View tabView = a.findViewById(tab);
        tabView.performClick();
        ((RadioButton) tabView.findViewWithTag(action)).performClick();
        settle();
        return a.findViewById(R.id.editLayout);
    }

    /** A finger down at (x0, y0), moved to (x1, y1) and lifted there; returns what DOWN returned. */
    private static boolean drag(View v, float x0, float y0, float x1, float y1) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The DOWN result shows whether the view claims the gesture. The tests use it to tell a
        // sticker's body from empty space.
        boolean down = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A tap sends no MOVE, only DOWN and UP at the same point.
        if (x1 != x0 || y1 != y0) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
        return down;
    }

    private static boolean tap(View v, float x, float y) throws Exception {
        return drag(v, x, y, x, y);
    }

    /** A finger dragged in steps from (x0, y0) to (x1, y1) of the view, through the window, a frame drawn after each. */
    private static void fingerDrag(MainActivity a, View v, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Local points are multiplied by the parent's scale and offset by the view's window
        // position, because the editor may scale the collage's parent.
        float scale = ((View) v.getParent()).getScaleX();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Steps 0 to 5 go evenly from start to end (f = 0, 0.2, … 1). Step 6 repeats the end
            // point as UP, so the last MOVE and the UP agree.
            float f = Math.min(i, 5) / 5f;
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action,
                    at[0] + scale * (x0 + f * (x1 - x0)), at[1] + scale * (y0 + f * (y1 - y0)), 0));
            // A frame is drawn after each event, as a screen would draw between touch frames.
            draw(a);
        }
    }

    /** Taps a seek bar at that fraction of its track. */
    private static void slide(SeekBar bar, float fraction) throws Exception {
        // The tap lands at paddingLeft + fraction × track, at half the height. For example, half
        // of a 200 px track with 10 px padding is x = 110.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        tap(bar, bar.getPaddingLeft() + fraction * track, bar.getHeight() / 2f);
    }

    private static void pick(GridView grid, int position) throws Exception {
        // The position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    private static void tapCell(RecyclerView grid, int position, int id) throws Exception {
        grid.getChildAt(position).findViewById(id).performClick();
        settle();
    }

    /** Draws the collage as a screen frame does; StickerView places its handles while drawing. */
    private static void draw(MainActivity a) {
        // The bitmap is thrown away; only the side effects of drawing matter.
        a.collage.draw(new Canvas(Bitmap.createBitmap(a.collage.getWidth(), a.collage.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** An edit panel inflated on its own, without a listener, and laid out at that width. */
    private static View laidOut(MainActivity a, int layout, int width) {
        View v = LayoutInflater.from(a).inflate(layout, null);
        // The width is exact and the height unspecified, so the panel takes the test's width and
        // its own natural height before layout.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return v;
    }

    private static JSONObject lastSnapshot() {
        // Returns the newest history entry as JSON; the history must not be empty.
        return MainActivity.history.get(MainActivity.history.size() - 1).getJson();
    }

    private static int color(int id) {
        // Colours come from the app's resources, so the assertions follow the colour table rather
        // than fixed values.
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void job15_cornerRadii_innerAndOuterBarsRoundTheCollageAndSaveEachEdit() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        ViewGroup panel = choose(a, R.id.tabBorder, "action_corner");
        SeekBar inner = panel.findViewById(R.id.cornerInnerSeekBar);
        SeekBar outer = panel.findViewById(R.id.cornerOuterSeekBar);

        slide(inner, 0.5f);
        slide(outer, 0.25f);

        // Half of the inner track reads 20, and a quarter of the outer reads 10. The labels show
        // the same numbers.
        assertEquals(20, inner.getProgress());
        assertEquals(10, outer.getProgress());
        assertEquals("20", ((TextView) panel.findViewById(R.id.tvInnerCorner)).getText().toString());
        assertEquals("10", ((TextView) panel.findViewById(R.id.tvOuterCorner)).getText().toString());
        // Two finished slides add two snapshots, raising the count to 3, and the newest holds both
        // radii.
        assertEquals(3, MainActivity.history.size());
        assertEquals(20, lastSnapshot().getInt("FFrameContainerKey_InnerCornerRadius"));
        assertEquals(10, lastSnapshot().getInt("FFrameContainerKey_OuterCornerRadius"));

        // With no listener set, a finished drag only moves its label.
        View bare = laidOut(a, R.layout.layout_corner_edit, panel.getWidth());
        slide(bare.findViewById(R.id.cornerInnerSeekBar), 0.5f);
        assertEquals("20", ((TextView) bare.findViewById(R.id.tvInnerCorner)).getText().toString());
    }

    @Test
    public void job16_margins_innerBarMovesSharedEdgesAndOuterBarShrinksContent() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        ViewGroup panel = choose(a, R.id.tabBorder, "action_margin");
        FrameView left = a.collage.frames.get(0);
        FrameView right = a.collage.frames.get(1);

        slide(panel.findViewById(R.id.innerMarginSeekBar), 0.5f);
        slide(panel.findViewById(R.id.outerMarginSeekBar), 0.75f);

        assertEquals("10", ((TextView) panel.findViewById(R.id.tvInnerMargin)).getText().toString());
        assertEquals("30", ((TextView) panel.findViewById(R.id.tvOuterMargin)).getText().toString());
        // The two frames sit 160 − 140 = 20 px apart for an inner margin of 10, and the left
        // frame's outer edge stays at 0.
        assertEquals(140, left.getRect().right);
        assertEquals(160, right.getRect().left);
        assertEquals(0, left.getRect().left);
        // An outer margin of 30 shows as the collage's parent scaled to (300 − 30) / 300, not as
        // moved frames.
        assertEquals(270f / 300, ((View) left.getParent()).getScaleX(), 1e-6);
        assertEquals(3, MainActivity.history.size());
        assertEquals(30, lastSnapshot().getInt("FFrameContainerKey_OuterMargin"));

        // With no listener set, as the panel allows, a finished drag only moves its label.
        View bare = laidOut(a, R.layout.layout_margin_edit, panel.getWidth());
        slide(bare.findViewById(R.id.innerMarginSeekBar), 0.5f);
        assertEquals("10", ((TextView) bare.findViewById(R.id.tvInnerMargin)).getText().toString());
    }

    @Test
    public void job17_borderColor_gridsHueBarAndPatternRepaintTheBorder() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        LayoutColorEdit edit = (LayoutColorEdit) choose(a, R.id.tabBorder, "action_color").getChildAt(0);

        // Preset pick 3 sets a plain colour background and shows that cell's check mark.
        pick(edit.presetGrid, 3);
        assertEquals(color(R.color.color11), ((ColorDrawable) a.collage.getBackground()).getColor());
        assertEquals(View.VISIBLE, edit.presetGrid.getChildAt(3).findViewById(R.id.icChecked).getVisibility());

        // A resentGrid pick sets its colour and clears the preset's check mark, so only one mark
        // shows across the grids.
        pick(edit.resentGrid, 4);
        assertEquals(color(R.color.color5), ((ColorDrawable) a.collage.getBackground()).getColor());
        assertEquals(View.GONE, edit.presetGrid.getChildAt(3).findViewById(R.id.icChecked).getVisibility());

        // A pattern pick replaces the colour with a bitmap background and saves the asset path in
        // the snapshot.
        pick(edit.imageGrid, 1);
        assertTrue(a.collage.getBackground() instanceof BitmapDrawable);
        assertEquals("images/pattern_2.png", lastSnapshot().getString("FFrameContainerKey_BackgroundDrawablePath"));

        SeekBar hue = edit.findViewById(R.id.hueBar);
        // A third of the track gives progress 120. The background turns back into a colour whose
        // hue is 120, within one degree.
        slide(hue, 1f / 3);
        float[] hsv = new float[3];
        Color.colorToHSV(((ColorDrawable) a.collage.getBackground()).getColor(), hsv);
        assertEquals(120, hue.getProgress());
        assertEquals(120f, hsv[0], 1f);
        // Four edits follow the opening snapshot: preset, recent, pattern and hue.
        assertEquals(5, MainActivity.history.size());

        // DONE hides the panel, and no slide-in animation is left to draw it over the collage.
        a.findViewById(R.id.tabBorder).performClick();
        View panel = a.findViewById(R.id.editLayout);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(panel.getAnimation());
    }

    @Test
    public void colorEdit_saturationValueFromTouchHueThumbAndOneReportPerGridPick() throws Exception {
        MainActivity a = Fixtures.openEditor(1);
        LayoutColorEdit edit = (LayoutColorEdit) choose(a, R.id.tabBorder, "action_color").getChildAt(0);
        View square = edit.findViewById(R.id.ambilwarna_viewSatBri);
        ImageView target = edit.findViewById(R.id.ambilwarna_target);
        SeekBar hue = edit.findViewById(R.id.hueBar);

        // A grid pick is reported once, although it also moves the hue bar (to 210).
        pick(edit.presetGrid, 13);
        assertEquals(210, hue.getProgress());
        assertEquals(2, MainActivity.history.size());

        slide(hue, 1f / 3);
        int w = square.getWidth();
        int h = square.getHeight();
        // A quarter of the way across and down the square gives saturation x/w = 0.25 and value 1
        // − y/h = 0.75, at the bar's hue of 120.
        tap(square, w / 4f, h / 4f);
        int expected = Color.HSVToColor(new float[]{120, 0.25f, 0.75f});
        assertEquals(expected, a.collage.getBorderColor());
        // Hue thumb: the pure hue; target marker: the whole colour.
        LayerDrawable thumb = (LayerDrawable) hue.getThumb();
        // Thumb layer 1 holds hue 120 at full saturation and value, fully opaque.
        assertEquals(0xFF00FF00, ((ShapeDrawable) thumb.getDrawable(1)).getPaint().getColor());
        LayerDrawable marker = (LayerDrawable) target.getDrawable();
        assertEquals(expected, ((ShapeDrawable) marker.getDrawable(1)).getPaint().getColor());

        // Outside the square the touch is clamped to its edges, colour and marker alike.
        tap(square, -50, -50);
        // The point (−50, −50) is clamped to (0, 0), which gives saturation 0 and value 1: white,
        // whatever the hue.
        assertEquals(Color.WHITE, a.collage.getBorderColor());
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        int left = place.leftMargin;
        int top = place.topMargin;
        // Tapping the clamp point itself leaves the marker where the outside tap put it.
        tap(square, 0, 0);
        assertEquals(left, place.leftMargin);
        assertEquals(top, place.topMargin);
    }

    @Test
    public void job18_decor_addsStampStickerFrameAndLabelThenMovesTurnsAndRecolours() throws Exception {
        MainActivity a = Fixtures.openEditor(1);

        // A stamp in a chosen colour.
        choose(a, R.id.tabDecor, "action_stamp");
        Dialog stamps = ShadowDialog.getLatestDialog();
        stamps.findViewById(R.id.tvChooseColor).performClick();
        settle();
        ViewGroup colorPanel = stamps.findViewById(R.id.container);
        // Preset 40 colours the chooser's button and puts a colour filter on the stamp cells.
        pick(((LayoutColorEdit) colorPanel.getChildAt(0)).presetGrid, 40);
        assertEquals(color(R.color.color48), ((ColorDrawable) stamps.findViewById(R.id.tvChooseColor).getBackground()).getColor());
        RecyclerView stampGrid = stamps.findViewById(R.id.gridImage);
        assertNotNull(((ImageView) stampGrid.getChildAt(0).findViewById(R.id.item_sticker)).getDrawable().getColorFilter());
        // Picking a stamp closes the dialog and adds one StickerView to both the collage and
        // MainActivity.stickers.
        tapCell(stampGrid, 0, R.id.item_sticker);
        assertFalse(stamps.isShowing());
        assertEquals(1, MainActivity.stickers.size());
        StickerView stamp = MainActivity.stickers.get(0);
        assertSame(a.collage, stamp.getParent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabDecor).findViewWithTag("content").getVisibility());

        // Recolour from the bottom-left handle: a new bitmap of the same size.
        draw(a);
        Bitmap before = stamp.getBitmap();
        tap(stamp, 75, 225);
        pick(((LayoutColorEdit) ((ViewGroup) a.findViewById(R.id.editLayout)).getChildAt(0)).presetGrid, 0);
        assertNotSame(before, stamp.getBitmap());
        assertEquals(before.getWidth(), stamp.getBitmap().getWidth());
        // Back closes the colour panel before the drag checks below.
        a.onBackPressed();
        settle();

        // Move by its body, then turn a quarter and grow it by a fifth by the bottom-right handle,
        // with a finger: the collage does not pan under the sticker.
        draw(a);
        float[] corner = {0, 0};
        // The body drag moves the sticker by (40, 20), taking its top-left corner from (75, 75) to
        // (115, 95).
        fingerDrag(a, stamp, 150, 150, 190, 170);
        stamp.getMarkMatrix().mapPoints(corner);
        assertEquals(115, corner[0], 0.01);
        assertEquals(95, corner[1], 0.01);
        // The bottom-right handle at (265, 245) goes to (100, 260) around the centre (190, 170).
        // Its offset turns from (75, 75) to (−90, 90): a quarter turn clockwise on screen, and
        // 90/75 = 1.2 times as long. The top-left offset (−75, −75) therefore becomes (90, −90),
        // putting that corner at (280, 80).
        fingerDrag(a, stamp, 265, 245, 100, 260);
        corner = new float[]{0, 0};
        stamp.getMarkMatrix().mapPoints(corner);
        assertEquals(280, corner[0], 0.5);
        assertEquals(80, corner[1], 0.5);
        // The pan state's x stays 0, so the collage did not move under the sticker drags.
        assertEquals(0, a.gestureLayout.getController().getState().getX(), 0);
        // A drag that starts on no sticker still pans the collage.
        fingerDrag(a, stamp, 20, 20, 60, 60);
        assertTrue(a.gestureLayout.getController().getState().getX() > 0);

        // A sticker and a frame overlay from their choosers.
        choose(a, R.id.tabDecor, "action_sticker");
        // Sticker cell 1 and frame cell 0 each add one more sticker, three in all.
        tapCell(ShadowDialog.getLatestDialog().findViewById(R.id.gridImage), 1, R.id.item_sticker);
        choose(a, R.id.tabDecor, "action_frame");
        tapCell(ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0, R.id.item_sticker);
        assertEquals(3, MainActivity.stickers.size());

        // A text label with a font, a colour, an alpha and an alignment.
        choose(a, R.id.tabDecor, "action_label");
        Dialog label = ShadowDialog.getLatestDialog();
        EditText text = label.findViewById(R.id.tvLabel);
        text.setText("Hello");
        label.findViewById(R.id.tvChooseFont).performClick();
        settle();
        ListView fonts = label.findViewById(R.id.lvFont);
        // Font 1 is applied to the text at once.
        fonts.getChildAt(1).performClick();
        assertSame(AddLabelDialog.fontTypefaces.get(1), text.getTypeface());
        label.findViewById(R.id.tvColor).performClick();
        settle();
        pick(((LayoutColorEdit) ((ViewGroup) label.findViewById(R.id.container)).getChildAt(0)).presetGrid, 40);
        // The tap lands 55/255 of the way along the alpha track. With preset 40, the text then
        // reads 0xC8FF0000, alpha 200 of 255.
        slide(label.findViewById(R.id.sbAlpha), 55f / 255);
        label.findViewById(R.id.fontCenter).performClick();
        assertEquals(0xC8FF0000, text.getCurrentTextColor());
        assertEquals(Gravity.CENTER, text.getGravity());
        // Done with text that is not blank closes the dialog and adds the label to the collage as
        // a fourth sticker.
        label.findViewById(R.id.icDone).performClick();
        settle();
        assertFalse(label.isShowing());
        assertEquals(4, MainActivity.stickers.size());
        assertSame(a.collage, MainActivity.stickers.get(3).getParent());
    }

    @Test
    public void stickerView_handlesActOnlyWhenDownAndUpHitTheirBox_flipMirrorsAndDeleteDrops() throws Exception {
        MainActivity a = Fixtures.openEditor(1);
        choose(a, R.id.tabDecor, "action_sticker");
        tapCell(ShadowDialog.getLatestDialog().findViewById(R.id.gridImage), 0, R.id.item_sticker);
        StickerView sticker = MainActivity.stickers.get(0);
        draw(a);
        Bitmap original = sticker.getBitmap();
        int w = original.getWidth();
        // The matrix is copied so the flip can be checked against the placement held before it.
        Matrix placement = new Matrix(sticker.getMarkMatrix());

        // Away from the sticker and its handles the touch is left to the views below.
        assertFalse(tap(sticker, 20, 20));
        // Down on the delete handle and up on the flip handle: neither acts.
        drag(sticker, 75, 75, 225, 75);
        // 16 px from a corner is the body (a drag), outside the 30 px handle box.
        assertTrue(tap(sticker, 91, 91));
        // Neither the mismatched drag nor the body tap changed the bitmap or hid the sticker.
        assertSame(original, sticker.getBitmap());
        assertEquals(View.VISIBLE, sticker.getVisibility());

        // Flip: the bitmap mirrored left to right, the placement kept.
        tap(sticker, 225, 75);
        assertEquals(w, sticker.getBitmap().getWidth());
        // The flip builds a new bitmap from the original through a matrix. Mapping (10, 5) with
        // that matrix gives (w − 10, 5), a left-to-right mirror.
        assertSame(original, shadowOf(sticker.getBitmap()).getCreatedFromBitmap());
        float[] point = {10, 5};
        shadowOf(sticker.getBitmap()).getCreatedFromMatrix().mapPoints(point);
        assertEquals(w - 10, point[0], 0.01);
        assertEquals(5, point[1], 0.01);
        // Matrix.equals compares values, so the placement is exactly as it was before.
        assertEquals(placement, sticker.getMarkMatrix());

        // Delete, 14 px from the corner: hidden and dropped from the editor's stickers.
        tap(sticker, 89, 89);
        assertEquals(View.GONE, sticker.getVisibility());
        assertTrue(MainActivity.stickers.isEmpty());

        // A sticker rebuilt by an undo is dropped the same way, and later snapshots lack it.
        choose(a, R.id.tabDecor, "action_frame");
        tapCell(ShadowDialog.getLatestDialog().findViewById(R.id.recycleView), 0, R.id.item_sticker);
        // Two colour picks after adding the frame give two snapshots, so the undo steps back to
        // one that still holds the frame.
        GridView colors = ((LayoutColorEdit) choose(a, R.id.tabBorder, "action_color").getChildAt(0)).presetGrid;
        pick(colors, 0);
        pick(colors, 1);
        a.findViewById(R.id.tvUndo).performClick();
        StickerView rebuilt = MainActivity.stickers.get(0);
        draw(a);
        tap(rebuilt, 89, 89);
        assertEquals(View.GONE, rebuilt.getVisibility());
        assertTrue(MainActivity.stickers.isEmpty());
        // The next edit's snapshot has no items, so the deleted sticker is not saved again.
        pick(colors, 2);
        assertTrue(MainActivity.history.get(MainActivity.history.size() - 1).getItems().isEmpty());
    }

    @Test
    public void addLabel_alphaAndSizeBarsPreviewBlankTextRendersNothingBackClosesPanelFirst() throws Exception {
        MainActivity a = Fixtures.openEditor(1);
        choose(a, R.id.tabDecor, "action_label");
        Dialog label = ShadowDialog.getLatestDialog();
        EditText text = label.findViewById(R.id.tvLabel);

        slide(label.findViewById(R.id.sbAlpha), 55f / 255);
        slide(label.findViewById(R.id.sbSize), 0.5f);
        // The text is white at alpha 0xC8, that is 200 of 255, and half of the size track gives 20
        // px.
        assertEquals(0xC8FFFFFF, text.getCurrentTextColor());
        assertEquals(20f, text.getTextSize(), 0.01);

        text.setText("  ");
        // With blank text, Done keeps the dialog open and adds no sticker.
        label.findViewById(R.id.icDone).performClick();
        settle();
        assertTrue(label.isShowing());
        assertTrue(MainActivity.stickers.isEmpty());

        label.findViewById(R.id.tvChooseFont).performClick();
        // With the font panel open, the first Back hides the panel and leaves the dialog up; the
        // second closes the dialog.
        label.onBackPressed();
        assertEquals(View.GONE, label.findViewById(R.id.container).getVisibility());
        assertTrue(label.isShowing());
        label.onBackPressed();
        assertFalse(label.isShowing());
    }
}
