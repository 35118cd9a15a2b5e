/*
 * Fetches a URL with form-encoded parameters through the Apache HTTP client and parses the
 * response body as one JSON object. requestJson either sends the parameters as a POST body or
 * appends them as a GET query string. It then reads the whole body into text and parses it. Each
 * stage catches and logs its own exceptions, so a failure surfaces as a null return rather than a
 * thrown exception.
 */
package com.dralavia.kidsabc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * These are static, so their values are shared by every instance. Each call clears them first,
     * so a request, read or parse that fails gives null and never an earlier call's answer.
     */
    static InputStream responseStream = null;
    static JSONObject json = null;
    static String   responseText = "";
    /**
     * A method string other than exactly "POST" or "GET" sends nothing and leaves the stream null,
     * so the call returns null.
     */
    public JSONObject requestJson(String url, String method, List<NameValuePair> params) {

        responseStream = null;
        json = null;
        responseText = "";
        try {
            if("POST".equals(method)){
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // The parameters go in the request body as application/x-www-form-urlencoded
                // pairs.
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                responseStream = httpEntity.getContent();
            }else if("GET".equals(method)){
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String paramString = URLEncodedUtils.format(params, "utf-8");
                // Example: a base url u with params a=1 and b=2 becomes u?a=1&b=2. An empty list
                // still appends a bare "?".
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                responseStream = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // If the request failed, responseStream is null here; building the reader then throws, the
        // catch below logs it, and responseText stays empty.
        try {
            // The body is read as UTF-8, the charset of JSON. Lines are rejoined with "\n".
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder stringBuilder = new StringBuilder();

            String rawLine = null;
            while ((rawLine = reader.readLine()) != null) {
                stringBuilder.append(rawLine + "\n");
            }

            responseStream.close();
            responseText = stringBuilder.toString();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }


        try {
            // Parsing empty text or text that is not a JSON object throws JSONException and leaves
            // json null. A body whose top level is an array fails the same way.
            json = new JSONObject(responseText);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        return json;

    }
}
