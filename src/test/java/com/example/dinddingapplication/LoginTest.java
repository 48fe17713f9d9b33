/*
 * Drives LoginActivity against the local Backend. An SMS code login must store the worker's uid,
 * chat token and position, then open MainActivity. Saved login state must skip straight to
 * MainActivity. A malformed phone, an unregistered phone, an empty code or a wrong code must each
 * leave the user on the login screen with the matching toast.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.example.dinddingapplication.activity.LoginActivity;
import com.example.dinddingapplication.activity.MainActivity;
import com.example.dinddingapplication.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {
    private LoginActivity login;

    private void type(String tel, String code) {
        ((EditText) login.findViewById(R.id.login_tel)).setText(tel);
        ((EditText) login.findViewById(R.id.login_code)).setText(code);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    @Test
    public void smsCodeLoginSavesUserInfoAndOpensMain() throws Exception {
        // A last-known GPS fix is planted so the login can report 39.9, 116.4 as the worker's
        // position.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        login = start(LoginActivity.class, intent(LoginActivity.class));
        click(R.id.login_regist);
        // Taking this intent now keeps it from being mistaken for the MainActivity start read
        // later.
        assertEquals(RegistActivity.class.getName(), nextStarted().getComponent().getClassName());

        type("13800000001", "");
        click(R.id.login_get_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        // The newest Backend log line is the outgoing SMS, and the code is its last six
        // characters.
        String sms = backend.log.get(backend.log.size() - 1);
        assertTrue(sms, sms.startsWith("SMS to 13800000001: "));
        type("13800000001", sms.substring(sms.length() - 6));
        click(R.id.login_button);
        // Finishing marks the end of the login, so the intent and preferences are read only after
        // it.
        waitFor(login::isFinishing);

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("uid"));
        assertEquals("39.9", main.getStringExtra("Latitude"));
        assertEquals("116.4", main.getStringExtra("Longitude"));
        SharedPreferences user = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals("1", user.getString("uid", null));
        assertEquals("im-token-1", user.getString("token", null));
        assertEquals("39.9", user.getString("Latitude", null));
        assertEquals("116.4", user.getString("Longitude", null));
        assertTrue(app.getSharedPreferences("tplayer", Context.MODE_PRIVATE).getBoolean("isUsed", false));
    }

    @Test
    public void quickLoginGoesStraightToMain() {
        // Preferences already say worker 3 is logged in, so no request is involved and the checks
        // below run without waiting.
        loggedIn("3");
        login = start(LoginActivity.class, intent(LoginActivity.class));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("3", main.getStringExtra("uid"));
        assertEquals("30.5", main.getStringExtra("Latitude"));
        assertEquals("114.3", main.getStringExtra("Longitude"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void badPhoneUnknownPhoneAndWrongCodeStayOnLogin() throws Exception {
        login = start(LoginActivity.class, intent(LoginActivity.class));
        // Ten digits, one fewer than the numbers used elsewhere, so both buttons are refused
        // locally before any request.
        type("1380000000", "123456");
        click(R.id.login_get_code);
        assertEquals("您输入的手机号码错误！", toast());
        click(R.id.login_button);
        assertEquals("您输入的手机号码错误！", toast());
        // Two toasts show the second click was checked on its own, rather than the first toast
        // being read twice.
        assertEquals(2, ShadowToast.shownToastCount());
        type("13900000000", "");
        click(R.id.login_get_code);
        waitFor(() -> "该手机号不是师傅，请先注册".equals(toast()));
        // The unregistered number gets no SMS, so the Backend log stays empty.
        assertTrue(backend.log.isEmpty());
        click(R.id.login_button);
        assertEquals("您输入的验证码为空！", toast());

        type("13800000002", "");
        click(R.id.login_get_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        String code = backend.codes.get("13800000002");
        // Picks a code certain to differ from the one sent: 000001 when the real code is 000000,
        // otherwise 000000.
        type("13800000002", code.equals("000000") ? "000001" : "000000");
        click(R.id.login_button);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }
}
