/*
 * RecyclerView adapter that shows each drawable of a list in a sticker_item thumbnail and reports
 * a tap with the tapped drawable. It keeps the caller's list by reference, so changes the owner
 * makes to that list or its drawables appear once the owner calls a notify method.
 */
package vn.oblatro.fframeandroid.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.framecollage.photoeditor.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private OnItemSelectedListener listener;
    private ArrayList< Drawable> drawables=new ArrayList<>();
    private Context context;
    public int itemSize=60;
    public StickerAdapter(Context context, ArrayList<Drawable> drawables){
        this.context=context;
        this.drawables=drawables;
    }
    @Override
    public int getItemCount() {
        return drawables.size();
    }
    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the items before it
        // shift.
        return position;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StickerViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.sticker_item, parent, false);
        holder = new StickerViewHolder(convertView);
        return holder;
    }



    class StickerViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumbView =(ImageView) itemView.findViewById(R.id.item_sticker);
            // The click handler is bound once per holder and looks up the drawable by
            // getAdapterPosition at click time, so a recycled holder reports its current item; a
            // listener must be set before any tap, since it is called without a null check.
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(drawables.get(getAdapterPosition()));
                }
            });
        }
    }
    public interface OnItemSelectedListener{
        public void onItemSelected(Drawable drawable);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        holder.thumbView.setImageDrawable(drawables.get(position));
    }
}
