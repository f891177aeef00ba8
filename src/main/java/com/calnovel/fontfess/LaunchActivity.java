/*
 * Splash screen that starts a deep-link session on every start and every new intent, with results
 * going to ChannelCallback, and routes the user by subscription state after two seconds. A Handler
 * message with what 1 drives the routing: onCreate posts it, onStop removes it, and onStart
 * reposts it if none is pending, so it only fires while the activity is visible. When it fires,
 * the subscription check is observed. A true value leads to IptTestingActivity or MainActivity,
 * depending on whether the input method is enabled; anything else leads to MoreSubscribeActivity,
 * and the splash finishes.
 */
package com.calnovel.fontfess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovel.Fontfess.R;

import com.appkit.core.foundation.base.BaseActivity;
import com.appkit.core.foundation.billing.purchase.PurchaseHelper;
import com.appkit.core.foundation.util.SubscriptionState;

import io.deeplink.session.DeepLinkSession;

import common.shared.util.app.AppUtils;

public final class LaunchActivity extends BaseActivity {
    /**
     * Created in onCreate, which runs before onStart and onStop dereference it.
     */
    public Handler handler;
    public final DeepLinkSession.SessionCallback sessionCallback = ChannelCallback.INSTANCE;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the launching
        // one.
        this.setIntent(intent);
        DeepLinkSession.SessionBuilder builder = DeepLinkSession.create(this);
        builder.callback = sessionCallback;
        // Marks this session as coming from a re-delivered intent, instead of passing the intent
        // data as onStart does.
        builder.fromNewIntent = true;
        builder.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        DeepLinkSession.SessionBuilder builder = DeepLinkSession.create(this);
        builder.callback = sessionCallback;
        builder.data = this.getIntent().getData();
        builder.start();
        // Returning to the splash posts the routing message again, as onStop dropped it.
        if (!this.handler.hasMessages(1)) {
            // On the first start onCreate has already posted the message, so this check keeps it
            // from being queued twice.
            this.handler.sendEmptyMessageDelayed(1, 2000L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initWindow();
        this.setContentView(R.layout.activity_launch);
        ImageView topImg = this.findViewById(R.id.img_top);
        ViewGroup.LayoutParams layoutParams = topImg.getLayoutParams();
        int screenWidth = AppUtils.getScreenWidth(this);
        // Keeps the image at a 597:1125 height-to-width ratio with integer division; a
        // 1080-pixel-wide screen gives 1080*597/1125 = 573.
        int height = screenWidth * 597 / 1125;
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        topImg.setLayoutParams(layoutParams);
        PurchaseHelper.instance().checkState();
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    SubscriptionState<Boolean> state = PurchaseHelper.instance().checkSubscription();
                    state.observe(new SubscriptionState.SubscriptionListener<Boolean>() {
                        @Override
                        public final void onChanged(SubscriptionState<Boolean> it) {
                            Intent intent = new Intent();
                            Class<?> target;
                            // A null or false value, or no value yet, all fall through to the
                            // subscribe screen.
                            if (it.value != null && it.hasValue() && it.value) {
                                if (AppUtils.isInputMethodEnabled(LaunchActivity.this)) {
                                    target = IptTestingActivity.class;
                                } else {
                                    target = MainActivity.class;
                                }
                            } else {
                                target = MoreSubscribeActivity.class;
                            }

                            intent.setClass(LaunchActivity.this, target);
                            LaunchActivity.this.startActivity(intent);
                            LaunchActivity.this.finish();
                        }
                    });
                }
            }
        };

        // leave the splash screen after two seconds
        this.handler.sendEmptyMessageDelayed(1, 2000L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending routing message so it does not fire while the activity is stopped;
        // onStart posts it again.
        this.handler.removeMessages(1);
    }
}
