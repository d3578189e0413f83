/*
 * Shows a modal prompt to update the app, but only when checkForUpgrade finds that the remote
 * "prod_version" is higher than the installed version code. The views and click handlers are set
 * up in the constructor, so the dialog is ready to show as soon as it is created.
 */
package com.ellevio.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

public class UpgradeDialog extends Dialog {

    private View upgradeNowButton;

    private View cancelButton;

    private TextView titleView;

    public UpgradeDialog(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog, so the cancel button is the
        // only way to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_upgrade_new_version);

        upgradeNowButton = findViewById(R.id.btnUpgradeNow);
        cancelButton = findViewById(R.id.btnUpgradeCancel);

        upgradeNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call and is only closed by the cancel button.
                AppUtils.rateApp(getContext());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(String.format(getContext().getString(R.string.upgrade_new_version), ""));
    }

    public void checkForUpgrade() {
        // Example: prod_version 25 with installed version 24 shows the dialog; if both are 25,
        // nothing is shown.
        long productionVersion = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("prod_version");
        long currentVersion = AppUtils.getVersionCode(getContext());

        // -1 means the installed version could not be determined
        if (currentVersion != -1 && productionVersion > currentVersion) {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
