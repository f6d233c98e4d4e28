/*
 * Declares an empty FileProvider subclass that inherits all behaviour unchanged.
 */
package com.weldemex.otolibs.provider;

import android.support.v4.content.FileProvider;

public class VideoProvider extends FileProvider {
}
