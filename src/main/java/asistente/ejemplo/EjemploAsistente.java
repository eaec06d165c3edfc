package asistente.ejemplo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import asistente.vistas.DialogoAsistente;
import utils.almacenamiento.AlmacenadorDatos;
import utils.almacenamiento.AlmacenadorDatosFactory;
import utils.swing.operaciones.SeleccionarFichero;

/**
 * Ejemplo de programa llamante: abre el asistente con un campo de cada clase, muestra lo elegido y
 * lo guarda en un libro nuevo. Con el argumento {@code todos} abre el asistente sin campos y
 * muestra todas las columnas de la hoja.
 */
public class EjemploAsistente {

    public static void main(String[] args) {
        // Null names and types make the dialog ask for no fields, so every column of the sheet is
        // returned; exit(0) stops control from reaching the field path below.
        if (args.length > 0 && args[0].equals("todos")) {
            DialogoAsistente dialogo = new DialogoAsistente(null, true, null, null, null, null, null);
            dialogo.setVisible(true);
            mostrar(dialogo);
            System.exit(0);
        }
        // Entry i of names, types, multiplicities and sizes describes field i (types: 1 text, 0
        // numeric, 4 boolean), so Dosis is numeric and takes 3 columns, and Mediciones takes 5
        // columns in an "m" panel.
        ArrayList<String> nombres = new ArrayList<String>(Arrays.asList("Nombre", "Edad", "Vacunado",
                "Peso en kg*", "Peso en libras*", "Observaciones " + DialogoAsistente.bundle.getString("ControladorAsistente.mensaje1"),
                "Dosis. <br>2 " + DialogoAsistente.bundle.getString("ControladorAsistente.mensaje9"), "Mediciones"));
        ArrayList<Integer> tipos = new ArrayList<Integer>(Arrays.asList(1, 0, 4, 0, 0, 1, 0, 0));
        ArrayList<Integer> multiplicidades = new ArrayList<Integer>(Arrays.asList(1, 1, 1, 1, 1, 1, 3, 5));
        ArrayList<String> tamaños = new ArrayList<String>(Arrays.asList("", "", "", "", "", "", "", "m"));
        ArrayList<String> notas = new ArrayList<String>(Arrays.asList("Las dosis y las mediciones deben ser columnas num\u00e9ricas."));

        DialogoAsistente dialogo = new DialogoAsistente(null, true, nombres, tipos, multiplicidades, tamaños, notas);
        dialogo.setVisible(true);
        mostrar(dialogo);
        // Multi-column fields are keyed by name plus index; the result is null after a cancel with
        // no earlier data, which the null check covers.
        HashMap<String, ArrayList> datos = dialogo.getDatosSeleccionados();
        if (null != datos && !datos.isEmpty()) {
            File destino = SeleccionarFichero.paraGuardar();
            // No factory call when the chooser gives no file; a chosen file for which the factory
            // returns no storer falls to the extension message.
            AlmacenadorDatos almacenador = (null == destino) ? null : AlmacenadorDatosFactory.getAlmacenadorDatos(destino);
            if (null != almacenador) {
                System.out.println("Guardado: " + almacenador.grabarHojas(null, new String[] {"Datos"}, datos));
            } else if (null != destino) {
                System.out.println("Elija un fichero .xls, .xlsx u .ods");
            }
        }
        // Al abrirlo de nuevo, Cancelar vuelve a la elección aceptada.
        dialogo.setVisible(true);
        // The second showing prints again, so the output shows whether a cancel kept the earlier
        // accepted choice.
        mostrar(dialogo);
        System.exit(0);
    }

    private static void mostrar(DialogoAsistente dialogo) {
        System.out.println("Fichero: " + dialogo.getArchivoTrabajo());
        System.out.println("Hoja: " + dialogo.getTablaTrabajo());
        System.out.println("Selecci\u00f3n: " + dialogo.getMapaSeleccion());
        System.out.println("Datos: " + dialogo.getDatosSeleccionados());
    }
}
