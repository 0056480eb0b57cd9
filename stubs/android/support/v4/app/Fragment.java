// Stands in for the Android support library (android.support.*), which no registry here serves.
package android.support.v4.app;

/**
 * Extends the platform Fragment, unlike the support library's.
 */
public class Fragment extends android.app.Fragment {
}
