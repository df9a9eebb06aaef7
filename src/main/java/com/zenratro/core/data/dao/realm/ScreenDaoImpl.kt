/*
 * Stores per-screen event records in Realm and reads them back as one JSON string per screen.
 * Write methods open the default Realm, find a ScreenRealm by id inside a transaction and append
 * CollectionRealm records to its collections list. Read methods copy the screen out of Realm and
 * turn each record into a typed SessionDataTypeBase entry through serializeSessionData, with
 * offsets taken relative to the screen start. They then sort the entries by offset, move the
 * end-screen entry last and emit the list through a callbackFlow. One Json instance both decodes
 * the stored record data and encodes the output list.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.common.enums.PatchType
import com.zenratro.common.internal.logic.Logger
import com.zenratro.core.data.models.Attention
import com.zenratro.core.data.models.Crash
import com.zenratro.core.data.models.CustomDimension
import com.zenratro.core.data.models.FieldView
import com.zenratro.core.data.models.FieldViewError
import com.zenratro.core.data.models.FormMeta
import com.zenratro.core.data.models.FormView
import com.zenratro.core.data.models.FormViewError
import com.zenratro.core.data.models.Goal
import com.zenratro.core.data.models.HttpError
import com.zenratro.core.data.models.InternalHttpError
import com.zenratro.core.data.models.Performance
import com.zenratro.core.data.models.SamplingStatus
import com.zenratro.core.data.models.StartScreen
import com.zenratro.core.data.models.TouchEvent
import com.zenratro.core.data.models.api.SessionDataTypeAppMisc
import com.zenratro.core.data.models.api.SessionDataTypeBase
import com.zenratro.core.data.models.api.SessionDataTypeCrash
import com.zenratro.core.data.models.api.SessionDataTypeDimension
import com.zenratro.core.data.models.api.SessionDataTypeEndScreen
import com.zenratro.core.data.models.api.SessionDataTypeFieldView
import com.zenratro.core.data.models.api.SessionDataTypeFieldViewError
import com.zenratro.core.data.models.api.SessionDataTypeFormMeta
import com.zenratro.core.data.models.api.SessionDataTypeFormView
import com.zenratro.core.data.models.api.SessionDataTypeFormViewError
import com.zenratro.core.data.models.api.SessionDataTypeGoal
import com.zenratro.core.data.models.api.SessionDataTypeHttpError
import com.zenratro.core.data.models.api.SessionDataTypeInternalHttpError
import com.zenratro.core.data.models.api.SessionDataTypePerformance
import com.zenratro.core.data.models.api.SessionDataTypeSamplingStatus
import com.zenratro.core.data.models.api.SessionDataTypeScrollAttention
import com.zenratro.core.data.models.api.SessionDataTypeStartScreen
import com.zenratro.core.data.models.api.SessionDataTypeTouchEnd
import com.zenratro.core.data.models.api.SessionDataTypeTouchMove
import com.zenratro.core.data.models.api.SessionDataTypeTouchStart
import com.zenratro.core.data.models.realm.CollectionRealm
import com.zenratro.core.data.models.realm.ScreenRealm
import com.zenratro.core.features.FeatureAppMisc
import io.realm.Realm
import io.realm.RealmList
import realm.executeTransactionAwait
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import java.util.concurrent.TimeUnit

/**
 * Every method opens its own default Realm instance with use, so the instance is closed when the
 * block ends; no Realm is kept between calls.
 */
internal class ScreenDaoImpl(private val logger: Logger) : ScreenDao {

    /**
     * encodeDefaults writes properties even when they hold their default values. The polymorphic
     * module registers exactly the nineteen subclasses that serializeSessionData can return, one
     * per branch, so each entry in the output list is encoded as its concrete type.
     */
    private val json: Json = Json {
        encodeDefaults = true
        serializersModule = SerializersModule {
            polymorphic(SessionDataTypeBase::class) {
                subclass(SessionDataTypeAppMisc::class, SessionDataTypeAppMisc.serializer())
                subclass(SessionDataTypeTouchStart::class, SessionDataTypeTouchStart.serializer())
                subclass(SessionDataTypeTouchEnd::class, SessionDataTypeTouchEnd.serializer())
                subclass(SessionDataTypeTouchMove::class, SessionDataTypeTouchMove.serializer())
                subclass(SessionDataTypeEndScreen::class, SessionDataTypeEndScreen.serializer())
                subclass(SessionDataTypeStartScreen::class, SessionDataTypeStartScreen.serializer())
                subclass(SessionDataTypeGoal::class, SessionDataTypeGoal.serializer())
                subclass(SessionDataTypeDimension::class, SessionDataTypeDimension.serializer())
                subclass(SessionDataTypePerformance::class, SessionDataTypePerformance.serializer())
                subclass(SessionDataTypeFormMeta::class, SessionDataTypeFormMeta.serializer())
                subclass(SessionDataTypeFormView::class, SessionDataTypeFormView.serializer())
                subclass(SessionDataTypeFieldView::class, SessionDataTypeFieldView.serializer())
                subclass(SessionDataTypeFormViewError::class, SessionDataTypeFormViewError.serializer())
                subclass(SessionDataTypeFieldViewError::class, SessionDataTypeFieldViewError.serializer())
                subclass(SessionDataTypeSamplingStatus::class, SessionDataTypeSamplingStatus.serializer())
                subclass(SessionDataTypeScrollAttention::class, SessionDataTypeScrollAttention.serializer())
                subclass(SessionDataTypeCrash::class, SessionDataTypeCrash.serializer())
                subclass(SessionDataTypeHttpError::class, SessionDataTypeHttpError.serializer())
                subclass(SessionDataTypeInternalHttpError::class, SessionDataTypeInternalHttpError.serializer())
            }
        }
    }

    /**
     * Picks the branch by comparing the stored type string with each PatchType value and decodes
     * collection.data with that branch's serializer. Malformed data makes decodeFromString throw,
     * and an unknown type reaches the else branch and throws AssertionError; either exception
     * leaves the calling flow without emitting.
     */
    private fun serializeSessionData(
        collection: CollectionRealm,
        screenStartTime: Long
    ): SessionDataTypeBase {
        // An offset of exactly one second (set on end-screen entries) is used as is;
        // any other offset is taken relative to the screen start and never negative.
        val shouldUse1SecondForOffset = collection.timeOffset == 1000L
        // With a screen start of 5000, a timeOffset of 5250 gives 250 and a timeOffset of 4800
        // gives 0 instead of -200. A timeOffset of exactly 1000 stays 1000 whatever the start is,
        // and this holds for any record type, not just end screens.
        val offset =
            when {
                shouldUse1SecondForOffset -> collection.timeOffset
                (collection.timeOffset - screenStartTime) >= 0 -> collection.timeOffset - screenStartTime
                else -> 0L
            }
        // Each branch passes its own PatchType value as the entry's tag, which putEndScreenLast
        // later matches on.
        return when (collection.type) {
            PatchType.APP_MISC.value ->
                SessionDataTypeAppMisc(
                    json.decodeFromString(FeatureAppMisc.serializer(), collection.data),
                    offset,
                    PatchType.APP_MISC.value
                )
            // Each stored touch record holds one event, so touch data is wrapped in a one-element
            // list; the move and end branches below do the same.
            PatchType.TOUCH_BEGIN.value ->
                SessionDataTypeTouchStart(
                    listOf(json.decodeFromString(TouchEvent.serializer(), collection.data)),
                    offset,
                    PatchType.TOUCH_BEGIN.value
                )
            PatchType.TOUCH_MOVE.value ->
                SessionDataTypeTouchMove(
                    listOf(json.decodeFromString(TouchEvent.serializer(), collection.data)),
                    offset,
                    PatchType.TOUCH_MOVE.value
                )
            PatchType.TOUCH_END.value ->
                SessionDataTypeTouchEnd(
                    listOf(json.decodeFromString(TouchEvent.serializer(), collection.data)),
                    offset,
                    PatchType.TOUCH_END.value
                )
            // The stored data of an end-screen record is ignored and an empty string is sent in
            // its place, so synthetic end screens with empty data are handled the same way.
            PatchType.SCREEN_END.value ->
                SessionDataTypeEndScreen(
                    "",
                    offset,
                    PatchType.SCREEN_END.value
                )
            PatchType.SCREEN_START.value ->
                SessionDataTypeStartScreen(
                    json.decodeFromString(StartScreen.serializer(), collection.data),
                    offset,
                    PatchType.SCREEN_START.value
                )
            PatchType.GOAL.value ->
                SessionDataTypeGoal(
                    json.decodeFromString(Goal.serializer(), collection.data),
                    offset,
                    PatchType.GOAL.value
                )
            PatchType.DIMENSION.value ->
                SessionDataTypeDimension(
                    json.decodeFromString(CustomDimension.serializer(), collection.data),
                    offset,
                    PatchType.DIMENSION.value
                )
            PatchType.PERFORMANCE.value ->
                SessionDataTypePerformance(
                    json.decodeFromString(Performance.serializer(), collection.data),
                    offset,
                    PatchType.PERFORMANCE.value
                )
            PatchType.FORM_META.value ->
                SessionDataTypeFormMeta(
                    json.decodeFromString(FormMeta.serializer(), collection.data),
                    offset,
                    PatchType.FORM_META.value
                )
            PatchType.FORM_VIEW.value ->
                SessionDataTypeFormView(
                    json.decodeFromString(FormView.serializer(), collection.data),
                    offset,
                    PatchType.FORM_VIEW.value
                )
            PatchType.FIELD_VIEW.value ->
                SessionDataTypeFieldView(
                    json.decodeFromString(FieldView.serializer(), collection.data),
                    offset,
                    PatchType.FIELD_VIEW.value
                )
            PatchType.FORM_VIEW_ERROR.value ->
                SessionDataTypeFormViewError(
                    json.decodeFromString(FormViewError.serializer(), collection.data),
                    offset,
                    PatchType.FORM_VIEW_ERROR.value
                )
            PatchType.FIELD_VIEW_ERROR.value ->
                SessionDataTypeFieldViewError(
                    json.decodeFromString(FieldViewError.serializer(), collection.data),
                    offset,
                    PatchType.FIELD_VIEW_ERROR.value
                )
            PatchType.SAMPLING_STATUS.value ->
                SessionDataTypeSamplingStatus(
                    json.decodeFromString(SamplingStatus.serializer(), collection.data),
                    offset,
                    PatchType.SAMPLING_STATUS.value
                )
            // Scroll attention data is stored as a JSON array and is decoded as a list of
            // Attention.
            PatchType.SCROLL_ATTENTION.value ->
                SessionDataTypeScrollAttention(
                    json.decodeFromString(ListSerializer(Attention.serializer()), collection.data),
                    offset,
                    PatchType.SCROLL_ATTENTION.value
                )
            PatchType.CRASH.value ->
                SessionDataTypeCrash(
                    json.decodeFromString(Crash.serializer(), collection.data),
                    offset,
                    PatchType.CRASH.value
                )
            PatchType.HTTP_ERROR.value ->
                SessionDataTypeHttpError(
                    json.decodeFromString(HttpError.serializer(), collection.data),
                    offset,
                    PatchType.HTTP_ERROR.value
                )
            PatchType.INTERNAL_HTTP_ERROR.value ->
                SessionDataTypeInternalHttpError(
                    json.decodeFromString(InternalHttpError.serializer(), collection.data),
                    offset,
                    PatchType.INTERNAL_HTTP_ERROR.value
                )

            else ->
                throw AssertionError()
        }
    }

    /**
     * Blocking variant: executeTransaction runs the write on the calling thread and commits before
     * returning.
     */
    override fun addCollectionsToScreen(
        screenId: Long,
        collections: RealmList<CollectionRealm>
    ) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                addCollectionsToScreenInRealm(screenId, collections, realm)
            }
        }
    }

    /**
     * All screens are written in one transaction, so an exception while processing any screen
     * leaves none of the batch committed.
     */
    override fun addCollectionsToScreens(
        screenIds: List<Long>,
        realmCollections: Map<Long, List<CollectionRealm>>
    ) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                addCollectionsToScreensInRealm(screenIds, realmCollections, realm)
            }
        }
    }

    /**
     * If no screen has this id, the records are still logged with a null screen name, but nothing
     * is added.
     */
    private fun addCollectionsToScreenInRealm(
        screenId: Long,
        collections: RealmList<CollectionRealm>,
        realm: Realm
    ) {
        val screen = realm.where(ScreenRealm::class.java)
            .equalTo("id", screenId)
            .findFirst()
        collections.forEach {
            logger.log(
                "\uD83D\uDCBE ScreenDao::addCollectionsToScreen ${screen?.name} collection id: ${it.id} type: ${it.type} data: ${it.data} offset: ${it.timeOffset}"
            )
        }
        // The append has to happen inside the caller's transaction, because a managed RealmList
        // can only be changed in a write transaction.
        screen?.collections?.addAll(collections)
    }

    private fun addCollectionsToScreensInRealm(
        screenIds: List<Long>,
        realmCollections: Map<Long, List<CollectionRealm>>,
        realm: Realm
    ) {
        // Only ids in screenIds are processed. Map entries for other ids are ignored, and an id
        // with no map entry yields null collections and adds nothing.
        screenIds.forEach { screenId ->
            val collections = realmCollections[screenId]?.filter { collection ->
                logger.log("\uD83D\uDCBE screenId $screenId collection type ${collection.type}  data ${collection.data} offset ${collection.timeOffset}")
                // Records with empty data are dropped. The log line above runs for every record,
                // dropped ones included.
                collection.data.isNotEmpty()
            }

            val screen: ScreenRealm? = realm.where(ScreenRealm::class.java)
                .equalTo("id", screenId)
                .findFirst()

            collections?.forEach {
                logger.log(
                    "\uD83D\uDCBE ScreenDao::addCollectionsToScreen ${screen?.name} collection id: ${it.id} type: ${it.type} data: ${it.data} offset: ${it.timeOffset}"
                )
            }
            // A null filtered list becomes an empty list, so addAll is still safe to call.
            screen?.collections?.addAll(collections ?: emptyList())
        }
    }

    /**
     * Moves only the first entry tagged SCREEN_END to the end. It is appended before the original
     * is removed, which works because the original sits at an earlier index. For example, [start,
     * end, touch] becomes [start, end, touch, end] and then, after removeAt(1), [start, touch,
     * end].
     */
    private fun putEndScreenLast(sessionDataList: MutableList<SessionDataTypeBase>) {
        val index =
            sessionDataList.indexOfFirst { collection -> collection.t == PatchType.SCREEN_END.value }
        if (index != -1) {
            val endScreen = sessionDataList[index]
            sessionDataList.add(endScreen)
            sessionDataList.removeAt(index)
        }
    }

    /**
     * Suspending single-record append. If the screen is missing, it returns from the transaction
     * lambda after logging, so the transaction commits with no change.
     */
    override suspend fun addCollectionToScreen(id: Long, collection: CollectionRealm) {
        return Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAwait { r ->
                val screen = r.where(ScreenRealm::class.java)
                    .equalTo("id", id)
                    .findFirst()

                if (screen == null) {
                    logger.log(
                        "\uD83D\uDEA8 Error ScreenDao::addCollectionToScreen -> Screen with id $id does not exist."
                    )
                    return@executeTransactionAwait
                }

                screen.collections.add(collection)
                logger.log(
                    "\uD83D\uDCBE ScreenDao::addCollectionToScreen ${screen.name} collection: ${collection.data}"
                )
            }
        }
    }

    /**
     * Takes the screen object itself instead of an id. The transaction's Realm argument is not
     * used, and the append goes directly through screen.collections.
     */
    override suspend fun addCollectionsToScreen(
        screen: ScreenRealm,
        collections: RealmList<CollectionRealm>
    ) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAwait {
                collections.forEach {
                    logger.log(
                        "\uD83D\uDCBE ScreenDao::addCollectionsToScreen ${screen.name} collection type: ${it.type} data: ${it.data} offset: ${it.timeOffset}"
                    )
                }
                screen.collections.addAll(collections)
            }
        }
    }

    /**
     * Works like getCollections but keeps only records whose type is in patchTypes, and never adds
     * a synthetic end screen. It emits one string and then waits in awaitClose, so the Realm stays
     * open until the collector cancels.
     */
    override fun filterCollections(screenId: Long, patchTypes: List<String>): Flow<String> =
        callbackFlow {
            Realm.getDefaultInstance().use { realm ->
                val sessionDataList = mutableListOf<SessionDataTypeBase>()

                val realmScreen = realm.where(ScreenRealm::class.java)
                    .equalTo("id", screenId)
                    .findFirst()

                // copyFromRealm gives an unmanaged copy, so the timeOffset change below affects
                // only this copy and is never written to the database or needs a transaction. A
                // missing screen leaves the list empty, and the flow then emits an empty JSON
                // array.
                realmScreen?.let { realm.copyFromRealm(it) }?.let { screen ->
                    screen.collections
                        .filter { it.type in patchTypes }
                        .forEach { collection ->
                            if (collection.type == PatchType.SCREEN_END.value) {
                                // Setting the end screen to 1000 ms makes serializeSessionData
                                // take its one-second branch, so the end screen's offset is 1000
                                // and not relative to the screen start.
                                collection.timeOffset = TimeUnit.SECONDS.toMillis(1L)
                            }
                            sessionDataList.add(
                                serializeSessionData(
                                    collection,
                                    screen.startTime
                                )
                            )
                        }
                }

                // sortBy is stable, so entries with equal offsets keep their stored order.
                if (sessionDataList.size > 1) {
                    sessionDataList.sortBy { it.o }
                }

                logger.log("\uD83D\uDCBE ScreenDao::filterCollections BEFORE sessionDataList $sessionDataList")

                // This runs after sorting, so the end screen is last even though its offset of
                // 1000 may sort before later events.
                putEndScreenLast(sessionDataList)

                logger.log("\uD83D\uDCBE ScreenDao::filterCollections AFTER sessionDataList $sessionDataList")

                // The whole list is encoded as a JSON array of polymorphic entries. The trySend
                // result is read but nothing is done with it.
                trySend(json.encodeToString(ListSerializer(SessionDataTypeBase.serializer()), sessionDataList))
                    .isFailure

                // Suspends until the collector cancels or the channel is closed, which keeps the
                // producer and its Realm alive until then.
                awaitClose { close() }
            }
        }

    /**
     * Emits every stored record of the screen, with no type filter. Unlike filterCollections, it
     * leaves end-screen offsets relative to the screen start.
     */
    override fun getCollections(screenId: Long): Flow<String> = callbackFlow {
        Realm.getDefaultInstance().use { realm ->
            val sessionDataList = mutableListOf<SessionDataTypeBase>()
            val realmScreen = realm.where(ScreenRealm::class.java)
                .equalTo("id", screenId)
                .findFirst()

            realmScreen?.let { realm.copyFromRealm(it) }?.let { screen ->
                screen.collections.forEach { collection ->
                    sessionDataList.add(serializeSessionData(collection, screen.startTime))
                }
                // If no end-screen record is stored but the screen has at least one record, a
                // synthetic end screen is added to the output list only and is never saved to
                // Realm. For example, with a start of 5000 and a last record at 5600, the
                // synthetic end screen gets offset 600.
                val endScreenFound =
                    screen.collections.firstOrNull { collection -> collection.type == PatchType.SCREEN_END.value }
                logger.log("\uD83D\uDCBE ScreenDao::endScreenFound $endScreenFound")
                // "Last" means last in stored order, which is not necessarily the largest offset.
                val lastCollection = screen.collections.lastOrNull()
                if (endScreenFound == null && lastCollection != null) {
                    val collection =
                        CollectionRealm(
                            System.nanoTime(),
                            lastCollection.timeOffset,
                            PatchType.SCREEN_END.value,
                            ""
                        )
                    sessionDataList.add(serializeSessionData(collection, screen.startTime))
                }
            }

            if (sessionDataList.size > 1) {
                sessionDataList.sortBy { it.o }
            }

            logger.log("\uD83D\uDCBE ScreenDao::getCollections BEFORE sessionDataList $sessionDataList")

            putEndScreenLast(sessionDataList)

            logger.log("\uD83D\uDCBE ScreenDao::getCollections AFTER sessionDataList $sessionDataList")

            trySend(json.encodeToString(ListSerializer(SessionDataTypeBase.serializer()), sessionDataList))
                .isFailure
            awaitClose { close() }
        }
    }

    /**
     * Emits the screen's start time once, or null when no screen has this id, and then waits in
     * awaitClose like the other read flows.
     */
    override fun getScreenStartTime(screenId: Long): Flow<Long?> = callbackFlow {
        Realm.getDefaultInstance().use { realm ->
            logger.log("\uD83D\uDCBE ScreenDao::getScreen -> screenId:  $screenId")
            val realmScreen = realm.where(ScreenRealm::class.java)
                .equalTo("id", screenId)
                .findFirst()

            val startTime = realmScreen?.let { realm.copyFromRealm(it) }?.startTime
            trySend(startTime)
            awaitClose { close() }
        }
    }

    /**
     * Both deletes run in one suspending transaction.
     */
    override suspend fun removeScreen(screenId: Long, screenName: String) {
        logger.log("\uD83D\uDCBE ScreenDao::removeScreen -> screenId: $screenId | screenName: $screenName")
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAwait { r ->
                val screen: ScreenRealm? = r.where(ScreenRealm::class.java)
                    .equalTo("id", screenId)
                    .findFirst()

                // The child records are deleted by id alone. The screen row is then deleted only
                // if both its id and its name match, so a name mismatch removes the records but
                // keeps the screen.
                screen?.collections?.deleteAllFromRealm()
                r.where(ScreenRealm::class.java)
                    .equalTo("id", screenId)
                    .equalTo("name", screenName)
                    .findAll().deleteAllFromRealm()
            }
        }
    }

    /**
     * Sets the end and total times and appends the record in one transaction, so all three changes
     * commit together. If the screen is missing, nothing changes apart from the log line.
     */
    override suspend fun updateScreen(
        id: Long,
        endTime: Long,
        totalTime: Long,
        collection: CollectionRealm
    ) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransactionAwait { r ->
                val screen: ScreenRealm? = r.where(ScreenRealm::class.java)
                    .equalTo("id", id)
                    .findFirst()

                if (screen == null) {
                    logger.log(
                        "\uD83D\uDCBE \uD83D\uDEA8 Error ScreenDao::updateScreen -> Screen with id $id does not exist."
                    )
                    return@executeTransactionAwait
                }

                screen.endTime = endTime
                screen.totalTime = totalTime
                screen.collections.add(collection)
            }
        }
    }
}
