/*
 * Writes a list of column maps into a new OpenDocument spreadsheet, one sheet per map. grabarHojas
 * first sizes a blank grid to the widest and longest map and creates a document from it. It then
 * names the first sheet, copies it for the others, and fills each sheet with a header row and its
 * columns before saving to the file set in the constructor. getNombreHoja picks unique sheet names
 * and leaves the latest in nombreHoja for the success message.
 */
package utils.almacenamiento;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

class AlmacenadorDatosODS extends AlmacenadorDatos{

    AlmacenadorDatosODS(File fichero) {
        super(fichero);
    }

  
    

    @Override
    public boolean grabarHojas(ArrayList<String>cabeceras_orden,String[]titulos, Object... mapasDatos){
        boolean guardo = false;
        int numFilas = 0;
        int numCols = 0;
        // A cancelled choice returns false without writing and clears recordar so the next dialog
        // is shown again.
        if(opcion == 2){
         recordar = false;
         return false;
        }
        for(int m=0;m<mapasDatos.length;m++){
            @SuppressWarnings("unchecked")
            HashMap<String,ArrayList> mapaDatos = (HashMap<String,ArrayList>)mapasDatos[m];
            // Both counts are maxima over all maps; for example, maps with 3 keys and lists up to
            // 5, and 2 keys and lists up to 7, give 3 columns and, after the header row, 8 rows.
            int smd = mapaDatos.keySet().size();
            if(numCols < smd)
                numCols = smd;
            for(ArrayList lista:mapaDatos.values()){
                int sl = lista.size();
                if(numFilas < sl)
                    numFilas = sl;
            }
        }
        numFilas++; //porque la primera pondremos la cabecera.
        // Every cell and column name gets empty text so the created sheet already spans the full
        // grid.
        Object[][]data = new Object[numFilas][numCols];
        Object[] columns = new Object[numCols];
        for(int i=0; i<numFilas;i++){
            for(int j=0; j<numCols;j++){
                data[i][j] = "";
                columns[j] = "";
            }
        }
        DefaultTableModel model = new DefaultTableModel(data, columns);
        try{
            SpreadSheet ss = SpreadSheet.createEmpty(model);

            //consideramos que los datos num.1...n están en las hojas 1...n del documento
            for(int h=0;h<mapasDatos.length;h++){
                String titulo = null;
                if(h<titulos.length)
                    titulo = titulos[h];
                String nh = getNombreHoja(ss,titulo);
                // Copies are made before any data is written, so each later sheet starts as the
                // same blank grid.
                if(h == 0)
                    ss.getSheet(0).setName(nh);
                else
                    ss.getSheet(0).copy(h,nh);
            }
                 
           for(int h=0;h<mapasDatos.length;h++){
               @SuppressWarnings("unchecked")
               HashMap<String,ArrayList> mapaDatos = (HashMap<String,ArrayList>)mapasDatos[h];      
               // With no order given, the first map's keys set it; keys of any map missing from
               // the list are appended, which also adds them to a list passed in by the caller.
               if(null == cabeceras_orden){
                   cabeceras_orden = new ArrayList<String>();
                   cabeceras_orden.addAll(mapaDatos.keySet());
               }
               for(String key:mapaDatos.keySet()){
                   if(!cabeceras_orden.contains(key))
                       cabeceras_orden.add(key);
               }
               Sheet s = ss.getSheet(h);
               int j = 0;
               for(String cabecera:cabeceras_orden){
                   if(!mapaDatos.keySet().contains(cabecera))
                       continue;
                   // setValueAt takes column then row, so the header goes in row 0 of column j and
                   // values in rows 1 to the list's size; null values and rows past a shorter list
                   // keep the empty text.
                   s.setValueAt(cabecera,j,0);
                   ArrayList columna = mapaDatos.get(cabecera);
                   for(int i = 1; i <= columna.size(); i++){
                       if(null!=columna.get(i-1))
                        s.setValueAt(columna.get(i-1),j,i);
                   }
                   j++;
               }
           }
           ss.saveAs(fichero);
           mostrarMensajeDatosGenerados(mapasDatos.length > 1);
           guardo = true;
        } catch (IOException ex) {
            Logger.getLogger(AlmacenadorDatosODS.class.getName()).log(Level.SEVERE, null, ex);
            mostrarMensajeErrorGrabacion();
        }catch (Exception ex) {    
            Logger.getLogger(AlmacenadorDatosODS.class.getName()).log(Level.SEVERE, null, ex);
        }
        return guardo;
    }

    /**
     * Picks the first name not already in the document: the title, then "title 2" and so on. Names
     * over 31 characters get "..." in place of their first six characters.
     */
    private String getNombreHoja(SpreadSheet doc,String titulo) {
        int num = 1; //número de intento de grabar (por si ya existe una hoja con el mismo nombre)
        while(true){
           if(null == titulo)
                titulo =  "Epidat";
           nombreHoja = titulo + " " + num;
           if(num == 1)
              nombreHoja = titulo; //no hay hoja con ese título todavía
            if(nombreHoja.length()>31){
                    nombreHoja = "..."+nombreHoja.substring(6); //acortamos el nombre sustituyendo los primeros caracteres por "..."
                }
           // The lookup sees sheets already renamed by earlier calls, so two maps both titled "A"
           // get "A" and "A 2".
           if(null == doc.getSheet(nombreHoja))
              return nombreHoja;
            num++;
        }         
    }
    
    
}
