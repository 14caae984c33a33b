/*
 * Holds one banner record, an Integer id and a file-name String, which are set and read through
 * plain accessors with no checks.
 */
package com.welnedor.guiacores;

public class Banners {

			private Integer IdRegistro;
			private String Archivo;
			
			public Integer getIdRegistro() {
				return IdRegistro;
			}
			public void setIdRegistro(Integer idRegistro) {
				IdRegistro = idRegistro;
			}
			public String getArchivo() {
				return Archivo;
			}
			public void setArchivo(String archivo) {
				Archivo = archivo;
			}
		
		
}
