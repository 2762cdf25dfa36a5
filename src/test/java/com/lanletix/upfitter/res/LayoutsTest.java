/*
 * Lists every file in the layout resource folder, maps each file name to its R.layout id by
 * reflection and inflates it into a fresh FrameLayout. Any runtime exception is rethrown as an
 * AssertionError naming the layout. All layout texts are first concatenated into one buffer so
 * that a layout referenced by a layout="@layout/…" attribute anywhere in the folder can be
 * skipped.
 */
package com.lanletix.upfitter.res;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanletix.upfitter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every layout of the app inflates through the app's own R under the app's theme; a layout that is only
 * pulled in with include inflates as part of the layouts that include it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative, so the test only finds the folder when the working directory is
        // the module directory; a missing folder makes listFiles return null and the loop below
        // throws a NullPointerException.
        File folder = new File("src/main/res/layout");
        StringBuilder all = new StringBuilder();
        for (File file : folder.listFiles()) {
            all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        String[] files = folder.list();
        // A floor on the count, so that a folder holding only a few files (for example the wrong
        // one) fails instead of passing with little checked.
        assertTrue(files.length > 60);
        for (String file : files) {
            // Every entry is assumed to end in .xml, e.g. "item_row.xml" gives "item_row"; a name
            // with no matching R.layout field makes getField throw NoSuchFieldException.
            String name = file.substring(0, file.length() - ".xml".length());
            // The closing quote is part of the search string, so "@layout/row" does not match a
            // reference to "@layout/row_item".
            if (all.indexOf("layout=\"@layout/" + name + "\"") >= 0) {
                continue;
            }
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // attachToRoot is true, so inflate returns the FrameLayout and the inflated layout
                // gets that parent's layout params.
                assertNotNull(inflater.inflate(id, new FrameLayout(context), true));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
        }
    }
}
