/*
 * An empty subclass of the JPush JCommonService that adds no behavior.
 */
package net.quamebex.androidglzn.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    // 继承极光推送相关Service
}
