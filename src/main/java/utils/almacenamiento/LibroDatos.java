/*
 * Wraps one spreadsheet workbook, either loaded from a file or created empty, behind the single
 * Object in libro. That object is an Apache POI HSSFWorkbook for .xls, an XSSFWorkbook for .xlsx
 * or a jOpenDocument SpreadSheet for .ods. The path constructor picks the loader from the file
 * ending. getHojas and getDocumento then branch on the runtime class of libro, so
 * TablaDatosFactory can build the matching table reader for a sheet name taken from getHojas.
 */
package utils.almacenamiento;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

public final class LibroDatos {
    /**
     * Format codes accepted by the int constructor and returned by getTipo.
     */
    public static final int XLS = 0;
    public static final int XLSX = 1;
    public static final int ODS = 2;
    private int tipo = XLS;
    private Object libro = null;
    
private LibroDatos() {
libro = null;
    }

    /**
     * Only XLS and XLSX create an empty workbook; ODS or any other code leaves libro null, so
     * getHojas then answers with its placeholder name.
     */
    public LibroDatos(int tipo) {
this.tipo = tipo;
if (tipo==XLS) {
    libro = new HSSFWorkbook();
    } else if(tipo==XLSX) {
    libro = new XSSFWorkbook();
        }
}


    /**
     * The "xls" test comes first but cannot match a name ending in "xlsx". endsWith is
     * case-sensitive, so a path such as "DATOS.XLS", or one with none of the three endings, leaves
     * libro null without throwing.
     */
    public LibroDatos(String pathDeFichero) throws IOException {
        if (pathDeFichero.endsWith("xls")) {
            setLibroXLS(pathDeFichero);
        } else if (pathDeFichero.endsWith("xlsx")) {
            setLibroXLSX(pathDeFichero);
        } else if (pathDeFichero.endsWith("ods")) {
            setLibroODS(pathDeFichero);
        }
    }

    public Object getDocumento() {
        return libro;
    }
    

public static ResourceBundle bundle =ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");
public String[] getHojas() {
    // Single placeholder entry, the localized message plus "...", returned only when libro holds
    // no recognized workbook; it is the same text as the one field of TablaDatosConstruccion.
    String[] hojas = {bundle.getString("TablaDatosCOnstruccion.mensaje1")+"..."};
        if (libro instanceof HSSFWorkbook) {
            return de_EXCEL97((HSSFWorkbook) libro);
        } else if (libro instanceof XSSFWorkbook) {
            return de_EXCEL07((XSSFWorkbook) libro);
        } else if (libro instanceof SpreadSheet) {
            return deODS((SpreadSheet) libro);
        }
        return hojas;
    }

    //INICIALIZACIONES DESDE PATHS EN STRING
    private void setLibroXLS(String pathDeFichero) throws IOException {

        InputStream inputStream = new FileInputStream(pathDeFichero);
        POIFSFileSystem fileSystem = new POIFSFileSystem(inputStream);
        libro = new HSSFWorkbook(fileSystem);
    
    }
   
    private void setLibroXLSX(String pathDeFichero) throws IOException {
        libro = new XSSFWorkbook(pathDeFichero);

    }

    private void setLibroODS(String pathDeFichero) throws IOException {
File file = new File(pathDeFichero);
libro = SpreadSheet.createFromFile(file);
    }

    /**
     * Sheet names in workbook order, index 0 first; the .xlsx variant below differs only in the
     * workbook class.
     */
    private String[] de_EXCEL97(HSSFWorkbook libro) {
        int numeroDeHojas = libro.getNumberOfSheets();
        String[] hojas = new String[numeroDeHojas];
        for (int i = 0; i < numeroDeHojas; i++) {
            hojas[i] = libro.getSheetName(i);
        }
        return hojas;
    }

    private String[] de_EXCEL07(XSSFWorkbook libro) {
        int numeroDeHojas = libro.getNumberOfSheets();
        String[] hojas = new String[numeroDeHojas];
        for (int i = 0; i < numeroDeHojas; i++) {
            hojas[i] = libro.getSheetName(i);
        }
        return hojas;
    }

    /**
     * Same result as de_EXCEL97, read through the jOpenDocument sheet API.
     */
    private String[] deODS(SpreadSheet s) {
        int numeroDeHojas = s.getSheetCount();
        String[] hojas = new String[numeroDeHojas];
        for (int i = 0; i < numeroDeHojas; i++) {
hojas[i] = s.getSheet(i).getName();
        }
        return hojas;
    }

    /**
     * Devuelve el tipo de Libro de Creación, que puede ser: LibroDatos.XLS, LibroDatos.XLSX o LibroDatos.ODS
     */
    public int getTipo() {
        return tipo;
    }
}
