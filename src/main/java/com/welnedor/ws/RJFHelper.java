package com.welnedor.ws;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the web service, the xsd dateTime form, in both directions.
 */
public class RJFHelper {

	public static SimpleDateFormat getDateFormat() {
		// A new format is made for each call because SimpleDateFormat is not thread-safe. No zone
		// is set, so the device's default zone applies.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	}

	/**
	 * Returns null when the text is not a date of that form.
	 */
	public static Date ConvertFromWebService(String text) {
		// Parsing stops after the seconds, so trailing text such as a zone is ignored.
		return getDateFormat().parse(text, new ParsePosition(0));
	}
}
