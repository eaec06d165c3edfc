/*
 * Reads one sheet of an .xls workbook into columns. It finds the header row and takes the
 * contiguous header names, then walks the following rows with the same row iterator, storing one
 * value per field per row and pruning the lists of fields that could be booleans or numbers. All
 * the work happens in the constructor, whose order matters: buscarCabeceras sets inicio,
 * obtenerListaTodosCampos needs inicio and sets fin, and the data loop uses both. The getters
 * return the internal lists directly. If no header row exists, every list and the map stay null.
 */
package utils.almacenamiento;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

class TablaHSSF extends TablaDatos {
  /**
   * Header names in column order; index i belongs to sheet column inicio + i.
   */
  private ArrayList<String> listaTodosCampos;
  /**
   * Each type list starts as a copy of all fields and only loses names as cells of an incompatible
   * type are seen; the strings list is never pruned.
   */
  private ArrayList<String> listaCamposAsimilablesABooleanos;
  private ArrayList<String> listaCamposAsimilablesACadenas;
  private ArrayList<String> listaCamposAsimilablesANumericos;
  /**
   * Field name to its values in row order. Each accepted data row adds exactly one entry to every
   * list, so all lists have equal length and index k is the k-th data row.
   */
  private HashMap<String,ArrayList> mapaTodosDatos;
  //indice de columna:
  private int inicio;
  /**
   * Exclusive end column: the header covers columns inicio to fin - 1.
   */
  private int fin;

  TablaHSSF(HSSFWorkbook libro, String nombreHoja) {
    HSSFSheet hoja = libro.getSheet(nombreHoja);
    // The iterator is shared. buscarCabeceras consumes rows up to and including the header, so the
    // while loop below starts just after it. POI's row iterator yields only rows that exist in the
    // sheet, so a row that was never written is skipped rather than ending the data.
    Iterator<Row> rows = hoja.rowIterator();
    HSSFRow cabeceras = buscarCabeceras(rows);
    boolean encontroCabeceras = (null != cabeceras);
    if (encontroCabeceras) {
      //cargando lista_todos_campos
      this.listaTodosCampos = obtenerListaTodosCampos(cabeceras);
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
      //fila
      while (rows.hasNext()) {
        HSSFRow fila = (HSSFRow) rows.next();
        boolean sinDatos = true;
        ArrayList objsCeldas = new ArrayList();
        // Only header columns are read; cells left of inicio or from fin onwards are ignored.
        for (int i = inicio; i < fin; i++) {
          String campo = listaTodosCampos.get(i - inicio);
          HSSFCell celda = fila.getCell(i);
          Object objCelda = null;
          // A missing cell leaves celda null, so the first getCellType call throws the
          // NullPointerException caught below and objCelda stays null. A blank cell matches no
          // branch and also stays null.
          try {
            //CELL_TYPE_STRING
            if (celda.getCellType() == Cell.CELL_TYPE_STRING) {
              // Text rules out numbers and booleans but keeps the field in the strings list.
              listaCamposAsimilablesANumericos.remove(campo);
              listaCamposAsimilablesABooleanos.remove(campo);

              objCelda = celda.getRichStringCellValue().getString().trim();
            }//CELL_TYPE_NUMERIC
            else if (celda.getCellType() == Cell.CELL_TYPE_NUMERIC) {
              listaCamposAsimilablesABooleanos.remove(campo);

              objCelda = celda.getNumericCellValue();
            }//Cell.CELL_TYPE_BOOLEAN 
            else if (celda.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
              // A boolean cell rules out numbers only, so a column holding nothing but booleans
              // stays in the boolean and strings lists.
              listaCamposAsimilablesANumericos.remove(campo);

              objCelda = celda.getBooleanCellValue();
            } //CELL_TYPE_FORMULA
            else if (celda.getCellType() == Cell.CELL_TYPE_FORMULA) {
              // A formula is read as a number first. A text, boolean or error result makes it text.
              try {
                //por defecto se tiende a considerar numerico
                listaCamposAsimilablesABooleanos.remove(campo);

                objCelda = celda.getNumericCellValue();
              } catch (java.lang.NumberFormatException | IllegalStateException e) {
                //si no pudo considerarse como numerico, s considera como cadena
                listaCamposAsimilablesANumericos.remove(campo);
                listaCamposAsimilablesABooleanos.remove(campo);
                // The cached result type decides how a non-numeric result becomes text; a boolean
                // result becomes "true" or "false".
                if (celda.getCachedFormulaResultType() == Cell.CELL_TYPE_BOOLEAN)
                  objCelda = String.valueOf(celda.getBooleanCellValue());
                else if (celda.getCachedFormulaResultType() == Cell.CELL_TYPE_ERROR)
                  objCelda = String.valueOf(celda.getErrorCellValue());
                else
                  objCelda = celda.getRichStringCellValue().getString().trim();
              }

            } //CELL_TYPE_ERROR
            else if (celda.getCellType() == Cell.CELL_TYPE_ERROR) {
              listaCamposAsimilablesANumericos.remove(campo);
              listaCamposAsimilablesABooleanos.remove(campo);

              objCelda = String.valueOf(celda.getErrorCellValue());

            }
          } //CELL_TYPE_BLANK o celda inexistente dejan objCelda = null
          catch (java.lang.NullPointerException npe) {
          }
          // A row counts as data if any header column holds a non-blank value; text is already
          // trimmed, so a cell of spaces counts as empty.
          if (!(null == objCelda) && !(objCelda.toString().trim().equals("")))
            sinDatos = false;
          objsCeldas.add(objCelda);
        }

        // The first row with nothing in the header columns ends the table. For example, with data
        // in rows 2 to 10, row 11 present but blank and row 12 filled, row 12 is never stored.
        if (sinDatos)
          break;
        else {
          // objsCeldas has one entry per header column in listaTodosCampos order, so index i lines
          // up; null entries are kept to preserve row alignment.
          for (int i = 0; i < listaTodosCampos.size(); i++) {
            String campo = listaTodosCampos.get(i);
            ArrayList datos = mapaTodosDatos.get(campo);
            datos.add(objsCeldas.get(i));
          }
        }
      }
    }
    hoja=null;
        rows = null;
cabeceras=null;
  }

  /**
   * Scans rows in order and cells left to right. The first string or numeric cell with non-empty
   * text marks the header row and sets inicio to its column; boolean or formula cells never start
   * a header.
   */
  private HSSFRow buscarCabeceras(Iterator<Row> rows) {
    while (rows.hasNext()) {
      HSSFRow fila = (HSSFRow) rows.next();
      Iterator celdas = fila.cellIterator();
      while (celdas.hasNext()) {
        HSSFCell celda = (HSSFCell) celdas.next();
        if ((celda.getCellType() == Cell.CELL_TYPE_STRING ||
                  celda.getCellType() == Cell.CELL_TYPE_NUMERIC) &&
                  !(getStringFrom(celda).equals(""))) {
          inicio = celda.getColumnIndex();
          return fila;
        }
      }
    }
    return null;
  }

  private ArrayList<String> obtenerListaTodosCampos(HSSFRow cabeceras) {
    ArrayList<String> campos = new ArrayList<String>();
    // Stops at the first missing or blank header cell, so a gap ends the field list. For example,
    // headers in columns 1, 2 and 3 with column 4 blank give inicio = 1, three fields and fin = 4.
    for (int id = inicio; id < cabeceras.getLastCellNum(); id++) {
      String campo = getStringFrom(cabeceras.getCell(id));
      if (null == campo || campo.trim().equals(""))
        break;
      campos.add(campo);
    }
    //fin queda justo despues de la ultima cabecera leida
    fin = inicio + campos.size();
    return campos;
  }

  /**
   * Reads any cell as text for header names; a null cell reaches the catch below and gives "".
   */
  private String getStringFrom(HSSFCell celda) {
    try {
      if (celda.getCellType() == Cell.CELL_TYPE_STRING) 
        return celda.getRichStringCellValue().getString().trim();
      
         else if (celda.getCellType() == Cell.CELL_TYPE_NUMERIC) {
        // Whole numbers drop the ".0" that String.valueOf(double) adds, so 7.0 becomes "7" while
        // 7.5 stays "7.5".
        String tmp = String.valueOf(celda.getNumericCellValue());
        if (tmp.endsWith(".0")) {
          tmp = tmp.substring(0, tmp.length() - 2);
        }
        return tmp;
      } else if (celda.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
        return String.valueOf(celda.getBooleanCellValue());
      } else if (celda.getCellType() == Cell.CELL_TYPE_FORMULA) {
        try {
          String tmp = String.valueOf(celda.getNumericCellValue());
          if (tmp.endsWith(".0")) {
            tmp = tmp.substring(0, tmp.length() - 2);
          }
          return tmp;
        } catch (java.lang.NumberFormatException | IllegalStateException e) {
          // A formula whose result is not numeric falls back to its string value.
          return celda.getRichStringCellValue().toString();
        }
      } else if (celda.getCellType() == Cell.CELL_TYPE_ERROR) {
        return String.valueOf(celda.getErrorCellValue());
      } else {
        // Blank cells give "", so buscarCabeceras passes over them.
        return "";
      }

    }//celda inexistente
    catch (java.lang.NullPointerException npe) {
      return "";
    }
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
