/*
 * Tests the registration form. A new phone is posted to the backend and answered in a dialog, and
 * that dialog's positive button closes the screen. A worker's phone gets a refusal dialog, and its
 * cancel button leaves the form open and posts nothing. Fields are checked in name, phone, address
 * order, each failure shown as a toast, and the service link opens a bundled asset.
 * MobilePhone.isMobilePhone is checked against sample numbers that must be accepted or rejected.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dinddingapplication.activity.RegistActivity;
import com.example.dinddingapplication.slideactivity.AgreementActivity;
import com.example.dinddingapplication.util.MobilePhone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegistTest extends AppTestCase {
    /**
     * Each test assigns this before calling submit or reply, which both read it.
     */
    private RegistActivity regist;

    private void submit(String name, String tel, String address) {
        ((EditText) regist.findViewById(R.id.regist_name)).setText(name);
        ((EditText) regist.findViewById(R.id.regist_tel)).setText(tel);
        ((EditText) regist.findViewById(R.id.regist_address)).setText(address);
        // Submitting after each setText means the validation tests can resubmit with only one
        // field changed.
        regist.findViewById(R.id.regist_remit).performClick();
    }

    private Dialog reply(String message) throws Exception {
        // Waits until any dialog has been shown, since the reply arrives after the request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        return dialog;
    }

    @Test
    public void applicationIsPostedAndReplyShownInDialog() throws Exception {
        regist = start(RegistActivity.class, intent(RegistActivity.class));
        submit("赵六", "15900001111", "湖北武汉");
        Dialog dialog = reply("申请已提交，我们会尽快与您联系");
        // Applications are keyed by phone and stored as "name, address".
        assertEquals("赵六, 湖北武汉", backend.applications.get("15900001111"));
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertTrue(regist.isFinishing());
    }

    @Test
    public void phoneOfAWorkerGets000033AndCancelKeepsTheForm() throws Exception {
        regist = start(RegistActivity.class, intent(RegistActivity.class));
        submit("张三", "13800000001", "北京");
        Dialog dialog = reply("该手机号已是师傅，请直接登录");
        dialog.findViewById(R.id.dialog_negative).performClick();
        // Cancel only dismisses the dialog. The activity stays, and nothing is posted.
        assertFalse(dialog.isShowing());
        assertFalse(regist.isFinishing());
        assertTrue(backend.applications.isEmpty());
    }

    @Test
    public void checksNameThenPhoneThenAddress() throws Exception {
        regist = start(RegistActivity.class, intent(RegistActivity.class));
        // The name is empty and the phone is also wrong, yet only the name toast appears, which
        // shows the name is checked first.
        submit("", "123", "");
        assertEquals("您输入的姓名为空！", toast());
        submit("赵六", "123", "");
        assertEquals("您输入的手机号码错误！", toast());
        submit("赵六", "15900001111", "");
        assertEquals("您输入您的籍贯！", toast());
        // None of the failing submits reached the backend.
        assertTrue(backend.applications.isEmpty());
        submit("赵六", "13800000001", "北京");
        reply("该手机号已是师傅，请直接登录");
        // Exactly one dialog was shown in the whole test, so failed checks produce toasts and no
        // dialogs.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(backend.applications.isEmpty());
    }

    @Test
    public void serviceAgreementOpensAboutTxt() throws Exception {
        regist = start(RegistActivity.class, intent(RegistActivity.class));
        regist.findViewById(R.id.regist_service).performClick();
        Intent agreement = nextStarted();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("file:///android_asset/about.txt", agreement.getStringExtra("URL"));
        // read() returns -1 at end of stream, so a value of 0 or more shows about.txt has at least
        // one byte.
        assertTrue(app.getAssets().open("about.txt").read() >= 0);
    }

    @Test
    public void mobilePhoneRule() {
        // Eleven-digit numbers starting 13, 14, 15, 17 or 18 must pass.
        for (String ok : new String[] {"13012345678", "14712345678", "15912345678", "17712345678", "18812345678"}) {
            assertTrue(ok, MobilePhone.isMobilePhone(ok));
        }
        // Must fail: null, empty, 10 or 12 digits, prefixes 12, 16 or 19, a leading 2, a letter,
        // and a leading space.
        for (String bad : new String[] {null, "", "1381234567", "138123456789", "12812345678", "16812345678",
                "19812345678", "23812345678", "1381234567a", " 13812345678"}) {
            assertFalse(bad, MobilePhone.isMobilePhone(bad));
        }
    }
}
