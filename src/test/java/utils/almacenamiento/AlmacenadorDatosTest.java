/*
 * Checks that AlmacenadorDatosFactory saves data maps as sheets in xls, xlsx and ods files inside
 * a temporary folder, then reopens each file through LibroDatos and LibrosDePrueba.leer to compare
 * sheet names, column order and values. Every dialog the saver opens is answered by
 * ContestadorDialogos. The tests then inspect the messages and disabled buttons it recorded. The
 * static AlmacenadorDatos.recordar and opcion fields carry over from one test to the next, so
 * preparar resets them together with the answering helper before each test.
 */
package utils.almacenamiento;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.swing.operaciones.ContestadorDialogos;

public class AlmacenadorDatosTest {

    /**
     * A fresh folder is made for each test and deleted afterwards, so file names can repeat across
     * tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Before
    public void preparar() {
        // Clears the recorded messages and buttons and sets opcionAElegir back to -1 (close
        // without choosing). It starts the polling timer only on the first call.
        ContestadorDialogos.iniciar();
        // recordar and opcion are static, so a remembered choice left by
        // recordarLaOpcionAñadeHojasONoGraba would otherwise decide later tests without a dialog.
        AlmacenadorDatos.recordar = false;
        AlmacenadorDatos.opcion = 1;
    }

    /**
     * Builds a new map on every call, so a test may shorten a column (as
     * unaColumnaMasCortaSeGrabaConLasDemas does) without affecting the others.
     */
    private static HashMap<String, ArrayList> datos() {
        HashMap<String, ArrayList> mapa = new HashMap<String, ArrayList>();
        mapa.put("n", new ArrayList<Object>(asList(1.0, 2.5)));
        mapa.put("t", new ArrayList<Object>(asList("a", "b")));
        return mapa;
    }

    /**
     * The field list ("t", "n") fixes the column order on the sheet, independent of the HashMap's
     * order; grabaUnaHojaNuevaEnCadaFormato reads it back as exactly that order.
     */
    private static boolean grabar(File fichero, String... titulos) {
        return AlmacenadorDatosFactory.getAlmacenadorDatos(fichero)
                .grabarHojas(new ArrayList<String>(asList("t", "n")), titulos, datos());
    }

    @Test
    public void grabaUnaHojaNuevaEnCadaFormato() throws Exception {
        for (String extension : new String[] {"xls", "xlsx", "ods"}) {
            File fichero = new File(carpeta.getRoot(), "nuevo." + extension);
            assertTrue(extension, grabar(fichero, "Datos"));
            // remove(0) consumes the confirmation that quotes the sheet name, so the next format's
            // check looks at its own message.
            assertTrue(ContestadorDialogos.mensajes.remove(0).contains("\"Datos\""));

            assertArrayEquals(extension, new String[] {"Datos"}, new LibroDatos(fichero.getAbsolutePath()).getHojas());
            TablaDatos tabla = LibrosDePrueba.leer(fichero, "Datos");
            assertEquals(extension, asList("t", "n"), tabla.getListaTodosCampos());
            assertEquals(extension, asList("a", "b"), tabla.getMapaTodosDatos().get("t"));
            assertEquals(extension, asList(1.0, 2.5), tabla.getMapaTodosDatos().get("n"));
        }
    }

    @Test(timeout = 10000)
    public void losTitulosSeAjustanANombresDeHojaValidos() throws Exception {
        // At 41 characters this title is too long for a sheet name. The expected names keep the
        // last 28 characters behind "...", giving 31 in total. The repeated title first gains " 2"
        // and is then cut the same way, and "/" becomes a space.
        String titulo = "Resultados del estudio de vacunación 2026";
        for (String extension : new String[] {"xls", "xlsx"}) {
            File fichero = new File(carpeta.getRoot(), "titulos." + extension);
            // Three data maps are passed, one per title in order; a null field list is accepted.
            assertTrue(extension, AlmacenadorDatosFactory.getAlmacenadorDatos(fichero)
                    .grabarHojas(null, new String[] {titulo, titulo, "Datos 2025/2026"}, datos(), datos(), datos()));
            assertArrayEquals(extension, new String[] {"...l estudio de vacunación 2026", "...estudio de vacunación 2026 2", "Datos 2025 2026"},
                    new LibroDatos(fichero.getAbsolutePath()).getHojas());
        }
    }

    @Test
    public void unaColumnaMasCortaSeGrabaConLasDemas() throws Exception {
        HashMap<String, ArrayList> mapa = datos();
        // Drops 2.5 from "n", leaving one value against two in "t"; the shorter column must not
        // stop the sheet from being saved.
        mapa.get("n").remove(1);
        for (String extension : new String[] {"xls", "xlsx", "ods"}) {
            File fichero = new File(carpeta.getRoot(), "corto." + extension);
            assertTrue(extension, AlmacenadorDatosFactory.getAlmacenadorDatos(fichero).grabarHojas(null, new String[] {"Datos"}, mapa));
            TablaDatos tabla = LibrosDePrueba.leer(fichero, "Datos");
            assertEquals(extension, asList("a", "b"), tabla.getMapaTodosDatos().get("t"));
            assertEquals(extension, 1.0, tabla.getMapaTodosDatos().get("n").get(0));
        }
    }

    @Test
    public void recordarLaOpcionAñadeHojasONoGraba() throws Exception {
        File fichero = new File(carpeta.getRoot(), "libro.xls");
        assertTrue(grabar(fichero, "Datos"));
        // From here the saver reuses opcion instead of asking: 1 adds a sheet to the existing
        // file, renaming the duplicate "Datos" to "Datos 2".
        AlmacenadorDatos.recordar = true;

        AlmacenadorDatos.opcion = 1;
        assertTrue(grabar(fichero, "Datos"));
        assertArrayEquals(new String[] {"Datos", "Datos 2"}, new LibroDatos(fichero.getAbsolutePath()).getHojas());
        assertEquals(asList("a", "b"), LibrosDePrueba.leer(fichero, "Datos 2").getMapaTodosDatos().get("t"));

        // Snapshot of the bytes so the refused save can be shown to leave the file untouched.
        byte[] antes = Files.readAllBytes(fichero.toPath());
        AlmacenadorDatos.opcion = 2;
        // Option 2 makes grabarHojas return false and also clears recordar, so the next save asks
        // again.
        assertFalse(grabar(fichero, "Otra"));
        assertFalse(AlmacenadorDatos.recordar);
        assertArrayEquals(antes, Files.readAllBytes(fichero.toPath()));
    }

    @Test
    public void unFicheroQueExistePreguntaQueHacer() throws Exception {
        // The existing xlsx holds a sheet "Vieja". Choosing option 0 leaves only "Datos", so the
        // old sheet does not survive.
        File fichero = LibrosDePrueba.escribir(carpeta.newFile("libro.xlsx"), "Vieja", new Object[][] {{"x"}, {"y"}});
        ContestadorDialogos.opcionAElegir = 0;
        assertTrue(grabar(fichero, "Datos"));
        String añadir = AlmacenadorDatos.bundle.getString("AlmacenadorDatos.mensaje4") + " libro.xlsx";
        // Exactly one button, labelled with the mensaje4 text followed by the file name, must be
        // disabled in the question dialog.
        assertEquals(asList(añadir), ContestadorDialogos.botonesDeshabilitados);
        assertArrayEquals(new String[] {"Datos"}, new LibroDatos(fichero.getAbsolutePath()).getHojas());

        // Closing the dialog without a choice makes grabarHojas return false and leaves the sheets
        // as they were.
        ContestadorDialogos.opcionAElegir = -1;
        assertFalse(grabar(fichero, "Otra"));
        assertArrayEquals(new String[] {"Datos"}, new LibroDatos(fichero.getAbsolutePath()).getHojas());
    }

    @Test(timeout = 10000)
    public void añadirHojasAUnFicheroQueNoSeAbreNoGraba() throws Exception {
        File fichero = carpeta.newFile("roto.xls");
        Files.write(fichero.toPath(), "no es un libro".getBytes("UTF-8"));
        // Option 1 asks to add sheets to a file that is plain text. The first recorded message is
        // that question and the second must be the mensaje7 error, while the bytes stay unchanged.
        ContestadorDialogos.opcionAElegir = 1;
        assertFalse(grabar(fichero, "Datos"));
        String error = AlmacenadorDatos.bundle.getString("AlmacenadorDatos.mensaje7");
        assertTrue(ContestadorDialogos.mensajes.toString(), ContestadorDialogos.mensajes.get(1).startsWith(error));
        assertEquals("no es un libro", new String(Files.readAllBytes(fichero.toPath()), "UTF-8"));
    }
}
