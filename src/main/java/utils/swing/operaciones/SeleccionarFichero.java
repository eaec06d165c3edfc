package utils.swing.operaciones;

import java.awt.Component;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * Obtiene un fichero para cada función dentro del programa:
 * 		<li> para abrir, que saldrá el "arbolito" con los documentos xls/xlsx/ods, y retornará el documento
 * seleccionado. En caso de que se apriete cancelar, se retornará un null</li>
 *      <li> para guardar, saldrá el "arbolito", y retornará
 * el archivo seleccionado. En caso de que se apriete cancelar, se retornará un null</li>
 */
public abstract class SeleccionarFichero
{
	private final static long serialVersionUID = 1L;
	
	/**
	 * Loaded when the class is first used; a missing bundle makes class loading fail.
	 */
	public static ResourceBundle bundle = ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");
	private final Logger log = Logger.getLogger(SeleccionarFichero.class.getName());
	
	//---Memoria específica de la función de abrir---//
	private static File file;
	
	/**
	 * Muestra un diálogo gráfico sobre el padre que permite elegir un fichero xls, xlsx u ods.
	 * Si ya se abrió un fichero que aún existe, aparece seleccionado.
	 * @param parent El componente padre del diálogo.
	 * @return El fichero elegido, o <code>null</code> si se canceló.
	 */
	public static File paraAbrir(Component parent)
	{
		JFileChooser filechooser = new JFileChooser();
		// Without the catch-all filter, only xls, xlsx and ods files are listed.
		filechooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filtroXls = new FileNameExtensionFilter(SeleccionarFichero.bundle.getString("SeleccionarFichero.mensaje1") + " (*.xls, *.xlsx, *.ods)", "xls", "xlsx", "ods");
		filechooser.setFileFilter(filtroXls);
		// The last approved file is remembered across calls and preselected only while it still
		// exists.
		if(file != null)
		{
			if(file.exists())
			{
				filechooser.setSelectedFile(file);
			}
		}
        int returnVal = filechooser.showOpenDialog(parent);
        //Si se aceptó el fichero:
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
           // Only an approved choice updates the memory; cancelling keeps the previous file.
           file = filechooser.getSelectedFile();
           return file;
        }
        //Si se canceló el fichero:
        else
        {
        	return null;
        }
	}
	
	/**
	 * Muestra un diálogo de guardado para elegir dónde se guardará el documento.
	 * @return El fichero elegido, o <code>null</code> si se canceló.
	 */
	public static File paraGuardar()
	{
		JFileChooser filechooser = new JFileChooser();
		// With a null parent the dialog has no owner window. No filter or extension is applied, so
		// the returned file carries whatever name the user typed.
		int returnVal = filechooser.showSaveDialog(null);
        //Si se aceptó el fichero:
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
           return filechooser.getSelectedFile();
        }
        //Si se canceló el fichero:
        else
        {
        	return null;
        }
	}
}
