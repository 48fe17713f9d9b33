/*
 * Covers the site screens opened from SignActivity. These are the site list and its empty state,
 * the cleaning-site screen with its payment status, and the decoration-site screen with its
 * payment stages, reminder, utility-cost dialog and photo order rule. It also covers photo upload
 * in ImagePhotoActivity. siteIntent builds the extras the list passes, so site() can open a screen
 * directly and wait for it to load. Tests change a backend site before opening a screen, so each
 * loop turn starts a new activity to see the new state.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.dinddingapplication.activity.MessageActivity;
import com.example.dinddingapplication.photo.ImagePhotoActivity;
import com.example.dinddingapplication.sign.SignActivity;
import com.example.dinddingapplication.sign.SignCleanActivity;
import com.example.dinddingapplication.sign.SignDetailActivity;
import com.example.dinddingapplication.stub.Backend;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SiteTest extends AppTestCase {

    @Test
    public void sitesListOpensCleanOrDecorationSiteByType() throws Exception {
        SignActivity a = start(SignActivity.class, intent(SignActivity.class, "uid", "1"));
        ListView lv = (ListView) a.findViewById(R.id.lvSign);
        waitFor(() -> lv.getAdapter() != null);
        // The loop relies on this order matching the list's row order.
        List<Backend.Site> sites = new ArrayList<>(backend.sites.values());
        assertEquals(4, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // The first row's customer name is masked with "**", and its state text follows.
        assertEquals("吴** 施工中", text(row, R.id.sign_name) + " " + text(row, R.id.sign_state));
        for (int i = 0; i < 4; i++) {
            Backend.Site s = sites.get(i);
            // A null view is enough, because the listener here works from the position.
            lv.performItemClick(null, i, i);
            Intent it = nextStarted();
            // For the single-character types here, "1" and "2" sort before "3" and open the
            // cleaning screen, and "3" and above open the decoration screen.
            Class<?> screen = s.apptype.compareTo("3") < 0 ? SignCleanActivity.class : SignDetailActivity.class;
            assertEquals(screen.getName(), it.getComponent().getClassName());
            // Joining the five extras lets one assertion check that every one is passed for row i.
            assertEquals(s.apptype + s.mid + s.name + s.fid + "1", it.getStringExtra("decorate_type")
                    + it.getStringExtra("sign_mid") + it.getStringExtra("mName") + it.getStringExtra("muserId")
                    + it.getStringExtra("uid"));
        }
        a.findViewById(R.id.sign_message).performClick();
        Intent msg = nextStarted();
        assertEquals(MessageActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("1", msg.getStringExtra("uid"));
    }

    @Test
    public void noSitesShowsEmptyStateUntilASiteComesOnResume() throws Exception {
        ActivityController<SignActivity> screen = Robolectric.buildActivity(SignActivity.class,
                intent(SignActivity.class, "uid", "2")).setup();
        SignActivity a = screen.get();
        waitFor(() -> a.findViewById(R.id.visible_sign).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.lvSign).getVisibility());

        // Giving site 201 to user 2 means the reload on resume returns exactly one site.
        backend.sites.get("201").uid = "2";
        screen.pause().resume();
        waitFor(() -> a.findViewById(R.id.lvSign).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.visible_sign).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.visible_sign_image).getVisibility());
        assertEquals(1, ((ListView) a.findViewById(R.id.lvSign)).getAdapter().getCount());
    }

    @Test
    public void cleaningSiteShowsDetailsPaymentPhotosChatAndReminder() throws Exception {
        SignCleanActivity a = site(SignCleanActivity.class, "201", R.id.sign_clean_status);
        View v = root(a);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("订单详情付款进度", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText());
        // The waitId label here is the payment status, so the test also waits for the booking time
        // before reading the four fields.
        waitFor(() -> text(v, R.id.sign_clean_stop_time).length() > 0);
        assertEquals("保洁项目：深度保洁 地址：北京市朝阳区望京街10号 下单时间：2024-05-20 10:00 预约时间：2024-05-25 09:00",
                text(v, R.id.sign_clean_name) + " " + text(v, R.id.sign_clean_address) + " "
                + text(v, R.id.sign_clean_start_time) + " " + text(v, R.id.sign_clean_stop_time));
        assertEquals("￥300.00 未付款", text(v, R.id.sign_clean_money) + " " + text(v, R.id.sign_clean_status));
        a.findViewById(R.id.clean_imgphoto01).performClick();
        Intent photos = nextStarted();
        assertEquals(ImagePhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The photos intent carries the backend's list for stage key "img1".
        assertEquals(backend.sites.get("201").photos.get("img1"), photos.getStringArrayListExtra("images"));
        assertEquals("1 201 2 1", photos.getStringExtra("uid") + " " + photos.getStringExtra("mid") + " "
                + photos.getStringExtra("apptype") + " " + photos.getStringExtra("type1"));
        a.findViewById(R.id.clean_conversation).performClick();
        assertChat("c201");
        a.findViewById(R.id.sign_remind).performClick();
        // The first reminder succeeds. A second one at once must be refused with the 24-hour
        // message, so the backend remembers the first.
        waitFor(() -> "催单成功！".equals(toast()));
        a.findViewById(R.id.sign_remind).performClick();
        waitFor(() -> "您已催单，请24小时之后再催单！".equals(toast()));
    }

    @Test
    public void cleaningPaymentStatusFollowsType1() throws Exception {
        String[] texts = {"未付款", "已付款", "已现金付款", "已完工"};
        // payment t from 2 to 5 picks texts[t - 2], so t = 4 gives "已现金付款". Only t = 5 sets ok to
        // "2", which must make the reminder unclickable.
        for (int t = 2; t <= 5; t++) {
            backend.sites.get("202").payment = "" + t;
            backend.sites.get("202").ok = t == 5 ? "2" : "1";
            SignCleanActivity a = site(SignCleanActivity.class, "202", R.id.sign_clean_status);
            assertEquals(texts[t - 2], text(root(a), R.id.sign_clean_status));
            assertEquals(t != 5, a.findViewById(R.id.sign_remind).isClickable());
        }
    }

    @Test
    public void decorationSiteShowsDetailsProgressChatReminderAndSetsUtilityCost() throws Exception {
        SignDetailActivity a = site(SignDetailActivity.class, "106", R.id.sign_decorate_increase_status);
        View v = root(a);
        assertEquals(2, ((TabLayout) a.findViewById(R.id.tabs)).getTabCount());
        assertEquals("正在施工中 地址：北京市通州区新华大街9号 签约时间：2024-05-11 10:00 面积：140 户型：四室两厅 新旧房：新房",
                text(v, R.id.sign_status) + " " + text(v, R.id.sign_detail_address) + " " + text(v, R.id.sign_detail_time)
                + " " + text(v, R.id.sign_detail_area) + " " + text(v, R.id.sign_detail_house) + " "
                + text(v, R.id.sign_detail_contect));
        // Amounts appear with the "￥" sign and two decimals.
        assertEquals("装修合同款：￥60000.00 已付金额：￥28200.00 未付金额：￥33800.00 ￥18000.00 ￥6000.00",
                text(v, R.id.sign_decorate_count) + " " + text(v, R.id.sign_decorate_payed) + " "
                + text(v, R.id.sign_decorate_unpaid) + " " + text(v, R.id.sign_decorate_shoufu_money) + " "
                + text(v, R.id.sign_decorate_retainage_money));
        // The six statuses, in the order that stages() reads them.
        assertEquals("已付完 未付完 未付款 未付款 已付款 未付款", stages(v));
        a.findViewById(R.id.decorate_conversation).performClick();
        assertChat("c106");
        a.findViewById(R.id.sign_remind).performClick();
        waitFor(() -> "已提醒客户付款".equals(toast()));

        a.findViewById(R.id.cost_water).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etdialog)).setText("1500");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Entering 1500 must show "￥1500.00" on screen and store "1500.00" in the backend.
        waitFor(() -> text(v, R.id.sign_decorate_hydropower_money).equals("￥1500.00"));
        assertEquals("未付款", text(v, R.id.sign_decorate_hydropower_status));
        assertEquals("1500.00", backend.sites.get("106").hydropower);
    }

    @Test
    public void paymentStagesFollowPaystatusAndFinishedSiteHasZeroExtras() throws Exception {
        // paystatus pairs a count with a fraction. For example "3.5" marks three stages "已付完" and
        // the fourth "未付完", and "2.0" marks two fully paid. "4.0" with ok "2" turns both extras
        // into "零增项".
        String[][] cases = {{"0.5", "未付完 未付款 未付款 未付款 未付款 未付款"}, {"2.0", "已付完 已付完 未付款 未付款 未付款 未付款"},
                {"3.5", "已付完 已付完 已付完 未付完 未付款 未付款"}, {"4.0", "已付完 已付完 已付完 已付款 零增项 零增项"}};
        Backend.Site s = backend.sites.get("106");
        // Fixing the utility status keeps that stage the same across the cases.
        s.hydropowerstatus = "1";
        for (String[] c : cases) {
            s.paystatus = c[0];
            s.ok = c[0].equals("4.0") ? "2" : "1";
            SignDetailActivity a = site(SignDetailActivity.class, "106", R.id.sign_decorate_increase_status);
            assertEquals(c[1], stages(root(a)));
            assertEquals(s.ok.equals("1") ? "正在施工中" : "施工已完成", text(root(a), R.id.sign_status));
            for (int id : new int[]{R.id.sign_remind, R.id.cost_water, R.id.cost_increase}) {
                // The reminder, water-cost and extra-cost controls are clickable only while ok is
                // "1".
                assertEquals(s.ok.equals("1"), a.findViewById(id).isClickable());
            }
        }
    }

    @Test
    public void stagePhotosOpenOnlyAfterEarlierStagesHavePhotos() throws Exception {
        Backend.Site s = backend.sites.get("203");
        // Backend.stages("4") gives the photo keys in stage order, and names holds the matching
        // stage words used in the refusal toast.
        String[] st = Backend.stages("4"), names = {"开工", "水电", "泥木", "油漆", "竣工"};
        int[] ids = {R.id.img01, R.id.img02, R.id.img03, R.id.img04, R.id.img05, R.id.img06};
        for (int n = 0; n <= 5; n++) {      // the first n stages hold photos
            // On turn n one photo is added to stage n, so stages 1 to n hold photos.
            if (n > 0) s.photos.get(st[n - 1]).add("http://img.example/img/203-" + n + ".png");
            SignDetailActivity a = site(SignDetailActivity.class, "203", R.id.sign_decorate_increase_status);
            for (int j = 1; j <= 6; j++) {
                // Reset so toast() reads only what this click shows.
                ShadowToast.reset();
                a.findViewById(ids[j - 1]).performClick();
                Intent it = nextStarted();
                // Tile j opens only if every earlier stage holds photos, which means j is at most
                // n + 1. With n = 2, tiles 1 to 3 open, and tile 4 asks for names[2] photos.
                if (j <= n + 1) {
                    assertEquals(ImagePhotoActivity.class.getName(), it.getComponent().getClassName());
                    assertEquals(String.valueOf(j), it.getStringExtra("type1"));
                    assertEquals(s.photos.get(st[j - 1]), it.getStringArrayListExtra("images"));
                } else {
                    // A refused tile starts no activity at all.
                    assertNull(it);
                    assertEquals("请先上传" + names[j - 2] + "图片", toast());
                }
            }
        }
    }

    @Test
    public void photoTilesBeforeThePhotosHaveLoadedTreatEveryStageAsEmpty() {
        synchronized (backend) {                             // the backend answers once the test lets go
            SignCleanActivity c = start(SignCleanActivity.class, siteIntent(SignCleanActivity.class, "201"));
            c.findViewById(R.id.clean_imgphoto02).performClick();
            // An empty list is passed, not null, when the photos have not loaded.
            assertEquals(new ArrayList<String>(), nextStarted().getStringArrayListExtra("images"));
            SignDetailActivity d = start(SignDetailActivity.class, siteIntent(SignDetailActivity.class, "203"));
            d.findViewById(R.id.img01).performClick();
            assertEquals(new ArrayList<String>(), nextStarted().getStringArrayListExtra("images"));
            d.findViewById(R.id.img02).performClick();
            // Stage 1 has no loaded photos yet, so the second tile is refused.
            assertNull(nextStarted());
            assertEquals("请先上传开工图片", toast());
        }
    }

    @Test
    public void pickedPhotoIsUploadedForTheStage() throws Exception {
        List<String> stage = backend.sites.get("201").photos.get("img1");
        ImagePhotoActivity a = start(ImagePhotoActivity.class, intent(ImagePhotoActivity.class, "uid", "1", "mid", "201",
                "apptype", "2", "type1", "1").putStringArrayListExtra("images", new ArrayList<>(stage)));
        GridView grid = (GridView) a.findViewById(R.id.photo_grid);
        // Site 201's "img1" stage starts with two photos.
        assertEquals(2, grid.getAdapter().getCount());
        a.findViewById(R.id.photo_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // These bytes are written to a cache file whose URI is returned as the picked image, and
        // then compared with what the backend received.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, (byte) 0xff};
        File f = new File(app.getCacheDir(), "pick.png");
        Files.write(f.toPath(), bytes);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("上传成功", toast());
        // stage is the backend's own list, so the upload appends the new URL to it.
        assertEquals(3, stage.size());
        assertEquals(stage.get(2), grid.getAdapter().getItem(2));
        // The path of the new photo URL is the key the backend stores the uploaded bytes under.
        assertArrayEquals(bytes, backend.uploads.get(URI.create(stage.get(2)).getPath()));
    }

    // Starts a site screen as SignActivity does and waits until its photos and the text at waitId have loaded.
    private <T extends Activity> T site(Class<T> screen, String mid, int waitId) throws InterruptedException {
        // Built from siteIntent, so the screen receives the same extras as when opened from the
        // list.
        T a = start(screen, siteIntent(screen, mid));
        // Waits until the latest dialog is closed and the label at waitId has text.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && text(root(a), waitId).length() > 0);
        return a;
    }

    // The intent SignActivity starts a site screen with.
    private Intent siteIntent(Class<? extends Activity> screen, String mid) {
        // Reads the site's apptype, name and fid so the extras match the backend data.
        Backend.Site s = backend.sites.get(mid);
        return intent(screen, "decorate_type", s.apptype, "sign_mid", mid, "mName", s.name, "muserId", s.fid, "uid", "1");
    }

    private void assertChat(String fid) {
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The query is removed so only the scheme, host and path are compared, and targetId is
        // checked on its own below.
        assertEquals("rong://" + app.getPackageName() + "/conversation/private", chat.getData().buildUpon().clearQuery().toString());
        assertEquals(fid, chat.getData().getQueryParameter("targetId"));
    }

    /**
     * Returns the six payment statuses joined by spaces, in a fixed order: down payment, second,
     * third, retainage, utilities and extras.
     */
    private static String stages(View v) {
        return text(v, R.id.sign_decorate_shoufu_status) + " " + text(v, R.id.sign_decorate_second_status) + " "
                + text(v, R.id.sign_decorate_three_status) + " " + text(v, R.id.sign_decorate_retainage_status) + " "
                + text(v, R.id.sign_decorate_hydropower_status) + " " + text(v, R.id.sign_decorate_increase_status);
    }

    /**
     * Returns the window's root view, so the static text(View, int) helper can search the whole
     * screen.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
