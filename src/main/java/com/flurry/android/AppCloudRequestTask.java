/*
 * Base for background requests that return parsed JSON. The constructor builds an HTTPS client for
 * the configured server host on port 443, and subclasses fill the handler and parameter fields
 * during the request so the result can be delivered.
 */
package com.flurry.android;

import android.os.AsyncTask;

import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

abstract class AppCloudRequestTask extends
        AsyncTask<HashMap<String, Object>, Void, JSONObject> {

    protected HttpClient httpClient = null;
    protected HttpHost host = null;
    protected AppCloudResponseHandler responseHandler = null;
    protected AppCloudResponseRequestManagerHandler requestManagerHandler = null;
    protected HashMap<String, Object> requestParams = null;

    protected AppCloudRequestTask() {
        try {
            host = new HttpHost(FlurryAppCloud.getServerHost(), 443, "https");
            // Create and initialize scheme registry
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            // Create an HttpClient with a single-connection manager.

            BasicHttpParams params = new BasicHttpParams();
            // A single-connection manager permits one connection at a time; since it is built per
            // instance, each task has its own client.
            SingleClientConnManager cm = new SingleClientConnManager(params,
                    schemeRegistry);
            httpClient = new DefaultHttpClient(cm, params);

        } catch (Exception e) {
            // Rethrown unchanged, so a failure while building the client reaches whoever creates
            // the task.
            throw e;
        }
    }

    protected static void addAuthHeaders(AbstractHttpMessage httpMessage,
            HashMap<String, Object> params) {
        // Values come from the map's "auth" and "session" entries; the cast throws if either holds
        // something other than a String.
        httpMessage.setHeader("Authorization", (String) params.get("auth"));
        httpMessage.setHeader("APPCLOUD-USER-SESSION",
                (String) params.get("session"));
    }
}
