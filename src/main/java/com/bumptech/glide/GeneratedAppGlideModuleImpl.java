/*
 * Connects Glide to the app's own module and request manager. Glide calls applyOptions,
 * registerComponents and isManifestParsingEnabled, and each is passed straight to one shared
 * GlideAppModule. It asks getExcludedModuleClasses for modules to skip and gets none.
 * getRequestManagerFactory decides which RequestManager subclass every lifecycle gets.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core2.AppRequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

import rs.mts.biz.global.GlideAppModule;

/**
 * The glue that Glide's annotation processor writes for an app module: Glide looks this class up by
 * name, applies the app's GlideAppModule through it, and makes each request manager an
 * AppRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once with this class, so the options, components and manifest setting all come from
     * the same module instance.
     */
    private final GlideAppModule appGlideModule = new GlideAppModule();

    /**
     * The context is not used; the constructor only has to exist with this signature.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set excludes no other module.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // Runs once for each lifecycle Glide tracks, so every request the app makes goes
                // through AppRequestManager.
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
