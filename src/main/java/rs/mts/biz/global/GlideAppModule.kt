/*
 * Configures Glide to keep its disk cache in the app's internal cache directory, capped at 20 ×
 * 1024 × 1024 bytes (20 MiB).
 */
package rs.mts.biz.global

import android.content.Context

import com.bumptech.glide.GlideBuilder

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory

import com.bumptech.glide.module.AppGlideModule

class GlideAppModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 20L * 1024 * 1024))
    }
}
