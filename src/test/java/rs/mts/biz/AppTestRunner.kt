package rs.mts.biz

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric as the app's host: as Android does, it creates the manifest's content providers
 * before App.onCreate. The stand-in servers are started first, and WorkManager, which one of the
 * providers starts, is let go before each test, so that test's App starts it again.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        sandbox.robolectricClassLoader.loadClass(TestServers::class.java.name).getMethod("start").invoke(null)
        sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl")
            .getMethod("setDelegate", sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl"))
            .invoke(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
