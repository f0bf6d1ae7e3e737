/*
 * Checks DeactivateAllTask against the test carrier service. With every forwarding and block
 * switched on, the task first sends the lifting transaction passed as the first argument. On
 * success it clears only that group's preferences and then sends the waiting transaction passed as
 * the third argument. A refusal leaves the preferences alone and sends nothing more.
 */
package com.belvitia.claroperuvoz.task;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.view.ClaroVozMainActivity;
import com.belvitia.claroperuvoz.ws.TransactionClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DeactivateAllTaskTest extends AppCase {

    /**
     * Turns on both forwardings, with their numbers, and both blocks, so each run can show which
     * group was cleared.
     */
    private void everythingOn() {
        prefs.edit().putBoolean("DIVERT_ALL_ACTIVATED", true).putString("DIVERT_ALL_PHONE", "945612378")
                .putBoolean("DIVERT_WHEN_BUSY_ACTIVATED", true).putString("DIVERT_BUSY_PHONE", "945612378")
                .putBoolean("BLOCK_OUTPUT_ACTIVATED", true).putBoolean("BLOCK_INPUT_ACTIVATED", true).commit();
    }

    @Test
    public void liftsAllForwardingOrAllBlocksThenRunsTheWaitingTransaction() {
        ClaroVozMainActivity main = openMain();
        everythingOn();
        // 15 lifts the forwarding; 16 waits until that succeeds.
        new DeactivateAllTask(main, null, ClaroVozUtils.DISABLE_ALL_CALL_FORWARDING)
                .execute(ClaroVozUtils.buildRequest(15, null), new TransactionClient(), ClaroVozUtils.buildRequest(16, null));
        idle();
        assertFalse(prefs.getBoolean("DIVERT_ALL_ACTIVATED", true));
        assertFalse(prefs.getBoolean("DIVERT_WHEN_BUSY_ACTIVATED", true));
        assertNull(prefs.getString("DIVERT_BUSY_PHONE", null));
        assertTrue(prefs.getBoolean("BLOCK_OUTPUT_ACTIVATED", false));
        assertTrue(lastTransaction(), lastTransaction().contains("\"transaccion\":16"));

        everythingOn();
        // Here 19 lifts the blocks, and the waiting request is 11, which needs a number.
        new DeactivateAllTask(main, null, ClaroVozUtils.DISABLE_ALL_CALL_BLOCKS)
                .execute(ClaroVozUtils.buildRequest(19, null), new TransactionClient(), ClaroVozUtils.buildRequest(11, "945612378"));
        idle();
        assertFalse(prefs.getBoolean("BLOCK_OUTPUT_ACTIVATED", true));
        assertFalse(prefs.getBoolean("BLOCK_INPUT_ACTIVATED", true));
        assertTrue(prefs.getBoolean("DIVERT_ALL_ACTIVATED", false));
        assertTrue(lastTransaction(), lastTransaction().contains("\"transaccion\":11"));
    }

    @Test
    public void aRefusalKeepsEverythingAndSkipsTheWaitingTransaction() {
        ClaroVozMainActivity main = openMain();
        everythingOn();
        // An empty MSISDN makes the service refuse; the request then carries only the prefix 51,
        // as the toast shows.
        prefs.edit().putString("MSISDN", "").commit();
        new DeactivateAllTask(main, null, ClaroVozUtils.DISABLE_ALL_CALL_BLOCKS)
                .execute(ClaroVozUtils.buildRequest(19, null), new TransactionClient(), ClaroVozUtils.buildRequest(16, null));
        // Taken before idle. AppCase runs background work at once, so the lift has already been
        // sent. The result handling that could send the waiting request still waits for the
        // looper.
        Servers.Exchange refused = Servers.last("/voz/ejecutarTransaccion");
        idle();

        assertEquals("Número de cliente no válido: 51", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("BLOCK_OUTPUT_ACTIVATED", false));
        assertSame(refused, Servers.last("/voz/ejecutarTransaccion"));
    }
}
