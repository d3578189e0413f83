/*
 * Full-screen dialog that lists stamp images from the "stamps" asset folder in a four-column grid,
 * lets the user pick a tint from a slide-up color panel, and delivers a tinted copy of the tapped
 * stamp as a new Bitmap. The stamps list is shared with the StickerAdapter, so a color filter set
 * on its drawables changes the grid thumbnails in place. colorPanelOpen and selectedColor are the
 * state shared by the color button, the back key and the item callback: the button toggles the
 * panel, back closes an open panel instead of dismissing, and each tap renders with the last
 * chosen color.
 */
package vn.oblatro.fframeandroid.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import vn.oblatro.fframeandroid.layout.LayoutColorEdit;

public class StampChooserDialog extends Dialog {
    StickerAdapter adapter;
    RecyclerView recyclerView;
    ArrayList<Drawable> stamps=new ArrayList<>();
    private OnStampRenderedListener listener;
    RelativeLayout colorPanel;
    FrameLayout container;
    TextView chooseColorButton;
    /**
     * True while the color panel is slid up; it decides whether the button and the back key open
     * the panel, close it or dismiss the dialog.
     */
    boolean colorPanelOpen=false;
    /**
     * Tint used for both the thumbnails and the rendered stamps; it stays white until
     * onColorChanged fires.
     */
    int selectedColor=Color.WHITE;
    public StampChooserDialog(Context context) {
        super(context);
    }
    public void loadStamps(){
        AssetManager assetManager=getContext().getAssets();
        try{
            String[] files=assetManager.list("stamps");
            for(int i=0;i<files.length;i++) {
                // Matches "stamp" anywhere in the file name, not only as a prefix.
                if (files[i].contains("stamp")){
                    try {
                        InputStream inputStream=getContext().getAssets().open("stamps/"+files[i]);
                        Drawable drawable=Drawable.createFromStream(inputStream,null);
                        stamps.add(drawable);
                        inputStream.close();
                    } catch (IOException e) {
                        // An IOException on one file stops the loop, so the grid holds only the
                        // stamps read before it.
                        break;
                    }
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setListener(OnStampRenderedListener listener) {
        this.listener = listener;
    }

    public interface OnStampRenderedListener {
        public void onStampRendered(Bitmap stamp);
    }
    @Override
    public void onBackPressed() {
        // onPreExecute runs at once on the UI thread, and onPostExecute runs only after the
        // background step has waited out the slide-down, so the slide-back follows it.
        if (colorPanelOpen){
            // The flag is cleared in onPreExecute, before the 500 ms wait, so a second back press
            // during the animation falls through to super.onBackPressed and dismisses the dialog.
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected void onPreExecute() {
                    // Swaps in a freshly inflated color editor with no listener attached, so color
                    // taps made while the panel closes change nothing.
                    container.removeAllViews();
                    LayoutColorEdit layoutColorEdit= (LayoutColorEdit) LayoutInflater.from(getContext()).inflate(R.layout.fragment_color, null);
                    layoutColorEdit.imageGrid.setVisibility(View.GONE);
                    container.addView(layoutColorEdit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200,getContext())));
                    colorPanelOpen=false;
                    // Slides the panel down by its own height; with fillAfter it stays drawn at
                    // that offset until the return animation in onPostExecute.
                    Animation animation=new TranslateAnimation(0,0,0,colorPanel.getHeight());
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    colorPanel.startAnimation(animation);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    SystemClock.sleep(500);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                    // The container is hidden only after the slide-down has had its 500 ms; the
                    // panel then slides from its height back to 0, its resting place.
                    container.setVisibility(View.GONE);
                    Animation animation=new TranslateAnimation(0,0,colorPanel.getHeight(),0);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    colorPanel.startAnimation(animation);
                }
            }.execute();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_choose_stamp);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadStamps();
        recyclerView=(RecyclerView)findViewById(R.id.gridImage);
        adapter=new StickerAdapter(getContext(),stamps);
        container= (FrameLayout) findViewById(R.id.container);
        chooseColorButton= (TextView) findViewById(R.id.tvChooseColor);
        colorPanel= (RelativeLayout) findViewById(R.id.layoutChooseColor);
        chooseColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on every tap, whether opening or closing, so the container always holds a
                // new 200 dp color editor with its image grid hidden and only colors showing.
                container.removeAllViews();
                LayoutColorEdit layoutColorEdit= (LayoutColorEdit) LayoutInflater.from(getContext()).inflate(R.layout.fragment_color, null);
                layoutColorEdit.imageGrid.setVisibility(View.GONE);
                container.addView(layoutColorEdit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200,getContext())));
                if (!colorPanelOpen){
                    // Both views start one container height below their places and slide up
                    // together, sharing one animation object; the container becomes visible in the
                    // same step.
                    TranslateAnimation animation=new TranslateAnimation(0,0,container.getHeight(),0);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    container.startAnimation(animation);
                    colorPanel.startAnimation(animation);
                    container.setVisibility(View.VISIBLE);
                    // The listener is attached only on the opening path, so only the editor
                    // inflated here reports colors.
                    layoutColorEdit.setOnColorEditListener(new LayoutColorEdit.OnColorEditListener() {
                        @Override
                        public void onPatternChanged(String path) {

                        }

                        @Override
                        public void onColorChanged(int color) {
                            // A new color both retints every thumbnail and is stored for the next
                            // stamp that onItemSelected renders.
                            selectedColor=color;
                            // replaces RGB with the selected color and keeps alpha
                            float[] f={0,0,0,0,(selectedColor &0xFF0000)/65535,0,0,0,0,(selectedColor &0xFF00)/255,0,0,0,0,selectedColor &0xFF,0,0,0,1,0};

                            // The 20 floats form a 4x5 matrix in row order: the R, G and B rows
                            // have zero weights and only an offset, so each output channel is that
                            // constant whatever the source pixel, while the alpha row copies the
                            // source alpha.
                            ColorMatrixColorFilter filter = new  ColorMatrixColorFilter(f);
                            // Sets the filter on each shared drawable; notifyDataSetChanged
                            // rebinds the grid so the thumbnails redraw with the new tint.
                            for (int i=0;i<stamps.size();i++){

                                stamps.get(i).setColorFilter(filter);
                                adapter.notifyDataSetChanged();
                            }
                            // The button background shows the chosen color.
                            chooseColorButton.setBackgroundColor(selectedColor);
                        }
                    });
                    colorPanelOpen=true;
                }else {
                    // Closing path: the same two-step slide as the back key, with the flag cleared
                    // in onPreExecute before the wait.
                    if (colorPanelOpen) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                colorPanelOpen = false;
                                Animation animation = new TranslateAnimation(0, 0, 0, colorPanel.getHeight());
                                animation.setDuration(500);
                                animation.setFillAfter(true);
                                colorPanel.startAnimation(animation);
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                SystemClock.sleep(500);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {

                                container.setVisibility(View.GONE);
                                Animation animation = new TranslateAnimation(0, 0, colorPanel.getHeight(), 0);
                                animation.setDuration(500);
                                animation.setFillAfter(true);
                                colorPanel.startAnimation(animation);
                            }
                        }.execute();

                    }
                }
            }
        });
        // Four columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManager =new GridLayoutManager(getContext(),4, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new StickerAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Drawable drawable) {

                // replaces RGB with the selected color and keeps alpha
                float[] f={0,0,0,0,(selectedColor &0xFF0000)/65535,0,0,0,0,(selectedColor &0xFF00)/255,0,0,0,0,selectedColor &0xFF,0,0,0,1,0};
                // The target bitmap matches the converted stamp's width, height and pixel config,
                // so the filtered draw below fills it exactly.
                Bitmap newBmp = Bitmap.createBitmap(AppUtils.drawableToBitmap(drawable).getWidth(), AppUtils.drawableToBitmap(drawable).getHeight(), AppUtils.drawableToBitmap(drawable).getConfig());
                // The paint applies the same recolor matrix as the thumbnails, built from
                // selectedColor as it stands at tap time.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                cm.set(f);
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
                Paint paint = new Paint();
                paint.setColorFilter(cf);
                // Drawn at the origin onto the blank copy; transparent pixels stay transparent
                // because the alpha row passes source alpha through.
                Canvas canvas = new Canvas(newBmp);
                canvas.drawBitmap(AppUtils.drawableToBitmap(drawable), 0, 0, paint);
                // With no listener set, the rendered bitmap is built and then dropped.
                if (listener!=null){
                    listener.onStampRendered(newBmp);
                }
            }

        });
    }
}
