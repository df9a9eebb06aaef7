// Stand-in for Firebase installations' PersistedInstallation, which is not served here: it keeps
// the entry in memory instead of a file.
package com.google.firebase.installations.local;

public class PersistedInstallation {
    public enum RegistrationStatus { ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR }

    private PersistedInstallationEntry entry = new PersistedInstallationEntry(null, RegistrationStatus.NOT_GENERATED);

    public synchronized PersistedInstallationEntry readPersistedInstallationEntryValue() {
        return entry;
    }

    public synchronized PersistedInstallationEntry insertOrUpdatePersistedInstallationEntry(PersistedInstallationEntry entry) {
        this.entry = entry;
        return entry;
    }
}
