package app.callback;

import oe.b_2;
import sa.a_2;

/**
 * Reports the outcome for one item; a failure also carries its cause.
 */
public interface ResultCallback extends b_2 {

    void onFailure(Throwable t, a_2<? extends Object> item);

    void onSuccess(a_2<? extends Object> item);

}
