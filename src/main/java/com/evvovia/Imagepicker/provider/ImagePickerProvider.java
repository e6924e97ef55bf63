/*
 * Extends FileProvider; getFileProviderName appends ".provider" to the package name, so a.b gives
 * a.b.provider.
 */
package com.evvovia.Imagepicker.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
