// Stand-in for Firebase's FirebaseApp, which is not served here: only the members that
// app/core/DispatchRunnable's Firebase installations step calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private final Context applicationContext;

    /**
     * Public here; the library does not let callers construct a FirebaseApp, which comes from
     * FirebaseApp.initializeApp.
     */
    public FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The real app fails here once deleted; this one is never deleted. */
    public void checkNotDeleted() {
    }

    public Context getApplicationContext() {
        checkNotDeleted();
        return applicationContext;
    }
}
