/*
 * Entry screen with three buttons leading to admission inquiry, about us and login. onCreate wires
 * all three to this activity as click listener. Each click starts the target screen, finishes this
 * one and applies a slide transition.
 */
package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SplashScreen2 extends AppCompatActivity implements View.OnClickListener {
    Button btnaboutus,btninq,login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        tvTitle.setText("Dashboard");
        btnaboutus = (Button) findViewById(R.id.btnaboutus);
        btninq = (Button) findViewById(R.id.btninq);
        login = (Button) findViewById(R.id.btnLogin);
        btnaboutus.setOnClickListener(this);
        btninq.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these three buttons register this listener, so any other id falls through the
        // switch without action.
        switch(v.getId()) {
            case R.id.btninq:
                Intent intent2 = new Intent(getApplicationContext(),AdmissionInqActivity.class);
                startActivity(intent2);
                finish();
                // Called after startActivity and finish, so the slide animations replace the
                // default transition for this switch.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.btnaboutus:
                Intent intent = new Intent(getApplicationContext(),AboutusActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.btnLogin:
                Intent intent1 = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            }
        }

}
