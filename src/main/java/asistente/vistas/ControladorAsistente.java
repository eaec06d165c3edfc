/*
 * Drives the data-import assistant dialog. The user picks a file, and a background SwingWorker
 * opens it and fills the table combo and the general field list. The user then moves field names
 * from that list into per-field panels, which the constructor builds from the requested names,
 * types and multiplicities. The controller shares state with its inner worker through fields such
 * as tabla, archivoTrabajo, cancelar and accediendoDatos. Every load starts with
 * indicarAccediendoDatos, which locks the controls, and ends in done(), which calls
 * indicarFinalAccediendoDatos to rebuild the lists and unlock them. Accepting validates the
 * panels, then cargarDatos copies the chosen columns into datosSeleccionados and mapaSeleccion for
 * callers to read; cancelling restores the last accepted file, table and assignments.
 */
package asistente.vistas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import utils.almacenamiento.LibroDatos;
import utils.almacenamiento.TablaDatos;
import utils.almacenamiento.TablaDatosFactory;
import utils.controlfoco.AsistenteESDatosFocusTraversalPolicy;
import utils.swing.operaciones.MostrarDialogo;
import utils.swing.operaciones.SeleccionarFichero;

/**
 * <p>
 * Esta clase actúa como controlador del cuadro de diálogo del asistente de E/S de Datos. <br/>
 * Gestionará las peticiones que se realicen con respecto a dicho cuadro de diálogo, sin recargar la vista. <br/>
 * Por otra parte, será la encargada de la recopilación y organización de la información obtenida de las fuentes de datos utilizadas, con objeto de que estas se puedan correlacionar posteriormente con los objetos que las utilizarán.
 * </p>
 */

class ControladorAsistente implements ListSelectionListener {

    /**
     * Dialog whose components this controller reads and enables or disables directly; the fields
     * of vista are accessed without getters.
     */
    private DialogoAsistente vista;
    private JProgressBar progreso;
    private JLabel labelProgreso;
    /**
     * Table built by the worker from the chosen sheet; the worker's constructor sets it to null,
     * so it stays null until a load succeeds.
     */
    private TablaDatos tabla;
    /**
     * One entry per panel added by añadirCampos, in constructor order; every validation, reset and
     * load loop walks this list.
     */
    private ArrayList<PanelCampoDatos> listaPanelesCampo = new ArrayList<PanelCampoDatos>();
    /**
     * Keyed by assistant field name, or by name plus index for multi-valued panels, with the
     * column values as the value; rebuilt by cargarDatos and set to null when a cancel has no
     * previous file.
     */
    private HashMap<String, ArrayList> datosSeleccionados;
    /**
     * Also receives an extra entry holding the table's header order whenever getMapaSeleccion is
     * called.
     */
    private HashMap<String, String> mapaSeleccion;// el valor es el del datasource, no el de la tabla;
    private boolean requeridosTodos;// true cuando no se indican campos y se cargan todos
    private String archivoTrabajo;
    /**
     * Together with tablaTrabajoAnt, holds the file and table that cargarDatos last accepted,
     * which a cancel uses to restore the previous state.
     */
    private String archivoTrabajoAnt;
    private String tablaTrabajo;
    private String tablaTrabajoAnt;
    /**
     * Running total of the preferred heights of the subpanels added to pnlContenido; the
     * constructor turns it into the dialog height.
     */
    private int altRec;
    /**
     * Set by a cancel and cleared by accept or by showing the dialog; done() reads it to tell a
     * cancel-triggered reload from an ordinary load.
     */
    boolean cancelar;
    /**
     * True while a worker is loading; it makes comboTablaItemStateChanged ignore the selection
     * changes the worker itself causes when it replaces the combo model.
     */
    private boolean accediendoDatos;
    /**
     * Most recently started worker; it is cancelled or waited on before a new one replaces it.
     */
    private CargarDatosFuenteExternaTarea tarea;
    /**
     * Becomes true only in done() after a cancel-triggered reload, and is reset each time the
     * dialog is shown.
     */
    private boolean recargado;

    public static ResourceBundle bundle = ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");

    /**
     * <p>
     * Construye un {@code ControladorAsistente} accionado por el {@link DialogoAsistente} al cual gestionará.
     * </p>
     * <p>
     * En este momento se construirá la interfaz gráfica de usuario <span style="font-family:monospace; font-weight:bolder;">*</span> y se asignará el orden de recorrido del foco de los componentes de interfaz que se muestran al usuario.
     * </p>
     * <span style="font-family:monospace; font-weight:bolder;">*</span> aunque en caso de que no se indiquen campos el panel será muy reducido. Ver {@code requeridosTodos}
     * 
     * @param vista Contenedor de los componentes.
     * @param progreso Barra indicadora que se muestra al usuario durante las cargas de los datos.
     * @param labelProgreso Mensaje que se muestra al usuario durante las cargas de los datos.
     * @param nombreCampos Lista de los nombres de los campos en los que se deberán situar los datos.
     * @param tipos Lista de los tipos de los campos en los que se deberán situar los datos.
     * @param multiplicidades Lista del número de cargas admisibles por cada campo en que se deberán situar los datos.
     * @param tamaños Lista de los tamaños respectivos de cada campo en que se deberán situar los datos.
     * @param notas Lista de notas aclaratorias que se añadirán al panel.
     */
    ControladorAsistente(DialogoAsistente vista, final JProgressBar progreso, final JLabel labelProgreso,
            ArrayList<String> nombreCampos, ArrayList<Integer> tipos, ArrayList<Integer> multiplicidades, ArrayList<String> tamaños, ArrayList<String> notas) {

        this.vista = vista;
        vista.addMouseMotionListener(new DialogoAsistenteMouseMotionListener());

        this.progreso = progreso;
        this.labelProgreso = labelProgreso;
        setAsistenteTraversalPolicy();

        // The lists are read by the same index i, so tipos, and multiplicidades and tamaños when
        // given, must be at least as long as nombreCampos. Without multiplicidades every panel
        // gets multiplicity 1 and tamaños is ignored.
        if ( null != nombreCampos && null != tipos ) {
            boolean aclaratorio1 = false;
            for ( int i = 0; i < nombreCampos.size(); i++ ) {
                String nombre = nombreCampos.get(i);
                // A trailing asterisk marks a field belonging to the group checked in
                // getCamposVacios; if any is found, the matching explanatory panel is appended
                // once after all fields.
                if ( nombre.endsWith("*") ) {
                    aclaratorio1 = true;
                }
                int tipo = tipos.get(i);
                int multiplicidad = 1;
                String tamaño = "";
                if ( null != multiplicidades ) {
                    multiplicidad = multiplicidades.get(i);
                }
                if ( null != multiplicidades && null != tamaños ) {
                    tamaño = tamaños.get(i);
                }
                añadirCampos(nombre, tipo, multiplicidad, tamaño);
            }

            if ( aclaratorio1 ) {
                añadirCampoAclaratorio1();
            }

            if ( null != notas ) {
                for ( String nota : notas ) {
                    añadirCampoAclaratorio(nota);
                }
            }

            // ajuste de tamaño del cuadro de diálogo
            altRec += 255;
            // Height is the panels' total plus 255, clamped. For example, three panels of
            // preferred height 65 give 195 + 255 = 450, which sets the height to 450. Totals up to
            // 442 keep the current height, and totals of 700 or more fix it at 700 and widen the
            // dialog by 10.
            if ( altRec > 442 && altRec < 700 ) {
                vista.setSize(vista.getWidth(), altRec);
            } else if ( altRec >= 700 ) {
                vista.setSize(vista.getWidth() + 10, 700);
            }
        } else {
            // quito el panel de selección y los paneles de campos de datos
            vista.panelEncontradas.setVisible(false);
            // Without field names the assignment panels are hidden, and accepting later loads
            // every column under its own name.
            vista.panelRequeridas.setVisible(false);
            vista.pack();
            requeridosTodos = true;
        }
    }

    /**
     * Lets Enter activate a focused button the same way as a mouse click.
     */
    void botonKeyPressed(KeyEvent evt) {
        if ( evt.getKeyCode() == KeyEvent.VK_ENTER ) {
            JButton boton = (JButton)evt.getSource();
            boton.doClick();
        }
    }

    /**
     * A call with a null event after a cancel is already in effect returns at once, so a repeated
     * programmatic cancel does nothing.
     */
    void botonCancelarActionPerformed(ActionEvent evt) {
        if ( null == evt && cancelar ) {
            return;
        }
        // Clears the red validation borders that getCamposVacios and getCamposDeficientes may have
        // set.
        for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
            panelCampo.setBorder(null);
        }
        cancelar = true;
        if ( null != tarea && tarea.isDone() == false ) {
            tarea.cancel(true);
        }
        // A non-blank previous file means an earlier accept happened; otherwise everything is
        // cleared and the dialog hides with no data.
        if ( null != archivoTrabajoAnt && !"".equals(archivoTrabajoAnt.trim()) ) {
            File fichero = new File(this.archivoTrabajoAnt);
            if ( fichero.exists() ) {
                // Same file and table as last accepted: the field list and assignments are rebuilt
                // in place from tabla and mapaSeleccion, with no reload.
                if ( archivoTrabajo.equals(archivoTrabajoAnt) && tablaTrabajo.equals(tablaTrabajoAnt) ) {
                    restaurarAnteriores();
                    cargarDatos();
                    vista.setVisible(false);
                } else {// recargo el fichero y la tabla anteriores
                    // The file or table changed since the last accept, so the previous one is
                    // reloaded; because cancelar is true, done() restores the assignments and
                    // hides the dialog once loading ends.
                    indicarAccediendoDatos();
                    if ( null == tablaTrabajoAnt ) {
                        tarea = new CargarDatosFuenteExternaTarea(fichero);
                    } else {
                        tarea = new CargarDatosFuenteExternaTarea(archivoTrabajoAnt, tablaTrabajoAnt);
                    }
                    Executors.newCachedThreadPool().execute(tarea);
                }
                // Restored so the getters report the last accepted file and table, not the one
                // that was being browsed.
                archivoTrabajo = archivoTrabajoAnt;
                tablaTrabajo = tablaTrabajoAnt;
            }
        } else {// limpio todo
            vista.textoFichero.setText("");
            vista.comboTablas.removeAllItems();
            DefaultListModel modelo = new DefaultListModel();
            vista.listaCampos.setModel(modelo);
            for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
                DefaultListModel modeloCampo = new DefaultListModel();
                JList campo = panelCampo.getCampo();
                campo.setModel(modeloCampo);
            }
            tabla = null;
            datosSeleccionados = null;
            mapaSeleccion = null;
            vista.setVisible(false);
        }
    }

    /**
     * Requires a non-blank file path and a selected table. When specific fields were requested, it
     * first checks for empty required panels and then for panels below their minimum count, and
     * shows a formatted message for the first problem found.
     */
    void botonAceptarActionPerformed(ActionEvent evt) {
        for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
            panelCampo.setBorder(null);
        }

        cancelar = false;
        Object tFichero = vista.textoFichero.getText();
        Object tTabla = vista.comboTablas.getSelectedItem();
        if ( null == tTabla || null == tFichero || "".equals(tFichero.toString().trim())
                || "".equals(tTabla.toString().trim()) ) {
            MostrarDialogo.deInformacion(vista, "<html>"
                    + bundle.getString("ControladorAsistente.mensaje2") + ".</html>", "Epidat");
        } else {
            if ( this.requeridosTodos ) {
                cargarDatos();
                vista.setVisible(false);
            } else {// validamos los campos requeridos y el número mínimo de elementos de cada campo
                String campoVacio = getCamposVacios();
                // getCamposVacios may return a field name with colons; removing them and trimming
                // decides whether anything is really reported, and the cleaned text fills the
                // message.
                campoVacio = campoVacio.replaceAll(":", "").trim();
                if ( campoVacio.equals("") ) {
                    HashMap camposDeficientes = getCamposDeficientes();
                    if ( null == camposDeficientes ) {// requisitos cumplidos
                        cargarDatos();
                        vista.setVisible(false);
                    } else {
                        String campo = camposDeficientes
                                .get(bundle.getString("ControladorAsistente.mensaje3"))
                                .toString();
                        // The map from getCamposDeficientes uses the same bundle texts as keys, so
                        // both methods must use the same mensaje3 and mensaje4 strings.
                        int elementos = (Integer)camposDeficientes
                                .get(bundle.getString("ControladorAsistente.mensaje4"));
                        String cadena = bundle.getString("ControladorAsistente.mensaje11");
                        String mensaje = MessageFormat.format(cadena, elementos, campo);
                        MostrarDialogo.deInformacion(vista, "<html>" + mensaje + ".</html>", "Epidat");
                    }
                } else {
                    String cadena = bundle.getString("ControladorAsistente.mensaje12");
                    String mensaje = MessageFormat.format(cadena, campoVacio);
                    MostrarDialogo.deInformacion(vista, "<html>" + mensaje + ".</html>", "Epidat");
                }
            }
        }
    }

    /**
     * Files longer than 10485760 bytes (10 × 1024 × 1024) are refused with an error dialog before
     * any loading starts.
     */
    void botonExaminarActionPerformed() {

        File ficheroSeleccionado = SeleccionarFichero.paraAbrir(vista);
        if ( ficheroSeleccionado != null ) {

            if ( ficheroSeleccionado.length() > 10485760 ) {
                String cadena = bundle.getString("ControladorAsistente.mensaje13");
                String mensaje = MessageFormat.format(cadena, "\n");
                MostrarDialogo.deError(vista, mensaje + ".", "Epidat");
                ficheroSeleccionado = null;
            } else {
                indicarAccediendoDatos();
                // A still-running worker is cancelled so that the new file's worker is the only
                // one whose done() matters.
                if ( null != tarea && tarea.isDone() == false ) {
                    tarea.cancel(true);
                }
                tarea = new CargarDatosFuenteExternaTarea(ficheroSeleccionado);
                Executors.newCachedThreadPool().execute(tarea);
            }
        }
    }

    /**
     * Reacts only to a user selection. While accediendoDatos is true, the worker's own model
     * replacement would otherwise start a new load recursively. The previous worker is awaited by
     * polling every 50 ms before the chosen sheet is loaded from the current file.
     */
    void comboTablaItemStateChanged(ItemEvent evt) {
        if ( evt.getStateChange() == ItemEvent.SELECTED && !this.accediendoDatos ) {
            tablaTrabajo = vista.comboTablas.getSelectedItem().toString();
            indicarAccediendoDatos();
            // espera a que termine la carga anterior
            if ( null != tarea ) {
                while ( tarea.isDone() == false ) {
                    try {
                        Thread.sleep(50);
                    } catch ( InterruptedException ex ) {
                        Logger.getLogger(ControladorAsistente.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            tarea = new CargarDatosFuenteExternaTarea(archivoTrabajo, tablaTrabajo);
            Executors.newCachedThreadPool().execute(tarea);
        }
    }

    /**
     * Keeps tablaTrabajo in step with the combo, falling back to its first item when nothing is
     * selected; an empty combo leaves the previous value.
     */
    void comboTablasPropertyChange(PropertyChangeEvent evt) {
        if ( vista.comboTablas.getSelectedIndex() != -1 ) {
            tablaTrabajo = vista.comboTablas.getSelectedItem().toString();
        } else {
            if ( null != vista.comboTablas.getItemAt(0) ) {
                tablaTrabajo = vista.comboTablas.getItemAt(0).toString();
            }
        }
    }

    /**
     * Each showing starts with no pending cancel and no completed reload.
     */
    void formComponentShown(ComponentEvent evt) {
        cancelar = false;
        recargado = false;
    }

    String getArchivoTrabajo() {
        return archivoTrabajo;
    }

    String getTablaTrabajo() {
        return this.tablaTrabajo;
    }

    /**
     * Lets the caller tell whether hiding was caused by a cancel that reloaded the previous file.
     */
    boolean isRecargado() {
        return this.recargado;
    }

    /**
     * Only non-empty text updates archivoTrabajo, so clearing the field keeps the last path.
     */
    void textoFicheroPropertyChange(PropertyChangeEvent evt) {
        if ( null != vista.textoFichero.getText() && !"".equals(vista.textoFichero.getText()) ) {
            archivoTrabajo = vista.textoFichero.getText();
        }
    }

    /**
     * Locks every input while a worker runs; the label text depends on whether the load is a
     * cancel-driven restore or a normal load. Load buttons are disabled here and are not
     * re-enabled by indicarFinalAccediendoDatos.
     */
    private void indicarAccediendoDatos() {
        accediendoDatos = true;
        vista.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if ( null != labelProgreso ) {
            if ( cancelar ) {
                labelProgreso.setText(bundle.getString("ControladorAsistente.mensaje5") + ":");
            } else {
                labelProgreso.setText(bundle.getString("ControladorAsistente.mensaje6") + ":");
            }

        }
        if ( null != progreso ) {
            progreso.setIndeterminate(true);
            progreso.setStringPainted(false);
            progreso.setVisible(true);
        }
        vista.comboTablas.setEnabled(false);
        vista.botonAceptar.setEnabled(false);
        vista.botonCancelar.setEnabled(false);
        vista.botonExaminar.setEnabled(false);
        vista.listaCampos.setEnabled(false);
        for ( PanelCampoDatos panel : listaPanelesCampo ) {
            panel.getCampo().setEnabled(false);
            panel.getBotonCargar().setEnabled(false);
        }
    }

    /**
     * Called from done() for every load, cancelled or not. It empties each field panel, resets its
     * button to the load command with a disabled state and a forward icon chosen by multiplicity,
     * rebuilds the general list from tabla, and unlocks the controls.
     */
    private void indicarFinalAccediendoDatos() {
        // vaciar todo
        for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
            JList campo = panelCampo.getCampo();
            DefaultListModel modeloCampo = (DefaultListModel)campo.getModel();
            modeloCampo.removeAllElements();
            campo.setSelectedIndex(-1);
            campo.clearSelection();
            JButton botonCargar = panelCampo.getBotonCargar();
            botonCargar.setActionCommand(bundle.getString("ControladorAsistente.mensaje7"));
            botonCargar.setEnabled(false);
            if ( panelCampo.getMultiplicidad() > 1 ) {
                botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/FastForward16.gif")));
            } else {
                botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Forward16.gif")));
            }
        }
        // generar todo
        DefaultListModel modelo = new DefaultListModel();
        // With no table, because of a failed or empty load, the general list is left empty.
        if ( null != tabla && null != tabla.getListaTodosCampos() ) {
            for ( String campo : tabla.getListaTodosCampos() ) {
                modelo.addElement(campo);
            }
        }

        vista.listaCampos.setModel(modelo);

        // activo de nuevo la interfaz
        vista.comboTablas.setEnabled(true);
        vista.botonAceptar.setEnabled(true);
        vista.botonCancelar.setEnabled(true);
        vista.botonExaminar.setEnabled(true);
        vista.listaCampos.setEnabled(true);
        for ( PanelCampoDatos panel : listaPanelesCampo ) {
            panel.getCampo().setEnabled(true);
        }

        // ocultar labels progreso de carga
        if ( null != labelProgreso ) {
            labelProgreso.setText("");
        }
        if ( null != progreso ) {
            progreso.setIndeterminate(false);
            progreso.setStringPainted(true);
            progreso.setVisible(false);
        }
        vista.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // Cleared last, so combo events raised while rebuilding the interface are still ignored.
        accediendoDatos = false;
    }

    /**
     * Rebuilds the general list and puts the previously accepted columns back into their panels,
     * using the keys cargarDatos wrote into mapaSeleccion. Each restored name is removed from the
     * general list so no name appears in both places. It does nothing when all columns are loaded,
     * since there are no panels.
     */
    private void restaurarAnteriores() {
        if ( requeridosTodos ) {
            return;
        }
        // repoblar ListaCamposGenerales
        DefaultListModel modeloListaGen = new DefaultListModel();
        if ( null != tabla ) {
            for ( String campo : tabla.getListaTodosCampos() ) {
                modeloListaGen.addElement(campo);
            }
        }
        vista.listaCampos.setModel(modeloListaGen);
        // cargar directamente los campos de la selección anterior
        for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
            DefaultListModel modeloCampo = (DefaultListModel)panelCampo.getCampo().getModel();
            modeloCampo.removeAllElements();
            // Multi-valued panels were stored as name plus index 0, 1, ...; the first missing
            // index ends the restore for that panel, so gaps are never filled.
            if ( panelCampo.getMultiplicidad() > 1 ) {
                for ( int i = 0; i < panelCampo.getMultiplicidad(); i++ ) {
                    String clave = panelCampo.getCampo().getName() + i;
                    if ( null != mapaSeleccion && mapaSeleccion.containsKey(clave) ) {
                        modeloListaGen.removeElement(mapaSeleccion.get(clave));
                        modeloCampo.addElement(mapaSeleccion.get(clave));
                    } else {
                        break;
                    }
                }
            } else {
                String clave = panelCampo.getCampo().getName();
                if ( null != mapaSeleccion && mapaSeleccion.containsKey(clave) ) {
                    modeloListaGen.removeElement(mapaSeleccion.get(clave));
                    modeloCampo.addElement(mapaSeleccion.get(clave));
                }
            }
        }
    }

    /**
     * Focus cycles through the table combo, browse, accept and cancel in that order.
     */
    private void setAsistenteTraversalPolicy() {
        final Vector<Component> order = new Vector<Component>(4);
        order.add(vista.comboTablas);
        order.add(vista.botonExaminar);
        order.add(vista.botonAceptar);
        order.add(vista.botonCancelar);
        vista.setFocusTraversalPolicy(new AsistenteESDatosFocusTraversalPolicy(order));
    }

    /**
     * Maps panel type codes to the table's compatible column lists: 1 to string-like, 0 to numeric
     * and 4 to boolean. Any other code returns null. A table must already be loaded.
     */
    ArrayList<String> getPermitidos(int tipo) {
        if ( tipo == 1 ) {
            return (tabla.getListaCamposAsimilablesACadenas());
        } else if ( tipo == 0 ) {
            return (tabla.getListaCamposAsimilablesANumericos());
        } else if ( tipo == 4 ) {
            return (tabla.getListaCamposAsimilablesABooleanos());
        }
        return null;
    }

    /**
     * Returns the first panel holding fewer entries than the minimum written in its name, or null
     * when every panel meets its minimum. The minimum is the text between the six-character marker
     * ". <br>" and a space plus the mensaje9 text, parsed as an integer.
     */
    private HashMap getCamposDeficientes() {
        for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
            JList campo = panelCampo.getCampo();
            String nombre = campo.getName();
            if ( nombre.lastIndexOf(". <br>") != -1
                    && nombre.lastIndexOf(" " + bundle.getString("ControladorAsistente.mensaje9")) != -1 ) {
                int start = nombre.lastIndexOf(". <br>");
                int end = nombre.lastIndexOf(" " + bundle.getString("ControladorAsistente.mensaje9"));
                try {
                    // For example, a name ending in ". <br> 2" followed by the suffix yields "2";
                    // a list with one entry then gets a red border, and a map is built with the
                    // name before the marker and the number 2.
                    String numStr = nombre.substring(start + 6, end).trim();
                    Integer num = Integer.parseInt(numStr);
                    if ( campo.getModel().getSize() < num ) {
                        panelCampo.setBorder(BorderFactory.createLineBorder(Color.red, 2));
                        panelCampo.scrollRectToVisible(panelCampo.getBounds());
                        HashMap campoDeficiente = new HashMap();
                        campoDeficiente.put(bundle.getString("ControladorAsistente.mensaje3"),
                                nombre.substring(0, start));
                        campoDeficiente.put(bundle.getString("ControladorAsistente.mensaje4"),
                                num);
                        // A minimum of 0 never reports a panel, and text that does not parse is
                        // skipped by the empty catch.
                        if ( num != 0 ) {
                            return campoDeficiente;
                        }
                    }
                } catch ( NumberFormatException nfe ) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the name of the first empty panel whose name ends neither in the mensaje1 text nor
     * in an asterisk. It then checks the asterisk group, which counts as empty only when every
     * starred panel is empty. For example, two starred panels with one filled give asters 2 and
     * vacios 1, so nothing is reported. An empty string means no problem.
     */
    private String getCamposVacios() {
        String vacio = "";
        for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
            JList campo = panelCampo.getCampo();
            if ( campo.getModel().getSize() > 0 ) {
                continue;
            }
            String nombre = campo.getName();
            if ( !nombre.endsWith(bundle.getString("ControladorAsistente.mensaje1"))
                    && !nombre.endsWith("*") ) {
                panelCampo.setBorder(BorderFactory.createLineBorder(Color.red, 2));
                panelCampo.scrollRectToVisible(panelCampo.getBounds());
                vacio = nombre;
                break;
            }
        }
        if ( vacio.equals("") ) {// miramos si están vacíos todos los campos marcados con asterisco
            int asters = 0;
            int vacios = 0;
            for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
                JList campo = panelCampo.getCampo();
                String nombre = campo.getName();
                if ( nombre.endsWith("*") ) {
                    asters++;
                }
                if ( nombre.endsWith("*") && campo.getModel().getSize() <= 0 ) {
                    vacios++;
                }
            }
            // With no starred panels, asters and vacios are both 0 and the group check is skipped.
            if ( asters == vacios && asters != 0 ) {
                for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
                    JList campo = panelCampo.getCampo();
                    String nombre = campo.getName();
                    if ( nombre.endsWith("*") ) {
                        panelCampo.setBorder(BorderFactory.createLineBorder(Color.red, 2));
                        panelCampo.scrollRectToVisible(panelCampo.getBounds());
                    }
                }
                vacio = bundle.getString("ControladorAsistente.mensaje14");
            }

        }
        return vacio;
    }

    /**
     * Adds one note panel below the fields and grows altRec by its preferred height.
     */
    private void añadirCampoAclaratorio(String nota) {
        JPanel pnlContenido = vista.pnlContenido;
        final JPanel subpanel = new PanelAclaratorio(vista, nota);
        pnlContenido.add(subpanel);
        altRec += subpanel.getPreferredSize().getHeight();
    }

    private void añadirCampoAclaratorio1() {
        JPanel pnlContenido = vista.pnlContenido;
        final JPanel subpanel = new PanelAclaratorio1(vista);
        pnlContenido.add(subpanel);
        altRec += subpanel.getPreferredSize().getHeight();
    }

    /**
     * Chooses the panel class by multiplicity: 1, 2 to 3, or anything else, including values above
     * 3. Names longer than 34 characters get a taller preferred size, and the size code "p", or
     * "p" and "m" for the largest panels, fixes a compact height.
     */
    private void añadirCampos(String nombre, int tipo, int multiplicidad, String tamaño) {
        JPanel pnlContenido = vista.pnlContenido;
        PanelCampoDatos subpanel = null;
        if ( multiplicidad == 1 ) {
            subpanel = new PanelCampoMultipli1(vista, tipo);
            if ( nombre.length() > 34 ) {
                subpanel.setPreferredSize(new Dimension(275, 65));
                subpanel.setMinimumSize(new Dimension(275, 65));
            }
        } else if ( multiplicidad > 1 && multiplicidad <= 3 ) {
            subpanel = new PanelCampoMultipli23(vista, tipo, multiplicidad);
            if ( tamaño.equalsIgnoreCase("p") ) {
                subpanel.setMaximumSize(new Dimension(275, 70));
                subpanel.setPreferredSize(new Dimension(275, 55));
                subpanel.setMinimumSize(new Dimension(275, 55));
                if ( nombre.length() > 34 ) {
                    subpanel.setPreferredSize(new Dimension(275, 65));
                    subpanel.setMinimumSize(new Dimension(275, 65));
                }
            }
        } else {
            subpanel = new PanelCampoMultipli456(vista, tipo, multiplicidad);
            if ( tamaño.equalsIgnoreCase("p") || tamaño.equalsIgnoreCase("m") ) {
                subpanel.setMaximumSize(new Dimension(275, 85));
                subpanel.setPreferredSize(new Dimension(275, 85));
                subpanel.setMinimumSize(new Dimension(275, 85));
            }
        }
        subpanel.getLabelCampo().setText("<html>" + nombre + "</html>");
        final JList campo = subpanel.getCampo();
        // The list's name holds the full field label; validation, restoring and the result keys
        // all read it from here.
        campo.setName(nombre);
        pnlContenido.add(subpanel);
        listaPanelesCampo.add(subpanel);
        altRec += subpanel.getPreferredSize().getHeight();
    }

    /**
     * Marks the current file and table as both working and previous, so a later cancel returns to
     * them. It then fills datosSeleccionados and mapaSeleccion from the panels, or from every
     * column in the general list when no fields were requested.
     */
    private void cargarDatos() {
        datosSeleccionados = new HashMap<String, ArrayList>();
        mapaSeleccion = new HashMap<String, String>();
        archivoTrabajoAnt = archivoTrabajo = vista.textoFichero.getText();
        if ( vista.comboTablas.getSelectedIndex() != -1 ) {
            tablaTrabajoAnt = tablaTrabajo = vista.comboTablas.getSelectedItem().toString();
        } else {
            if ( null != vista.comboTablas.getItemAt(0) ) {
                tablaTrabajoAnt = tablaTrabajo = vista.comboTablas.getItemAt(0).toString();
            }
        }

        if ( this.requeridosTodos ) {
            final DefaultListModel modelo = (DefaultListModel)vista.listaCampos.getModel();
            for ( Object elemento : modelo.toArray() ) {
                // Type -1 is not 1, so columns loaded this way are stored unformatted under their
                // own names.
                cargarDatosAsociados(elemento.toString(), elemento.toString(), -1);
            }
        } else {
            for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
                JList campo = panelCampo.getCampo();
                String nombreCampo = campo.getName();
                int tipo = panelCampo.getTipo();
                int numAsoc = campo.getModel().getSize();
                if ( numAsoc > 0 ) {
                    String[] asociados = new String[campo.getModel().getSize()];
                    for ( int i = 0; i < asociados.length; i++ ) {
                        asociados[i] = campo.getModel().getElementAt(i).toString();
                    }
                    // Single-valued panels use the bare field name as key and their first entry.
                    // Multi-valued ones use name plus position; for example, a panel "X" holding
                    // columns A and B yields keys X0 and X1.
                    if ( panelCampo.getMultiplicidad() == 1 ) {
                        cargarDatosAsociados(nombreCampo, asociados[0], tipo);
                    } else {
                        for ( int i = 0; i < asociados.length; i++ ) {
                            cargarDatosAsociados(nombreCampo + i, asociados[i], tipo);
                        }
                    }
                }
            }
        }
    }

    // asocia a un campo del asistente los datos de un campo de la tabla
    private void cargarDatosAsociados(String campoAsistente, String campoBD, int tipo) {
        if ( tipo != 1 ) {
            this.getDatosSeleccionados().put(campoAsistente, this.tabla.getMapaTodosDatos().get(campoBD));
        } else {
            ArrayList lista = this.tabla.getMapaTodosDatos().get(campoBD);
            ArrayList listaF = TablaDatos.formatearListaValores(lista);
            this.getDatosSeleccionados().put(campoAsistente, listaF);
        }
        // Goes through getMapaSeleccion, which also rewrites the header-order entry each time.
        this.getMapaSeleccion().put(campoAsistente, campoBD);
    }

    /**
     * Finds where a returned column belongs in the general list so the table's original column
     * order is kept. It walks the table's columns up to the item and counts how many of the
     * preceding ones are in the list in the same order. For example, table A,B,C,D with list A,D:
     * inserting C counts A, skips B, stops at C and returns 1.
     */
    private int calculaPosicionItemEnLista(Object itemAInsertar) {
        int i = 0;
        ArrayList<String> modelo = tabla.getListaTodosCampos();
        for ( String elemento : modelo ) {
            if ( elemento.equals(itemAInsertar) ) {
                break;
            }
            ListModel modeloListaCampos = vista.listaCampos.getModel();
            if ( i < modeloListaCampos.getSize() ) {
                if ( elemento.equals(modeloListaCampos.getElementAt(i)) ) {
                    i++;
                }
            }
        }
        return i;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Responds only to a finished selection in the general list. It clears every panel's own
        // selection and switches its button to the load command. A button is enabled only if every
        // selected column is allowed for that panel's type and the number selected does not exceed
        // its multiplicity; for example, two columns selected for a panel of multiplicity 1 keep
        // it disabled.
        if ( !e.getValueIsAdjusting() ) {
            if ( vista.listaCampos.getSelectedIndex() != -1 ) {
                for ( PanelCampoDatos panelCampo : this.listaPanelesCampo ) {
                    JList campo = panelCampo.getCampo();
                    campo.setSelectedIndex(-1);
                    campo.clearSelection();
                    JButton botonCargar = panelCampo.getBotonCargar();
                    botonCargar.setActionCommand(bundle.getString("ControladorAsistente.mensaje7"));
                    boolean permitidosValores = true;
                    for ( Object valor : vista.listaCampos.getSelectedValues() ) {
                        permitidosValores = permitidosValores && vista.getPermitidos(panelCampo.getTipo()).contains(valor);
                    }
                    final boolean permitidoNumero = vista.listaCampos.getSelectedValues().length <= panelCampo.getMultiplicidad();
                    if ( permitidosValores && permitidoNumero ) {
                        botonCargar.setEnabled(true);
                    } else {
                        botonCargar.setEnabled(false);
                    }
                    if ( panelCampo.getMultiplicidad() > 1 ) {
                        botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/FastForward16.gif")));
                    } else {
                        botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Forward16.gif")));
                    }
                }
            }
        }
    }

    /**
     * Selecting inside one panel clears the general list and every other panel and disables their
     * buttons. That panel's button switches to the remove command with a back icon, so its next
     * click sends the selection back to the general list.
     */
    void campoDatosValueChanged(ListSelectionEvent e, PanelCampoDatos panel) {
        if ( !e.getValueIsAdjusting() ) {
            if ( panel.getCampo().getSelectedIndex() != -1 ) {
                vista.listaCampos.setSelectedIndex(-1);
                vista.listaCampos.clearSelection();
                for ( PanelCampoDatos otroPanel : this.listaPanelesCampo ) {
                    if ( !otroPanel.equals(panel) ) {
                        JList campo = otroPanel.getCampo();
                        campo.setSelectedIndex(-1);
                        campo.clearSelection();
                        JButton botonCargar = otroPanel.getBotonCargar();
                        botonCargar.setActionCommand(bundle.getString("ControladorAsistente.mensaje7"));
                        botonCargar.setEnabled(false);
                        if ( otroPanel.getMultiplicidad() > 1 ) {
                            botonCargar.setIcon(new ImageIcon(getClass().getResource(
                                    "/recursos/iconos/FastForward16.gif")));
                        } else {
                            botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Forward16.gif")));
                        }
                    } else {
                        panel.getBotonCargar().setActionCommand(bundle.getString("ControladorAsistente.mensaje8"));
                        panel.getBotonCargar().setEnabled(true);
                        if ( panel.getMultiplicidad() > 1 ) {
                            panel.getBotonCargar().setIcon(
                                    new ImageIcon(getClass().getResource("/recursos/iconos/FastBack16.gif")));
                        } else {
                            panel.getBotonCargar()
                                    .setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Back16.gif")));
                        }
                    }
                }
            }
        }
    }

    /**
     * The button's action command, set by the selection handlers, decides the direction: mensaje8
     * removes the panel's selected columns, and mensaje7 moves the general list's selection into
     * the panel.
     */
    void cargarCampoDatosActionPerformed(ActionEvent evt, PanelCampoDatos campoDatos) {
        JButton botonCargar = (JButton)evt.getSource();
        if ( botonCargar.getActionCommand().equals(bundle.getString("ControladorAsistente.mensaje8")) ) {// expulsar
            for ( Object elemento : campoDatos.getCampo().getSelectedValues() ) {
                DefaultListModel modeloCampo = (DefaultListModel)campoDatos.getCampo().getModel();
                modeloCampo.removeElement(elemento);
                // Reinserted at its original-order position rather than appended.
                añadirElementoLista(elemento);
            }
            botonCargar.setActionCommand(bundle.getString("ControladorAsistente.mensaje7"));
            botonCargar.setEnabled(false);

            if ( campoDatos.getMultiplicidad() > 1 ) {
                botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/FastForward16.gif")));
            } else {
                botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Forward16.gif")));
            }

        } else if ( botonCargar.getActionCommand().equals(bundle.getString("ControladorAsistente.mensaje7")) ) {// cargar
            Object[] añadidos = vista.listaCampos.getSelectedValues();
            DefaultListModel modeloCampo = (DefaultListModel)campoDatos.getCampo().getModel();
            for ( Object elemento : vista.listaCampos.getSelectedValues() ) {
                DefaultListModel modeloLista = (DefaultListModel)vista.listaCampos.getModel();
                modeloLista.removeElement(elemento);
                // A full panel evicts its oldest entry at index 0 back to the general list. For
                // example, multiplicity 2 holding A and B, loading C gives B and C, and A returns
                // to the list.
                if ( modeloCampo.size() >= campoDatos.getMultiplicidad() ) {
                    final Object expulsado = modeloCampo.get(0);// el primero es el más viejo
                    añadirElementoLista(expulsado);
                    modeloCampo.remove(0);
                }
                modeloCampo.addElement(elemento);
                campoDatos.getCampo().setSelectedValue(elemento, false);
            }
            // The moved columns are reselected in the panel, so a following click can remove them
            // at once.
            int[] indices = new int[añadidos.length];
            for ( int i = 0; i < añadidos.length; i++ ) {
                indices[i] = modeloCampo.indexOf(añadidos[i]);
            }
            campoDatos.getCampo().setSelectedIndices(indices);
        }
    }

    /**
     * Relies on tabla being loaded, since the position is computed from its column list.
     */
    void añadirElementoLista(Object elemento) {
        final DefaultListModel modelo = (DefaultListModel)vista.listaCampos.getModel();
        modelo.add(this.calculaPosicionItemEnLista(elemento), elemento);
    }

    HashMap<String, ArrayList> getDatosSeleccionados() {
        return this.datosSeleccionados;
    }

    /**
     * Returns the whole column-to-values map of the loaded table, or null when none is loaded.
     */
    HashMap<String, ArrayList> getTodosDatos() {
        HashMap<String, ArrayList> todosDatos = null;
        if ( null != tabla ) {
            todosDatos = tabla.getMapaTodosDatos();
        }
        return todosDatos;
    }

    HashMap<String, String> getMapaSeleccion() {
        if ( null != mapaSeleccion ) {
            // se añade al mapa el orden de los campos de la tabla
            String orden = "";
            for ( String cabecera : tabla.getListaTodosCampos() ) {
                orden += cabecera + "\u2401";// separador de cabeceras
            }
            mapaSeleccion.put("\u2134", orden);
        }
        return mapaSeleccion;

    }

    /**
     * Opens a file in the background, lists its sheets in the table combo and builds tabla from
     * the requested sheet or the combo's selected one. Creating it already sets archivoTrabajo and
     * clears tabla, before execution.
     */
    class CargarDatosFuenteExternaTarea extends SwingWorker<Void, Void> {

        private File ficheroSeleccionado;
        private String pathDeFichero;
        private String nombreTabla;

        CargarDatosFuenteExternaTarea(File ficheroSeleccionado) {
            this.ficheroSeleccionado = ficheroSeleccionado;
            pathDeFichero = ficheroSeleccionado.getAbsolutePath();
            archivoTrabajo = pathDeFichero;
            tabla = null;
        }

        /**
         * Used to reload a known file and sheet; the sheet is applied only if the file still
         * contains it.
         */
        CargarDatosFuenteExternaTarea(String archivoTrabajo, String nombreTabla) {
            this(new File(archivoTrabajo));
            this.nombreTabla = nombreTabla;
        }

        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground() {
            LibroDatos libro = null;
            try {
                // A missing or unreadable file is reported through the same catch as a failed
                // read: the error is logged and shown, and tabla stays null.
                if ( !ficheroSeleccionado.exists() || !ficheroSeleccionado.canRead() ) {
                    throw new IOException(bundle.getString("ControladorAsistente.mensaje10"));
                }
                vista.textoFichero.setText(pathDeFichero);

                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

                libro = new LibroDatos(pathDeFichero);

                DefaultComboBoxModel modeloCombo = new DefaultComboBoxModel(libro.getHojas());
                vista.comboTablas.setModel(modeloCombo);

                // Replacing the combo model happens while accediendoDatos is true, so
                // comboTablaItemStateChanged ignores the resulting selection events.
                if ( null != nombreTabla && -1 != modeloCombo.getIndexOf(nombreTabla) ) {
                    vista.comboTablas.setSelectedItem(nombreTabla);
                }

                // Whatever the combo ends up selecting is recorded in nombreTabla and becomes the
                // table's source; with no sheets, no table is built.
                if ( vista.comboTablas.getSelectedItem() != null ) {
                    nombreTabla = vista.comboTablas.getSelectedItem().toString();
                    TablaDatosFactory factory = new TablaDatosFactory();
                    tabla = factory.getTablaDatos(libro, nombreTabla);
                }
            } catch ( IOException ex ) {
                Logger.getLogger(ControladorAsistente.class.getName()).log(Level.SEVERE, null, ex);
                String cadena = bundle.getString("ControladorAsistente.mensaje15");
                String conTexto = MessageFormat.format(cadena, "\n", "\t") + ".";
                MostrarDialogo.deError(vista, conTexto, "Epidat");
            }
            libro = null;
            return null;
        }

        @Override
        public void done() {
            indicarFinalAccediendoDatos();
            if ( cancelar && !isCancelled() ) {
                restaurarAnteriores();
                cargarDatos();
                recargado = true;
                vista.setVisible(false);
            }
        }
    }

    /**
     * Moves the dialog by dragging anywhere on it. The first drag event stores the grab point in
     * component coordinates, and each later one shifts the component by the pointer's offset from
     * that point. Since the component moves with the pointer, the stored point stays valid during
     * the drag.
     */
    private static class DialogoAsistenteMouseMotionListener implements MouseMotionListener {

        private boolean arrastrando = false;
        private int xAnteriorRaton;
        private int yAnteriorRaton;

        @Override
        public void mouseDragged(MouseEvent e) {
            final Component componente = e.getComponent();
            if ( !arrastrando ) {
                arrastrando = true;
                final Point puntoInicial = new Point(e.getPoint());
                xAnteriorRaton = puntoInicial.x;
                yAnteriorRaton = puntoInicial.y;
            }

            final Point puntoActual = new Point(e.getPoint());
            final Point posicionComponente = new Point(componente.getLocation());

            componente.setBounds(posicionComponente.x + (puntoActual.x - xAnteriorRaton), posicionComponente.y
                    + (puntoActual.y - yAnteriorRaton), componente.getSize().width, componente.getSize().height);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Any plain movement ends the drag, so the next drag records a fresh grab point.
            arrastrando = false;
        }
    }
}
