/*
 * Supplies the FirebaseAnalytics client for the lazy field in Analytics, as a zero-argument Kotlin
 * function that reads the App instance each time it is invoked.
 */
package app.core2;

import com.google.firebase.analytics.FirebaseAnalytics;

import rs.mts.biz.App;

import kotlin.jvm.internal.Lambda;

public final class AnalyticsProvider extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final AnalyticsProvider instance = new AnalyticsProvider();

    public AnalyticsProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return FirebaseAnalytics.getInstance(App.getInstance());
    }
}
