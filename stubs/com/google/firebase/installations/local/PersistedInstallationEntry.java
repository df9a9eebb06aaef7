// Stand-in for Firebase installations' PersistedInstallationEntry, which is not served here: the
// installation id and its registration status, with the builder DispatchRunnable uses.
package com.google.firebase.installations.local;

/**
 * Holds only the id and status; Firebase's entry also carries the refresh and auth tokens, their
 * times and an error.
 */
public final class PersistedInstallationEntry {
    private final String firebaseInstallationId;
    private final PersistedInstallation.RegistrationStatus registrationStatus;

    PersistedInstallationEntry(String firebaseInstallationId, PersistedInstallation.RegistrationStatus registrationStatus) {
        this.firebaseInstallationId = firebaseInstallationId;
        this.registrationStatus = registrationStatus;
    }

    public String getFirebaseInstallationId() {
        return firebaseInstallationId;
    }

    public PersistedInstallation.RegistrationStatus getRegistrationStatus() {
        return registrationStatus;
    }

    /** No id yet, or one still to be taken over from an older store. */
    public boolean isNotGenerated() {
        return registrationStatus == PersistedInstallation.RegistrationStatus.NOT_GENERATED
                || registrationStatus == PersistedInstallation.RegistrationStatus.ATTEMPT_MIGRATION;
    }

    public Builder toBuilder() {
        return new Builder(firebaseInstallationId, registrationStatus);
    }

    public static final class Builder {
        private String firebaseInstallationId;
        private PersistedInstallation.RegistrationStatus registrationStatus;

        Builder(String firebaseInstallationId, PersistedInstallation.RegistrationStatus registrationStatus) {
            this.firebaseInstallationId = firebaseInstallationId;
            this.registrationStatus = registrationStatus;
        }

        public Builder setFirebaseInstallationId(String value) {
            firebaseInstallationId = value;
            return this;
        }

        public Builder setRegistrationStatus(PersistedInstallation.RegistrationStatus value) {
            registrationStatus = value;
            return this;
        }

        public PersistedInstallationEntry build() {
            return new PersistedInstallationEntry(firebaseInstallationId, registrationStatus);
        }
    }
}
