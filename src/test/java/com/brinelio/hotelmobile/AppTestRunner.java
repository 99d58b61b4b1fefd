package com.brinelio.hotelmobile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.TriproamingServer;

/**
 * Robolectric's runner that first starts the stand-in servers (both parts' backends, one address) on a free loopback port and points the app's
 * setting (hotelmobile.server) at it, before Robolectric creates the app, whose start already calls the server.
 * Umeng's analytics classes (its jar's com.umeng and org.repackage) are instrumented: their jar carries no JVM-valid
 * stack maps, and Robolectric's instrumentation writes them, so that the JVM verifies them as it does every other class.
 * The server's classes are shared by every test (not loaded again in each test's sandbox), so that a test can reset
 * the server's data.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static String sServerUrl;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (sServerUrl == null) {
                try {
                    sServerUrl = TriproamingServer.startBoth(0);
                } catch (Exception e) {
                    throw new InitializationError(e);
                }
                System.setProperty("hotelmobile.server", sServerUrl);
            }
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.umeng")
                .addInstrumentedPackage("org.repackage")
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
