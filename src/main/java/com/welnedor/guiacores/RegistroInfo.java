/*
 * Shows one directory entry whose fields arrive as string extras in the launching intent. A
 * non-empty "logo" extra is loaded with Picasso. Otherwise competitor ads are fetched as JSON for
 * the "registro" id, and a Handler shows a random one every 35 seconds. Each text extra fills its
 * TextView and hides its table row when empty, and the address becomes a tappable maps link. An
 * inner AsyncTask can also decode a bitmap into the same logo view, sharing the bitmap and pDialog
 * fields.
 */
package com.welnedor.guiacores;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.welnedor.ws.RJFWsControllerBinding;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistroInfo extends Activity{
	private static final String TAG = null;
	private ImageView logoImage;
	private Bitmap bitmap;
	private ProgressDialog pDialog;
	private RJFWsControllerBinding service;
	private List<PublicidadCompetencia> pcompetencias;
	int competenciasize;
	 @Override
	 public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.registroinfo);
	     
	     service = new RJFWsControllerBinding();
	     pcompetencias = new ArrayList<PublicidadCompetencia>();
	     final Bundle extras = getIntent().getExtras();
	     TableRow filanombre = (TableRow) findViewById(R.id.filanombre);
	     TableRow filadomicilio = (TableRow) findViewById(R.id.filadomicilio);
	     TableRow filatelefonos = (TableRow) findViewById(R.id.filatelefonos);
	     TableRow filaweb = (TableRow) findViewById(R.id.filaweb);
	     TableRow filaemail = (TableRow) findViewById(R.id.filaemail);
	     TableRow filahorarios = (TableRow) findViewById(R.id.filahorarios);
	     TableRow filafacebook = (TableRow) findViewById(R.id.filafacebook);
	     TableRow filatwitter = (TableRow) findViewById(R.id.filatwitter);
	     logoImage = (ImageView) findViewById(R.id.imageLogo);
	     TextView nombreText = (TextView) findViewById(R.id.nombre);
	     TextView domicilioText = (TextView) findViewById(R.id.domicilio);
	     TextView telefonosText = (TextView) findViewById(R.id.telefonos);
	     TextView webText = (TextView) findViewById(R.id.web);
	     TextView emailText = (TextView) findViewById(R.id.email);
	     TextView horariosText = (TextView) findViewById(R.id.horarios);
	     TextView facebookText = (TextView) findViewById(R.id.facebook);
	     TextView twitterText = (TextView) findViewById(R.id.twitter);
	     
	     Log.i(this.getClass().toString(), extras.getString("logo"));
	     // The "logo" extra must be present, since its value is used directly; RegistroSearch sets
	     // it from the NombreLogo column.
	     if(!extras.getString("logo").isEmpty()) {
	    	 String logoname = extras.getString("logo");
	    	 String url = "http://directory.example/admin/upload/publicidadDigital/"+logoname;
	    	 Picasso.with(this.getBaseContext()).load(url).into(logoImage);
	     } else {	
	    	 try
				{
	    		 // Without its own logo, rotate the competitors' ads instead
				 String dbPublicidadCompetencia = service.getPublicidadCompetencia(Integer.parseInt(extras.getString("registro")));
				 
				 // Each object must have an integer IdRegistro and a string NombreLogo; a missing
				 // key throws and stops the loop, keeping the ads already added.
				 JSONArray jarraybanner = new JSONArray(dbPublicidadCompetencia);
				 
				 for (int i=0; i < jarraybanner.length();i++){
					 JSONObject jbanner = jarraybanner.getJSONObject(i);
					 PublicidadCompetencia pcompetencia = new PublicidadCompetencia();
					 pcompetencia.setIdregistro(jbanner.getInt("IdRegistro"));
					 pcompetencia.setNombrelogo(jbanner.getString("NombreLogo"));
					 pcompetencias.add(pcompetencia);
				 }

				}
				catch (Exception e) 
				{
				 // Any failure is only logged, so the screen still opens, and with no ads the
				 // rotation below shows nothing.
				 e.printStackTrace();
				}
	    	 
	    	 
		    	// Zero when the list is empty, otherwise its size; for three parsed ads it becomes
		    	// 3, and the Runnable rotates only while it is above zero.
		    	competenciasize = 0;
		    	if (pcompetencias.size() > 0) {
		    		competenciasize = pcompetencias.size();
		    	}
		    	
		    	final Handler h = new Handler();
		    	
		    	// The Handler is bound to the main thread, so the first run happens right after
		    	// onCreate returns.
		    	h.post(new Runnable(){
		    		
					@Override
					public void run() {
						
						Random r = new Random( );
				    	if (competenciasize > 0) {
				    		// nextInt(size) yields 0 to size-1, so with three ads the index is 0,
				    		// 1 or 2, and the same ad may be picked twice in a row.
				    		int indexx= r.nextInt(pcompetencias.size());
				    		Picasso.with(RegistroInfo.this).
				    		load("http://directory.example/admin/upload/publicidadDigital/"+pcompetencias.get(indexx).getNombrelogo()).
				    		into(logoImage);
				    		// Reposting itself makes it repeat every 35000 ms; with no ads it runs
				    		// once and is not reposted.
				    		h.postDelayed(this, 35000);
				    	}
						
					}
		    		
		    	});
		    	
	     }
	     // For each text field the row is hidden when the extra is empty, but the text is set
	     // either way.
	     if(extras.getString("nombre").isEmpty()) {
	    	 filanombre.setVisibility(View.GONE);
	     }
	     nombreText.setText(extras.getString("nombre"));
	     if(extras.getString("domicilio").isEmpty()) {
	    	 filadomicilio.setVisibility(View.GONE);
	     }
	     // Spaces become + in the query part, then both copies are HTML-escaped so quotes or angle
	     // brackets can't break the anchor; "Calle 5 12" gives q=Calle+5+12.
	     domicilioText.setText(Html.fromHtml(
	      	    	"<a href=\"http://maps.google.com/maps?q="+TextUtils.htmlEncode(extras.getString("domicilio").replace(" ", "+"))+"\">"+TextUtils.htmlEncode(extras.getString("domicilio"))+"</a>"));
	     // Without LinkMovementMethod the link is drawn but taps on it do nothing.
	     domicilioText.setMovementMethod(LinkMovementMethod.getInstance());
	     
	     
	     if(extras.getString("telefonos").isEmpty()) {
	    	 filatelefonos.setVisibility(View.GONE);
	     }
	     telefonosText.setText(extras.getString("telefonos"));
	     
	     
	     if(extras.getString("web").isEmpty()) {
	    	 filaweb.setVisibility(View.GONE);
	     }
	     webText.setText(extras.getString("web"));
	     
	     if(extras.getString("email").isEmpty()) {
	    	 filaemail.setVisibility(View.GONE);
	     }
	     emailText.setText(extras.getString("email"));	     
	   
	     
	     if(extras.getString("horarios").isEmpty()) {
	    	 filahorarios.setVisibility(View.GONE);
	     }
	     horariosText.setText(extras.getString("horarios"));
	     
	     
	     if(extras.getString("facebook").isEmpty()) {
	    	 filafacebook.setVisibility(View.GONE);
	     }
	     // The handle is appended to the site prefix; an empty extra hides the row but still sets
	     // the bare prefix as text.
	     String facebook = "http://facebook.com/"+extras.getString("facebook");
	     facebookText.setText(facebook);
	     
	     
	     if(extras.getString("twitter").isEmpty()) {
	    	 filatwitter.setVisibility(View.GONE);
	     }
	     String twitter = "https://twitter.com/"+extras.getString("twitter");
	     twitterText.setText(twitter);
	     
	 }
	 
	 
	 /**
	  * Downloads the image at the URL given as first argument off the main thread and shows it in
	  * the logo view, creating pDialog before and dismissing it after.
	  */
	 private class LoadImage extends AsyncTask<String, String, Bitmap> {
	        
		 @Override
	     protected void onPreExecute() {
			 super.onPreExecute();
			 pDialog = new ProgressDialog(RegistroInfo.this);
			 pDialog.setMessage("Loading Image ....");
	     }
	        
	     protected Bitmap doInBackground(String... args) {
	    	 try {
				// The URL's content is cast to an InputStream and decoded; on failure the shared
				// bitmap field keeps its previous value, null if never set.
				bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());
					
			 } catch (Exception e) {
					e.printStackTrace();
			 }
			return bitmap;
	     }
	        
	     protected void onPostExecute(final Bitmap image) {
	    	 if(image != null){
	    		 logoImage.setImageBitmap(image);
	    		 pDialog.dismiss();
	    		 
	     }else{
	    	 pDialog.dismiss();	
	 		 }
	     }
	    }

}
