/*
 * Checks that every drawable name the game builds from a prefix and a number exists as a resource.
 * The test collects the names, resolves each one through Resources.getIdentifier, compares the id
 * with the R.drawable field of the same name, and loads the drawable; wizard portraits are also
 * decoded as bitmaps.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ArtTest extends GameTest {

    /**
     * Appends prefix plus i for each i from from to to, both ends included; ("combo", 1, 11) adds
     * combo1 to combo11, and from greater than to adds nothing.
     */
    static void range(List<String> names, String prefix, int from, int to) {
        for (int i = from; i <= to; i++) {
            names.add(prefix + i);
        }
    }

    @Test
    public void everyComposedPictureResolvesToItsIdAndLoads() throws Exception {
        List<String> names = new ArrayList<>();
        range(names, "joker", 1, 40);
        range(names, "combo", 1, 11);
        range(names, "wizard", 0, 18);
        range(names, "lives", 1, 11);
        range(names, "wizardclass_", 1, 8);
        range(names, "trenupg_", 1, 5);
        range(names, "trenact_", 1, 7);
        range(names, "myface", 1, 6);
        // Story parts are numbered with gaps, so they are listed one by one rather than added as a
        // range.
        for (int part : new int[]{1, 2, 3, 11, 21, 22, 31, 32, 41, 42, 43, 51, 52, 61, 62, 110, 120, 130, 140, 150, 160, 201}) {
            names.add("story" + part);
        }
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String name : names) {
            int id = res.getIdentifier(name, "drawable", "com.milevan.artofmagic");
            // getField throws for a missing drawable, which fails the test; the name doubles as
            // the assertion message.
            assertEquals(name, R.drawable.class.getField(name).getInt(null), id);
            assertNotNull(name, res.getDrawable(id));
            // "wizardclass_" names also start with "wizard", so they are excluded here and only
            // wizard0 to wizard18 are decoded.
            if (name.startsWith("wizard") && !name.startsWith("wizardclass")) {
                assertNotNull(name, BitmapFactory.decodeResource(res, id));
            }
        }
    }
}
