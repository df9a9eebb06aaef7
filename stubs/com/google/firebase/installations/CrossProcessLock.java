// Stand-in for Firebase installations' CrossProcessLock, which is not served here: it records the
// lock's name and its release instead of locking a file.
package com.google.firebase.installations;

import android.content.Context;

public final class CrossProcessLock {
    public final String name;
    public boolean released;

    private CrossProcessLock(String name) {
        this.name = name;
    }

    public static CrossProcessLock acquire(Context appContext, String lockName) {
        // Never blocks or returns null, unlike Firebase's acquire.
        return new CrossProcessLock(lockName);
    }

    public void releaseAndClose() {
        released = true;
    }
}
