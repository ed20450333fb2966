// Stand-in for PictureSelector 2.x (com.luck.picture.lib): opens the system picker
// (ACTION_GET_CONTENT) or camera for a result, and reads the media they returned, at most
// maxSelectNum in all (the media already chosen count first).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity activity;
    /** The media already chosen when the picker last opened; its result starts with them. */
    private static List<LocalMedia> chosen = new ArrayList<>();
    /** The maxSelectNum of the picker that last opened. */
    private static int limit = Integer.MAX_VALUE;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Picks files, at most maxSelectNum: images for ofImage(), videos for ofVideo(), else both. */
    public SelectionModel openGallery(int mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (mimeType == PictureMimeType.ofImage()) {
            intent.setType("image/*");
        } else if (mimeType == PictureMimeType.ofVideo()) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        return new SelectionModel(activity, intent);
    }

    /** Records a video for ofVideo(), else takes a photo. */
    public SelectionModel openCamera(int mimeType) {
        return new SelectionModel(activity, new Intent(mimeType == PictureMimeType.ofVideo()
                ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE));
    }

    public static final class SelectionModel {
        private final Activity activity;
        private final Intent intent;
        private List<LocalMedia> selection = new ArrayList<>();
        private int maxSelectNum = Integer.MAX_VALUE;

        SelectionModel(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        /** The media already chosen: the result holds them, then the new picks. */
        public SelectionModel selectionMedia(List<LocalMedia> list) {
            selection = new ArrayList<>(list);
            return this;
        }

        /** The most media the result holds, the media already chosen included. */
        public SelectionModel maxSelectNum(int max) {
            maxSelectNum = max;
            return this;
        }

        /** Starts the picker; its answer comes to onActivityResult with requestCode. */
        public void forResult(int requestCode) {
            chosen = selection;
            limit = maxSelectNum;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The media chosen before (see selectionMedia), then the returned ClipData items, or else the
     * data Uri, as LocalMedia, up to maxSelectNum in all (picks beyond it are refused). A file: Uri
     * gives its path; a content: Uri is copied into the app's cache dir and gives the copy's path. A camera photo
     * that came back only as a bitmap is saved there as a JPEG. Items that cannot be read are left out.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        result.addAll(chosen);
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = applicationContext();
        Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && bitmap instanceof Bitmap && context != null) {
            File photo = new File(context.getCacheDir(), "picked" + File.separator + System.nanoTime() + ".jpg");
            try (OutputStream out = photo.getParentFile().mkdirs() ? new FileOutputStream(photo) : null) {
                if (out != null && ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    uris.add(Uri.fromFile(photo));
                }
            } catch (IOException e) {
                // left out
            }
        }
        for (Uri uri : uris) {
            if (result.size() >= limit) {
                break;
            }
            String path;
            String mime = null;
            if ("content".equals(uri.getScheme())) {
                if (context == null) {
                    continue;
                }
                mime = context.getContentResolver().getType(uri);
                path = copyToCache(context, uri);
            } else {
                path = uri.getPath();
            }
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setMimeType(PictureMimeType.isPictureType(mime != null ? mime : PictureMimeType.fileToType(path)));
            result.add(media);
        }
        return result;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no display name: the last path segment is used
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() == null ? "media" : uri.getLastPathSegment();
        }
        File dir = new File(context.getCacheDir(), "picked" + File.separator + System.nanoTime());
        File target = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null || !dir.mkdirs()) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The caller hands over no Context, so the running application is asked for. */
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
