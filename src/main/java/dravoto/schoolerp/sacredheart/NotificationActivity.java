/*
 * Shows a message carried in the launching intent's "message" extra in a text box. Its button
 * returns to the home screen that matches the role saved in preferences. Roles 2 to 6 map to the
 * admin, teacher, HomeActivity, parent and non-teaching-staff homes; any other value, including
 * the default 0, opens MainActivity.
 */
package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.parent.HomeActivityAdmin;
import dravoto.schoolerp.sacredheart.parent.HomeActivityParent;

public class NotificationActivity extends ABaseActivity {
    EditText message;
    int role_id;
    String app_api_key;
    Button cancle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Notification", (TextView) findViewById(R.id.toolbar_title));

        app_api_key = Pref.getStringValue(NotificationActivity.this,getResources().getString(R.string.api_key),"");
        role_id = Pref.getIntValue(NotificationActivity.this, getResources().getString(R.string.role_id), 0);
        message = (EditText) findViewById(R.id.edtMeaages);
        // The launching intent must carry extras, because getExtras returns null when there are
        // none and the getString call on it would then fail.
        message.setText(getIntent().getExtras().getString("message"));
        cancle=(Button) findViewById(R.id.button1);
        // Each branch finishes this screen after starting the home screen, so pressing back from
        // home does not return to the message.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(role_id==2){
                    Intent intent = new Intent(getApplicationContext(), HomeActivityAdmin.class);
                    startActivity(intent);
                    finish();
                }
                else if (role_id == 3) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity_teacher.class);
                    startActivity(intent);
                    finish();
                }
                else if (role_id == 4) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if (role_id == 5) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivityParent.class);
                    startActivity(intent);
                    finish();
                }
                else if (role_id == 6) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivityNonTeachingStaff.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }
}
