package vn.oblatro.fframeandroid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellevio.util.ads.PremiumGate;
import com.framecollage.photoeditor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import vn.oblatro.fframeandroid.layout.FrameContainer;
import vn.oblatro.fframeandroid.layout.FramePopupMenu;
import vn.oblatro.fframeandroid.layout.FrameView;
import vn.oblatro.fframeandroid.layout.LayoutColorEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test builds a fresh activity, but MainActivity.history is a static field that the tests
 * read directly after opening the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    /**
     * The text colour the tests expect on undo or redo when there is no step in that direction;
     * black means a step is available.
     */
    private static final int GREY = Color.parseColor("#BDBDBD");

    @Test
    public void job5_openCollage_buildsFramesFromTemplateAndLoadsEachPhoto() throws Exception {
        // Two photos with the two-photo template, so the collage must build exactly two frames.
        MainActivity activity = Fixtures.openEditor(2);

        assertEquals(2, activity.collage.frames.size());
        for (FrameView frame : activity.collage.frames) {
            assertNotNull(frame.getBitmap());
        }
        // The collage is expected to be the first child of mainLayout, not wrapped in another
        // view.
        assertEquals(activity.collage, activity.mainLayout.getChildAt(0));
    }

    @Test
    public void job6_selectFrame_tapShowsBorderAndPopupWithPhotoActionsTapOutsideDeselects() throws Exception {
        // The second frame gets no photo.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(Fixtures.photo("p.png", 120, 90, 0x336699), null));
        // The same intent that Fixtures.openEditor builds, except that the path list has a null
        // entry, so frame 1 is built but never gets a bitmap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("kFrameData", Fixtures.template(2)).putStringArrayListExtra("kFrameListPath", paths);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        FrameView photo = activity.collage.frames.get(0);
        FrameView empty = activity.collage.frames.get(1);
        // Only the first frame is awaited, because the empty frame would never get a bitmap and
        // would use up the whole wait.
        Fixtures.awaitPhoto(photo);

        tap(activity, photo);
        // The popup is read from the application shadow right after the tap; it is the menu the
        // tap opened.
        PopupWindow popup = popup();
        FramePopupMenu menu = (FramePopupMenu) popup.getContentView();
        assertSame(photo, activity.collage.selectedFrame);
        assertTrue(bordered(photo));
        assertTrue(popup.isShowing());
        int[] at = new int[2];
        photo.getLocationOnScreen(at);
        // The menu's root view holds the window layout params, so params.y is where the popup
        // window was placed on screen.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) menu.getRootView().getLayoutParams();
        // The menu sits directly above the tapped frame: its y is the frame's top on screen minus
        // the menu height. For example, a frame top of 300 and a menu height of 48 give y = 252.
        assertEquals(at[1] - activity.getResources().getDimensionPixelSize(R.dimen.frame_action_menu_height), params.y);
        assertTrue(menu.findViewById(R.id.btnFrameDeletePhoto).isEnabled());
        assertTrue(menu.findViewById(R.id.btnFrameFilter).isEnabled());
        assertTrue(menu.findViewById(R.id.btnFrameRotate).isEnabled());

        // Tapping another frame moves the selection without closing the popup, so the same menu
        // object is checked again.
        tap(activity, empty);
        assertSame(empty, activity.collage.selectedFrame);
        assertFalse(bordered(photo));
        assertTrue(bordered(empty));
        // For a frame with no photo, the photo-only actions are disabled while fill colour and
        // change photo stay enabled.
        assertFalse(menu.findViewById(R.id.btnFrameDeletePhoto).isEnabled());
        assertFalse(menu.findViewById(R.id.btnFrameFilter).isEnabled());
        assertFalse(menu.findViewById(R.id.btnFrameRotate).isEnabled());
        assertTrue(menu.findViewById(R.id.btnFrameFillColor).isEnabled());
        assertTrue(menu.findViewById(R.id.btnFrameChangePhoto).isEnabled());

        // Twenty pixels left of the collage's left edge lies outside every frame, so this tap hits
        // no frame.
        int[] collageAt = new int[2];
        activity.collage.getLocationOnScreen(collageAt);
        tap(activity, collageAt[0] - 20, collageAt[1] + 20);
        // A tap on no frame clears the selection, drops the border and dismisses the popup
        // together.
        assertNull(activity.collage.selectedFrame);
        assertFalse(bordered(empty));
        assertFalse(popup.isShowing());
    }

    @Test
    public void job11_deletePhoto_popupDeleteClearsTheFramesPhotoOnly() throws Exception {
        MainActivity activity = Fixtures.openEditor(2);
        FrameView frame = activity.collage.frames.get(0);
        // Selecting the frame is the only way to reach the delete button, which lives in the
        // popup.
        tap(activity, frame);
        FramePopupMenu menu = (FramePopupMenu) popup().getContentView();

        menu.findViewById(R.id.btnFrameDeletePhoto).performClick();

        // Delete must clear the bitmap in three places: the frame, the ImageView's drawable and
        // the JSON, which loses its FFrameKey_Image entry.
        assertNull(frame.getBitmap());
        assertNull(((BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable()).getBitmap());
        assertFalse(frame.toJson().has("FFrameKey_Image"));
        // The menu refreshes at once, so delete turns disabled for the now-empty frame.
        assertFalse(menu.findViewById(R.id.btnFrameDeletePhoto).isEnabled());
        // Only the selected frame is cleared; frame 1 keeps its photo.
        assertNotNull(activity.collage.frames.get(1).getBitmap());
    }

    @Test
    public void job19_undoRedo_stepsThroughTheToolsSnapshots() throws Exception {
        MainActivity activity = Fixtures.openEditor(2);
        // Opening the colour tool is the step that makes undo and redo visible.
        AdapterView<?> grid = openBorderColor(activity);
        TextView undo = activity.findViewById(R.id.tvUndo);
        TextView redo = activity.findViewById(R.id.tvRedo);
        assertEquals(View.VISIBLE, undo.getVisibility());

        // Each pick returns the colour the tool reports, so the assertions compare against the
        // real preset values rather than fixed numbers.
        int first = pick(grid, 0);
        int second = pick(grid, 1);
        assertEquals(second, activity.collage.getBorderColor());

        // History is now original, first, second; one undo lands on first, where a step exists in
        // both directions, so both labels are black.
        undo.performClick();
        assertEquals(first, activity.collage.getBorderColor());
        assertEquals(Color.BLACK, undo.getCurrentTextColor());
        assertEquals(Color.BLACK, redo.getCurrentTextColor());
        // Undo restores a snapshot of the collage, but the frame count must survive it.
        assertEquals(2, activity.collage.frames.size());

        // Redo returns to the last snapshot; with nothing after it, redo greys out.
        redo.performClick();
        assertEquals(second, activity.collage.getBorderColor());
        assertEquals(GREY, redo.getCurrentTextColor());
    }

    @Test
    public void undoRedoHistory_trimsRedoBranchAfterUndoAndGreysTheEnds() throws Exception {
        MainActivity activity = Fixtures.openEditor(2);
        AdapterView<?> grid = openBorderColor(activity);
        TextView undo = activity.findViewById(R.id.tvUndo);
        TextView redo = activity.findViewById(R.id.tvRedo);
        // The border colour before any pick; it is the single snapshot history starts with.
        int original = activity.collage.getBorderColor();
        assertEquals(1, MainActivity.history.size());
        assertEquals(GREY, undo.getCurrentTextColor());
        assertEquals(GREY, redo.getCurrentTextColor());

        // At both ends of a one-entry history, undo and redo must do nothing and leave the colour
        // unchanged.
        undo.performClick();
        redo.performClick();
        assertEquals(original, activity.collage.getBorderColor());
        assertEquals(GREY, undo.getCurrentTextColor());

        // Two picks make three snapshots, with the position on the last one.
        pick(grid, 0);
        pick(grid, 1);
        assertEquals(Color.BLACK, undo.getCurrentTextColor());
        assertEquals(GREY, redo.getCurrentTextColor());
        // Undo is clicked three times: twice to reach the original and once more at the start,
        // where it must be a no-op.
        undo.performClick();
        undo.performClick();
        undo.performClick();
        assertEquals(original, activity.collage.getBorderColor());
        assertEquals(GREY, undo.getCurrentTextColor());

        // Picking after undoing back to the start drops the two redo snapshots. History becomes
        // original plus third, which is 2 entries, not 4.
        int third = pick(grid, 2);
        assertEquals(2, MainActivity.history.size());
        assertEquals(GREY, redo.getCurrentTextColor());
        // Redo is already at the end after the trim, so the colour stays third.
        redo.performClick();
        assertEquals(third, activity.collage.getBorderColor());
    }

    @Test
    public void job20_back_closesTheOpenPanelThenLeaves() throws Exception {
        MainActivity activity = Fixtures.openEditor(2);
        openBorderColor(activity);
        View panel = activity.findViewById(R.id.editLayout);
        View tab = activity.findViewById(R.id.tabBorder);
        // openBorderColor leaves the colour panel open, which is the state the first back press
        // must undo.
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The first back closes the panel instead of leaving the editor.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        // The tab label goes back to its plain title and the tab and effect rows show again.
        assertEquals("BORDER", ((TextView) tab.findViewWithTag("textview")).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effectLayout).getVisibility());
        assertFalse(activity.isFinishing());

        // A second way in: the frame popup's fill colour also opens the panel, and it hides
        // actionLayout while open.
        tap(activity, activity.collage.frames.get(0));
        FramePopupMenu menu = (FramePopupMenu) popup().getContentView();
        menu.findViewById(R.id.btnFrameFillColor).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.actionLayout).getVisibility());
        // Back again only closes the panel, this time bringing actionLayout back.
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionLayout).getVisibility());
        assertFalse(activity.isFinishing());

        // With no panel open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job21_save_writesCollageAndResultScreenSavesOnceSharesRatesAndLeaves() throws Exception {
        // MediaStore inserts from the result screen land in MediaStoreProvider, whose insert
        // always answers SHARED.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity editor = Fixtures.openEditor(2);
        PremiumGate.fetchRemoteConfig(editor); // the launcher's start-up: show_banner is true in the defaults
        // Runs whatever the config fetch posted before the save screen decides whether to show its
        // ad.
        idle();
        // Save renders the collage to a file in the app's files folder and starts the result
        // screen with that file's name.
        editor.findViewById(R.id.imgSaveImage).performClick();

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveImageActivity.class.getName(), started.getComponent().getClassName());
        // The "image" extra is a file name relative to getFilesDir, and the file must be
        // non-empty.
        assertTrue(new File(editor.getFilesDir(), started.getStringExtra("image")).length() > 0);

        // The result screen is built from the exact intent the editor started.
        SaveImageActivity result = Robolectric.buildActivity(SaveImageActivity.class, started).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.img)).getDrawable()).getBitmap();
        // The picture shown is the collage at its full width, not a scaled preview.
        assertEquals(editor.collage.getSizeWidth(), shown.getWidth());
        // With show_banner on, one ad view is added to adContainer.
        assertEquals(1, ((FrameLayout) result.findViewById(R.id.adContainer)).getChildCount());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The pictures folder may not exist before the first save, so the count starts at 0 in
        // that case.
        int before = pictures.exists() ? pictures.list().length : 0;
        result.findViewById(R.id.tvSave).performClick();
        result.findViewById(R.id.tvSave).performClick();
        // Two clicks on save write only one new file into the pictures folder.
        assertEquals(before + 1, pictures.list().length);
        // Both clicks still give feedback: one toast each.
        assertEquals(2, ShadowToast.shownToastCount());

        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        // Captures whatever the share step writes to the SHARED URI, so the test can check that
        // image bytes were really written.
        shadowOf(result.getContentResolver()).registerOutputStream(MediaStoreProvider.SHARED, shared);
        result.findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        // Share starts a chooser; the real ACTION_SEND intent is wrapped inside its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream handed to other apps is the media store URI that insert returned.
        assertEquals(MediaStoreProvider.SHARED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shared.size() > 0);

        result.findViewById(R.id.tvRate).performClick();
        // Rate opens the store details page for this package.
        assertTrue(shadowOf(result).getNextStartedActivity().getDataString().endsWith("details?id=" + result.getPackageName()));

        result.onBackPressed();
        assertTrue(result.isFinishing());

        // A picture that could not be read is not shared, and the screen stays.
        SaveImageActivity unread = Robolectric.buildActivity(SaveImageActivity.class,
                new Intent(editor, SaveImageActivity.class).putExtra("image", "missing.jpg")).setup().get();
        // With a file name that does not exist in the files folder, share must start nothing and
        // keep the screen open.
        unread.findViewById(R.id.tvShare).performClick();
        assertNull(shadowOf(unread).getNextStartedActivity());
        assertFalse(unread.isFinishing());
    }

    @Test
    public void job23_collageJson_roundTripsAndScalesTemplatePreview() throws Exception {
        // The pattern path and filter name are set straight on the collage and frame, with no UI
        // steps.
        MainActivity activity = Fixtures.openEditor(2);
        // A pattern border and a filtered photo are part of what a snapshot must carry.
        activity.collage.setPathDrawable("images/pattern_1.png");
        activity.collage.frames.get(0).setFilterName("Starlit");
        JSONObject saved = activity.collage.toJson();

        // Passing false rebuilds the collage at its saved size, so its JSON must match the source
        // exactly, string for string.
        FrameContainer copy = new FrameContainer(activity).initFromJson(saved, false);
        // The new container is attached to no window, so it is measured and laid out by hand
        // before its JSON is read.
        layout(copy);
        assertEquals(saved.toString(), copy.toJson().toString());

        // Passing true builds a scaled template preview from the same JSON.
        FrameContainer preview = new FrameContainer(activity).initFromJson(saved, true);
        layout(preview);
        JSONObject scaled = preview.toJson();
        // The scaled preview is 162 by 162, with margins of 2 inside and 5 outside.
        assertEquals("{162, 162}", scaled.getString("FFrameContainerKey_Size"));
        assertEquals(2, scaled.getInt("FFrameContainerKey_InnerMargin"));
        assertEquals(5, scaled.getInt("FFrameContainerKey_OuterMargin"));
        JSONArray frames = scaled.getJSONArray("FFrameContainerKey_FFrames");
        // The frames split the width: the first spans x 0 to 78 and the second starts at 83, a 5
        // px gap. 78 + 5 + 79 = 162.
        assertEquals("{{0, 0}, {78, 162}}", frames.getJSONObject(0).getString("FFrameKey_Bounds"));
        assertEquals("{{83, 0}, {79, 162}}", frames.getJSONObject(1).getString("FFrameKey_Bounds"));
        // In PREVIEW mode the test reads the frame's bitmap at once, with no looper run or wait,
        // so the photo must be set by the time setPaths returns.
        preview.setPaths(activity.getIntent().getStringArrayListExtra("kFrameListPath"), FrameView.DisplayMode.PREVIEW);
        ImageView photo = (ImageView) preview.frames.get(1).getChildAt(0);
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    /** The media store that share inserts the collage into. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The single URI this provider hands out for every insert; the share test registers an
         * output stream on it.
         */
        static final Uri SHARED = Uri.parse("content://media/external/images/media/1");

        /**
         * Robolectric builds the provider on setup; returning true marks it ready.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets the same URI, whatever the values, so the share test always knows
            // where the bytes go.
            return SHARED;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row updated for any update.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever stored, so no delete removes a row.
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No query results are kept; a query returns null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG type.
            return "image/jpeg";
        }
    }

    private static void layout(View view) {
        // UNSPECIFIED with size 0 lets the view pick its own size, which for a collage comes from
        // its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Lays the view out at its own measured size, placed at 0, 0.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Opens the border tab and its colour tool as a user would; returns the preset colour grid. */
    private static AdapterView<?> openBorderColor(MainActivity activity) {
        View tab = activity.findViewById(R.id.tabBorder);
        tab.performClick();
        // The colour action is found by tag inside the border tab, so it only exists once the tab
        // has been opened.
        tab.findViewWithTag("action_color").performClick();
        idle();
        // The colour tool is expected to be the first child of editLayout.
        LayoutColorEdit edit = (LayoutColorEdit) ((FrameLayout) activity.findViewById(R.id.editLayout)).getChildAt(0);
        return edit.presetGrid;
    }

    private static int pick(AdapterView<?> grid, int position) {
        // The item view, position and id are all given as the same index, as the grid's click
        // listener receives them.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        // The chosen colour is read from LayoutColorEdit's static getter, after idle has run the
        // click's posted work.
        return LayoutColorEdit.getColor();
    }

    private static void tap(MainActivity activity, View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // Aims 10 px inside the view's top-left corner, so the view must be more than 10 px in
        // each direction to be hit.
        tap(activity, at[0] + 10, at[1] + 10);
    }

    private static void tap(MainActivity activity, float x, float y) {
        View gesture = activity.findViewById(R.id.gesture);
        // The down and the up share one timestamp, so the gesture sees an instant tap rather than
        // a press.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Coordinates are screen positions, the same space getLocationOnScreen returns, and
            // events go to the gesture view that covers the collage.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            gesture.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idles afterwards so selection changes and popups posted by the gesture are in place
        // before the caller asserts.
        idle();
    }

    /** True when drawing the frame strokes its outline (the selection border). */
    private static boolean bordered(FrameView frame) {
        boolean[] stroked = {false};
        // Overriding drawPath records calls instead of drawing, so only paths count; the 8 by 8
        // bitmap only gives the canvas a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                // OR-ing keeps the flag true once any path has been stroked, even if filled paths
                // come after it.
                stroked[0] |= paint.getStyle() == Paint.Style.STROKE;
            }
        };
        frame.draw(canvas);
        return stroked[0];
    }

    /**
     * Returns the most recent popup shown anywhere in the application, which after a frame tap is
     * the frame menu.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Runs every task already queued on the main looper, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
