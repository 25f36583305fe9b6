package dravoto.schoolerp.sacredheart;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a form POST and gives back what the server answered.
 */
public class RequestHandler {

	/**
	 * Posts the fields UTF-8 form-encoded. Returns the response body (of an error status too), or
	 * the exception's text when the server cannot be reached.
	 */
	public String sendPostRequest(String requestURL, HashMap<String, String> postData) {
		try {
			StringBuilder form = new StringBuilder();
			// Fields are joined in the HashMap's order, which is unspecified. Each key and value
			// is encoded, e.g. "a b&c" becomes "a+b%26c".
			for (Map.Entry<String, String> field : postData.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setRequestMethod("POST");
			// Without doOutput the connection cannot send a body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			// For status 400 and above getInputStream throws, so the body is read from
			// getErrorStream; when that is null the result is "".
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			StringBuilder body = new StringBuilder();
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops the line breaks, so a body of several lines comes back joined
					// into one.
					body.append(line);
				}
				reader.close();
			}
			conn.disconnect();
			return body.toString();
		} catch (Exception e) {
			return e.toString();
		}
	}
}
