/*
 * Declares Robolectric shadows for TabActivity, ActivityGroup, TabHost and TabSpec that implement
 * no methods, so calls on those classes run the real Android code in place of Robolectric's own
 * shadow behaviour. One more shadow makes SdkSandboxActivityAuthority.isSdkSandboxActivityIntent
 * answer false for every intent.
 */
package com.evrivel.zzbmall;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows that replace Robolectric's fakes, so the real tab host starts MainActivity's tab activities. */
public class RealTabHostShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxAuthority {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
