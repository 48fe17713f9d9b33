/*
 * Covers the worker profile screen and the experience editor. The main test loads user 1, edits
 * age in a custom dialog and sex in a list dialog, and checks each change reaches the label or the
 * backend. It then passes experience text to ExprienceActivity, takes it back as an activity
 * result, and dials the fixed service number after a confirm dialog. The other tests cover opening
 * the editor before the profile loads, and the editor's 100-character cap and result.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.dinddingapplication.activity.ExprienceActivity;
import com.example.dinddingapplication.activity.PersonActivity;
import com.example.dinddingapplication.util.Contents;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTestCase {

    @Test
    public void profileShowsAndEditsAgeSexExperienceAndOffersCall() throws Exception {
        PersonActivity person = start(PersonActivity.class, intent(PersonActivity.class, "uid", "1"));
        waitFor(() -> text(person, R.id.slide_name).equals("张三"));
        assertEquals("35", text(person, R.id.slide_age));
        assertEquals("13800000001", text(person, R.id.slide_tel));
        assertEquals("男", text(person, R.id.slide_sex));
        // The expected text is read from the backend, so the test does not depend on the seeded
        // wording.
        assertEquals(backend.workers.get("1").workinfo, text(person, R.id.slide_sign));

        person.findViewById(R.id.person_age).performClick();
        Dialog age = ShadowDialog.getLatestDialog();
        ((EditText) ((FrameLayout) age.findViewById(R.id.dialog_content)).getChildAt(0)).setText("36");
        age.findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> text(person, R.id.slide_age).equals("36"));
        // The backend keeps age as a string, so the assertion compares "36", not a number.
        assertEquals("36", backend.workers.get("1").age);

        person.findViewById(R.id.person_sex).performClick();
        // Item 1, the second option in the sex list, is shown as "女".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> text(person, R.id.slide_sex).equals("女"));

        person.findViewById(R.id.person_experience).performClick();
        // The editor is started for result, so it is found among the for-result launches.
        Intent exp = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(ExprienceActivity.class.getName(), exp.getComponent().getClassName());
        assertEquals(backend.workers.get("1").workinfo, exp.getStringExtra("workinfo"));
        // PERSON_EXPRIENCE is passed as the result code, the same code the editor sets when it
        // finishes.
        shadowOf(person).receiveResult(exp, Contents.PERSON_EXPRIENCE, new Intent().putExtra("workinfo", "新经验"));
        // No wait is needed here, because the label updates during the result callback itself.
        assertEquals("新经验", text(person, R.id.slide_sign));

        person.findViewById(R.id.person_phone).performClick();
        // The call needs confirming first. Only the dialog's positive button starts the dial
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void experienceBeforeTheProfileHasLoadedOpensAnEmptyEditor() {
        Intent exp;
        synchronized (backend) {                             // the backend answers once the test lets go
            PersonActivity person = start(PersonActivity.class, intent(PersonActivity.class, "uid", "1"));
            person.findViewById(R.id.person_experience).performClick();
            exp = shadowOf(person).getNextStartedActivityForResult().intent;
        }
        assertEquals(ExprienceActivity.class.getName(), exp.getComponent().getClassName());
        // Before the profile loads, the extra is an empty string rather than null.
        assertEquals("", exp.getStringExtra("workinfo"));
    }

    @Test
    public void experienceCountsCapsAt100AndReturnsText() throws Exception {
        ExprienceActivity exp = start(ExprienceActivity.class,
                intent(ExprienceActivity.class, "uid", "1", "workinfo", "木工"));
        EditText edit = (EditText) exp.findViewById(R.id.person_experence);
        assertEquals("木工", edit.getText().toString());
        edit.setText("瓦工八年");
        // "瓦工八年" is four characters, so the counter reads "4/100".
        assertEquals("4/100", text(exp, R.id.number));
        // Builds 150 copies of one character. new String(char[150]) is all '\0' until replace
        // swaps every one.
        String longText = new String(new char[150]).replace('\0', '砖');
        edit.setText(longText);
        // The field keeps only 100 of the 150 characters, so the input length is capped.
        assertEquals(100, edit.length());
        assertEquals("100/100", text(exp, R.id.number));

        exp.findViewById(R.id.experence_button).performClick();
        waitFor(exp::isFinishing);
        assertEquals(Contents.PERSON_EXPRIENCE, shadowOf(exp).getResultCode());
        // The result and the backend both hold exactly the first 100 characters.
        assertEquals(longText.substring(0, 100), shadowOf(exp).getResultIntent().getStringExtra("workinfo"));
        assertEquals(longText.substring(0, 100), backend.workers.get("1").workinfo);
    }
}
