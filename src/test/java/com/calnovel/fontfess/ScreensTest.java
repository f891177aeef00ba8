/*
 * Screen-by-screen checks under Robolectric of routing, layout sizes and the paid and unpaid
 * paths. Each test builds its activities and reads what they started from the shadow's queues,
 * which assertStarted and startedForResult consume in order. TestHost's pay and enableKeyboard
 * switch the user to paid and the keyboard to enabled, as the routing assertions show, and
 * PickerShadow counts the pickers shown. Expected sizes are recomputed here from the display
 * metrics.
 */
package com.calnovel.fontfess;

import static com.calnovel.fontfess.TestHost.app;
import static com.calnovel.fontfess.TestHost.enableKeyboard;
import static com.calnovel.fontfess.TestHost.idle;
import static com.calnovel.fontfess.TestHost.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.appkit.core.foundation.billing.purchase.AccountInfo;
import com.calnovel.Fontfess.R;
import com.google.android.gms.ads.AdView;

import lib.core.app.common.dialog.ExitDialog;
import lib.core.app.common.dialog.SubscriptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.PickerShadow.class)
public class ScreensTest {

    private static int dp(float dp) {
        // Same rounding as AppUtils.dpToPx: at density 1.5, 133 dp is 200 px.
        return (int) (dp * app().getResources().getDisplayMetrics().density + 0.5F);
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Consumes the next start, so each call checks the following one; no start at all fails on
        // the null.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private static IntentForResult startedForResult(Activity from, Class<?> screen, int requestCode) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Starts for a result also go in the plain list; left there, this one would be the next
        // start a later assertStarted sees.
        shadowOf(from).getNextStartedActivity(); // the same start, in the list of all starts
        return started;
    }

    private static void click(Activity activity, int id) {
        // idle() follows so the click's posted work, such as a SubscriptionState callback, has run
        // before the caller asserts.
        activity.findViewById(id).performClick();
        idle();
    }

    // Splash
    @Test
    public void splashShowsItsImageAndSendsUnpaidUsersToThePaywallAfterTwoSeconds() {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ViewGroup.LayoutParams image = splash.findViewById(R.id.img_top).getLayoutParams();
        int width = app().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, image.width);
        // At a 1080 px width this is 1080 × 597 / 1125 = 573 px, with integer division.
        assertEquals(width * 597 / 1125, image.height);

        // Nothing is started at 1.5 s; the next 0.5 s reaches the 2 s delay, after which the
        // paywall starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertStarted(splash, MoreSubscribeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSendsPaidUsersToTheGuideOrWithTheKeyboardEnabledToTheTestingScreen() {
        pay();
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(splash, MainActivity.class);

        // A fresh splash after enabling the keyboard routes the paid user to the testing screen
        // instead.
        enableKeyboard(true);
        splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(splash, IptTestingActivity.class);
    }

    @Test
    public void stoppingTheSplashDropsItsRouteAndReturningPostsItAgain() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop();
        LaunchActivity splash = controller.get();
        // While stopped, even 3 s starts nothing and the splash stays; resuming posts the route
        // anew, and the final null shows it fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertStarted(splash, MoreSubscribeActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // Ad channel
    @Test
    public void aLinkWithAChannelStoresItAndOneWithoutKeepsTheStoredOne() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The channel is stored in background work, hence the drain before each check; a launch
        // without a link stores nothing.
        TestHost.drainBackground();
        assertFalse(prefs.contains("adChannel"));

        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fontfess://open?channel=A"))).setup();
        TestHost.drainBackground();
        assertEquals("A", prefs.getString("adChannel", null));

        // B replaces A; a link without the parameter, or with it empty, then keeps B.
        for (String link : new String[] {"fontfess://open?channel=B", "fontfess://open", "fontfess://open?channel="}) {
            splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            TestHost.drainBackground();
            assertEquals("B", prefs.getString("adChannel", null));
        }
    }

    // Paywall
    @Test
    public void paywallShowsThePriceAndLeadsToPaymentPolicyAndExit() {
        MoreSubscribeActivity paywall = Robolectric.buildActivity(MoreSubscribeActivity.class).setup().get();
        int width = app().getResources().getDisplayMetrics().widthPixels;
        ConstraintLayout.LayoutParams video = (ConstraintLayout.LayoutParams) paywall.findViewById(R.id.video_view).getLayoutParams();
        // For a 606 px width this gives 430 px; the button is 133 dp wide and three quarters of
        // that high, 266 × 3 / 4 = 199 at density 2.
        assertEquals(width * 430 / 606, video.height);
        ViewGroup.LayoutParams button = paywall.findViewById(R.id.btn_sdf).getLayoutParams();
        assertEquals(dp(133), button.width);
        assertEquals(dp(133) * 3 / 4, button.height);
        String price = AccountInfo.info.getPrice();
        assertFalse(price.isEmpty());
        // The paywall's text is the pp1 string with its 89 replaced by the store price, which the
        // store connection has set by now.
        assertEquals(paywall.getString(R.string.pp1).replace("89", price),
                ((TextView) paywall.findViewById(R.id.l_btv)).getText().toString());

        // Unpaid, subscribe starts nothing and keeps the paywall.
        click(paywall, R.id.btn_sbs);
        assertNull(shadowOf(paywall).getNextStartedActivity());
        assertFalse(paywall.isFinishing());

        click(paywall, R.id.btn_tv_pp);
        assertStarted(paywall, PolicyAgreementActivity.class);

        click(paywall, R.id.btn_tv_ctn);
        // Payment opens for result with code 1010; a cancelled result keeps the paywall, an OK one
        // opens the guide and finishes the paywall.
        IntentForResult payment = startedForResult(paywall, PaymentActivity.class, 1010);
        shadowOf(paywall).receiveResult(payment.intent, Activity.RESULT_CANCELED, null);
        assertFalse(paywall.isFinishing());
        shadowOf(paywall).receiveResult(payment.intent, Activity.RESULT_OK, new Intent());
        assertStarted(paywall, MainActivity.class);
        assertTrue(paywall.isFinishing());

        paywall.onBackPressed();
        // Back on the paywall kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void paidSubscribeOnThePaywallOpensTheGuide() {
        pay();
        MoreSubscribeActivity paywall = Robolectric.buildActivity(MoreSubscribeActivity.class).setup().get();
        // Paid, the same button opens the guide and finishes the paywall, as PaymentCallback does
        // for a true state.
        click(paywall, R.id.btn_sbs);
        assertStarted(paywall, MainActivity.class);
        assertTrue(paywall.isFinishing());
    }

    // Payment
    @Test
    public void paymentScreenUnpaidStaysAndItsExitDialogEndsTheApp() {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The price text is txt_3d with 89 replaced by the store price.
        assertEquals(payment.getString(R.string.txt_3d).replace("89", AccountInfo.info.getPrice()),
                ((TextView) payment.findViewById(R.id.tv_price)).getText().toString());
        // The picture's height is 360/812 of the display height and its width keeps 1200:781: an
        // 812 px display gives 360 by 553 px.
        int h = ((WindowManager) payment.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() * 360 / 812;
        ConstraintLayout.LayoutParams gif = (ConstraintLayout.LayoutParams) payment.findViewById(R.id.gif_img).getLayoutParams();
        assertEquals(h, gif.height);
        assertEquals(h * 1200 / 781, gif.width);
        assertEquals(dp(40), gif.topMargin);
        // 120 dp at density 2 gives 240, so 180 px high.
        assertEquals(dp(120) * 3 / 4, payment.findViewById(R.id.btn_sdf).getLayoutParams().height);

        click(payment, R.id.abc);
        assertStarted(payment, PolicyAgreementActivity.class);

        // Unpaid, restore leaves the screen open and subscribe shows a SubscriptionDialog instead
        // of finishing.
        click(payment, R.id.btn_restore);
        assertFalse(payment.isFinishing());
        click(payment, R.id.btn_sbs);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        assertFalse(payment.isFinishing());

        click(payment, R.id.btn_img_close);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // The exit dialog cannot be cancelled; its exit button, through the payment screen's Back,
        // kills the process and finishes the screen.
        assertFalse(shadowOf(exit).isCancelable());
        exit.findViewById(R.id.dlg_btn_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void paidSubscribeAndRestoreFinishThePaymentScreenWithOk() {
        pay();
        // A new screen per button, since the first click finishes it; both give RESULT_OK when
        // paid.
        for (int button : new int[] {R.id.btn_sbs, R.id.btn_restore}) {
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
            click(payment, button);
            assertTrue(payment.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        }
    }

    // Free access by a rewarded ad
    private static AlertDialog shownAd(PaymentActivity payment, int freeButtonDialogId) {
        // Clicks the get-free button of the latest dialog; the rewarded ad then sits in a
        // DialogFragment tagged rewarded_ad, whose AlertDialog the tests press: positive as
        // watched to the end, negative as closed early.
        ShadowDialog.getLatestDialog().findViewById(freeButtonDialogId).performClick();
        idle();
        DialogFragment ad = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("rewarded_ad");
        return (AlertDialog) ad.getDialog();
    }

    @Test
    public void aRewardedAdWatchedToTheEndClosesThePaymentScreenWithOk() {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        click(payment, R.id.btn_img_close);
        // Reached from the exit dialog's get-free button; a watched ad finishes the payment screen
        // with OK.
        shownAd(payment, R.id.dlg_btn_get_free).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
    }

    @Test
    public void aRewardedAdClosedEarlyRechecksThePurchase() {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        click(payment, R.id.btn_sbs);
        Dialog first = ShadowDialog.getLatestDialog();
        shownAd(payment, R.id.dlg_btn_get_free).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(payment.isFinishing());
        Dialog again = ShadowDialog.getLatestDialog();
        // Closing early keeps the screen and shows a new SubscriptionDialog, a different object
        // from the first, for the rechecked purchase.
        assertTrue(again instanceof SubscriptionDialog && again != first && again.isShowing());
    }

    // Setup guide
    @Test
    public void theGuideLeadsToTheSettingsThenToPaymentAndTheTestingScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity guide = controller.get();
        assertEquals(View.VISIBLE, guide.animSettingView.getVisibility());
        assertEquals(View.GONE, guide.animStartView.getVisibility());
        click(guide, R.id.btn_start);
        // With the keyboard not yet enabled, start does nothing and go-setting opens the input
        // method settings for result 210.
        assertNull(shadowOf(guide).getNextStartedActivity());
        click(guide, R.id.btn_go_setting);
        IntentForResult settings = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.intent.getAction());
        assertEquals(210, settings.requestCode);
        shadowOf(guide).getNextStartedActivity();

        enableKeyboard(true);
        // Pausing and resuming re-reads the enabled state: the animations swap and go-setting then
        // does nothing.
        controller.pause().resume();
        assertEquals(View.GONE, guide.animSettingView.getVisibility());
        assertEquals(View.VISIBLE, guide.animStartView.getVisibility());
        click(guide, R.id.btn_go_setting);
        assertNull(shadowOf(guide).getNextStartedActivity());

        click(guide, R.id.btn_start);
        // Unpaid, start asks for payment with code 3030; an OK result opens the testing screen,
        // and Back then keeps the guide.
        IntentForResult payment = startedForResult(guide, PaymentActivity.class, 3030);
        shadowOf(guide).receiveResult(payment.intent, Activity.RESULT_OK, new Intent());
        assertStarted(guide, IptTestingActivity.class);
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
    }

    @Test
    public void paidUsersStartTestingFromTheGuideAndMayLeaveIt() {
        pay();
        enableKeyboard(true);
        MainActivity guide = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(guide, R.id.btn_start);
        assertStarted(guide, IptTestingActivity.class);
        // Paid with the keyboard enabled, start goes straight to testing and Back finishes the
        // guide.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    // Privacy policy
    @Test
    public void thePolicyShowsItsTextBelowASpacerOfTheStatusBarHeight() throws Exception {
        PolicyAgreementActivity policy = Robolectric.buildActivity(PolicyAgreementActivity.class).setup().get();
        String text = new String(app().getAssets().open("privacy_policy.txt").readAllBytes(), StandardCharsets.UTF_8);
        // The whole privacy_policy.txt asset, read as UTF-8, is shown unchanged.
        assertEquals(text, ((TextView) policy.findViewById(R.id.tv)).getText().toString());
        Resources system = Resources.getSystem();
        View spacer = policy.findViewById(R.id.bar_layout);
        // The spacer matches the platform's status_bar_height dimension, the bar that
        // BaseActivity.initWindow lets content run under.
        assertEquals(system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android")),
                spacer.getLayoutParams().height);
        assertEquals(View.VISIBLE, spacer.getVisibility());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }

    // Testing screen
    @Test
    public void theTestingScreenShowsABannerToUnpaidUsersAndOpensThePicker() {
        IptTestingActivity testing = Robolectric.buildActivity(IptTestingActivity.class).setup().get();
        LinearLayout ads = testing.findViewById(R.id.bt_ads_layout);
        // Unpaid users get exactly one AdView in the banner row, and Back does not leave the
        // screen.
        assertTrue(ads.getChildCount() == 1 && ads.getChildAt(0) instanceof AdView);
        int shown = TestHost.PickerShadow.pickersShown;
        // The change button shows one more picker.
        click(testing, R.id.btn_change);
        assertEquals(shown + 1, TestHost.PickerShadow.pickersShown);
        testing.onBackPressed();
        assertFalse(testing.isFinishing());

        pay();
        // A screen built after pay() adds no banner and lets Back finish it.
        testing = Robolectric.buildActivity(IptTestingActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) testing.findViewById(R.id.bt_ads_layout)).getChildCount());
        testing.onBackPressed();
        assertTrue(testing.isFinishing());
    }
}
