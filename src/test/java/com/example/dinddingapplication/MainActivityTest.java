/*
 * Exercises MainActivity's home screen against the local Backend with worker 1 logged in. The
 * tests cover the header figures and order list, pull-to-refresh and the empty state, row masking,
 * grabbing orders through their dialogs, pausing and resuming order taking, the update check and
 * download, IM client events, and the side menu. Each test builds the screen with home, which
 * waits for the list adapter, then drives it with clicks, touch events and Backend changes. It
 * polls with waitFor because replies arrive on the main looper. The helpers at the end find
 * dialogs through Robolectric's record of shown dialogs.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.dinddingapplication.activity.MainActivity;
import com.example.dinddingapplication.activity.OrderDetailActivity;
import com.example.dinddingapplication.balance.AccountActivity;
import com.example.dinddingapplication.balance.BalanceActivity;
import com.example.dinddingapplication.entity.Homes;
import com.example.dinddingapplication.refreshlist.XListView;
import com.example.dinddingapplication.sign.SignActivity;
import com.example.dinddingapplication.slideactivity.AboutUsActivity;
import com.example.dinddingapplication.slideactivity.ActionActivity;
import com.example.dinddingapplication.slideactivity.OpnionActivity;
import com.example.dinddingapplication.slideactivity.SettingActivity;
import com.example.dinddingapplication.slideactivity.SkillActivity;
import com.example.dinddingapplication.stub.Backend;
import com.example.dinddingapplication.util.CustomDialog;
import com.example.dinddingapplication.util.OkHttpClientManager;
import com.slidingmenu.lib.SlidingMenu;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {
    private MainActivity main;
    private XListView list;

    @Test
    public void homeShowsInfoSortedOrdersAndRefreshesToEmptyStateAndBack() throws Exception {
        home();
        // The phone number is expected with its middle four digits masked: 13800000001 shows as
        // 138****0001.
        assertEquals("138****0001 张三", text(R.id.main_tel) + " " + text(R.id.main_name));
        assertEquals(backend.notice, text(R.id.anto_text));
        assertEquals("3 100.00 4", text(R.id.mian_order) + " " + text(R.id.main_balance) + " " + text(R.id.main_sign));
        String isq = "";
        for (int i = 1; i < list.getCount() - 1; i++) {      // header first, footer last
            isq += ((Homes.DataBean.ArrBean) list.getItemAtPosition(i)).getIsq();
        }
        // The five rows are expected in ascending isq order: 1, 1, 1, 2, 3.
        assertEquals("11123", isq);
        // The orders are copied before clearing so the same five can be put back for the second
        // refresh.
        Map<String, Backend.Order> orders = new LinkedHashMap<>(backend.orders);
        backend.orders.clear();
        backend.workers.get("1").balance = "88.00";
        long t = SystemClock.uptimeMillis();
        // A downward drag at x 10, from y 0 to 400 (down, move, up), is the pull that starts the
        // list's refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        // Lets the refresh's delayed messages run before waiting for the new balance.
        idleFor(3000);
        waitFor(() -> text(R.id.main_balance).equals("88.00"));
        // With no orders, the list hides and the two empty-state views show.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.visible).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.visible_image).getVisibility());

        backend.orders.putAll(orders);
        main.onRefresh();
        idleFor(3000);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.visible).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.visible_image).getVisibility());
    }

    @Test
    public void deviceLocationGoesOutWithTheNextRefresh() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        home();
        assertEquals("30.5", backend.workers.get("1").lat);      // the first load carries the login's position
        // The refresh is expected to send the device fix, 39.9 and 116.4, in place of the 30.5 and
        // 114.3 the screen was started with.
        main.onRefresh();
        idleFor(3000);
        waitFor(() -> "39.9".equals(backend.workers.get("1").lat));
        assertEquals("116.4", backend.workers.get("1").lng);
    }

    @Test
    public void rowsMaskNameAndAreaAndShowGrabState() throws Exception {
        // Emptying a name and changing two areas lets rows 1 to 3 show the no-nickname text, a
        // long area and a short one.
        backend.orders.get("101").name = "";
        backend.orders.get("102").area = "海淀区中关村";
        backend.orders.get("103").area = "东城区王府";
        home();
        // Names appear as one character plus **. 海淀区中关村 (six characters) shows as 海淀区***中关村, while
        // the five-character 东城区王府 stays whole.
        assertEquals("暂无昵称 北京市***88号 我要抢单", row(1));
        assertEquals("陈** 海淀区***中关村 我要抢单", row(2));
        assertEquals("赵** 东城区王府 我要抢单", row(3));
        // The last two rows carry the already-grabbed and sold-out states instead of the grab
        // prompt.
        assertEquals("周** 北京市***16号 已抢单", row(4));
        assertEquals("孙** 北京市***街5号 已抢完", row(5));
    }

    @Test
    public void grabbingAnOpenOrderDebitsAndOpensItsDetail() throws Exception {
        home();
        // Position 1 is the first order, 101, because the header holds position 0.
        list.performItemClick(null, 1, 1);
        assertEquals("抢单需要扣费￥10.00元", dialog());
        press(R.id.dialog_positive);
        waitFor(() -> dialog().startsWith("抢单成功"));
        // The 10.00 fee comes off the 100.00 balance, leaving 90.00 on Backend.
        assertEquals("90.00", backend.workers.get("1").balance);
        // The success dialog's positive button opens the grabbed order's detail screen.
        press(R.id.dialog_positive);
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("order_detail_mid"));
        assertEquals("1", detail.getStringExtra("order_detail_decratetype"));
    }

    @Test
    public void grabOffersRechargeShowsOtherRepliesAndOffersResumeWhenPaused() throws Exception {
        // 5.00 is below the 10.00 fee, so the grab should be refused with an offer to recharge.
        backend.workers.get("1").balance = "5.00";
        home();
        list.performItemClick(null, 1, 1);
        press(R.id.dialog_positive);
        waitFor(() -> dialog().equals("余额不足，请先充值"));
        press(R.id.dialog_positive);
        Intent recharge = nextStarted();
        assertEquals(BalanceActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("1 13800000001", recharge.getStringExtra("uid") + " " + recharge.getStringExtra("TEL"));

        backend.orders.get("102").places = 0;                // taken while the list still offers it
        // Position 2 is order 102, which the list still shows as open.
        list.performItemClick(null, 2, 2);
        press(R.id.dialog_positive);
        waitFor(() -> dialog().equals("手慢了，该订单已被抢完"));

        main.findViewById(R.id.main_remind).performClick();
        // In the pause dialog, the negative button is the one that confirms stopping.
        press(R.id.dialog_negative);
        waitFor(() -> "1".equals(backend.workers.get("1").suspend));
        // While paused, tapping an order offers to resume instead of grabbing; confirming sets
        // suspend to 2.
        list.performItemClick(null, 1, 1);
        assertEquals("当前是停止接单状态，点击开始接单！", dialog());
        press(R.id.dialog_positive);
        waitFor(() -> "设置开始接单成功！".equals(toast()));
        assertEquals("2", backend.workers.get("1").suspend);
    }

    @Test
    public void pauseSetsIconAndAskingAgainSaysAlreadyPaused() throws Exception {
        home();
        ImageView remind = (ImageView) main.findViewById(R.id.main_remind);
        remind.performClick();
        assertEquals("是否停止抢单？", dialog());
        press(R.id.dialog_negative);
        waitFor(() -> "设置停止接单成功！".equals(toast()));
        assertEquals("1", backend.workers.get("1").suspend);
        // The pause button's image is expected to switch to nav_head_start, checked through the
        // drawable's resource id.
        assertEquals(R.mipmap.nav_head_start, shadowOf(remind.getDrawable()).getCreatedFromResId());
        remind.performClick();
        // A second pause request gets an already-paused toast instead of a change.
        press(R.id.dialog_negative);
        waitFor(() -> "当前已经是停止接单状态！".equals(toast()));
    }

    @Test
    public void newerVersionIsDownloadedAndRejectedByTheSignatureCheck() throws Exception {
        // A latest version of 9.9 is expected to count as newer than the app's, so the home screen
        // shows the update prompt.
        backend.latestVersion = "9.9";
        home();
        waitFor(() -> updateDialog() != null);
        AlertDialog update = updateDialog();
        assertEquals("软件更新", shadowOf(update).getTitle());
        // Accepting starts the download; the test expects the signature check to reject the
        // package and the file to be gone afterwards.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "更新包校验失败".equals(toast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "app-release.apk").exists());
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
        backend.latestVersion = "9.9";
        home();
        waitFor(() -> updateDialog() != null);
        // Closing the socket at once leaves a refusing port, so the download request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed);
        }
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "更新包下载失败".equals(toast()));
        // The latest dialog should be the download's progress dialog, closed after the failure.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof ProgressDialog);
        assertFalse(download.isShowing());
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() throws Exception {
        home();
        Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");  // no other sign of the reply
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
        // With no calls running or queued, the version reply has been handled, so an absent dialog
        // is a real answer and not a slow one.
        waitFor(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        assertNull(updateDialog());
    }

    @Test
    public void imMessageMarksChatAndKickedOfflineEndsQuickLogin() throws Exception {
        RongIMClient.setOnReceiveMessageListener(null);     // drop an earlier test's screen
        // Alias 1 is set first, so the later change to 0 shows that the logout cleared it.
        JPushInterface.setAliasAndTags(app, "1", null, null);
        ActivityController<MainActivity> screen = home();
        RongIMClient.deliverMessage(new Message(Conversation.ConversationType.PRIVATE));
        // A private message is expected to flag unread chat in the userInfo preferences.
        assertTrue(app.getSharedPreferences("userInfo", 0).getBoolean("RongChat", false));
        // The test relies on a pause and resume cycle to refresh the message icon from that flag.
        screen.pause().resume();
        ImageView message = (ImageView) main.findViewById(R.id.main_message);
        assertEquals(R.mipmap.main_message_red, shadowOf(message.getDrawable()).getCreatedFromResId());
        // Being kicked offline is expected to reset the push alias to 0, show a toast, and clear
        // isUsed so the next launch needs a full login.
        RongIMClient.deliverConnectionStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        waitFor(() -> "0".equals(JPushInterface.getAlias()));
        assertEquals("检测到您的账号异地登录", toast());
        assertFalse(app.getSharedPreferences("tplayer", 0).getBoolean("isUsed", true));
    }

    @Test
    public void sideMenuTogglesAndItsRowsOpenTheirScreens() throws Exception {
        home();
        // The SlidingMenu wraps the screen, so it is the first child of the content frame.
        SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        main.findViewById(R.id.nav_head_left).performClick();
        assertTrue(menu.isMenuShowing());
        int[] rows = {R.id.slide_sign, R.id.slide_skill, R.id.slide_balance, R.id.action_activity, R.id.about_us,
                R.id.slide_set, R.id.about_opnion};
        Class<?>[] screens = {SignActivity.class, SkillActivity.class, AccountActivity.class, ActionActivity.class,
                AboutUsActivity.class, SettingActivity.class, OpnionActivity.class};
        // rows and screens are parallel arrays: each row must open the screen at the same index
        // and pass uid 1.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("uid"));
        }
        // The balance row is checked once more for its phone extra.
        main.findViewById(R.id.slide_balance).performClick();
        assertEquals("13800000001", nextStarted().getStringExtra("TEL"));
        main.findViewById(R.id.nav_head_left).performClick();
        assertFalse(menu.isMenuShowing());
    }

    // MainActivity as LoginActivity starts it, once its home list has loaded
    private ActivityController<MainActivity> home() throws InterruptedException {
        // Login state is saved before the screen is built, with the same uid and position as the
        // extras.
        loggedIn("1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                intent(MainActivity.class, "uid", "1", "Latitude", "30.5", "Longitude", "114.3")).setup();
        main = screen.get();
        list = (XListView) main.findViewById(R.id.xListView);
        // A list adapter is taken as the sign that the first home reply has been shown.
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private String row(int position) {
        // Builds a fresh row view for that position; positions count the header, as the list does.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.home_name) + " " + text(row, R.id.home_area) + " " + text(row, R.id.home_qi);
    }

    // the CustomDialog shown last that still shows (loading dialogs come and go above it), null when none
    private static Dialog custom() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scanning from newest to oldest and skipping closed dialogs finds the one currently
        // awaiting input.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof CustomDialog && shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    // message of that CustomDialog, "" when there is none
    private static String dialog() {
        Dialog d = custom();
        return d == null ? "" : ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    // the latest AlertDialog unless it is a progress dialog (loading, downloading)
    private static AlertDialog updateDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
        return d instanceof ProgressDialog ? null : d;
    }

    private static void press(int button) {
        // Expects a CustomDialog to be showing; the button is looked up inside the newest one.
        custom().findViewById(button).performClick();
    }
}
