/*
 * Adapts a list of Registros to rows of the registroresult layout for a ListView. getView inflates
 * a row once, caches its child views in a ViewHolder stored as the row's tag, and on reuse rebinds
 * each field so a recycled row shows the new record. Icons for web, email, social links and hours
 * appear only when the matching string is nonempty. setData replaces the contents of the list the
 * adapter was given rather than the reference, so a caller that shares that list sees the change.
 */
package com.welnedor.guiacores;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RegistrosListAdapter extends BaseAdapter {
 
    private Activity activity;
    private List<Registros> registros;
    /**
     * Static and shared by every instance; each constructor overwrites it with one from its own
     * activity.
     */
    private static LayoutInflater inflater=null;
 
    public RegistrosListAdapter(Activity a, List<Registros> registros) {
        activity = a;
        // Kept by reference, so changes the caller makes to this list show up once
        // notifyDataSetChanged runs.
        this.registros = registros;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    
    @Override
    public int getCount() {
      return registros.size();
    }
 
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record; the search screen reads the record from its
        // own list instead.
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        // Only freshly inflated rows look up their views; recycled rows reuse the holder saved in
        // the tag.
        if(convertView==null) {
        	vi = inflater.inflate(R.layout.registroresult, null);
        	holder = new ViewHolder();
        	holder.name = (TextView) vi.findViewById(R.id.snombre);
        	holder.image = (ImageView) vi.findViewById(R.id.itemLogo);
        	holder.domicilio = (TextView) vi.findViewById(R.id.sdomicilio);
        	holder.telefonos = (TextView) vi.findViewById(R.id.stelefono);
        	holder.calificacion = (RatingBar) vi.findViewById(R.id.calificacion);
        	holder.web = (ImageView) vi.findViewById(R.id.imgCloud);
        	holder.email = (ImageView) vi.findViewById(R.id.imgEmail);
        	holder.facebook = (ImageView) vi.findViewById(R.id.imgFacebook);
        	holder.twitter = (ImageView) vi.findViewById(R.id.imgTwitter);
        	holder.expand = (ImageView) vi.findViewById(R.id.imgExpand);
        	holder.clock = (ImageView) vi.findViewById(R.id.imgClock);
        	holder.star = (ImageView) vi.findViewById(R.id.imgStar);
        	holder.iuhu = (ImageView) vi.findViewById(R.id.imgIuhu);
        	holder.distancia = (TextView) vi.findViewById(R.id.sdistancia);
        	vi.setTag(holder);
        	
        }
        else
        	holder=(ViewHolder)vi.getTag();
 
        // Every branch below sets its view in both directions, since a recycled row still carries
        // the last record's state.
        Registros registro = registros.get(position);
 
        // Setting all values in listview
        holder.name.setText(registro.getNombre());
        // A record without a logo falls back to the launcher icon. Resetting it here also clears a
        // logo left on a recycled row, and cancelling stops a pending one from landing on it.
        if (!registro.getNombrelogo().isEmpty()) {
        	Picasso.with(activity).load(registro.getNombrelogoFullPath()).into(holder.image);
		}
		else
			{
				Picasso.with(activity).cancelRequest(holder.image);
				holder.image.setImageResource(R.drawable.ic_launcher);
			}
        holder.domicilio.setText(registro.getDomicilio());
        holder.telefonos.setText(registro.getTelefonos());
        
        // A rating below 1 hides the bar. For example, 0 hides it, while 4 shows it with a rating
        // of 4.
        if (registro.getCalificacion() <1) {
        	holder.calificacion.setVisibility(View.GONE);
		}
		else
			{
				holder.calificacion.setVisibility(View.VISIBLE);
				holder.calificacion.setRating(registro.getCalificacion());
			}
        
        // The distance text is written only when positive, and cleared otherwise on a recycled row.
        if (registro.getDistancia() > 0) {
        	holder.distancia.setText(" Distancia " + registro.getDistancia().toString()+" Km.");
		}
		else
			holder.distancia.setText("");
        
        // Each icon is shown or hidden by whether its string is empty.
        if (registro.getWeb().isEmpty()) {
        	holder.web.setVisibility(View.GONE);
		}
		else
			holder.web.setVisibility(View.VISIBLE);
		
		if (registro.getEmail().isEmpty()) {
			holder.email.setVisibility(View.GONE);
		}
		else
			holder.email.setVisibility(View.VISIBLE);
		
		if (registro.getFacebook().isEmpty()) {
			holder.facebook.setVisibility(View.GONE);
		}
		else
			holder.facebook.setVisibility(View.VISIBLE);
		
		if (registro.getTwitter().isEmpty()) {
			holder.twitter.setVisibility(View.GONE);
		}
		else
			holder.twitter.setVisibility(View.VISIBLE);
		
		// The expand icon shows if either Facebook or Twitter is present, and is hidden only when
		// both are empty.
		if (registro.getFacebook().isEmpty() && registro.getTwitter().isEmpty()) {
			holder.expand.setVisibility(View.GONE);
		}
		else
			holder.expand.setVisibility(View.VISIBLE);
		
		if (registro.getHorarios().isEmpty()) {
			holder.clock.setVisibility(View.GONE);
		}
		else
			holder.clock.setVisibility(View.VISIBLE);

		if (registro.getCalificacion() < 1) {
			holder.calificacion.setVisibility(View.GONE);
		}
		else
			holder.calificacion.setVisibility(View.VISIBLE);
		
		// This icon is hidden on every row.
		holder.iuhu.setVisibility(View.GONE);
		
        return vi;
    }
    
    /**
     * The argument must be a different list from the one held, because clearing first would also
     * empty it before addAll.
     */
    public void setData(List<Registros> registros){
        this.registros.clear();
        this.registros.addAll(registros);
        notifyDataSetChanged();
    }
    
    
    /**
     * Caches each row's child views so getView does not repeat findViewById on recycled rows.
     */
    public class ViewHolder  {
    	
    	TextView name;
    	ImageView image;
    	TextView domicilio;
    	TextView telefonos;
    	RatingBar calificacion;
    	ImageView web;
    	ImageView email;
    	ImageView facebook;
    	ImageView twitter;
    	ImageView expand;
    	ImageView clock;
    	ImageView star;
    	ImageView iuhu;
    	TextView distancia;
    	
    	}
 
}
