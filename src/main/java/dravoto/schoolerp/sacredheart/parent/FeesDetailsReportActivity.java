/*
 * Shows the total fee collected, for the admin role. onCreate reads the API key and role from
 * preferences. For role 2 it takes the amount list held statically by AdminBeforefeesActivity.
 * initState then writes that list's first element into the total label. Back navigation returns
 * role 2 to the admin home screen.
 */
package dravoto.schoolerp.sacredheart.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.ABaseActivity;
import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.Pref;

import java.util.ArrayList;

public class FeesDetailsReportActivity extends ABaseActivity {

    TextView dFeeName, tv_totalpaid;
    String api_home_key;
    int role_id;
    ArrayList<String> Paid_Amont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_details_report);
        setupStausBarAndTItle();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView toolbar_title = findViewById(R.id.toolbar_title);
        setupToolBar(toolbar, true, "Fees", toolbar_title);

        api_home_key = Pref.getStringValue(FeesDetailsReportActivity.this, getResources().getString(R.string.api_key), "");
        role_id = Pref.getIntValue(FeesDetailsReportActivity.this, getResources().getString(R.string.role_id), 0);

        if(role_id==2){
            // Shares the same list object rather than copying it, so the label reflects whatever
            // AdminBeforefeesActivity last stored there.
            Paid_Amont=AdminBeforefeesActivity.Paid_Amount;
        }
        initState();
    }

    public void initState() {

        dFeeName = (TextView) findViewById(R.id.dFeeName);
        tv_totalpaid = (TextView) findViewById(R.id.tv_totalpaid);
        // Only element 0 is shown; with a list like ["4500"] the label reads "Total of collection
        // Fee : 4500".
        tv_totalpaid.setText("Total of collection Fee : "+Paid_Amont.get(0));

    }

    @Override
    public void onBackPressed() {
        // Back is handled only for role 2. The override never calls super, so for other roles
        // pressing back leaves the screen open.
        if (role_id == 2) {
            Intent i = new Intent(getApplicationContext(), HomeActivityAdmin.class);
            startActivity(i);
            finish();
        }
    }
}
