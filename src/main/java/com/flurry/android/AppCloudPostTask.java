/*
 * Sends one multipart HTTPS POST in the background and hands the parsed JSON reply back on the
 * main thread. doInBackground passes the caller's parameter map to postRequest, which stores the
 * handlers and map in inherited fields, builds the URL from the server host and the map's "url"
 * entry, adds auth headers and a multipart body built from "data", and parses the response.
 * onPostExecute then wraps the result and routes it either to the request-manager handler or
 * straight to the response handler, so those fields must be set in postRequest before it runs.
 */
package com.flurry.android;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class AppCloudPostTask extends AppCloudRequestTask {

    public AppCloudPostTask() {
        super();
    }

    private JSONObject postRequest(HashMap<String, Object>... params) {
        JSONObject jobj = null;
        try {
            // Only the first map is read; its "del" and "del_internal" entries hold the handlers
            // that onPostExecute uses later.
            responseHandler = (AppCloudResponseHandler) params[0].get("del");
            requestManagerHandler = 
                (AppCloudResponseRequestManagerHandler) params[0].get("del_internal");
            requestParams = params[0];
            
            HttpPost httppost = new HttpPost("https://" + FlurryAppCloud.getServerHost() + "/"
                    + (String) params[0].get("url"));

            addAuthHeaders(httppost, params[0]);
            
            @SuppressWarnings("unchecked")
            MultipartEntity multipart = buildMultipartEntity((List<NameValuePair>) 
                    params[0].get("data"));
            
            httppost.setEntity(multipart);
            
            HttpResponse resp = httpClient.execute(host, httppost,
                    new BasicHttpContext());
            
            String obj = EntityUtils.toString(resp.getEntity()).toString();
            
            // Any failure here, including a body that is not JSON, leaves jobj null, and that null
            // is what doInBackground returns.
            jobj = new JSONObject(obj);
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }  
        
        return jobj;

    }

    private static MultipartEntity buildMultipartEntity(List<NameValuePair> params) throws java.io.UnsupportedEncodingException {
        MultipartEntity mpe = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i).getName().equals("file")) {
                // The part's file name is the text after the last slash, so "/sdcard/a/b.png"
                // gives "b.png"; a path with no slash is used whole.
                String[] paths = params.get(i).getValue().split("/");
                String filename = paths[paths.length - 1];
                // Each "file" entry adds one file part under the fixed name "file" with a generic
                // binary type.
                FileBody fb = new FileBody(new File(params.get(i).getValue()),
                        filename, "application/octet-stream", "utf-8");
                mpe.addPart("file", fb);
            } else {
                String name = params.get(i).getName();
                if (name != "filename" && name != "file") {
                    StringBody sb = new StringBody(params.get(i).getValue());
                    mpe.addPart(name, sb);
                }
            }
        }
        return mpe;
    }

    @Override
    protected final JSONObject doInBackground(HashMap<String, Object>... params) {
        return postRequest(params);
    }

    @Override
    protected final void onPostExecute(JSONObject result) {
        
        JSONObject jobj = result;
        
        try {
            
            // A null result from a failed request is still passed to AppCloudResponse; any
            // exception here or in a handler is printed and dropped.
            AppCloudResponse response = new AppCloudResponse(jobj);
            
            if (requestManagerHandler != null) {
                requestManagerHandler.handleResponse(response, 
                        responseHandler, HttpMethods.METHOD_POST, requestParams);
            } else {
                responseHandler.handleResponse(response);
            }
            
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
