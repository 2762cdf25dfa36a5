/*
 * Checks the photo grid end to end under Robolectric. Two PNGs are written and listed in the test
 * media store, and the grid is opened through openActivity with one picture asked for. The test
 * taps two cells, presses done, then decodes the returned path and tells the images apart by size:
 * older.png is 40×20 and newer.png is 20×40.
 */
package com.lanletix.lib_gallery.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lanletix.upfitter.R;

import com.lanletix.upfitter.TestMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGridActivityTest {

    @Test
    public void returnsThePickedMediaStoreImageAndRefusesPicksBeyondTheCountAsked() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        TestMediaStore.install();
        // Each entry holds the file's path and a second number; newer.png gets the larger one, 200
        // against 100.
        TestMediaStore.images.add(new Object[]{writePng(dir, "older.png", 40, 20), 100L});
        TestMediaStore.images.add(new Object[]{writePng(dir, "newer.png", 20, 40), 200L});

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoGridActivity.openActivity(caller, 1, 7);
        // openActivity starts the grid for a result, so the test takes the intent from the
        // caller's shadow and launches the grid by hand.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        PhotoGridActivity grid = Robolectric.buildActivity(PhotoGridActivity.class, started).setup().get();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.gallery_recycler_photo_grid);
        // Polls at most 500 times with 10 ms sleeps, about five seconds, and idles the main looper
        // each round until both images reach the adapter.
        for (int i = 0; i < 500 && recycler.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out at 1080 × 1920 creates the cells, so
        // findViewHolderForAdapterPosition returns holders for them.
        recycler.measure(1080, 1920);
        recycler.layout(0, 0, 1080, 1920);

        // Newest first: cell 0 is newer.png. With one asked for, the second tap is refused.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewById(R.id.gallery_button_photo_grid_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        ArrayList<String> paths = shadowOf(grid).getResultIntent().getStringArrayListExtra("key_photo_url");
        assertEquals(1, paths.size());
        Bitmap picked = BitmapFactory.decodeFile(paths.get(0));
        // A picture 20 wide and 40 high can only be newer.png, the first cell tapped.
        assertEquals(20, picked.getWidth());
        assertEquals(40, picked.getHeight());
    }

    private static String writePng(File dir, String name, int width, int height) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG ignores the quality argument of 100, and the bitmap is blank; only its size matters.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }
}
