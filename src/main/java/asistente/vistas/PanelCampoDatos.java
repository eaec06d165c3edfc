package asistente.vistas;

import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Clase que representa al Panel genérico que sirve y muestra un campo de datos
 * (o columna)
 */
public abstract class PanelCampoDatos extends javax.swing.JPanel implements ListSelectionListener {    
    // Variables de instancia
    // Referencia al diálogo
    private DialogoAsistente dialogo;
    // Tipo del campo
    private int tipo;
    // Multiplicidad: número de veces que debe aparecer el campo en la agregación
    private int multiplicidad;
    // Modelo de la lista de campos de datos
    protected DefaultListModel modelo;
    //Para la internacionalización
    public static ResourceBundle bundle = ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");
    
    
    
    /**
     * The model is created here, before any subclass runs initComponents, so subclasses can bind
     * their list to it. The dialog must not be null, because both event handlers call its
     * controller when an event fires.
     */
    protected PanelCampoDatos(DialogoAsistente dialogo, int tipo, int multiplicidad) {
        this.tipo = tipo;
        this.dialogo = dialogo;
        this.multiplicidad = multiplicidad;
        modelo = new DefaultListModel();
    }
    
    // Método a ser usado en las clases derivadas para guardar las acciones del botón
    // "cargar campo"
    protected void cargarActionPerformed(java.awt.event.ActionEvent evt) {                                           
        // This panel is passed along so the controller can tell which field's button was pressed.
        dialogo.getControlador().cargarCampoDatosActionPerformed(evt, this);
    }
    // Acción a realizarse cuando se selecciona un valor en la lista del campo de datos
    public void valueChanged(ListSelectionEvent e)  {
        // As with loading, this panel identifies the field whose selection changed.
        dialogo.getControlador().campoDatosValueChanged(e, this);
    }
    
    // Obtener el tipo del campo de datos
    int getTipo() {
        return tipo;
    }
    
    
    // Funciones abstractas
    // Obtener el JLabel del campo
    abstract JLabel getLabelCampo();
    // Obtener el botón para cargar el campo de datos
    abstract JButton getBotonCargar();
    // Obtener la lista del campo de datos
    abstract JList getCampo();
    
    // Obtener la multiplicidad de este panel
    int getMultiplicidad() {
        // Fixed at construction. PanelCampoMultipli1 always passes 1.
        return multiplicidad;
    }
    
}
