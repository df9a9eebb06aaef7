package rs.mts.biz.global

import android.content.Context

import com.bumptech.glide.GlideBuilder

import j3.g

import v3.a_2

class GlideAppModule : a_2() {
    override fun a(context: Context, builder: GlideBuilder) {
        // 20L * 1024 * 1024 is 20 MiB (20,971,520 bytes), computed as Long.
        builder.h = g(context, 20L * 1024 * 1024)
    }
}
