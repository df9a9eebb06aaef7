/*
 * Declares every operation the SDK offers to an app. Apps initialize it with a customer and,
 * optionally, mandatory consents and multiplatform data. They then switch session, screen, replay
 * and analysis features on or off, hook fragment lifecycles, and report forms, goals, HTTP errors
 * and custom dimensions. They can also mask views, change consents and drive screen start,
 * screenshot and end by hand. The prod Decibel object exposes an instance of it through its sdk
 * field.
 */
package com.zenratro.buildercommon

import android.app.Activity
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zenratro.common.enums.Currency
import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.enums.DecibelConfigurationMask
import com.zenratro.common.enums.FormTrackingType
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.Multiplatform

internal interface DecibelSdk {

    fun initialize(customer: Customer)

    fun initialize(customer: Customer, multiplatform: Multiplatform)

    fun initialize(customer: Customer, mandatoryConsents: List<CustomerConsentType>)

    fun initialize(customer: Customer, mandatoryConsents: List<CustomerConsentType>, multiplatform: Multiplatform)

    fun enableSessionForExperience(enable: Boolean)

    fun getSessionId(): String

    fun enableScreenForAnalysis(enable: Boolean)

    fun enableFragmentLifecycle(fragment: Fragment, manager: FragmentManager?)

    fun enableFragmentLifecycle(fragment: Fragment, manager: FragmentManager?, view: View)

    fun enableFragmentLifecycle(fragment: Fragment, manager: FragmentManager?, screen: String)

    fun sendFormSubmission(viewId: String)

    fun sendFormSubmission()

    /**
     * If forms is omitted, an empty list is passed.
     */
    fun startFormTracking(type: FormTrackingType, forms : List<String> = emptyList())

    fun sendFormError(error: String, selector: View)

    /**
     * value is nullable and defaults to 0.0, so leaving it out is not the same input as passing
     * null explicitly. currency defaults to Currency.EMPTY.
     */
    fun sendGoal(goalName: String, value: Double? = 0.0, currency: Currency = Currency.EMPTY)

    fun enableSessionForAnalysis(enable: Boolean)

    fun enableSessionForReplay(enable: Boolean)

    /**
     * The callback receives a String and returns nothing, so results come back through it rather
     * than as a return value.
     */
    fun onSessionUrlReceived(sessionCallback: (String) -> Unit)

    fun getWebViewParams(): String

    fun setAutoMasking(masking: List<DecibelConfigurationMask>)

    /**
     * startScreen, saveScreenShot and endScreen share screenId and screenName, so one screen's
     * calls can be matched by that pair.
     */
    fun startScreen(screenId: Long, screenName: String, startTime: Long, activity: Activity)

    fun saveScreenShot(screenshotByteArray: ByteArray, screenId: Long, screenName: String, startTime: Long)

    fun endScreen(screenId: Long, screenName: String, endFocusTime: Long, activity: Activity)

    fun mask(activity: Activity, views: List<View>)

    fun unmask(activity: Activity, views: List<View>)

    /**
     * The overloads differ only in value type, and the Kotlin compiler picks one from the
     * argument's static type.
     */
    fun sendCustomDimension(key: String, value: Double)

    fun sendCustomDimension(key: String, value: Int)

    fun sendCustomDimension(key: String, value: Boolean)

    fun sendCustomDimension(key: String, value: String)

    fun sendHttpError(statusCode: Int)

    fun disableUserConsent(consentTypeToRevoke: List<CustomerConsentType>)

    fun enableUserConsent(consentsToAdd: List<CustomerConsentType>)

    fun sendDataOverWifiOnly()

    fun detectViewChanges(viewToObserve: View)
}
