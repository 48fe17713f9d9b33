/*
 * Covers the order screens. These are the all-orders list (dial, open detail, pull-to-refresh,
 * empty state recovered on resume), OrderAdapter's masking and sign icons, the detail screen's
 * sign button per owner and type, the contract form's checks, and the problem report's checkboxes.
 * Tests change the shared backend (grabbedBy, signedBy, sites, feedback) and read it back to
 * confirm what a screen sent. detail() logs in user "1" and returns only once the detail name has
 * arrived.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.activity.AllOrderActivity;
import com.example.dinddingapplication.activity.ContractActivity;
import com.example.dinddingapplication.activity.OrderDetailActivity;
import com.example.dinddingapplication.activity.OrderProblemActivity;
import com.example.dinddingapplication.adapter.OrderAdapter;
import com.example.dinddingapplication.entity.Orders;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderTest extends AppTestCase {

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Builds a single-pointer event at x 100 with downTime 0. Each call obtains a new event from
     * MotionEvent's pool.
     */
    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    /**
     * mid chooses the order, and apptype is passed on as the decoration-type extra.
     */
    private OrderDetailActivity detail(String mid, String apptype) throws Exception {
        loggedIn("1");
        OrderDetailActivity d = start(OrderDetailActivity.class, intent(OrderDetailActivity.class,
                "order_detail_mid", mid, "order_detail_decratetype", apptype));
        // The label starts with the four-character prefix "用户名：". A length above 4 therefore means
        // the name has been appended, as in "用户名：周女士".
        waitFor(() -> text(d.findViewById(R.id.order_detail_name)).length() > 4);
        return d;
    }

    @Test
    public void allOrdersListDialOpenDetailAndPullToRefresh() throws Exception {
        AllOrderActivity all = start(AllOrderActivity.class, intent(AllOrderActivity.class, "uid", "1"));
        ListView list = (ListView) all.findViewById(R.id.lvOrder);
        waitFor(() -> list.getAdapter() != null);
        // User "1" has three orders here.
        assertEquals(3, list.getCount());
        // populateItems lays out the rows so that getChildAt(0) returns a real row view.
        shadowOf(list).populateItems();

        // The first row's phone icon must dial that order's number.
        list.getChildAt(0).findViewById(R.id.order_imgphone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000105", dial.getDataString());

        // The second row is order 106 with decoration type "3".
        shadowOf(list).performItemClick(1);
        Intent open = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("106", open.getStringExtra("order_detail_mid"));
        assertEquals("3", open.getStringExtra("order_detail_decratetype"));

        // Letting user 1 grab order 101 adds a fourth order, which only a reload can show.
        backend.orders.get("101").grabbedBy.add("1");
        View refresh = all.findViewById(R.id.refresh_view);
        // The header's measured height scales the drag, so the gesture moves three header heights
        // down from y 10.
        int head = ((ViewGroup) refresh).getChildAt(0).getMeasuredHeight();
        assertTrue(head > 0);
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + head * 3);
        touch(refresh, MotionEvent.ACTION_UP, 10 + head * 3);
        idleFor(1000);
        // A count going from 3 to 4 shows the pull made the list reload from the backend.
        waitFor(() -> list.getCount() == 4);
    }

    @Test
    public void allOrdersEmptyStateGivesWayToOrdersOnResume() throws Exception {
        // Keeping the controller lets the test drive pause and resume later.
        ActivityController<AllOrderActivity> screen = Robolectric.buildActivity(AllOrderActivity.class,
                intent(AllOrderActivity.class, "uid", "2")).setup();
        AllOrderActivity all = screen.get();
        waitFor(() -> all.findViewById(R.id.visible_order).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, all.findViewById(R.id.lvOrder).getVisibility());

        // Giving order 101 to user 2 means a reload now returns one order.
        backend.orders.get("101").grabbedBy.add("2");
        // pause then resume runs onResume. The list can only appear if that reload happens there.
        screen.pause().resume();
        waitFor(() -> all.findViewById(R.id.lvOrder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, all.findViewById(R.id.visible_order).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.visible_order_image).getVisibility());
    }

    @Test
    public void adapterMasksNameAndAreaAndShowsSignIcon() {
        // A bare Activity is enough for the adapter to inflate rows and start the dial intent.
        Activity a = Robolectric.setupActivity(Activity.class);
        // Gson's fromJson(String) reads leniently, so unquoted keys and single-quoted values
        // parse.
        Orders o = new Gson().fromJson("{data:["
                + "{name:'Li',area:'ABCDEF',tel:'1',apptype:'1',type1:'1',type2:'1'},"
                + "{name:'',area:'ABCDEFG',tel:'2',apptype:'3',type1:'2',type2:'1'},"
                + "{name:'王',area:'甲',tel:'3',apptype:'4',type1:'2',type2:'9'}]}", Orders.class);
        OrderAdapter adapter = new OrderAdapter(a, o.getData(), "1");
        // Expected masking: a name keeps its first character plus "**" ("Li" gives "L**", "王"
        // gives "王**"), and an empty name gives "***". An area longer than six characters is cut
        // to six plus "***" ("ABCDEFG" gives "ABCDEF***"). Shorter areas are left unchanged.
        String[][] want = {{"L**", "ABCDEF"}, {"***", "ABCDEF***"}, {"王**", "甲"}};
        // One expected icon per row, drawn from that row's apptype, type1 and type2.
        int[] icon = {R.mipmap.order_unsigned, R.mipmap.order_signed, R.mipmap.alpha};
        View row = null;
        for (int i = 0; i < 3; i++) {
            // Passing the last row back as convertView checks that every field is reset when a
            // view is reused.
            row = adapter.getView(i, row, null);
            assertEquals(want[i][0], text(row.findViewById(R.id.order_name)));
            assertEquals(want[i][1], text(row.findViewById(R.id.order_address)));
            ImageView sign = (ImageView) row.findViewById(R.id.order_sign);
            assertEquals(icon[i], shadowOf(sign.getDrawable()).getCreatedFromResId());
        }
        // After the loop, row holds the third row, whose tel is "3".
        row.findViewById(R.id.order_imgphone).performClick();
        assertEquals("tel:3", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void orderDetailShowsOwnUnsignedOrderWithProblemDialAndSign() throws Exception {
        // Order 105 belongs to user 1 and is not yet signed, so the sign button shows "签约".
        OrderDetailActivity d = detail("105", "3");
        assertEquals("用户名：周女士", text(d.findViewById(R.id.order_detail_name)));
        assertEquals("面积：90", text(d.findViewById(R.id.order_detail_area)));
        View sign = d.findViewById(R.id.order_detail_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals("签约", text(sign));

        d.findViewById(R.id.order_problem).performClick();
        Intent problem = nextStarted();
        assertEquals(OrderProblemActivity.class.getName(), problem.getComponent().getClassName());
        assertEquals("1", problem.getStringExtra("uid"));
        assertEquals("105", problem.getStringExtra("mid"));
        d.findViewById(R.id.order_detail_phone_img).performClick();
        assertEquals("tel:13900000105", nextStarted().getDataString());
        sign.performClick();
        assertEquals(ContractActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dialBeforeTheDetailHasLoadedOpensAnEmptyDialer() {
        loggedIn("1");
        synchronized (backend) {                             // the backend answers once the test lets go
            OrderDetailActivity d = start(OrderDetailActivity.class, intent(OrderDetailActivity.class,
                    "order_detail_mid", "105", "order_detail_decratetype", "3"));
            // The tap comes before the detail has arrived, so the phone number is still empty and
            // only the scheme remains.
            d.findViewById(R.id.order_detail_phone_img).performClick();
        }
        assertEquals("tel:", nextStarted().getDataString());
    }

    @Test
    public void orderDetailSignButtonPerOwnerAndType() throws Exception {
        // Each call opens a fresh detail screen. Order 106 with type 3 shows as signed, 107 with
        // type 4 as unsigned, and 101 with type 1 hides the button.
        assertEquals("已签约", text(detail("106", "3").findViewById(R.id.order_detail_sign)));
        assertEquals("未签约", text(detail("107", "4").findViewById(R.id.order_detail_sign)));
        assertEquals(View.GONE, detail("101", "1").findViewById(R.id.order_detail_sign).getVisibility());
    }

    @Test
    public void contractChecksFieldsThenSigns() throws Exception {
        ContractActivity c = start(ContractActivity.class, intent(ContractActivity.class, "uid", "1", "mid", "105"));
        View submit = c.findViewById(R.id.order_detail_submit);
        // With both fields empty, only the first check (contract number) fires, so the toast shows
        // the order of the checks.
        submit.performClick();
        assertEquals("合同编号为空", toast());
        ((EditText) c.findViewById(R.id.etContract)).setText("HT-105");
        submit.performClick();
        assertEquals("合同金额为空", toast());

        ((EditText) c.findViewById(R.id.etMoney)).setText("50000");
        submit.performClick();
        // The screen finishes only after the backend accepts the signing, so waiting here also
        // waits for that request.
        waitFor(c::isFinishing);
        assertEquals("签约成功", toast());
        // signedBy takes the uid, and the site's hetong takes the contract number entered.
        assertEquals("1", backend.orders.get("105").signedBy);
        assertEquals("HT-105", backend.sites.get("105").hetong);
    }

    @Test
    public void problemReasonsExclusiveOtherShowsTextThenSubmits() throws Exception {
        OrderProblemActivity p = start(OrderProblemActivity.class,
                intent(OrderProblemActivity.class, "uid", "1", "mid", "105"));
        // Checking c clears a, and checking d then clears c, so only one reason stays checked.
        // Checking d also reveals the free-text field.
        CheckBox a = (CheckBox) p.findViewById(R.id.checkbox_a), d = (CheckBox) p.findViewById(R.id.checkbox_d);
        a.performClick();
        assertTrue(a.isChecked());
        p.findViewById(R.id.checkbox_c).performClick();
        assertFalse(a.isChecked());
        d.performClick();
        assertTrue(d.isChecked());
        assertFalse(((CheckBox) p.findViewById(R.id.checkbox_c)).isChecked());
        EditText other = (EditText) p.findViewById(R.id.etproblem);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.setText("客户联系不上");

        p.findViewById(R.id.problem_submit).performClick();
        waitFor(() -> "反馈成功，我们会尽快处理".equals(toast()));
        // The backend stores each report as "uid mid: reason text".
        assertEquals("1 105: 其他原因 客户联系不上", backend.feedback.get(0));
    }
}
