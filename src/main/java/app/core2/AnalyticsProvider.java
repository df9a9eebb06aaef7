package app.core2;

import com.google.firebase.analytics.FirebaseAnalytics;

import rs.mts.biz.App;

import ta.h_2;

/**
 * Supplies the FirebaseAnalytics instance for the App context whenever invoke is called.
 */
public final class AnalyticsProvider extends h_2 implements sa.a_2 {
    public static final AnalyticsProvider instance = new AnalyticsProvider();

    public AnalyticsProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return FirebaseAnalytics.getInstance(App.getInstance());
    }
}
