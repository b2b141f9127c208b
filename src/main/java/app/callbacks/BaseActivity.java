/*
 * Base for the app's activities: each one attaches a context wrapped by LocaleContextWrapper, and
 * the toolbar Up action behaves like Back.
 */
package app.callbacks;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.common.LocaleContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
