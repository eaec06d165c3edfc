package utils.almacenamiento;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes into the .xlsx workbook held in libro. Each map becomes a new sheet.
 */
class AlmacenadorDatosXSSF extends AlmacenadorDatos{

   AlmacenadorDatosXSSF(File fichero) {
        super(fichero);
    }
    
    

 @Override
 /**************************************************************************************+
 Añade nuevas hojas al fichero Excel para almacenar mapasDatos en formato columnas,
 con la primera fila de cada columna con el texto de la clave correspondiente.
 Añade nuevas hojas para los mapas cuyos títulos se reciban en titulos[]. 
 Si no se indica un título, pone el nombre genérico "Epidat". 
 Los datos que se puedan leer como número se guardan como números y el resto
 como texto.
 Intenta guardar el documento y devuelve un booleano indicando el éxito o no.
***************************************************************************************/
 public boolean grabarHojas(ArrayList<String>cabeceras_orden,String[]titulos, Object... mapasDatos){
     // Cancelled in the constructor. recordar is cleared so the next save asks again.
     if(opcion == 2){
         recordar = false;
         return false;
     }
        for(int m=0;m<mapasDatos.length;m++){
            String titulo = null;
            if(m<titulos.length)
                titulo = titulos[m];
        
        @SuppressWarnings("unchecked")
        HashMap<String,ArrayList> mapaDatos = (HashMap<String,ArrayList>)mapasDatos[m];
        XSSFSheet hoja = crearHoja(titulo);
        //no comprueba si hay cabecera en esta hoja porque siempre va a ser nueva
        int numFilas = 0;
        for(ArrayList columna : mapaDatos.values()){
           int num = columna.size(); //número de filas de esta columna
           if(num > numFilas)
                numFilas = num;
        }
        XSSFRow fila0 = hoja.createRow(0); //fila cabecera
        int j = 0;
        // The caller's list is extended in place, so later maps reuse and extend the same order.
        // Headers that are missing from this map are skipped.
        if(null == cabeceras_orden){
            cabeceras_orden = new ArrayList<String>();
            cabeceras_orden.addAll(mapaDatos.keySet());
        }
        for(String key:mapaDatos.keySet()){
           if(!cabeceras_orden.contains(key))
                cabeceras_orden.add(key);
        }
        for(String cabecera:cabeceras_orden){
            if(mapaDatos.keySet().contains(cabecera))
                 fila0.createCell(j++).setCellValue(new XSSFRichTextString(cabecera));
        }
        for(int i=0;i<numFilas;i++){
            XSSFRow fila = hoja.createRow(i+1);
            j = 0;
            for(String cabecera:cabeceras_orden){
                if(mapaDatos.keySet().contains(cabecera)){
                    ArrayList columna = mapaDatos.get(cabecera);
                    String dato = "";
                    // A null value, or a row past the end of a shorter column, is written as an empty
                    // text cell.
                    if(i < columna.size() && null != columna.get(i))
                        dato = columna.get(i).toString();
                    try{
                           // Text that Double.valueOf accepts becomes a numeric cell. For example,
                           // "7" gives 7.0, while "n/a" stays text.
                           double numero = Double.valueOf(dato);
                           fila.createCell(j++).setCellValue(numero);
                    }catch(NumberFormatException nfe){
                           fila.createCell(j++).setCellValue(new XSSFRichTextString(dato));
                    }
                }
           }
        }
        } //hasta aquí, hojas mapaDatos   
        
        //empieza la exportación al fichero
        boolean guardo = false;
        FileOutputStream fileOut = null;
        try{
            // The whole workbook is written, including any sheets loaded from the existing file.
            fileOut = new FileOutputStream(fichero);
            XSSFWorkbook doc =(XSSFWorkbook)libro.getDocumento();
            doc.write(fileOut);
            fileOut.close();
            mostrarMensajeDatosGenerados(mapasDatos.length>1);
            guardo = true;
        }//end try{} 
        catch (IOException ex) {
            Logger.getLogger(AlmacenadorDatosHSSF.class.getName()).log(Level.SEVERE, null, ex);
            mostrarMensajeErrorGrabacion();
        } catch (Exception ex) {    
            Logger.getLogger(AlmacenadorDatosHSSF.class.getName()).log(Level.SEVERE, null, ex);
        }          
        finally{
            try {
                if(null != fileOut)
                   fileOut.close();
            } catch (IOException ex) {
                Logger.getLogger(AlmacenadorDatosHSSF.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
     return guardo;
}

    /**
     * Tries the title, then "title 2", "title 3" and so on, until createSheet accepts the name.
     */
    private XSSFSheet crearHoja(String titulo) {
        int num = 1; //número de intento de grabar (por si ya existe una hoja con el mismo nombre)
        while(true){
            try{
               if(null == titulo)
                    titulo =  "Epidat";
               nombreHoja = titulo + " " + num;
               if(num == 1)
                  nombreHoja = titulo; //no hay hoja con ese título todavía
                // For example, a 34-character name becomes "..." followed by its last 28
                // characters, 31 in all, which is the sheet-name limit.
                if(nombreHoja.length()>31){
                        nombreHoja = "..."+nombreHoja.substring(nombreHoja.length()-28); //acortamos el nombre sustituyendo los primeros caracteres por "..."
                    }
               // Characters that sheet names do not allow, such as / or :, become spaces.
               nombreHoja = WorkbookUtil.createSafeSheetName(nombreHoja);
               XSSFWorkbook doc =(XSSFWorkbook)libro.getDocumento();
               return doc.createSheet(nombreHoja);
            } catch (IllegalArgumentException ex) { //si ya existe una hoja con ese nombre
                  num++;
            }catch (Exception ex) {
                Logger.getLogger(AlmacenadorDatosXSSF.class.getName()).log(Level.SEVERE, null, ex);
             }
        }
    }

    
}
