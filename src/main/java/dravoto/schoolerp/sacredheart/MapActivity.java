/*
 * Shows a school vehicle's live position on a Google map and lets the user choose the map style,
 * view driver details and get directions to the vehicle. Once the map is ready, onMapReady stores
 * it through setmap and runs getCurrentLocation. That task posts the saved API key, copies the
 * first result entry into the activity's fields, centres the camera and drops a bus marker.
 * Separately, setTimer runs getCurrentLocationrepeat every 15 seconds; it refetches the same data
 * and redraws a single marker. The device's own position is kept in GPSLocation.lat/lng and is
 * used by the locate and navigation buttons.
 */
package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own map-ready and marker-click listener, so taps on the bus marker drawn by either
 * task arrive in onMarkerClick.
 */
public class MapActivity extends ABaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener{

    JSONparser jsonParser = new JSONparser();
    /**
     * Vehicle coordinates from the latest response. They start at 0.0 and keep their previous
     * value whenever the response sends a blank field.
     */
    double latitude,longitude;
    int code;
    /**
     * Filled from the response by both tasks and read only by onMarkerClick. Before the first
     * successful fetch they are null, and string concatenation then shows the word "null" in the
     * labels.
     */
    String gt_date_time, tracking_device_number, vihical_number, vihical_type, number_seat, fuel_type;
    String d_first_name, d_middle_name, d_last_name, d_contact_number, d_licence_number, d_address, d_image_url, d_driving_licence_image;
    SupportMapFragment mapFragment;
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_SUCCESS = "code";
    /**
     * Created on first need by any of the four paths that start a GPS fix, then reused.
     */
    GPSLocation gpsLocation = null;
    Handler handler = new Handler();
    /**
     * Holds the self-rescheduling poll runnable. It stays null until the first tick 15 seconds
     * after setTimer, so the cancel checks that test r do nothing before then.
     */
    Runnable r;
    RelativeLayout rl_driverinfo;
    /**
     * tempmap is the stored map behind getMap/setmap; map is the working reference each method
     * re-reads from it before use.
     */
    public GoogleMap map,tempmap;
    /**
     * Read from preferences; onBackPressed uses it to pick the home screen. The default 0 matches
     * no branch there.
     */
    int role;
    LinearLayout ll_map_view;
    TextView tv_current_view,tv_normal_view,tv_hybrid_view,tv_satellite_view,tv_terrain_view,tv_non_view;
    /**
     * 0 normal, 1 hybrid, 2 satellite, 3 terrain, 4 none, as applied in onMapReadycustome.
     */
    int maptype = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Map", (TextView) findViewById(R.id.toolbar_title));

        role = Pref.getIntValue(MapActivity.this, getResources().getString(R.string.role_id), 0);
        rl_driverinfo = (RelativeLayout) findViewById(R.id.rl_driverinfo);
        ll_map_view = (LinearLayout) findViewById(R.id.ll_map_view);
        tv_current_view = (TextView) findViewById(R.id.tv_current_view);
          // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, which then starts the first-location task,
        // so that task always finds the map.
        mapFragment.getMapAsync(this);

        // Seeds the device position from the last values saved under "currentlat"/"currentlng",
        // falling back to 0.0 until a new GPS fix arrives.
        GPSLocation.lat = Double.parseDouble(Pref.getStringValue(MapActivity.this,"currentlat","0.0"));
        GPSLocation.lng = Double.parseDouble(Pref.getStringValue(MapActivity.this,"currentlng","0.0"));

        // From API 23, location permission is granted at runtime, so setPermission checks or asks
        // first. Older versions hold it from install and can start the GPS fix directly.
        if (Build.VERSION.SDK_INT >= 23) {
            setPermission();
        } else {
            if (gpsLocation == null) {
                gpsLocation = new GPSLocation();
                gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);
            }
        }

        // The first poll fires 15 seconds after onCreate, whether or not the map is ready by then.
        setTimer();

        // Tapping the current-style label opens the list of styles; choosing one hides the list
        // again.
        tv_current_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_map_view.setVisibility(View.VISIBLE);
            }
        });

        tv_normal_view = (TextView) findViewById(R.id.tv_normal_view);
        tv_hybrid_view = (TextView) findViewById(R.id.tv_hybrid_view);
        tv_satellite_view = (TextView) findViewById(R.id.tv_satellite_view);
        tv_terrain_view = (TextView) findViewById(R.id.tv_terrain_view);
        tv_non_view = (TextView) findViewById(R.id.tv_non_view);

        // Each style option sets the same things: the label text and colours, maptype, and the
        // hidden list. It then applies the style through onMapReadycustome.
        tv_normal_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tv_current_view.setText("Normal");
                maptype = 0;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.blue));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);

                // For example, tapping Satellite sets maptype to 2, and onMapReadycustome then
                // selects MAP_TYPE_SATELLITE.
                onMapReadycustome();
            }
        });
        tv_hybrid_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Hybrid");
                maptype = 1;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.red));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);

                onMapReadycustome();
            }
        });
        tv_satellite_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Satellite");
                maptype = 2;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.green));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);

                onMapReadycustome();
            }
        });
        tv_terrain_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Terrain");
                maptype = 3;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.yellow));
                tv_current_view.setTextColor(getResources().getColor(R.color.white));
                ll_map_view.setVisibility(View.GONE);

                onMapReadycustome();

            }
        });
        tv_non_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_current_view.setText("Non");
                maptype = 4;
                tv_current_view.setBackgroundColor(getResources().getColor(R.color.white));
                tv_current_view.setTextColor(getResources().getColor(R.color.Black));
                ll_map_view.setVisibility(View.GONE);

                onMapReadycustome();
            }
        });

    }


    // Refreshes the vehicle position every 15 seconds.
    private void setTimer() {
        // Clears any earlier runnable and messages first, so calling setTimer again does not start
        // a second, parallel polling loop.
        if (handler != null && r != null) {
            handler.removeCallbacks(r);
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(new Runnable() {
            public void run() {

                // Captures this anonymous runnable so it can be cancelled later from onBackPressed
                // or after a failed response.
                r = this;

                new getCurrentLocationrepeat().execute();

                // Reschedules right after starting the task rather than when the task finishes.
                // Ticks therefore stay 15 seconds apart however long a request takes.
                handler.postDelayed(r, 15000);

            }
        }, 15000);

    }

    private void setPermission() {
        // The GPS fix starts only if both fine and coarse location are already granted.
        if (ActivityCompat.checkSelfPermission(MapActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(MapActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

            if (gpsLocation == null) {
                gpsLocation = new GPSLocation();
            }
            gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);

        } else {
            // Asks only for fine location, under request code 100. The answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(MapActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // grantResults[0] belongs to the single permission requested. A denial only prints a
            // line, and the activity carries on without a device fix.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (gpsLocation == null) {
                    gpsLocation = new GPSLocation();
                }
                gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);
            } else {
                System.out.print("==== ********** Permission denied **********  ====");
            }
        }
    }
    public GoogleMap getMap() {
        return tempmap;
    }

    public void setmap(GoogleMap map) {
        this.tempmap = map;
    }


    /**
     * Only tagged markers react, and only the bus marker is tagged (with 0). Each tap flips the
     * driver panel between shown and hidden. Returning true in every case consumes the click, so
     * the map does not centre on the marker or open an info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (marker.getTag() != null) {

            if (rl_driverinfo.getVisibility() == View.GONE) {
                rl_driverinfo.setVisibility(View.VISIBLE);
            } else {
                rl_driverinfo.setVisibility(View.GONE);
            }


            // Views are looked up and their listeners re-attached on every tap. The labels show
            // the fields from the most recent fetch.
            ImageView iv_current_location = (ImageView) findViewById(R.id.iv_current_location);
            ImageView iv_nevigation = (ImageView) findViewById(R.id.iv_nevigation);
            TextView tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
            TextView tv_last_location_time = (TextView) findViewById(R.id.tv_last_location_time);
            TextView tv_contact_number = (TextView) findViewById(R.id.tv_contact_number);
            TextView tv_licence_number = (TextView) findViewById(R.id.tv_licence_number);
            TextView tv_vehical_number = (TextView) findViewById(R.id.tv_vehical_number);

            tv_driver_name.setText("Driver Name : " + d_first_name + " " + d_middle_name + " " + d_last_name);
            tv_last_location_time.setText("Last Location : " + gt_date_time);
            tv_contact_number.setText("Contact Number : " + d_contact_number);
            tv_licence_number.setText("Licence Number : " + d_licence_number);
            tv_vehical_number.setText("Vehicle Number : " + vihical_number);

            iv_current_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Centres on the device's own position, not on the vehicle, and closes the
                    // panel.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GPSLocation.lat, GPSLocation.lng), 40));
                    rl_driverinfo.setVisibility(View.GONE);
                }
            });

            iv_nevigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a directions link from the device to the vehicle. For example, a
                    // device at 12.9,77.6 and a bus at 13.0,77.5 give
                    // saddr=12.9,77.6&daddr=13.0,77.5.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + GPSLocation.lat + "," + GPSLocation.lng + "&daddr=" + latitude + "," + longitude));
                    startActivity(intent);
                    rl_driverinfo.setVisibility(View.GONE);
                }
            });

        }

        return true;
    }
    /**
     * Re-reads the stored map, applies the style chosen by maptype, and stores the map back. A
     * maptype outside 0 to 4 leaves the current style unchanged.
     */
    public void onMapReadycustome() {

        map = getMap();

        if (maptype == 0) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        } else if (maptype == 1) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        } else if (maptype == 2) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        } else if (maptype == 3) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        } else if (maptype == 4) {

            map.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
        setmap(map);
    }
    @Override
    public void onMapReady(GoogleMap map) {

        // Turns on the compass, zoom buttons, zoom and rotate gestures, and the my-location button
        // before any data is drawn.
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        // The map is stored before the task starts, so the task's getMap call in onPostExecute
        // returns this map.
        tempmap = map;
        setmap(tempmap);

        new getCurrentLocation().execute();
    }
    @Override
    public void onBackPressed() {
        // The default handling finishes this screen. Stopping the poll afterwards keeps ticks from
        // running against a closing screen.
        super.onBackPressed();
        if (handler != null && r != null) {
            handler.removeCallbacks(r);
            handler.removeCallbacksAndMessages(null);
        }
        // Role 4 opens HomeActivity, 5 the parent home and 3 the teacher home. Any other role
        // opens nothing and simply leaves this screen.
        if (role == 4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        } else if (role == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else if (role == 3) {
            startActivity(new Intent(getApplicationContext(), HomeActivity_teacher.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, and also before the first poll has set r, the polling stops
        // with it.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Repeating poll started by setTimer. doInBackground writes the activity's shared fields off
     * the main thread; onPostExecute then draws on the main thread using those fields.
     */
    class getCurrentLocationrepeat extends AsyncTask {
        JSONObject json;
        /**
         * Shadows the activity's code field and stays 0 unless a non-null response is parsed, so a
         * null response never reaches the drawing branch.
         */
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... param) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // Sends the API key saved in preferences, or an empty string if none is saved.
                params.add(new BasicNameValuePair("api_key", Pref.getStringValue(MapActivity.this, getString(R.string.api_key), "")));
                json = jsonParser.makeHttpRequest(API.vihical_lat_long, "POST", params);
                JSONObject json_gt_data = null;
                JSONObject json_vihical_data = null;
                JSONObject json_driver_data = null;
                // Fields are updated only for a non-null response with code 1 that has a "result"
                // key, and only the first element of the result array is read.
                if (json != null) {
                    code = json.optInt("code");
                    if (code == 1) {
                        if (json.has("result")) {
                            JSONArray json_result = json.optJSONArray("result");
                            // The vehicle position, vehicle details and driver details are each
                            // taken from a fresh JSONObject parsed from that first element's text.
                            json_gt_data = (new JSONObject(json_result.get(0)
                                    .toString())).optJSONObject("vihical_lat_long_data");
                            json_vihical_data = (new JSONObject(json_result.get(0)
                                    .toString())).optJSONObject("vihical_data");
                            json_driver_data = (new JSONObject(json_result.get(0)
                                    .toString())).optJSONObject("driver_data");

                            gt_date_time = json_gt_data.optString("gt_date_time");
                            tracking_device_number = json_gt_data.optString("tracking_device_number");
                            // A blank latitude or longitude keeps the previous value, so the
                            // marker stays at the last known spot.
                            if (!json_gt_data.optString("latitude").equalsIgnoreCase(""))
                                latitude = Double.parseDouble(json_gt_data.optString("latitude"));
                            if (!json_gt_data.optString("longitude").equalsIgnoreCase(""))
                                longitude = Double.parseDouble(json_gt_data.optString("longitude"));

                            vihical_number = json_vihical_data.optString("vihical_number");
                            vihical_type = json_vihical_data.optString("vihical_type");
                            number_seat = json_vihical_data.optString("number_seat");
                            fuel_type = json_vihical_data.optString("fuel_type");

                            d_first_name = json_driver_data.optString("first_name");
                            d_middle_name = json_driver_data.optString("middle_name");
                            d_last_name = json_driver_data.optString("last_name");
                            d_licence_number = json_driver_data.optString("licence_number");
                            d_contact_number = json_driver_data.optString("contact_number");
                            d_address = json_driver_data.optString("address");
                            d_image_url = json_driver_data.optString("image_url");
                            d_driving_licence_image = json_driver_data.optString("driving_licence_image");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object res) {

            super.onPostExecute(res);


            // A null response shows a network message but leaves polling running, so the next tick
            // tries again.
            if (json != null) {
                if (code == 1) {
                    // Clearing before redrawing keeps just one bus marker on the map. map is taken
                    // from getMap() first, as a failed first load leaves it unset.
                    map = getMap();
                    map.clear();
                    MarkerOptions marker = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_icon))
                            .anchor(0,1)
                            .position(new LatLng(latitude, longitude));

                    // adding marker
                    map.addMarker(marker).setTag(0);
                    // Both listeners are set again on every redraw because map.clear() removes
                    // only markers and shapes.
                    map.setOnMarkerClickListener(MapActivity.this);
                    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                        @Override
                        public boolean onMyLocationButtonClick() {

                            if (gpsLocation == null) {
                                gpsLocation = new GPSLocation();
                            }
                            gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);
                            return false;
                        }
                    });


                } else {
                    // A parsed response whose code is not 1 cancels polling, but only once the
                    // first tick has set r; the message is shown either way.
                    if (handler != null && r != null) {
                        handler.removeCallbacks(r);
                        handler.removeCallbacksAndMessages(null);
                    }
                    Toast.makeText(getApplicationContext(), "Currently this service not available!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * One-shot first load, started from onMapReady, using the same request as the poll. Unlike the
     * poll, it checks that the vehicle and driver parts exist before reading them. It also centres
     * the camera on the vehicle and does not clear the map, since nothing has been drawn yet.
     */
    class getCurrentLocation extends AsyncTask {
        JSONObject json;
        int code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... param) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("api_key", Pref.getStringValue(MapActivity.this, getString(R.string.api_key), "")));
                json = jsonParser.makeHttpRequest(API.vihical_lat_long, "POST", params);
                JSONObject json_gt_data = null;
                JSONObject json_vihical_data = null;
                JSONObject json_driver_data = null;
                if (json != null) {
                    code = json.optInt("code");
                    if (code == 1) {
                        if (json.has("result")) {
                            JSONArray json_result = json.optJSONArray("result");
                            json_gt_data = (new JSONObject(json_result.get(0)
                                    .toString())).optJSONObject("vihical_lat_long_data");
                            json_vihical_data = (new JSONObject(json_result.get(0)
                                    .toString())).optJSONObject("vihical_data");
                            json_driver_data = (new JSONObject(json_result.get(0)
                                    .toString())).optJSONObject("driver_data");

                            gt_date_time = json_gt_data.optString("gt_date_time");
                            tracking_device_number = json_gt_data.optString("tracking_device_number");
                            if (!json_gt_data.optString("latitude").equalsIgnoreCase(""))
                                latitude = Double.parseDouble(json_gt_data.optString("latitude"));
                            if (!json_gt_data.optString("longitude").equalsIgnoreCase(""))
                                longitude = Double.parseDouble(json_gt_data.optString("longitude"));

                            if (json_vihical_data != null) {
                                vihical_number = json_vihical_data.optString("vihical_number");
                                vihical_type = json_vihical_data.optString("vihical_type");
                                // When the vehicle part exists, its tracking device number
                                // replaces the one read from the position part. It does so even
                                // when the key is missing, since optString then returns an empty
                                // string.
                                tracking_device_number = json_vihical_data.optString("tracking_device_number");
                                number_seat = json_vihical_data.optString("number_seat");
                                fuel_type = json_vihical_data.optString("fuel_type");
                            }
                            if (json_driver_data != null) {
                                d_first_name = json_driver_data.optString("first_name");
                                d_middle_name = json_driver_data.optString("middle_name");
                                d_last_name = json_driver_data.optString("last_name");
                                d_licence_number = json_driver_data.optString("licence_number");
                                d_contact_number = json_driver_data.optString("contact_number");
                                d_address = json_driver_data.optString("address");
                                d_image_url = json_driver_data.optString("image_url");
                                d_driving_licence_image = json_driver_data.optString("driving_licence_image");
                            }


                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Object res) {

            super.onPostExecute(res);


            if (json != null) {
                if (code == 1) {

                    // Relies on onMapReady having stored the map before starting this task.
                    map = getMap();
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 40));
                    MarkerOptions marker = new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_icon))
                            .anchor(0,1)
                            .position(new LatLng(latitude, longitude));

                    // adding marker
                    map.addMarker(marker).setTag(0);
                    map.setOnMarkerClickListener(MapActivity.this);
                    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                        @Override
                        public boolean onMyLocationButtonClick() {

                            if (gpsLocation == null) {
                                gpsLocation = new GPSLocation();
                            }
                            gpsLocation.getGPSLocation(MapActivity.this, true, MapActivity.this);
                            return false;
                        }
                    });


                } else {
                    // At this point the timer's first tick has usually not run, so r is still null
                    // and polling is not cancelled here.
                    if (handler != null && r != null) {
                        handler.removeCallbacks(r);
                        handler.removeCallbacksAndMessages(null);
                    }
                    Toast.makeText(getApplicationContext(), "Currently this service not available!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Network Problem !!", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
