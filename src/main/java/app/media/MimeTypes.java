package app.media;

import androidx.annotation.StringDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.CONSTRUCTOR;
import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;

public final class MimeTypes {
    /**
     * open = true lets callers pass strings outside the list without a lint error, so other MIME
     * types remain valid arguments.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(
            value = {
                    IMAGE_ANY,
                    IMAGE_JPEG,
                    IMAGE_PNG,
                    IMAGE_WEBP,
                    IMAGE_BMP,
                    IMAGE_GIF,
                    VIDEO_ANY,
                    VIDEO_MP4,
                    VIDEO_MPEG,
                    VIDEO_AVI,
                    VIDEO_OGG,
                    VIDEO_WEBM,
                    AUDIO_ANY,
                    AUDIO_MP3,
                    AUDIO_MIDI,
                    AUDIO_AAC,
                    AUDIO_WAV,
                    AUDIO_OGG,
                    AUDIO_WEBM
            },
            open = true
    )
    @Target({FIELD, CONSTRUCTOR, METHOD, PARAMETER})
    @Documented
    public @interface MimeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            IMAGE_ANY,
            IMAGE_JPEG,
            IMAGE_PNG,
            IMAGE_WEBP,
            IMAGE_BMP,
            IMAGE_GIF,
    }, open = true)
    @Target({FIELD, CONSTRUCTOR, METHOD, PARAMETER})
    @Documented
    public @interface ImageMimeType {
    }

    /**
     * Video group only; VIDEO_ANY used as an intent type matches any video subtype, for example
     * video/mp4.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            VIDEO_ANY,
            VIDEO_MP4,
            VIDEO_MPEG,
            VIDEO_AVI,
            VIDEO_OGG,
            VIDEO_WEBM,
    }, open = true)
    @Target({FIELD, CONSTRUCTOR, METHOD, PARAMETER})
    @Documented
    public @interface VideoMimeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            AUDIO_ANY,
            AUDIO_MP3,
            AUDIO_MIDI,
            AUDIO_AAC,
            AUDIO_WAV,
            AUDIO_OGG,
            AUDIO_WEBM,
    }, open = true)
    @Target({FIELD, CONSTRUCTOR, METHOD, PARAMETER})
    @Documented
    public @interface AudioMimeType {
    }


    /**
     * image mime type
     */
    public static final String IMAGE_ANY = "image/*";
    public static final String IMAGE_BMP = "image/bmp";
    public static final String IMAGE_GIF = "image/gif";
    public static final String IMAGE_PNG = "image/png";
    public static final String IMAGE_WEBP = "image/webp";
    public static final String IMAGE_JPEG = "image/jpeg";

    /**
     * video mime type
     */
    public static final String VIDEO_ANY = "video/*";
    public static final String VIDEO_MP4 = "video/mp4";
    public static final String VIDEO_MPEG = "video/mpeg";
    public static final String VIDEO_OGG = "video/ogg";
    /**
     * The AVI type is written with the x- prefixed subtype, and comparisons against this constant
     * match only that exact spelling.
     */
    public static final String VIDEO_AVI = "video/x-msvideo";
    public static final String VIDEO_WEBM = "video/webm";

    /**
     * audio mime type
     */
    public static final String AUDIO_ANY = "audio/*";
    public static final String AUDIO_AAC = "audio/aac";
    public static final String AUDIO_MP3 = "audio/mp3";
    public static final String AUDIO_MIDI = "audio/midi";
    public static final String AUDIO_OGG = "audio/ogg";
    public static final String AUDIO_WAV = "audio/wav";
    public static final String AUDIO_WEBM = "audio/webm";
}
