/*
 * Runs an input method that shows a DefineKeyboardView under a row of radio buttons, one per key
 * set. onCreateInputView inflates the layout and reads the key sets. If none are loaded yet, it
 * parses the key asset JSON in a background task through EventTracker and builds the buttons in
 * onComplete; otherwise it builds them at once. Checking a button hands the matching KeysBean to
 * the keyboard view. The service is also the view's ChangeKeyboardTypeListener, which the view
 * casts back to reach typeGroup when it hides or shows the button row.
 */
package com.calnovel.fontfess.keyboard;

import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calnovel.Fontfess.R;
import com.calnovel.fontfess.foundation.app.AppApplication;

import common.shared.util.app.AppUtils;

import modules.main.core.bean.KeysBean;
import modules.main.core.listener.ChangeKeyboardTypeListener;
import modules.main.core.service.task.EventTracker;
import modules.main.core.service.task.TaskCallback;

import java.util.List;

import org.json.JSONObject;

public class AppKeyboardInputService extends InputMethodService implements ChangeKeyboardTypeListener {

    /**
     * Key sets in button order, so a button's child index in typeGroup is its index in this list.
     */
    public List<KeysBean> keyList;
    public DefineKeyboardView keyboardView;
    public RadioGroup typeGroup;

    /**
     * Adds one wrap-content radio button per key set, with a 6 dp right margin and the set's name
     * as its text, and applies the first set to the keyboard view. It then checks the first
     * button, which also fires the checked listener and applies that set again. It needs
     * keyboardView, typeGroup and keyList set first, as onCreateInputView does. With an empty list
     * no button is added and nothing is checked.
     */
    public final void buildTypeButtons() {
        for(int i = 0; i < keyList.size(); ++i) {
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(R.layout.layout_radio_btn, null);
            int margin = AppUtils.dpToPx(this, 6.0F);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = margin;
            button.setText(keyList.get(i).name);
            button.setLayoutParams(layoutParams);
            if (i == 0) {
                keyboardView.setKeysBean(keyList.get(0));
            }
            typeGroup.addView(button);
        }
        if (keyList.size() > 0) {
            ((RadioButton) typeGroup.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public View onCreateCandidatesView() {
        return super.onCreateCandidatesView();
    }

    @Override
    public View onCreateInputView() {
        View view =  getLayoutInflater().inflate(R.layout.layout_kbd_service, null);
        keyboardView = view.findViewById(R.id.keyboard);
        keyboardView.setChangeKeyBoardTypeListener(this);
        typeGroup = view.findViewById(R.id.keyboard_type_rg);
        // This may be empty when the key JSON has not been parsed yet, and that case selects the
        // background path below.
        keyList = AppUtils.loadKeysBeans();
        // Registered for both ways of building the buttons, so checking one switches the set also
        // after a background load.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkView = group.findViewById(checkedId);
                int index = group.indexOfChild(checkView);
                keyboardView.setKeysBean(keyList.get(index));
            }
        });
        if (keyList.size() == 0) {
            EventTracker.getInstance().execute(this, new TaskCallback() {
                @Override
                public Object doInBackground(Object target) {
                    // The JSON is parsed once and kept in the static AppUtils.keysJson; if parsing
                    // throws, it stays null and loadKeysBeans below still runs.
                    if (AppUtils.keysJson == null) {
                        try {
                            AppUtils.keysJson = new JSONObject(AppUtils.readAssetText("thekeys.json", "UTF-8", AppApplication.instance));
                        } catch (Exception e) {
                            // the key data stays unloaded
                        }
                    }
                    keyList = AppUtils.loadKeysBeans();
                    return null;
                }

                @Override
                public void onComplete(Object result) {
                    // Runs after the background work has reloaded keyList, so the buttons are made
                    // from the reloaded sets.
                    buildTypeButtons();
                }
            });
        } else {
            buildTypeButtons();
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        // A restart keeps the current set. A fresh start with sets loaded shows the button row,
        // which the number layout may have hidden, and resets the view to the first set without
        // changing which button is checked.
        if (restarting || keyList.size() <= 0) {
            return;
        }
        typeGroup.setVisibility(View.VISIBLE);
        keyboardView.setKeysBean(keyList.get(0));
    }
}
