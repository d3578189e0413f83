/*
 * Shows a composed image read from app-private storage by the file name in the "image" intent
 * extra, and lets the user pan and zoom it, save it once to the gallery, share it through a
 * chooser or start the rating flow. The decoded bitmap in image is shared by the save and share
 * listeners; if loading fails it stays null and save does nothing. PremiumGate is built at the end
 * of onCreate, so addBannerAd must run after it, and back presses go through its interstitial
 * check.
 */
package vn.oblatro.fframeandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.framecollage.photoeditor.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ellevio.util.AppUtils;
import com.ellevio.util.ads.PremiumGate;

import java.io.FileInputStream;

public class SaveImageActivity extends AppCompatActivity {

    /**
     * Created at the end of onCreate; both addBannerAd and onBackPressed dereference it.
     */
    private PremiumGate adManager;
    @BindView(R.id.adContainer)
    FrameLayout mAdContainer;

    ImageView imageView;
    Bitmap image = null;
    /**
     * Set after the first successful save, so later taps only repeat the toast and do not write
     * another copy.
     */
    boolean saved = false;
    ImageView saveButton;
    ImageView shareButton;

    ImageView rateButton;


    @BindView(R.id.gestureLayout)
    GestureFrameLayout gestureFrameLayout;

    private void addBannerAd() {
        // The remote-config flag "show_banner" decides whether the gate's view is added to the
        // container at all.
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner")) {
            View bannerAdView = adManager.getAdView();
            mAdContainer.addView(bannerAdView);
        }

    }

    @Override

    public void onBackPressed() {
        // When showInterstitial returns true, the activity finishes only from onAdDismissed; when
        // it returns false, the default back handling runs at once.
        if (!adManager.showInterstitial(new PremiumGate.GateCallback() {
            @Override
            public void onAdDismissed() {
                SaveImageActivity.this.finish();
            }
        })) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        ButterKnife.bind(this);
        // Caps pinch zoom of the gesture layout at three times.
        gestureFrameLayout.getController().getSettings().setMaxZoom(3f);
        imageView = findViewById(R.id.img);
        saveButton = findViewById(R.id.tvSave);
        shareButton = findViewById(R.id.tvShare);

        String fileName = getIntent().getStringExtra("image");
        try {
            // Any failure here, including a missing extra or file, is caught and logged, which
            // leaves image null.
            FileInputStream fis = openFileInput(fileName);
            image = BitmapFactory.decodeStream(fis);
            fis.close();
            imageView.setImageBitmap(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one of the two branches runs per tap: the first tap writes and toasts,
                // and later taps only toast.
                if (saved) {
                    Toast.makeText(SaveImageActivity.this, "Image saved to gallery ", Toast.LENGTH_SHORT).show();

                }
                if (image != null && !saved) {

                    AppUtils.saveBitmap(SaveImageActivity.this, image);
                    saved = true;
                    Toast.makeText(SaveImageActivity.this, "Image saved to gallery ", Toast.LENGTH_SHORT).show();
                }
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inserts the bitmap into the shared media store and shares the returned
                // content URI as a stream; a null result means the insert failed and the tap is
                // dropped.
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), image, "title", null);
                if (url == null) return;
                Uri screenshotUri = Uri.parse(url);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                sharingIntent.setType("image/jpg");
                startActivity(Intent.createChooser(sharingIntent, "Share to..."));
            }
        });
        rateButton = findViewById(R.id.tvRate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(SaveImageActivity.this);
            }
        });
        // Must come before addBannerAd, which reads adManager.
        adManager = new PremiumGate(this);
        addBannerAd();

    }

}
