// Stand-in for Firebase installations' FirebaseInstallations, which is not served here: the state
// and steps that app/core/DispatchRunnable kind 1 reaches, public, recording what they are given.
package com.google.firebase.installations;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

public class FirebaseInstallations {
    public static final Object lockGenerateFid = new Object();

    public final FirebaseApp firebaseApp;
    public final PersistedInstallation persistedInstallation;
    public final Executor networkExecutor;

    /** The entries passed to triggerOnStateReached, in order. */
    public final List<PersistedInstallationEntry> statesReached = new ArrayList<>();
    /** The forceRefresh values of the network steps run, in order. */
    public final List<Boolean> networkCalls = new ArrayList<>();

    public FirebaseInstallations(FirebaseApp firebaseApp, PersistedInstallation persistedInstallation, Executor networkExecutor) {
        this.firebaseApp = firebaseApp;
        this.persistedInstallation = persistedInstallation;
        this.networkExecutor = networkExecutor;
    }

    /** A new installation id (no earlier instance id exists here). */
    public String readExistingIidOrCreateFid(PersistedInstallationEntry prefs) {
        // Ignores prefs and returns a UUID string, unlike Firebase's 22-character generated FIDs.
        return UUID.randomUUID().toString();
    }

    public void triggerOnStateReached(PersistedInstallationEntry prefs) {
        statesReached.add(prefs);
    }

    public void doNetworkCallIfNecessary(boolean forceRefresh) {
        // Only recorded; Firebase registers the id or refreshes its token here.
        networkCalls.add(forceRefresh);
    }
}
