/*
 * Runs tests in Robolectric's sandbox but keeps every gov.nist class out of its instrumenting
 * class loader, so those classes are loaded once, by the parent loader.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host. JAIN-SIP's factory (javax.sip, which Robolectric leaves to the JVM's class loader)
 * loads its gov.nist implementation there, so the app's code must see those same gov.nist classes, as it does on a
 * device where one class loader holds both.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own per-method configuration and only adds this exclusion; the
        // trailing dot limits it to the gov.nist package tree.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("gov.nist.")
                .build();
    }
}
