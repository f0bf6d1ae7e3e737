/*
 * Drives the call-block section of the main screen. It covers turning a block on after its notice
 * and the code prompt, and the extra notice when wifi and data are both connected. It also covers
 * lifting active forwarding before a block and changing the block code. With no BLOCK_CODE stored,
 * 1234 is the code the prompt accepts.
 */
package com.belvitia.claroperuvoz.view.block;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.view.ClaroVozMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlockCallsFragmentTest extends AppCase {

    private ClaroVozMainActivity openBlocks() {
        ClaroVozMainActivity main = openMain();
        click(main, R.id.rllBlock);
        return main;
    }

    /**
     * Types the code into the latest dialog and confirms. It then returns the code field of
     * whatever dialog is latest, so the error of a refused code can be read there.
     */
    private static EditText enterCode(String code) {
        AlertDialog ask = dialog();
        EditText field = (EditText) ask.findViewById(R.id.txtCode);
        field.setText(code);
        press(ask, AlertDialog.BUTTON_POSITIVE);
        return (EditText) dialog().findViewById(R.id.txtCode);
    }

    @Test
    public void blocksOutgoingCallsOnceTheBlockCodeMatches() {
        ClaroVozMainActivity main = openBlocks();
        click(main, R.id.lnlBlockOutput);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Kept to prove that a wrong code sends no transaction.
        Servers.Exchange before = Servers.last("/voz/ejecutarTransaccion");

        assertEquals(app.getString(R.string.wrong_block_code), enterCode("0000").getError());
        assertSame(before, Servers.last("/voz/ejecutarTransaccion"));
        enterCode("1234");

        // The right code sends 16, turns on the output block and its toggle, and reveals the row
        // for editing the code.
        assertTrue(lastTransaction(), lastTransaction().contains("\"msisdn\":\"51912345679\",\"transaccion\":16"));
        assertTrue(prefs.getBoolean("BLOCK_OUTPUT_ACTIVATED", false));
        assertEquals(R.drawable.btn_on, shadowOf(((ImageView) main.findViewById(R.id.btnOutputCalls)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnlEditBlockOutput).getVisibility());
    }

    @Test
    public void withDataAndWifiBothOnShowsTheNoticeOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connects wifi while mobile data stays on.
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.CONNECTED);
        ClaroVozMainActivity main = openBlocks();
        int shown = ShadowDialog.getShownDialogs().size();
        click(main, R.id.lnlBlockInput);

        // Exactly one extra dialog, the notice, appears on the click.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void whileAForwardingIsOnLiftsAllForwardingFirst() {
        // An active forward-all makes the block ask first to lift all forwarding.
        prefs.edit().putBoolean("DIVERT_ALL_ACTIVATED", true).putString("DIVERT_ALL_PHONE", "945612378").commit();
        ClaroVozMainActivity main = openBlocks();
        click(main, R.id.lnlBlockInput);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        enterCode("1234");
        AlertDialog prompt = dialog();
        assertEquals(app.getString(R.string.disable_all_diverts), ((TextView) prompt.findViewById(R.id.textview_text_dialog)).getText().toString());
        press(prompt, AlertDialog.BUTTON_POSITIVE);

        // Confirming clears forward-all and its number, then sends the waiting block request 17
        // and turns the input block on.
        assertFalse(prefs.getBoolean("DIVERT_ALL_ACTIVATED", true));
        assertNull(prefs.getString("DIVERT_ALL_PHONE", null));
        assertTrue(lastTransaction(), lastTransaction().contains("\"transaccion\":17"));
        assertTrue(prefs.getBoolean("BLOCK_INPUT_ACTIVATED", false));
    }

    @Test
    public void changesTheBlockCodeWhichTheNextBlockChangeAsksFor() {
        prefs.edit().putBoolean("BLOCK_OUTPUT_ACTIVATED", true).commit();
        ClaroVozMainActivity main = openBlocks();
        click(main, R.id.lnlEditBlockOutput);
        EditText current = (EditText) main.findViewById(R.id.txtCurrent);
        EditText fresh = (EditText) main.findViewById(R.id.edt_enter_new_code);
        View change = main.findViewById(R.id.btnChangeCode);

        // The fields react as text is set. A wrong current code shows an error and keeps the
        // new-code field disabled. A new code equal to the current one keeps the change button
        // disabled.
        current.setText("1111");
        assertEquals(app.getString(R.string.wrong_block_code), current.getError());
        assertFalse(fresh.isEnabled());
        current.setText("1234");
        assertTrue(fresh.isEnabled());
        fresh.setText("1234");
        assertEquals(app.getString(R.string.same_code), fresh.getError());
        assertFalse(change.isEnabled());
        fresh.setText("5678");
        assertTrue(change.isEnabled());
        click(main, R.id.btnChangeCode);

        // The new code is stored, so the old one is refused next time, and 5678 lifts the output
        // block with 19.
        assertEquals("5678", prefs.getString("BLOCK_CODE", null));
        assertEquals(app.getString(R.string.toast_change_code), ShadowToast.getTextOfLatestToast());
        click(main, R.id.lnlBlockOutput);
        assertEquals(app.getString(R.string.wrong_block_code), enterCode("1234").getError());
        enterCode("5678");
        assertTrue(lastTransaction(), lastTransaction().contains("\"transaccion\":19"));
        assertFalse(prefs.getBoolean("BLOCK_OUTPUT_ACTIVATED", true));

        // Clicking the toolbar's first touchable view pops the edit screen off the back stack.
        main.getToolbar().getTouchables().get(0).performClick();
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }
}
