/*
 * Lists every gallery by its title and starts the gallery screen at the tapped row. TITLES
 * supplies the row labels and GALLERIES the screen to open, matched by index.
 * MivorioActivity.onCreate calls setContentView() after super.onCreate, which builds the list. The
 * remaining overrides mark this as a plain top-level screen: it gets no detail style, no Up arrow
 * and no parent.
 */
package com.mivorio.dev873484.app1003850;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen: lists the eight galleries and opens the one tapped.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
    /**
     * Kept parallel to TITLES. Row i shows TITLES[i] and opens GALLERIES[i], so both arrays need
     * the same order and length.
     */
    static final Class<?>[] GALLERIES = {
            Gallery208961.class, Gallery209096.class, Gallery209123.class, Gallery209539.class,
            Gallery209540.class, Gallery209760.class, Gallery209761.class, Gallery209762.class
    };
    private static final int[] TITLES = {
            R.string.Gallery208961_activity_title, R.string.Gallery209096_activity_title,
            R.string.Gallery209123_activity_title, R.string.Gallery209539_activity_title,
            R.string.Gallery209540_activity_title, R.string.Gallery209760_activity_title,
            R.string.Gallery209761_activity_title, R.string.Gallery209762_activity_title
    };

    @Override
    protected void setContentView() {
        // The ids are resolved to strings first because ArrayAdapter shows each item's toString(),
        // and a raw resource id would show as a number.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        // simple_list_item_1 gives each title a single-text row, in the same order as TITLES.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index, which matches the index into TITLES. Tapping the third row
        // (position 2) opens Gallery209123.
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // With no names, findParentClass would return null. It never runs here because
        // isParentReachable is false.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // false keeps the Up arrow off in onCreate and lets the home item fall through to the
        // superclass in onOptionsItemSelected.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
