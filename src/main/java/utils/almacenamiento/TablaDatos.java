package utils.almacenamiento;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class TablaDatos {
  /**
  * Devuelve los datos de la tabla en forma de HashMap, que es indexado con los nombres de 
  los campos-columna, estando sus valores contenidos en un ArrayList y ordenados por filas,
  asumiendo que el minimo indice corresponde con la primera fila despues del encabezado
  */
  public abstract HashMap<String, ArrayList>
     getMapaTodosDatos();

abstract public ArrayList<String> getListaCamposAsimilablesABooleanos();

abstract public ArrayList<String> getListaCamposAsimilablesACadenas();

abstract public ArrayList<String> getListaCamposAsimilablesANumericos() ;

public abstract ArrayList<String> getListaTodosCampos();


    /**
     * Returns a new list in the same size and order. Null becomes "", strings pass through
     * unchanged, and a whole Double loses its fraction, so 3.0 gives "3" while 2.5 stays "2.5".
     */
    public static ArrayList formatearListaValores(ArrayList listaValores) {
        ArrayList listaValoresF = new ArrayList();
        for (int i = 0; i < listaValores.size(); i++) {
          if (null==listaValores.get(i)) 
      listaValoresF.add("");
      else if (listaValores.get(i) instanceof String) {
                listaValoresF.add(listaValores.get(i));
            } else if (listaValores.get(i) instanceof Double) {
                double valor = (double) listaValores.get(i);
                long valorL = (long) valor;

                // NaN, -0.0 and values beyond the long range fail this comparison and keep
                // Double.toString, e.g. "1.0E20".
                if (Double.compare(valor, valorL) == 0) {
                    listaValoresF.add(String.valueOf(valorL));
                } else {
                    listaValoresF.add(listaValores.get(i).toString());
                }

            } else {
                listaValoresF.add(listaValores.get(i).toString());
            }
        }
        return listaValoresF;
    }
}
