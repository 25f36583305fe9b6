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
 * The stream, parsed object and raw text are static, so concurrent calls share and overwrite them.
 */
public class JSONparser {

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    public JSONparser() {

    }

    /**
     * Only "POST" and "GET" (case-sensitive) send a request; any other method leaves the stream
     * from the previous call in place.
     */
    public JSONObject makeHttpRequest(String url, String method,
                                      List params) {

        try {

            if ("POST".equals(method)) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);

                Log.e(" ::  Request  ::", params.toString());
                // Parameters go as a UTF-8 form body; the log line prints them before sending.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            } else if ("GET".equals(method)) {

                DefaultHttpClient httpClient = new DefaultHttpClient();
                String paramString = URLEncodedUtils.format(params, "utf-8");
                // For GET the encoded parameters are appended to the URL, for example a=1&b=2
                // becomes url?a=1&b=2.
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

        try {

            // The body is decoded as ISO-8859-1 even though the request was UTF-8, so multibyte
            // characters arrive as separate Latin-1 characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so one newline is added back per line.
                sb.append(line + "\n");
            }

            is.close();
            json = sb.toString();

        } catch (Exception e) {
        }

        try {
            jObj = new JSONObject(json);
            Log.e(":: Response ::", jObj.toString());

        } catch (JSONException e) {
            // Returns null when the text is not a JSON object, so callers must check for null.
            jObj = null;
        }

        return jObj;

    }
}
