/*
 * Holds one competitor ad, an Integer id and a logo file name. RegistroInfo fills one from each
 * JSON object and appends the file name to the upload URL.
 */
package com.welnedor.guiacores;

public class PublicidadCompetencia {
	
			private Integer idregistro;
			private String nombrelogo;
			public Integer getIdregistro() {
				return idregistro;
			}
			public void setIdregistro(Integer idregistro) {
				this.idregistro = idregistro;
			}
			public String getNombrelogo() {
				return nombrelogo;
			}
			public void setNombrelogo(String nombrelogo) {
				this.nombrelogo = nombrelogo;
			}
			
			
			
			

}
