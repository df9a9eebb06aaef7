/*
 * Glide RequestManager that hands out AppRequestBuilder instances. as creates them, and asDrawable
 * and the superclass asBitmap go through as, so their results can be cast. setRequestOptions
 * stores only AppRequestOptions and wraps any other options first.
 */
package app.core2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
    @Override // com.bumptech.glide.i_2
    public RequestBuilder as(Class resourceClass) {
        // Passing this manager's glide and context fields ties the new builder to this manager.
        return new AppRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    /**
     * Bitmap builder with RequestManager's shared static options DECODE_TYPE_BITMAP applied.
     */
    @Override // com.bumptech.glide.i_2
    public RequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    public AppRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override // com.bumptech.glide.i_2
    public void setRequestOptions(RequestOptions requestOptions) {
        if (!(requestOptions instanceof AppRequestOptions)) {
            // withOptions copies the given options onto a fresh AppRequestOptions. For example,
            // plain options with override(100, 100) become AppRequestOptions with the same size.
            requestOptions = new AppRequestOptions().withOptions(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }

    public RequestBuilder asDrawable() {
        return (AppRequestBuilder) as(Drawable.class);
    }
}
