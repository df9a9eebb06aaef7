/*
 * Prepares every Robolectric test of the app so that it starts as the app would in a new process
 * on a connected device. Before the framework's own per-test setup, the runner calls static
 * methods of TestServers, HostNetwork, HostProcess and HostStorage through the sandbox's class
 * loader, so they act on the classes the test sees rather than the runner's copies. The servers
 * and the network are ready before App starts, and HostProcess clears the SDK state the previous
 * test left. WorkManager's shared instance is dropped so that this test's App creates its own.
 */
package rs.mts.biz

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zenratro.builder.prod.Decibel
import com.zenratro.common.internal.logic.ScreenInfoDataSource
import com.zenratro.common.internal.logic.SessionDataSource
import com.zenratro.common.internal.models.Session
import com.zenratro.common.internal.logic.providers.ApplicationProvider
import com.zenratro.common.internal.logic.providers.application
import com.zenratro.core.DecibelSdkCore
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import java.lang.reflect.Method
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Robolectric as the app's host: as Android does, it creates the manifest's content providers
 * before App.onCreate, and, as Android's runtime does, it sets a default handler that logs uncaught
 * exceptions (tag AndroidRuntime). The stand-in servers are started first, and WorkManager, which one of the
 * providers starts, is let go before each test, so that test's App starts it again. As on a device
 * on a network, the default (mobile) network is connected and validated before App starts. A device
 * starts each App in a new process; here the classes stay loaded, so the SDK's providers forget the
 * last test's application and the SDK is built again for this one (HostProcess). Storage is laid
 * out as a device's (HostStorage).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The setter is called by reflection on the sandbox's test environment, whose class comes
        // from the sandbox class loader. Passing true makes Robolectric create the manifest's
        // content providers, which set the application the SDK's providers see.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        System.setProperty("robolectric.installDefaultUncaughtExceptionHandler", "true")
        // Each call goes through robolectricClassLoader.loadClass because the runner's own copy of
        // an object is a different class from the one the test code uses. The targets are
        // @JvmStatic so that getMethod finds them and invoke can be called with a null receiver.
        sandbox.robolectricClassLoader.loadClass(TestServers::class.java.name).getMethod("start").invoke(null)
        sandbox.robolectricClassLoader.loadClass(HostNetwork::class.java.name).getMethod("validate").invoke(null)
        sandbox.robolectricClassLoader.loadClass(HostProcess::class.java.name).getMethod("restart").invoke(null)
        // Calling WorkManagerImpl.setDelegate with null drops the instance the previous test's App
        // built. The parameter type is also loaded from the sandbox, so that getMethod matches the
        // sandbox's method signature.
        sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl")
            .getMethod("setDelegate", sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl"))
            .invoke(null, null)
        sandbox.robolectricClassLoader.loadClass(HostStorage::class.java.name).getMethod("layOut").invoke(null)
        // This call comes last, so every host reset above is done before Robolectric builds this
        // test's application.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}

/**
 * The host's storage as a device lays it out: one external storage directory for every App (the
 * FileProvider keeps the roots it first resolved), with the public directories (Download, ...)
 * inside it. Robolectric gives each test its own, and keeps the public directories apart.
 */
object HostStorage {
    /**
     * The directory is created once per class load, under target in the working directory.
     * createDirectories does nothing when the directory already exists, so files written by
     * earlier tests stay.
     */
    private val root = Files.createDirectories(Paths.get("target", "external-storage").toAbsolutePath())

    @JvmStatic
    fun layOut() {
        // The storage directory and the root of the public directories are the same path, so a
        // public directory such as Download resolves inside the one storage directory.
        ShadowEnvironment.setExternalStorageDirectory(root)
        ShadowEnvironment.setExternalStoragePublicDirectory(root)
    }
}

/** The host's network: the connected default mobile network, validated as a device's would be. */
object HostNetwork {
    /**
     * The capabilities are registered for a new ShadowNetwork of type mobile with cellular
     * transport, internet and validated. SdkAtWorkTest later replaces the active network with
     * wifi.
     */
    @JvmStatic
    fun validate() = ShadowConnectivityManager().setNetworkCapabilities(
        ShadowNetwork.newInstance(ConnectivityManager.TYPE_MOBILE),
        NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build()
    )
}

/**
 * What a new process does for the SDK: no application known until the manifest's providers set it,
 * no screens in memory, a new session's settings, and, once the application is set, a new SDK for
 * it (the first test's App builds its own).
 */
object HostProcess {
    @JvmStatic
    fun restart() {
        // The old listeners are cleared first, so those of earlier tests, including the one added
        // below, do not run again when the providers set this test's application.
        ApplicationProvider.getApplicationListeners().clear()
        application = null
        // The keys are copied with toList before clearing, so clear never changes the map that is
        // being iterated.
        ScreenInfoDataSource.get().keys.toList().forEach(ScreenInfoDataSource::clear)
        // A default Session's fields are written back as the current session, so settings that a
        // previous test changed do not carry over.
        with(Session()) { SessionDataSource.put(accountId, propertyId, localSessionId, platform, connectivityType, ipHandling) }
        // The listener runs once the application is set. On the first test the SDK core is not yet
        // initialized, so nothing is built here and App builds the SDK. On later tests a new SDK
        // replaces the previous test's instance.
        ApplicationProvider.listen { if (DecibelSdkCore.isInitialized()) Decibel.sdk = Decibel.sdkFactory.create() }
    }
}
