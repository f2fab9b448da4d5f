/*
 * Host stand-in: Robolectric's default shadows only record a TabActivity's intent tabs and never
 * create the child activity. These shadows step aside so the real framework runs the tabs.
 * Listed under shadows= in robolectric.properties.
 */
package stub.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class HostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ChildActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ChildActivity {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * A tab's child activity reports the TabActivity that the framework set as its parent, and an
	 * activity's current focus is its window's focused view, as on a phone.
	 */
	@Implements(Activity.class)
	public static class ChildActivity extends ShadowActivity {
		@RealObject
		Activity realActivity;

		@Override
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent
					: (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Override
		@Implementation
		protected View getCurrentFocus() {
			return realActivity.getWindow().getDecorView().findFocus();
		}
	}
}
