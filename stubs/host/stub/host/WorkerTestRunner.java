/*
 * Host stand-in: Android here is Robolectric. android-all holds a few legacy org.apache.http
 * classes that the sandbox would prefer over httpclient's, so the whole client is loaded from the
 * jars instead. The server stand-in is loaded once, outside the sandboxes, so every test and
 * the start share one server.
 */
package stub.host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class WorkerTestRunner extends RobolectricTestRunner {

	public WorkerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("stub.server.")
				.build();
	}
}
