package com.alridex.veda.Utilities;

import android.content.Context;
import android.net.Uri;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the school app makes for uploads.
 */
public class FileHelper {
    /**
     * Copies the Uri's content into a new file of the app's cache with a name of its own and the
     * given extension, so that uploads never share a name. Returns the Uri's own file when the copy
     * fails.
     */
    public static File createFile(String extension, Uri uri) {
        try {
            return copyToCache(VideoBoxApplication.getNonNullInstance(), extension, uri);
        } catch (IOException e) {
            e.printStackTrace();
            return new File(uri.getPath());
        }
    }

    /**
     * Copies the Uri's content into a new file of the cache with a name of its own and the given
     * extension.
     */
    public static File copyToCache(Context context, String extension, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("upload_", extension, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return file;
        }
    }

    /**
     * Copies everything the stream holds to out.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
