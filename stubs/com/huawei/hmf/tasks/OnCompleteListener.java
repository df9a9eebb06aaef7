// Stand-in for Huawei Mobile Services' com.huawei.hmf.tasks.OnCompleteListener (HMS is not served here).
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
