/*
 * Sends a form request to a URL and turns the response body into a JSONObject, returning null
 * whenever sending, reading or parsing fails. makeHttpRequest runs three guarded steps in order:
 * open the response stream, read it into text, then parse the text. A failure in any step leaves
 * the next one with no usable input instead of throwing.
 */
package dravoto.schoolerp.sacredheart.backend;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stream, parsed object and raw text belong to each call, so concurrent calls keep their own.
 */
public class JSONparser {

    public JSONparser() {

    }

    /**
     * Only "POST" and "GET" (case-sensitive) send a request; any other method, like a failed
     * request, leaves no stream and returns null.
     */
    public JSONObject makeHttpRequest(String url, String method,
                                      List params) {

        InputStream is = null;
        JSONObject jObj = null;
        // Keeps its initial value when no body was read, and parsing that value fails, so every
        // earlier failure ends in a null return.
        String json = "";

        try {

            if ("POST".equals(method)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                Log.e(" ::  Request  ::", params.toString());
                // Parameters are sent URL-encoded as UTF-8 in the body. A null list fails at the
                // log call above and falls through to a null result.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            } else if ("GET".equals(method)) {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                String paramString = URLEncodedUtils.format(params, "utf-8");
                // The encoded parameters are appended after a "?", so a url that already carries a
                // query string would end up with two of them.
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        // Reads the body line by line and rejoins the lines with "\n". The HTTP status is not
        // checked, so an error response whose body is valid JSON is returned like a success.
        try {

            // The body is decoded as UTF-8, like the request.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            is.close();
            json = sb.toString();

        } catch (Exception e) {
        }

        try {
            // Only a JSON object parses; a body holding a JSON array or plain text raises
            // JSONException and yields null.
            jObj = new JSONObject(json);
            Log.e(":: Response ::", jObj.toString());

        } catch (JSONException e) {
            jObj = null;
        }

        return jObj;

    }
}
