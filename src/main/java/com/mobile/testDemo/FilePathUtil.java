package com.mobile.testDemo;

import net.quamebex.androidglzn.activity.monitor.UtilFilePath;

/**
 * The demo's name for UtilFilePath: the folders for captures and recordings.
 */
public class FilePathUtil extends UtilFilePath {
}
