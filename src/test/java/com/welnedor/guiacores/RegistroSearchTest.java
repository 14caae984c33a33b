/*
 * Exercises the offline search screen, backed by the local full-text database built from assets.
 * It checks when typing triggers a query, what tapping a row sends to RegistroInfo, and how the
 * header image cycles. No web service is started, since this screen reads only local data.
 */
package com.welnedor.guiacores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegistroSearchTest {

	RegistroSearch activity;
	SearchView search;
	ListView list;

	@Before
	public void start() {
		// setupActivity runs onCreate through onResume, so the SearchView and list exist before
		// each test.
		activity = Robolectric.setupActivity(RegistroSearch.class);
		search = (SearchView) activity.findViewById(R.id.search);
		list = (ListView) activity.findViewById(R.id.list);
	}

	String names() {
		String names = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Cursor row = (Cursor) list.getAdapter().getItem(i);
			names += row.getString(row.getColumnIndexOrThrow("Nombre")) + ";";
		}
		return names;
	}

	@Test
	public void typingFourLettersOrSubmittingListsTheMatches() {
		// Three letters without submitting leave the adapter unset; "farm" at four letters lists
		// matches as it is typed.
		search.setQuery("far", false);
		assertNull(list.getAdapter());
		search.setQuery("farm", false);
		assertEquals("Farmacia Central;Farmacia del Norte;", names());
		// Submitting searches regardless of length, so the two-letter "co" still runs a query.
		search.setQuery("co", true);
		assertEquals("Restaurante La Costa;", names());
	}

	@Test
	public void tappingARowOpensItsRecordAndClearsTheSearch() {
		search.setQuery("ferreteria", true);
		// A null view is enough, since the listener uses the position and id.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegistroInfo.class.getName(), intent.getComponent().getClassName());
		// Every field after the name, address and phone is empty, not "null", so the screen puts
		// each extra even when its column is blank.
		assertEquals("4;Ferreteria El Tornillo;Belgrano 800;0379 445-4400;;ventas@eltornillo.example;;;;;;;", Host.extras(intent));
		assertEquals("", search.getQuery().toString());
	}

	@Test
	public void closingTheSearchRunsTheEmptySearch() {
		search.setQuery("farm", false);
		search.setQuery("", false);
		// onClose returns false so SearchView still performs its own closing. The empty query it
		// leaves lists the same rows as "farm" here.
		assertFalse(activity.onClose());
		assertEquals("Farmacia Central;Farmacia del Norte;", names());
	}

	@Test
	public void imagesRotateEvery10SecondsThroughAllSixteen() {
		ImageView imagenes = (ImageView) activity.findViewById(R.id.imagenes);
		Set<Integer> shown = new HashSet<Integer>();
		// Three hundred ten-second steps give the rotation many chances to show each image; the
		// set ignores order and repeats.
		for (int i = 0; i < 300; i++) {
			shown.add(shadowOf(imagenes.getDrawable()).getCreatedFromResId());
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		}
		// The shown set must equal imagesIDs exactly, so an id never shown or one not in the array
		// both fail.
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(activity.imagesIDs)), shown);
	}
}
