package dravoto.schoolerp.sacredheart;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Keeps httpclient's org.apache.http out of the sandbox, where android-all's old copies of some
 * of its classes would otherwise win, and shares one stub server among all the tests.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // The property is set once, before any test runs, so every test talks to the same shared
        // server.
        System.setProperty("schoolerp.api.url", StubServer.shared().url());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("stubserver.")
                // One org.json for the tests and the server, so tests can read and change its rows.
                .doNotAcquirePackage("org.json.")
                // The configuration's equality ignores the package list, but not this.
                .doNotAcquireClass("stubserver.StubServer")
                .build();
    }
}
