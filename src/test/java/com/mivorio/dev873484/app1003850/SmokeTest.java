package com.mivorio.dev873484.app1003850;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void smoke() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = null;
        for (Class<?> c : MainActivity.GALLERIES) {
            MivorioActivity grid = (MivorioActivity) Robolectric.buildActivity((Class) c).setup().get();
            RecyclerView rv = (RecyclerView) grid.findViewById(R.id.recycler);
            rv.measure(0,0); rv.layout(0,0,480,800);
            System.out.println(c + " children=" + rv.getChildCount() + " items=" + rv.getAdapter().getItemCount());
            rv.getChildAt(0).performClick();
            Intent i = shadowOf(grid).getNextStartedActivity();
            System.out.println(" -> " + i);
            MivorioActivity content = (MivorioActivity) Robolectric.buildActivity((Class) Class.forName(i.getComponent().getClassName()), i).setup().get();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(" content " + content.getTitle() + " pager children " + ((android.view.ViewGroup) content.findViewById(R.id.pager)).getChildCount());
        }
    }
}
