package com.mivorio.dev873484.app1003850;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of every screen. It lays out the screen's content before the screen's own onCreate goes
 * on, and shows Up in the action bar when the screen's parent can be opened.
 */
public abstract class MivorioActivity extends FragmentActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /** Class names of the screens that Up may open, the first one that loads wins. */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /** The style laid over the theme on detail screens. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style goes onto the theme before super.onCreate and before the content is laid out,
        // so every view inflated afterwards takes the detail overrides. Passing true lets it
        // replace attributes the theme already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass's onCreate continues with its views already in
        // place.
        setContentView();
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // CLEAR_TOP brings back the parent already in the task instead of stacking a new copy
            // on top. finish then removes this screen.
            startActivity(new Intent(this, findParentClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Class<?> findParentClass() {
        // Names are tried in array order. An empty array, or one where no name loads, gives null.
        for (String name : getParentClassNamesArray()) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // try the next name
            }
        }
        return null;
    }

    public static class ParentChecker {
        /** True when a screen that the activity names as its parent can be loaded. */
        public boolean isReachable(MivorioActivity activity, String theme) {
            return activity.findParentClass() != null;
        }
    }
}
