/*
 * Drives MainActivity's editing tools the way a user would and checks the frames' bitmaps,
 * rectangles, colours, tags and JSON afterwards. Every test opens an editor, either through
 * Fixtures or through open(), which rewrites the fixture JSON with explicit frame bounds. It then
 * selects a tool with pickAction and feeds input through the helpers: touch converts screen
 * coordinates for the gesture view, drag and dragTo send DragEvents through the decor view, and
 * the seek-bar drag dispatches finger events. After each step that may post UI work, idle()
 * flushes the main looper so the assertions see the finished state.
 */
package vn.oblatro.fframeandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.framecollage.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import vn.oblatro.fframeandroid.filter.FiltersManager;
import vn.oblatro.fframeandroid.layout.FrameView;
import vn.oblatro.fframeandroid.layout.LayoutColorEdit;
import vn.oblatro.fframeandroid.layout.frame.VertexHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {

    /**
     * Every pixel of a pixels() bitmap has this colour, so a pixel equal to it means the bitmap is
     * unfiltered and any other value means an edit reached it.
     */
    private static final int PHOTO = 0xFF336699;

    @Test
    public void job7_effects_presetAppliedToEveryPhotoAndHighlighted() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        // Giving each frame known pixels lets filter output be predicted exactly.
        for (FrameView frame : a.collage.frames) givePixels(frame);
        RecyclerView strip = a.findViewById(R.id.lvEffect);

        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        // The expected pixel comes from running the same preset filter on a fresh pixels() bitmap
        // rather than from a fixed number; assertNotEquals makes sure the preset actually changes
        // the colour, or the per-frame check would pass trivially.
        int starlit = FiltersManager.getFilterThumbs().get(1).getFilter().processFilter(pixels()).getPixel(0, 0);
        assertNotEquals(PHOTO, starlit);
        for (FrameView frame : a.collage.frames) {
            assertEquals(starlit, frame.getCurrentBitmap().getPixel(0, 0));
            // getBitmap keeps the unedited pixels while getCurrentBitmap holds the filtered
            // result.
            assertEquals(PHOTO, frame.getBitmap().getPixel(0, 0));
            assertEquals("Starlit", frame.getFilterName());
        }
        // The picked entry's name is drawn in frame_border_color and the others in DKGRAY, which
        // is how the highlight is checked.
        assertEquals(a.getColor(R.color.frame_border_color), nameColor(strip, 1));
        assertEquals(Color.DKGRAY, nameColor(strip, 0));
    }

    @Test
    public void job8_filter_presetAndSeekBarsChangeOnlyTheSelectedPhoto() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        FrameView frame = a.collage.frames.get(0), other = a.collage.frames.get(1);
        givePixels(frame);
        givePixels(other);
        // tap asserts the selection, so the popup opened next belongs to this frame.
        tap(a, frame);
        popupButton(R.id.btnFrameFilter).performClick();
        idle();

        RecyclerView presets = a.findViewById(R.id.lvFilter);
        presets.findViewHolderForAdapterPosition(2).itemView.performClick();
        int bluemess = FiltersManager.getFilterThumbs().get(2).getFilter().processFilter(pixels()).getPixel(0, 0);
        assertEquals(bluemess, frame.getCurrentBitmap().getPixel(0, 0));
        assertEquals("Bluemess", frame.getFilterName());

        // Parallel arrays indexed by adjustment i, in the same order as frame.getParam(i). Scales
        // turn bar progress into the parameter: for example, progress 30 gives brightness 30 but
        // contrast 0.3.
        int[] labels = {R.id.tvFilterBrightness, R.id.tvFilterContrast, R.id.tvFilterSaturation, R.id.tvFilterVignette};
        int[] bars = {R.id.seekbarFilterBrightness, R.id.seekbarFilterContrast, R.id.seekbarFilterSaturation, R.id.seekbarFilterVignette};
        double[] scales = {1, 0.01, 0.01, 1};
        for (int i = 0; i < 4; i++) {
            int before = frame.getCurrentBitmap().getPixel(0, 0);
            // The bar opens on the label click and is measured only after idle; drag reads
            // bar.getWidth().
            a.findViewById(labels[i]).performClick();
            idle();
            SeekBar bar = a.findViewById(bars[i]);
            drag(bar, 0.3f * bar.getWidth());
            assertTrue(bar.getProgress() > 0);
            assertEquals(bar.getProgress() * scales[i], frame.getParam(i), 0.001);
            // Each adjustment must change the pixel relative to the previous step, so an
            // adjustment that does nothing is caught on its own.
            assertNotEquals("adjustment " + i, before, frame.getCurrentBitmap().getPixel(0, 0));
        }
        // Neither the selected frame's original nor the other frame was touched by the selected
        // frame's edits.
        assertEquals(PHOTO, frame.getBitmap().getPixel(0, 0));
        assertEquals(PHOTO, other.getCurrentBitmap().getPixel(0, 0));

        // Closing the open adjustment hides its bar, so the next one opens alone.
        a.findViewById(labels[3]).performClick();
        a.findViewById(labels[0]).performClick();
        // Bar 3 is gone even though label 0 was clicked last.
        assertEquals(View.GONE, a.findViewById(bars[3]).getVisibility());

        // The other photo's bar starts from that photo's own preset (none), not the last one picked.
        tap(a, other);
        SeekBar brightness = a.findViewById(bars[0]);
        drag(brightness, 0.3f * brightness.getWidth());
        // The expected result is built by hand from the other frame's brightness, with contrast
        // and saturation at 1 and vignette at 0. A Bluemess result carried over would not match
        // it.
        Filter own = new Filter();
        own.addSubFilter(new BrightnessSubFilter((int) other.getParam(0)));
        own.addSubFilter(new ContrastSubFilter(1f));
        own.addSubFilter(new SaturationSubfilter(1f));
        own.addSubFilter(new VignetteSubfilter(a, 0));
        assertEquals(own.processFilter(pixels()).getPixel(0, 0), other.getCurrentBitmap().getPixel(0, 0));

        // Turned while the panel is open, the editor comes back with no photo selected.
        a.recreate();
        // There are no assertions; the test passes as long as recreation and the posted work after
        // it throw nothing.
        idle();
    }

    @Test
    public void job9_rotate_turnsAndFlipsBothBitmapsOfTheSelectedPhoto() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        FrameView frame = a.collage.frames.get(0);
        // 2x2: A B / C D
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Stride 2 writes the four colours row by row into the 2x2 bitmap.
        b.setPixels(new int[]{0xFF0000AA, 0xFF0000BB, 0xFF0000CC, 0xFF0000DD}, 0, 2, 0, 0, 2, 2);
        // The mutable copy gives the two bitmaps separate pixel storage, so the assertions on
        // getBitmap and getCurrentBitmap check two transforms.
        frame.setBitmaps(b, b.copy(b.getConfig(), true));
        tap(a, frame);
        popupButton(R.id.btnFrameRotate).performClick();
        idle();

        a.findViewById(R.id.imgRotateLeft).performClick();
        idle();
        // B D / A C
        assertEquals(0xFF0000BB, frame.getBitmap().getPixel(0, 0));
        // getPixel takes column then row, so (0, 1) is the bottom-left cell, A.
        assertEquals(0xFF0000AA, frame.getCurrentBitmap().getPixel(0, 1));

        // There is no idle here: the assertions rely on the flip being applied within
        // performClick.
        a.findViewById(R.id.imgFlipHoriz).performClick();
        // D B / C A
        assertEquals(0xFF0000DD, frame.getBitmap().getPixel(0, 0));
        // (1, 1) is the bottom-right cell, which holds A after the flip.
        assertEquals(0xFF0000AA, frame.getCurrentBitmap().getPixel(1, 1));
    }

    @Test
    public void job10_fill_colourThenPatternFillTheSelectedFrame() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        // A collage-level pattern is set first so the last assertion can show a frame-level colour
        // leaves it untouched.
        a.collage.setPathDrawable("images/pattern_1.png");
        FrameView frame = a.collage.frames.get(0);
        tap(a, frame);
        popupButton(R.id.btnFrameFillColor).performClick();
        idle();
        // The colour editor is the first child of editLayout once the fill button has been
        // handled.
        LayoutColorEdit edit = (LayoutColorEdit) ((ViewGroup) a.findViewById(R.id.editLayout)).getChildAt(0);

        click(edit, edit.presetGrid, 24);
        assertEquals(0xFFB20000, frame.bgColor);
        // Only the selected frame changes; the second frame keeps its earlier colour.
        assertEquals(0xFFDDDDDD, a.collage.frames.get(1).bgColor);

        click(edit, edit.imageGrid, 0);
        // Picking from the image grid stores a pattern path in the frame's own JSON.
        assertTrue(frame.toJson().getString("FFrameKey_BackgroundDrawablePath").startsWith("images/pattern"));

        // A colour after the pattern clears only the frame's own pattern.
        click(edit, edit.presetGrid, 24);
        assertEquals("", frame.toJson().getString("FFrameKey_BackgroundDrawablePath"));
        assertEquals(0xFFB20000, frame.bgColor);
        assertEquals("images/pattern_1.png", a.collage.toJson().getString("FFrameContainerKey_BackgroundDrawablePath"));
    }

    @Test
    public void job12_addFrame_dropSplitsAFrameAndBelowAddsAStrip() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        // pickAction opens the tab view and clicks its child tagged with the action name.
        pickAction(a, R.id.tabLayout, "action_add");
        FrameView target = a.collage.frames.get(0);
        int[] at = screen(target);

        // Touching the add button starts the drag under a faded shadow; the button keeps its alpha.
        ImageView add = a.findViewById(R.id.btnAddFrame);
        int alpha = add.getDrawable().getAlpha();
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN at (5, 5) in the button's own coordinates.
        add.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(alpha, add.getDrawable().getAlpha());

        // A drop 3 px inside the frame's left side splits the 146-wide frame into two 69-wide
        // parts with an 8 px gap (69 + 8 + 69 = 146). The new frame takes the left part and the
        // target moves right.
        dragTo(a, at[0] + 3, at[1] + 20, true);
        assertEquals(new Rect(0, 0, 69, 300), last(a).getRect());
        assertEquals(new Rect(77, 0, 146, 300), target.getRect());
        assertEquals(3, a.collage.frames.size());

        Rect collage = new Rect();
        a.collage.getGlobalVisibleRect(collage);
        // A drop 20 px below the collage's visible bottom adds a full-width strip. It starts 8 px
        // below the old bottom (300 + 8 = 308) and is 108 tall, so the collage grows to 416.
        dragTo(a, collage.centerX(), collage.bottom + 20, true);
        assertEquals(300 + 8 + 108, a.collage.getSizeHeight());
        assertEquals(new Rect(0, 308, 300, 416), last(a).getRect());
        assertEquals(4, a.collage.frames.size());
    }

    @Test
    public void job13_merge_dragAcrossFramesJoinsThemIntoOne() throws Exception {
        MainActivity a = Fixtures.openEditor(4);
        // The merged frame must keep the first frame's photo.
        String photo = a.collage.frames.get(0).getImagePath();
        pickAction(a, R.id.tabLayout, "action_merge");
        int[] from = screen(a.collage.frames.get(0)), to = screen(a.collage.frames.get(1));

        // A press between frames, then a move onto one, selects nothing.
        Rect left = visible(a.collage.frames.get(0));
        // left.right + 2 lands in the gap between frames, so the gesture starts on no frame.
        touch(a, MotionEvent.ACTION_DOWN, left.right + 2, left.centerY());
        touch(a, MotionEvent.ACTION_MOVE, to[0] + 10, to[1] + 10);
        touch(a, MotionEvent.ACTION_UP, to[0] + 10, to[1] + 10);
        idle();
        // "-" means a null tag; the merge tool tags the frames it selects.
        assertEquals("-,-,-,-", tags(a.collage.frames));

        touch(a, MotionEvent.ACTION_DOWN, from[0] + 10, from[1] + 10);
        touch(a, MotionEvent.ACTION_MOVE, to[0] + 10, to[1] + 10);
        touch(a, MotionEvent.ACTION_UP, to[0] + 10, to[1] + 10);
        idle();

        // Merging the first two of four frames leaves three, and the merged frame is appended
        // last.
        assertEquals(3, a.collage.frames.size());
        assertEquals(new Rect(0, 0, 300, 146), last(a).getRect());
        assertEquals(photo, last(a).getImagePath());
    }

    @Test
    public void job14_adjust_sharedEdgeMovesAndHandleResizesCollage() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        pickAction(a, R.id.tabLayout, "action_adjust");
        // The history size is taken after picking the tool, so each of the two handle drags below
        // must add exactly one entry.
        int entries = MainActivity.history.size();

        int[] edge = screen(handle(a, VertexHandle.HandlePosition.MID_RIGHT));
        press(a, edge, 30, 0);
        // The shared edge moved 30 px: frame 0's right goes 146 → 176 and frame 1's left 154 →
        // 184, keeping the 8 px gap.
        assertEquals(new Rect(0, 0, 176, 300), a.collage.frames.get(0).getRect());
        assertEquals(new Rect(184, 0, 300, 300), a.collage.frames.get(1).getRect());

        int[] corner = screen(handle(a, VertexHandle.HandlePosition.VERTEXT_SCALE));
        press(a, corner, 10, 10);
        // 3 x 10 px of drag, as a share of the 320 x 470 screen
        assertEquals(328, a.collage.getSizeWidth());
        assertEquals(319, a.collage.getSizeHeight());
        assertEquals(328, a.collage.frames.get(1).getRectFull().right);
        assertEquals(entries + 2, MainActivity.history.size());
    }

    @Test
    public void mergeSelection_growsToAClosedRectangleAndClearsOffTheCollage() throws Exception {
        // Top row A B C in thirds, bottom row D E in halves.
        MainActivity a = open("{{0, 0}, {100, 150}}", "{{100, 0}, {100, 150}}", "{{200, 0}, {100, 150}}",
                "{{0, 150}, {150, 150}}", "{{150, 150}, {150, 150}}");
        pickAction(a, R.id.tabLayout, "action_merge");
        ArrayList<FrameView> f = a.collage.frames;
        int[] pa = screen(f.get(0));

        touch(a, MotionEvent.ACTION_DOWN, pa[0] + 5, pa[1] + 5);
        int[] pb = screen(f.get(1));
        touch(a, MotionEvent.ACTION_MOVE, pb[0] + 5, pb[1] + 5);
        // Moving from A onto B selects both.
        assertEquals("1,1,-,-,-", tags(f));

        int[] pd = screen(f.get(3));
        touch(a, MotionEvent.ACTION_MOVE, pd[0] + 5, pd[1] + 5);
        // A+D spans 0..150, overlaps B, which reaches E, which reaches C
        assertEquals("1,1,1,1,1", tags(f));

        // (2, 2) on screen lies off the collage, and moving there clears the whole selection.
        touch(a, MotionEvent.ACTION_MOVE, 2, 2);
        assertEquals("-,-,-,-,-", tags(f));
        touch(a, MotionEvent.ACTION_UP, 2, 2);
        idle();
        // Releasing with nothing selected merges nothing.
        assertEquals(5, f.size());
    }

    @Test
    public void dragListener_splitHalvesByQuarterAndHalfAndDropsOutsideRemoveTheProvisional() throws Exception {
        MainActivity a = Fixtures.openEditor(2);
        pickAction(a, R.id.tabLayout, "action_add");
        FrameView left = a.collage.frames.get(0), right = a.collage.frames.get(1);
        int[] l = screen(left), r = screen(right);
        // w is half the left frame's visible width and h its height, used to aim at zones inside
        // it.
        int w = (int) (visible(left).width() / 2f), h = visible(left).height();

        drag(a, DragEvent.ACTION_DRAG_STARTED, 0, 0, false);
        // 2 px inside the frame's right edge the provisional frame takes the right half (77..146),
        // and clipping is turned off while dragging.
        drag(a, DragEvent.ACTION_DRAG_LOCATION, l[0] + w * 2 - 2, l[1] + 5, false);
        assertEquals(new Rect(77, 0, 146, 300), last(a).getRect());
        assertFalse(a.collage.clipEnabled);
        // At the horizontal middle near the top, the same provisional frame moves to the top half
        // instead. The count stays 3, so no second frame is added.
        drag(a, DragEvent.ACTION_DRAG_LOCATION, l[0] + w, l[1] + 5, false);
        assertEquals(new Rect(0, 0, 146, 146), last(a).getRect());
        assertEquals(3, a.collage.frames.size());
        drag(a, DragEvent.ACTION_DROP, l[0] + w, l[1] + 5, false);
        // Only DRAG_ENDED with result true commits: the split frame keeps the lower half and
        // clipping comes back.
        drag(a, DragEvent.ACTION_DRAG_ENDED, 0, 0, true);
        assertEquals(new Rect(0, 154, 146, 300), left.getRect());
        assertTrue(a.collage.clipEnabled);

        // Near the right frame's bottom, the new frame takes the lower half and the right frame
        // keeps the upper.
        dragTo(a, r[0] + w, r[1] + h - 5, true);
        assertEquals(new Rect(154, 154, 300, 300), last(a).getRect());
        assertEquals(new Rect(154, 0, 300, 146), right.getRect());

        // Moved off every zone, then released outside the window: the provisional frame goes.
        drag(a, DragEvent.ACTION_DRAG_STARTED, 0, 0, false);
        drag(a, DragEvent.ACTION_DRAG_LOCATION, l[0] + w, l[1] + h - 5, false);
        assertEquals(5, a.collage.frames.size());
        // A point 3 px inside the main layout's top-left matches no zone, so the provisional frame
        // is removed at once.
        drag(a, DragEvent.ACTION_DRAG_LOCATION, 3, screen(a.mainLayout)[1] + 3, false);
        assertEquals(4, a.collage.frames.size());
        drag(a, DragEvent.ACTION_DRAG_LOCATION, l[0] + w, l[1] + h - 5, false);
        // Back over a zone the provisional frame returns, but ending with result false removes it
        // and the collage keeps its height.
        drag(a, DragEvent.ACTION_DRAG_ENDED, 0, 0, false);
        assertEquals(4, a.collage.frames.size());
        assertEquals(300, a.collage.getSizeHeight());
    }

    @Test
    public void adjustEdges_snapWithin20pxAndStopAtMinimumSize() throws Exception {
        MainActivity a = Fixtures.openEditor(4);
        pickAction(a, R.id.tabLayout, "action_adjust");
        ArrayList<FrameView> f = a.collage.frames;
        // Shared edges at x 150: A|B on top (handle 150,75), C|D below (handle 150,225).
        int[] top = screen(handleAt(a, 150, 75)), bottom = screen(handleAt(a, 150, 225));

        touch(a, MotionEvent.ACTION_DOWN, top[0], top[1]);
        // A 10 px move does not yet move the top edge.
        touch(a, MotionEvent.ACTION_MOVE, top[0] + 10, top[1]);
        // Up to 20 px past the lower row's corner the edge stays put.
        assertEquals(150, f.get(0).getRectFull().right);
        // At 30 px the top edge is free and moves to 180, and both neighbours follow.
        touch(a, MotionEvent.ACTION_MOVE, top[0] + 30, top[1]);
        touch(a, MotionEvent.ACTION_UP, top[0] + 30, top[1]);
        assertEquals(180, f.get(0).getRectFull().right);
        assertEquals(180, f.get(1).getRectFull().left);

        touch(a, MotionEvent.ACTION_DOWN, bottom[0], bottom[1]);
        // The lower edge moves only 20 px from 150, but it lands on the upper row's edge at 180.
        touch(a, MotionEvent.ACTION_MOVE, bottom[0] + 20, bottom[1]);
        // Within 20 px of the upper row's edge it snaps onto it.
        assertEquals(180, f.get(2).getRectFull().right);
        assertEquals(180, f.get(3).getRectFull().left);

        // Aimed at 150 − 110 = 40, the edge stops so that frame 2 is 50 wide.
        touch(a, MotionEvent.ACTION_MOVE, bottom[0] - 110, bottom[1]);
        assertEquals(50, f.get(2).getRectFull().width());
        touch(a, MotionEvent.ACTION_MOVE, bottom[0] - 140, bottom[1]);
        touch(a, MotionEvent.ACTION_UP, bottom[0] - 140, bottom[1]);
        assertEquals(50, f.get(2).getRectFull().width());
        // Dragged further, it stays at 50; the drawn rect sits inside the full rect (0..46 wide,
        // from 154 rather than 150).
        assertEquals(new Rect(0, 154, 46, 300), f.get(2).getRect());
    }

    // ---- helpers ----

    private static void idle() {
        // Runs everything queued on the main looper so posted UI work is done before the next step
        // reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap pixels() {
        // A new 4x4 bitmap on each call, so no two frames or filters share pixel storage.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        int[] p = new int[16];
        Arrays.fill(p, PHOTO);
        b.setPixels(p, 0, 4, 0, 0, 4, 4);
        return b;
    }

    /** Real pixels in place of the decoded photo, through the frame's own setter. */
    private static void givePixels(FrameView frame) {
        // Two separate bitmaps are given, for the original and the current one.
        frame.setBitmaps(pixels(), pixels());
    }

    private static int nameColor(RecyclerView list, int position) {
        // The name label's text colour is what shows the highlighted entry.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvEffectName)).getCurrentTextColor();
    }

    private static MainActivity open(String... bounds) throws Exception {
        StringBuilder frames = new StringBuilder();
        for (String b : bounds) {
            // Each frame gets the same background colour plus the given bounds string.
            frames.append(frames.length() == 0 ? "" : ",").append("{\"FFrameKey_BGColor\": \"#DDDDDD\", \"FFrameKey_Bounds\": \"").append(b).append("\"}");
        }
        // (?s) lets .* span line breaks, so everything from the frames key to the end of the
        // template is replaced with the new array and a closing brace. This requires the frames
        // list to be the template's last key. The margin is set to 0 only if the text matches
        // exactly.
        String json = Fixtures.template(1).replaceAll("(?s)\"FFrameContainerKey_FFrames\".*", "\"FFrameContainerKey_FFrames\": [" + frames + "]}")
                .replace("\"FFrameContainerKey_InnerMargin\": 4", "\"FFrameContainerKey_InnerMargin\": 0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("kFrameData", json);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static void pickAction(MainActivity a, int tab, String action) {
        View tabView = a.findViewById(tab);
        tabView.performClick();
        // The action button is found by tag inside the tab view just clicked.
        tabView.findViewWithTag(action).performClick();
        idle();
    }

    private static FrameView last(MainActivity a) {
        // The most recently added or merged frame sits at the end of the list.
        return a.collage.frames.get(a.collage.frames.size() - 1);
    }

    private static String tags(ArrayList<FrameView> frames) {
        StringBuilder s = new StringBuilder();
        for (FrameView f : frames) s.append(s.length() == 0 ? "" : ",").append(f.getTag() == null ? "-" : f.getTag());
        return s.toString();
    }

    /** Top-left of the view on screen. */
    private static int[] screen(View v) {
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        return l;
    }

    private static Rect visible(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    /** A touch with raw screen coordinates, dispatched to the gesture view as the window would. */
    private static void touch(MainActivity a, int action, float x, float y) {
        // The event is built at screen coordinates, then shifted by the gesture view's screen
        // position so its local coordinates match what the window would deliver.
        View gesture = a.findViewById(R.id.gesture);
        int[] l = screen(gesture);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        e.offsetLocation(-l[0], -l[1]);
        gesture.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(MainActivity a, FrameView frame) {
        int[] l = screen(frame);
        // The tap lands 10 px inside the frame's top-left. The assertion stops a test early if the
        // tap selected nothing or another frame.
        touch(a, MotionEvent.ACTION_DOWN, l[0] + 10, l[1] + 10);
        touch(a, MotionEvent.ACTION_UP, l[0] + 10, l[1] + 10);
        idle();
        assertSame(frame, a.collage.selectedFrame);
    }

    private static View popupButton(int id) {
        // The frame's tool buttons are read from the most recently shown popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A finger drag along the seek bar, from its left end to x. */
    private static void drag(SeekBar bar, float x) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // DOWN at the bar's left end, MOVEs to halfway and to x, then UP at x, with event times 1
        // ms apart.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {0, x / 2, x, x};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static void click(LayoutColorEdit edit, GridView grid, int position) {
        // The item is clicked with the view the editor itself produces for that position, using
        // the position as the id too.
        grid.performItemClick(edit.getGridChildView(position, grid), position, position);
        idle();
    }

    /** A drag event at window coordinates, delivered through the window's view tree. */
    private static void drag(MainActivity a, int action, float x, float y, boolean result) {
        // The result flag is read only on DRAG_ENDED, where it tells whether the drop was
        // accepted.
        DragEvent e = DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setResult(result).build();
        // Sending the event through the decor view lets it reach whichever listener sits under the
        // coordinates.
        a.getWindow().getDecorView().dispatchDragEvent(e);
        idle();
    }

    /** A whole drag of the add button ending in a drop at x, y. */
    private static void dragTo(MainActivity a, float x, float y, boolean result) {
        // STARTED and ENDED carry no position; only LOCATION and DROP aim at x, y.
        drag(a, DragEvent.ACTION_DRAG_STARTED, 0, 0, false);
        drag(a, DragEvent.ACTION_DRAG_LOCATION, x, y, false);
        drag(a, DragEvent.ACTION_DROP, x, y, false);
        drag(a, DragEvent.ACTION_DRAG_ENDED, 0, 0, result);
    }

    private static VertexHandle handle(MainActivity a, VertexHandle.HandlePosition type) {
        return find(a, type, null);
    }

    private static VertexHandle handleAt(MainActivity a, int x, int y) {
        return find(a, null, new Point(x, y));
    }

    private static VertexHandle find(MainActivity a, VertexHandle.HandlePosition type, Point p) {
        // Only the direct children of the collage's first child are scanned. The first handle that
        // matches the type or the position wins, and AssertionError is thrown if none does.
        ViewGroup content = (ViewGroup) a.collage.getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof VertexHandle && (((VertexHandle) v).type == type || ((VertexHandle) v).position.equals(p))) {
                return (VertexHandle) v;
            }
        }
        throw new AssertionError("no handle");
    }

    /** Press a handle, move it by dx, dy on screen and let go. */
    private static void press(MainActivity a, int[] at, int dx, int dy) {
        // DOWN, one MOVE by dx, dy and UP, then idle, so the drag completes as a single gesture.
        touch(a, MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(a, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
        touch(a, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
        idle();
    }
}
