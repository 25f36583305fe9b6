package stubserver;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fields of one form POST, url-encoded or multipart, and the files it carries. */
public class Request {

    /** A file part of a multipart request. */
    public static class Upload {
        public final String filename;
        public final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private final Db db;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new HashMap<>();

    Request(Db db, String contentType, byte[] body) throws UnsupportedEncodingException {
        this.db = db;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (contentType != null && contentType.startsWith("multipart/") && boundary.find()) {
            readMultipart(body, boundary.group(1));
        } else {
            for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                // A pair sent with a null value comes without "=".
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename.find()) {
                files.put(name.group(1), new Upload(filename.group(1), data));
            } else {
                params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** The field's value, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The field's value as a filter: null when it was not sent, or sent as "", "0" or "null". */
    public String filter(String name) {
        String value = param(name);
        return value.isEmpty() || value.equals("0") || value.equals("null") ? null : value;
    }

    /** The items of a list sent as "[a, b, c]". */
    public java.util.List<String> list(String name) {
        String value = param(name).replace("[", "").replace("]", "").trim();
        return value.isEmpty() ? new java.util.ArrayList<String>() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    /** The signed-in user that the api_key names, or null. */
    public JSONObject user() {
        return db.user(param("api_key"));
    }
}
