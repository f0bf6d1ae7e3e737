/*
 * Stand-ins for the servers the app calls, none of which can be reached here: the carrier's
 * transaction service (a plain stand-in for a server that commands the phone network), the SMS
 * router and the feedback service. They listen on 127.0.0.1, port 80 and 8090; stubs/hosts maps
 * the app's host names there. Each request is printed with its answer and kept for the tests.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Servers {

    /** The newest app version the carrier service names; by default the app's own versionName. */
    public static final String NEWEST_VERSION = "stubs.newestVersion";

    /** Transaction codes of TransactionRequest. */
    private static final List<Integer> TRANSACTIONS = Arrays.asList(11, 12, 13, 14, 15, 16, 17, 19, 21, 22);

    /** One request a stand-in received. */
    public static final class Exchange {
        public final String path;
        public final String request;

        Exchange(String path, String request) {
            this.path = path;
            this.request = request;
        }
    }

    private static final List<Exchange> exchanges = new ArrayList<>();
    private static HttpServer web;
    private static HttpServer feedback;

    private Servers() {
    }

    public static synchronized void start() throws IOException {
        if (web != null) {
            return;
        }
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        web.createContext("/voz/ejecutarTransaccion", handler(Servers::transaction));
        web.createContext("/voz/consultaLastAppInfo", handler(Servers::lastAppInfo));
        web.createContext("/pe/router/router_6000.php", handler(Servers::sms));
        web.start();
        feedback = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        feedback.createContext("/appFeedback/service/feedback/application/", handler(Servers::feedback));
        feedback.start();
    }

    /** Stops the stand-ins, so that the app's requests get no answer. */
    public static synchronized void stop() {
        web.stop(0);
        feedback.stop(0);
        web = null;
    }

    /** The last request whose path starts with the prefix, or null. */
    public static synchronized Exchange last(String pathPrefix) {
        for (int i = exchanges.size() - 1; i >= 0; i--) {
            if (exchanges.get(i).path.startsWith(pathPrefix)) {
                return exchanges.get(i);
            }
        }
        return null;
    }

    /** An answer: HTTP status and body. */
    private static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private interface Service {
        Answer answer(HttpExchange exchange, String body);
    }

    private static HttpHandler handler(Service service) {
        return exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().toString();
            Answer answer;
            try {
                answer = service.answer(exchange, body);
            } catch (RuntimeException e) {
                answer = new Answer(400, "bad request: " + e);
            }
            synchronized (Servers.class) {
                exchanges.add(new Exchange(path, body));
            }
            System.out.println("[stub] " + exchange.getRequestMethod() + " " + path + " " + body
                    + "\n[stub]   -> " + answer.status + " " + answer.body);
            byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Answer transaction(HttpExchange exchange, String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String msisdn = text(request, "msisdn");
        String number = text(request, "numero");
        String code = text(request, "transaccion");
        int transaction = code == null ? 0 : Integer.parseInt(code);
        JsonObject response = new JsonObject();
        if (msisdn == null || !msisdn.matches("51\\d{9}")) {
            response.addProperty("responseCode", "1");
            response.addProperty("responseMessage", "Número de cliente no válido: " + msisdn);
        } else if (!TRANSACTIONS.contains(transaction)) {
            response.addProperty("responseCode", "2");
            response.addProperty("responseMessage", "Transacción desconocida: " + code);
        } else if (transaction >= 11 && transaction <= 14 && (number == null || !number.matches("\\d{9}"))) {
            response.addProperty("responseCode", "3");
            response.addProperty("responseMessage", "Número de desvío no válido: " + number);
        } else {
            // Answers success for any well-formed request and changes nothing on the line.
            response.addProperty("responseCode", "0");
            response.addProperty("responseMessage", "Transacción " + transaction + " realizada para " + msisdn);
        }
        return new Answer(200, response.toString());
    }

    private static Answer lastAppInfo(HttpExchange exchange, String body) {
        JsonObject app = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("appInfo");
        // It holds versions for one app: os AND, skuApp CLRVOZA.
        if (!"AND/CLRVOZA".equals(text(app, "os") + "/" + text(app, "skuApp"))) {
            return new Answer(404, "sin versiones para la app: " + app);
        }
        app.addProperty("versionApp", System.getProperty(NEWEST_VERSION, "1.1"));
        return new Answer(200, app.toString());
    }

    private static Answer sms(HttpExchange exchange, String body) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        String msisdn = query.get("msisdn");
        String content = query.get("Content");
        if (msisdn == null || msisdn.isEmpty() || content == null || content.isEmpty()) {
            return new Answer(400, "falta msisdn o Content");
        }
        // Only logs the text; no SMS is delivered.
        System.out.println("[stub] SMS para " + msisdn + ": " + content);
        return new Answer(200, "OK");
    }

    private static Answer feedback(HttpExchange exchange, String body) {
        JsonObject report = JsonParser.parseString(body).getAsJsonObject();
        String email = text(report, "email");
        String message = text(report, "message");
        JsonObject response = new JsonObject();
        boolean complete = email != null && !email.isEmpty() && message != null && !message.isEmpty();
        // A report is judged only on a non-empty email and message, and it is kept nowhere but in
        // the exchange list.
        response.addProperty("response", complete ? "success" : "error");
        return new Answer(200, response.toString());
    }
}
