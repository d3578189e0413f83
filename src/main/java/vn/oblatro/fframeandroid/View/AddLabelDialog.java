/*
 * Collects a text label with a chosen font, colour, transparency, preview size and alignment, then
 * draws it into a bitmap and passes it to the LabelCallback before dismissing. Rendering builds a
 * separate offscreen TextView from the edit field's text and gravity, the stored typeface and
 * textColor; it does not copy the edit field itself. The container frame holds one picker panel at
 * a time, font or colour, and the button of the open panel stays unclickable until that panel
 * closes. Fonts come from the assets "fonts" folder into static lists shared by every instance,
 * loaded on a background thread.
 */
package vn.oblatro.fframeandroid.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

import vn.oblatro.fframeandroid.layout.LayoutColorEdit;
import vn.oblatro.fframeandroid.layout.LayoutFontEdit;

public class AddLabelDialog extends Dialog {
    Typeface typeface;
    ImageView doneButton;
    ImageView alignLeftButton;
    ImageView alignRightButton;
    ImageView alignCenterButton;
    TextView colorButton;
    TextView fontButton;
    FrameLayout container;
    MyEditext labelEdit;
    SeekBar sizeSeekBar;
    SeekBar alphaSeekBar;
    RelativeLayout contentLayout;
    /**
     * Zero means no colour has been picked yet, and in that case renderLabel draws white.
     */
    int textColor = 0;
    /**
     * Must be set through setCallback before the user taps done, because the done handler calls it
     * without a null check.
     */
    private LabelCallback callback;
    /**
     * Filled by loadFonts in step with fontNames, so index i in both lists is the same font.
     */
    public static ArrayList<Typeface> fontTypefaces = new ArrayList<>();
    public static ArrayList<String> fontNames = new ArrayList<>();
    /**
     * Set on the main thread only after a load finishes; until then each new dialog starts another
     * load.
     */
    public static boolean fontsLoaded = false;

    /**
     * Picks the text size from the text length alone, in sp since setTextSize(float) uses that
     * unit: up to 3 characters uses 100, 4 to 9 uses 50, and 10 or more uses 30. For "Hello" (5
     * characters) the bitmap text is 50sp, whatever the size seek bar shows.
     */
    private Bitmap renderLabel(Context context) {
        TextView label = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(labelEdit.getText().length()<=3){
            label.setTextSize(100f);
        }
        else if(labelEdit.getText().length()>3 && labelEdit.getText().length()<10){
            label.setTextSize(50f);
         }

        else if(labelEdit.getText().length()>=10){
            label.setTextSize(30f);

        }
        // Alpha is 255 minus the alpha seek bar's progress, so progress 55 gives alpha 200,
        // applied to the picked colour or to white when none is picked.
        if (textColor != 0) {
            label.setTextColor(textColor);
            label.setTextColor(Color.argb((255 - alphaSeekBar.getProgress()),Color.red(textColor),Color.green(textColor),Color.blue(textColor)));
        } else {
            label.setTextColor(Color.WHITE);
            int color = label.getCurrentTextColor();
            label.setTextColor(Color.argb((255 - alphaSeekBar.getProgress()),Color.red(color),Color.green(color),Color.blue(color)));
        }
        label.setTypeface(typeface);
        label.setGravity(labelEdit.getGravity());
        label.setLayoutParams(params);
        label.setText(labelEdit.getText().toString());
        // Measuring with UNSPECIFIED lets the text take its natural size, and layout then gives
        // the view that width and height, which createBitmap needs to be non-zero.
        label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
        Bitmap draw = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(draw);
        label.draw(canvas);
        return draw;
    }

    /**
     * Keeps only files whose text after the first dot, lowercased, is ttc, otf or ttf, and records
     * the part before that dot as the name. "Roboto.ttf" is added as "Roboto", but
     * "Roboto.Bold.ttf" yields "bold.ttf" and is skipped. An IOException from listing is logged
     * and leaves the lists as filled so far.
     */
    public void loadFonts() {
        try {
            String[] filePaths = getContext().getAssets().list("fonts");

            for (int i = 0; i < filePaths.length; i++) {
                if (filePaths[i].substring(filePaths[i].indexOf(".") + 1, filePaths[i].length()).toLowerCase().equals("ttc") || filePaths[i].substring(filePaths[i].indexOf(".") + 1, filePaths[i].length()).toLowerCase().equals("otf") || filePaths[i].substring(filePaths[i].indexOf(".") + 1, filePaths[i].length()).toLowerCase().equals("ttf")) {
                    fontNames.add(filePaths[i].substring(0, filePaths[i].indexOf(".")));
                    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + filePaths[i]);
                    fontTypefaces.add(tf);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public AddLabelDialog(Context context) {
        super(context);
    }


    public void setCallback(LabelCallback c) {
        callback = c;
    }

    /**
     * A first back press closes an open picker panel and re-enables both buttons; the dialog is
     * dismissed only when no panel is shown.
     */
    @Override
    public void onBackPressed() {
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            colorButton.setClickable(true);
            fontButton.setClickable(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which the platform enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_add_label);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        colorButton = (TextView) findViewById(R.id.tvColor);
        fontButton = (TextView) findViewById(R.id.tvChooseFont);
        container = (FrameLayout) findViewById(R.id.container);
        labelEdit = (MyEditext) findViewById(R.id.tvLabel);
        sizeSeekBar = (SeekBar) findViewById(R.id.sbSize);
        alphaSeekBar = findViewById(R.id.sbAlpha);
        doneButton = (ImageView) findViewById(R.id.icDone);
        alignLeftButton = (ImageView) findViewById(R.id.fontLeft);
        alignRightButton = (ImageView) findViewById(R.id.fontRight);
        alignCenterButton = (ImageView) findViewById(R.id.fontCenter);
        contentLayout = findViewById(R.id.content);
        labelEdit.setGravity(Gravity.LEFT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        if (fontTypefaces != null && !fontsLoaded) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Clearing first keeps a repeated load from appending duplicates to the shared
                    // lists.
                    fontTypefaces.clear();
                    fontNames.clear();
                    loadFonts();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    fontsLoaded = true;
                }
            }.execute();
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is ignored, so a zero-size bitmap is never
                // requested.
                if (!labelEdit.getText().toString().trim().equals("")) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Runs in onPostExecute on the main thread, where creating and drawing
                            // the offscreen TextView is allowed.
                            Bitmap label = renderLabel(getContext());
                            callback.onLabelRendered(label, true);
                            dismiss();
                        }
                    }.execute();
                }
            }
        });

        // Progress 0 to 40 is applied directly as the preview's text size in sp; renderLabel does
        // not read it.
        sizeSeekBar.setMax(40);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                labelEdit.setTextSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Turns progress into an alpha, so progress 0 is opaque 255; MyEditext applies it
                // to the text colours only.
                labelEdit.onSetAlpha(255-i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Tapping the text field closes whichever panel is open and makes both picker buttons
        // clickable again.
        labelEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                colorButton.setClickable(true);
                fontButton.setClickable(true);
            }
        });


        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling this button while its panel is open stops repeated inflation; the
                // colour button is re-enabled because its panel is being replaced.
                fontButton.setClickable(false);
                container.removeAllViews();
                View view = getWindow().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                colorButton.setClickable(true);
                LayoutFontEdit edit = (LayoutFontEdit) LayoutInflater.from(getContext()).inflate(R.layout.layout_font_edit, null);
                container.addView(edit);
                container.setVisibility(View.VISIBLE);
                edit.setOnFontSelectedListener(new LayoutFontEdit.OnFontSelectedListener() {
                    @Override
                    public void onFontSelected(Typeface tf) {
                        // Stored for renderLabel; until a font is picked, typeface is null and the
                        // default font is used.
                        typeface = tf;
                        labelEdit.setTypeface(tf);
                    }
                });
            }
        });
        alignLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelEdit.setGravity(Gravity.LEFT);
            }
        });
        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelEdit.setGravity(Gravity.CENTER);
            }
        });

        alignRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelEdit.setGravity(Gravity.RIGHT);
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontButton.setClickable(true);
                container.removeAllViews();
                View view = getWindow().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                colorButton.setClickable(false);
                LayoutColorEdit edit = (LayoutColorEdit) LayoutInflater.from(getContext()).inflate(R.layout.fragment_color, null);
                // The panel's image grid is hidden so only colour choices show, in a frame 200dp
                // tall.
                edit.imageGrid.setVisibility(View.GONE);
                container.addView(edit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(200, getContext())));
                container.setVisibility(View.VISIBLE);
                edit.setOnColorEditListener(new LayoutColorEdit.OnColorEditListener() {
                    @Override
                    public void onColorChanged(int newcolor) {
                        // Also kept in textColor so the rendered bitmap uses the same colour as
                        // the preview.
                        textColor = newcolor;
                        labelEdit.setTextColor(newcolor);
                    }

                    @Override
                    public void onPatternChanged(String path) {

                    }
                });
            }
        });
    }

    /**
     * Receives the rendered bitmap; this dialog always passes true for isTypedLabel.
     */
    public interface LabelCallback {
        public void onLabelRendered(Bitmap label, boolean isTypedLabel);

    }
}
