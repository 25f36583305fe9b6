package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Gallery, food menu, library and the school bus. An album is meant for the roles it lists and a
 * class by its medium_id, standard_id and division_id ("" = every one), seen as Notices sees
 * circulars: a student their class's, a parent their child's, teachers and the admin every class's.
 * The food menu is weekly, by day name; a bus carries the students listed as its riders and moves
 * one point along its route each time its position is asked for.
 */
class Media extends Endpoints {

    static final String CREATED = "Album Created Successfully";
    static final String NO_BUS = "No Vehicle Found";

    @Override
    void register(StubServer server) {
        server.add("get_all_gallery_album", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject album : albums(server.db, request, user, null)) {
                rows.add(new JSONObject().put("id", album.getString("id"))
                        .put("album_name", album.optString("album_name")).put("cover_image", album.optString("cover_image")));
            }
            return list(rows);
        }));
        server.add("get_gallery_album_image", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>();
            String album = request.filter("data_id");
            if (album != null && !albums(server.db, request, user, album).isEmpty()) {
                for (JSONObject image : server.db.where("gallery_images", "album_id", album)) {
                    rows.add(new JSONObject().put("id", image.getString("id"))
                            .put("image_url", image.optString("image_url")).put("thumb_url", image.optString("thumb_url")));
                }
            }
            return list(rows);
        }));
        // The album screen sends the cover as base64 text, twice: as the cover and as its thumbnail.
        server.add("insert_gallery1", secured((request, user) -> {
            String name = request.param("album_name").trim();
            if (name.isEmpty() || request.param("cover_image").isEmpty()) {
                return fail("Enter the album name and choose a cover image");
            }
            Base64.Decoder base64 = Base64.getMimeDecoder();
            server.db.insert("albums", new JSONObject().put("album_name", name)
                    .put("cover_image", server.store("cover.jpg", base64.decode(request.param("cover_image"))))
                    .put("cover_thumb", server.store("cover_thumb.jpg", base64.decode(request.param("gallery_image_thumb"))))
                    .put("roles", new JSONArray().put("2").put("3").put("4").put("5").put("6"))
                    .put("medium_id", "").put("standard_id", "").put("division_id", "")
                    .put("created_by", user.getString("id")));
            return ok(CREATED);
        }));
        server.add("today_foodmenu", secured((request, user) -> {
            String day = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject meal : server.db.where("food_menu", "day", day)) {
                rows.add(new JSONObject().put("foodtime", meal.getString("foodtime"))
                        .put("menu", new JSONArray(meal.getJSONArray("menu").toString())));
            }
            return list(rows);
        }));
        server.add("get_borrow_book", secured((request, user) -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject book : server.db.where("borrowed_books", "user_id", user.getString("id"))) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"name", "issue_date", "submit_date", "return_date"}) {
                    row.put(key, book.optString(key));
                }
                rows.add(row);
            }
            return list(rows);
        }));
        server.add("vihical_lat_long", secured((request, user) -> {
            JSONObject bus = bus(server.db, user);
            if (bus == null) {
                return fail(NO_BUS);
            }
            JSONArray route = bus.getJSONArray("route");
            int stop = (bus.optInt("stop") + 1) % route.length();
            bus.put("stop", stop);
            JSONObject position = route.getJSONObject(stop);
            JSONObject vehicle = new JSONObject();
            for (String key : new String[]{"vihical_number", "vihical_type", "tracking_device_number", "number_seat", "fuel_type"}) {
                vehicle.put(key, bus.optString(key));
            }
            return ok(new JSONArray().put(new JSONObject()
                    .put("vihical_lat_long_data", new JSONObject()
                            .put("gt_date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                            .put("tracking_device_number", bus.optString("tracking_device_number"))
                            .put("latitude", position.getString("latitude"))
                            .put("longitude", position.getString("longitude")))
                    .put("vihical_data", vehicle)
                    .put("driver_data", new JSONObject(bus.getJSONObject("driver").toString()))));
        }));
    }

    /** The albums the user sees (only the one with that id, if given). */
    private static List<JSONObject> albums(Db db, Request request, JSONObject user, String id) throws JSONException {
        String role = user.optString("role_id");
        List<JSONObject> classes = null;
        if (role.equals("4") || role.equals("5") || role.equals("6")) {
            classes = new ArrayList<>();
            JSONObject pupil = Lookups.pupil(db, request, user);
            if (pupil != null) {
                classes.add(pupil);
            }
        }
        List<JSONObject> albums = new ArrayList<>();
        for (JSONObject album : db.where("albums", "id", id)) {
            if (album.getJSONArray("roles").toString().contains("\"" + role + "\"") && Notices.sees(album, classes)) {
                albums.add(album);
            }
        }
        return albums;
    }

    /** The bus that the student, or one of the parent's children, rides; null if none. */
    private static JSONObject bus(Db db, JSONObject user) throws JSONException {
        JSONArray children = user.optJSONArray("children");
        for (JSONObject bus : db.where("vehicles")) {
            String riders = bus.getJSONArray("riders").toString();
            if (riders.contains("\"" + user.getString("id") + "\"")) {
                return bus;
            }
            for (int i = 0; children != null && i < children.length(); i++) {
                if (riders.contains("\"" + children.getString(i) + "\"")) {
                    return bus;
                }
            }
        }
        return null;
    }
}
