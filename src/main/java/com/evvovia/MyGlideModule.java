/*
 * Configures Glide's caches at startup: a 20 MB in-memory LRU cache and a disk cache of the same
 * byte size that prefers external storage.
 */
package com.evvovia;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

/*
 * @Description Glide图片加载处理
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int memoryCacheSizeBytes = 1024 * 1024 * 20; // 20mb
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        // The disk cache reuses the memory size, so it is also capped at 20971520 bytes, under a
        // folder named HYManagerImages.
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "HYManagerImages", memoryCacheSizeBytes));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading modules declared in the manifest.
        return false;
    }
}
