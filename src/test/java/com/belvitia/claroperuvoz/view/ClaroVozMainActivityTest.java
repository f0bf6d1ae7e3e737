/*
 * Drives the main screen through AppCase with the test servers. It covers the version check and
 * update window, and turning call waiting on and off through the transaction service. It also
 * covers a refusal, a rotation during a request, the voicemail and terms links, and the analytics
 * hits logged under the Analytics tag.
 */
package com.belvitia.claroperuvoz.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.view.terms.TermsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClaroVozMainActivityTest extends AppCase {

    /**
     * Clears the newest-version property after each test, so the next test again sees the
     * installed version as current.
     */
    @After
    public void installedVersionIsTheNewest() {
        System.clearProperty(Servers.NEWEST_VERSION);
    }

    /**
     * Returns the resource id that the wait toggle's drawable was created from, to compare with
     * btn_on or btn_off.
     */
    private static int toggle(ClaroVozMainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.toggleWait)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheFourSectionsAndOpensTheUpdateWindowOnlyForAnotherVersion() {
        ClaroVozMainActivity main = openMain();
        for (int section : new int[]{R.id.rllDivert, R.id.rllBlock, R.id.rllWait, R.id.rllInbox}) {
            assertTrue(main.findViewById(section).isShown());
        }
        assertEquals(app.getString(R.string.title_my_choose), main.getSupportActionBar().getSubtitle());
        // The version check sends the installed version 1.1; while NEWEST_VERSION is unset, no
        // update window starts.
        assertTrue(Servers.last("/voz/consultaLastAppInfo").request.contains("\"versionApp\":\"1.1\""));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Makes the server report 1.2, so the next open starts the update window.
        System.setProperty(Servers.NEWEST_VERSION, "1.2");
        main = openMain();
        UpdateWindowActivity update = startNext(UpdateWindowActivity.class);
        click(update, R.id.btn_update);
        // The update button opens the download address as an ACTION_VIEW intent, and the close
        // label finishes the window.
        Intent browser = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.google.com", browser.getDataString());
        click(update, R.id.txt_close_update);
        assertTrue(update.isFinishing());
    }

    @Test
    public void callWaitingTurnsOnAndOffThroughTheCarrierService() {
        ClaroVozMainActivity main = openMain();
        click(main, R.id.rllWait);
        AlertDialog confirm = dialog();
        assertEquals(app.getString(R.string.msg_wait_dialog), ((TextView) confirm.findViewById(R.id.textview_text_dialog)).getText().toString());
        // Confirming sends transaction 21 with the MSISDN prefixed by 51, then stores the state,
        // switches the toggle on and shows the success toast.
        press(confirm, AlertDialog.BUTTON_POSITIVE);

        assertTrue(Servers.last("/voz/ejecutarTransaccion").request.contains("\"msisdn\":\"51912345679\",\"transaccion\":21"));
        assertTrue(prefs.getBoolean("WAIT_ACTIVATED", false));
        assertEquals(R.drawable.btn_on, toggle(main));
        assertEquals(app.getString(R.string.success_toast), ShadowToast.getTextOfLatestToast());

        click(main, R.id.rllWait);
        // Confirming again sends 22, which clears WAIT_ACTIVATED and shows the off drawable.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(Servers.last("/voz/ejecutarTransaccion").request.contains("\"transaccion\":22"));
        assertFalse(prefs.getBoolean("WAIT_ACTIVATED", true));
        assertEquals(R.drawable.btn_off, toggle(main));
    }

    @Test
    public void aWaitChangeThatSucceedsAfterTheScreenTurnsIsStored() {
        ClaroVozMainActivity main = openMain();
        click(main, R.id.rllWait);
        // pressThenTurn holds the request until the activity is recreated, so this checks that the
        // result still reaches the preferences.
        pressThenTurn(dialog(), AlertDialog.BUTTON_POSITIVE);

        assertTrue(prefs.getBoolean("WAIT_ACTIVATED", false));
    }

    @Test
    public void aRefusedTransactionShowsTheServiceMessageAndChangesNothing() {
        ClaroVozMainActivity main = openMain();
        // The service refuses a five-digit MSISDN, and its message names the sent value 5112345.
        prefs.edit().putString("MSISDN", "12345").commit();
        click(main, R.id.rllWait);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals("Número de cliente no válido: 5112345", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("WAIT_ACTIVATED", false));
        assertEquals(View.GONE, main.findViewById(R.id.waitPlaceholder).getVisibility());
    }

    @Test
    public void opensTheVoicemailInformation() {
        ClaroVozMainActivity main = openMain();
        click(main, R.id.rllInbox);

        // The voicemail view replaces the menu in the container, which is why rllWait is no longer
        // found.
        assertEquals(app.getString(R.string.menu_voice_mail), main.getSupportActionBar().getSubtitle());
        assertTrue(main.findViewById(R.id.container).isShown());
        assertNull(main.findViewById(R.id.rllWait));
    }

    @Test
    public void theTermsLinkOpensTheTermsReadOnly() {
        ClaroVozMainActivity main = openMain();
        click(main, R.id.lblTerms);
        TermsActivity terms = startNext(TermsActivity.class);

        // Opened from the link, the terms hide the accept button and offer up navigation instead.
        assertEquals(View.GONE, terms.findViewById(R.id.btnAccept).getVisibility());
        assertTrue((terms.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void sendsUsageHitsThroughTheTracker() {
        ClaroVozMainActivity main = openMain();
        click(main, R.id.rllWait);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        StringBuilder hits = new StringBuilder();
        // Gathers every line the tracker logged under the Analytics tag, so a failing assertion
        // prints them all.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.append(item.msg).append('\n');
        }
        // Expected: a screen view for the menu fragment, another screen view with cd9=1, and the
        // event for changing call waiting.
        assertTrue(hits.toString(), hits.toString().contains("tid=UA-00000000-1 screen=ClaroVozMenuFragment adid=true {t=screenview, cd1=1}"));
        assertTrue(hits.toString(), hits.toString().contains("{t=screenview, cd9=1}"));
        assertTrue(hits.toString(), hits.toString().contains("{t=event, ec=Llamada en espera, ea=Cambiar llamada en espera, el=android}"));
    }
}
