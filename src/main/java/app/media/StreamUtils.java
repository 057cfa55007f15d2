/*
 * Copies everything from an input stream into an output stream through a 4096-byte buffer, without
 * closing either stream.
 */
package app.media;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
