package com.alridex.veda.Image_util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes images smaller before they are uploaded.
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    /**
     * A JPEG copy of the image, beside it with the given extension, scaled down by powers of two
     * until neither side is over 1280 pixels. The file itself when it can't be read as an image or
     * the copy can't be written.
     */
    public static File compressImage(File file, String extension) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file;
        }
        try {
            File compressed = File.createTempFile("compressed_", extension, file.getParentFile());
            try (OutputStream out = new FileOutputStream(compressed)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            }
            return compressed;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            bitmap.recycle();
        }
    }
}
