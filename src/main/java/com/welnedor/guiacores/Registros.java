/*
 * Holds one directory entry in nineteen private fields. Each field has a getter and setter that
 * copy the value with no checks, and getNombrelogoFullPath adds the logo's full URL. The numeric
 * fields use wrapper types, so each stays null until set, and code that unboxes one must check for
 * null first.
 */
package com.welnedor.guiacores;

/**
 * One directory entry from a search, with plain getters and setters.
 */
public class Registros {

			/**
			 * Integer rather than int: an entry whose setter was never called returns null here,
			 * not 0.
			 */
			private Integer idregistro;
			private String nombre;
			private String domicilio;
			private String telefonos;
			private String web;
			private String email;
			private String horarios;
			private Integer ordenprioridad;
			private String facebook;
			private String twitter;
			private String nombrelogo;
			/**
			 * Latitude and longitude are kept as text, exactly as received, so any arithmetic on
			 * them needs a parse that can fail on empty or malformed text.
			 */
			private String latitud;
			private String longitud;
			private String domiciliomap;
			private String servicios;
			/**
			 * The rating and its count are separate fields; nothing here keeps them consistent,
			 * such as a zero count with a non-null rating.
			 */
			private Integer calificacion;
			private Integer cantcalificacion;
			private String clubin;
			/**
			 * The only Double field; it stays null until set, so a caller can tell an entry with
			 * no distance from one at distance 0.0.
			 */
			private Double distancia;

			public Integer getIdregistro() {
				return idregistro;
			}
			public void setIdregistro(Integer idregistro) {
				this.idregistro = idregistro;
			}
			public String getNombre() {
				return nombre;
			}
			public void setNombre(String nombre) {
				this.nombre = nombre;
			}
			public String getDomicilio() {
				return domicilio;
			}
			public void setDomicilio(String domicilio) {
				this.domicilio = domicilio;
			}
			public String getTelefonos() {
				return telefonos;
			}
			public void setTelefonos(String telefonos) {
				this.telefonos = telefonos;
			}
			public String getWeb() {
				return web;
			}
			public void setWeb(String web) {
				this.web = web;
			}
			public String getEmail() {
				return email;
			}
			public void setEmail(String email) {
				this.email = email;
			}
			public String getHorarios() {
				return horarios;
			}
			public void setHorarios(String horarios) {
				this.horarios = horarios;
			}
			public Integer getOrdenprioridad() {
				return ordenprioridad;
			}
			public void setOrdenprioridad(Integer ordenprioridad) {
				this.ordenprioridad = ordenprioridad;
			}
			public String getFacebook() {
				return facebook;
			}
			public void setFacebook(String facebook) {
				this.facebook = facebook;
			}
			public String getTwitter() {
				return twitter;
			}
			public void setTwitter(String twitter) {
				this.twitter = twitter;
			}
			public String getNombrelogo() {
				return nombrelogo;
			}
			public void setNombrelogo(String nombrelogo) {
				this.nombrelogo = nombrelogo;
			}
			/**
			 * The logo's URL: the upload folder that RegistroInfo loads logos from, then the name.
			 */
			public String getNombrelogoFullPath() {
				// Plain string concatenation, so a null nombrelogo yields the folder followed by
				// the text "null", and an empty one yields the bare folder.
				return "http://directory.example/admin/upload/publicidadDigital/" + nombrelogo;
			}
			public String getLatitud() {
				return latitud;
			}
			public void setLatitud(String latitud) {
				this.latitud = latitud;
			}
			public String getLongitud() {
				return longitud;
			}
			public void setLongitud(String longitud) {
				this.longitud = longitud;
			}
			public String getDomiciliomap() {
				return domiciliomap;
			}
			public void setDomiciliomap(String domiciliomap) {
				this.domiciliomap = domiciliomap;
			}
			public String getServicios() {
				return servicios;
			}
			public void setServicios(String servicios) {
				this.servicios = servicios;
			}
			public Integer getCalificacion() {
				return calificacion;
			}
			public void setCalificacion(Integer calificacion) {
				this.calificacion = calificacion;
			}
			public Integer getCantcalificacion() {
				return cantcalificacion;
			}
			public void setCantcalificacion(Integer cantcalificacion) {
				this.cantcalificacion = cantcalificacion;
			}
			public String getClubin() {
				return clubin;
			}
			public void setClubin(String clubin) {
				this.clubin = clubin;
			}
			public Double getDistancia() {
				return distancia;
			}
			public void setDistancia(Double distancia) {
				this.distancia = distancia;
			}

}
