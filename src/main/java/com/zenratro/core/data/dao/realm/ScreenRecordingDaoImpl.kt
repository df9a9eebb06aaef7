/*
 * Stores and reads screen recordings in the default Realm: each screen row is keyed by screenId
 * and holds a list of screenshot rows with file paths and focus times. Writes run inside
 * executeTransactionAwait on a Realm that `use` closes when its block ends. Reads copy their
 * results out of Realm, so the data stays usable after that Realm closes. Each read flow sends one
 * snapshot and registers no change listener, so collectors never see later writes.
 */
package com.zenratro.core.data.dao.realm

import com.zenratro.common.internal.logic.Logger
import com.zenratro.common.internal.models.ScreenInfo
import com.zenratro.core.data.models.ScreenRecording
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import com.zenratro.core.data.models.realm.ScreenshotRealm
import io.realm.Realm
import io.realm.RealmList
import realm.executeTransactionAwait
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.concurrent.TimeUnit

internal class ScreenRecordingDaoImpl(
	private val logger: Logger
) : ScreenRecordingDao {

	override suspend fun addScreenshotsToScreen(
		screens: List<ScreenInfo>,
		recordings: List<ScreenRecording>
	) {
		// Screens and recordings are paired by position with zip, so extra items in the longer
		// list are dropped; for example, 3 screens and 2 recordings store only the first two
		// screens.
		return Realm.getDefaultInstance().use { realm ->
			realm.executeTransactionAwait { realmTx: Realm ->
				val screenToRecording: List<Pair<ScreenInfo, ScreenRecording>> = screens.zip(recordings)

				screenToRecording.forEach { (screenInfo, screenRecording) ->

					val screenRealm = ScreenRecordingRealm(
						screenId = screenInfo.id,
						screenName = screenInfo.name,
						type = screenInfo.type.value,
						hasParentFragment = screenInfo.hasParentFragment,
						parent = screenInfo.parent,
						rootFilePath = screenRecording.rootFile.absolutePath
					)

					// Each screenshot becomes an unmanaged ScreenshotRealm, which is then added to
					// the stored screen's list below.
					val newScreenshotRealms = screenRecording.screenshots.map {
						val newScreenshotRealm = ScreenshotRealm(
							it.file.absolutePath,
							it.focusTimeInNanos
						)
						logger.log("\uD83D\uDCBE REALM STACK saveScreenshots newScreenshotRealm: $newScreenshotRealm")
						newScreenshotRealm
					}.toTypedArray()

					val newScreenshot = RealmList(*newScreenshotRealms)

					// createObject with a primary key fails if that screenId is already stored, so
					// a stored screen is looked up first and takes the new screenshots.
					val existingScreen =
						realmTx.where(ScreenRecordingRealm::class.java).equalTo("screenId", screenRealm.screenId).findFirst() ?:
						realmTx.createObject(ScreenRecordingRealm::class.java, screenRealm.screenId).apply {
							screenName = screenRealm.screenName
							type = screenRealm.type
							hasParentFragment = screenRealm.hasParentFragment
							parent = screenRealm.parent
							rootFilePath = screenRealm.rootFilePath
						}

					newScreenshot.forEach { screenshot ->
						logger.log("\uD83D\uDCBE ScreenRecordingDao::addScreenshotsToScreen filepath: ${screenshot?.filePath} | focusTime: ${screenshot?.focusTime}")
					}

					// Screenshots are appended, so a screen stored earlier keeps its earlier
					// screenshots and its first name, type, parent and root path.
					existingScreen.screenshots.addAll(newScreenshot)
				}
			}
		}
	}

	override fun getAllScreenRecording(): Flow<RealmList<ScreenRecordingRealm>> {
		return callbackFlow {
			Realm.getDefaultInstance().use {
				val result =
					it.copyFromRealm(
						it
							.where(ScreenRecordingRealm::class.java)
							.findAll()
					).toTypedArray()

				val realmResults = RealmList(
					*result
				)

				// The single copied list is the only value sent. awaitClose then suspends inside
				// `use`, which keeps this Realm open until the collector stops.
				channel.trySend(realmResults)

				awaitClose { close() }
			}
		}
	}

	override fun getScreenRecording(screenId: Long): Flow<ScreenRecordingRealm?> {
		return callbackFlow {
			Realm.getDefaultInstance().use {
				val result =
					it
						.where(ScreenRecordingRealm::class.java)
						.equalTo("screenId", screenId)
						.findFirst()

				// When no row matches, the flow emits null.
				val dataFromRealm = result?.let { found -> it.copyFromRealm(found) }

				channel.trySend(dataFromRealm)

				awaitClose { close() }
			}
		}
	}

	override suspend fun removeScreenRecording(
		screenId: Long,
		screenName: String
	) {
		logger.log("\uD83D\uDCBE ScreenRecordingDao::removeScreen -> screenId: $screenId | screenName: $screenName")
		Realm.getDefaultInstance().use {
			// A screen's screenshots are deleted first, because deleting the screen row alone
			// would leave its screenshot rows in Realm.
			it.executeTransactionAwait { realmTx: Realm ->
				realmTx
					.where(ScreenRecordingRealm::class.java)
					.equalTo("screenId", screenId)
					.findFirst()
					?.screenshots
					?.deleteAllFromRealm()

				realmTx
					.where(ScreenRecordingRealm::class.java)
					.equalTo("screenId", screenId)
					.findAll()
					.deleteAllFromRealm()
			}
		}
	}

	/**
	 * Ids with no stored screen are passed over by the safe calls.
	 */
	override suspend fun removeAllScreenshotsExceptFirst(screenIds: List<Long>) {
		logger.log("\uD83D\uDCBE ScreenRecordingDao::removeAllScreenshotsExceptFirst -> screenId: $screenIds")

		Realm.getDefaultInstance().use {

			it.executeTransactionAwait { realmTx: Realm ->
				screenIds.forEach { screenId ->
					val query = realmTx
						.where(ScreenRecordingRealm::class.java)
						.equalTo("screenId", screenId)
						.findFirst()

					// The kept first screenshot gets a fixed focus time of one second
					query?.screenshots?.subList(0, 1)?.get(0)
						?.focusTime = TimeUnit.SECONDS.toNanos(1)
					// The tail is copied into a plain list before removeAll, so the list is not
					// read through a view of itself while it changes. For example, 4 screenshots
					// leave only the one at index 0.
					query?.screenshots
						?.removeAll(
							query.screenshots.subList(1, query.screenshots.size).toList()
						)
				}
			}
		}
	}
}
