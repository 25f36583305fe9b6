/*
 * Shows a student's fee status as a list that switches between paid and unpaid rows when one of
 * two buttons is tapped. The data is in parallel string lists: roles 2 and 3 take the static lists
 * filled by the screen they came from, and every other role fills the activity's own lists through
 * the inner background task, which posts the API key to the fee-status endpoint. Both buttons and
 * the task's completion build a fresh adapter over whatever the lists hold at that moment. Back
 * navigation returns to a screen chosen by the stored role.
 */
package dravoto.schoolerp.sacredheart;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.FeespaiddetailsAdapter;
import dravoto.schoolerp.sacredheart.adapter.FeesunpaiddetailsAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;
import dravoto.schoolerp.sacredheart.parent.AdminBeforefeesActivity;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeesDetailsTeaActivity extends ABaseActivity implements View.OnClickListener {
    Button dPaid, dUnpaid;
    TextView dFeeName;
    ListView lstView_PaidUnPaid;
    ProgressDialog pDialog;
    FeespaiddetailsAdapter FD_Adapter;
    FeesunpaiddetailsAdapter FD_unpaid_Adapter;
    JSONparser jsonParser = new JSONparser();
    String api_home_key;
    int role_id;
    /**
     * Key of the integer status in the server reply; a value of 1 means the "result" array can be
     * read.
     */
    private String TAG_SUCCESS = "code";
    /**
     * Parallel lists: index i of the four paid lists describes one payment, and index i of the
     * three unpaid lists describes one term, so entries must always be added together to keep the
     * lengths equal.
     */
    ArrayList<String> Paid_fee_Title = new ArrayList<String>();
    ArrayList<String> Paid_Amount = new ArrayList<String>();
    ArrayList<String> Paid_Date = new ArrayList<String>();
    ArrayList<String> Paid_payment_by = new ArrayList<String>();
    ArrayList<String> UnPaid_fee_Title = new ArrayList<String>();
    ArrayList<String> UnPaid_Amount = new ArrayList<String>();
    ArrayList<String> total_amount = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_details_tea);
        setupStausBarAndTItle();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(mToolbar, true, "Fees", toolbar_title);

        // Both values come from shared preferences; a missing role reads as 0, which falls through
        // to the server fetch below.
        api_home_key = Pref.getStringValue(FeesDetailsTeaActivity.this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(FeesDetailsTeaActivity.this, getResources().getString(R.string.role_id), 0);

        // For roles 2 and 3 these assignments share the other screen's static list objects rather
        // than copying them, so both screens see the same contents.
        if (role_id == 2) {
            Paid_fee_Title = AdminBeforefeesActivity.total_amount;
            Paid_Amount = AdminBeforefeesActivity.Paid_Amount;
            Paid_Date = new ArrayList<>();
            Paid_payment_by = new ArrayList<>();
            UnPaid_fee_Title = AdminBeforefeesActivity.total_amount;
            UnPaid_Amount = AdminBeforefeesActivity.UnPaid_Amount;
            total_amount = new ArrayList<>();
        } else if (role_id == 3) {

            Paid_fee_Title = FeesTeaBeforeActivity.Paid_fee_Title;
            Paid_Amount = FeesTeaBeforeActivity.Paid_Amount;
            Paid_Date = FeesTeaBeforeActivity.Paid_Date;
            Paid_payment_by = FeesTeaBeforeActivity.Paid_payment_by;

            UnPaid_fee_Title = FeesTeaBeforeActivity.UnPaid_fee_Title;
            UnPaid_Amount = FeesTeaBeforeActivity.UnPaid_Amount;
            total_amount = FeesTeaBeforeActivity.total_amount;
        } else {
            // execute() runs onPreExecute at once on this thread, but onPostExecute is only
            // delivered after onCreate returns, so initState below has already bound the list view
            // by the time results are shown.
            new GETfeeSTATUSstu().execute();
        }
        initState();
    }

    public void initState() {
        dFeeName = (TextView) findViewById(R.id.dFeeName);
        dPaid = (Button) findViewById(R.id.dPaid);
        dUnpaid = (Button) findViewById(R.id.dUnpaid);
        dPaid.setOnClickListener(this);
        dUnpaid.setOnClickListener(this);
        lstView_PaidUnPaid = (ListView) findViewById(R.id.lstView_PaidUnPaid);
    }

    @Override
    public void onBackPressed() {
        // For a role outside 4, 5, 2 and 3, super is not called, so the back press does nothing.
        if (role_id == 4) {
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        } else if (role_id == 5) {
            startActivity(new Intent(getApplicationContext(), HomeActivityParent.class));
            finish();
        } else if (role_id == 2) {
            Intent i = new Intent(getApplicationContext(), AdminBeforefeesActivity.class);
            // The receiving screen reads this extra to pick which fee view it opens.
            i.putExtra("feesstatus", "feecollection");
            startActivity(i);
            finish();
        } else if (role_id == 3) {
            startActivity(new Intent(getApplicationContext(), FeesTeaBeforeActivity.class));
            finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dPaid:
                dFeeName.setText("Paid");
                dPaid.setBackground(getResources().getDrawable(R.drawable.feepaidselectedbutton));
                dUnpaid.setBackground(getResources().getDrawable(R.drawable.feeunpaidbutton));
                dPaid.setTextColor(Color.WHITE);
                dUnpaid.setTextColor(getResources().getColor(R.color.playstore));

                // The adapter is rebuilt on every tap from the current lists, so it also picks up
                // rows the background task added after the screen first appeared.
                FD_Adapter = new FeespaiddetailsAdapter(FeesDetailsTeaActivity.this, Paid_fee_Title, Paid_Amount, Paid_Date,
                        Paid_payment_by);
                lstView_PaidUnPaid.setAdapter(FD_Adapter);
                break;
            case R.id.dUnpaid:
                dFeeName.setText("UnPaid");
                dUnpaid.setBackground(getResources().getDrawable(R.drawable.feeunpaidselectedbutton));
                dPaid.setBackground(getResources().getDrawable(R.drawable.feepaidbutton));
                dUnpaid.setTextColor(Color.WHITE);
                dPaid.setTextColor(getResources().getColor(R.color.playstore));

                // The argument order is title, total, unpaid, matching the order in which the task
                // appends to these three lists.
                FD_unpaid_Adapter = new FeesunpaiddetailsAdapter(FeesDetailsTeaActivity.this, UnPaid_fee_Title,
                        total_amount, UnPaid_Amount);
                lstView_PaidUnPaid.setAdapter(FD_unpaid_Adapter);
                break;

            // Shares the same back route as the hardware back key.
            case R.id.imageView1_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches fee status for the logged-in user, or for the selected child when the role is 5, and
     * splits the reply into the paid and unpaid lists.
     */
    class GETfeeSTATUSstu extends AsyncTask<String, String, String> {
        JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FeesDetailsTeaActivity.this);
            pDialog.setMessage("Loading Fee Status...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

            // Clearing first keeps a repeated run from appending duplicate rows to the lists left
            // by an earlier run.
            Paid_fee_Title.clear();
            Paid_Amount.clear();
            Paid_Date.clear();
            Paid_payment_by.clear();

            UnPaid_fee_Title.clear();
            UnPaid_Amount.clear();
            total_amount.clear();
            UnPaid_Amount.clear();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("api_key", api_home_key));
                if (role_id == 5) {
                    params.add(new BasicNameValuePair("child_id", HomeActivityParent.CHILD_SELECT_ID));
                }
                json = jsonParser.makeHttpRequest(API.URL_GETFEESTATUS, "POST", params);
                try {
                    if (json != null) {
                        // A missing or non-1 code leaves every list empty, and onPostExecute then
                        // shows nothing unless the reply text matches one of its messages.
                        if (json.optInt(TAG_SUCCESS) == 1) {
                            JSONArray arrayFees = json.optJSONArray("result");
                            Log.e("FPU", "" + arrayFees);
                            for (int i = 0; i < arrayFees.length(); i++) {
                                JSONObject c = arrayFees.optJSONObject(i);
                                // The test is a substring match on the entry's whole JSON text,
                                // not a key lookup, and a matching entry adds one row to each
                                // unpaid list.
                                if (c.toString().contains("unpaid")) {
                                    UnPaid_fee_Title.add(c.optString("term"));
                                    UnPaid_Amount.add(c.optString("unpaid"));
                                    total_amount.add(c.optString("total"));
                                }
                                // Each payment adds a row, repeating the term title, so a term
                                // with two payments gives two paid rows with the same title, each
                                // with its own amount, date and payer.
                                if (c.toString().contains("payment")) {
                                    JSONArray array = c.optJSONArray("payment");
                                    for (int i1 = 0; i1 < array.length(); i1++) {
                                        Paid_fee_Title.add(c.optString("term"));
                                        JSONObject jobj = array.optJSONObject(i1);
                                        Paid_Amount.add(jobj.getString("receive_amount"));
                                        Paid_Date.add(jobj.getString("date"));
                                        Paid_payment_by.add(jobj.getString("payment_by"));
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

        /**
         * Overload with no arguments that forwards to the framework callback with a null result.
         */
        protected void onPostExecute() {
            onPostExecute(null);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any check, so it also closes when the request failed
            // and json is null.
            pDialog.dismiss();
            if (json != null) {
                // The checks run on the raw reply text: an unauthorized reply sends the user back
                // to login, and a no-data reply shows a toast.
                if (json.toString().contains("Unauthorized Access")) {
                    Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(in);
                    finish();
                } else if (json.toString().contains("Sorry No Data Found")) {
                    Toast.makeText(getApplicationContext(), "Sorry N0 Data Found", Toast.LENGTH_SHORT).show();
                } else if (Paid_Amount.size() > 0) {
                    FD_Adapter = new FeespaiddetailsAdapter(FeesDetailsTeaActivity.this, Paid_fee_Title, Paid_Amount, Paid_Date,
                            Paid_payment_by);
                    lstView_PaidUnPaid.setAdapter(FD_Adapter);
                }
            }
        }
    }
}
