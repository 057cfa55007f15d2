/*
 * Copies video data into the device's shared video collection. Both insert methods fill in
 * defaults for the name and description, build column values with buildVideoValues, and insert a
 * row into the collection from getVideoContentUri. They then stream the bytes into that row and
 * clear the pending flag. On any failure after the row exists, they delete it and return null.
 * From Android Q on, the row stays pending during the copy and is placed under a fixed relative
 * folder.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public final class VideoStore {
    public static final String TAG = "MediaStoreVideos";
    /**
     * Folder under shared storage, applied only on Q and later through the RELATIVE_PATH column.
     */
    public static final String RELATIVE_PATH = "Movies/SampleApp";

    public VideoStore() {
        throw new AssertionError("Don't instance this.");
    }

    public static Uri getVideoContentUri() {
        // Q and later address the primary external volume explicitly; earlier versions use the
        // legacy external content URI.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Nullable
    public static Uri insertVideo(@NonNull ContentResolver resolver, @NonNull InputStream in, @MimeTypes.MimeType String mimeType, @Nullable String displayName, @Nullable String description) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(in);
        // A null or empty name becomes Video and an empty description falls back to the name, so
        // with both missing the row is named and described as Video.
        if (TextUtils.isEmpty(displayName)) {
            displayName = "Video";
        }
        if (TextUtils.isEmpty(description)) {
            description = displayName;
        }
        ContentValues values = buildVideoValues(mimeType, displayName, description);
        // Keep the entry hidden from other apps until the copy has finished
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        // A null URI means the resolver created no row, so there is nothing to delete.
        Uri uri = resolver.insert(getVideoContentUri(), values);
        if (uri == null) {
            return null;
        }
        try {
            // try-with-resources closes the output before the pending flag is cleared, so other
            // apps see only the finished file.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                StreamUtils.copy(in, out);
            }
            // Reuses the values object; after clearing, only IS_PENDING=0 is sent, so the other
            // columns are not rewritten.
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert video.", e);
            // Removes the partly written row so no empty or truncated entry stays in the
            // collection.
            resolver.delete(uri, null, null);
            return null;
        }
    }

    @Nullable
    public static Uri insertVideoFromFile(@NonNull ContentResolver resolver, @NonNull String filePath, @MimeTypes.MimeType String mimeType, @Nullable String displayName, @Nullable String description) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(filePath);
        if (TextUtils.isEmpty(displayName)) {
            displayName = "Video";
        }
        if (TextUtils.isEmpty(description)) {
            description = displayName;
        }
        ContentValues values = buildVideoValues(mimeType, displayName, description);
        // Keep the entry hidden from other apps until the copy has finished
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        Uri uri = resolver.insert(getVideoContentUri(), values);
        if (uri == null) {
            return null;
        }
        try {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // The file is opened inside the try, so a missing file also goes to the catch and
                // the already inserted row is deleted.
                try (InputStream in = new FileInputStream(filePath)) {
                    StreamUtils.copy(in, out);
                }
            }
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return uri;
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert video.", e);
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * Public and callable directly; a null name or description is stored as given, because only
     * the insert methods substitute defaults.
     */
    public static ContentValues buildVideoValues(@MimeTypes.MimeType String mimeType, @Nullable String displayName, @Nullable String description) {
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // Date columns hold seconds, so for example 1234567 ms is stored as 1234.
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, RELATIVE_PATH);
        }
        return values;
    }
}
