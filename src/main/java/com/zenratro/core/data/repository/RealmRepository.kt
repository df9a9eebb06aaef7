/*
 * Stores analytics data in an encrypted Realm database behind DbRepository: screens with their
 * timed collection rows, screen recordings, sessions, customers and consents. Builder hands a
 * context, a coroutine context, a session source and a logger to the private constructor, and init
 * then sets the default Realm configuration. Most methods switch to realmContext, create a new DAO
 * with the shared logger, and catch any exception, logging it and returning an empty string, an
 * empty list, null or 0L instead. Incoming CollectionType events become CollectionRealm rows
 * through getCollection and are attached to screens by screen id.
 */
package com.zenratro.core.data.repository

import android.content.Context
import com.zenratro.common.enums.CustomerConsentType
import com.zenratro.common.enums.PatchType
import com.zenratro.common.internal.logic.Logger
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.logic.providers.SharedPrefsKeyProvider
import com.zenratro.common.internal.models.Customer
import com.zenratro.common.internal.models.CustomerConsent
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.data.dao.realm.CustomerDaoImpl
import com.zenratro.core.data.dao.realm.ScreenDao
import com.zenratro.core.data.dao.realm.ScreenDaoImpl
import com.zenratro.core.data.dao.realm.ScreenRecordingDao
import com.zenratro.core.data.dao.realm.ScreenRecordingDaoImpl
import com.zenratro.core.data.dao.realm.SessionDao
import com.zenratro.core.data.dao.realm.SessionDaoImpl
import com.zenratro.core.data.models.Attention
import com.zenratro.core.data.models.CollectionType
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
import com.zenratro.core.data.models.ScreenRecording
import com.zenratro.core.data.models.StartScreen
import com.zenratro.core.data.models.TouchEvent
import com.zenratro.core.data.models.realm.CollectionRealm
import com.zenratro.core.data.models.realm.CustomerConsentRealm
import com.zenratro.core.data.models.realm.CustomerRealm
import com.zenratro.core.data.models.realm.ScreenRealm
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import com.zenratro.core.data.models.realm.SessionRealm
import com.zenratro.core.data.modules.DecibelRealmModule
import com.zenratro.core.features.FeatureAppMisc
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Only Builder can construct this class. sessionDataSource and logger are internal, so other code
 * in the module can read them.
 */
internal class RealmRepository private constructor(
    appContext: Context,
    private val realmContext: CoroutineContext,
    internal val sessionDataSource: SessionDataSource,
    internal val logger: Logger
) : DbRepository {

    init {
        // The encryption key is fetched through SharedPrefsKeyProvider, which is backed by this
        // app-private preferences file.
        val sharedPreferences = appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val keyProvider = SharedPrefsKeyProvider(sharedPreferences)

        // Realm.init must run before a RealmConfiguration.Builder is created, which is why it
        // comes ahead of the config below.
        Realm.init(appContext)

        // With schema version 0 and deleteRealmIfMigrationNeeded, a schema change wipes the stored
        // data instead of migrating it. compactOnLaunch lets Realm shrink the file when it opens.
        val config = RealmConfiguration
            .Builder()
            .name("decibel.realm")
            .modules(
                DecibelRealmModule()
            )
            .schemaVersion(0)
            .deleteRealmIfMigrationNeeded()
            .encryptionKey(keyProvider.getRealmKey())
            .compactOnLaunch()
            .build()

        // The default configuration is process-wide, so later Realm.getDefaultInstance calls open
        // this encrypted file.
        Realm.setDefaultConfiguration(config)
    }
  
  
  
  /**
   * Returns early only when getAllScreenRecording gives null, which happens when the DAO flow
   * emits nothing. A read error gives an empty list instead, which runs through and ends in a
   * removeAllScreenshotsExceptFirst call with no ids.
   */
  override suspend fun checkScreenChildrenToUpdate(screenIds: List<Long>) {
    val screenRecordings = getAllScreenRecording() ?: return
  
    //filter based on screenIds first
    val filteredScreenRecordings = screenRecordings.filter { screenId ->
      return@filter screenIds.contains(screenId.screenId)
    }
    
    // Maps each requested screen id to its own recording followed by all of its descendants in
    // pre-order, then drops screens without descendants. Example: r1, r2 with parent "1" and r3
    // with parent "2", asked for [1], give 1 -> [r1, r2, r3]. When two recordings share a
    // screenId, associate keeps the last one.
    val screenWithChildren = filteredScreenRecordings.associate { screenRecordingData ->
      val screenId = screenRecordingData.screenId
  
      return@associate screenId to
          (mutableListOf(screenRecordingData) + descendants(screenId, screenRecordings))
    }.filter { screenChildrenPair ->
      return@filter screenChildrenPair.value.size > 1
    }
    
    logger.log("\ud83d\udcbe checkScreenChildrenToUpdate: screenWithChildren size ${screenWithChildren.values.size}")
    // First pass: trims the screenshots of every root screen that has at least one descendant.
    removeAllScreenshotsExceptFirst(screenWithChildren.keys.toList())
  
    // Keeps the middle of each chain. drop(1) removes the root, and dropLast(1) leaves the deepest
    // listed descendant alone. Example: [r1, r2, r3, r4] leaves [r2, r3], and a chain of two
    // leaves nothing.
    val screenIds = screenWithChildren.values.flatMap { screenRecordingData ->
      // drop screen which is already added at removeAllScreenshotsExceptFirst
      screenRecordingData.toMutableList().drop(1).dropLast(1)
        .filter { recordingRealm ->
          // don't add screenId for recording with fragmentEntry
          return@filter recordingRealm.hasParentFragment.not()
        }
    }
  
    logger.log("\ud83d\udcbe checkScreenChildrenToUpdate screenIds: ${screenIds.map { it.screenId }}")
  
    // Skips the second DAO call when every chain had two or fewer entries, or when only
    // fragment-linked recordings were in the middle.
    if (screenIds.isNotEmpty()) {
      removeAllScreenshotsExceptFirst(screenIds.map { it.screenId })
    }
  }
  
  // Lazily walks the recordings that descend from the given screen
  internal fun descendants(screenId: Long, screenRecordings: List<ScreenRecordingRealm>): Sequence<ScreenRecordingRealm> =
    sequence {
      // A child is matched when its parent string equals the decimal form of screenId. Each child
      // is yielded before its own subtree, and the full list is scanned again at every visited
      // node.
      screenRecordings.filter { it.parent == screenId.toString() }.forEach { child ->
        yield(child)
        // Nothing here runs until the caller consumes the sequence. In checkScreenChildrenToUpdate
        // that happens when the list + sequence expression builds its result list.
        yieldAll(descendants(child.screenId, screenRecordings))
      }
    }
  
  /**
   * Converts every type with getCollection, keeps only rows with non-empty data and sends them to
   * the screen in one RealmList. An empty types list still reaches the DAO with an empty list.
   */
  override suspend fun saveCollections(screenId: Long, types: List<CollectionType>) {
    logger.log("\ud83d\udcbe REALM STACK saveCollections screenId $screenId")
    
    withContext(realmContext) {
      try {
        // A new DAO is created on every call, so no state is cached between calls.
        val screenDao: ScreenDao = ScreenDaoImpl(logger)
        
        val collectionRealms = mutableListOf<CollectionRealm>().apply {
          types.forEach {
            val collectionRealm = getCollection(it, screenId)
            logger.log("\ud83d\udcbe screenId $screenId collection type ${collectionRealm.type}  data ${collectionRealm.data} offset ${collectionRealm.timeOffset}")
            if(collectionRealm.data.isNotEmpty()) add(collectionRealm)
          }
        }.toList().toTypedArray()
  
        collectionRealms.forEach {
          logger.log("\ud83d\udcbe screenId $screenId collectionRealm id ${it.id} type ${it.type} data ${it.data} offset ${it.timeOffset}")
        }
    
        // The spread operator copies the array into a new RealmList for the DAO.
        screenDao.addCollectionsToScreen(screenId, RealmList(*collectionRealms))
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM STACK saveCollection", e)
      }
    }
  }
  
  /**
   * The argument order matches the CollectionRealm constructor: time offset, server offset, type,
   * then data.
   */
  private fun createCollection(timeOffset: Long, serverOffset: Long, type: String, data: String): CollectionRealm {
    return CollectionRealm(timeOffset, serverOffset, type, data)
  }
  
  /**
   * Picks the patch type from the runtime class of the event and serializes the whole event to
   * JSON as the row data. Every branch except TouchEvent uses System.nanoTime() as timeOffset,
   * which is monotonic and not tied to the wall clock, and the current epoch milliseconds as
   * serverOffset. Any unmatched CollectionType gets a default CollectionRealm.
   */
  private fun getCollection(type: CollectionType, screenId: Long): CollectionRealm {
    
    return when (type) {
      is TouchEvent -> {
        logger.log("\ud83d\udcbe REALM REPOSITORY getCollection() TouchEvent action ${type.action}")
        
        // A TouchEvent without an action gets a default CollectionRealm. With an action, that
        // action string becomes the row type and timeOffset is eventTimeInMillis + offset +
        // screenId. Example: 1000, 20 and screen id 5 give 1025, while serverOffset keeps the raw
        // 20.
        type.action?.let {
          createCollection(
            timeOffset = type.eventTimeInMillis + type.offset + screenId,
            serverOffset = type.offset,
            type = it,
            data = Json.encodeToString(type)
          )
        } ?: CollectionRealm()
      }
      
      is Goal -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.GOAL.value,
        data = Json.encodeToString(type)
      )
      
      is Crash -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.CRASH.value,
        data = Json.encodeToString(type)
      )
      
      is CustomDimension -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.DIMENSION.value,
        data = Json.encodeToString(type)
      )
      
      is Performance -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.PERFORMANCE.value,
        data = Json.encodeToString(type)
      )

      is FormMeta -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.FORM_META.value,
        data = Json.encodeToString(type)
      )

      is FormView -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.FORM_VIEW.value,
        data = Json.encodeToString(type)
      )

      is FieldView -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.FIELD_VIEW.value,
        data = Json.encodeToString(type)
      )

      is FormViewError -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.FORM_VIEW_ERROR.value,
        data = Json.encodeToString(type)
      )

      is FieldViewError -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.FIELD_VIEW_ERROR.value,
        data = Json.encodeToString(type)
      )

      is HttpError -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.HTTP_ERROR.value,
        data = Json.encodeToString(type)
      )

      is InternalHttpError -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.INTERNAL_HTTP_ERROR.value,
        data = Json.encodeToString(type)
      )

      is SamplingStatus -> createCollection(
        timeOffset = System.nanoTime(),
        serverOffset = Date().time,
        type = PatchType.SAMPLING_STATUS.value,
        data = Json.encodeToString(type)
      )
      
      else -> CollectionRealm()
    }
  }
  
  /**
   * Restricts the screen's collections to these six patch types and returns the first value the
   * DAO flow emits. first() throws on an empty flow, and the catch turns that, like any other
   * error, into an empty string.
   */
  override suspend fun filterCollections(screenId: Long): String {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::filterCollections method called")
      try {
        val screenDao = ScreenDaoImpl(logger)
        
        val events = listOf(
          PatchType.APP_MISC.value,
          PatchType.DIMENSION.value,
          PatchType.GOAL.value,
          PatchType.SAMPLING_STATUS.value,
          PatchType.SCREEN_START.value,
          PatchType.SCREEN_END.value
        )
        
        screenDao.filterCollections(screenId, events).first()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY filterCollections error", e)
        ""
      }
    }
  }
  
  /**
   * An empty DAO flow makes first() throw, so the caller gets an empty list, just as for a real
   * error.
   */
  override suspend fun filterSessions(localSessionId: String): List<SessionRealm> {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::filterSessions method called")
      try {
        val sessionDao = SessionDaoImpl(logger)
        sessionDao.filterSessionsById(localSessionId).first()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY filterSessions error", e)
        emptyList()
      }
    }
  }
  
  /**
   * Two outcomes must stay distinct: null comes from an empty flow and is what
   * checkScreenChildrenToUpdate returns early on, while an exception yields an empty list.
   */
  override suspend fun getAllScreenRecording(): List<ScreenRecordingRealm>? {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::getAllScreenRecording method called")
      try {
        val screenRecordingDao = ScreenRecordingDaoImpl(logger)
        screenRecordingDao.getAllScreenRecording().firstOrNull()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY getAllScreenRecording error", e)
        emptyList()
      }
    }
  }
  
  /**
   * Returns the first serialized collection value for the screen, or an empty string when the flow
   * is empty or the read fails.
   */
  override suspend fun getCollections(screenId: Long): String {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::getCollections method called")
      try {
        val screenDao = ScreenDaoImpl(logger)
        screenDao.getCollections(screenId).first()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY getCollections error", e)
        ""
      }
    }
  }
  
  /**
   * Reads consents for the current session's accountId and parses each stored feature name back
   * with valueOf. This reverses saveCustomerConsent, which stores type.name. A null feature or a
   * name missing from the enum throws, and the catch then drops every consent, not just the bad
   * row.
   */
  override suspend fun getCustomerConsent(): List<CustomerConsent> {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::getCustomerConsent method called")
      try {
        val customerDao = CustomerDaoImpl(logger)
        val consentForCustomer =
          customerDao.getConsentForCustomer(sessionDataSource.get().accountId).firstOrNull()
        logger.log("\ud83d\udcbe RealmRepository::getCustomerConsent customerConsentsData $consentForCustomer")
        
        consentForCustomer?.map {
          CustomerConsent(
            type = CustomerConsentType.valueOf(it.feature!!),
            enabled = it.enabled
          )
        } ?: emptyList()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY getCustomerConsent error", e)
        emptyList()
      }
    }
  }
  
  /**
   * Returns an empty lead id when the DAO throws.
   */
  override suspend fun getLeadId(): String {
    return withContext(realmContext) {
      try {
        val sessionDao = SessionDaoImpl(logger)
        sessionDao.getLeadId()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY getLeadId error", e)
        ""
      }
    }
  }
  
  /**
   * Gives null both for an empty flow and for a failed read, so callers can't tell the two apart.
   */
  override suspend fun getScreenRecording(screenId: Long): ScreenRecordingRealm? {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::getScreenRecording method called")
      try {
        val screenRecordingDao = ScreenRecordingDaoImpl(logger)
        screenRecordingDao.getScreenRecording(screenId).firstOrNull()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY getCollections error", e)
        null
      }
    }
  }
  
  /**
   * Null means the flow emitted nothing or emitted null. A thrown error returns 0L instead, so a
   * failure looks like a start time of zero.
   */
  override suspend fun getScreenStartTime(screenId: Long): Long? {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::getScreenStartTime method called")
      try {
        val screenDao = ScreenDaoImpl(logger)
        screenDao.getScreenStartTime(screenId).firstOrNull()
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY GetScreenStartTime error", e)
        0L
      }
    }
  }
  
  /**
   * The session is read directly from the DAO, not through a flow; a failure gives null.
   */
  override suspend fun getSession(screenId: Long): SessionRealm? {
    return withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::getSession method called for screenId $screenId")
      try {
        val sessionDao = SessionDaoImpl(logger)
        sessionDao.getSession(screenId)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY getSession error", e)
        null
      }
    }
  }
  
  /**
   * Also used twice by checkScreenChildrenToUpdate. Errors are only logged, so a failed trim
   * leaves the screenshots in place.
   */
  override suspend fun removeAllScreenshotsExceptFirst(screenIds: List<Long>) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::removeAllScreenshotsExceptFirst method called")
      try {
        val screenRecordingDao: ScreenRecordingDao = ScreenRecordingDaoImpl(logger)
        screenRecordingDao.removeAllScreenshotsExceptFirst(screenIds)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY removeAllScreenshotsExceptFirst error", e)
      }
    }
  }
  
  /**
   * Both screenId and screenName are passed to the DAO, which decides how they select the screen.
   */
  override suspend fun removeScreen(screenId: Long, screenName: String) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::removeScreen method called")
      try {
        val screenDao: ScreenDao = ScreenDaoImpl(logger)
        screenDao.removeScreen(screenId, screenName)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY RemoveScreen error", e)
      }
    }
  }
  
  override suspend fun removeScreenRecording(screenId: Long, screenName: String) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::removeScreenRecording method called")
      try {
        val screenRecordingDao: ScreenRecordingDao = ScreenRecordingDaoImpl(logger)
        screenRecordingDao.removeScreenRecording(screenId, screenName)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY removeScreenRecording error", e)
      }
    }
  }
  
  /**
   * Deletes by localSessionId; a failure is only logged.
   */
  override suspend fun removeSession(localSessionId: String) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::removeSession method called")
      try {
        val sessionDao: SessionDao = SessionDaoImpl(logger)
        sessionDao.removeSession(localSessionId)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY removeSession error", e)
      }
    }
  }
  
  override suspend fun saveAppMiscToScreen(
    screenId: Long,
    screenName: String,
    screenIndex: Int,
    screenOrientation: String,
    startTime: Long,
    sdkVersion: String
  ) {
    // The screen is attached to the session taken from sessionDataSource.
    val session = sessionDataSource.get()

    // The session is read before the switch to realmContext, so the screen is linked to the
    // session current at call time.
    logger.log("\ud83d\udcbe RealmStack::saveAppMiscToScreen -> local session id: ${session.localSessionId} | Screen name: $screenName | Screen index: $screenIndex")

    withContext(realmContext) {
      try {
        val screenDao = ScreenDaoImpl(logger)
        
        // The SCREEN_START row holds StartScreen JSON with the name, the index and the wall-clock
        // time truncated to whole seconds. Example: 12345678 ms becomes 12345.
        val startScreenRealm =
          CollectionRealm(System.nanoTime(), Date().time, PatchType.SCREEN_START.value, Json.encodeToString(StartScreen(screenName, screenIndex, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))))
        logger.log("\ud83d\udcbe RealmRepository::saveAppMiscToScreen -> | screen: $screenName")
        
        // sV receives the SDK version and o the orientation; the JSON of this object becomes the
        // APP_MISC row.
        val appMisc = FeatureAppMisc(
          sV = sdkVersion,
          o = screenOrientation
        )
        logger.log("\ud83d\udcbe RealmStack::saveAppMiscToScreen ->  appMisc: $appMisc")
        
        val appMiscRealm = CollectionRealm(
          System.nanoTime(),
          Date().time,
          PatchType.APP_MISC.value,
          Json.encodeToString(appMisc)
        )
        
        // This is the only method here that builds a ScreenRealm, and other methods refer to
        // screens by id alone. It passes the new object with SCREEN_START first and APP_MISC
        // second.
        val screenRealm = ScreenRealm(screenId, startTime, screenName)
        logger.log("\ud83d\udcbe RealmStack::saveAppMiscToScreen -> NEW SCREEN | screen: $screenName | screenId: $screenId")
        screenDao.addCollectionsToScreen(screenRealm, RealmList(startScreenRealm, appMiscRealm))
        
        // Linking to the session runs after the screen is stored and inside the same try, so a
        // failure here is only logged.
        val sessionDao = SessionDaoImpl(logger)
        sessionDao.addScreenToSession(session.localSessionId, screenRealm)
        
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY SaveAppMisc error", e)
      }
    }
  }
  
  /**
   * Single-item form of saveCollections: the row is added only when its data is non-empty.
   */
  override suspend fun saveCollection(screenId: Long, type: CollectionType) {
    logger.log("\ud83d\udcbe REALM STACK saveCollection screenId")
    
    withContext(realmContext) {
      try {
        val screenDao: ScreenDao = ScreenDaoImpl(logger)
        
        val collectionRealm = getCollection(type, screenId)
        logger.log("\ud83d\udcbe collection ${collectionRealm.data}")
        if (collectionRealm.data.isNotEmpty()) screenDao.addCollectionToScreen(screenId, collectionRealm)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM STACK saveCollection", e)
      }
    }
  }
  
  /**
   * Each map key is the screen id used to convert that key's events, so a TouchEvent's timeOffset
   * includes the key. screenIds is passed to the DAO separately and isn't checked against the keys
   * here.
   */
  override suspend fun saveCollections(screenIds: List<Long>, collections: Map<Long, List<CollectionType>>) {
    logger.log("\ud83d\udcbe REALM STACK saveCollections screenIds $screenIds")

    withContext(realmContext) {
      try {
        val screenDao: ScreenDao = ScreenDaoImpl(logger)
        
        val collectionRealms = collections.mapValues { type ->
          type.value.map {
            getCollection(it, type.key)
          }
            // As in saveCollection, a collection with empty data is never added.
            .filter { it.data.isNotEmpty() }
        }
  
        screenDao.addCollectionsToScreens(screenIds, collectionRealms)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM STACK saveCollection", e)
      }
    }
  }
  
  /**
   * Inserts only when no customer matches this accountId and propertyId, so repeated calls don't
   * add duplicates. The id 0 is handed to the DAO as is.
   */
  override suspend fun saveCustomer(customer: Customer) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::saveCustomer method called with customer $customer")
      try {
        val customerDao = CustomerDaoImpl(logger)
        val customerData = customerDao.findCustomer(customer.accountId, customer.propertyId).firstOrNull()
        if (customerData == null) {
          val customerRealm = CustomerRealm(
            id = 0,
            accountId = customer.accountId,
            propertyId = customer.propertyId
          )
          customerDao.saveCustomer(customerRealm)
        }
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY SaveCustomer error", e)
      }
    }
  }
  
  override suspend fun saveCustomerConsent(customerConsents: List<CustomerConsent>) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::saveCustomerConsent method called")
      try {
        // Each row id is the enum ordinal and the feature is the enum name. Two consents of the
        // same type therefore share an id, and reordering CustomerConsentType changes the ids of
        // newly saved rows while reads still go by name.
        val customerConsentRealmList = RealmList<CustomerConsentRealm>()
        customerConsentRealmList.addAll(
          customerConsents.map {
            CustomerConsentRealm(
              id = it.type.ordinal,
              feature = it.type.name,
              enabled = it.enabled
            )
          }
        )
        val customerDao = CustomerDaoImpl(logger)
        customerDao.addConsentForCustomer(
          sessionDataSource.get().accountId,
          customerConsentRealmList
        )
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY saveCustomerConsent error", e)
      }
    }
  }
  
  /**
   * Duration is the current epoch milliseconds minus the stored start time. Example: start 10000
   * and end 12500 give 2500. End time, duration and the SCREEN_END row are written together in one
   * updateScreen call.
   */
  override suspend fun saveEndScreen(screenId: Long, screenName: String) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::saveEndScreen method called")
      try {
        val screenDao: ScreenDao = ScreenDaoImpl(logger)
        
        logger.log("\ud83d\udcbe saveEndScreen screenId: $screenId")
        // If the flow emits null, nothing is written below. An empty flow makes first() throw, and
        // the error is only logged.
        val screenStartTime =  screenDao.getScreenStartTime(screenId).first()
  
        logger.log("\ud83d\udcbe saveEndScreen screenId: $screenId | screenName: $screenName")
        logger.log("\ud83d\udcbe saveEndScreen screen startTime: ${screenDao.getScreenStartTime(screenId)}")
        
        // The SCREEN_END row has empty data. It goes straight to updateScreen, so the empty-data
        // check used for other collections doesn't apply to it.
        val screenEndCollection =
          CollectionRealm(System.nanoTime(), Date().time, PatchType.SCREEN_END.value, "")
        screenStartTime?.let {
          val endTime = Date().time
          screenDao.updateScreen(screenId, endTime, endTime - it, screenEndCollection)
        }
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY SaveEndScreen error", e)
      }
    }
  }
  
  /**
   * Passes both lists to the DAO unchanged, which handles how screen info is matched to
   * recordings.
   */
  override suspend fun saveScreenshots(screenInfo: List<ScreenInfo>, screenRecordings: List<ScreenRecording>){
    logger.log("\ud83d\udcbe REALM STACK saveScreenshots")
  
    withContext(realmContext) {
      try {
        val screenRecordingDao: ScreenRecordingDao = ScreenRecordingDaoImpl(logger)
        screenRecordingDao.addScreenshotsToScreen(screenInfo, screenRecordings)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM STACK saveScreenshots", e)
      }
    }
  }
  
  override suspend fun saveScrollAttention(
    screenId: Long,
    scrollAttentionCollections: List<Attention>
  ) {
    logger.log("\ud83d\udcbe REALM STACK saveScrollAttention screenId $screenId $scrollAttentionCollections")
  
    withContext(realmContext) {
      try {
        val screenDao: ScreenDao = ScreenDaoImpl(logger)
  
        // timeOffset is the sum of all fT values converted from milliseconds to nanoseconds.
        // Example: 200 and 300 give 500 ms, stored as 500000000. The whole list goes into one
        // SCROLL_ATTENTION row as a JSON array. An empty list still saves a row with offset 0 and
        // data [].
        val scrollAttentionCollection = createCollection(
          timeOffset = TimeUnit.MILLISECONDS.toNanos(scrollAttentionCollections.map { it.fT }.sum()),
          serverOffset = Date().time,
          type = PatchType.SCROLL_ATTENTION.value,
          data = Json.encodeToString(scrollAttentionCollections)
        )
        logger.log("\ud83d\udcbe scrollAttentionCollection ${scrollAttentionCollection.data}")
        screenDao.addCollectionToScreen(screenId, scrollAttentionCollection)
      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM STACK saveScrollAttention", e)
      }
    }
  }
  
  override suspend fun saveSession(customer: Customer, leadId: String) {
    withContext(realmContext) {
      logger.log("\ud83d\udcbe RealmRepository::saveSession method called")
      try {
        logger.log("\ud83d\udcbe RealmRepository::saveSession localSessionId: ${customer.sessionId} size: ${customer.sessionId.length}")
        // The row id is customer.sessionId, and leadId is the given lead id. The session
        // is linked under customer.accountId.
        val session = SessionRealm(id = customer.sessionId, leadId = leadId).apply {
          // startDate is set to the current time before the session is handed to the DAO.
          startDate = Date()
        }

        val customerDao = CustomerDaoImpl(logger)
        // Only accountId is passed here, so propertyId plays no part in which customer receives
        // the session.
        customerDao.addSessionToCustomer(
          accountId = customer.accountId,
          session = session
        )

      } catch (e: Exception) {
        logger.log("\ud83d\udcbe REALM REPOSITORY SaveSession error", e)
      }
    }
  }
  
  /**
   * realmContext defaults to Dispatchers.Default. sessionDataSource and logger are lateinit, so
   * build throws UninitializedPropertyAccessException if either setter was skipped. A missing
   * appContext fails earlier, with IllegalArgumentException from require.
   */
  class Builder {
    private var appContext: Context? = null
    private var realmContext: CoroutineContext = Dispatchers.Default
    private lateinit var sessionDataSource: SessionDataSource
    private lateinit var logger: Logger
    
    fun appContext(appContext: Context) = apply {
      this.appContext = appContext
    }
    
    fun build(): RealmRepository {
      require(appContext != null) { "`appContext` is required" }
      return RealmRepository(
        appContext = appContext!!,
        realmContext = realmContext,
        sessionDataSource = this.sessionDataSource,
        logger = logger
      )
    }
    
    fun logger(logger: Logger) = apply {
      this.logger = logger
    }
    
    fun realmContext(realmContext: CoroutineContext) = apply {
      this.realmContext = realmContext
    }
  
    fun sessionDataSource(sessionDataSource: SessionDataSource) = apply {
      this.sessionDataSource = sessionDataSource
    }
  }
  
  companion object {
    /**
     * The only way to get a Builder, since the repository's constructor is private.
     */
    fun builder(): Builder {
      return Builder()
    }
  }
}
