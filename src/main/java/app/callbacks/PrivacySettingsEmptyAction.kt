package app.callbacks

// Empty lambda for error state in privacy settings
object PrivacySettingsEmptyAction : () -> Unit {
    /**
     * Used on the exception path, whose error view offers no retry.
     */
    override fun invoke() {
        // No-op: used as empty callback for ErrorStateViews
    }
}
