/*
 * Collects form analytics per screen. When a screen is tracked, trackForm scans the current
 * activity's visible view tree on the UI dispatcher and builds a FormMeta, a FormView and one
 * FieldView per form widget, attaching a listener to each widget by its type. Every map is keyed
 * by screen name. sendFormError and sendFormSubmission find the current screen through the first
 * entry of screenInfoDataSource and update those same records; submission then saves them on the
 * io dispatcher. startTracking must run first, because the tracking type starts as NONE. Every
 * public entry point except startTracking first checks consent and sampling.
 */
package com.zenratro.core.features

import android.content.res.Resources
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import androidx.core.view.descendants
import com.zenratro.common.enums.FormElementType
import com.zenratro.common.enums.FormTrackingType
import com.zenratro.common.extensions.acceptFormTracking
import com.zenratro.common.extensions.hasFormElementType
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.providers.ActivityProvider
import com.zenratro.core.DecibelSdkCore
import com.zenratro.core.customerconsent.CustomerConsentMemoryDataSource
import com.zenratro.core.data.models.FieldView
import com.zenratro.core.data.models.FieldViewError
import com.zenratro.core.data.models.FormElement
import com.zenratro.core.data.models.FormMeta
import com.zenratro.core.data.models.FormView
import com.zenratro.core.data.models.FormViewError
import com.zenratro.core.form.BaseFormElement
import com.zenratro.core.form.FormCheckboxElement
import com.zenratro.core.form.FormEditTextElement
import com.zenratro.core.form.FormRadioButtonElement
import com.zenratro.core.form.FormSeekBarElement
import com.zenratro.core.form.FormSwitchElement
import com.zenratro.core.sampling.SamplingResultMemoryDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Keeps all per-screen state in plain mutable maps and lists with no locking. Scans and listener
 * changes happen on the UI dispatcher, while sendFormError and submitForm run on whatever thread
 * calls them.
 */
internal class FeatureFormAnalytics(
    val coreSdk: DecibelSdkCore,
    private val sdkSession: CoroutineScope,
    val screenInfoDataSource: ScreenInfoDataSource,
    private val customerConsentDataSource: CustomerConsentMemoryDataSource,
    private val samplingResultDataSource: SamplingResultMemoryDataSource,
) {
    /**
     * Starts as NONE and trackedForms starts empty, so trackForm and unTrackForm do nothing for
     * any screen until startTracking sets ALL or lists the screen.
     */
    private var trackingType: FormTrackingType = FormTrackingType.NONE
    /**
     * Screen names that are tracked when trackingType is not ALL. When it is ALL, this list is
     * ignored.
     */
    private var trackedForms: List<String> = listOf()
    /**
     * addForm uses the presence of a screen's key here to tell a first scan from a rescan of the
     * same screen.
     */
    val formMetas: MutableMap<String, FormMeta> = mutableMapOf()
    val formViews: MutableMap<String, FormView> = mutableMapOf()
    /**
     * Each screen's list is replaced with a new list (plus) whenever a field is added. A reference
     * taken earlier does not see later fields.
     */
    val fieldViews: MutableMap<String, List<FieldView>> = mutableMapOf()
    val formViewErrors: MutableMap<String, FormViewError> = mutableMapOf()
    val fieldViewErrors: MutableMap<String, List<FieldViewError>> = mutableMapOf()
    /**
     * Keyed by a field's selector s. FormEditTextElement receives this map, and
     * removeFieldViewListeners looks the watcher up here to detach it.
     */
    val textWatcherMap: MutableMap<String, TextWatcher> = mutableMapOf()
    /**
     * For each screen, counts how often each base name has been used, so element selectors get a
     * numeric suffix that is unique within that screen.
     */
    private val formResourceCounts: MutableMap<String, MutableMap<String, Int>> = mutableMapOf()
    /**
     * Holds every view that already has a FieldView, across all screens, so a rescan never records
     * or wires the same view twice.
     */
    private val attachedViews: MutableList<View> = mutableListOf()

    /**
     * The consent check runs on the caller's thread. The tracking check and the view scan run on
     * the UI dispatcher because they read the view tree.
     */
    fun trackForm(screenName: String) {
        if (canCollectAnalysisData()) {
            sdkSession.launch {
                withContext(coreSdk.dispatchers.ui) {
                    // trackingType and trackedForms are read when the coroutine runs, not when it
                    // is launched, so a startTracking call in between still applies.
                    if (trackingType == FormTrackingType.ALL || trackedForms.contains(screenName)) {
                        coreSdk.logger.log(buildLogMessage("trackForm"))
                        coreSdk.logger.log(
                            buildLogMessage(
                                "trackForm",
                                mapOf("currentScreen" to screenName)
                            )
                        )

                        addForm(screenName)
                    }
                }
            }
        }
    }

    /**
     * Runs synchronously. The error is recorded only if selector is the same view object that an
     * earlier scan of the current screen recorded.
     */
    fun sendFormError(errorMessage: String, selector: View) {
        if (canCollectAnalysisData() ) {

            coreSdk.logger.log(buildLogMessage("sendFormError"))
            val screenName = screenInfoDataSource.get().values.firstOrNull()?.name

            if (screenName != null) {

                // Matches by the view reference stored in FieldView.view, not by selector string.
                if (fieldViews[screenName]?.any { field -> field.view == selector } == true) {

                    val fieldView = fieldViews[screenName]?.single { field -> field.view == selector }

                    val type = fieldView?.view?.hasFormElementType()

                    coreSdk.logger.log(
                        buildLogMessage(
                            "sendFormError -> Specified view found in the form", mapOf(
                                "view" to fieldView.toString(),
                                "view type" to type.toString()
                            )
                        )
                    )

                    // A form-level error is recorded once per screen, whatever the map holds for other
                    // screens. After that, only field-level errors are added.
                    if (formViewErrors[screenName] == null) {
                        formViewErrors[screenName] = FormViewError().apply {
                            h = screenName
                            er = 1
                            // Milliseconds between the field's scan time (st) and now, narrowed to
                            // Int. For example, st = 1000 and now = 4500 give an offset of 3500.
                            offset = (Date().time - fieldView?.st!!).toInt()
                        }
                    }

                    // The FormMeta's h is the screen name set by addForm, so fh ties the field
                    // error to its form.
                    val formMeta = formMetas[screenName]

                    val fieldViewError = FieldViewError().apply {
                            // Links this field error to its form through the form's h value.
                            fh = formMeta?.h
                            s = fieldView?.s
                            erStr = errorMessage
                            er = 1
                            offset = (Date().time - fieldView?.st!!).toInt()
                        }

                    // Appends one entry per call. Repeated calls with the same view and message
                    // each add their own entry.
                    fieldViewErrors[screenName] = fieldViewErrors[screenName]?.plus(fieldViewError)
                        ?: listOf(fieldViewError)

                    coreSdk.logger.log(buildLogMessage("sendFormError", mapOf("formViewErrorMap" to formViewErrors.toString())))
                    coreSdk.logger.log(buildLogMessage("sendFormError", mapOf("fieldViewErrorMap" to fieldViewErrors.toString())))

                } else {
                    // When the view was never scanned on this screen, nothing is recorded and only
                    // a log line is written.
                    coreSdk.logger.log(
                        buildLogMessage(
                            "sendFormError -> " + '\uD83D' + '\uDD3A' + "ERROR" + '\uD83D' + '\uDD3B' + ": Specified view not found in the form!!!"
                        )
                    )

                }
            }
        }
    }

    /**
     * Replaces the type and the form list rather than merging them. It is not gated on consent and
     * only affects later trackForm and unTrackForm calls.
     */
    fun startTracking(type: FormTrackingType, forms: List<String>) {
        coreSdk.logger.log(
            buildLogMessage(
                "startTracking",
                mapOf("type" to type.toString(), "forms" to forms.toString()),
                "form tracking"
            )
        )

        this.trackingType = type
        this.trackedForms = forms
    }

    /**
     * Clears every record for the screen, its errors included. A later trackForm starts again with
     * fresh counters, so selector suffixes restart at 1.
     */
    fun unTrackForm(screenName: String) {
        if (canCollectAnalysisData()) {
            coreSdk.logger.log(buildLogMessage("unTrackForm", mapOf("screenName" to screenName)))

            if (trackingType == FormTrackingType.ALL || trackedForms.contains(screenName)) {
                formMetas.remove(screenName)
                formViews.remove(screenName)
                val removedFieldViews = fieldViews.remove(screenName)
                formResourceCounts.remove(screenName)

                // This lets go of this screen's attached views only. Any of its views still
                // on screen is re-attached by the next scan.
                removedFieldViews?.forEach { attachedViews.remove(it.view) }

                coreSdk.logger.log(buildLogMessage("removeFieldViewListeners"))

                // Works on the list already taken out of fieldViews, because the map entry has
                // been removed by this point.
                removedFieldViews?.forEach { fv ->
                    this.removeFieldViewListeners(fv)
                }
                formViewErrors.remove(screenName)
                fieldViewErrors.remove(screenName)
            }
        }
    }

    /**
     * Picks a branch by the view's form element type and clears the listener kind that branch
     * handles. It takes no action on any map except textWatcherMap.
     */
    private fun removeFieldViewListeners(fieldView: FieldView) {
        val type = fieldView.view?.hasFormElementType()

        when (type) {
            FormElementType.BUTTON.value, FormElementType.RADIO_BUTTON.value -> {
                // Clears the click listener only when one is set.
                val hasOnClickListener = fieldView.view?.hasOnClickListeners()!!

                if (hasOnClickListener) {
                    coreSdk.logger.log(
                        buildLogMessage(
                            "removeFieldViewListeners",
                            mapOf("type" to fieldView.view?.hasFormElementType().toString()),
                            "remove OnClickListeners"
                        )
                    )

                    fieldView.view?.setOnClickListener(null)
                }
            }
            FormElementType.TEXT.value -> {

                // Clears any focus listener on text fields, then separately removes the text
                // watcher stored for this field's selector.
                val currentOnFocusChangeListener = fieldView.view?.onFocusChangeListener

                if (currentOnFocusChangeListener != null) {
                    coreSdk.logger.log(
                        buildLogMessage(
                            "removeFieldViewListeners",
                            mapOf("type" to fieldView.view?.hasFormElementType().toString()),
                            "remove onFocusChangeListener"
                        )
                    )
                    fieldView.view?.onFocusChangeListener = null
                }
                // The watcher is found by the field's selector s, the same key FormEditTextElement
                // was given when the field was scanned.
                if(textWatcherMap.containsKey(fieldView.s)){
                    coreSdk.logger.log(
                        buildLogMessage(
                            "removeFieldViewListeners",
                            mapOf("type" to fieldView.view?.hasFormElementType().toString()),
                            "remove AfterTextChangedListener"
                        )
                    )
                    (fieldView.view as EditText).removeTextChangedListener(textWatcherMap[fieldView.s])
                    // Drops the map entry after detaching, so a later scan can store a new watcher
                    // under the same selector.
                    textWatcherMap.remove(fieldView.s)
                }
            }
            FormElementType.CHECKBOX.value -> {
                coreSdk.logger.log(
                    buildLogMessage(
                        "removeFieldViewListeners",
                        mapOf("type" to fieldView.view?.hasFormElementType().toString()),
                        "remove OnCheckedChangeListener"
                    )
                )

                (fieldView.view as CheckBox).setOnCheckedChangeListener(null)
            }
            FormElementType.SWITCH.value -> {
                coreSdk.logger.log(
                    buildLogMessage(
                        "removeFieldViewListeners",
                        mapOf("type" to fieldView.view?.hasFormElementType().toString()),
                        "remove OnCheckedChangeListener"
                    )
                )

                (fieldView.view as CompoundButton).setOnCheckedChangeListener(null)

            }
            FormElementType.SEEK_BAR.value -> {
                coreSdk.logger.log(
                    buildLogMessage(
                        "removeFieldViewListeners",
                        mapOf("type" to fieldView.view?.hasFormElementType().toString()),
                        "remove OnSeekBarChangeListener"
                    )
                )

                (fieldView.view as SeekBar).setOnSeekBarChangeListener(null)

            }
            else -> {
                // For any other type, only the focus listener is cleared. That is the listener
                // findFormElements enables through BaseFormElement for these types.
                fieldView.view?.onFocusChangeListener = null
            }
        }
    }

    /**
     * The first call for a screen creates its FormMeta, its counter map and its FormView, then
     * scans. Later calls rescan with the existing FormMeta, so only views that were not attached
     * before are added.
     */
    private fun addForm(screenName: String) {
        coreSdk.logger.log(buildLogMessage("addForm"))

        if (!formMetas.containsKey(screenName)) {
            val formMeta = FormMeta().apply {
                // Selector and name come from the screen name. For example, "Login" gives
                // "form-for-Login".
                s = "form-for-${screenName}"
                n = "form-for-${screenName}"
                e = mutableListOf()
                ht = 1
                h = screenName
            }

            formMetas[screenName] = formMeta
            // The counter map must exist before findFormElements runs, because incrementCount
            // requires a non-null map.
            formResourceCounts[screenName] = mutableMapOf()
            formViews[screenName] = FormView().apply { h = screenName }

            findFormElements(screenName, formMeta)
        } else {
            coreSdk.logger.log(buildLogMessage("addForm scroll"))
            formMetas[screenName]?.let { formMeta ->
                findFormElements(screenName, formMeta)
            }
        }

        // The count and list cover attached views from every tracked screen, not only this one.
        coreSdk.logger.log(
            buildLogMessage(
                "Form views",
                mapOf("count" to attachedViews.size, "views" to attachedViews.toString())
            )
        )
    }

    /**
     * Must run on the UI thread, since it walks the activity's view hierarchy and sets listeners
     * on views.
     */
    private fun findFormElements(screenName: String, formMeta: FormMeta) {
        coreSdk.logger.log(buildLogMessage("findFormElements"))
        coreSdk.logger.log(
            buildLogMessage(
                "findFormElements",
                mapOf("screenName" to screenName, "formMeta" to formMeta)
            )
        )

        // Creates an empty list even when no elements are found, so later lookups for this screen
        // find a list rather than null.
        if (!fieldViews.containsKey(screenName)) {
            fieldViews[screenName] = mutableListOf()
        }

        // With no current activity nothing is scanned, but the screen's FormMeta and FormView
        // still exist from addForm.
        val currentActivity = ActivityProvider.currentActivity

        if (currentActivity != null) {

            // Visible form widgets in the activity's view tree
            val rootView: ViewGroup = currentActivity.window.decorView.rootView as ViewGroup
            // Walks every descendant of the decor view. A view is kept when its form type differs
            // from OTHER and its own visibility is VISIBLE.
            val elements = rootView.descendants.toList().filter {
                it.hasFormElementType() !== FormElementType.OTHER.value
                        && it.visibility == View.VISIBLE
            }

            coreSdk.logger.log(buildLogMessage("COUNT VISIBLE FORM ELEMENTS -> ${elements.size}"))

            // The index counts positions in the filtered list and is used only for logging.
            elements.forEachIndexed { index, fe ->

                coreSdk.logger.log(buildLogMessage("WIDGET CLASS -> ${fe::class.simpleName} | ${fe::class.qualifiedName}"))

                // Views already attached by an earlier scan are skipped, so a rescan adds no
                // duplicate record and no second listener.
                if (!attachedViews.contains(fe)) {
                    attachedViews.add(fe)

                    val type = fe.hasFormElementType()

                    // Construct FormElement object
                    coreSdk.logger.log(
                        buildLogMessage(
                            "findFormElements",
                            mapOf(
                                "activity" to currentActivity!!::class.java.simpleName,
                                "formElementType" to type,
                                "view" to fe.toString(),
                                "index" to index
                            )
                        )
                    )

                    var formElement = FormElement().apply {
                        t = type
                    }

                    coreSdk.logger.log(buildLogMessage("getResourceName", mapOf("form type" to type)))

                    // Builds the selector from the view's resource type and entry name plus a
                    // per-screen counter. For example, two views with the id entry "email" give
                    // "id_email1" and "id_email2".
                    formElement.s = try {
                        "${fe.resources.getResourceTypeName(fe.id)}_${fe.resources.getResourceEntryName(fe.id)}".apply {
                            incrementCount(formResourceCounts[screenName], this)
                        }.let { resourceName ->
                            "$resourceName${formResourceCounts[screenName]?.get(resourceName)}"
                        }.also {
                            coreSdk.logger.log(
                                buildLogMessage(
                                    "getResourceName",
                                    mapOf(
                                        "resourceName" to it,
                                        "formResourcesNames" to formResourceCounts.toString()
                                    )
                                )
                            )
                        }

                    } catch (e: Resources.NotFoundException) {
                        // A view whose id has no resource name (for example, one without an id)
                        // falls back to a type-based name, such as <type>_1 and then <type>_2
                        // within one screen.
                        coreSdk.logger.log(buildLogMessage("getResourceName RESOURCE NOT FOUND!!!!"))
                        incrementCount(formResourceCounts[screenName], type)

                        formResourceCounts[screenName]?.get(type).let { count ->
                            "${type}_${count}"
                        }.also {
                            coreSdk.logger.log(
                                buildLogMessage(
                                    "getResourceName",
                                    mapOf(
                                        "resourceName" to it,
                                        "formResourcesNames" to formResourceCounts.toString()
                                    )
                                )
                            )
                        }
                    }
                    // The element's ti is set to the same string as its selector s.
                    formElement.ti = formElement.s

                    coreSdk.logger.log(buildLogMessage("findFormElements", mapOf("formElement" to formElement.toString())))

                    // Appends the element to the form's list by building a new list.
                    formMetas[screenName]?.e = formMetas[screenName]?.e?.plus(formElement) ?: listOf(formElement)

                    // Construct FieldView object
                    var fieldView = FieldView().apply {
                        fh = formMeta.h
                        s = formElement.s
                        view = fe
                        // The scan time in epoch milliseconds. sendFormError measures its offsets
                        // from this value.
                        st = Date().time
                    }

                    coreSdk.logger.log(buildLogMessage("findFormElements", mapOf("fView" to fieldView.toString())))
                    fieldViews[screenName] =
                        fieldViews[screenName]?.plus(fieldView) ?: listOf(fieldView)

                    // Enable listeners for fieldViews
                    coreSdk.logger.log(
                        buildLogMessage(
                            "enableFieldViewListeners",
                            mapOf("fieldView" to fieldView.toString(), "type" to fe.hasFormElementType())
                        )
                    )

                    // Wires type-specific listeners to the FieldView. Only the text helper
                    // receives textWatcherMap, so that its watcher can be removed later by
                    // selector.
                    when (fe.hasFormElementType()) {
                        FormElementType.TEXT.value -> {
                            FormEditTextElement(fe, fieldView, textWatcherMap, coreSdk.logger).enableListeners()
                        }
                        FormElementType.CHECKBOX.value -> {
                            FormCheckboxElement(fe, fieldView, coreSdk.logger).enableListeners()
                        }
                        FormElementType.SWITCH.value -> {
                            FormSwitchElement(fe, fieldView, coreSdk.logger).enableListeners()
                        }
                        FormElementType.SEEK_BAR.value -> {
                            FormSeekBarElement(fe, fieldView, coreSdk.logger).enableListeners()
                        }
                        FormElementType.RADIO_BUTTON.value -> {
                            FormRadioButtonElement(fe, fieldView, coreSdk.logger).enableListeners()
                        }
                        else -> {
                            BaseFormElement<String>(fe, fieldView, coreSdk.logger).enableFocusChangeListener()
                        }
                    }
                    // Sets h to the screen name again, the same value addForm gave it.
                    formMetas[screenName]?.h = screenName
                }
            }
        }
    }

    /**
     * triggerElementSelector is a field's selector s, such as "id_email1". Only that field's
     * interaction count changes.
     */
    fun sendFormSubmission(triggerElementSelector: String)  {
        if (canCollectAnalysisData()) {

            coreSdk.logger.log(buildLogMessage("sendFormSubmission"))

            val screenName = screenInfoDataSource.get().values.firstOrNull()?.name

            if (screenName != null) {
                submitForm(screenName, triggerElementSelector)
            }
        }
    }

    /**
     * Without a selector, every field on the current screen is counted as interacted with.
     */
    fun sendFormSubmission()  {
        if (canCollectAnalysisData()) {

            coreSdk.logger.log(buildLogMessage("sendFormSubmission"))
            val screenName = screenInfoDataSource.get().values.firstOrNull()?.name
            if (screenName != null) {
                submitForm(screenName, null)
            }
        }
    }

    /**
     * Sets the submission and error flags on the screen's FormView. If the screen was never
     * tracked, the FormView is missing and these steps do nothing.
     */
    private fun submitForm(
        currentScreen: String,
        triggerElementSelector: String?,
    ) {
        coreSdk.logger.log(buildLogMessage("submitForm"))

        formViews[currentScreen]?.su = 1
        formViews[currentScreen]?.igEr = 1

        if (triggerElementSelector != null) {
            coreSdk.logger.log(buildLogMessage("getView"))
            coreSdk.logger.log(
                buildLogMessage(
                    "getView",
                    mapOf("selector" to triggerElementSelector, "screen" to currentScreen),
                    "Form, looking for"
                )
            )

            // An unknown selector matches no field. In that case only the form-level flags are
            // set.
            val fieldView = fieldViews[currentScreen]?.firstOrNull { it.s == triggerElementSelector }

            fieldView?.let { fv ->
                fv.`in` = fv.`in`.let { count ->
                    (count ?: 0) + 1
                }
                fv.co = 1
            }
        } else {

            fieldViews[currentScreen]?.forEach { fv ->
                fv.`in` = fv.`in`.let {
                    (it ?: 0) + 1
                }
                fv.co = 1
            }
        }

        coreSdk.logger.log(buildLogMessage("saveFormInformation"))

        // The save runs asynchronously on the io dispatcher and reads the same mutable maps. The
        // log lines below may be written before it finishes.
        sdkSession.launch(coreSdk.dispatchers.io) {
            saveFormInformation(currentScreen)
        }

        coreSdk.logger.log(
            buildLogMessage(
                "trackFormInformation",
                mapOf("formMetaMap" to formMetas.toString()),
                ""
            )
        )

        coreSdk.logger.log(
            buildLogMessage(
                "trackFormInformation",
                mapOf("formViewMap" to formViews.toString()),
                ""
            )
        )

        coreSdk.logger.log(
            buildLogMessage(
                "trackFormInformation",
                mapOf("fieldViewMap" to fieldViews.toString()),
                ""
            )
        )
    }

    /**
     * Starts every message with a fixed prefix and the function name. message and the key-value
     * pairs are added only when logData is non-empty. For example, ("x", {"a" to 1}, "m") gives "…
     * x method called -> m a: 1 | ".
     */
    private fun buildLogMessage(
        functionName: String,
        logData: Map<String, Any?> = mutableMapOf(),
        message: String = ""
    ): String {

        var logMessage = "\uD83D\uDCCB FeatureFormAnalytics::$functionName method called"

        if (logData.isNotEmpty()) {
            logMessage += " -> $message "
            logData.entries.forEach {
                logMessage += "${it.key}: ${it.value} | "
            }
        }
        return logMessage
    }

    /**
     * A missing key counts as 0, so the first call stores 1 and the next stores 2. map must not be
     * null; callers pass the screen's counter map that addForm created.
     */
    private fun incrementCount(map: MutableMap<String, Int>?, key: String) {

        val count = if(map?.containsKey(key)!!) {
            map!![key]
        } else {
            0
        }

        map!![key] = count!! + 1

    }

    /**
     * Both customer consent for form tracking and the sampling result must allow collection.
     * Sampling is read only when consent is given, and both are read fresh on every call.
     */
    private fun canCollectAnalysisData(): Boolean {
        val acceptFormAnalytics: Boolean =  customerConsentDataSource.get().acceptFormTracking()
        coreSdk.logger.log(buildLogMessage("canCollectAnalysisData acceptFormTracking: $acceptFormAnalytics"))
        if(acceptFormAnalytics) {
            val isAnalysisDataCollectable = samplingResultDataSource.get().isAnalysisDataCollectable
            coreSdk.logger.log(buildLogMessage("isAnalysisDataCollectable: $isAnalysisDataCollectable"))
            return isAnalysisDataCollectable
        }
        return false
    }
}
