/*
 * Exercises the call-forwarding view of ClaroVozMainActivity from tap to stored state. Each test
 * opens the view, taps a forwarding row, accepts the notice and enters a number in the follow-up
 * dialog. It then checks the JSON sent to /voz/ejecutarTransaccion, the preferences written and
 * the labels shown. The codes seen are 11 for all calls, 12 when busy, 13 when unanswered and 14
 * when unreachable, plus 15 for turning all-calls forwarding off. Preferences written before
 * opening set up active blocks or forwardings that the view must honour.
 */
package com.belvitia.claroperuvoz.view.divert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.view.ClaroVozMainActivity;
import com.belvitia.claroperuvoz.view.contacts.ContactsListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DivertFragmentTest extends AppCase {

    /**
     * Every test starts from here, with rllDivert tapped on the main screen to show the forwarding
     * view.
     */
    private ClaroVozMainActivity openDivert() {
        ClaroVozMainActivity main = openMain();
        click(main, R.id.rllDivert);
        return main;
    }

    /**
     * Expects the number dialog to be the newest one; pressing OK is what sends the request,
     * unless the app rejects the number first.
     */
    private static void typeNumber(String number) {
        AlertDialog choose = dialog();
        ((EditText) choose.findViewById(R.id.txtDivertNumber)).setText(number);
        press(choose, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void forwardsAllCallsToATypedNumberAndTurnsForwardingOff() {
        ClaroVozMainActivity main = openDivert();
        click(main, R.id.lnlDivertAllCalls);
        AlertDialog notice = dialog();
        assertEquals(app.getString(R.string.alert_divert_all_calls), ((TextView) notice.findViewById(R.id.textview_text_dialog)).getText().toString());
        press(notice, AlertDialog.BUTTON_POSITIVE);
        typeNumber("945612378");

        // The msisdn 51912345679 fits the stub server's rule of 51 plus nine digits, and the typed
        // number goes out unchanged as numero.
        assertTrue(lastTransaction(), lastTransaction().contains("\"msisdn\":\"51912345679\",\"numero\":\"945612378\",\"transaccion\":11"));
        assertTrue(prefs.getBoolean("DIVERT_ALL_ACTIVATED", false));
        assertEquals("945612378", prefs.getString("DIVERT_ALL_PHONE", null));
        assertEquals("945612378", text(main, R.id.lblPhoneAllCalls));

        // Tapping the row again while forwarding is on asks only for confirmation, with no number
        // dialog, and sends code 15.
        click(main, R.id.lnlDivertAllCalls);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(lastTransaction(), lastTransaction().contains("\"transaccion\":15"));
        assertFalse(prefs.getBoolean("DIVERT_ALL_ACTIVATED", true));
        assertEquals(View.GONE, main.findViewById(R.id.lnlEditAllCalls).getVisibility());
    }

    @Test
    public void anInvalidNumberIsAskedAgainAndTheNoticeCanBeHidden() {
        ClaroVozMainActivity main = openDivert();
        click(main, R.id.lnlDivertWhenBusy);
        AlertDialog notice = dialog();
        ((CheckBox) notice.findViewById(R.id.checkbox_hide_messages)).setChecked(true);
        // With the hide box ticked, the later tap on this row skips the notice and goes straight
        // to the number dialog.
        press(notice, AlertDialog.BUTTON_POSITIVE);
        // Kept so that assertSame can prove the rejected number sent no new request.
        Servers.Exchange before = Servers.last("/voz/ejecutarTransaccion");
        typeNumber("911111111");

        // 911111111 is refused before any request: the dialog comes back with the text kept and
        // the login_warning error set.
        EditText again = (EditText) dialog().findViewById(R.id.txtDivertNumber);
        assertEquals("911111111", again.getText().toString());
        assertEquals(app.getString(R.string.login_warning), again.getError());
        assertSame(before, Servers.last("/voz/ejecutarTransaccion"));

        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        click(main, R.id.lnlDivertWhenBusy);
        typeNumber("945612378");
        assertTrue(lastTransaction(), lastTransaction().contains("\"numero\":\"945612378\",\"transaccion\":12"));
    }

    @Test
    public void aForwardingThatSucceedsAfterTheScreenTurnsIsStored() {
        ClaroVozMainActivity main = openDivert();
        click(main, R.id.lnlDivertAllCalls);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog choose = dialog();
        ((EditText) choose.findViewById(R.id.txtDivertNumber)).setText("945612378");
        // pressThenTurn is the only difference from typeNumber here, and the stored outcome must
        // match a plain OK press.
        pressThenTurn(choose, AlertDialog.BUTTON_POSITIVE);

        assertTrue(prefs.getBoolean("DIVERT_ALL_ACTIVATED", false));
        assertEquals("945612378", prefs.getString("DIVERT_ALL_PHONE", null));
    }

    @Test
    public void takesTheNumberPickedFromContacts() {
        ClaroVozMainActivity main = openDivert();
        click(main, R.id.lnlDivertWhenNoAnswer);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        dialog().findViewById(R.id.btnDirectory).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ContactsListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Plays back ContactsListActivity returning CONTACT_PHONE; the number lands in the
        // still-open number dialog, so OK sends it with code 13.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("CONTACT_PHONE", "923456781"));
        idle();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        assertTrue(lastTransaction(), lastTransaction().contains("\"numero\":\"923456781\",\"transaccion\":13"));
        assertEquals("923456781", text(main, R.id.lblPhoneWhenNoAnswer));
    }

    @Test
    public void whileABlockIsOnLiftsAllBlocksFirst() {
        // With both blocks on, the view asks to lift them before forwarding; accepting clears both
        // flags and then sends code 14.
        prefs.edit().putBoolean("BLOCK_OUTPUT_ACTIVATED", true).putBoolean("BLOCK_INPUT_ACTIVATED", true).commit();
        ClaroVozMainActivity main = openDivert();
        click(main, R.id.lnlDivertWhenNoContactable);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        typeNumber("945612378");
        AlertDialog prompt = dialog();
        assertEquals(app.getString(R.string.disable_all_blocks), ((TextView) prompt.findViewById(R.id.textview_text_dialog)).getText().toString());
        press(prompt, AlertDialog.BUTTON_POSITIVE);

        assertFalse(prefs.getBoolean("BLOCK_OUTPUT_ACTIVATED", true));
        assertFalse(prefs.getBoolean("BLOCK_INPUT_ACTIVATED", true));
        assertTrue(lastTransaction(), lastTransaction().contains("\"numero\":\"945612378\",\"transaccion\":14"));
        assertTrue(prefs.getBoolean("DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED", false));
    }

    @Test
    public void restoresItsStateOnReturn() {
        // Only preferences are set and no request is made; opening the view must draw the busy
        // switch on and its number from these keys.
        prefs.edit().putBoolean("DIVERT_WHEN_BUSY_ACTIVATED", true).putString("DIVERT_BUSY_PHONE", "945612378").commit();
        ClaroVozMainActivity main = openDivert();

        assertEquals(R.drawable.btn_on, shadowOf(((ImageView) main.findViewById(R.id.imgWhenBusy)).getDrawable()).getCreatedFromResId());
        assertEquals("945612378", text(main, R.id.lblPhoneWhenBusy));
        // The all-calls edit row stays hidden because only busy forwarding is active.
        assertEquals(View.GONE, main.findViewById(R.id.lnlEditAllCalls).getVisibility());
    }
}
