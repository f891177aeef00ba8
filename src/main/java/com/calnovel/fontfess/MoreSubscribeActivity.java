/*
 * Subscription offer screen with a muted, looping video sized to the screen width, an animated
 * image loaded through Fresco, the price from AccountInfo, and three actions. Subscribing starts a
 * purchase observed by PaymentCallback. Continuing opens PaymentActivity for a result, and data
 * coming back from it moves on to MainActivity. The policy link opens PolicyAgreementActivity. The
 * video starts on each resume and pauses on stop.
 */
package com.calnovel.fontfess;

import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnovel.Fontfess.R;

import com.appkit.core.PaymentCallback;
import com.appkit.core.foundation.base.BaseActivity;
import com.appkit.core.foundation.billing.purchase.AccountInfo;
import com.appkit.core.foundation.billing.purchase.PurchaseHelper;

import common.shared.util.app.AppUtils;

public class MoreSubscribeActivity extends BaseActivity implements View.OnClickListener {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();
        setContentView(R.layout.activity_more_subscribe);

        videoView = findViewById(R.id.video_view);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth(this);
        // Height follows a 430:606 ratio of the full width; a 1080-pixel width gives 1080*430/606
        // = 766 after integer division.
        layoutParams.height = layoutParams.width * 430 / 606;
        videoView.setLayoutParams(layoutParams);
        // Builds an android.resource URI from the package name and the raw resource id, so
        // VideoView can play the bundled file.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.sub;

        videoView.setVideoPath(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Applied once the player is ready: fill the view with cropping, loop forever, and
                // mute both channels.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
            }
        });

        SimpleDraweeView guideImg = findViewById(R.id.btn_sdf);
        layoutParams = (ConstraintLayout.LayoutParams) guideImg.getLayoutParams();
        layoutParams.width = AppUtils.dpToPx(this, 133f);
        // 133 dp wide with a 3:4 height; for example, 399 px wide gives 399*3/4 = 299 px tall.
        layoutParams.height = layoutParams.width * 3 / 4;
        guideImg.setLayoutParams(layoutParams);
        // A res: URI whose path is the drawable id, the form Fresco uses for local resources, so
        // the animated drawable goes through its pipeline.
        Uri res = new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.m_btn_gif)).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(res);
        controllerBuilder.setAutoPlayAnimations(true);
        guideImg.setController(controllerBuilder.build());

        TextView priceView = findViewById(R.id.l_btv);
        String price = AccountInfo.info.getPrice();
        // Every occurrence of the text 89 in the string resource is replaced with the price.
        priceView.setText(getString(R.string.pp1).replace("89", price));

        findViewById(R.id.btn_sbs).setOnClickListener(this);

        TextView continueText = findViewById(R.id.btn_tv_ctn);
        continueText.setOnClickListener(this);

        TextView policyText = findViewById(R.id.btn_tv_pp);
        policyText.setOnClickListener(this);

        // setFlags overwrites all paint flags, which clears anti-aliasing, so anti-aliasing is
        // turned back on right after setting underline.
        continueText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        continueText.getPaint().setAntiAlias(true);
        policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyText.getPaint().setAntiAlias(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tv_ctn:
                if (!isFastClick(v)) {
                    // Request code 1010 is matched in onActivityResult.
                    startActivityForResult(new Intent(this, PaymentActivity.class), 1010);
                }
                break;
            case R.id.btn_sbs:
                if (!isFastClick(v)) {
                    PurchaseHelper.instance().purchase(this).observe(new PaymentCallback(this));
                }
                break;
            case R.id.btn_tv_pp:
                if (!isFastClick(v)) {
                    startActivity(new Intent(this, PolicyAgreementActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            // Non-null data from the payment screen counts as success; only then does this screen
            // give way to MainActivity.
            if (data != null) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback each time the screen returns; onStop pauses it.
        videoView.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to ExitHelper.exit instead of the default behaviour.
        ExitHelper.exit();
    }
}
