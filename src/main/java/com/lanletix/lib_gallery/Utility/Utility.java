/*
 * Shrinks an image file to roughly 90% of the screen size. It reads only the image bounds first,
 * then picks a sample size, then decodes at that size. It writes the result as a JPEG at quality
 * 50 into the app's files directory and returns that path, or null on failure.
 */
package com.lanletix.lib_gallery.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utility {

  public static String getSmallImagePath(Context context, String imgPath) {
    // The output path is fixed before decoding; its name comes from the current time in
    // milliseconds.
    String cachePath = new File(context.getFilesDir(), getTempFileName()).getAbsolutePath();
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    // The target is 90% of each screen dimension, truncated to int; for example, a 1080x1920
    // screen gives 972x1728.
    int desWidth = (int) (width * 0.9);
    int desHeight = (int) (height * 0.9);

    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass fills only outWidth and outHeight without allocating pixels, and
    // calculateInSampleSize needs those fields.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imgPath, options);
    options.inSampleSize = calculateInSampleSize(options, desWidth,
        desHeight);
    // The flag has to be cleared here, or the second decodeFile would again return no bitmap.
    options.inJustDecodeBounds = false;

    // 根据具体情况进行解码
    Bitmap smallBitmap = BitmapFactory.decodeFile(imgPath, options);
    // A null path means the file could not be decoded as an image, or not written.
    if (smallBitmap == null) {
      cachePath = null;
    } else {// 装载压缩后的bitmap
      FileOutputStream outputStream = null;
      try {
        outputStream = new FileOutputStream(cachePath);
        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        // An output stream that cannot be opened is reported like an undecodable image, so callers
        // only test for null.
        cachePath = null;
      } finally {
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return cachePath;
  }

  public static String getTempFileName() {
    return System.currentTimeMillis() + ".jpg";
  }

  /**
   * 计算inSampleSize，用于压缩图片
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
    int inSampleSize = 1;
    // 源图片的宽度
    int realWidth = options.outWidth;
    int realHeight = options.outHeight;
    // The result is 1 when the image fits both bounds; otherwise it is the larger of the two
    // rounded ratios. For example, 4000x3000 into 972x1728 gives round(3000/1728)=2 and
    // round(4000/972)=4, so 4.
    if (realHeight > height || realWidth > width) {
      // 计算出实际宽度和目标宽度的比率
      int wRatio = Math.round((float) realHeight / (float) height);
      int hRatio = Math.round((float) realWidth / (float) width);
      inSampleSize = (wRatio < hRatio ? hRatio : wRatio);
    }
    return inSampleSize;
  }

}
