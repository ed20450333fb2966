package net.quamebex.androidglzn.activity.smartplayer;

import net.quamebex.androidglzn.activity.monitor.LiveActivity;

/**
 * Player for the cameras of typeid "8" on the monitor map. It takes the same extras as
 * LiveActivity ("cameraid" = the camera's channelno, "name" = its title) and plays the camera the
 * same way: platform login, camera lookup and live play through LiveControl.
 */
public class VideoViewPlayerActivity extends LiveActivity {
}
