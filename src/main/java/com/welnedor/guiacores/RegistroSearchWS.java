/*
 * Builds a search screen that lists directory records returned by a web service. onCreate creates
 * the shared lists and the service, then buildActivity loads rotating banners and wires three
 * listeners. The search button fetches JSON results near the current GPS position into
 * listregistros. The order button keeps the records with a positive distance and sorts them
 * nearest first. A row click passes the chosen record's fields to RegistroInfo. listregistros is
 * the same list object that RegistrosListAdapter renders, and a search only runs after a
 * connectivity check that shows a dialog when it fails.
 */
package com.welnedor.guiacores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnedor.ws.RJFWsControllerBinding;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistroSearchWS extends Activity  {
	
    /**
     * Synchronous client used both for the banner feed in buildActivity and for each search in the
     * button handler.
     */
    private RJFWsControllerBinding service;
	private ListView lv;
	private RegistrosListAdapter adapter;
	/**
	 * Queried at build time and again at every search, so each query uses the latest known
	 * position.
	 */
	private GPSTracker gps;
	private ProgressDialog progressBar;
	private int progressBarStatus = 0;
    private Handler progressBarHandler = new Handler();
    private Registros registro;
	private String provider;
	private String slatitud;
    private String slongitud;
    private SearchView searchView;
    private Button btn;
    private ImageButton btnOrder;
    private ProgressBar indicador;
    /**
     * Backing list for the results; the adapter holds this same object, so any change here, or
     * through adapter.setData, alters both.
     */
    private List<Registros> listregistros;
    /**
     * Scratch list, cleared and refilled on every press of the order button.
     */
    private List<Registros> listregistrosauxiliar;
    private List<Registros> registroscercanos;
    /**
     * Filled once from the "lateral_3" banner feed; banner rotation is started only when it is
     * nonempty.
     */
    private List<Banners> banners;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
    	// Permits every operation on the main thread, where this activity makes its service calls
    	// from onCreate and from click handlers.
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	StrictMode.setThreadPolicy(policy);
    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);
		lv = (ListView) findViewById(R.id.list);
		// The lists and service are created before buildActivity, because the banner loop and the
		// listeners it installs use them.
		listregistros = new ArrayList<Registros>();
		registroscercanos = new ArrayList<Registros>();
		service = new RJFWsControllerBinding();
		banners = new ArrayList<Banners>();
		indicador = (ProgressBar) findViewById(R.id.progressBar);
		listregistrosauxiliar = new ArrayList<Registros>();
		
		buildActivity();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

    
    protected void buildActivity() {
    	
    	final Button button = (Button) findViewById(R.id.btnSearch);
		final TextView search = (TextView) findViewById(R.id.search);
		ImageButton btnOrder = (ImageButton) findViewById(R.id.btnOrder);
	    
	    
	    gps = new GPSTracker(this.getBaseContext());
        // Double.toString turns a coordinate such as -34.6 into "-34.6", the string form the
        // search call takes.
        slatitud = Double.toString(gps.getLatitude());
        slongitud = Double.toString(gps.getLongitude());
        
        // Any failure in the call or parsing is only logged, and banners keeps whatever entries
        // were added before the failure.
        try {
				String strbanners = service.getBanner("lateral_3");
	            JSONArray jarraybanner = new JSONArray(strbanners);
	            
	            for (int i = 0; i < jarraybanner.length(); i++) {
	                JSONObject jbanner = (JSONObject) jarraybanner.get(i);
	                Banners banner = new Banners();
	                banner.setIdRegistro(jbanner.getInt("IdBanner"));
	                banner.setArchivo(jbanner.getString("Archivo"));
	                
	                this.banners.add(banner);
	                
	            }
	            
	        } catch (Exception e1) {
				e1.printStackTrace();
			}
                
        
        if (banners.size()>0) {
        	
        	final ImageView imagenes = (ImageView) findViewById(R.id.imagenes);
        	
        	final Handler h = new Handler();
        	// Rotates a random banner every 35 seconds
        	h.post(new Runnable(){
        	    @Override
        	    public void run() {
        	    	
        	    	// nextInt(size) picks an index from 0 to size-1; with 3 banners, one of 0, 1
        	    	// or 2.
        	    	Random r = new Random();
        	    	final int indice =  r.nextInt(banners.size());
        	    	Picasso.with(RegistroSearchWS.this).load("http://directory.example/admin/upload/banner/" + banners.get(indice).getArchivo()).into(imagenes);
        	    	
        	    	// Reposts the same runnable on the same handler, so the first image appears at
        	    	// once and the chain keeps running with no end condition here.
        	    	h.postDelayed(this, 35000);
        	    }
        	});
        	
        }
	    
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
        		// The clicked position indexes listregistros directly, which matches the rows
        		// because the adapter draws that same list.
        		Registros registroseleccionado = listregistros.get(position);
                // The id is converted to a string, so every extra sent to RegistroInfo is a
                // String.
                String registro = registroseleccionado.getIdregistro().toString();
                String nombre = registroseleccionado.getNombre();
                String domicilio = registroseleccionado.getDomicilio();
                String telefonos = registroseleccionado.getTelefonos();
                String web = registroseleccionado.getWeb();
                String email = registroseleccionado.getEmail();
                String latitud = registroseleccionado.getLatitud();
                String longitud = registroseleccionado.getLongitud();
                String horarios = registroseleccionado.getHorarios();
                String facebook = registroseleccionado.getFacebook();
                String twitter = registroseleccionado.getTwitter();
                String logo = registroseleccionado.getNombrelogo();
                
            	Intent registroinfo = new Intent(RegistroSearchWS.this,RegistroInfo.class);
                registroinfo.putExtra("registro", registro);
                registroinfo.putExtra("nombre", nombre);
                registroinfo.putExtra("domicilio", domicilio);
                registroinfo.putExtra("telefonos", telefonos);
                registroinfo.putExtra("web", web);
                registroinfo.putExtra("email", email);
                registroinfo.putExtra("latitud", latitud);
                registroinfo.putExtra("longitud", longitud);
                registroinfo.putExtra("horarios", horarios);
                registroinfo.putExtra("facebook", facebook);
                registroinfo.putExtra("twitter", twitter);
                registroinfo.putExtra("logo", logo);
                startActivity(registroinfo);
                
            }
        });
        
    	
        button.setOnClickListener(new View.OnClickListener() {
            
        	@Override
        	public void onClick(View v) {
            	
            	// existeConexion shows its own alert when offline, so the handler just does
            	// nothing in that case.
            	if(existeConexion()){
            		
            		slatitud = Double.toString(gps.getLatitude());
            		slongitud = Double.toString(gps.getLongitude());
            		
            		// Results are cleared before the query, so a failed or empty search leaves no
            		// stale rows; the notify keeps the list view in step with the emptied list.
            		listregistros.clear();
            		if (adapter != null) adapter.notifyDataSetChanged();
                    
            		
            		try {
                  	  	
            			// Empty search text skips the service call and only shows the prompt
            			// toast.
            			if (search.getText().length()>0) {
                			
            				Toast toast = Toast.makeText(getBaseContext(), "Buscando...", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 50, 50);
                            toast.getView().setPadding(15, 15, 15, 15);
                            toast.getView().setBackgroundColor(Color.parseColor("#428bca"));
                            TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
                            text.setTextColor(Color.WHITE);
                            text.setTextSize(16);
                            toast.show();

                			
        		  	  		// Only the text filter and the position are passed; the other filters
        		  	  		// are empty strings or zeros. The reply is parsed as a JSON array of
        		  	  		// records.
        		  	  		String resultadox = service.getSearchResults(slatitud, slongitud, search.getText().toString() , "", "",0,0,0,0,0,0,0,0,0,0,0,0,0,0);
                	  		JSONArray jarray = new JSONArray(resultadox);
        		  	  		
        		  	  		for (int i = 0; i < jarray.length(); i++) {
            	                // Every key is read with a required getter, so a missing field
            	                // throws, lands in the catch below, and keeps the records added
            	                // before it.
            	                JSONObject jose = (JSONObject) jarray.get(i);
            	                registro = new Registros();
            	                registro.setIdregistro(jose.getInt("IdRegistro"));
            	                registro.setNombre(jose.getString("Nombre"));
            	                registro.setDomicilio(jose.getString("Domicilio"));
            	                registro.setTelefonos(jose.getString("Telefonos"));
            	    	        registro.setWeb(jose.getString("Web"));
            	    	        registro.setEmail(jose.getString("Email"));
            	    	        registro.setHorarios(jose.getString("Horarios"));
            	    	        registro.setOrdenprioridad(jose.getInt("OrdenPrioridad"));
            	    	        registro.setFacebook(jose.getString("Facebook"));
            	    	        registro.setTwitter(jose.getString("Twitter"));
            	    	        registro.setNombrelogo(jose.getString("NombreLogo"));
            	    	        registro.setLatitud(jose.getString("Latitud"));
            	    	        registro.setLongitud(jose.getString("Longitud"));
            	    	        registro.setDomiciliomap(jose.getString("DomicilioMap"));  	    	        
            	    	        registro.setServicios(jose.getString("Servicios"));
            	    	        registro.setCalificacion(jose.getInt("Calificacion"));
            	    	        registro.setCantcalificacion(jose.getInt("CantCalificacion"));
            	    	        registro.setLatitud(jose.getString("Latitud"));
            	    	        registro.setClubin(jose.getString("ClubIn"));
            	    	        registro.setDistancia(jose.getDouble("Distancia"));
            	    	        
            	    	        listregistros.add(registro);
            	    	        // The adapter is rebuilt and attached for each record, so after
            	    	        // the loop the view shows every parsed record; with zero results
            	    	        // the previous adapter stays over the cleared list.
            	    	        adapter = new RegistrosListAdapter(RegistroSearchWS.this,listregistros);
            	                lv.setAdapter(adapter);
            	    	        
            	    	        System.out.println(listregistros.size());
        		  	  		}
        		  	  		
        		  	  		// An empty array, with no exception, reaches this branch and reports
        		  	  		// no matches.
        		  	  		if (listregistros.size()<1) {
        		  	  			
        		  	  			Toast.makeText(getBaseContext(), "Su busqueda " + search.getText() +" no ha generado coincidencias. ", Toast.LENGTH_LONG).show();
        		  	  			
        		  	  		}
            			}
            			else{
          	  	  			Toast.makeText(getBaseContext(), "Debe ingresar una palabra para buscar", Toast.LENGTH_LONG).show();
          	  	  		}
            	  	  
            	  	  	} catch (Exception e) {
            	  	  		// Any exception from the call or parsing ends the search with this
            	  	  		// generic message; records parsed earlier stay in the list.
            	  	  		Toast.makeText(getBaseContext(), "En estos momentos no pudimos procesar su consulta. ", Toast.LENGTH_LONG).show();
            	  	  		e.printStackTrace();
            	  	  	}
                	  
            	}
            }
        });
        
        

        btnOrder.setOnClickListener(new View.OnClickListener() {
            
        	@Override
        	public void onClick(View v) {
            	
            	Toast toast = Toast.makeText(getBaseContext(), "Ordenando...", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 50, 50);
                toast.getView().setPadding(15, 15, 15, 15);
                toast.getView().setBackgroundColor(Color.parseColor("#428bca"));
                TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
                text.setTextSize(16);
                toast.show();
            	
                // Only records with a distance above 0 are kept. For example, distances 2.5, 0 and
                // 1.2 keep 2.5 and 1.2, which sort to 1.2 then 2.5.
                listregistrosauxiliar.clear();
                double rank=0.0;
                
                for (Registros d : listregistros)
                {
                	System.out.println(d.getNombre() + " " + d.getDistancia());
                	if (d.getDistancia() > rank){
                		
                		listregistrosauxiliar.add(d);
                	}
                }
                
                // With no qualifying record the list is left as it was. Before any search
                // listregistros is empty, so setData is not reached while adapter is still null.
                if (listregistrosauxiliar.size()>0) {
                	
                	// Ascending by distance through the Double compareTo, so the nearest record
                	// comes first.
                	Collections.sort(listregistrosauxiliar, new Comparator<Registros>() {
                		@Override
                		public int compare(Registros reg1, Registros reg2) {
                			return reg1.getDistancia().compareTo(reg2.getDistancia());
                		}
                	});
                	
                	// setData clears and refills listregistros itself, so the zero-distance
                	// records are dropped and later row clicks follow the sorted order.
                	adapter.setData(listregistrosauxiliar);
                	
                	Collections.copy(listregistros, registroscercanos);
                 	
                }
            	  	
            }
        });
        
    }
    
    
    /**
     * Returns true when either Wi-Fi or mobile data is connected; otherwise it shows the alert and
     * returns false.
     */
    protected boolean existeConexion(){
    	
    	boolean rtno = Boolean.TRUE;
    	
		if( !conectadoWifi() && !conectadoRedMovil() ){
    		rtno = Boolean.FALSE;
    		String titulo = "Conexion a Internet";
    		String mensaje = "Su Dispositivo no tiene Conexion a Internet.";
    		showAlertDialog(RegistroSearchWS.this ,titulo, mensaje , Boolean.FALSE);
    	}
    	
    	return rtno;
    }
    
        
    /**
     * A missing ConnectivityManager or missing Wi-Fi info counts as not connected.
     */
    protected boolean conectadoWifi(){
    	boolean rtno = Boolean.FALSE;
    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	if ( connectivityManager != null) {
    		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		if ( networkInfo != null && networkInfo.isConnected() ){
    			rtno = Boolean.TRUE;
    		}
    	}
    	return rtno;
    }
    
    
    /**
     * Same check as conectadoWifi, applied to the mobile network type.
     */
    protected boolean conectadoRedMovil(){
    	boolean rtno = Boolean.FALSE;
    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if ( connectivityManager != null) {
    		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		if ( networkInfo != null && networkInfo.isConnected() ){
    			rtno = Boolean.TRUE;
    		}
    	}
    	return rtno;
    }
    
    
    public void showAlertDialog(Context context, String title, String message,Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
 
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // The empty listener is enough, because an AlertDialog button dismisses the dialog
            // after its listener runs.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the about item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
                case R.id.aboutthis:
                	Dialog dialog = new Dialog(RegistroSearchWS.this);
                    dialog.setContentView(R.layout.about);
                    dialog.setTitle("Acerca de esta App.");
                    dialog.setCancelable(true);
                    dialog.show();
                    return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
}
