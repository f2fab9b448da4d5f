/*
 * Checks the start screen, IndexActivity, across four launches that share stored preferences. The
 * first launch shows the guide, a later launch does not, and setting the stored versionName to
 * another value brings it back. Without a token, the register and login buttons open their
 * screens. With a stored token, it goes straight to MainActivity, which loads the worker whose
 * mobile was signed up.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.user.LoginActivity;
import com.zentetia.worker.activity.user.RegsiterActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.utils.ViewUtil;

import org.junit.Test;

public class StartJobTest extends ScreenSteps {

	@Test
	public void guideOncePerVersionThenLoginOrRegisterOrStraightToMain() throws Exception {
		assertNotNull(app.locationService);

		// With nothing stored, the first launch opens the guide, and tapping its experience button
		// finishes it.
		IndexActivity first = launch(IndexActivity.class);
		GuideActivity guide = next(first, GuideActivity.class);
		click(guide, R.id.bt_experience);
		assertTrue(guide.isFinishing());

		IndexActivity again = launch(IndexActivity.class);
		assertNull("no guide the second time", shadowOf(again).peekNextStartedActivity());
		assertFalse(again.isFinishing());
		click(again, R.id.bt_register);
		next(again, RegsiterActivity.class);
		click(again, R.id.bt_login);
		next(again, LoginActivity.class);

		// Overwriting only the stored versionName makes the guide come back, so whether it shows
		// depends on that stored value.
		ViewUtil.setShardPString("versionName", "0.0.1");
		next(launch(IndexActivity.class), GuideActivity.class);

		// a stored token: straight to main, which loads the worker through HttpService
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		ViewUtil.setShardPString("token", token);
		// The access token is set as soon as main opens, but the mobile arrives only after the
		// worker info loads, hence the wait.
		IndexActivity signedIn = launch(IndexActivity.class);
		assertTrue(signedIn.isFinishing());
		next(signedIn, MainActivity.class);
		assertEquals(token, UserData.getTempUser().getAccessToken());
		waitFor(() -> UserData.getUserInfo() != null && phone.equals(UserData.getUserInfo().getMobile()));
		assertEquals(phone, UserData.getTempUser().getMobile());
	}
}
