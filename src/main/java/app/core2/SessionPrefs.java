/*
 * Keeps session state in a static in-memory token and a SharedPreferences store. The store holds
 * the access and refresh tokens, the kamAddress value, the current number and tariff, the admin
 * flags and the consent flags. Writes use apply(). clearAll wipes everything through the setters
 * and clear(), then writes the consent flags back and notifies App.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import model.MsisdnHolder;

import rs.mts.biz.App;

/**
 * sharedPreferences must be assigned before any method here runs; while it is null, every method ends with
 * throw null, raising a NullPointerException.
 */
@SuppressLint({"ApplySharedPref"})
public final class SessionPrefs {
    // This is set before the prefs null check, so it changes even when setAccessToken then throws.
    public static String accessToken;
    // This is assigned from outside the class. isPrefsInitialized lets callers test it before
    // using any other method.
    public static SharedPreferences sharedPreferences;

    // The steps run in order. The four resets each run their own edit, clear() then removes every
    // key, and the two consent flags are written back as false. After this call those two keys
    // exist as false and all others are gone. If the store is null, setAccessToken throws first,
    // after clearing the accessToken field.
    public static final void clearAll() {
        setAccessToken(null);
        setRefreshToken(null);
        setKamAddress(null);
        clearSession(null);
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
            setConsentShow(false);
            setConsentEnabled(false);
            // This runs only after both consent flags have been written.
            App.getInstance().updateConsent();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }

    public static final boolean isPrefsInitialized() {
        return sharedPreferences != null;
    }

    // msisdnHolder is never read. Only currentNumber and currentTariff are removed, and every
    // other key stays.
    public static final void clearSession(MsisdnHolder msisdnHolder) {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove("currentNumber").remove("currentTariff").apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    // With no stored number the result is null. A stored number with no tariff gives
    // MsisdnHolder(number, null).
    public static final MsisdnHolder getSession() {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
        String number = sharedPreferences.getString("currentNumber", null);
        SharedPreferences sharedPreferences2 = SessionPrefs.sharedPreferences;
        if (sharedPreferences2 != null) {
            String tariff = sharedPreferences2.getString("currentTariff", null);
            if (number != null) {
                return new MsisdnHolder(number, tariff);
            }
            return null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }

    // A missing key reads as false, and isAdminPromo below does the same.
    public static final boolean isAdmin() {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("admin", false);
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }

    public static final boolean isAdminPromo() {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("adminPromo", false);
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        throw null;
    }

    public static final void setAccessToken(String token) {
        accessToken = token;
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            // A null token is stored with putString(null), which SharedPreferences treats as
            // removing the key; setKamAddress and setRefreshToken behave the same with null.
            sharedPreferences.edit().putString("accessToken", accessToken).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    public static final void setAdmin(boolean value) {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("admin", value).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    public static final void setAdminPromo(boolean value) {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("adminPromo", value).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    // clearAll calls this and setConsentShow with false after clear(), so both keys survive a full
    // reset.
    public static final void setConsentEnabled(boolean enabled) {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("consentEnabled", enabled).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    public static final void setConsentShow(boolean show) {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("consentShow", show).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    public static final void setKamAddress(String address) {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("kamAddress", address).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }

    public static final void setRefreshToken(String refreshToken) {
        SharedPreferences sharedPreferences = SessionPrefs.sharedPreferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("refreshToken", refreshToken).apply();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
    }
}
