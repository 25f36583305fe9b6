/*
 * Loads today's food chart from the server and shows it in an expandable list grouped by meal
 * time. onCreate reads the API key and role from preferences and starts GETFoodMenu. Its
 * background step posts the key, plus the selected child for parents, and fills a meal-time list
 * and two maps from each meal time to its dish names and calorie values. onPostExecute then sends
 * the user to login, shows a no-data toast, or binds those structures to FoodmenuAdapter. Back
 * navigation picks a home screen by role.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.HomeActivity;
import dravoto.schoolerp.sacredheart.HomeActivityNonTeachingStaff;
import dravoto.schoolerp.sacredheart.LoginActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.FoodmenuAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FoodmenuActivity extends ABaseActivity {

    JSONparser jsonParser = new JSONparser();
    ProgressDialog pDialog;

    ExpandableListView fdlv;

    /**
     * Group labels for the list, one per meal object that has a foodtime key, kept in server
     * order.
     */
    public ArrayList<String> foodtime = new ArrayList<>();
    public ArrayList<String> foodname = new ArrayList<>();
    public ArrayList<String> foodcal = new ArrayList<>();

    /**
     * Keyed by meal time. Each value is the dish list built for that meal, and food_cal holds the
     * calorie strings at the same positions.
     */
    public HashMap<String, List<String>> food_menu = new HashMap<>();
    public HashMap<String, List<String>> food_cal = new HashMap<>();

    String api_home_key;
    int role_id;
    JSONArray jArrayFoodmenu, jArray_subfoodmenu;
    FoodmenuAdapter adapter_foodmenu;

    /**
     * Key of the status field in the response; only 1 is treated as success.
     */
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodmenu);
        setupStausBarAndTItle();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView toolbar_title = findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "Food Charts", toolbar_title);

        api_home_key = Pref.getStringValue(FoodmenuActivity.this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(FoodmenuActivity.this, getResources().getString(R.string.role_id), 0);

        fdlv = (ExpandableListView) findViewById(R.id.foodexpandableListView);

        new GETFoodMenu().execute();
    }

    @Override
    public void onBackPressed() {
        // The base class's back handling runs first; then, for roles 5, 4, 6 and 7, the matching
        // home screen is started.
        super.onBackPressed();

        if (role_id == 5) {
            Intent i = new Intent(getApplicationContext(), HomeActivityParent.class);
            startActivity(i);
            finish();
        } else if (role_id == 4) {
            Intent i = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(i);
            finish();
        } else if (role_id == 6 || role_id == 7) {
            Intent i = new Intent(FoodmenuActivity.this, HomeActivityNonTeachingStaff.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Raw AsyncTask, so the framework calls the Object-typed doInBackground and onPostExecute
     * overrides. The String doInBackground is reached only through the Object one.
     */
    class GETFoodMenu extends AsyncTask {

        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(FoodmenuActivity.this);
            pDialog.setMessage("Loading Food Menu...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            // Clearing here, on the main thread and before the request, keeps a second run from
            // appending to the last result.
            foodtime.clear();
            foodname.clear();
            foodcal.clear();

            food_menu.clear();
            food_cal.clear();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Delegates to the String overload with no arguments and drops its return value. The
            // parsed data reaches onPostExecute through the fields json, foodtime, food_menu and
            // food_cal.
            doInBackground(new String[0]);
            return null;
        }

        protected String doInBackground(String... args) {

            try {

                List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                // For role 5 the request also carries the child currently selected in
                // HomeActivityParent.
                if(role_id == 5) {
                    params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
                }

                json = jsonParser.makeHttpRequest(API.URL_GETTODAYFOOD, "POST", params);

                try {
                    if (json != null) {
                        // optInt gives 0 when the code key is missing, so such a response counts
                        // as failure and leaves the lists empty.
                        int success = json.optInt(TAG_SUCCESS);

                        if (success == 1) {
                            jArrayFoodmenu = json.optJSONArray("result");

                            for (int i = 0; i < jArrayFoodmenu.length(); i++) {
                                JSONObject meal = jArrayFoodmenu.optJSONObject(i);

                                // A meal without a foodtime key is skipped entirely, menu
                                // included.
                                if (meal.has("foodtime")) {

                                    foodtime.add(meal.optString("foodtime"));

                                    if (meal.has("menu")) {

                                        jArray_subfoodmenu = meal.optJSONArray("menu");

                                        // A fresh pair of lists is made for each meal because each
                                        // list is stored in the maps. Reusing one list would make
                                        // every meal share the same dishes.
                                        foodname = new ArrayList<>();
                                        foodcal = new ArrayList<>();

                                        for (int j = 0; j < jArray_subfoodmenu.length(); j++) {

                                            JSONObject  menu = jArray_subfoodmenu.optJSONObject(j);

                                            // getString throws if a dish lacks foodname or cal.
                                            // The catch below then ends parsing, and the meals
                                            // stored so far are kept.
                                            foodname.add(menu.getString("foodname"));
                                            foodcal.add(menu.getString("cal"));
                                        }

                                        // Example:
                                        // {"foodtime":"Lunch","menu":[{"foodname":"Rice","cal":"200"}]}
                                        // gives foodtime ["Lunch"], food_menu {"Lunch":["Rice"]}
                                        // and food_cal {"Lunch":["200"]}.
                                        food_menu.put(foodtime.get(i), foodname);
                                        food_cal.put(foodtime.get(i), foodcal);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(Object dummy) {
            // The dialog is dismissed first, so it closes on every outcome, including a null
            // response, which shows nothing else.
            pDialog.dismiss();

            if(json != null) {
                // These checks match text anywhere in the whole response, so they take priority
                // over a success code of 1.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter receives the activity's own list and maps, not copies.
                    adapter_foodmenu = new FoodmenuAdapter(FoodmenuActivity.this, foodtime, food_menu, food_cal);
                    fdlv.setAdapter(adapter_foodmenu);
                }
            }
        }
    }
}
