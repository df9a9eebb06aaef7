// Stand-in for Huawei Mobile Services' com.huawei.hmf.tasks.TaskCompletionSource (HMS is not served here).
package com.huawei.hmf.tasks;

/** Makes a task and completes it once, with a result or an exception. */
public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(TResult result, Exception exception) {
        synchronized (task.lock) {
            if (task.complete) return;
            task.complete = true;
            task.result = result;
            task.exception = exception;
            task.lock.notifyAll();
        }
        task.notifyListeners();
    }
}
