// Stand-in for PictureSelector 2.x (com.luck.picture.lib): media kinds as ints, and MIME types
// from file names or extensions.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    /**
     * The MIME type of a file name, path or extension (".mp4", "mp4", "a/b.MP4" all give
     * "video/mp4"). Unknown extensions count as images, "image/jpeg".
     */
    public static String fileToType(String file) {
        String name = file == null ? "" : file.trim().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
            case "webm":
                return "video/" + ext;
            case "mov":
                return "video/quicktime";
            case "mp3":
                return "audio/mpeg";
            case "amr":
            case "wav":
            case "aac":
            case "ogg":
                return "audio/" + ext;
            case "m4a":
                return "audio/mp4";
            default:
                return "image/jpeg";
        }
    }

    /** The media kind of a MIME type: ofVideo() for video/*, the audio kind for audio/*, else ofImage(). */
    public static int isPictureType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        if (mimeType != null && mimeType.startsWith("audio")) {
            return TYPE_AUDIO;
        }
        return TYPE_IMAGE;
    }
}
