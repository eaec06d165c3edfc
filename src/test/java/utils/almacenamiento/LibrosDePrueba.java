/*
 * Creates workbooks for the tests and reads one sheet back. escribir takes alternating sheet names
 * and row matrices and picks POI's XSSF or HSSF model, or jOpenDocument for ods, from the file
 * name's ending. leer goes through TablaDatosFactory, the same path the reading code under test
 * uses.
 */
package utils.almacenamiento;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

/**
 * Escribe libros pequeños para las pruebas. Cada hoja es una matriz de filas; en ella una cadena
 * que empieza por "=" es una fórmula y {@code null} deja la celda sin crear.
 */
public final class LibrosDePrueba {

    private LibrosDePrueba() {
    }

    /** Escribe las hojas dadas (nombre, filas, nombre, filas...) en el formato de la extensión. */
    public static File escribir(File fichero, Object... hojas) throws IOException {
        // The ods check comes first; any other name not ending in "xlsx" is written as an HSSF
        // (.xls) workbook.
        if (fichero.getName().endsWith("ods")) {
            return escribirOds(fichero, hojas);
        }
        Workbook libro = fichero.getName().endsWith("xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
        // Arguments are read in pairs. An odd count fails at hojas[h + 1], and a name that is not
        // a String or rows that are not Object[][] fail at the cast.
        for (int h = 0; h < hojas.length; h += 2) {
            Sheet hoja = libro.createSheet((String) hojas[h]);
            Object[][] filas = (Object[][]) hojas[h + 1];
            for (int r = 0; r < filas.length; r++) {
                // Every row is created even when its array is empty, so {} still yields a blank
                // row that stops the reader.
                Row fila = hoja.createRow(r);
                for (int c = 0; c < filas[r].length; c++) {
                    Object valor = filas[r][c];
                    if (null == valor) {
                        continue;
                    }
                    Cell celda = fila.createCell(c);
                    // Only Double and Boolean are stored typed; an Integer, for example, falls
                    // through to toString and is written as text.
                    if (valor instanceof Double) {
                        celda.setCellValue((Double) valor);
                    } else if (valor instanceof Boolean) {
                        celda.setCellValue((Boolean) valor);
                    } else if (valor.toString().startsWith("=")) {
                        celda.setCellFormula(valor.toString().substring(1));
                        // Evaluating right away stores the formula's result as the cell's cached
                        // value, which is what the reading tests get back (3.0 for "=1+2").
                        libro.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(celda);
                    } else {
                        celda.setCellValue(valor.toString());
                    }
                }
            }
        }
        try (OutputStream salida = new FileOutputStream(fichero)) {
            libro.write(salida);
        }
        return fichero;
    }

    private static File escribirOds(File fichero, Object[] hojas) throws IOException {
        // Creates one sheet per name/rows pair, each initially 8 columns by 8 rows, enough for the
        // tables these tests write.
        SpreadSheet libro = SpreadSheet.create(hojas.length / 2, 8, 8);
        for (int h = 0; h < hojas.length; h += 2) {
            org.jopendocument.dom.spreadsheet.Sheet hoja = libro.getSheet(h / 2);
            hoja.setName((String) hojas[h]);
            Object[][] filas = (Object[][]) hojas[h + 1];
            for (int r = 0; r < filas.length; r++) {
                for (int c = 0; c < filas[r].length; c++) {
                    if (null != filas[r][c]) {
                        // setValueAt takes the column before the row; values go in unchanged, so a
                        // "=..." string stays text here.
                        hoja.setValueAt(filas[r][c], c, r);
                    }
                }
            }
        }
        libro.saveAs(fichero);
        return fichero;
    }

    /** Lee una hoja como la lee el asistente. */
    public static TablaDatos leer(File fichero, String hoja) throws IOException {
        return new TablaDatosFactory().getTablaDatos(new LibroDatos(fichero.getAbsolutePath()), hoja);
    }
}
