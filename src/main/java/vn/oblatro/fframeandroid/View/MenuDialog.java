/*
 * Full-screen transparent dialog showing six fixed entries through MenuAdapter. A tap is handled
 * by list position: it closes the dialog, rates, shares, opens a link from remote config or starts
 * a support email. markItemChecked flags an entry by name for the adapter to show.
 */
package vn.oblatro.fframeandroid.View;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.framecollage.photoeditor.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ellevio.util.AppUtils;

import java.util.ArrayList;

import vn.oblatro.fframeandroid.adapter.MenuAdapter;
import vn.oblatro.fframeandroid.model.AssetEntry;

public class MenuDialog extends Dialog {

    ListView menuList;
    MenuAdapter adapter;
    private Activity activity;

    /**
     * Filled in onCreate, so it is empty before the dialog is first shown.
     */
    ArrayList<AssetEntry> items = new ArrayList<>();

    public MenuDialog(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    /**
     * Compares the name case-insensitively with each entry's fileName, marks only the first match
     * and refreshes the list. A null name or no match changes nothing, and earlier marks are not
     * cleared. Before onCreate the list is empty, so the loop does not run.
     */
    public void markItemChecked(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (name != null && name.toLowerCase().equals((items.get(i).fileName).toLowerCase())) {
                items.get(i).selected = true;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The order of these entries sets the positions the click handler tests, so reordering
        // entries means changing both places.
        items.add(new AssetEntry("CHOOSE YOUR PICTURE", R.drawable.ic_pick_image));
        items.add(new AssetEntry("RATE/REVIEW", R.drawable.ic_rate));
        items.add(new AssetEntry("SHARE TO FRIENDS", R.drawable.icon_share_white));
        items.add(new AssetEntry("FANPAGE", R.drawable.ic_fanpage));
        items.add(new AssetEntry("HOW TO USE", R.drawable.ic_info));
        items.add(new AssetEntry("EMAIL SUPPORT", R.drawable.ic_email));
        adapter = new MenuAdapter(getContext(), items);
        menuList = (ListView) findViewById(R.id.lvMenu);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 only closes the dialog, returning to whatever is underneath.
                if (i==0){
                    dismiss();
                } else if (i == 1) {
                    AppUtils.rateApp(getContext());
                } else if (i==2){
                    AppUtils.shareApp(activity);
                }else if(i==3){
                    // The fanpage, how-to-use and support-address values are read from Firebase
                    // Remote Config keys at tap time.
                    String url = FirebaseRemoteConfig.getInstance().getString("fanpage");
                    AppUtils.openUrl(getContext(),url);
                } else if (i ==4){
                    String url = FirebaseRemoteConfig.getInstance().getString("how_to_use");
                    AppUtils.openUrl(getContext(),url);
                } else if(i==5){
                    AppUtils.sendEmail(getContext(),FirebaseRemoteConfig.getInstance().getString("email_support"),"Help","Hello FFrame Team, \n");
                }


            }
        });

    }
}
