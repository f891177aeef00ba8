/*
 * Shows the privacy policy text from the app's assets under a title bar whose top spacer is sized
 * to the status bar.
 */
package com.calnovel.fontfess;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovel.Fontfess.R;
import com.calnovel.fontfess.foundation.widget.PageTitleBar;

import com.appkit.core.foundation.base.BaseActivity;

import common.shared.util.app.AppUtils;

public class PolicyAgreementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_policy);

        PageTitleBar pageBar = findViewById(R.id.page_bar);

        Resources resources = Resources.getSystem();
        // The status bar height comes from the platform's own dimen resource, looked up by name in
        // the android package.
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        int heightPixels = resources.getDimensionPixelSize(identifier);

        // the bar's top spacer takes the status bar height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPixels);
        View barLayout = pageBar.findViewById(R.id.bar_layout);
        barLayout.setLayoutParams(params);
        barLayout.setVisibility(View.VISIBLE);

        TextView tv = findViewById(R.id.tv);
        // Reads privacy_policy.txt from assets, decoded as UTF-8.
        tv.setText(AppUtils.readAssetText("privacy_policy.txt", "UTF-8", this));
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the page.
        finish();
    }
}
