package com.welnedor.guiacores;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The local directory that RegistroSearch searches: a full-text (FTS3) table, filled from the
 * tab-separated assets/registros.txt when the database is created.
 */
public class RegistrosDatabase extends SQLiteOpenHelper {

	/**
	 * The order of these columns is the order of the tab-separated fields in each line of
	 * registros.txt. The eleven placeholders at the insert must match this count.
	 */
	private static final String COLUMNS = "Nombre, Domicilio, Telefonos, Web, Email, Latitud, Longitud, Horarios, Facebook, Twitter, NombreLogo";
	private Context context;

	public RegistrosDatabase(Context context) {
		// This is version 1. Raising the version runs onUpgrade, which does nothing, so the table
		// would not be rebuilt from the asset.
		super(context, "registros.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE VIRTUAL TABLE registros USING fts3(" + COLUMNS + ")");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("registros.txt"), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// The limit of -1 keeps trailing empty fields. A line that ends in empty values
				// still gives eleven values, in column order.
				db.execSQL("INSERT INTO registros (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", line.split("\t", -1));
			}
			reader.close();
		} catch (IOException e) {
			// An unreadable asset makes opening the database fail, rather than leaving the table
			// empty.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is only version 1.
	}

	/**
	 * The rows matching the full-text query, with the docid as _id, or null when none match.
	 */
	public Cursor search(String query) {
		// docid is exposed as _id because CursorAdapter needs that column. The query text goes
		// through FTS MATCH syntax, not LIKE.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT docid AS _id, * FROM registros WHERE registros MATCH ?", new String[] {query});
		// No match gives null, not an empty cursor. The cursor is closed here, so callers must
		// check for null.
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}
}
