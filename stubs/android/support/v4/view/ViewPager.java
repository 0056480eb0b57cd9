// Stands in for the Android support library (android.support.*), which no registry here serves.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public interface e {
        void a(int state);

        void a(int position, float offset);

        void b(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(e listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.a(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.b(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.a(state);
            }
        });
    }
}
