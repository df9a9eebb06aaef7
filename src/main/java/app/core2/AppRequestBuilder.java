/*
 * Glide RequestBuilder subclass that AppRequestManager.as creates for every resource class. Each
 * option override calls the superclass and casts the result back to AppRequestBuilder, so a chain
 * of option calls keeps this type. The load overrides and addListener return this builder itself.
 * Callers can therefore cast any builder from AppRequestManager to this class and keep chaining.
 */
package app.core2;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * TranscodeType only types the constructor's class argument; because the superclass is raw, the
 * overrides return untyped RequestBuilder or BaseRequestOptions.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder {
    @Override
    public BaseRequestOptions useAnimationPool(boolean value) {
        // This cast, like each one in the option overrides below, throws ClassCastException if the
        // superclass returns an object that is not this subclass.
        return (AppRequestBuilder) super.useAnimationPool(value);
    }

    @Override
    public RequestBuilder addListener(RequestListener requestListener) {
        // A null listener is skipped instead of being passed to super. The builder comes back
        // either way, so a chain continues past a missing listener.
        if (requestListener != null) {
            super.addListener(requestListener);
        }
        return this;
    }

    /**
     * Mutates this builder: model is stored and isModelSet set, with no copy made.
     */
    @Override // com.bumptech.glide.h_2
    public RequestBuilder load(Object obj) {
        super.load(obj);
        return this;
    }

    @Override // com.bumptech.glide.h_2
    public RequestBuilder load(String str) {
        // The String form behaves like load(Object): super records the model and this same builder
        // is returned.
        super.load(str);
        return this;
    }

    /**
     * apply routes to RequestBuilder.apply, so options apply as on any RequestBuilder.
     */
    @Override
    public RequestBuilder apply(BaseRequestOptions other) {
        return (AppRequestBuilder) super.apply(other);
    }

    @Override
    public BaseRequestOptions decode(Class clazz) {
        return (AppRequestBuilder) super.decode(clazz);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder) super.downsample(strategy);
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions override(int i, int j) {
        // The two ints go unchanged to the superclass override, as the width and height target
        // pair.
        return (AppRequestBuilder) super.override(i, j);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public BaseRequestOptions set(Option option, Object obj) {
        return (AppRequestBuilder) super.set(option, obj);
    }

    @Override
    public BaseRequestOptions signature(Key key) {
        return (AppRequestBuilder) super.signature(key);
    }

    @Override
    public BaseRequestOptions skipMemoryCache(boolean value) {
        return (AppRequestBuilder) super.skipMemoryCache(value);
    }

    @Override
    public BaseRequestOptions transform(Transformation transformation) {
        return (AppRequestBuilder) super.transform(transformation);
    }

    /**
     * AppRequestManager.as passes its own glide and context fields here, so each builder is tied
     * to the manager that made it.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    /**
     * BaseRequestOptions.clone also returns this clone, so both copy paths give an AppRequestBuilder.
     */
    @Override // com.bumptech.glide.h_2
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }
}
