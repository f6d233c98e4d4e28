package com.weldemex.commenlib.utill;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp, the API UGlide uses,
 * in this package from it.
 */
@GlideModule
public final class CommGlideModule extends AppGlideModule {
}
