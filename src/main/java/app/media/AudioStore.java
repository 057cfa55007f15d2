/*
 * Copies an audio file from a filesystem path into the shared MediaStore audio collection and
 * returns the new entry's content Uri, or null when writing fails. insertAudio builds the row
 * metadata with createAudioValues and inserts it into the collection chosen by getAudioCollection.
 * It then streams the file bytes in through StreamUtils.copy and, on Android Q and later, clears
 * the pending flag. Any exception during the copy or update deletes the new row.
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
import java.io.OutputStream;
import java.util.Objects;

public final class AudioStore {
    /**
     * Log tag for the warning written when insertAudio fails.
     */
    public static final String TAG = "MediaStoreAudio";

    /**
     * Always throws, so the class is used only through its static methods.
     */
    public AudioStore() {
        throw new AssertionError("Don't instance this.");
    }

    public static Uri getAudioCollection() {
        // From Android Q the primary external volume is addressed by name; older releases use the
        // fixed external content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
    }

    @Nullable
    public static Uri insertAudio(@NonNull final ContentResolver resolver,
                                  @NonNull final String path,
                                  final String mimeType,
                                  @Nullable String displayName) {
        Objects.requireNonNull(resolver);
        Objects.requireNonNull(path);

        // Null and empty names both fall back to "Audio".
        if (TextUtils.isEmpty(displayName)) {
            displayName = "Audio";
        }

        final ContentValues values = createAudioValues(mimeType, displayName);
        // On Q and later a pending row stays hidden from other apps while its bytes are still
        // being written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        }

        final Uri newUri = resolver.insert(getAudioCollection(), values);
        try {
            // Both streams are closed before the pending flag is cleared, so the entry becomes
            // visible only after the copy is complete.
            try (final OutputStream out = resolver.openOutputStream(newUri);
                 final FileInputStream fis = new FileInputStream(path)) {
                StreamUtils.copy(fis, out);
            }

            // The same ContentValues is emptied and reused so the update below changes only the
            // pending column.
            values.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                resolver.update(newUri, values, null, null);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to insert audio.", e);
            // Deleting the row keeps a half-written or empty entry out of the collection.
            resolver.delete(newUri, null, null);
            return null;
        }

        return newUri;
    }

    /**
     * Date columns hold seconds, so milliseconds are divided by 1000 with truncation: 12,345 ms
     * becomes 12.
     */
    public static ContentValues createAudioValues(String mimeType, String displayName) {
        final long nowMs = System.currentTimeMillis();

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.DATE_ADDED, nowMs / 1000L);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, nowMs / 1000L);

        return values;
    }

}
