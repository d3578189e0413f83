/*
 * Shows the device's albums in a RecyclerView grid and turns a tap on one into an event. The
 * constructor reads PickerConfig from the sticky PickerConfigEvent on the default EventBus, so
 * that event must be posted as sticky before an adapter is built. Each holder receives the adapter
 * as its click listener; a tap maps the item view back through getChildAdapterPosition to an album
 * and posts AlbumLoadedEvent with it. Binding sizes each row from the list's measured width,
 * applies the configured colours, writes the name and count, and loads the cover with Glide.
 */
package vn.oblatro.fframeandroid.pickimage.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.framecollage.photoeditor.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import vn.oblatro.fframeandroid.pickimage.album.AlbumLoader;
import vn.oblatro.fframeandroid.pickimage.album.PickerConfig;
import vn.oblatro.fframeandroid.pickimage.album.PickerEvents;
import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

/**
 * Adapter that displays all of the albums on the device.
 * This version DOES have clickable items in the list.
 */
public class AlbumAdapter extends RecyclerView.Adapter implements AlbumLoader.ViewClickListener {
    /**
     * The caller's list is held directly, so indexes here follow whatever that list holds.
     */
    protected final ArrayList<Album> albums;
    private final Fragment fragment;
    /**
     * Used to map a clicked view back to its position, to read resources, and to read the width
     * used for row sizing.
     */
    public final RecyclerView recyclerView;

    protected final PickerConfig style;

    public AlbumAdapter(Fragment fragment, ArrayList<Album> albums, RecyclerView albumsView) {
        this.fragment = fragment;
        this.albums = albums;
        this.recyclerView = albumsView;

        // If no sticky PickerConfigEvent has been posted, getStickyEvent returns null and reading
        // config throws.
        this.style = EventBus.getDefault().getStickyEvent(PickerEvents.PickerConfigEvent.class).config;
    }


    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The adapter has one view type, so the viewType argument is not used.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((AlbumHolder) holder, i);
    }

    @Override
    public void onViewClick(View view) {
        // view is the item root on which AlbumHolder set the listener, so its adapter position
        // indexes albums.
        int pos = recyclerView.getChildAdapterPosition(view);
        Album album = albums.get(pos);

        EventBus.getDefault().post(new PickerEvents.AlbumLoadedEvent(album));
    }

    public void bindHolder(AlbumHolder holder, int position) {
        // Get the current album
        Album album = albums.get(position);

        // Set the layout size of the holder
        sizeItem(holder.itemView);

        // Bind the view to an album
        bindAlbum(holder, album);
    }

    public void bindAlbum(AlbumHolder holder, Album album) {
        // Set the name and the item count
        holder.nameText.setTextColor(style.albumNameColor);
        holder.countText.setTextColor(style.albumCountColor);

        holder.nameText.setText(album.name);
        // The count is turned into a String; passing an int to setText would be read as a string
        // resource id.
        holder.countText.setText("" + album.items.size());
        holder.detailLayout.setBackgroundColor(style.albumDetailColor);

        // Get the album cover
        MediaItem cover = album.cover;

        // Load the image using Glide
        Glide.with(fragment)
                .load(cover.path)
                .asBitmap()
                .centerCrop()
                .into(holder.thumbnail);
    }

    public void sizeItem(View view) {
        // Determine how many to fit in each row
        int numColumns = recyclerView.getResources().getInteger(R.integer.num_columns_albums);

        // Get the width
        int fullWidth = recyclerView.getMeasuredWidth();

        // Size appropriately
        int desiredSize = fullWidth / numColumns;

        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, desiredSize));
    }

    public AlbumHolder createHolder(ViewGroup parent, int viewType) {
        // Create the tiny view
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.element_album, parent, false);

        // The adapter itself is passed as the click listener, so taps arrive in onViewClick.
        return new AlbumHolder(view, AlbumAdapter.this);
    }

    /**
     * A view holder for albums.
     */
    static class AlbumHolder extends RecyclerView.ViewHolder {
        protected final ImageView thumbnail;
        protected final TextView countText;
        protected final TextView nameText;
        protected final RelativeLayout detailLayout;

        /**
         * The listener receives the holder's root view, which onViewClick needs to find the
         * adapter position.
         */
        public AlbumHolder(View view, final AlbumLoader.ViewClickListener viewClickListener) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.album_thumbnail);
            countText = (TextView) view.findViewById(R.id.album_count);
            nameText = (TextView) view.findViewById(R.id.album_name);
            detailLayout = (RelativeLayout) view.findViewById(R.id.album_detail_layout);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewClickListener.onViewClick(view);
                }
            });
        }
    }
}
