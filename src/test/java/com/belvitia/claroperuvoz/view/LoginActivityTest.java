/*
 * Drives LoginActivity from the launcher intent. It covers the terms asked for on first run and
 * what accepting or leaving them does. It covers the two-step login, where the number triggers an
 * SMS request and the code from that request is typed back. It also covers the errors for bad
 * input, a failed SMS request and no network.
 */
package com.belvitia.claroperuvoz.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.view.terms.TermsActivity;
import com.cm.claro.helpmodule.util.ModuleHelpApplication;

import org.junit.Test;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppCase {

    @Test
    public void startsOnTheLoginScreenAndAsksForTheTermsOnFirstRun() {
        LoginActivity login = launch();

        // The launched app runs as ModuleHelpApplication, and a first run starts the terms for a
        // result with request code 202.
        assertTrue(login.getApplication() instanceof ModuleHelpApplication);
        assertEquals(app.getString(R.string.phone_label), text(login, R.id.lblPlaceholder));
        assertEquals(202, shadowOf(login).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void acceptingTheTermsStoresItAndLeavingWithoutClosesTheApp() {
        LoginActivity login = launch();
        TermsActivity terms = startNext(TermsActivity.class);
        click(terms, R.id.btnAccept);

        // Accepting records FIRST_RUN as false and returns RESULT_OK. The test hands that result
        // back to the login by hand, and the login then stays open.
        assertFalse(prefs.getBoolean("FIRST_RUN", true));
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(login.isFinishing());

        // With the preferences cleared, the terms are asked for again; backing out returns
        // RESULT_CANCELED and the login finishes, closing the app.
        prefs.edit().clear().commit();
        LoginActivity again = launch();
        TermsActivity left = startNext(TermsActivity.class);
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
    }

    @Test
    public void logsInWithTheCodeSentBySms() {
        prefs.edit().putBoolean("FIRST_RUN", false).commit();
        LoginActivity login = launch();
        type(login, R.id.txtNumber, "912345679");
        click(login, R.id.btnOk);

        String sms = Servers.last("/pe/router/").path;
        // The SMS request goes to the router path with the number and the message content; the
        // code is taken from the last four characters of that path.
        assertTrue(sms, sms.contains("msisdn=912345679&Content="));
        assertEquals(app.getString(R.string.content_dialog_verification), shadowOf(dialog()).getMessage());
        assertEquals(app.getString(R.string.verification_code_label), text(login, R.id.lblPlaceholder));

        String code = sms.substring(sms.length() - 4);
        // Picks a wrong code that surely differs from the real one: 1111 if the code is 0000, else
        // 0000.
        type(login, R.id.txtNumber, code.equals("0000") ? "1111" : "0000");
        click(login, R.id.btnOk);
        assertEquals(app.getString(R.string.error_verification_wrong), ((EditText) login.findViewById(R.id.txtNumber)).getError());
        type(login, R.id.txtNumber, code);
        click(login, R.id.btnOk);

        // The right code stores the number, starts the main screen and finishes the login; a later
        // launch goes straight to the main screen.
        assertEquals("912345679", prefs.getString("MSISDN", null));
        startNext(ClaroVozMainActivity.class);
        assertTrue(login.isFinishing());
        launch();
        startNext(ClaroVozMainActivity.class);
    }

    @Test
    public void refusesInvalidNumbersAndCodesOfAnotherLength() {
        prefs.edit().putBoolean("FIRST_RUN", false).commit();
        LoginActivity login = launch();
        EditText field = (EditText) login.findViewById(R.id.txtNumber);
        // Each case (empty, eight digits, a leading 8, a repeated digit) gives the same error; the
        // error is cleared first so each check sees a fresh one.
        for (String number : new String[]{"", "91234567", "812345679", "911111111"}) {
            field.setError(null);
            type(login, R.id.txtNumber, number);
            click(login, R.id.btnOk);
            assertEquals(number, app.getString(R.string.error_invalid_number), field.getError());
        }
        assertNull(Servers.last("/pe/router/router_6000.php?msisdn=911111111"));

        type(login, R.id.txtNumber, "912345679");
        click(login, R.id.btnOk);
        // After a valid number the field takes the code, and a three-digit code is refused for its
        // length.
        type(login, R.id.txtNumber, "123");
        click(login, R.id.btnOk);
        assertEquals(app.getString(R.string.error_verification_length), field.getError());
    }

    @Test
    public void whenTheSmsCannotBeSentSaysSoAndKeepsAskingForTheNumber() throws Exception {
        prefs.edit().putBoolean("FIRST_RUN", false).commit();
        LoginActivity login = launch();
        type(login, R.id.txtNumber, "912345679");
        // With the test servers stopped, the SMS request fails; the error dialog shows, and the
        // field still asks for the phone number.
        clickWithServersDown(login, R.id.btnOk);

        assertEquals(app.getString(R.string.str_error_ws),
                ((android.widget.TextView) dialog().findViewById(R.id.textview_text_dialog)).getText().toString());
        assertEquals(app.getString(R.string.phone_label), text(login, R.id.lblPlaceholder));
    }

    @Test
    public void withoutNetworkShowsTheErrorDialogAndSendsNothing() {
        prefs.edit().putBoolean("FIRST_RUN", false).commit();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With mobile and wifi both disconnected there is no network, so the dialog appears and no
        // SMS request is made.
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        LoginActivity login = launch();
        type(login, R.id.txtNumber, "945612378");
        click(login, R.id.btnOk);

        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.msg_no_network_conection),
                ((android.widget.TextView) dialog.findViewById(R.id.textview_text_dialog)).getText().toString());
        assertNull(Servers.last("/pe/router/router_6000.php?msisdn=945612378"));
    }
}
