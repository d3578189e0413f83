package vn.oblatro.fframeandroid.pickimage.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.framecollage.photoeditor.R;

import de.greenrobot.event.EventBus;
import vn.oblatro.fframeandroid.pickimage.album.AlbumLoader;
import vn.oblatro.fframeandroid.pickimage.album.PickerConfig;
import vn.oblatro.fframeandroid.pickimage.album.PickerEvents;
import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

/**
 * Adapter that displays the images in an album. This adapter DOES have
 * clickable items in the grid.
 */
public class ImageAdapter extends RecyclerView.Adapter implements AlbumLoader.ImageClickListener, AlbumLoader.ImageActionListener {
    protected final Fragment fragment;
    protected final RecyclerView recyclerView;
    protected final Album album;
    protected final PickerConfig style;

    protected final Drawable playIcon;

    public ImageAdapter(Fragment fragment,  Album album, RecyclerView imagesView, PickerConfig style) {
        this.fragment = fragment;
        this.album = album;
        this.recyclerView = imagesView;
        this.style = style;
        // Built once for all items. It stays null when showPlayIcon is false.
        playIcon = loadPlayIcon();
    }

    private Drawable loadPlayIcon() {
        Drawable play = null;

        // Without showPlayIcon, video items still show videoIcon, but with no drawable.
        if(style.showPlayIcon) {
            play = android.support.v4.graphics.drawable.DrawableCompat.wrap(android.support.v4.content.ContextCompat.getDrawable(recyclerView.getContext(), R.mipmap.ic_play_arrow));
            android.support.v4.graphics.drawable.DrawableCompat.setTint(play, style.playIconColor);
        }
        return  play;
    }

    @Override
    public int getItemCount() {
        // Get the item count in the album
        return album.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return createHolder(group, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ImageHolder) viewHolder, position);
    }

    @Override
    public void onImageClick(View clickedView, ImageView thumbnail, ImageView checkIcon) {
        // The view is within a layout element, we need to get the layout position
        // for the item using a lookup function.
        int pos = AlbumLoader.findPositionById(clickedView, R.id.image_layout, recyclerView);
        ImageHolder holder = (ImageHolder)recyclerView.getChildViewHolder(clickedView);

        // Get the media item
        MediaItem item = album.items.get(pos);

        // Mark the image being clicked
        onPhotoClicked(holder, item);
    }

    @Override
    public void onImageAction(View clickedView, ImageView thumbnail, ImageView checkIcon) {
        // The view is within a layout element, we need to get the layout position
        // for the item using a lookup function.
        int pos = AlbumLoader.findPositionById(clickedView, R.id.image_layout, recyclerView);

        // Get the media item and post an action event for it
        MediaItem item = album.items.get(pos);

        EventBus.getDefault().post(new PickerEvents.ImageActionEvent(item));
    }

    public void bindHolder(ImageHolder viewHolder, int i) {
        // Get the current media item
        MediaItem item = album.items.get(i);

        // Set the layout size
        sizeItem(viewHolder.itemView);

        // Load the thumbnail
        loadThumbnail(viewHolder, item);

        // Apply the selection and video state
        applyState(viewHolder, item);
    }

    /**
     * Every visual field is set in both branches because holders are reused across items. This
     * must run after item.selected is final for this bind.
     */
    public void applyState(ImageHolder viewHolder, MediaItem item) {
        // Hide the video icon by default
        viewHolder.videoIcon.setVisibility(View.GONE);

        // Check if the item is selected
        if(item.selected == true) {
            // Set the checked background
            viewHolder.itemView.setBackgroundColor(style.checkedColor);
            viewHolder.checkIcon.setBackgroundColor(style.checkedColor);

            // Apply a filter to the thumbnail
            viewHolder.thumbnail.setColorFilter(style.checkedFilterColor);
            // The padding insets the thumbnail so that the checked background shows as a border
            // around it.
            int padding = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);
            viewHolder.itemView.setPadding(padding, padding, padding, padding);
        } else {
            viewHolder.checkIcon.setBackgroundColor(style.uncheckedCheckColor);
            viewHolder.itemView.setBackgroundColor(style.uncheckedColor);
            // A transparent filter clears any tint left from a previous item.
            viewHolder.thumbnail.setColorFilter(Color.TRANSPARENT);
            viewHolder.itemView.setPadding(0, 0, 0, 0);
        }

        // Hide check icon if this is a single image mode
        if(style.pickMode == PickerConfig.PickMode.SINGLE_IMAGE) {
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        // Check if the item is a video
        if(item.video == true) {
            // This runs after the selection step, so for a selected video the multiply overlay
            // replaces checkedFilterColor.
            viewHolder.thumbnail.setColorFilter(style.videoOverlayColor, PorterDuff.Mode.MULTIPLY);
            viewHolder.videoIcon.setImageDrawable(playIcon);
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
        }
    }

    public void loadThumbnail(ImageHolder viewHolder, MediaItem item) {
        // Load the thumbnail into the view holder
        Glide.with(fragment)
                .load(item.path)
                .asBitmap()
                .centerCrop()
                .into(viewHolder.thumbnail);
    }

    /**
     * Item height equals column width. For example, 1080px with 3 columns gives 360px; with no
     * measured width yet it gives 0.
     */
    public void sizeItem(View view) {
        // Determine how many to fit in each row
        int numColumns =  recyclerView.getResources().getInteger(R.integer.num_columns_images);

        // Get the width
        int fullWidth = recyclerView.getMeasuredWidth();

        // Size appropriately
        int desiredSize = fullWidth / numColumns;

        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, desiredSize));
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.element_image, parent, false);
        // This adapter handles both taps and long presses for every image.
        return new ImageHolder(view, this, this);
    }

    /**
     * item.selected is not changed here. applyState shows whatever value the posted events have
     * set by the time it runs.
     */
    public void onPhotoClicked(ImageHolder viewHolder, MediaItem item) {
        // Ask for the selected field to be toggled
        if(item.selected == true) {
            EventBus.getDefault().post(new PickerEvents.DeselectImageEvent(item));
        } else {
            // Send out an event that we have clicked an image
            EventBus.getDefault().post(new PickerEvents.ImageClickEvent(item));
        }

        // Apply the correct state to the item
        applyState(viewHolder, item);
    }

    /**
     * A view holder that displays the thumbnail of the image.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ImageView checkIcon;
        private final ImageView videoIcon;

        public ImageHolder(final View itemView, final AlbumLoader.ImageClickListener clickListener, final AlbumLoader.ImageActionListener actionListener) {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.image_thumbnail);
            checkIcon = (ImageView)itemView.findViewById(R.id.image_check);
            videoIcon = (ImageView)itemView.findViewById(R.id.image_video_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onImageClick(itemView, thumbnail, checkIcon);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    actionListener.onImageAction(itemView, thumbnail, checkIcon);
                    // Returning true consumes the long press, so lifting the finger delivers no
                    // normal click.
                    return true;
                }
            });
        }
    }
}
