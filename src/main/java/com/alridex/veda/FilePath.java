package com.alridex.veda;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.alridex.veda.Utilities.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * File paths for the Uris that pickers hand back.
 */
public class FilePath {
    /**
     * The path of a file Uri; for a content Uri the file its provider names, or else a copy of its
     * content in a file of its own in the app's cache, with the extension of the name the provider
     * gives (its last path segment when it gives none). Null when the content can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayName >= 0 && cursor.getString(displayName) != null) {
                    name = cursor.getString(displayName);
                }
            }
        }
        String fileName = new File(name).getName();
        int dot = fileName.lastIndexOf('.');
        try {
            return FileHelper.copyToCache(context, dot < 0 ? "" : fileName.substring(dot), uri).getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
