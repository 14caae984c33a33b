package com.welnedor.guiacores;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: a device gives a toast the platform's view for apps that target below 30, and
 * the app calls toast.getView(); Robolectric's own toast has none.
 */
@Implements(Toast.class)
public class DeviceToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		// This inflates the platform's own transient_notification layout, found by name, so the
		// view is the one a device gives. Its message TextView gets the text.
		View view = LayoutInflater.from(context).inflate(Resources.getSystem().getIdentifier("transient_notification", "layout", "android"), null);
		((TextView) view.findViewById(android.R.id.message)).setText(text);
		toast.setView(view);
		toast.setDuration(duration);
		// The text is set on the toast too, not only on its view, so the shadow keeps the text
		// that tests read back.
		toast.setText(text);
		return toast;
	}
}
