/*
 * Checks three rules of ClaroVozUtils directly: which numbers count as valid, how buildRequest
 * fills a request from the stored MSISDN and a target number, and which transactions let their
 * notice be hidden.
 */
package com.belvitia.claroperuvoz.util;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.ws.model.TransactionRequest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ClaroVozUtilsTest extends AppCase {

    @Test
    public void validNumbersHaveNineDigitsFromANineWithoutRuns() {
        for (String number : new String[]{"912345679", "945612378", "987654320"}) {
            assertTrue(number, ClaroVozUtils.isValidNumber(number));
        }
        // Rejected cases: null, empty, eight and ten digits, a leading 8, and four nine-digit
        // numbers that start with 9 but are still refused.
        for (String number : new String[]{null, "", "91234567", "9123456790", "812345679", "911111111",
                "923456789", "987654321", "901234567"}) {
            assertFalse(number, ClaroVozUtils.isValidNumber(number));
        }
    }

    @Test
    public void buildRequestNeedsANineDigitNumberForForwardingAndPrefixesTheCountryCode() {
        ClaroVozUtils.init(app);
        prefs.edit().putString("MSISDN", "912345679").commit();
        // Transactions 11 to 14 throw IllegalArgumentException for a missing number or an
        // eight-digit one.
        for (int transaction = 11; transaction <= 14; transaction++) {
            for (String number : new String[]{null, "94561237"}) {
                try {
                    ClaroVozUtils.buildRequest(transaction, number);
                    fail(transaction + " " + number);
                } catch (IllegalArgumentException expected) {
                }
            }
        }
        TransactionRequest forward = ClaroVozUtils.buildRequest(12, "945612378");
        // The stored 912345679 is sent as 51912345679, while the target number stays as given.
        assertEquals("51912345679", forward.getMsisdn());
        assertEquals("945612378", forward.getNumber());
        assertEquals(Integer.valueOf(12), forward.getTransaction());
        // 15 takes no number, so null is accepted and kept.
        assertNull(ClaroVozUtils.buildRequest(15, null).getNumber());
    }

    @Test
    public void aHiddenNoticeStaysHiddenForItsTransactionOnly() {
        for (int transaction : new int[]{11, 12, 13, 14, 16, 17}) {
            assertTrue(ClaroVozUtils.haveToShowMessage(prefs, transaction));
            ClaroVozUtils.hideMessages(prefs, transaction);
            assertFalse(ClaroVozUtils.haveToShowMessage(prefs, transaction));
        }
        // Hiding 15 has no effect, and 19, which was never hidden, still shows.
        ClaroVozUtils.hideMessages(prefs, 15);
        assertTrue(ClaroVozUtils.haveToShowMessage(prefs, 15));
        assertTrue(ClaroVozUtils.haveToShowMessage(prefs, 19));
    }
}
