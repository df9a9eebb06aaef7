package rs.mts.biz

import com.zenratro.builder.prod.DecibelSdkFactory
import standin.CollectionServer

/**
 * The stand-in servers of a test run, started before the first App and pointed at by the settings.
 */
object TestServers {
    val collection: CollectionServer by lazy {
        CollectionServer().also {
            System.setProperty(DecibelSdkFactory.COLLECTION_API_BASE_URL, it.url)
            System.setProperty(DecibelSdkFactory.VIDEO_API_BASE_URL, it.url)
        }
    }

    @JvmStatic
    fun start() {
        collection.property(0, 0).replaySessionFlags = 4
    }
}
