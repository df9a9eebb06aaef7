/*
 * Each server starts on first access and writes its URLs into the system properties that the SDK
 * factory and ApiClient read, so it must start before the app reads those properties; start()
 * forces both. The lazy delegates also make every test use the same two servers.
 */
package rs.mts.biz

import api.ApiClient
import com.zenratro.builder.prod.DecibelSdkFactory
import standin.CollectionServer
import standin.SelfCareServer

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

    val selfCare: SelfCareServer by lazy {
        SelfCareServer().also {
            System.setProperty(ApiClient.BASE_URL_SETTING, it.url)
            System.setProperty(ApiClient.STATIC_CONTENT_URL_SETTING, it.staticContentUrl)
        }
    }

    @JvmStatic
    fun start() {
        collection.property(0, 0).replaySessionFlags = 4
        // Reading the property is enough to start the server and set its URLs.
        selfCare
    }
}
