/*
 * Prepares the workbook that a subclass will fill and save, and shows the shared Swing messages
 * for it. The constructor picks the format from the path suffix. When the target already exists,
 * it asks whether to replace it, keep writing to it or cancel, unless the remember box was ticked
 * for this same file. The answer lands in static fields shared by all instances. Subclasses check
 * opcion in grabarHojas, set nombreHoja while naming sheets, and call the two message methods
 * after saving.
 */
package utils.almacenamiento;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import utils.swing.operaciones.MostrarDialogo;

public abstract class AlmacenadorDatos
{

    /**
     * Tipo de documento en base al cual se construye la instancia.
     */
   protected LibroDatos libro;
   /**
    * Static, so it holds the last file any instance was built for; the next constructor compares
    * against it.
    */
   protected static File fichero;
   /**
    * Set by the dialog's check box; when true and the same file comes back, the dialog is skipped
    * and the previous opcion is reused.
    */
   public static boolean recordar = false;
   public static String recordarCadena = "";
   /**
    * 0 replace, 1 write into the existing file, 2 cancel; kept between instances.
    */
   public static int opcion = 1;
   /**
    * Name of the latest sheet a subclass named, shown by mostrarMensajeDatosGenerados.
    */
   protected String nombreHoja;
   
   public static ResourceBundle bundle = ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");
  
   //fichero: nombre del fichero destino
   public AlmacenadorDatos(File fichero){
       
       // Any path not ending in xlsx or ods stays XLS; for example "datos.csv" gives XLS while
       // "datos.ods" gives ODS.
       int tipo = LibroDatos.XLS;//por defecto: extension .xls
       if(fichero.getAbsolutePath().endsWith("xlsx")){
           tipo = LibroDatos.XLSX;
       }else if(fichero.getAbsolutePath().endsWith("ods")){
           tipo = LibroDatos.ODS;
       }
       
       if (fichero.exists())
        { 
            // The dialog appears unless the box was ticked and the file equals the previous one.
            if(!recordar || !fichero.equals(this.fichero)){
              //Custom button text
              JOptionPane optionPane = new JOptionPane();
              String mensaje = MessageFormat.format(bundle.getString("AlmacenadorDatos.mensaje1"),fichero.getName());
              mensaje += ".\n" + bundle.getString("AlmacenadorDatos.mensaje2") +":\n";
              optionPane.setMessage(mensaje);
              optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);

              Object[] options = {bundle.getString("AlmacenadorDatos.mensaje3") +" " + fichero.getName(),
              bundle.getString("AlmacenadorDatos.mensaje4") +" " + fichero.getName(),
              bundle.getString("LabelBotonCancelar.Text") + " "};
              optionPane.setOptions(options);
              // The preselected button is the second option for XLS and the cancel option for ODS
              // and XLSX.
              Object valInit = options[1];

              if(tipo == LibroDatos.ODS || tipo == LibroDatos.XLSX)
                  valInit = options[2];
              optionPane.setInitialValue(valInit);
              // Takes the pane's second child as its button panel and stacks the buttons in one
              // column, 10 pixels apart.
              JPanel panel = (JPanel)optionPane.getComponents()[1];
              panel.setLayout(new GridLayout(0, 1, 30, 10));
              siODSoXLSXdoDeshabilitaBoton2(tipo,panel,fichero);
              JDialog dialogo = optionPane.createDialog("Epidat");
              dialogo.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
              JCheckBox check = new JCheckBox(bundle.getString("AlmacenadorDatos.mensaje6"));

            // The box starts ticked if remembering was already on, and its listener updates
            // recordar as soon as it changes, before any button is pressed.
            check.setSelected(recordar);          

            check.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            recordar = true;
                        } else {
                            recordar = false;
                        }
                    }
                });
                check.setHorizontalAlignment(JCheckBox.RIGHT);
                check.setHorizontalTextPosition(SwingConstants.LEFT);
                dialogo.getContentPane().add(check,BorderLayout.SOUTH);
                dialogo.pack();
                // The dialog from createDialog is modal, so this call blocks until it is closed.
                dialogo.setVisible(true);
              // el valor es null si se cierra la ventana sin elegir opción
              if(options[0].equals(optionPane.getValue())){
                  recordarCadena = optionPane.getValue().toString();
                  opcion = 0;//elegido reemplazar
              } else if(options[1].equals(optionPane.getValue())){
                  recordarCadena = optionPane.getValue().toString();
                  opcion = 1;//elegido seguir grabando sobre el mismo fichero
              }else{
                  // Any other value, including the cancel button, counts as cancel.
                  opcion = 2;
              }
              dialogo.dispose();
            }
            if(opcion == 0)//reemplazar
            {
                fichero.delete();
                // Replacing starts an empty book of the chosen type in place of the deleted file.
                libro = new LibroDatos(tipo);
            }
            else if(opcion == 1)//elegido seguir grabando sobre el mismo fichero
             {
                // If loading fails, the error is logged and shown, and opcion becomes 2 as on cancel,
                // so grabarHojas returns false without writing.
                try {
                    libro = new LibroDatos(fichero.getAbsolutePath());
                } catch (IOException ex) {
                    Logger.getLogger(AlmacenadorDatos.class.getName()).log(Level.SEVERE, null, ex);
                    String conTexto = bundle.getString("AlmacenadorDatos.mensaje7")+": \n"+"     "+bundle.getString("AlmacenadorDatos.mensaje8")+".";
                    MostrarDialogo.deError(null, conTexto, "Epidat");
                    opcion = 2;
                }
             }
        }
        else{
            libro = new LibroDatos(tipo);
        }
        // Recorded after the choice so the next instance can tell whether it targets the same
        // file.
        this.fichero = fichero;
   }
   
   
   /**
    * Writes each map of column name to value list as a sheet named from titulos in the same order,
    * with columns ordered by cabeceras_orden; returns whether the file was saved.
    */
   public abstract boolean grabarHojas(ArrayList<String>cabeceras_orden,String[]titulos, Object... mapasDatos);
   
    /**
     * With mensajeLibro true the message names only the file; otherwise mensaje9 gets the quoted
     * sheet name and file name as its two arguments.
     */
    protected void mostrarMensajeDatosGenerados(boolean mensajeLibro){
       String nombreHojaTmp = " \"" + nombreHoja + "\"";
       String ficheroTmp = " \"" +  fichero.getName() + "\".";
       String conTexto = MessageFormat.format(bundle.getString( "AlmacenadorDatos.mensaje9"), nombreHojaTmp, ficheroTmp);
       if(mensajeLibro)
           conTexto = bundle.getString("AlmacenadorDatos.mensaje10") + " \"" + fichero.getName() + "\".";
       MostrarDialogo.deInformacion(null, conTexto, "Epidat");
   }
    
   protected void mostrarMensajeErrorGrabacion(){
       String conTexto = bundle.getString("AlmacenadorDatos.mensaje11") +": \n" +
        "     " + bundle.getString("AlmacenadorDatos.mensaje12") + "\n" + bundle.getString("AlmacenadorDatos.mensaje13") + ".  \n"+
        "     "+bundle.getString("AlmacenadorDatos.mensaje14") + ".";
       MostrarDialogo.deError(null, conTexto, "Epidat");
    }     
    
    /**
     * Only for ODS and XLSX: disables any button whose text equals the mensaje15 text followed by
     * the file name.
     */
    private void siODSoXLSXdoDeshabilitaBoton2(int tipo, JPanel panel,File fichero){
      if(tipo == LibroDatos.ODS || tipo == LibroDatos.XLSX){
          Component listaComp[] = panel.getComponents();
          for (int it = 0; it < listaComp.length; it = it + 1) {
           Component c = listaComp[it];
           if (c instanceof JButton) {
      	      JButton b = (JButton)c;
               if (b.getText().equals(bundle.getString("AlmacenadorDatos.mensaje15") + " " + fichero.getName()))
                 b.setEnabled(false);
               b.requestFocusInWindow();
          }
        }
      }
   } 

  
}
