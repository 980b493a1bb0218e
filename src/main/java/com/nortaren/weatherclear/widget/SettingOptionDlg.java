/*
 * Builds a single-choice dialog from setting_option_layout. The caller adds options, each a text
 * with an int value, to a RadioGroup, may preselect one and set a listener, then shows the dialog
 * on an Activity. Clicking an option checks it, reports its value and dismisses. Option ids run 0,
 * 1, 2 in the order addOption is called, and setSelectedIndex and selectByValue rely on this. If
 * the activity is null or finishing at construction, the group is never bound and addOption
 * returns false.
 */
package com.nortaren.weatherclear.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nortaren.weatherclear.R;
import com.nortaren.weatherclear.data.NetworkUtils;

public class SettingOptionDlg implements DialogInterface.OnKeyListener {

    public interface OptionSelectListener {
        public void onOptionSelected(int value);
    }

    /**
     * Clears the group and checks the clicked button; the tag holds the Integer value given to
     * addOption, and an option without a tag dismisses with no report.
     */
    private class OptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            optionGroup.clearCheck();
            RadioButton view = (RadioButton) v;
            view.setChecked(true);
            optionGroup.check(v.getId());
            if (null == v || view.getTag() == null) {
                dismiss();
                return;
            }
            selectedValue = (Integer) view.getTag();
            if (optionListener != null) {
                optionListener.onOptionSelected(selectedValue);
            }
            dismiss();
        }
    }


    private RadioGroup optionGroup = null;
    View contentView = null;
    private int optionCount = 0;

    /**
     * Last value reported to the listener, -1 until an option is clicked.
     */
    private int selectedValue = -1;
    private OptionSelectListener optionListener = null;
    /**
     * Index of the checked option, as last set by setSelectedIndex or selectByValue.
     */
    private int selectedIndex = 0;
    private Button cancelButton;

    Context context = null;
    AlertDialog dialog = null;

    public SettingOptionDlg(Activity activity) {
        // A null activity leaves the context, content view and group all unset.
        if (null == activity) {
            return;
        }

        context = activity;
        contentView = LayoutInflater.from(context).inflate(R.layout.setting_option_layout, null);
        // A finishing activity still gets its content inflated, but the group is not bound.
        if (activity.isFinishing()) {
            return;
        }
        bindViews();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Always returns false, so no key, including back, is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
            }
        }
        return false;
    }

    /**
     * which is used as a view id, which equals the option's index from addOption.
     */
    public void setSelectedIndex(int which) {
        selectedIndex = which;
        if (optionGroup != null) {
            optionGroup.check(which);
        }
    }

    /**
     * The cancel button is looked up on first use; each call installs a new click listener.
     */
    public void setCancelVisibility(int visibility) {
        if (null == cancelButton) {
            cancelButton = contentView.findViewById(R.id.setting_option_cancel);
        }
        cancelButton.setVisibility(visibility);
        cancelButton.setOnClickListener(new SettingOptionClickListener(this));
    }

    public void setOptionListener(OptionSelectListener listener) {
        this.optionListener = listener;
    }

    public boolean addOption(String text, int value) {
        if (null == optionGroup) {
            return false;
        }
        // Each item layout is inflated with no parent and its root is added to the group; the id
        // and tag go on the inner button.
        View option = LayoutInflater.from(context).inflate(R.layout.setting_option_item, null);
        RadioButton optionButton = option.findViewById(R.id.option_btn);
        // The button id is the option's position, so the first option added has id 0.
        optionButton.setId(optionCount);
        optionButton.setText(text);
        optionButton.setTag(value);
        optionButton.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        optionButton.setOnClickListener(new OptionClickListener());
        optionGroup.addView(option, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        optionCount++;
        return true;
    }

    private void bindViews() {
        optionGroup = contentView.findViewById(R.id.option_rg);
        contentView.setFocusableInTouchMode(true);
    }

    public void selectByValue(int value) {
        // Ids 0 to childCount - 1 are looked up; with values 10, 20, 30 and value 20 the match is
        // id 1.
        for (int i = 0; i < optionGroup.getChildCount(); i++) {
            View child = optionGroup.findViewById(i);
            if (child != null) {
                if (child instanceof RadioButton) {
                    if (child.getTag() != null && (Integer) child.getTag() == value) {
                        optionGroup.check(i);
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
    }

    public void show(Activity activity) {
        if (null == activity) {
            return;
        }

        // The dialog is created once, from the first activity passed in, and reused by later
        // calls.
        if (null == dialog) {
            dialog = new AlertDialog.Builder(activity).create();
        }
        // Does nothing if the dialog is already showing or the activity is finishing.
        if (dialog.isShowing() || activity.isFinishing()) {
            return;
        }
        dialog.show();
        // The content is set after show(), replacing the layout AlertDialog installs when it is
        // first shown.
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width held in NetworkUtils minus 100 px.
        params.width = NetworkUtils.screenWidth - 100;
        window.setAttributes(params);
    }

    public void setTitle(String title) {
        TextView text = contentView.findViewById(R.id.option_title);
        text.setText(title);
    }

    /**
     * Dismisses only when the dialog exists and is showing.
     */
    final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
