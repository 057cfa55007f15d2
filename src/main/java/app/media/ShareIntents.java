/*
 * Builds share intents for files exposed through a FileProvider, and starts an e-mail compose
 * screen. The plain share methods delegate to createShareIntentWithAccess. That method turns the
 * file path into a content URI, attaches it as the stream extra, and grants read access, or read
 * and write access. The package-targeted variants reuse that intent and only pin the receiving
 * app. sendEmail builds a mailto intent, starts it itself, and reports failure as
 * ActivityNotFoundException.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public final class ShareIntents {
    public static final String TAG = "SharedX";

    /**
     * The class only holds static helpers; calling this constructor always throws.
     */
    public ShareIntents() {
        throw new AssertionError("Don't instance this.");
    }

    /**
     * Builds an ACTION_SEND intent sharing the file through a FileProvider.
     *
     * @see Intent#ACTION_SEND
     * @see FileProvider
     */
    public static Intent createShareIntent(@NonNull final Context context,
                                           @NonNull final String filePath,
                                           @NonNull final String providerAuthority,
                                           final @MimeTypes.MimeType String mimeType) {
        // Passes false, so the receiver gets FLAG_GRANT_READ_URI_PERMISSION only.
        return createShareIntentWithAccess(context, filePath, providerAuthority, mimeType, false);
    }

    public static Intent createShareIntentWithAccess(@NonNull final Context context,
                                                     @NonNull final String filePath,
                                                     @NonNull final String providerAuthority,
                                                     final @MimeTypes.MimeType String mimeType,
                                                     boolean alsoWritable) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        // Allows the intent to be started from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths, or FileProvider throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, providerAuthority, new File(filePath));
        // With alsoWritable true, both the write and read grants are added so the receiver may
        // modify the file; otherwise it can only read it.
        int flags = alsoWritable ? (
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION
        ) : Intent.FLAG_GRANT_READ_URI_PERMISSION;
        intent.addFlags(flags);
        // ACTION_SEND receivers read attached content from EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }


    /**
     * @see Intent#setPackage(String)
     */
    public static Intent createInstagramShareIntent(@NonNull final Context context,
                                                    @NonNull final String filePath,
                                                    @NonNull final String providerAuthority,
                                                    final @MimeTypes.MimeType String mimeType) {
        return createInstagramShareIntentWithAccess(context, filePath, providerAuthority, mimeType, false);
    }

    public static Intent createInstagramShareIntentWithAccess(@NonNull final Context context,
                                                              @NonNull final String filePath,
                                                              @NonNull final String providerAuthority,
                                                              final @MimeTypes.MimeType String mimeType,
                                                              boolean alsoWritable) {
        final Intent intent = createShareIntentWithAccess(context, filePath, providerAuthority, mimeType, alsoWritable);
        // Pinning a fixed package means only that app can handle the intent; if it is not
        // installed, starting the intent throws ActivityNotFoundException.
        intent.setPackage("com.instagram.android");
        return intent;
    }


    /**
     * @param receiverEmailAddress email to receive
     * @param subject              subject of the letter
     * @param body                 content of the email
     * @see Intent#resolveActivity(android.content.pm.PackageManager)
     */
    @SuppressLint("QueryPermissionsNeeded")
    public static void sendEmail(@NonNull final Context context,
                                 @NonNull final String receiverEmailAddress,
                                 @NonNull final String subject,
                                 @NonNull final String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI limits resolution to e-mail apps; the recipient goes in EXTRA_EMAIL
        // as a one-element array, as that extra expects.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiverEmailAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        // Below API 28 nothing is started when no e-mail client resolves the intent
        ComponentName componentName = emailIntent.resolveActivity(context.getPackageManager());
        // From API 28 on, the intent is started even when resolveActivity found nothing, and any
        // exception from startActivity then surfaces below.
        if (componentName != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                context.startActivity(emailIntent);
            } catch (Exception ignored) {
                // Any failure, not only a missing activity, is rethrown under this one type and
                // message, and the original exception is not attached as the cause.
                throw new ActivityNotFoundException("E-mail application not installed.");
            }
        }
    }
}
