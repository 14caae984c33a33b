/*
 * Opens RegistroInfo with hand-built extras and checks how each one is shown. It checks which rows
 * hide, which text becomes a link, and how the logo area is filled. Logos arrive asynchronously
 * from the web service that Host.start serves, so the image checks wait for them and compare
 * colours, not bitmaps.
 */
package com.welnedor.guiacores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegistroInfoTest {

	@Before
	public void startService() throws Exception {
		Host.start();
	}

	/**
	 * Puts every extra RegistroInfo reads. Email, latitude, longitude and twitter are always
	 * empty, and the other five vary per test.
	 */
	static RegistroInfo open(String registro, String domicilio, String web, String facebook, String logo) {
		Intent intent = new Intent().putExtra("registro", registro).putExtra("nombre", "Farmacia Central").putExtra("domicilio", domicilio)
				.putExtra("telefonos", "0379 442-1100").putExtra("web", web).putExtra("email", "").putExtra("latitud", "")
				.putExtra("longitud", "").putExtra("horarios", "Lun a Sab 8 a 22").putExtra("facebook", facebook)
				.putExtra("twitter", "").putExtra("logo", logo);
		return Robolectric.buildActivity(RegistroInfo.class, intent).setup().get();
	}

	/** The colour at the middle of the image the view shows: each placeholder has its own. */
	static int colour(ImageView view) throws InterruptedException {
		// If no image arrives within Host.waitForImage's ten seconds it returns null, and
		// getBitmap then throws, failing the test.
		BitmapDrawable drawable = (BitmapDrawable) Host.waitForImage(view);
		// Masking with 0xffffff drops the alpha byte, so only the RGB of the centre pixel is
		// compared.
		return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2) & 0xffffff;
	}

	@Test
	public void fieldsShowAsTextAndLinksAndEmptyOnesHideTheirRow() {
		RegistroInfo activity = open("1", "Av. San Martin 120", "www.farmaciacentral.example", "farmaciacentral", "farmacia_central.png");
		assertEquals("Farmacia Central", ((TextView) activity.findViewById(R.id.nombre)).getText().toString());
		assertEquals("Lun a Sab 8 a 22", ((TextView) activity.findViewById(R.id.horarios)).getText().toString());
		assertEquals("http://facebook.com/farmaciacentral", ((TextView) activity.findViewById(R.id.facebook)).getText().toString());
		Spanned domicilio = (Spanned) ((TextView) activity.findViewById(R.id.domicilio)).getText();
		assertEquals("Av. San Martin 120", domicilio.toString());
		// Spaces in the address become "+" in the map query, for example "Av. San Martin 120"
		// gives "Av.+San+Martin+120".
		assertEquals("http://maps.google.com/maps?q=Av.+San+Martin+120", domicilio.getSpans(0, domicilio.length(), URLSpan.class)[0].getURL());
		// Row order matches the string below: nombre, domicilio, telefonos, web, email, horarios,
		// facebook, twitter.
		int[] rows = {R.id.filanombre, R.id.filadomicilio, R.id.filatelefonos, R.id.filaweb, R.id.filaemail, R.id.filahorarios, R.id.filafacebook, R.id.filatwitter};
		String shown = "";
		for (int row : rows) {
			shown += activity.findViewById(row).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		// Only email and twitter are empty in this entry, so positions five and eight read 0 and
		// the rest read 1.
		assertEquals("11110110", shown);
	}

	@Test
	public void ownLogoLoadsFromTheUploadFolder() throws Exception {
		RegistroInfo activity = open("1", "", "", "", "farmacia_central.png");
		// The colour is that of the image the service returns for this logo name; a placeholder
		// would give a different centre colour.
		assertEquals(0x2e7d32, colour((ImageView) activity.findViewById(R.id.imageLogo)));
	}

	@Test
	public void withoutALogoCompetitorsAdsRotateEvery35Seconds() throws Exception {
		// Entry 2 has an empty logo, so competitors' ads fill the image; either of the two served
		// ads may come first.
		ImageView logo = (ImageView) open("2", "", "", "", "").findViewById(R.id.imageLogo);
		assertTrue(Arrays.asList(0x2e7d32, 0x6a1b9a).contains(colour(logo)));
		// Clearing the drawable before advancing 35 seconds makes the second wait prove the
		// rotation set a new image, rather than finding the old one.
		logo.setImageDrawable(null);
		ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
		assertTrue(Arrays.asList(0x2e7d32, 0x6a1b9a).contains(colour(logo)));
	}

	@Test
	public void withNoCompetitorsNothingIsShownOrScheduled() {
		// Entry 5 has no competitors, so the launcher icon stays in place.
		ImageView logo = (ImageView) open("5", "", "", "", "").findViewById(R.id.imageLogo);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.ic_launcher, shadowOf(logo.getDrawable()).getCreatedFromResId());
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// A next task time of zero together with an idle looper means the activity left no
		// rotation queued.
		assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
	}
}
