package vn.oblatro.fframeandroid;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.framecollage.photoeditor.R;
import com.google.firebase.FirebaseApp;

import de.greenrobot.event.EventBus;
import vn.oblatro.fframeandroid.View.MenuDialog;
import vn.oblatro.fframeandroid.layout.FrameView;
import vn.oblatro.fframeandroid.pickimage.album.AlbumLoader;
import vn.oblatro.fframeandroid.pickimage.album.PickerConfig;
import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test order is not fixed, so every shared static is reset in setUp and tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {

    /**
     * Column order for the rows in images and videos: id, bucket id, bucket name, path, date
     * modified, orientation.
     */
    private static final List<String> COLUMNS = Arrays.asList("_id", "bucket_id", "bucket_display_name", "_data", "date_modified", "orientation");
    /**
     * Shared with the provider, which reads them on each query; cleared before every test.
     */
    static final List<Object[]> images = new ArrayList<>();
    static final List<Object[]> videos = new ArrayList<>();
    /**
     * Every controller that launch builds, so tearDown can shut each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The host's media store: the rows the test put in images and videos, over the asked projection. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns follow the asked projection, not COLUMNS, so the loader can ask
            // for any subset in any order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI whose path holds /video/ is served from the video rows; every other URI gets
            // the image rows.
            for (Object[] row : uri.getPath().contains("/video/") ? videos : images) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each projected column must be one of COLUMNS; an unknown name gives -1 and
                    // the lookup throws.
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only query carries data; the other operations store nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh bus: pickers that other tests left started would answer the picker's events too.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // selectedImages is static on PickerActivity, so picks from another test would still count
        // here.
        PickerActivity.selectedImages.clear();
        images.clear();
        videos.clear();
        // Registering the provider for the MediaStore authority routes every media query to the
        // test rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy are run in order so that no activity from this test stays
        // started into the next one.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Cleared again so a selection made here is gone before any other test class runs.
        PickerActivity.selectedImages.clear();
    }

    /** Adds a media store row (id, bucket id and name, path, date modified) and returns the path. */
    private static String row(List<Object[]> rows, int bucket, String bucketName, String path, long date) {
        // The id is one past the current row count, so ids run 1, 2, 3 in order of insertion;
        // orientation is always 0.
        rows.add(new Object[]{rows.size() + 1, bucket, bucketName, path, date, 0});
        return path;
    }

    /** A real photo file, in the app's files folder or copied into dir. */
    private static String photo(String dir, String name, int width, int height) throws Exception {
        // The file is first written to the files folder, and only then copied when a folder is
        // given.
        String written = Fixtures.photo(name, width, height, 0x884422);
        // With no folder the file stays in the app's files folder.
        if (dir == null) return written;
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        // Creates the target folders first; REPLACE_EXISTING lets a test rerun over a copy already
        // there.
        Files.copy(new File(written).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    /** Trips (t1 newest, a GIF, t2), Camera (c1), Screens (s1) and a camera video. */
    private static String[] fillStore() throws Exception {
        // Dates give the newest-first order: t1 at 500, then the video at 450, c1 at 400, the GIF
        // at 300, t2 at 200 and s1 at 100.
        String t1 = row(images, 2, "Trips", photo(null, "t1.png", 200, 50), 500);
        // c1 is copied into the loader's camera folder, which makes its bucket a camera album.
        String c1 = row(images, 1, "Camera", photo(AlbumLoader.cameraPath, "c1.png", 120, 90), 400);
        // The GIF is kept out of the counts the picker shows, so Trips shows 2 photos, not 3.
        row(images, 2, "Trips", photo(null, "anim.gif", 30, 30), 300);
        String t2 = row(images, 2, "Trips", photo(null, "t2.png", 90, 120), 200);
        String s1 = row(images, 3, "Screens", photo(null, "s1.png", 60, 60), 100);
        // The video path is never written to disk; the row alone is enough.
        row(videos, 1, "Camera", AlbumLoader.cameraPath + "v1.mp4", 450);
        return new String[]{t1, c1, t2, s1};
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, each sleeping 10 ms of real time and then moving the looper clock on
        // 20 ms, so both background threads and delayed posts get to run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition never came true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start and resume; the controller is kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Runs work the activity posted during start-up, so the caller sees a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private PickerActivity launchPicker(Intent intent) {
        // Granting storage up front skips the permission request, so albums start loading at once;
        // job28 launches without it to test the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch(PickerActivity.class, intent);
    }

    /**
     * The launcher intent, main action with the launcher category, aimed straight at
     * PickerActivity.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), PickerActivity.class);
    }

    /** The grid the picker shows now: albums or an album's images. */
    private static RecyclerView grid(Activity picker) {
        // The first child of pickerContent is swapped as the picker moves between screens: the
        // album grid, an album's image grid, or the preview pager.
        return (RecyclerView) ((ViewGroup) picker.findViewById(R.id.pickerContent)).getChildAt(0);
    }

    private static List<String> shownAlbums(Activity picker) {
        List<String> shown = new ArrayList<>();
        RecyclerView grid = grid(picker);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // Each entry is "name count", for example "Trips 2".
            shown.add(((TextView) item.findViewById(R.id.album_name)).getText() + " "
                    + ((TextView) item.findViewById(R.id.album_count)).getText());
        }
        return shown;
    }

    private static void openAlbum(PickerActivity picker, int position) throws InterruptedException {
        // Waits until the album cell at that position has been laid out, since the grid fills in
        // after loading.
        await(() -> grid(picker).getChildCount() > position);
        grid(picker).getChildAt(position).performClick();
        // The album is open once the first cell in the grid is an image cell, with id
        // image_layout, rather than an album cell.
        await(() -> grid(picker).getChildAt(0) != null && grid(picker).getChildAt(0).getId() == R.id.image_layout);
    }

    private static void tap(Activity picker, int position) {
        grid(picker).getChildAt(position).performClick();
        // Idles so the selection change and the cell's new background are in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job1_start_launcherOpensPickerAfterStartUpWork() throws Exception {
        // Runs the app's start-up as a launcher launch would.
        PickerActivity picker = launchPicker(launcherIntent());

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // Firebase must already be set up on the application before the picker shows.
        assertEquals(RuntimeEnvironment.getApplication(), FirebaseApp.getApplicationContext());
        assertNotNull(grid(picker));
        // With the installed version up to date, no upgrade dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // Remote prod_version is 1: an installed versionCode 0 is older.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        // A second launch after lowering versionCode; the start-up check now finds the app older
        // than the remote version.
        launchPicker(launcherIntent());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        // The cancel button only closes the dialog; the test does not check what else it does.
        upgrade.findViewById(R.id.btnUpgradeCancel).performClick();
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void job2_pickPhotos_albumsSelectPreviewConfirmOpensEditor() throws Exception {
        // paths holds t1, c1, t2 and s1, in that order.
        String[] paths = fillStore();
        PickerActivity picker = launchPicker(launcherIntent());
        // Four albums: Camera, the all-photos album and the two other buckets. The "No path" row
        // is only added in a later test.
        await(() -> grid(picker).getChildCount() == 4);
        // Camera comes first and All photos second. Counts leave out the video and the GIF, so All
        // photos has 4: t1, c1, t2 and s1.
        assertEquals(Arrays.asList("Camera 1", "All photos 4", "Trips 2", "Screens 1"), shownAlbums(picker));
        // Album cell 0, Camera, must show its photo decoded into the view.
        assertShowsPhoto(grid(picker).getChildAt(0).findViewById(R.id.album_thumbnail));

        // Position 2 is Trips, whose images are t1 then t2, newest first.
        openAlbum(picker, 2);
        assertShowsPhoto(grid(picker).getChildAt(0).findViewById(R.id.image_thumbnail));
        // The square cell's photo fills it.
        assertEquals(grid(picker).getChildAt(0).getWidth(), grid(picker).getChildAt(0).findViewById(R.id.image_thumbnail).getHeight());
        // Tapping an image cell toggles it in the static selection and tints the cell with
        // checkedColor.
        tap(picker, 0);
        assertEquals(Arrays.asList(paths[0]), selectedPaths());
        assertEquals(picker.config.checkedColor, ((ColorDrawable) grid(picker).getChildAt(0).getBackground()).getColor());
        // A second tap on the same cell removes it again.
        tap(picker, 0);
        assertTrue(selectedPaths().isEmpty());
        // Tapping t2 and then t1 keeps the order of the taps, so the list is t2, t1.
        tap(picker, 1);
        tap(picker, 0);
        assertEquals(Arrays.asList(paths[2], paths[0]), selectedPaths());

        // The long press is consumed, so lifting the finger is no tap on the photo.
        assertTrue(grid(picker).getChildAt(1).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        // The long press swaps the pager into pickerContent's first slot.
        ViewPager preview = (ViewPager) ((ViewGroup) picker.findViewById(R.id.pickerContent)).getChildAt(0);
        assertEquals(2, preview.getAdapter().getCount());
        // The pager has two pages and opens on page 1, the position of the long-pressed cell.
        assertEquals(1, preview.getCurrentItem());
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirm starts MainActivity with the selected paths.
        shadowOf(picker).clickMenuItem(R.id.pickerConfirm);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        // Paths go to the editor in the order they were picked, not in album order.
        assertEquals(Arrays.asList(paths[2], paths[0]), editor.getStringArrayListExtra("kFrameListPath"));
        // Uses launch so the editor is destroyed in tearDown, unlike the editor that Fixtures
        // opens.
        MainActivity main = launch(MainActivity.class, editor);
        assertEquals(2, main.collage.frames.size());
        // Frame i gets the i-th picked path.
        for (int i = 0; i < 2; i++) {
            assertEquals(editor.getStringArrayListExtra("kFrameListPath").get(i), main.collage.frames.get(i).getImagePath());
        }
    }

    /** Waits for Glide to show the photo that it decoded from the file, cropped to the view. */
    private static void assertShowsPhoto(ImageView view) throws InterruptedException {
        // The thumbnail shows a bitmap drawable only once the photo has been decoded; before that
        // the view holds no bitmap.
        await(() -> view.getDrawable() instanceof BitmapDrawable);
        // The bitmap is as wide as the view, so the photo was scaled to the cell and not shown at
        // its file size.
        assertEquals(view.getWidth(), ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    private static List<String> selectedPaths() {
        List<String> paths = new ArrayList<>();
        // Reads the paths off the static selection, in the order items were added.
        for (MediaItem item : PickerActivity.selectedImages) paths.add(item.path);
        return paths;
    }

    @Test
    public void job3_replacePhoto_changePhotoPicksOneImageIntoSelectedFrame() throws Exception {
        // The store is filled so the picker opened from the editor has albums to show.
        String[] paths = fillStore();
        MainActivity main = Fixtures.openEditor(2);
        FrameView frame = main.collage.frames.get(1);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        // Down and then up at the centre of frame 1 select it through the editor's gesture view.
        touch(main, MotionEvent.ACTION_DOWN, at[0] + frame.getWidth() / 2f, at[1] + frame.getHeight() / 2f);
        touch(main, MotionEvent.ACTION_UP, at[0] + frame.getWidth() / 2f, at[1] + frame.getHeight() / 2f);
        assertEquals(frame, main.collage.selectedFrame);

        // The frame menu is the latest popup; its change-photo button asks for a single image.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnFrameChangePhoto).performClick();
        // The editor starts the picker for a result, so the request and its code are kept for the
        // result delivered later.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The "key" extra with value sigleImage is what the picker receives for this request.
        assertEquals("sigleImage", request.intent.getStringExtra("key"));

        // Launches the picker from the editor's own request intent, so it runs in single-image
        // mode.
        PickerActivity picker = launchPicker(request.intent);
        // Position 2 is again Trips; its first image is t1.
        openAlbum(picker, 2);
        tap(picker, 0);
        // In single-image mode one tap ends the picker with a result, with no confirm step.
        assertTrue(picker.isFinishing());
        // The result carries the picked path in its imagePath extra.
        assertEquals(paths[0], shadowOf(picker).getResultIntent().getStringExtra("imagePath"));

        // Hands the picker's result code and intent back to the editor as onActivityResult would
        // get them.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The new photo is decoded off the main thread, so the test waits for it before checking.
        Fixtures.awaitPhoto(frame);
        assertEquals(paths[0], frame.getImagePath());
        // The frame now holds t1, a 200 by 50 photo, and its bitmap has the height the editor
        // gives it for this frame, 225.
        assertEquals(225, frame.getBitmap().getHeight());
    }

    private static void touch(MainActivity main, int action, float x, float y) {
        // Down time and event time are both now, so every call is a separate single event.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // Events go to the gesture view, which maps screen points to frames.
        main.findViewById(R.id.gesture).dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job4_appMenu_eachEntryStartsItsIntent() throws Exception {
        // The overflow menu item opens MenuDialog with a list of entries.
        PickerActivity picker = launchPicker(launcherIntent());
        shadowOf(picker).clickMenuItem(R.id.pickerMenu);
        // The dialog is the latest one shown, cast to MenuDialog.
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.lvMenu);
        // The store page link for this package, which both rate and share use.
        String store = "https://play.google.com/store/apps/details?id=" + picker.getPackageName();

        // Entry 1 opens the store page.
        assertEquals(store, clickEntry(list, 1).getDataString());
        Intent share = clickEntry(list, 2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        // Entries 3 and 4 open fixed web pages.
        assertEquals("https://www.example.com/fanpage", clickEntry(list, 3).getDataString());
        assertEquals("https://www.example.com/how-to-use", clickEntry(list, 4).getDataString());
        // Entries 2 and 5 start choosers; the real intent is inside EXTRA_INTENT, and for entry 5
        // it is a mailto address.
        Intent email = clickEntry(list, 5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@example.com", email.getDataString());
        // The link entries leave the dialog open.
        assertTrue(menu.isShowing());
        // Entry 0 closes the dialog and starts nothing that is checked.
        clickEntry(list, 0);
        assertFalse(menu.isShowing());
    }

    private static Intent clickEntry(ListView list, int position) {
        // Position and id are both the index, as the list's item listener receives them.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the activity that the click started, or null if none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void albumLoader_orderSkipsAndVideosOnlyWhenAskedAndReloadKeepsSelection() throws Exception {
        String[] paths = fillStore();
        // A row with a null path is placed second among the images; the loader must skip it, and
        // its bucket must not become an album.
        images.add(1, new Object[]{99, 4, "No path", null, 450, 0});
        // A video in its own bucket, with the oldest date of all, 50.
        row(videos, 9, "Movies", "/sdcard/Movies/m.mp4", 50);
        Context context = RuntimeEnvironment.getApplication();
        // A default config; includeVideos starts false.
        PickerConfig config = new PickerConfig();

        // Loads straight from the loader, with no activity or looper involved.
        List<Album> albums = AlbumLoader.loadAlbums(context, config);
        // Videos are left out by default, so Movies does not appear.
        assertEquals(Arrays.asList("Camera", "All photos", "Trips", "Screens"), names(albums));
        // The all-photos album has t1, c1, t2 and s1; the null-path row and the GIF are not there.
        assertEquals(4, albums.get(1).items.size());

        // Asking for videos adds the video rows to the same load.
        config.includeVideos = true;
        // Selects the first Trips item (t1) and the first Screens item (s1) from the first load,
        // before reloading.
        PickerActivity.selectedImages.add(albums.get(2).items.get(0));
        PickerActivity.selectedImages.add(albums.get(3).items.get(0));
        // The reload makes new item objects, so selection must be carried over to them.
        albums = AlbumLoader.loadAlbums(context, config);
        // Movies appears last once videos are included.
        assertEquals(Arrays.asList("Camera", "All photos", "Trips", "Screens", "Movies"), names(albums));
        List<MediaItem> all = albums.get(1).items;
        // Six items, newest first: t1 at 500, v1 at 450, c1 at 400, t2 at 200, s1 at 100 and m.mp4
        // at 50.
        assertEquals(6, all.size());
        // t1, the newest, stays at the top.
        assertEquals(paths[0], all.get(0).path);
        // Item 1 is the camera video, flagged as video.
        assertTrue(all.get(1).video);
        // Camera now holds c1 and v1.
        assertEquals(2, albums.get(0).items.size());
        // Items picked before the reload come back marked selected.
        assertTrue(all.get(0).selected);
        assertTrue(albums.get(3).items.get(0).selected);
        // c1, at index 2, was never picked and stays unselected.
        assertFalse(all.get(2).selected);
    }

    @Test
    public void job28_pickerHelpers_storagePermissionAskedThenAlbumsLoad() throws Exception {
        // The rows exist, but the picker cannot load them without the permission.
        fillStore();
        // Uses launch rather than launchPicker so the storage permission is not granted.
        PickerActivity picker = launch(PickerActivity.class, launcherIntent());
        // On start the picker asks for write storage with request code 125.
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(125, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));

        // Reports a denial for the same request.
        picker.onRequestPermissionsResult(125, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Gives any load started off the main thread time to finish before the grid is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // After a denial the grid stays empty.
        assertEquals(0, grid(picker).getChildCount());
        // The grant is set on the shadow before the result, so the loader's permission check
        // agrees with what the result reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A granted result for the same request starts loading the albums.
        picker.onRequestPermissionsResult(125, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // All four albums appear once loading ends.
        await(() -> grid(picker).getChildCount() == 4);
        assertTrue(AlbumLoader.hasStoragePermission(picker));
    }

    @Test
    public void albumLoader_confirmDialogAndThemeHelpers() {
        // A picker is only needed as a themed context for the dialogs and theme look-ups.
        PickerActivity picker = launchPicker(launcherIntent());
        // One-element array so the lambda can change the count.
        int[] confirmed = {0};
        // Pressing negative and then positive; the count shows which button reaches the listener.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Each round shows a new dialog with the same message and listener.
            AlbumLoader.showConfirmDialog(picker, "Use these photos?", (dialog, which) -> confirmed[0]++);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Use these photos?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Either button closes its dialog.
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Only the positive button reaches the listener, so the count is 1.
        assertEquals(1, confirmed[0]);

        // The app's theme has a dark action bar; a plain light theme has a light one.
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark_ActionBar, AlbumLoader.getActionBarThemeId(picker));
        // The dark action bar gives white text.
        assertEquals(Color.WHITE, AlbumLoader.getTextColor(picker));
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark_ActionBar, AlbumLoader.getActionBarOverlayTheme(picker));
        assertEquals(R.style.ThemeOverlay_AppCompat_Light, AlbumLoader.getOverlayTheme(picker));
        // A context on a light theme, to check that each helper follows the theme it is given.
        Context light = new ContextThemeWrapper(picker, R.style.Theme_AppCompat_Light);
        // The light theme flips every answer: black text, a light action bar overlay and a dark
        // overlay theme.
        assertEquals(Color.BLACK, AlbumLoader.getTextColor(light));
        assertEquals(R.style.ThemeOverlay_AppCompat_ActionBar, AlbumLoader.getActionBarOverlayTheme(light));
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, AlbumLoader.getOverlayTheme(light));
    }

    /**
     * Album names in the loader's order, for comparing with the expected lists.
     */
    private static List<String> names(List<Album> albums) {
        List<String> names = new ArrayList<>();
        for (Album album : albums) names.add(album.name);
        return names;
    }
}
