/*
 * Runs a bar of tabs, each holding a label tagged "textview" and a RadioGroup tagged "content".
 * Clicking a tab opens it: its group shows, the other tabs hide, its label reads DONE and the
 * listener gets "open". Clicking the open tab again resets the bar: all tabs show, every group
 * hides and is cleared, the original label returns and the listener gets null. Checking a radio
 * button reports that button's tag as the action string. Tabs are collected in onFinishInflate, so
 * the layout must be inflated before use.
 */
package vn.oblatro.fframeandroid.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framecollage.photoeditor.R;
import com.ellevio.util.AppUtils;

import java.util.ArrayList;

public class MainActionLayout extends LinearLayout {

    private ArrayList<View> tabs;
    public View tabLayout, tabBorder, tabDecor;
    private View selectedTab;
    private OnActionSelectedListener actionListener;
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == selectedTab) {
                resetTabs();
            } else {
                selectTab(view);
            }

        }
    };

    /**
     * clearCheck reports id -1, for which findViewById returns null, so clearing a group never
     * sends an action. Only a newly checked button, with a listener set, does.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

            RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
            if (checkedRadioButton != null && checkedRadioButton.isChecked() && actionListener != null) {
                actionListener.onActionSelected(checkedRadioButton.getTag().toString());
            }

        }
    };

    public MainActionLayout(Context context) {
        super(context);
    }

    public MainActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetTabs() {

        for (View tab : tabs) {
            tab.setVisibility(View.VISIBLE);
            RadioGroup radioGroup = (RadioGroup) tab.findViewWithTag("content");
            radioGroup.setVisibility(View.GONE);
            radioGroup.clearCheck();

            if (tab == selectedTab) {

                int index = tabs.indexOf(selectedTab);
                TextView tvOriText = ((TextView) tab.findViewWithTag("textview"));

                // Labels are restored by the tab's position in the tag search order: 0 gets
                // LAYOUT, 1 BORDER, 2 DECOR, and other positions keep DONE.
                if (index > -1 && index < 3) {
                    switch (index) {
                        case 0:
                            tvOriText.setText("LAYOUT");
                            break;
                        case 1:
                            tvOriText.setText("BORDER");
                            break;
                        case 2:
                            tvOriText.setText("DECOR");
                            break;
                    }
                }
            }
        }
        selectedTab = null;

        if (actionListener != null) {
            actionListener.onActionSelected(null);
        }
    }

    /**
     * The open group is cleared so it starts with nothing checked, and no action is reported until
     * the user picks one.
     */
    public void selectTab(View view) {
        selectedTab = view;
        view.findViewWithTag("content").setVisibility(View.VISIBLE);

        if (view.findViewWithTag("textview") instanceof TextView) {
            TextView tvDone = ((TextView) view.findViewWithTag("textview"));
            tvDone.setText("DONE");
        }

        for (View tab : tabs) {
            if (tab != view) {
                tab.setVisibility(View.GONE);
            }
            ((RadioGroup) view.findViewWithTag("content")).clearCheck();

        }
        if (actionListener != null) {
            actionListener.onActionSelected("open");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The order of this list decides which label resetTabs restores for each tab.
        tabs = AppUtils.findViewsByTag(this, "tab");

        for (View tab : tabs) {
            RadioGroup radioGroup = (RadioGroup) tab.findViewWithTag("content");
            radioGroup.setOnCheckedChangeListener(checkedListener);
        }

        tabLayout = findViewById(R.id.tabLayout);
        // Only these three views get click handling; any other view tagged "tab" is still hidden
        // and reset along with them.
        tabLayout.setOnClickListener(tabClickListener);

        tabBorder = findViewById(R.id.tabBorder);
        tabBorder.setOnClickListener(tabClickListener);

        tabDecor = findViewById(R.id.tabDecor);
        tabDecor.setOnClickListener(tabClickListener);
    }

    public void setOnActionSelectedListener(OnActionSelectedListener actionSelectedListener) {
        actionListener = actionSelectedListener;
    }

    public interface OnActionSelectedListener {

        void onActionSelected(String action);
    }
}
