/*
 * Shared setup for the app's screens: subclasses call setupStausBarAndTItle and setupToolBar from
 * onCreate after setContentView. The toolbar's home button is routed to onBackPressed, so each
 * screen's own Back handling also runs for Up.
 */
package dravoto.schoolerp.sacredheart;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

/**
 * The base of the app's screens: the status bar colour and the toolbar with its title, whose
 * home button does what Back does.
 */
public class ABaseActivity extends AppCompatActivity {

    public void setupStausBarAndTItle() {
        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    public void setupToolBar(Toolbar toolbar, boolean showHomeAsUp, String title, TextView titleView) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
            // The built-in title is hidden so that only titleView shows the title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
