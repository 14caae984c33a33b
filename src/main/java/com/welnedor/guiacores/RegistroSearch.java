/*
 * Searches a local RegistrosDatabase from a SearchView and lists the matches; tapping a match
 * opens RegistroInfo with that row's columns as string extras. Typed text longer than three
 * characters and any submitted text get a "*" suffix before db.search, and the returned cursor is
 * bound to the list. Separately, a Handler swaps in a random drawable every 10 seconds. The
 * database is opened in onCreate and closed in onDestroy.
 */
package com.welnedor.guiacores;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.Random;

public class RegistroSearch extends Activity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
	
	private SearchView searchView;
	private ListView mListView;
	private TextView registroText;
	private TextView nombreText;
	private TextView domicilioText;  
	private Typeface robotoFont;
	private RegistrosDatabase db;
	/**
	 * The images that rotate on this screen; one is picked at random from the whole array.
	 */
	final Integer[] imagesIDs = {
		    R.drawable.img_1,
		    R.drawable.img_2,
		    R.drawable.img_3,
		    R.drawable.img_4,
		    R.drawable.img_5,
		    R.drawable.img_6,
		    R.drawable.img_7,
		    R.drawable.img_8,
		    R.drawable.img_9,
		    R.drawable.img_10,
		    R.drawable.img_11,
		    R.drawable.img_12,
		    R.drawable.img_13,
		    R.drawable.img_14,
		    R.drawable.img_15,
		    R.drawable.img_16,
		};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        db = new RegistrosDatabase(this);
        
        searchView = (SearchView) findViewById(R.id.search);
    	searchView.setIconifiedByDefault(false);
    	searchView.setOnQueryTextListener(this);
    	searchView.setOnCloseListener(this);
        
        mListView = (ListView) findViewById(R.id.list);
        final ImageView imagenes = (ImageView) findViewById(R.id.imagenes);
        Random r = new Random( );
        // nextInt(imagesIDs.length) gives every index of the array.
        int indexx= r.nextInt(imagesIDs.length);
        // An image is shown at once, and the Runnable posted below picks another right after
        // onCreate returns.
        imagenes.setImageResource(imagesIDs[indexx]);
        
        final Handler h = new Handler();
        h.post(new Runnable(){
			@Override
			public void run() {
				Random r = new Random( );
		        int indexx= r.nextInt(imagesIDs.length);
		        imagenes.setImageResource(imagesIDs[indexx]);
				// Reposting itself swaps the image every 10000 ms; with 16 drawables each pick has
				// a 1 in 16 chance, so repeats happen.
				h.postDelayed(this, 10000);
			}
        });     
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Short text is ignored: "abcd" is searched as "abcd*", while "abc" leaves the current
		// results in place.
		if (newText.length() > 3) {
			String queryText= newText+"*";
			showResults(queryText);
		}
		// Returning false leaves the SearchView's default handling in effect.
		return false;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting has no length limit, so "ab" is searched as "ab*".
		String queryText= query+"*";
		showResults(queryText);
		return false;
	}
	@Override
	public boolean onClose() {
		// Closing the view runs a search with an empty string.
		showResults("");
		return false;
	}

	private void showResults(String query) {
				
		Cursor cursor = db.search(query);
		// A null cursor leaves the previous adapter and click listener in place.
		if (cursor != null) {
			//Column names 
			String[] from = new String[] {"Nombre", "Domicilio", "Telefonos"};
	        
	        // The three columns map in order to the three view ids; a cursor adapter also needs an
	        // "_id" column, which the click handler reads too.
	        SimpleCursorAdapter customers = new SimpleCursorAdapter(this,
	        		R.layout.registroresult, cursor, from, new int[] {R.id.snombre,R.id.sdomicilio,R.id.stelefono});
	        // Each search installs a new adapter and a new click listener over the fresh cursor.
	        mListView.setAdapter(customers);
	        
	        
	        //Preparar el passpar parametros al RegistroInfo
	        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            
	        	
	        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								
	        		// For a cursor adapter the item is the cursor itself moved to that row, so the
	        		// reads below come from the tapped entry.
	        		Cursor rcursor = (Cursor) mListView.getItemAtPosition(position);
	        		// getColumnIndexOrThrow throws if a column is absent, so db.search must return
	        		// all twelve columns read here.
	        		String registro = rcursor.getString(rcursor.getColumnIndexOrThrow("_id"));
	        		String nombre = rcursor.getString(rcursor.getColumnIndexOrThrow("Nombre"));
	        		String domicilio = rcursor.getString(rcursor.getColumnIndexOrThrow("Domicilio"));
	        		String telefonos = rcursor.getString(rcursor.getColumnIndexOrThrow("Telefonos"));
	        		String web = rcursor.getString(rcursor.getColumnIndexOrThrow("Web"));
	        		String email = rcursor.getString(rcursor.getColumnIndexOrThrow("Email"));
	        		String latitud = rcursor.getString(rcursor.getColumnIndexOrThrow("Latitud"));
	        		String longitud = rcursor.getString(rcursor.getColumnIndexOrThrow("Longitud"));
	        		String horarios = rcursor.getString(rcursor.getColumnIndexOrThrow("Horarios"));
	        		String facebook = rcursor.getString(rcursor.getColumnIndexOrThrow("Facebook"));
	        		String twitter = rcursor.getString(rcursor.getColumnIndexOrThrow("Twitter"));
	        		String logo = rcursor.getString(rcursor.getColumnIndexOrThrow("NombreLogo"));
	        		
	        		Intent myIntent = new Intent(RegistroSearch.this, RegistroInfo.class);
                    // RegistroInfo reads these keys with getString and parses "registro" as an
                    // int.
                    myIntent.putExtra("registro", registro);
	        		myIntent.putExtra("nombre", nombre);
	        		myIntent.putExtra("domicilio", domicilio);
	        		myIntent.putExtra("telefonos", telefonos);
	        		myIntent.putExtra("web", web);
	        		myIntent.putExtra("email", email);
	        		myIntent.putExtra("latitud", latitud);
	        		myIntent.putExtra("longitud", longitud);
	        		myIntent.putExtra("horarios", horarios);
	        		myIntent.putExtra("facebook", facebook);
	        		myIntent.putExtra("twitter", twitter);
	        		myIntent.putExtra("logo", logo);
	        		RegistroSearch.this.startActivity(myIntent);
                    
                    
                    // Clearing the text fires onQueryTextChange with an empty string, which is
                    // under the length limit, so the list keeps its results.
                    searchView.setQuery("", true);
	            }
	        });          
	        
		}

	}
}
