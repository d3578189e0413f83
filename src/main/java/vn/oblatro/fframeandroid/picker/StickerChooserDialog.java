/*
 * Full-screen dialog that fills a four-column grid with sticker images from the "stickers" asset
 * folder and passes the tapped Drawable itself, not a copy, to OnStickerSelectedListener. onCreate
 * loads the stickers, gives that list to a StickerAdapter and relays the adapter's tap callback to
 * the listener. It hides the color panel, which this dialog never opens.
 */
package vn.oblatro.fframeandroid.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.framecollage.photoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerChooserDialog extends Dialog {
    StickerAdapter adapter;
    RecyclerView recyclerView;
    ArrayList<Drawable> stickers=new ArrayList<>();
    private OnStickerSelectedListener listener;
    RelativeLayout colorPanel;
    public StickerChooserDialog(Context context) {
        super(context);
    }
    /**
     * Adds each asset whose name contains "s_sticker" anywhere, in listing order; if
     * AssetManager.list itself fails, only the stack trace is printed and the grid stays empty.
     */
    public void loadStickers(){
        AssetManager assetManager=getContext().getAssets();
        try{
            String[] files=assetManager.list("stickers");
            for(int i=0;i<files.length;i++) {
                if (files[i].contains("s_sticker")){
                    try {
                        InputStream inputStream=getContext().getAssets().open("stickers/"+files[i]);
                        Drawable drawable=Drawable.createFromStream(inputStream,null);
                        stickers.add(drawable);
                        inputStream.close();
                    } catch (IOException e) {
                        // One unreadable file ends the loop, keeping the stickers already read and
                        // skipping the rest.
                        break;
                    }
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnStickerSelectedListener {
        public void onStickerSelected(Drawable drawable);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_choose_sticker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Loading runs on the UI thread before the adapter is built, so every sticker asset is
        // decoded before the grid is populated.
        loadStickers();
        recyclerView=(RecyclerView)findViewById(R.id.gridImage);
        adapter=new StickerAdapter(getContext(),stickers);
        colorPanel= (RelativeLayout) findViewById(R.id.layoutChooseColor);
        // GONE, so the panel neither shows nor takes layout space.
        colorPanel.setVisibility(View.GONE);
        // Four columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManager =new GridLayoutManager(getContext(),4, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StickerAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Drawable drawable) {
                // A tap made while no listener is set is dropped.
                if (listener!=null){
                    listener.onStickerSelected(drawable);
                }
            }

        });
    }
}
