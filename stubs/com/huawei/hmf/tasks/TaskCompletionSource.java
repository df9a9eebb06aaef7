// Stand-in for Huawei Mobile Services' com.huawei.hmf.tasks.TaskCompletionSource (HMS is not served here).
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;

/** Makes a task and completes it once, with a result or an exception. */
public class TaskCompletionSource<TResult> {
    private final SourceTask<TResult> task = new SourceTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    private static final class SourceTask<TResult> extends Task<TResult> {
        private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult result, Exception exception) {
            List<OnCompleteListener<TResult>> toCall;
            synchronized (this) {
                if (complete) return;
                complete = true;
                this.result = result;
                this.exception = exception;
                toCall = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (OnCompleteListener<TResult> listener : toCall) listener.onComplete(this);
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public synchronized TResult getResult() {
            return result;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            synchronized (this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            listener.onComplete(this);
            return this;
        }
    }
}
