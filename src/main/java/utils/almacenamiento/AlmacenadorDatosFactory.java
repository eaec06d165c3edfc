/*
 * Chooses a writer by path suffix (xls, xlsx or ods) and returns null for anything else; building
 * one runs the AlmacenadorDatos constructor, which may show its overwrite dialog.
 */
package utils.almacenamiento;

import java.io.File;

public class AlmacenadorDatosFactory {
    
    public static AlmacenadorDatos getAlmacenadorDatos(File f){
        if(f.getAbsolutePath().endsWith("xls")){
            return new AlmacenadorDatosHSSF(f);
        }
        if(f.getAbsolutePath().endsWith("xlsx")){
            return new AlmacenadorDatosXSSF(f);
        }
        if(f.getAbsolutePath().endsWith("ods")){
            return new AlmacenadorDatosODS(f);
        }
        return null;
    }
  
    
}
