package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The server's data: tables of JSON rows, loaded from every *.json seed file of the data folder
 * (each a JSON object of table name to rows) and kept in memory while the server runs. A seed
 * string "file:NAME" becomes the URL under which the data folder's files/NAME is served.
 */
public class Db {

    private final JSONObject tables = new JSONObject();

    Db(File dataDir, StubServer server) throws IOException {
        File[] seeds = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IOException("No seed data in " + dataDir.getAbsolutePath());
        }
        Arrays.sort(seeds);
        try {
            for (File seed : seeds) {
                JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String name = it.next();
                    JSONArray rows = data.getJSONArray(name);
                    for (int i = 0; i < rows.length(); i++) {
                        table(name).put(resolve(rows.getJSONObject(i), server));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject resolve(JSONObject row, StubServer server) throws JSONException {
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = row.get(key);
            if (value instanceof String && ((String) value).startsWith("file:")) {
                row.put(key, server.fileUrl(((String) value).substring(5)));
            } else if (value instanceof JSONObject) {
                resolve((JSONObject) value, server);
            }
        }
        return row;
    }

    /** The table's rows in the order they were added; a new table is empty. */
    public JSONArray table(String name) throws JSONException {
        if (!tables.has(name)) {
            tables.put(name, new JSONArray());
        }
        return tables.getJSONArray(name);
    }

    /**
     * The rows whose fields equal the given values, as pairs of field name and value; a null value
     * matches any row.
     */
    public List<JSONObject> where(String name, String... pairs) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray table = table(name);
        for (int i = 0; i < table.length(); i++) {
            JSONObject row = table.getJSONObject(i);
            boolean match = true;
            for (int p = 0; p < pairs.length && match; p += 2) {
                match = pairs[p + 1] == null || pairs[p + 1].equals(row.optString(pairs[p]));
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row that matches, or null. */
    public JSONObject first(String name, String... pairs) throws JSONException {
        List<JSONObject> rows = where(name, pairs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row under the next free id, which it returns in the row's "id". */
    public JSONObject insert(String name, JSONObject row) throws JSONException {
        JSONArray table = table(name);
        int id = 0;
        for (int i = 0; i < table.length(); i++) {
            id = Math.max(id, table.getJSONObject(i).optInt("id"));
        }
        table.put(row.put("id", String.valueOf(id + 1)));
        return row;
    }

    /** Removes the rows that match; true when there was one. */
    public boolean delete(String name, String... pairs) throws JSONException {
        List<JSONObject> rows = where(name, pairs);
        JSONArray table = table(name);
        for (int i = table.length() - 1; i >= 0; i--) {
            if (rows.contains(table.getJSONObject(i))) {
                table.remove(i);
            }
        }
        return !rows.isEmpty();
    }

    /** The user whose api_key this is, or null for an empty or unknown key. */
    public JSONObject user(String apiKey) {
        try {
            return apiKey.isEmpty() ? null : first("users", "api_key", apiKey);
        } catch (JSONException e) {
            return null;
        }
    }
}
