/*
 * Checks Util.validMail against accepted addresses and against rejected ones: no domain, a
 * single-letter or digit-first name, com twice in the domain, a non-com domain and a domain
 * starting with com.
 */
package com.cm.claro.helpmodule.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilTest {

    @Test
    public void validMailNeedsALetterFirstAndADomainWithOneCom() {
        for (String mail : new String[]{"juan@claro.com.pe", "ana.torres@gmail.com", "luis_2@live.com.mx"}) {
            assertTrue(mail, Util.validMail(mail));
        }
        for (String mail : new String[]{"juan", "j@gmail.com", "1juan@gmail.com", "juan@mail.com.com",
                "juan@example.org", "juan@com.com.pe"}) {
            assertFalse(mail, Util.validMail(mail));
        }
    }
}
