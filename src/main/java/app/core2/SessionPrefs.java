package app.core2;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import model.MsisdnHolder;

import rs.mts.biz.App;

/**
 * prefs must be assigned before any method here runs; while it is null, every method ends with
 * throw null, raising a NullPointerException.
 */
@SuppressLint({"ApplySharedPref"})
public final class SessionPrefs {
    // In-memory copy of the token; it changes only through setAccessToken, not when prefs are
    // cleared.
    public static String accessToken;
    public static SharedPreferences prefs;

    // The setters run before clear() so the cached accessToken also becomes null, not just the
    // stored one. After the clear, both consent flags are written as false before updateConsent
    // runs.
    public static final void clearAll() {
        setAccessToken(null);
        setRefreshToken(null);
        setKamAddress(null);
        clearSession(null);
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
            setConsentShow(false);
            setConsentEnabled(false);
            App.getInstance().updateConsent();
            return;
        }
        t2.b_2.N("sharedPreferences");
        throw null;
    }

    // Removes only the current number and tariff; tokens, admin flags and consent are kept.
    public static final void clearSession(MsisdnHolder msisdnHolder) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove("currentNumber").remove("currentTariff").apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }

    // Returns null when no number is stored. The tariff may be null even when a number is present.
    public static final MsisdnHolder getSession() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences == null) {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
        String string = sharedPreferences.getString("currentNumber", null);
        SharedPreferences sharedPreferences2 = prefs;
        if (sharedPreferences2 != null) {
            String string2 = sharedPreferences2.getString("currentTariff", null);
            if (string != null) {
                return new MsisdnHolder(string, string2);
            }
            return null;
        }
        t2.b_2.N("sharedPreferences");
        throw null;
    }

    // False when the key was never written or after clearAll.
    public static final boolean isAdmin() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("admin", false);
        }
        t2.b_2.N("sharedPreferences");
        throw null;
    }

    public static final boolean isAdminPromo() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("adminPromo", false);
        }
        t2.b_2.N("sharedPreferences");
        throw null;
    }

    // Updates the cache first, then storage. Under SharedPreferences rules, passing null removes
    // the key.
    public static final void setAccessToken(String token) {
        accessToken = token;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("accessToken", accessToken).apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }

    public static final void setAdmin(boolean value) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("admin", value).apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }

    public static final void setAdminPromo(boolean value) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("adminPromo", value).apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }

    public static final void setConsentEnabled(boolean enabled) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("consentEnabled", enabled).apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }

    public static final void setConsentShow(boolean show) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("consentShow", show).apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }

    // A null address removes the key, which clearAll relies on.
    public static final void setKamAddress(String address) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("kamAddress", address).apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }

    public static final void setRefreshToken(String refreshToken) {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString("refreshToken", refreshToken).apply();
        } else {
            t2.b_2.N("sharedPreferences");
            throw null;
        }
    }
}
