/*
 * Drives the online search screen against the web service that Host.start serves and a GPS
 * position placed in the location shadow. It covers the banner rotation and the rows built per
 * record, with their icons, rating and distance. It also covers blank, unmatched, unreachable and
 * offline searches, ordering by distance, opening a record and the about dialog. Each search types
 * into the text field, clicks the button and idles the main looper so the posted result reaches
 * the list.
 */
package com.welnedor.guiacores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistroSearchWSTest {

	RegistroSearchWS activity;
	ListView list;

	@Before
	public void start() throws Exception {
		// Host.start must come before setupActivity, since the screen asks for banners and the
		// position as soon as it is created.
		Host.start();
		activity = Robolectric.setupActivity(RegistroSearchWS.class);
		list = (ListView) activity.findViewById(R.id.list);
	}

	void search(String term) {
		((TextView) activity.findViewById(R.id.search)).setText(term);
		activity.findViewById(R.id.btnSearch).performClick();
		// Drains the main looper so the service's completion callback has filled the list before
		// the test reads it.
		ShadowLooper.idleMainLooper();
	}

	String names() {
		String names = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Builds each row view fresh with a null convertView, so no earlier row's state leaks
			// into the name read.
			names += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.snombre)).getText() + ";";
		}
		return names;
	}

	@Test
	public void bannersOfLateral3RotateEvery35Seconds() throws Exception {
		ImageView imagenes = (ImageView) activity.findViewById(R.id.imagenes);
		// The first banner must arrive; it is then cleared so the second wait only passes if the
		// 35-second rotation sets a new one.
		assertNotNull(Host.waitForImage(imagenes));
		imagenes.setImageDrawable(null);
		ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
		assertNotNull(Host.waitForImage(imagenes));
	}

	@Test
	public void searchListsOneRowPerRecordFromTheLatestFix() {
		search("farm");
		assertEquals("Farmacia Central;Farmacia del Norte;Farmacia Sur;", names());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Av. San Martin 120", ((TextView) row.findViewById(R.id.sdomicilio)).getText().toString());
		assertEquals("0379 442-1100", ((TextView) row.findViewById(R.id.stelefono)).getText().toString());
		assertEquals(4, ((RatingBar) row.findViewById(R.id.calificacion)).getRating(), 0);
		// The distance label comes from the record's Distancia as the service computes it from the
		// position set in Host.start, formatted with one decimal.
		assertEquals(" Distancia 2.8 Km.", ((TextView) row.findViewById(R.id.sdistancia)).getText().toString());

		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(-27.4692);
		moved.setLongitude(-58.8306);
		// Moving the last known GPS position changes the coordinates the next search sends, since
		// the position is read again at each search.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, moved);
		search("central");
		// From these coordinates the service gives Farmacia Central a distance of zero, and the
		// row then shows an empty distance label.
		assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sdistancia)).getText().toString());
	}

	@Test
	public void rowShowsRatingAndIconsOnlyForWhatTheRecordHas() throws Exception {
		search("farm");
		int[] icons = {R.id.imgCloud, R.id.imgEmail, R.id.imgFacebook, R.id.imgTwitter, R.id.imgExpand, R.id.imgClock, R.id.calificacion};
		// Icon order is cloud, email, facebook, twitter, expand, clock, rating. Row 0 shows all,
		// row 1 none, and row 2 only twitter, expand and rating.
		String[] expected = {"1111111", "0000000", "0001101"};
		View row = null;
		for (int i = 0; i < 3; i++) {
			// Passing the previous row as convertView checks that getView sets every icon's
			// visibility itself, instead of inheriting the last record's.
			row = list.getAdapter().getView(i, row, list);
			String shown = "";
			for (int icon : icons) {
				shown += row.findViewById(icon).getVisibility() == View.VISIBLE ? "1" : "0";
			}
			assertEquals("row " + i, expected[i], shown);
			assertEquals(View.GONE, row.findViewById(R.id.imgIuhu).getVisibility());
		}
		// Here row holds the third record, which has no distance, so its label is empty.
		assertEquals("", ((TextView) row.findViewById(R.id.sdistancia)).getText().toString());
		// Dropping Picasso's cached copy of row 0's logo makes its load still pending when the
		// view is reused for row 1.
		Picasso.with(activity).invalidate("http://directory.example/admin/upload/publicidadDigital/farmacia_central.png");
		// Row 1 has no logo, so reusing row 0's view must leave the launcher icon even after row
		// 0's download finishes. The loop below gives that download about 3.5 seconds.
		ImageView logo = (ImageView) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.itemLogo);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		}
		assertEquals(R.drawable.ic_launcher, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void blankOrUnmatchedTermShowsItsMessageAndEmptiesTheList() {
		search("farm");
		search("");
		// A blank term shows the prompt toast instead of querying, and the rows of the previous
		// search are cleared.
		assertEquals("Debe ingresar una palabra para buscar", ShadowToast.getTextOfLatestToast());
		list.layout(0, 0, list.getWidth(), list.getHeight() - 1);
		assertEquals(0, list.getCount());
		search("zzz");
		// An unmatched term echoes the term inside the message.
		assertEquals("Su busqueda zzz no ha generado coincidencias. ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheServiceDownTheScreenOpensAndSearchSaysSo() throws Exception {
		// Binding port 0 and closing it yields a free port with nothing listening. Pointing the
		// HTTP proxy there makes every call fail to connect.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		activity = Robolectric.setupActivity(RegistroSearchWS.class);
		list = (ListView) activity.findViewById(R.id.list);
		search("farm");
		// The screen still opens without the service, and the failed search reports the generic
		// message and leaves no rows.
		assertEquals("En estos momentos no pudimos procesar su consulta. ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}

	@Test
	public void offlineShowsTheConnectionAlertAndCallsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are marked disconnected, so the screen sees no network at all.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		search("farm");
		assertEquals("Conexion a Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, ShadowToast.shownToastCount());
		// When offline the screen shows the alert and skips the call: there is no toast and no
		// adapter.
		assertNull(list.getAdapter());
	}

	@Test
	public void orderKeepsRowsWithADistanceNearestFirst() {
		search("farm");
		activity.findViewById(R.id.btnOrder).performClick();
		// Farmacia Sur has no distance, so ordering leaves it out and lists the other two nearest
		// first.
		assertEquals("Farmacia del Norte;Farmacia Central;", names());
	}

	@Test
	public void tappingARowOpensItsRecord() {
		search("costa");
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegistroInfo.class.getName(), intent.getComponent().getClassName());
		// The registro extra is the record's IdRegistro from the service, not its list position;
		// the empty fields appear as empty strings.
		assertEquals("4;Restaurante La Costa;Costanera 300;0379 444-3300;www.lacosta.example;;-27.4600;-58.8400;Todos los dias 12 a 24;lacosta;;la_costa.png;", Host.extras(intent));
	}

	@Test
	public void aboutMenuOpensTheAboutDialog() {
		shadowOf(activity).clickMenuItem(R.id.aboutthis);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Acerca de esta App.", shadowOf(dialog).getTitle().toString());
		// The dialog's content view holds a single TextView showing the app name.
		View about = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.app_name), ((TextView) about).getText().toString());
		assertTrue(dialog.isShowing());
	}
}
