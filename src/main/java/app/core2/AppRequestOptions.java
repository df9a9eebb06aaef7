/*
 * Glide RequestOptions subclass that AppRequestManager stores as its default options. Each
 * override calls the superclass and casts the result back, so chained calls keep the
 * AppRequestOptions type. withOptions is the entry used to turn plain options into this type, and
 * lock returns this instance without a cast.
 */
package app.core2;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class AppRequestOptions extends RequestOptions {
    @Override
    public AppRequestOptions useAnimationPool(boolean value) {
        // If the superclass returns an object of another class, this cast and the matching casts
        // below throw ClassCastException.
        return (AppRequestOptions) super.useAnimationPool(value);
    }

    @Override // x3.e_2
    public AppRequestOptions apply(BaseRequestOptions other) {
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions autoClone() {
        // After autoClone, later option calls may return a copy rather than this instance, and the
        // cast still holds because the copy comes from clone.
        return (AppRequestOptions) super.autoClone();
    }

    /**
     * clone returns the same kind of copy as BaseRequestOptions.clone.
     */
    @Override // x3.e_2
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override // x3.e_2
    public AppRequestOptions decode(Class clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override // x3.e_2
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override // x3.e_2
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    /**
     * Locks these options through the superclass and returns this instance.
     */
    @Override // x3.e_2
    public AppRequestOptions lock() {
        super.lock();
        // Returning this directly skips the cast, since super.lock() is called only for its
        // effect.
        return this;
    }

    @Override // x3.e_2
    public AppRequestOptions override(int i, int j) {
        return (AppRequestOptions) super.override(i, j);
    }

    @Override // x3.e_2
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override // x3.e_2
    public AppRequestOptions set(Option option, Object obj) {
        return (AppRequestOptions) super.set(option, obj);
    }

    @Override // x3.e_2
    public AppRequestOptions signature(Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override // x3.e_2
    public AppRequestOptions skipMemoryCache(boolean value) {
        return (AppRequestOptions) super.skipMemoryCache(value);
    }

    /**
     * Passes isRequired true to transform(Transformation, boolean), unlike optionalTransform.
     */
    @Override // x3.e_2
    public AppRequestOptions transform(Transformation transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    public AppRequestOptions withOptions(BaseRequestOptions<?> requestOptions) {
        // This calls super.apply directly rather than the apply override above. The outcome is the
        // same cast result, and AppRequestManager uses it to copy plain options onto a fresh
        // instance.
        return (AppRequestOptions) super.apply(requestOptions);
    }
}
