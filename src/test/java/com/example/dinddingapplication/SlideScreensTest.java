/*
 * Robolectric tests drive the side-menu screens (skills, account, recharge, activities, about,
 * share, settings, feedback and web pages) against the in-memory backend inherited from
 * AppTestCase. Each test starts a screen with intent extras, waits for network-fed views with
 * waitFor, then clicks views and checks the toast, the backend state or the next started intent.
 * The helpers below take intents off the application's queue of started activities one at a time,
 * so each started() or assertAction() call must follow the click that produced that intent, in the
 * same order.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.activity.LoginActivity;
import com.example.dinddingapplication.activity.MainActivity;
import com.example.dinddingapplication.balance.AccountActivity;
import com.example.dinddingapplication.balance.BalanceActivity;
import com.example.dinddingapplication.slideactivity.AboutUsActivity;
import com.example.dinddingapplication.slideactivity.ActionActivity;
import com.example.dinddingapplication.slideactivity.AgreementActivity;
import com.example.dinddingapplication.slideactivity.OpnionActivity;
import com.example.dinddingapplication.slideactivity.SettingActivity;
import com.example.dinddingapplication.slideactivity.ShareActivity;
import com.example.dinddingapplication.slideactivity.SkillActivity;
import com.example.dinddingapplication.slideactivity.WebActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.sharesdk.framework.ShareSDK;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SlideScreensTest extends AppTestCase {
    private static final String TEL = "13800000001";

    /**
     * Builds the row from the adapter with no recycled view, so the check does not depend on the
     * ListView having laid out its children.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Takes the next started intent and checks its target class; extras come as key, value pairs,
     * so an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private Intent started(Class<? extends Activity> activity, String... extras) {
        Intent next = nextStarted();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) assertEquals(extras[i + 1], next.getStringExtra(extras[i]));
        return next;
    }

    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Checks an implicit intent such as a dial or market link by its action and data URI instead
     * of a component.
     */
    private void assertAction(String action, String data) {
        Intent next = nextStarted();
        assertEquals(action, next.getAction());
        assertEquals(data, next.getDataString());
    }

    @Test
    public void skillsListedAndAddSkillDialsService() throws Exception {
        SkillActivity skills = start(SkillActivity.class, intent(SkillActivity.class, "uid", "1"));
        ListView list = (ListView) skills.findViewById(R.id.lvSkill);
        // The adapter is set only after the skill request returns, so count and row checks must
        // wait. The backend seeds three skills for uid 1, and "卫浴维修" is the second, at index 1.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("卫浴维修", text(row(list, 1), R.id.skill_name));
        click(skills, R.id.add_skill);
        // The add-skill button opens a dialog, and the dial intent appears only after its positive
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertAction(Intent.ACTION_DIAL, "tel:4001234567");
    }

    @Test
    public void accountRefreshesBalanceListsRecordsAndOpensRecharge() throws Exception {
        // Setting 80.00 rather than the seeded 100.00, which also equals the "price" extra, proves
        // the shown balance comes from the balance request and not from the extra.
        backend.workers.get("1").balance = "80.00";
        AccountActivity account = start(AccountActivity.class,
                intent(AccountActivity.class, "price", "100.00", "TEL", TEL, "uid", "1"));
        ListView records = (ListView) account.findViewById(R.id.account_record);
        waitFor(() -> records.getAdapter() != null && text(account, R.id.account_balance).equals("80.00"));
        assertEquals(3, records.getAdapter().getCount());
        // The backend returns uid 1's records in seeded order, so row 0 is the 2024-05-10 15:00
        // charge of -50.00.
        View first = row(records, 0);
        assertEquals("抢单-装修订单", text(first, R.id.record_name));
        assertEquals("-50.00", text(first, R.id.record_money));
        assertEquals("2024-05-10 15:00", text(first, R.id.record_time));
        assertEquals("抢单-微装修订单", text(row(records, 1), R.id.record_name));
        click(account, R.id.account_recharge);
        started(BalanceActivity.class, "uid", "1", "TEL", TEL);
    }

    @Test
    public void rechargeSendsBackendOrderToWeChatWithoutRaisingBalance() throws Exception {
        BalanceActivity recharge = start(BalanceActivity.class, intent(BalanceActivity.class, "uid", "1", "TEL", TEL));
        assertEquals(TEL, text(recharge, R.id.balance_tel));
        click(recharge, R.id.balance_pay);
        // With the amount empty the toast appears at once, before any request, so no wait is
        // needed.
        assertEquals("请输入充值金额！", toast());
        ((TextView) recharge.findViewById(R.id.balance_money)).setText("50");
        click(recharge, R.id.balance_pay);
        waitFor(() -> {
            PayReq req = WXAPIFactory.getLastReq();
            // The backend handles each request while holding its own lock, so taking the same lock
            // keeps the payments list from being read while pay.do appends to it.
            synchronized (backend) {
                return req != null && !backend.payments.isEmpty()
                        && req.prepayId.equals(backend.payments.get(0).get("prepayid"));
            }
        });
        PayReq req = WXAPIFactory.getLastReq();
        Map<String, Object> order = backend.payments.get(0);
        assertEquals(order.get("partnerid"), req.partnerId);
        assertEquals(order.get("noncestr"), req.nonceStr);
        assertEquals(order.get("sign"), req.sign);
        assertEquals("Sign=WXPay", req.packageValue);
        // pay.do only records the order and never touches the balance, so the seeded 100.00 must
        // still stand after the payment request.
        assertEquals("100.00", backend.workers.get("1").balance);
    }

    @Test
    public void activitiesListedAndRowOpensPage() throws Exception {
        ActionActivity action = start(ActionActivity.class, intent(ActionActivity.class, "uid", "1"));
        ListView list = (ListView) action.findViewById(R.id.lvAction);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("五一抢单返现", text(row(list, 1), R.id.title));
        // Clicks the second row (position 1, id 1), whose URL and title must be passed on to the
        // web page screen.
        list.performItemClick(row(list, 1), 1, 1);
        started(WebActivity.class, "URL", "http://www.example/activity/2.html", "jpushtitle", "五一抢单返现");
    }

    @Test
    public void activitiesEmptyStateAndBusyToast() throws Exception {
        // uid 99 has no worker, so activity.do answers with the no-user code, and the screen shows
        // the busy toast.
        start(ActionActivity.class, intent(ActionActivity.class, "uid", "99"));
        waitFor(() -> "服务器正忙，请稍后再试！".equals(toast()));
        // With no activities the backend returns the empty-data code, so the list is hidden and
        // the empty-state views are shown.
        backend.activities.clear();
        ActionActivity action = start(ActionActivity.class, intent(ActionActivity.class, "uid", "1"));
        waitFor(() -> action.findViewById(R.id.visible_action).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, action.findViewById(R.id.lvAction).getVisibility());
        assertEquals(View.VISIBLE, action.findViewById(R.id.visible_action_image).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndOpensShareFunctionProblemAndDial() {
        AboutUsActivity about = start(AboutUsActivity.class, intent(AboutUsActivity.class, "uid", "1", "tel", TEL));
        // The version text is local and needs no request, so this test does not wait.
        assertEquals("v1.0", text(about, R.id.about_version));
        click(about, R.id.us_share);
        started(ShareActivity.class, "uid", "1", "tel", TEL);
        click(about, R.id.us_function);
        started(AgreementActivity.class, "URL", "http://www.vendor.example/dd/api.php/show/introduce.html", "title", "功能介绍");
        click(about, R.id.us_probleam);
        started(AgreementActivity.class, "URL", "http://www.vendor.example/dd/api.php/show/problem/div/2.html",
                "title", "常见问题");
        click(about, R.id.us_phone);
        assertAction(Intent.ACTION_DIAL, "tel:4001234567");
    }

    @Test
    public void shareOpensRulesAndSharesLinkWithUidAndTel() {
        ShareActivity share = start(ShareActivity.class, intent(ShareActivity.class, "uid", "1", "tel", TEL));
        click(share, R.id.share_relus);
        started(AgreementActivity.class, "URL", "http://share.vendor.example/tp3.2/Img-IOSC", "title", "奖励规则");
        click(share, R.id.button_share);
        // Pressing share must have initialised ShareSDK before the system chooser is started.
        assertTrue(ShareSDK.isInitialised());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("叮叮工长！不只精于装修", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared link carries both the uid and the tel extras, e.g. uid 1 and 13800000001.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.vendor.example/tp3.2/Img-IOSB-uid-1-tel-" + TEL));
    }

    @Test
    public void settingsAgreementRatingAndLogout() throws Exception {
        loggedIn("1");
        // MainActivity is started first so the test can check that logging out also finishes it.
        MainActivity main = start(MainActivity.class,
                intent(MainActivity.class, "uid", "1", "Latitude", "30.5", "Longitude", "114.3"));
        SettingActivity settings = start(SettingActivity.class, intent(SettingActivity.class, "uid", "1", "tel", TEL));
        // Drops the intents queued while the two screens started, so the next started() sees the
        // agreement intent from the click.
        shadowOf(app).clearNextStartedActivities();
        click(settings, R.id.slide_agreement);
        started(AgreementActivity.class, "URL", "file:///android_asset/about.txt", "title", "平台服务协议");
        click(settings, R.id.set_mark);
        assertAction(Intent.ACTION_VIEW, "market://details?id=" + app.getPackageName());
        click(settings, R.id.slide_exit);
        // The default of true makes this fail unless logout actually wrote false under isUsed.
        assertFalse(app.getSharedPreferences("tplayer", Context.MODE_PRIVATE).getBoolean("isUsed", true));
        // The logout reply arrives asynchronously, and the toast and login intent are checked only
        // after the settings screen finishes.
        waitFor(settings::isFinishing);
        assertEquals("退出成功", toast());
        started(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedbackCountsCharsValidatesAndSubmits() throws Exception {
        OpnionActivity opinion = start(OpnionActivity.class, intent(OpnionActivity.class, "uid", "1"));
        TextView body = (TextView) opinion.findViewById(R.id.etopinoin);
        TextView phone = (TextView) opinion.findViewById(R.id.etopnion_tel);
        body.setText("好评");
        // The counter shows typed characters over the 160 limit: "好评" gives 2/160.
        assertEquals("2/160", text(opinion, R.id.opnion_num));
        // 170 characters turn into 170 copies of 字, and the counter stopping at 160/160 shows
        // input is capped at 160.
        body.setText(new String(new char[170]).replace('\0', '字'));
        assertEquals("160/160", text(opinion, R.id.opnion_num));
        body.setText("");
        click(opinion, R.id.slide_opinion);
        assertEquals("请输入您要反馈的内容！", toast());
        body.setText("好评");
        // A five-digit phone is rejected on the device, so the toast is immediate.
        phone.setText("12345");
        click(opinion, R.id.slide_opinion);
        assertEquals("请输入正确的电话号码！", toast());
        // An empty phone passes local checks, so "好评" reaches the backend, which rejects trimmed
        // text under 5 characters. That toast comes from the reply, hence the wait and the screen
        // staying open.
        phone.setText("");
        click(opinion, R.id.slide_opinion);
        waitFor(() -> "意见内容太短，请至少输入5个字".equals(toast()));
        assertFalse(opinion.isFinishing());
        body.setText("接单很方便，谢谢平台");
        phone.setText("13900000000");
        click(opinion, R.id.slide_opinion);
        waitFor(opinion::isFinishing);
        assertEquals("感谢您的宝贵意见", toast());
        // The backend stores each complaint as "uid tel: text", and the list's toString wraps it
        // in brackets.
        assertEquals("[1 13900000000: 接单很方便，谢谢平台]", backend.complaints.toString());
    }

    @Test
    public void webPagesLoadUrlUnderTitle() {
        // AgreementActivity and WebActivity share the agreement_title and agreement_web views but
        // read the title from different extras, "title" and "jpushtitle".
        AgreementActivity page = start(AgreementActivity.class,
                intent(AgreementActivity.class, "URL", "file:///android_asset/about.txt", "title", "平台服务协议"));
        assertEquals("平台服务协议", text(page, R.id.agreement_title));
        WebView web = (WebView) page.findViewById(R.id.agreement_web);
        assertEquals("file:///android_asset/about.txt", shadowOf(web).getLastLoadedUrl());
        WebActivity news = start(WebActivity.class,
                intent(WebActivity.class, "URL", "http://www.example/news/1.html", "jpushtitle", "平台接单规则更新"));
        assertEquals("平台接单规则更新", text(news, R.id.agreement_title));
        web = (WebView) news.findViewById(R.id.agreement_web);
        assertEquals("http://www.example/news/1.html", shadowOf(web).getLastLoadedUrl());
    }
}
