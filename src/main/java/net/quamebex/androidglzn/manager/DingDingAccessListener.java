/*
 * Single-method callback that receives an auth code forwarded by DingDingAccessManager.
 */
package net.quamebex.androidglzn.manager;

/**
 * 钉钉登录结果接口
 *
 */

public interface DingDingAccessListener {
    void getUserInfo(String authCode);
}
