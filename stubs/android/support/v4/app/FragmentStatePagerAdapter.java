// Stands in for the Android support library (android.support.*), which no registry here serves.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import com.android.internal.widget.PagerAdapter;
import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentTransaction transaction;

    public FragmentStatePagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < fragments.size() && fragments.get(position) != null) {
            return fragments.get(position);
        }
        Fragment fragment = getItem(position);
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = manager.beginTransaction();
        }
        transaction.remove((Fragment) object);
        if (position < fragments.size()) {
            fragments.set(position, null);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    /** Names the live pages' fragments, which the activity's fragment manager restores. */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) != null) {
                manager.manager.putFragment(state, "f" + i, fragments.get(i));
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // A null state throws here, whereas the support library skips it.
        Bundle bundle = (Bundle) state;
        fragments.clear();
        for (String key : bundle.keySet()) {
            int position = Integer.parseInt(key.substring(1));
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, (Fragment) manager.manager.getFragment(bundle, key));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
