package com.mobile.testDemo;

import net.quamebex.androidglzn.activity.monitor.UtilAudioPlay;

/**
 * The demo's name for UtilAudioPlay: plays a short raw sound (the capture sound) once.
 */
public class AudioPlayUtil extends UtilAudioPlay {
}
