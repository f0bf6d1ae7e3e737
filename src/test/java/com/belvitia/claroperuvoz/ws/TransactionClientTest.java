/*
 * Checks how TransactionClient reports the stub transaction server's three outcomes through its
 * callback interface. run records each callback in order, so a single list shows which callbacks
 * fired and that pre comes first, with post before success or error.
 */
package com.belvitia.claroperuvoz.ws;

import com.belvitia.claroperuvoz.AppCase;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.ws.model.TransactionRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.Servers;

import static org.junit.Assert.assertEquals;

public class TransactionClientTest extends AppCase {

    /** Runs one request and lists the callbacks it got. */
    private static List<String> run(TransactionRequest request) {
        final List<String> calls = new ArrayList<>();
        TransactionClient client = new TransactionClient();
        client.setOnTransactionExecute(new TransactionClient.OnTransactionExecute() {
            @Override
            public void onPreExecute() {
                calls.add("pre");
            }

            @Override
            public void onPostExecute() {
                calls.add("post");
            }

            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onError(String errorMessage) {
                calls.add("error: " + errorMessage);
            }
        });
        client.execute(request);
        idle();
        return calls;
    }

    @Test
    public void successRefusalAndNoAnswerReachTheirCallbacks() throws Exception {
        ClaroVozUtils.init(app);
        // Code 21 needs no forwarding number, so null passes and the stub answers responseCode 0.
        assertEquals("[pre, post, success]", run(new TransactionRequest("51912345679", null, 21)).toString());
        // Code 11 requires nine digits; 123 fails, and the stub's responseMessage reaches onError
        // word for word.
        assertEquals("[pre, post, error: Número de desvío no válido: 123]",
                run(new TransactionRequest("51912345679", "123", 11)).toString());
        // With the servers stopped the request gets no answer and the client reports a generic
        // message; finally restarts them so later tests find them up.
        Servers.stop();
        try {
            assertEquals("[pre, post, error: Ha ocurrido un error desconocido]",
                    run(new TransactionRequest("51912345679", null, 21)).toString());
        } finally {
            Servers.start();
        }
    }
}
