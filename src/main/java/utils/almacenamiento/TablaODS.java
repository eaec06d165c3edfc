/*
 * Reads one sheet of an .ods document into columns in the same shape as TablaHSSF. The header row
 * is the first row with any non-blank cell, and its contiguous non-blank cells from that column
 * give the fields. The rows below are read through a table model until a row has no values.
 * Numbers are stored as Double and blanks as null, and the type lists lose any field with a
 * non-blank cell that is not Boolean or not Number. If the sheet has no non-blank cell, every list
 * and the map stay null.
 */
package utils.almacenamiento;

import java.util.ArrayList;
import java.util.HashMap;

import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SheetTableModel;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

class TablaODS extends TablaDatos  {
  private ArrayList<String> listaTodosCampos;
    private  ArrayList<String> listaCamposAsimilablesABooleanos;
    private  ArrayList<String> listaCamposAsimilablesACadenas;
    private  ArrayList<String>  listaCamposAsimilablesANumericos;
    private  HashMap<String,ArrayList> mapaTodosDatos;

  //numero de columna:
    private int inicio;
    /**
     * Exclusive end column: the header occupies columns inicio to fin - 1.
     */
    private int fin;
TablaODS(SpreadSheet doc, String nombreHoja) {
Sheet hoja = doc.getSheet(nombreHoja);
 int fila = buscarCabeceras(hoja);
    boolean encontroCabeceras = (fila!=-1);
    if (encontroCabeceras) {
      //cargando lista_todos_campos
      this.listaTodosCampos = obtenerListaTodosCampos(hoja,fila);
      //inicializando listas campos asimilables
      this.listaCamposAsimilablesABooleanos = new ArrayList<String>();
      this.listaCamposAsimilablesABooleanos.addAll(listaTodosCampos);
      this.listaCamposAsimilablesANumericos = new ArrayList<String>();
      this.listaCamposAsimilablesANumericos.addAll(listaTodosCampos);
      this.listaCamposAsimilablesACadenas = new ArrayList<String>();
      this.listaCamposAsimilablesACadenas.addAll(listaTodosCampos);
      //inicializando mapaTodosDatos
      this.mapaTodosDatos = new HashMap<String, ArrayList>();
      for (String campo : listaTodosCampos)
        mapaTodosDatos.put(campo, new ArrayList());
      //ANALIZANDO Y UTILIZANDO LOS DATOS -----------------------
      SheetTableModel modelo = hoja.getTableModel(inicio,fila,fin,hoja.getRowCount());
      //fila
      for (int r = fila+1;r<hoja.getRowCount(); r++) {
        boolean sinDatos = true;
        ArrayList objsCeldas = new ArrayList();
        for (int c = inicio;c<fin; c++) {
          String campo = listaTodosCampos.get(c - inicio);
         Object objCelda = modelo.getValueAt(r - fila, c - inicio);
           // The type flags are taken before a blank value is turned into null.
           boolean esBoolean = objCelda instanceof Boolean;
         boolean esNumerico = objCelda instanceof Number;
          
          // Blank cells, including whitespace-only text, are stored as null and leave the type
          // lists untouched.
          if (null==objCelda||objCelda.toString().trim().equals("")) {
            objCelda = null;
          }else {
            if (!esBoolean) {
              listaCamposAsimilablesABooleanos.remove(campo);
            }
            if (!esNumerico) {
              listaCamposAsimilablesANumericos.remove(campo);
            }
            else {
              // Any Number becomes a Double, so integer and decimal cells are stored alike.
              Number n = (Number)objCelda;
              objCelda = n.doubleValue();
            }
                  }
   
          if (!(null==objCelda)&&!(objCelda.toString().trim().equals("")))
            sinDatos = false;
          objsCeldas.add(objCelda);
        }

        // Stops at the first row with no value in the header columns; later rows are not read even
        // if filled.
        if (sinDatos)
          break;
        else {
          for (int i = 0; i < listaTodosCampos.size(); i++) {
            String campo = listaTodosCampos.get(i);
            ArrayList datos = mapaTodosDatos.get(campo);
            datos.add(objsCeldas.get(i));
          }
        }

 
      }
    }
    //liberando objetos:
   hoja=null;
  }

  //devuelve -1 si no encontro ninguna celda con contenido
  private int buscarCabeceras(Sheet hoja) {
    // Scans row by row, then column by column; getValueAt takes the column first. The first
    // non-blank value sets inicio and returns its row index.
    int numFilas = hoja.getRowCount();
    int numColumnas = hoja.getColumnCount();
    for (int i = 0; i < numFilas; i++) {
      for (int j = 0; j < numColumnas; j++) {
       Object valor = hoja.getValueAt(j,i);
       if (!valor.toString().trim().equals("")) {
          inicio = j;
         return i;
               }
       
      }
    }
    return -1;
  }

private ArrayList<String> obtenerListaTodosCampos(Sheet hoja,int row) {
    ArrayList<String> campos = new ArrayList<String>();
    int numColumnas = hoja.getColumnCount();
    for (int j = inicio; j < numColumnas; j++) {
      // Reads along the header row until the first blank cell or the last column.
      String campo = (hoja.getValueAt(j,row).toString().trim());
      
      if (null == campo || campo.trim().equals(""))
        break;
      campos.add(campo);
      
    }
    //fin queda justo despues de la ultima cabecera leida
    fin = inicio + campos.size();
    return campos;
  }

@Override
  public ArrayList<String> getListaTodosCampos() {
    return listaTodosCampos;
  }

  @Override
  public ArrayList<String> getListaCamposAsimilablesABooleanos() {
    return listaCamposAsimilablesABooleanos;
  }

  @Override
  public ArrayList<String> getListaCamposAsimilablesACadenas() {
    return listaCamposAsimilablesACadenas;
  }

  @Override
  public ArrayList<String> getListaCamposAsimilablesANumericos() {
    return listaCamposAsimilablesANumericos;
  }

  @Override
  public HashMap<String, ArrayList> getMapaTodosDatos() {
    return mapaTodosDatos;
  }
  
}
