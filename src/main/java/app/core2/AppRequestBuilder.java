package app.core2;

import android.content.Context;

import com.bumptech.glide.f_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;

import e3.g;
import e3.l_2;

import h3.k_2;

import java.util.ArrayList;

/**
 * Overrides narrow the returned builder to AppRequestBuilder so chained calls keep the subclass
 * type.
 */
public class AppRequestBuilder<TranscodeType> extends h_2 {
    @Override
    public x3.a_2 A(boolean value) {
        return (AppRequestBuilder) super.A(value);
    }

    /**
     * Null listeners are ignored. The list is created on the first listener, and a listener added
     * twice is kept twice.
     */
    @Override
    public h_2 B(x3.d_2 requestListener) {
        if (requestListener != null) {
            if (this.X == null) {
                this.X = new ArrayList();
            }
            this.X.add(requestListener);
        }
        return this;
    }

    @Override
    public h_2 C_2(x3.a_2 requestOptions) {
        return (AppRequestBuilder) super.C_2(requestOptions);
    }

    /**
     * Mutates this builder: W takes the model and Y is set, with no copy made.
     */
    @Override // com.bumptech.glide.h_2
    public h_2 J(Object obj) {
        this.W = obj;
        this.Y = true;
        return this;
    }

    @Override // com.bumptech.glide.h_2
    public h_2 K(String str) {
        this.W = str;
        this.Y = true;
        return this;
    }

    /**
     * b routes to the superclass C_2, so b and C_2 apply options the same way.
     */
    @Override
    public x3.a_2 b(x3.a_2 other) {
        return (AppRequestBuilder) super.C_2(other);
    }

    @Override
    public x3.a_2 f(Class clazz) {
        return (AppRequestBuilder) super.f(clazz);
    }

    @Override
    public x3.a_2 g(k_2 strategy) {
        return (AppRequestBuilder) super.g(strategy);
    }

    @Override
    public x3.a_2 h(o3.k_2 strategy) {
        return (AppRequestBuilder) super.h(strategy);
    }

    @Override
    public x3.a_2 l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public x3.a_2 m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public x3.a_2 n() {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public x3.a_2 q(int i, int j) {
        return (AppRequestBuilder) super.q(i, j);
    }

    @Override
    public x3.a_2 r(f_2 priority) {
        return (AppRequestBuilder) super.r(priority);
    }

    @Override
    public x3.a_2 t(g option, Object obj) {
        return (AppRequestBuilder) super.t(option, obj);
    }

    @Override
    public x3.a_2 u(e3.f_2 key) {
        return (AppRequestBuilder) super.u(key);
    }

    @Override
    public x3.a_2 v(boolean value) {
        return (AppRequestBuilder) super.v(value);
    }

    @Override
    public x3.a_2 w(l_2 transformation) {
        return (AppRequestBuilder) x(transformation, true);
    }

    public AppRequestBuilder(com.bumptech.glide.c glide, i_2 requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    /**
     * e_5 also returns this clone, so both copy paths give an AppRequestBuilder.
     */
    @Override // com.bumptech.glide.h_2
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public x3.a_2 e_5() {
        return clone();
    }
}
