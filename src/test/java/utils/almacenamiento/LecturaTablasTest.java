/*
 * Writes small workbooks with LibrosDePrueba and reads them back the way the assistant does
 * (LibroDatos plus TablaDatosFactory) to check how tables are found and typed. The checks cover
 * finding a header row that does not start at A1 and where the header and data stop. They also
 * cover how formula results are classified, what a non-spreadsheet file produces and how
 * formatearListaValores renders values. The loops repeat each check for every format that
 * LibrosDePrueba can write meaningfully.
 */
package utils.almacenamiento;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.poi.ss.usermodel.FormulaError;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LecturaTablasTest {

    /**
     * Each test gets its own folder, so names such as "t.xls" do not collide between tests.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** Cabeceras en B3; tras la primera fila vacía hay datos que no se leen. */
    private static final Object[][] TABLA = {
        {},
        {},
        {null, "nombre", "edad", "activo"},
        {null, "Ana", 30.0, true},
        {null, "Luis", 41.5, false},
        {},
        {null, "Oculto", 1.0, true},
    };

    @Test
    public void leeCadaFormatoConLaCabeceraFueraDeA1() throws Exception {
        for (String extension : new String[] {"xls", "xlsx", "ods"}) {
            File fichero = LibrosDePrueba.escribir(carpeta.newFile("t." + extension), "Datos", TABLA, "Otra", new Object[][] {{"x"}});
            // The second sheet "Otra" checks that getHojas returns sheet names in workbook order,
            // not only the first.
            assertArrayEquals(extension, new String[] {"Datos", "Otra"}, new LibroDatos(fichero.getAbsolutePath()).getHojas());

            TablaDatos tabla = LibrosDePrueba.leer(fichero, "Datos");
            // Headers start at B3, and reading stops at the empty sixth row, so "Oculto" is absent
            // and each column has two values.
            assertEquals(extension, asList("nombre", "edad", "activo"), tabla.getListaTodosCampos());
            assertEquals(extension, asList("nombre", "edad", "activo"), tabla.getListaCamposAsimilablesACadenas());
            // Every field counts as text, but only edad counts as numeric and only activo as
            // boolean.
            assertEquals(extension, asList("edad"), tabla.getListaCamposAsimilablesANumericos());
            assertEquals(extension, asList("activo"), tabla.getListaCamposAsimilablesABooleanos());
            assertEquals(extension, asList("Ana", "Luis"), tabla.getMapaTodosDatos().get("nombre"));
            assertEquals(extension, asList(30.0, 41.5), tabla.getMapaTodosDatos().get("edad"));
            assertEquals(extension, asList(true, false), tabla.getMapaTodosDatos().get("activo"));
        }
    }

    @Test
    public void lasCabecerasAcabanEnLaPrimeraCeldaVacia() throws Exception {
        // The empty string in the third header cell ends the header, so "z" and its column (3.0,
        // 7.0, 4.0, 8.0) are not read even though cells follow it.
        Object[][] tabla = {
            {"a", "b", "", "z"},
            {1.0, 2.0, 3.0, 4.0},
            {5.0, 6.0, 7.0, 8.0},
        };
        for (String extension : new String[] {"xls", "xlsx", "ods"}) {
            File fichero = LibrosDePrueba.escribir(carpeta.newFile("h." + extension), "Datos", tabla);
            TablaDatos leida = LibrosDePrueba.leer(fichero, "Datos");
            assertEquals(extension, asList("a", "b"), leida.getListaTodosCampos());
            assertEquals(extension, asList(2.0, 6.0), leida.getMapaTodosDatos().get("b"));
        }
    }

    @Test
    public void unaFormulaQueNoDaNumeroSeLeeComoCadena() throws Exception {
        // ods is left out because escribirOds stores "=..." as plain text rather than as a
        // formula.
        Object[][] tabla = {
            {"suma", "texto", "error"},
            {"=1+2", "=\"t\"&\"u\"", "=1/0"},
        };
        for (String extension : new String[] {"xls", "xlsx"}) {
            File fichero = LibrosDePrueba.escribir(carpeta.newFile("f." + extension), "Datos", tabla);
            TablaDatos leida = LibrosDePrueba.leer(fichero, "Datos");
            assertEquals(extension, asList(3.0), leida.getMapaTodosDatos().get("suma"));
            assertEquals(extension, asList("tu"), leida.getMapaTodosDatos().get("texto"));
            // A division by zero is read as the text of POI's DIV0 error code, so only "suma" is
            // numeric and no column counts as boolean.
            assertEquals(extension, asList(String.valueOf(FormulaError.DIV0.getCode())), leida.getMapaTodosDatos().get("error"));
            assertEquals(extension, asList("suma"), leida.getListaCamposAsimilablesANumericos());
            assertTrue(extension, leida.getListaCamposAsimilablesABooleanos().isEmpty());
        }
        // En .xls el resultado booleano de una fórmula tampoco es un número.
        File xls = LibrosDePrueba.escribir(carpeta.newFile("b.xls"), "Datos", new Object[][] {{"logico"}, {"=1>2"}});
        // The cached result of 1>2 comes back as the string "false", not as a Boolean.
        assertEquals(asList("false"), LibrosDePrueba.leer(xls, "Datos").getMapaTodosDatos().get("logico"));
    }

    @Test
    public void unFicheroDeOtroTipoDaLaTablaProvisional() throws Exception {
        // An empty .csv file is not a workbook; LibroDatos still returns sheet names, and reading
        // the first yields a TablaDatosConstruccion. That table lists those names as its fields
        // and holds no data.
        File fichero = carpeta.newFile("datos.csv");
        String[] hojas = new LibroDatos(fichero.getAbsolutePath()).getHojas();
        TablaDatos tabla = LibrosDePrueba.leer(fichero, hojas[0]);
        assertTrue(tabla instanceof TablaDatosConstruccion);
        assertEquals(asList(hojas), tabla.getListaTodosCampos());
        assertTrue(tabla.getMapaTodosDatos().isEmpty());
    }

    @Test
    public void formatearListaValoresQuitaLosDecimalesDeLosEnteros() {
        // Whole doubles lose ".0" (3.0 becomes "3"), 2.5 stays as is, null becomes an empty string
        // and other values keep their text form.
        assertEquals(asList("3", "2.5", "", "x", "true"),
                TablaDatos.formatearListaValores(new java.util.ArrayList<Object>(asList(3.0, 2.5, null, "x", true))));
    }
}
