/*
 * Host stand-in: what Android does for the app at its start and Robolectric does not.
 * Application.onCreate's startService only records the intent; the host creates each service the
 * app started. The server stand-in (stubs/server) is started here on 127.0.0.1.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.zentetia.worker.base.BaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

public final class AppHost {
	public static final int PORT = 18080;
	private AppHost() {
	}

	/** One server a JVM: sandboxes have their own AppHost, so it is kept with the JVM's properties. */
	public static StubServer server() {
		synchronized (System.getProperties()) {
			StubServer server = (StubServer) System.getProperties().get(StubServer.class);
			if (server == null) {
				server = StubServer.start(PORT);
				System.getProperties().put(StubServer.class, server);
			}
			return server;
		}
	}

	/** Starts the server stand-in and creates the services that BaseApp started. */
	@SuppressWarnings("unchecked")
	public static BaseApp boot() throws ClassNotFoundException {
		server();
		BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
		int startId = 1;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(cls, intent).create().startCommand(0, startId++);
		}
		return app;
	}

	/** Runs the main looper until the condition holds: replies come back on it from real threads. */
	public static boolean idleUntil(java.util.function.BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}
}
