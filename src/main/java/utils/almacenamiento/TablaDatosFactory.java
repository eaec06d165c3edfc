/*
 * Chooses a TablaDatos reader for one named sheet from the runtime class of the LibroDatos
 * document: TablaHSSF for .xls, TablaXSSF for .xlsx and TablaODS for .ods. Any other document,
 * including a null one, yields an empty TablaDatosConstruccion.
 */
package utils.almacenamiento;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

public class TablaDatosFactory {

public TablaDatos getTablaDatos(LibroDatos l,String nombreHoja) {
Object documento = l.getDocumento();
if (documento instanceof HSSFWorkbook)
  return getTablaHSSF((HSSFWorkbook)documento,nombreHoja);
else if (documento instanceof XSSFWorkbook)
  return getTablaXSSF((XSSFWorkbook)documento,nombreHoja);
else if (documento instanceof SpreadSheet)
  return getTablaODS((SpreadSheet)documento,nombreHoja);
else return new TablaDatosConstruccion();
}

  TablaDatos getTablaHSSF(HSSFWorkbook libro,String nombreHoja) {
return new TablaHSSF(libro,nombreHoja);
  }
  TablaDatos getTablaXSSF(XSSFWorkbook libro,String nombreHoja) {
return new TablaXSSF(libro,nombreHoja);
  }
  
  TablaDatos getTablaODS(SpreadSheet libro,String nombreHoja) {
return new TablaODS(libro,nombreHoja);
  }
}
