// Stands in for the Android support library (android.support.*), which no registry here serves.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on every call; the support library returns the same manager each time.
        return new FragmentManager(getFragmentManager());
    }
}
