// Stand-in for PictureSelector 2.x (com.luck.picture.lib): one picked or listed media file. id is
// the server id (null until uploaded); mimeType is PictureMimeType.ofImage() or ofVideo().
package com.luck.picture.lib.entity;

import com.luck.picture.lib.config.PictureMimeType;

public class LocalMedia {

    private String id;
    private String path;
    private int mimeType = PictureMimeType.ofImage();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }
}
