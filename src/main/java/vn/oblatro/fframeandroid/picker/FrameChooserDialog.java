/*
 * Full-screen, transparent dialog that shows a three-column grid of frame images read from the
 * app's "frames" asset folder and passes the tapped one to an outside listener. onCreate sets up
 * the window, calls loadFrames to fill the drawables list, then gives that same list to a
 * StickerAdapter whose tap callback is relayed to OnFrameSelectedListener. setListener may be
 * called before or after the dialog is shown, because the relay reads the field at tap time.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.framecollage.photoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FrameChooserDialog extends Dialog {
    StickerAdapter adapter;
    RecyclerView recyclerView;
    private OnFrameSelectedListener listener;
    ArrayList<Drawable> drawables=new ArrayList<>();
    public FrameChooserDialog(Context context) {
        super(context);
    }
    /**
     * Appends each asset in "frames" whose name begins with "frame", in the order
     * AssetManager.list returns them; the list is never cleared, so a second call adds duplicates.
     */
    public void loadFrames(){
        AssetManager assetManager=getContext().getAssets();
        try{
            String[] files=assetManager.list("frames");
            for(int i=0;i<files.length;i++) {
                if (files[i].startsWith("frame")){
                    try {
                        InputStream inputStream=getContext().getAssets().open("frames/"+files[i]);
                        Drawable drawable=Drawable.createFromStream(inputStream,null);
                        drawables.add(drawable);
                        inputStream.close();
                    } catch (IOException e) {
                        // A file that fails to open or read ends the whole loop: frames decoded so
                        // far are kept and the later ones are skipped.
                        break;
                    }
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setListener(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnFrameSelectedListener{
        public void onFrameSelected(Drawable drawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_choose_frame);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadFrames();
        recyclerView=(RecyclerView)findViewById(R.id.recycleView);
        adapter=new StickerAdapter(getContext(),drawables);
        // Three columns, scrolling vertically; GridLayoutManager accepts LinearLayoutManager's
        // orientation constant as its own.
        RecyclerView.LayoutManager layoutManager =new GridLayoutManager(getContext(),3, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StickerAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Drawable drawable) {
                // A tap made while no listener is set is dropped.
                if (listener!=null){
                    listener.onFrameSelected(drawable);
                }
            }
        });
    }
}
