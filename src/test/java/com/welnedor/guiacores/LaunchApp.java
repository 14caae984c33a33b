/*
 * Finds every launcher activity through the package manager and builds each one through setup().
 * It then gives the screen time for its rotating image and pending main-thread work, draws the
 * decor view into a bitmap and writes it as a PNG. Host.start runs first so the web service and a
 * known position exist before any activity's onCreate asks for them.
 */
package com.welnedor.guiacores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a phone would: each launcher activity of the manifest, with the web-service
 * stand-in and a location fix, and saves a screenshot of each screen under target/.
 * Run it with: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Host.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
			String name = launcher.activityInfo.name;
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
					new Intent(main).setClassName(app, name)).setup().get();
			// Every launcher must have an ImageView with id imagenes, or the null view makes
			// waitForImage throw. A screen whose image never arrives is still saved, because the
			// wait returns null after ten seconds instead of failing.
			Host.waitForImage((ImageView) activity.findViewById(R.id.imagenes));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			View screen = activity.getWindow().getDecorView();
			// createBitmap rejects a zero width or height, so this relies on setup() having laid
			// out the decor view.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The file is named after the simple class name, for example RegistroSearch.png.
			// FileOutputStream fails if target/ does not exist.
			File png = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Started " + name + " (" + activity.getTitle() + "), screen saved to " + png);
		}
	}
}
