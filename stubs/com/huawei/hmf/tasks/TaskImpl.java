// Stand-in for Huawei Mobile Services' task implementation (HMS is not served here): only the members the app calls.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * A task that completes once, with a result or an exception. Whoever completes it does so under
 * {@link #lock}, then calls {@link #notifyListeners()}.
 */
public class TaskImpl<TResult> extends Task<TResult> {
    public final Object lock = new Object();
    public boolean complete;
    public TResult result;
    public Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    /** Calls each listener added before completion, once. */
    public void notifyListeners() {
        List<OnCompleteListener<TResult>> toCall;
        synchronized (lock) {
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : toCall) listener.onComplete(this);
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }
}
