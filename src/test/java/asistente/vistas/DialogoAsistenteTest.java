/*
 * Drives the wizard dialog end to end. Before each test, a workbook is written with a sheet Hoja
 * (six headed columns, two rows) and a sheet Otra. Each test opens a non-modal dialog and loads
 * the workbook through Examinar, with ContestadorDialogos given the file to choose. It then
 * selects columns, presses buttons or drags columns. Each step runs on the event thread through
 * enEDT. The test checks the lists, field panels, captured messages and returned maps. The shared
 * dialog field is disposed after every test.
 */
package asistente.vistas;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static utils.swing.operaciones.ContestadorDialogos.enEDT;
import static utils.swing.operaciones.ContestadorDialogos.esperar;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.almacenamiento.LibrosDePrueba;
import utils.swing.operaciones.ContestadorDialogos;

public class DialogoAsistenteTest {

    /**
     * Holds one column when Aceptar is pressed, so the accept test expects a message quoting 2 and
     * Dosis for this field.
     */
    private static final String MINIMO = "Dosis. <br>2 " + ControladorAsistente.bundle.getString("ControladorAsistente.mensaje9");

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    private DialogoAsistente dialogo;
    private File libro;

    @Before
    public void preparar() throws Exception {
        ContestadorDialogos.iniciar();
        // Holds text in nombre, numbers in edad and d1 to d3, and booleans in activo; the tests
        // below rely on these types.
        libro = LibrosDePrueba.escribir(carpeta.newFile("datos.xls"),
                "Hoja", new Object[][] {
                    {"nombre", "edad", "activo", "d1", "d2", "d3"},
                    {"Ana", 3.0, true, 1.0, 2.0, 3.0},
                    {"Luis", 41.5, false, 4.0, 5.0, 6.0}},
                "Otra", new Object[][] {{"x", "y"}, {1.0, 2.0}});
    }

    @After
    public void cerrar() throws Exception {
        // Stays null when a test fails before abrir, so there is nothing to dispose.
        if (null != dialogo) {
            SwingUtilities.invokeAndWait(() -> dialogo.dispose());
        }
    }

    /** Abre el asistente sin bloquear; cada campo es nombre, tipo y multiplicidad. */
    private void abrir(Object... campos) throws Exception {
        ArrayList<String> nombres = new ArrayList<String>();
        ArrayList<Integer> tipos = new ArrayList<Integer>();
        ArrayList<Integer> multiplicidades = new ArrayList<Integer>();
        // Arguments come three at a time, so ("Varios", 0, 2) is a numeric two-column field; a
        // count that is not a multiple of three throws on the missing index.
        for (int i = 0; i < campos.length; i += 3) {
            nombres.add((String) campos[i]);
            tipos.add((Integer) campos[i + 1]);
            multiplicidades.add((Integer) campos[i + 2]);
        }
        // With no arguments the name, type and multiplicity lists are passed as null, so no fields
        // are asked; sizes and notes are always null here.
        boolean sinCampos = campos.length == 0;
        enEDT(() -> {
            // Non-modal, so setVisible returns and the test thread continues.
            dialogo = new DialogoAsistente(null, false, sinCampos ? null : nombres, sinCampos ? null : tipos,
                    sinCampos ? null : multiplicidades, null, null);
            dialogo.setVisible(true);
            return true;
        });
    }

    private void cargar(File fichero) throws Exception {
        // Set before the click, so the file choice made during Examinar gets this file.
        ContestadorDialogos.ficheroAElegir = fichero;
        enEDT(() -> {
            dialogo.botonExaminar.doClick();
            return true;
        });
        // Examinar is enabled again once the load has ended; the sheet-change step in the first
        // test waits the same way.
        esperar(() -> dialogo.botonExaminar.isEnabled());
    }

    private static List<Object> contenido(JList lista) throws Exception {
        List<Object> valores = new ArrayList<Object>();
        // Reads the model on the event thread into a list that the test thread uses afterwards.
        enEDT(() -> valores.addAll(Collections.list(((javax.swing.DefaultListModel) lista.getModel()).elements())));
        return valores;
    }

    private PanelCampoDatos panel(String nombre) {
        // A panel is found through the name of its list, which equals the field name; an
        // AssertionError carrying that name is thrown when none matches.
        for (Component componente : dialogo.pnlContenido.getComponents()) {
            if (componente instanceof PanelCampoDatos && nombre.equals(((PanelCampoDatos) componente).getCampo().getName())) {
                return (PanelCampoDatos) componente;
            }
        }
        throw new AssertionError(nombre);
    }

    /** Elige unas columnas de la lista general y pulsa el botón de carga del campo. */
    private void cargarEn(String campo, String... columnas) throws Exception {
        elegir(columnas);
        pulsar(campo);
    }

    private void elegir(String... columnas) throws Exception {
        enEDT(() -> {
            List<Object> todas = Collections.list(((javax.swing.DefaultListModel) dialogo.listaCampos.getModel()).elements());
            int[] indices = new int[columnas.length];
            for (int i = 0; i < columnas.length; i++) {
                // Columns are looked up by header text in the list's current order, which changes
                // as columns move into fields.
                indices[i] = todas.indexOf(columnas[i]);
            }
            dialogo.listaCampos.setSelectedIndices(indices);
            return true;
        });
    }

    private void pulsar(String campo) throws Exception {
        enEDT(() -> {
            panel(campo).getBotonCargar().doClick();
            return true;
        });
    }

    private boolean habilitado(String campo) throws Exception {
        return enEDT(() -> panel(campo).getBotonCargar().isEnabled());
    }

    private void pulsar(Component boton) throws Exception {
        enEDT(() -> {
            ((javax.swing.AbstractButton) boton).doClick();
            return true;
        });
    }

    private static String texto(String clave, Object... argumentos) {
        // Formats the bundle pattern exactly as the asserted messages are expected to appear.
        return MessageFormat.format(ControladorAsistente.bundle.getString(clave), argumentos);
    }

    @Test
    public void cargarUnFicheroLlenaLasHojasYLasColumnas() throws Exception {
        abrir("Nombre", 1, 1);
        cargar(libro);
        // The path shows in the text field, both sheets fill the combo with the first selected,
        // and the headers appear in table order.
        assertEquals(libro.getAbsolutePath(), dialogo.textoFichero.getText());
        assertEquals(2, dialogo.comboTablas.getItemCount());
        assertEquals("Hoja", dialogo.comboTablas.getSelectedItem());
        assertEquals(asList("nombre", "edad", "activo", "d1", "d2", "d3"), contenido(dialogo.listaCampos));

        enEDT(() -> {
            // Changing the sheet reloads the columns, so the same end-of-load wait follows.
            dialogo.comboTablas.setSelectedItem("Otra");
            return true;
        });
        esperar(() -> dialogo.botonExaminar.isEnabled());
        assertEquals(asList("x", "y"), contenido(dialogo.listaCampos));

        // El tabulador recorre la hoja, Examinar, Aceptar y Cancelar, y vuelve a empezar.
        assertEquals(dialogo.comboTablas, dialogo.getFocusTraversalPolicy().getComponentAfter(dialogo, dialogo.botonCancelar));
        assertEquals(dialogo.botonCancelar, dialogo.getFocusTraversalPolicy().getComponentBefore(dialogo, dialogo.comboTablas));
    }

    @Test
    public void losBotonesCarganYExpulsanSegunElTipoYLaMultiplicidad() throws Exception {
        abrir("Texto", 1, 1, "Numero", 0, 1, "Booleano", 4, 1, "Varios", 0, 2);
        cargar(libro);

        // A boolean column enables the text and boolean fields but not the numeric ones.
        elegir("activo");
        assertEquals(asList(true, false, true, false),
                asList(habilitado("Texto"), habilitado("Numero"), habilitado("Booleano"), habilitado("Varios")));
        // Three columns exceed multiplicity 2, and a text column mixed with a number also keeps
        // Varios disabled.
        elegir("d1", "d2", "d3");
        assertFalse(habilitado("Varios"));
        elegir("nombre", "d1");
        assertFalse(habilitado("Varios"));

        // After edad and d1, adding d2 overflows the field; edad, the oldest, goes back to the
        // list at its table position between nombre and activo.
        cargarEn("Varios", "edad", "d1");
        cargarEn("Varios", "d2");
        // Lleno, el campo devuelve a la lista su columna más antigua, en el orden de la tabla.
        assertEquals(asList("d1", "d2"), contenido(panel("Varios").getCampo()));
        assertEquals(asList("nombre", "edad", "activo", "d3"), contenido(dialogo.listaCampos));

        // A column selected inside the field is sent back by the same button; d1 returns between
        // activo and d3.
        enEDT(() -> {
            panel("Varios").getCampo().setSelectedValue("d1", false);
            return true;
        });
        pulsar("Varios");
        assertEquals(asList("d2"), contenido(panel("Varios").getCampo()));
        assertEquals(asList("nombre", "edad", "activo", "d1", "d3"), contenido(dialogo.listaCampos));
    }

    @Test
    public void aceptarCompruebaLosCamposYEntregaLosDatos() throws Exception {
        abrir("Nombre", 1, 1, "Kg*", 0, 1, "Lb*", 0, 1, MINIMO, 0, 3, "Obs (opcional)", 1, 1);
        cargar(libro);

        // With nothing loaded, the first message names Nombre and the dialog stays open.
        pulsar(dialogo.botonAceptar);
        assertTrue(ContestadorDialogos.mensajes.get(0).contains(texto("ControladorAsistente.mensaje12", "Nombre")));
        assertTrue(dialogo.isVisible());

        cargarEn("Nombre", "edad");
        cargarEn(MINIMO, "d2");
        pulsar(dialogo.botonAceptar);
        assertTrue(ContestadorDialogos.mensajes.get(1).contains(texto("ControladorAsistente.mensaje14")));

        // The third message quotes 2 and Dosis because the dose field holds only d2; Lb* and Obs
        // stay empty through the final accept.
        cargarEn("Kg*", "d1");
        pulsar(dialogo.botonAceptar);
        assertTrue(ContestadorDialogos.mensajes.get(2).contains(texto("ControladorAsistente.mensaje11", 2, "Dosis")));
        assertTrue(dialogo.isVisible());

        cargarEn(MINIMO, "d3");
        pulsar(dialogo.botonAceptar);
        // Accepting succeeds with no new message, so exactly three were shown.
        assertFalse(dialogo.isVisible());
        assertEquals(3, ContestadorDialogos.mensajes.size());

        HashMap<String, ArrayList> datos = dialogo.getDatosSeleccionados();
        // The four entries are Nombre, Kg* and the two dose keys MINIMO+0 and MINIMO+1. A numeric
        // column in the text field comes back as strings, so 3.0 becomes "3".
        assertEquals(4, datos.size());
        assertEquals(asList("3", "41.5"), datos.get("Nombre"));
        assertEquals(asList(1.0, 4.0), datos.get("Kg*"));
        assertEquals(asList(2.0, 5.0), datos.get(MINIMO + 0));
        assertEquals(asList(3.0, 6.0), datos.get(MINIMO + 1));
        HashMap<String, String> seleccion = dialogo.getMapaSeleccion();
        assertEquals("edad", seleccion.get("Nombre"));
        assertEquals("d3", seleccion.get(MINIMO + 1));
        assertEquals(libro.getAbsolutePath(), dialogo.getArchivoTrabajo());
        assertEquals("Hoja", dialogo.getTablaTrabajo());
    }

    @Test
    public void cancelarVuelveALaEleccionAceptada() throws Exception {
        abrir("Nombre", 1, 1);
        cargar(libro);
        cargarEn("Nombre", "nombre");
        pulsar(dialogo.botonAceptar);
        assertFalse(dialogo.isVisible());

        // Mismo fichero y hoja: se restaura sin recargar.
        enEDT(() -> {
            dialogo.setVisible(true);
            return true;
        });
        cargarEn("Nombre", "edad");
        pulsar(dialogo.botonCancelar);
        assertFalse(dialogo.isVisible());
        assertEquals(asList("nombre"), contenido(panel("Nombre").getCampo()));
        assertEquals("nombre", dialogo.getMapaSeleccion().get("Nombre"));

        // Otro fichero: al cerrar la ventana se recarga el aceptado.
        enEDT(() -> {
            dialogo.setVisible(true);
            return true;
        });
        // An .xlsx with a single column z replaces the list. Closing the window goes through
        // windowClosing to the cancel handler, which reloads the accepted workbook and its data.
        File otro = LibrosDePrueba.escribir(carpeta.newFile("otro.xlsx"), "Z", new Object[][] {{"z"}, {"1"}});
        cargar(otro);
        assertEquals(asList("z"), contenido(dialogo.listaCampos));
        enEDT(() -> {
            dialogo.dispatchEvent(new WindowEvent(dialogo, WindowEvent.WINDOW_CLOSING));
            return true;
        });
        esperar(() -> !dialogo.isVisible());
        assertTrue(dialogo.isRecargado());
        assertEquals(libro.getAbsolutePath(), dialogo.textoFichero.getText());
        assertEquals(asList("nombre"), contenido(panel("Nombre").getCampo()));
        assertEquals(asList("Ana", "Luis"), dialogo.getDatosSeleccionados().get("Nombre"));
    }

    @Test
    public void sinCamposSeEntreganTodasLasColumnas() throws Exception {
        // With no fields, Enter on Aceptar accepts. The map has all six headers as keys, with each
        // value typed as stored: strings, doubles, booleans.
        abrir();
        cargar(libro);
        // Intro sobre un botón lo pulsa.
        enEDT(() -> {
            dialogo.botonAceptar.dispatchEvent(new KeyEvent(dialogo.botonAceptar, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            return true;
        });
        assertFalse(dialogo.isVisible());
        HashMap<String, ArrayList> datos = dialogo.getDatosSeleccionados();
        assertEquals(6, datos.size());
        assertEquals(asList("Ana", "Luis"), datos.get("nombre"));
        assertEquals(asList(3.0, 41.5), datos.get("edad"));
        assertEquals(asList(true, false), datos.get("activo"));
    }

    @Test
    public void unFicheroQueNoSePuedeCargarSeAvisa() throws Exception {
        abrir("Nombre", 1, 1);
        File grande = carpeta.newFile("grande.xls");
        try (RandomAccessFile acceso = new RandomAccessFile(grande, "rw")) {
            // One byte over 10 × 1024 × 1024; loading it yields only the mensaje13 warning and
            // leaves the path text empty.
            acceso.setLength(10485761);
        }
        cargar(grande);
        assertEquals(asList(texto("ControladorAsistente.mensaje13", "\n") + "."), ContestadorDialogos.mensajes);
        assertEquals("", dialogo.textoFichero.getText());

        File roto = carpeta.newFile("roto.xls");
        // Text that is not a spreadsheet yields the mensaje15 warning and leaves the column list
        // empty.
        Files.write(roto.toPath(), "no es una hoja".getBytes("UTF-8"));
        cargar(roto);
        assertEquals(texto("ControladorAsistente.mensaje15", "\n", "\t") + ".", ContestadorDialogos.mensajes.get(1));
        assertTrue(contenido(dialogo.listaCampos).isEmpty());
    }

    @Test
    public void arrastrarColumnasALosCampos() throws Exception {
        abrir("Nombre", 1, 1, "Numero", 0, 1, "Varios", 0, 2);
        cargar(libro);
        // Uses real mouse input, so this test needs a screen.
        Robot robot = new Robot();
        robot.setAutoDelay(20);

        // The text column dropped on the numeric field is not taken.
        arrastrar(robot, "nombre", "Numero");
        assertTrue(contenido(panel("Numero").getCampo()).isEmpty());
        arrastrar(robot, "nombre", "Nombre");
        arrastrar(robot, "activo", "Nombre");
        // Un campo de una columna devuelve la que tenía.
        assertEquals(asList("activo"), contenido(panel("Nombre").getCampo()));

        // Three drops into a two-column field push d1 back; nombre is in the list again after
        // Nombre took activo.
        arrastrar(robot, "d1", "Varios");
        arrastrar(robot, "d2", "Varios");
        arrastrar(robot, "d3", "Varios");
        assertEquals(asList("d2", "d3"), contenido(panel("Varios").getCampo()));
        assertEquals(asList("nombre", "edad", "d1"), contenido(dialogo.listaCampos));
    }

    private void arrastrar(Robot robot, String columna, String campo) throws Exception {
        Point[] puntos = new Point[2];
        enEDT(() -> {
            int indice = Collections.list(((javax.swing.DefaultListModel) dialogo.listaCampos.getModel()).elements()).indexOf(columna);
            dialogo.listaCampos.setSelectedIndex(indice);
            Rectangle celda = dialogo.listaCampos.getCellBounds(indice, indice);
            // Starts 10 pixels inside the cell at mid-height and targets (20, 8) in the field's
            // list after scrolling it into view; both points are made screen coordinates on the
            // event thread.
            puntos[0] = new Point(celda.x + 10, celda.y + celda.height / 2);
            SwingUtilities.convertPointToScreen(puntos[0], dialogo.listaCampos);
            JList destino = panel(campo).getCampo();
            destino.scrollRectToVisible(destino.getBounds());
            puntos[1] = new Point(20, 8);
            SwingUtilities.convertPointToScreen(puntos[1], destino);
            return true;
        });
        robot.mouseMove(puntos[0].x, puntos[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Moves in 20 equal steps with integer division (at i = 10 the pointer is halfway) instead
        // of jumping straight to the target.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(puntos[0].x + (puntos[1].x - puntos[0].x) * i / 20, puntos[0].y + (puntos[1].y - puntos[0].y) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Tras soltar, waitForIdle del robot espera de más; basta con dejar pasar la entrega.
        Thread.sleep(500);
        // An empty task on the event thread lets the drop's pending events run before the
        // assertions.
        enEDT(() -> true);
    }
}
