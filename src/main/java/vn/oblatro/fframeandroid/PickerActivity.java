/*
 * Runs a three-level picker inside R.id.pickerContent: the album list, one album's image grid and
 * a pager preview, each a fragment that reads its data from this activity's fields. Albums load on
 * a background thread once storage permission is held, then fill the albums list on the UI thread.
 * Adapter taps arrive as EventBus events handled here, which switch fragments or change the static
 * selection. The sticky config event is posted before any fragment is added.
 */
package vn.oblatro.fframeandroid;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ellevio.util.ads.PremiumGate;
import com.ellevio.util.dialog.UpgradeDialog;
import com.framecollage.photoeditor.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import de.greenrobot.event.EventBus;
import vn.oblatro.fframeandroid.View.MenuDialog;
import vn.oblatro.fframeandroid.pickimage.adapter.AlbumAdapter;
import vn.oblatro.fframeandroid.pickimage.adapter.ImageAdapter;
import vn.oblatro.fframeandroid.pickimage.adapter.PreviewPagerAdapter;
import vn.oblatro.fframeandroid.pickimage.album.AlbumLoader;
import vn.oblatro.fframeandroid.pickimage.album.PickerConfig;
import vn.oblatro.fframeandroid.pickimage.album.PickerEvents;
import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

/**
 * The launcher: picks photos for a new collage and opens the editor with them. Started with the
 * "key" extra "sigleImage" (the editor's change-photo request), it returns the first tapped image.
 */
public class PickerActivity extends AppCompatActivity {

    /**
     * The photos picked for the new collage, in the order they were tapped.
     */
    public static ArrayList<MediaItem> selectedImages = new ArrayList<>();

    /**
     * Set in onCreate before it is posted or handed to any adapter.
     */
    final PickerConfig config = new PickerConfig();
    /**
     * Cleared and refilled on the UI thread but never replaced, so the list object passed to
     * AlbumAdapter stays the same one.
     */
    final ArrayList<Album> albums = new ArrayList<>();
    /**
     * Null until AlbumsFragment builds its view; loading can finish before that, so loadAlbums
     * checks it.
     */
    RecyclerView.Adapter albumAdapter;
    /**
     * The album last tapped; ImagesFragment and PreviewFragment read it when their views are
     * built.
     */
    Album album;
    /**
     * The long-pressed item, whose index in album picks the preview's first page.
     */
    MediaItem previewItem;
    private PremiumGate premiumGate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: the albums are loaded again and the picker starts at their list.
        super.onCreate(null);
        setContentView(R.layout.activity_picker);
        PremiumGate.fetchRemoteConfig(this);
        new UpgradeDialog(this).checkForUpgrade();
        premiumGate = new PremiumGate(this);

        // Any other value, or no extra at all, leaves multiple-image mode.
        if ("sigleImage".equals(getIntent().getStringExtra("key"))) {
            config.pickMode = PickerConfig.PickMode.SINGLE_IMAGE;
        }
        // Sticky, so an adapter that subscribes after this post still receives the config.
        EventBus.getDefault().postSticky(new PickerEvents.PickerConfigEvent(config));
        // Added without a back stack entry, so it is the base that Back returns to.
        getSupportFragmentManager().beginTransaction().add(R.id.pickerContent, new AlbumsFragment()).commit();

        // Without permission, the albums stay empty until onRequestPermissionsResult sees the
        // grant.
        if (AlbumLoader.hasStoragePermission(this)) {
            loadAlbums();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so adapter events are handled only while this activity is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistered while another picker (the change-photo one) is in front.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 125 is the request that AlbumLoader.hasStoragePermission sends.
        if (requestCode == 125 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }

    private void loadAlbums() {
        // AlbumLoader runs off the main thread, and only the list update and the notify go back
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // config is read on the worker thread after onCreate has finished setting it.
                final ArrayList<Album> loaded = AlbumLoader.loadAlbums(PickerActivity.this, config);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means a second load replaces the albums instead of
                        // appending duplicates.
                        albums.clear();
                        albums.addAll(loaded);
                        if (albumAdapter != null) albumAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Single mode has no confirm action, because a tap returns the image directly.
        if (config.pickMode != PickerConfig.PickMode.SINGLE_IMAGE) {
            menu.add(Menu.NONE, R.id.pickerConfirm, Menu.NONE, R.string.picker_confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(Menu.NONE, R.id.pickerMenu, Menu.NONE, R.string.picker_menu).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm with nothing selected falls through both branches and does nothing.
        if (item.getItemId() == R.id.pickerMenu) {
            new MenuDialog(this).show();
        } else if (item.getItemId() == R.id.pickerConfirm && !selectedImages.isEmpty()) {
            // The editor opens when the interstitial is dismissed, or at once when none shows.
            if (!premiumGate.showInterstitialAfterClicks(new PremiumGate.GateCallback() {
                @Override
                public void onAdDismissed() {
                    openEditor();
                }
            })) {
                openEditor();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the editor with the selected paths and the template for that many photos; more than
     * four photos take the four-frame template.
     */
    private void openEditor() {
        // The paths keep tap order, and the editor receives them as kFrameListPath.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : selectedImages) {
            paths.add(item.path);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putStringArrayListExtra("kFrameListPath", paths);
        try {
            // \A matches only at the start of input, so next() returns the whole file as one
            // token. Example: 6 paths give min(6, 4) = 4, which loads templates/frame4.json, and 2
            // paths load frame2.json. A missing asset is logged, and the editor starts without
            // kFrameData.
            Scanner scanner = new Scanner(getAssets().open("templates/frame" + Math.min(paths.size(), 4) + ".json")).useDelimiter("\\A");
            intent.putExtra("kFrameData", scanner.next());
            scanner.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    // The adapters post on the main thread and expect each event handled before post returns.

    public void onEvent(PickerEvents.AlbumLoadedEvent event) {
        // Set before the fragment's view is built, because that view reads it.
        album = event.album;
        // show adds a back stack entry, so Back returns to the album list.
        show(new ImagesFragment());
    }

    public void onEvent(PickerEvents.ImageClickEvent event) {
        // In single mode the tap returns the image and finishes; selection is tracked only in
        // multiple mode.
        if (!returnImage(event.item)) {
            event.item.selected = true;
            // The flag and the list entry change together, so the grid and the confirm action
            // agree.
            selectedImages.add(event.item);
        }
    }

    public void onEvent(PickerEvents.DeselectImageEvent event) {
        if (!returnImage(event.item)) {
            event.item.selected = false;
            // remove takes out only the first matching entry.
            selectedImages.remove(event.item);
        }
    }

    public void onEvent(PickerEvents.ImageActionEvent event) {
        // Stored for PreviewFragment, which looks up the item's index in album.
        previewItem = event.item;
        show(new PreviewFragment());
    }

    /**
     * In single mode the tapped image, marked selected or not, goes back as "imagePath" at once.
     */
    private boolean returnImage(MediaItem item) {
        if (config.pickMode != PickerConfig.PickMode.SINGLE_IMAGE) return false;
        // setResult comes before finish() so that the caller receives imagePath with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("imagePath", item.path));
        finish();
        return true;
    }

    /**
     * Back leaves the preview, then the album.
     */
    private void show(Fragment fragment) {
        // replace removes the current fragment's view, and the unnamed back stack entry lets Back
        // restore it.
        getSupportFragmentManager().beginTransaction().replace(R.id.pickerContent, fragment).addToBackStack(null).commit();
    }

    public static class AlbumsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PickerActivity activity = (PickerActivity) getActivity();
            RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_picker_grid, container, false);
            view.setLayoutManager(new GridLayoutManager(activity, getResources().getInteger(R.integer.num_columns_albums)));
            // Kept on the activity so that loadAlbums can notify it; each rebuilt view makes a new
            // adapter over the same list.
            activity.albumAdapter = new AlbumAdapter(this, activity.albums, view);
            view.setAdapter(activity.albumAdapter);
            return view;
        }
    }

    public static class ImagesFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PickerActivity activity = (PickerActivity) getActivity();
            RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_picker_grid, container, false);
            view.setLayoutManager(new GridLayoutManager(activity, getResources().getInteger(R.integer.num_columns_images)));
            // activity.album is already set, because this fragment is shown only from the
            // AlbumLoadedEvent handler.
            view.setAdapter(new ImageAdapter(this, activity.album, view, activity.config));
            return view;
        }
    }

    public static class PreviewFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PickerActivity activity = (PickerActivity) getActivity();
            ViewPager view = (ViewPager) inflater.inflate(R.layout.fragment_picker_preview, container, false);
            view.setAdapter(new PreviewPagerAdapter(this, activity.album));
            // If previewItem is not in album, indexOf gives -1, which ViewPager clamps to the
            // first page.
            view.setCurrentItem(activity.album.items.indexOf(activity.previewItem));
            return view;
        }
    }
}
