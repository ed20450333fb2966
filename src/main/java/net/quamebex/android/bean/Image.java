package net.quamebex.android.bean;

/**
 * 已上传的附件：文件名与服务器返回的附件id，序列化为JSON后回传给H5页面。
 */
public class Image {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
