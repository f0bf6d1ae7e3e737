/*
 * Tests the help module's MenuActivity, reached from the main screen's help button. It covers the
 * four-section menu, the FAQ and About web pages, and the failure report and suggestion forms that
 * post to the feedback service. open taps a menu row by index, back sends a back key, and webView
 * finds the page view in the container or gives null when none is shown.
 */
package com.cm.claro.helpmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.view.ClaroVozMainActivity;
import com.cm.claro.helpmodule.util.Util;

import org.junit.Test;

import java.util.Arrays;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends AppCase {

    private MenuActivity openHelp() {
        ClaroVozMainActivity main = openMain();
        click(main, com.belvitia.claroperuvoz.R.id.helpButton);
        return startNext(MenuActivity.class);
    }

    /**
     * Sections are addressed by child index of menuPanel: 0 FAQ, 1 report, 2 suggestion, 3 about,
     * matching the titles the first test checks.
     */
    private static void open(MenuActivity help, int section) {
        ((ViewGroup) help.findViewById(R.id.menuPanel)).getChildAt(section).performClick();
        idle();
    }

    private static void back(MenuActivity help) {
        help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static WebView webView(MenuActivity help) {
        ViewGroup container = (ViewGroup) help.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WebView) {
                return (WebView) container.getChildAt(i);
            }
        }
        // Null means no web section is open, which the tests use to confirm that back closed it.
        return null;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void showsTheSectionsOpensWebSectionsAndGoesBack() {
        MenuActivity help = openHelp();
        ViewGroup menu = (ViewGroup) help.findViewById(R.id.menuPanel);
        String[] titles = new String[menu.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) menu.getChildAt(i).findViewById(R.id.title)).getText().toString();
        }
        assertEquals("[Preguntas Frecuentes, Reportar Incidencias, Sugerencias, Acerca de]", Arrays.toString(titles));

        open(help, 0);
        assertEquals(help.getString(R.string.online_faqs), shadowOf(webView(help)).getLastLoadedUrl());
        assertEquals("Preguntas Frecuentes", text(help, R.id.txtTitle));
        back(help);
        assertNull(webView(help));
        assertEquals("Ayuda", text(help, R.id.txtTitle));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // About is opened with no active network and must still show the page from the app's
        // assets.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(help, 3);
        assertEquals("file:///android_asset/acerca.html", shadowOf(webView(help)).getLastLoadedUrl());
        back(help);
        // The first back closes the page, and the second closes the menu and finishes the
        // activity.
        back(help);
        assertTrue(help.isFinishing());
    }

    @Test
    public void theFailureReportChecksEachFieldAndIsDelivered() {
        MenuActivity help = openHelp();
        open(help, 1);
        click(help, R.id.send);
        // An empty form gets one message joining the header with one line for each missing field:
        // section, email and comment.
        assertEquals(help.getString(R.string.msg_joker) + help.getString(R.string.msg_section)
                + help.getString(R.string.msg_email) + help.getString(R.string.msg_comment), message(dialog()));

        type(help, R.id.email, "juan@mail.com.com");
        ((RadioButton) help.findViewById(R.id.RadioButton1)).setChecked(true);
        type(help, R.id.comment, "No puedo ingresar");
        click(help, R.id.send);
        assertEquals(help.getString(R.string.msg_joker) + help.getString(R.string.email_validation), message(dialog()));

        type(help, R.id.email, "juan@claro.com.pe");
        click(help, R.id.send);
        Servers.Exchange report = Servers.last("/appFeedback/service/feedback/application/failure/pe/com.claro.prepago.mini");
        // The chosen radio button goes out as the prefix C01, then * and the comment.
        assertTrue(report.request, report.request.contains("\"email\":\"juan@claro.com.pe\",\"message\":\"C01*No puedo ingresar\""));
        assertEquals(help.getString(R.string.thanks), text(help, R.id.message));
    }

    @Test
    public void aSuggestionThatGetsNoAnswerOffersARetry() throws Exception {
        MenuActivity help = openHelp();
        open(help, 2);
        type(help, R.id.email, "ana.torres@gmail.com");
        type(help, R.id.comment, "Agreguen el desvío programado");
        // Sent while the servers are down, so a retry dialog appears, and pressing OK must deliver
        // the suggestion.
        clickWithServersDown(help, R.id.send);
        AlertDialog retry = dialog();
        assertEquals(help.getString(R.string.dialog_message), message(retry));
        press(retry, AlertDialog.BUTTON_POSITIVE);

        // Only the text before the accented letter is matched.
        assertTrue(Servers.last("/appFeedback/service/feedback/application/improvement/pe/").request.contains("Agreguen el desv"));
        assertEquals(help.getString(R.string.thanks2), text(help, R.id.message));
    }

    @Test
    public void aSuggestionWithNoCountryResolvedGoesUnderTheDefaultCountry() {
        MenuActivity help = openHelp();
        // With country cleared, the report path ends in pr instead of pe.
        help.country = null;
        open(help, 2);
        type(help, R.id.email, "ana.torres@gmail.com");
        type(help, R.id.comment, "Agreguen el desvío programado");
        click(help, R.id.send);

        assertNotNull(Servers.last("/appFeedback/service/feedback/application/improvement/pr/"));
    }

    @Test
    public void withoutASimTheCountryComesFromTheNetwork() {
        Util.init(app, app.getPackageName());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty SIM country makes getCountry use the network's ISO code, returned with its
        // first letter upper-cased: pe becomes Pe.
        shadowOf(phone).setSimCountryIso("");
        shadowOf(phone).setNetworkCountryIso("pe");

        assertEquals("Pe", Util.getCountry(null).code);
    }
}
