/*
 * Stands in for a table when no workbook is loaded. It reports one field whose name is the
 * localized message plus "...", the same text LibroDatos.getHojas shows, and returns empty type
 * lists and an empty data map instead of null.
 */
package utils.almacenamiento;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

public class TablaDatosConstruccion extends TablaDatos {
  public static ResourceBundle bundle =
            ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");
              
  @Override
  public ArrayList<String> getListaCamposAsimilablesABooleanos() {
    return new ArrayList<String>();
  }

  @Override
  public ArrayList<String> getListaCamposAsimilablesACadenas() {
    return new ArrayList<String>();
  }

  @Override
  public ArrayList<String> getListaCamposAsimilablesANumericos() {
    return new ArrayList<String>();
  }

  @Override
  public ArrayList<String> getListaTodosCampos() {
    ArrayList<String> res = new ArrayList<String>(1);
    res.add(bundle.getString("TablaDatosCOnstruccion.mensaje1")+"...");
    return res;
  }

  @Override
  public HashMap<String, ArrayList> getMapaTodosDatos() {
    return new HashMap<String,ArrayList>();
  }

}
