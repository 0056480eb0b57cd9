// Stands in for the Android support library (android.support.*), which no registry here serves.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }
}
