/*
 * Checks that the manifest declares exactly two launcher activities, the web-service search and
 * the local search. It then checks that the web-service screen inflates the layout its code
 * expects.
 */
package com.welnedor.guiacores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void theManifestsLauncherStartsWithItsLayout() throws Exception {
		Host.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Set<String> launchers = new HashSet<String>();
		for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(launch, 0)) {
			launchers.add(launcher.activityInfo.name);
		}
		// Both sides are sets, so the order the package manager lists launchers in does not
		// matter, but an extra or missing launcher fails.
		assertEquals(new HashSet<String>(Arrays.asList(RegistroSearchWS.class.getName(), RegistroSearch.class.getName())), launchers);
		Activity activity = Robolectric.buildActivity(RegistroSearchWS.class, launch).setup().get();
		assertTrue(activity.findViewById(R.id.search) instanceof TextView);
		// The button's label is compared as text, so changing the string resource breaks this
		// assertion.
		assertEquals("Buscar", ((Button) activity.findViewById(R.id.btnSearch)).getText().toString());
		assertTrue(activity.findViewById(R.id.btnOrder) instanceof ImageButton);
		assertTrue(activity.findViewById(R.id.list) instanceof ListView);
	}
}
