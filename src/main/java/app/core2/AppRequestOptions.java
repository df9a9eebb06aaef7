package app.core2;

import com.bumptech.glide.f_2;

import e3.g;
import e3.l_2;

import h3.k_2;

/**
 * Each override calls the superclass and casts the result back, so chained calls keep the
 * AppRequestOptions type.
 */
public final class AppRequestOptions extends x3.e_2 {
    @Override
    public x3.a_2 A(boolean value) {
        return (AppRequestOptions) super.A(value);
    }

    @Override // x3.e_2
    public x3.a_2 b(x3.a_2 other) {
        return (AppRequestOptions) super.b(other);
    }

    @Override
    public x3.a_2 c() {
        return (AppRequestOptions) super.c();
    }

    /**
     * clone returns the same kind of copy as e_5.
     */
    @Override // x3.e_2
    public Object clone() throws CloneNotSupportedException {
        return (AppRequestOptions) super.e_5();
    }

    @Override // x3.e_2
    public x3.a_2 e_5() {
        return (AppRequestOptions) super.e_5();
    }

    @Override // x3.e_2
    public x3.a_2 f(Class clazz) {
        return (AppRequestOptions) super.f(clazz);
    }

    @Override // x3.e_2
    public x3.a_2 g(k_2 strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override // x3.e_2
    public x3.a_2 h(o3.k_2 strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    /**
     * Sets K on this instance and returns it without calling the superclass.
     */
    @Override // x3.e_2
    public x3.a_2 k() {
        this.K = true;
        return this;
    }

    @Override // x3.e_2
    public x3.a_2 q(int i, int j) {
        return (AppRequestOptions) super.q(i, j);
    }

    @Override // x3.e_2
    public x3.a_2 r(f_2 priority) {
        return (AppRequestOptions) super.r(priority);
    }

    @Override // x3.e_2
    public x3.a_2 t(g option, Object obj) {
        return (AppRequestOptions) super.t(option, obj);
    }

    @Override // x3.e_2
    public x3.a_2 u(e3.f_2 key) {
        return (AppRequestOptions) super.u(key);
    }

    @Override // x3.e_2
    public x3.a_2 v(boolean value) {
        return (AppRequestOptions) super.v(value);
    }

    /**
     * Passes true to x, unlike calling x directly.
     */
    @Override // x3.e_2
    public x3.a_2 w(l_2 transformation) {
        return (AppRequestOptions) x(transformation, true);
    }

    /**
     * Merges the given options into these ones and returns them typed as AppRequestOptions.
     */
    public AppRequestOptions withOptions(x3.a_2<?> requestOptions) {
        return (AppRequestOptions) super.b(requestOptions);
    }
}
