package com.belvitia.claroperuvoz.ws;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Api client to make the request to the server
 *
 */
public class WSClient {
    public static final String LOGIN_BASE_URL = "http://router.example/pe/router/router_6000.php?msisdn=";

    public static final String LOGIN_COMPLEMENT_URL = "&Content=";

    private static final int CODE = 200;
    private static final Integer TIME_OUT = 60000;

    public WSClient() { }


    public String makeWSPostRequest(String jsonData, String pathService) throws IOException {
        HttpClient client = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));

        HttpPost post = new HttpPost(pathService);
        post.setHeader("content-type", "application/json");
        StringEntity entity = new StringEntity(jsonData, "UTF-8");
        post.setEntity(entity);
        HttpResponse response = client.execute(post);

        return (response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null);

    }

    /**
     * Makes a GET request; the body is returned only on HTTP 200.
     */
    public String makeWSGetRequest(String callMsisdn) throws IOException {
        HttpClient client = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        String data = null;
        HttpGet get = new HttpGet(callMsisdn);
        HttpResponse response = client.execute(get);
        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() == CODE) {

            data = (response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8")
                    : null);

        }

        client.getConnectionManager().shutdown();
        return data;
    }

    /**
     * Posts the data to pathService + "/" + methodName.
     */
    public String makeWSPostRequest(String methodName, String jsonData, String pathService) throws IOException {
        HttpClient client = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));

        HttpPost post = new HttpPost(pathService + "/" + methodName);

        StringEntity entity = new StringEntity(jsonData, "UTF-8");
        post.setEntity(entity);
        HttpResponse response = client.execute(post);

        return response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
    }


    /**
     * This method sends a post to a specific service in the server.
     *
     * @param url        URL of service
     * @param jsonData   JSON body
     * @param headerData header
     * @return the response of the service in string format.
     */
    public static String makeWSPostRequestUpdate(String url, @NonNull String jsonData, Map<String, String> headerData) throws IOException, TimeoutException, Exception {
        HttpClient client = new DefaultHttpClient(getTimeoutParameters(TIME_OUT, TIME_OUT));
        HttpPost post = new HttpPost(url);
        HttpResponse response = null;
        try {
            post.setHeader("content-type", "application/json");
            if (headerData != null) {
                for (Map.Entry<String, String> pair : headerData.entrySet()) {
                    System.out.println(pair.getKey() + " = " + pair.getValue());
                    post.addHeader(pair.getKey(), pair.getValue());
                }

            }
            StringEntity entity = new StringEntity(jsonData, "UTF-8");
            post.setEntity(entity);
            response = client.execute(post);
            return response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        } finally {
            if (response != null && response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Sets the web service parameters
     *
     * @param establishConnection to establish the connection to service
     * @param waitData            to wait the data to server
     * @return A BasicHttpParams object with the parameters.
     */
    protected static HttpParams getTimeoutParameters(int establishConnection, int waitData) {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                establishConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, waitData);
        return httpParameters;
    }
}
