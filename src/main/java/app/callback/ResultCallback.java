/*
 * Reports success or failure, each carrying the item as a Function0.
 */
package app.callback;

import kotlin.jvm.functions.Function0;

public interface ResultCallback {

    void onFailure(Throwable t, Function0<? extends Object> item);

    void onSuccess(Function0<? extends Object> item);

}
