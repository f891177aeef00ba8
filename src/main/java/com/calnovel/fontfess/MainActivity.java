/*
 * Home screen with two buttons: one opens the system input method settings, the other starts
 * IptTestingActivity or, for an unsubscribed user, PaymentActivity. updateButtonState switches the
 * button backgrounds and a looping animation. It runs on every resume and after returning from
 * settings, so the highlighted button follows whether the input method is enabled. Request codes
 * passed to startActivityForResult are matched in onActivityResult to decide the next screen.
 */
package com.calnovel.fontfess;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calnovel.Fontfess.R;

import com.appkit.core.foundation.base.BaseActivity;
import com.appkit.core.foundation.billing.purchase.PurchaseHelper;

import common.shared.util.app.AppUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public TextView goSettingButton;
    public TextView startButton;
    /**
     * Read once in onCreate from PurchaseHelper and not refreshed on resume.
     */
    public boolean subscribed;
    public View animSettingView;
    public View animStartView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_main);

        this.goSettingButton = this.findViewById(R.id.btn_go_setting);
        this.goSettingButton.setOnClickListener(this);

        this.startButton = this.findViewById(R.id.btn_start);
        this.startButton.setOnClickListener(this);

        subscribed = PurchaseHelper.instance().checkState();
        this.animSettingView = this.findViewById(R.id.anim_v_st);
        this.animStartView = this.findViewById(R.id.anim_v_start);
    }

    /**
     * 启动别的页面
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_setting) {
            // Once the input method is enabled, the settings button does nothing.
            if (AppUtils.isInputMethodEnabled(this)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
            startActivityForResult(intent, 210);
        } else if (v.getId() == R.id.btn_start) {
            // The start button does nothing until the input method is enabled, and repeated fast
            // taps are dropped.
            if (AppUtils.isInputMethodEnabled(this)) {
                if (isFastClick(v)) {
                    return;
                }
                if (subscribed) {
                    startActivity(new Intent(this, IptTestingActivity.class));
                } else {
                    // Result code 3030 lets onActivityResult open IptTestingActivity when the
                    // payment screen returns data.
                    startActivityForResult(new Intent(this, PaymentActivity.class), 3030);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateButtonState();
    }

    public final void updateButtonState() {
        boolean settingState = AppUtils.isInputMethodEnabled(this);
        // Both states share one loaded animation. Only the view for the next step plays it, while
        // the other view is cleared and hidden, and the enabled-looking background moves with it.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.btn_sbs_anim);
        if (settingState) {
            goSettingButton.setBackgroundResource(R.drawable.btn_bg_disable);
            startButton.setBackgroundResource(R.drawable.btn_bg);

            animStartView.setVisibility(View.VISIBLE);
            animStartView.startAnimation(animation);
            animSettingView.clearAnimation();
            animSettingView.setVisibility(View.GONE);
        } else {
            goSettingButton.setBackgroundResource(R.drawable.btn_bg);
            startButton.setBackgroundResource(R.drawable.btn_bg_disable);

            animSettingView.setVisibility(View.VISIBLE);
            animSettingView.startAnimation(animation);
            animStartView.clearAnimation();
            animStartView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings without enabling the input method skips the refresh here;
        // onResume still runs it.
        if (requestCode == 210 && AppUtils.isInputMethodEnabled(this)) {
            //first enabled input
            updateButtonState();
        } else if (requestCode == 3030) {
            // Any non-null result data is taken as a completed subscription; resultCode is not
            // checked.
            if (data != null) {
                //subscribed
                startActivity(new Intent(this, IptTestingActivity.class));
            }
        } else if (requestCode == 2333) {
            // Code 2333 replaces this screen with the payment screen.
            startActivity(new Intent(this, PaymentActivity.class));
            finish();
        } else if (requestCode == 2334) {
            for (int i = 0; i < 10; i++) {
                if (i == 100) {
                    startActivity(new Intent(this, PaymentActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when checkState returns true; otherwise the press is
        // consumed and nothing happens.
        if (PurchaseHelper.instance().checkState()) {
            finish();
        }
    }
}
