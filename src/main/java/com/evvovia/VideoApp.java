/*
 * Declares an Application subclass that adds no behaviour of its own.
 */
package com.evvovia;

import android.app.Application;

public class VideoApp extends Application {
}
