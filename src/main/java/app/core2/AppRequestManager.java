package app.core2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;

import u3.f_2;
import u3.k_2;

/**
 * Makes every builder an AppRequestBuilder and every options object an AppRequestOptions.
 */
public class AppRequestManager extends i_2 {
    @Override // com.bumptech.glide.i_2
    public h_2 l(Class resourceClass) {
        return new AppRequestBuilder(this.a, this, resourceClass, this.b);
    }

    /**
     * Bitmap builder with the shared static options i_2.l applied.
     */
    @Override // com.bumptech.glide.i_2
    public h_2 m() {
        return (AppRequestBuilder) l(Bitmap.class).C_2(i_2.l);
    }

    public AppRequestManager(com.bumptech.glide.c glide, f_2 lifecycle, k_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options already of type AppRequestOptions pass through unchanged; any other type is merged
     * into a new AppRequestOptions.
     */
    @Override // com.bumptech.glide.i_2
    public void p(x3.e_2 requestOptions) {
        if (!(requestOptions instanceof AppRequestOptions)) {
            requestOptions = new AppRequestOptions().withOptions(requestOptions);
        }
        super.p(requestOptions);
    }

    public h_2 asDrawable() {
        return (AppRequestBuilder) l(Drawable.class);
    }
}
