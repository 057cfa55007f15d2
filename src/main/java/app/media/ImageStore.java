/*
 * Stores images in the shared MediaStore image collection from a Bitmap, an InputStream or a file
 * path, returning the new content Uri or null on failure. Each insert method falls back to a
 * default name and normalizes the MIME type. It then builds row metadata with createImageValues
 * and inserts a row that is marked pending on Android Q and later. After writing the bytes it
 * clears that flag. On Q and later rows are also filed under RELATIVE_PATH. An exception after
 * insertion deletes the row.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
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

/**
 * Utility for storing images in the platform MediaStore.
 */
public final class ImageStore {
    public static final String TAG = "MediaStoreImages";
    /**
     * Folder in shared storage for new images; applied only on Q and later, where the relative
     * path column exists.
     */
    public static final String RELATIVE_PATH = "Pictures/EyeWind";

    /**
     * Always throws, so the class is used only through its static methods.
     */
    public ImageStore() {
        throw new AssertionError("Don't instance this.");
    }

    /**
     * Keeps PNG, WebP and JPEG unchanged and maps any other value to JPEG, so "image/gif" becomes
     * "image/jpeg"; a null type throws NullPointerException. Because every insert method calls
     * this first, the format switch in insertBitmap always matches one of its three cases.
     */
    public static String normalizeMimeType(String mimeType) {
        switch (Objects.requireNonNull(mimeType)) {
            case "image/png":
            case "image/webp":
            case "image/jpeg": {
                break;
            }
            default: {
                mimeType = "image/jpeg";
            }
        }
        return mimeType;
    }

    public static Uri getImageCollection() {
        // From Android Q the primary external volume is addressed by name; older releases use the
        // fixed external content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }

    @Nullable
    public static Uri insertBitmap(@NonNull ContentResolver resolver,
                                   @NonNull Bitmap bitmap,
                                   String mimeType,
                                   @Nullable String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(bitmap);

        // Null and empty names both fall back to "Image".
        if (TextUtils.isEmpty(displayName)) {
            displayName = "Image";
        }

        mimeType = normalizeMimeType(mimeType);

        final ContentValues values = createImageValues(mimeType, displayName);
        // On Q and later a pending row stays hidden from other apps until the flag is cleared
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        final Uri newUri = resolver.insert(getImageCollection(), values);

        try {
            try (final OutputStream out = resolver.openOutputStream(newUri)) {
                // The encoder follows the normalized type: JPEG is written at quality 90, while
                // PNG and WebP are given 100; PNG is lossless, so Android ignores its quality
                // value.
                switch (mimeType) {
                    case "image/jpeg": {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        break;
                    }
                    case "image/png": {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        break;
                    }
                    case "image/webp": {
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
                        break;
                    }
                }
            }

            // The same ContentValues is emptied and reused so the update changes only the pending
            // column, after the output stream has been closed.
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(newUri, values, null, null);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert image", e);
            // Deleting the row keeps a half-written or empty entry out of the collection.
            resolver.delete(newUri, null, null);
            return null;
        }

        return newUri;
    }

    @Nullable
    public static Uri insertImageStream(@NonNull ContentResolver resolver,
                                        @NonNull InputStream inputStream,
                                        String mimeType,
                                        @Nullable String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(inputStream);

        if (TextUtils.isEmpty(displayName)) {
            displayName = "Image";
        }

        mimeType = normalizeMimeType(mimeType);

        final ContentValues values = createImageValues(mimeType, displayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        final Uri newUri = resolver.insert(getImageCollection(), values);
        try {
            // Only the output stream is managed here; inputStream is read to its end but left
            // open, so closing it stays with the caller.
            try (final OutputStream out = resolver.openOutputStream(newUri)) {
                StreamUtils.copy(inputStream, out);
            }

            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(newUri, values, null, null);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert image", e);
            resolver.delete(newUri, null, null);
            return null;
        }

        return newUri;
    }

    @Nullable
    public static Uri insertImageFile(@NonNull ContentResolver resolver,
                                      @NonNull String path,
                                      String mimeType,
                                      @Nullable String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(path);

        if (TextUtils.isEmpty(displayName)) {
            displayName = "Image";
        }

        mimeType = normalizeMimeType(mimeType);

        final ContentValues values = createImageValues(mimeType, displayName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        final Uri newUri = resolver.insert(getImageCollection(), values);
        try {
            // If the path cannot be opened, the exception reaches the catch below and the row that
            // was just inserted is deleted.
            try (final OutputStream out = resolver.openOutputStream(newUri);
                 final FileInputStream fis = new FileInputStream(path)) {
                StreamUtils.copy(fis, out);
            }

            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(newUri, values, null, null);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert image", e);
            resolver.delete(newUri, null, null);
            return null;
        }

        return newUri;
    }

    /**
     * Date columns hold seconds, so milliseconds are divided by 1000 with truncation: 12,345 ms
     * becomes 12.
     */
    public static ContentValues createImageValues(String mimeType, String displayName) {
        final long nowMs = System.currentTimeMillis();

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATE_ADDED, nowMs / 1000L);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, nowMs / 1000L);

        // The relative path column is only set on Q and later; older releases get no folder value
        // from this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, RELATIVE_PATH);
        }

        return values;
    }

}
