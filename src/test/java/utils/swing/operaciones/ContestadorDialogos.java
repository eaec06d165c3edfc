package utils.swing.operaciones;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Contesta en las pruebas los diálogos modales que abre el código: anota el texto de cada
 * JOptionPane y los botones que estaban deshabilitados, y lo cierra con la opción indicada; en un
 * JFileChooser elige el fichero indicado, o cancela.
 */
public final class ContestadorDialogos {

    public static final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> botonesDeshabilitados = Collections.synchronizedList(new ArrayList<String>());
    /** Fichero que se elige en el próximo JFileChooser; {@code null} cancela. */
    public static volatile File ficheroAElegir;
    /** Índice de la opción que se elige en un diálogo con opciones; -1 lo cierra sin elegir. */
    public static volatile int opcionAElegir = -1;

    private static Timer timer;
    private static final java.util.Set<JOptionPane> vistos = new java.util.HashSet<JOptionPane>();

    private ContestadorDialogos() {
    }

    /** Empieza a contestar y olvida lo anotado antes. */
    public static synchronized void iniciar() {
        mensajes.clear();
        botonesDeshabilitados.clear();
        ficheroAElegir = null;
        opcionAElegir = -1;
        if (null == timer) {
            timer = new Timer(100, e -> contestar());
            timer.start();
        }
    }

    private static void contestar() {
        for (Window ventana : Window.getWindows()) {
            if (ventana instanceof JDialog && ventana.isShowing()) {
                contestar(((JDialog) ventana).getContentPane());
            }
        }
    }

    private static void contestar(Component componente) {
        if (componente instanceof JOptionPane) {
            JOptionPane panel = (JOptionPane) componente;
            // Se contesta en la vuelta siguiente a la que lo ve: al mostrarse, el panel aún vuelve a
            // poner su valor sin inicializar.
            if (panel.getValue() == JOptionPane.UNINITIALIZED_VALUE && !vistos.add(panel)) {
                mensajes.add(panel.getMessage().toString());
                anotarDeshabilitados(panel);
                Object[] opciones = panel.getOptions();
                panel.setValue(null != opciones && opcionAElegir >= 0 ? opciones[opcionAElegir] : JOptionPane.CLOSED_OPTION);
            }
        } else if (componente instanceof JFileChooser) {
            JFileChooser selector = (JFileChooser) componente;
            File fichero = ficheroAElegir;
            if (null == fichero) {
                selector.cancelSelection();
            } else {
                selector.setSelectedFile(fichero);
                selector.approveSelection();
            }
        } else if (componente instanceof Container) {
            for (Component hijo : ((Container) componente).getComponents()) {
                contestar(hijo);
            }
        }
    }

    private static void anotarDeshabilitados(Container contenedor) {
        for (Component hijo : contenedor.getComponents()) {
            if (hijo instanceof JButton && !hijo.isEnabled()) {
                botonesDeshabilitados.add(((JButton) hijo).getText());
            } else if (hijo instanceof Container) {
                anotarDeshabilitados((Container) hijo);
            }
        }
    }

    /** Espera, sin bloquear la cola de eventos, a que se cumpla la condición (10 s como mucho). */
    public static void esperar(java.util.function.BooleanSupplier condicion) throws Exception {
        long limite = System.currentTimeMillis() + 10000;
        while (!enEDT(condicion)) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("no se cumplió a tiempo");
            }
            Thread.sleep(50);
        }
    }

    /** Ejecuta en la cola de eventos y devuelve el resultado. */
    public static boolean enEDT(java.util.function.BooleanSupplier accion) throws Exception {
        boolean[] resultado = new boolean[1];
        SwingUtilities.invokeAndWait(() -> resultado[0] = accion.getAsBoolean());
        return resultado[0];
    }
}
