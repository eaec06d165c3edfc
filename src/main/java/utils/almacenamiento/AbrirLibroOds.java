/*
 * Opens the spreadsheet file at a given path with jOpenDocument and passes any IOException on to
 * the caller.
 */
package utils.almacenamiento;

import java.io.File;
import java.io.IOException;

import org.jopendocument.dom.spreadsheet.SpreadSheet;

public abstract class AbrirLibroOds {
    
    public static SpreadSheet desdeFichero(String pathDeFichero) throws IOException{
        File file =  new File(pathDeFichero);
        return SpreadSheet.createFromFile(file);
    }
}
