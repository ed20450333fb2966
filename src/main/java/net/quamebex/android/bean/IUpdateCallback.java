package net.quamebex.android.bean;

/**
 * 版本检查回调：H5VersionUtils 比较服务器版本与本地版本后调用其一。
 */
public interface IUpdateCallback {

    /**
     * 服务器有更新的版本
     *
     * @param version 服务器版本号
     * @param force   是否强制更新
     * @param info    更新说明
     */
    void updateVersion(int version, boolean force, String info);

    /**
     * 本地已是最新版本
     */
    void fitVersion(int version);
}
