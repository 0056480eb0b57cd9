// Stands in for the Android support library (android.support.*), which no registry here serves.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }
}
