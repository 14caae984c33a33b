package com.welnedor.guiacores;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import wscontroller.WsControllerStandIn;

/**
 * What the phone gives the app in runs and tests: the web service (its stand-in, as the HTTP
 * proxy) and a location fix.
 */
public class Host {

	public static void start() throws Exception {
		WsControllerStandIn.startAsProxy();
		// The fix is set on GPS, which GPSTracker asks first. Tests that need another position
		// overwrite this last known location.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-27.4510);
		location.setLongitude(-58.8110);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The extras that a search screen hands RegistroInfo, in its order, joined by ";". */
	public static String extras(Intent intent) {
		String extras = "";
		for (String key : new String[] {"registro", "nombre", "domicilio", "telefonos", "web", "email", "latitud", "longitud", "horarios", "facebook", "twitter", "logo"}) {
			// A missing extra appends "null". With all twelve keys present but empty, the result
			// is twelve ";" in a row.
			extras += intent.getStringExtra(key) + ";";
		}
		return extras;
	}

	/** Lets Picasso's download land on the main thread; the view's drawable, or null after 10 s. */
	public static Object waitForImage(ImageView view) throws InterruptedException {
		// This waits up to 100 rounds of 100 ms. The sleep gives the download thread real time,
		// and idling the main looper lets the result land on the view.
		for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		}
		return view.getDrawable();
	}
}
