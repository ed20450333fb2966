// Stand-in for PictureSelector 2.x (com.luck.picture.lib): rxbus2 ThreadMode, the thread an
// @Subscribe method runs on: the posting thread, or the main thread.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    CURRENT_THREAD, MAIN
}
