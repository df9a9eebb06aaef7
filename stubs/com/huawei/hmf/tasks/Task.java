// Stand-in for Huawei Mobile Services' com.huawei.hmf.tasks.Task (HMS is not served here): only the members the app calls.
package com.huawei.hmf.tasks;

/** The result of an asynchronous HMS call. */
public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public abstract TResult getResult();

    /** The listener is called once the task completes, at once if it already has. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
