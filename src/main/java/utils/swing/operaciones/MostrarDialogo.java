package utils.swing.operaciones;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Clase que agrupa diferentes tipos de dialogos (avisos...) que abstrae y facilita
 * su pedido desde cualquier parte del programa. Interesa que los métodos tengan un 
 * formato: sobre qué dialogo, cadena del texto del mensaje y título del mensaje.
 */
public abstract class MostrarDialogo
{
	private final static long serialVersionUID = 1L;
	
	private final static Logger log = Logger.getLogger(MostrarDialogo.class.getName());

	/**
	 * Muestra un dialogo de error.
	 * @param sobrePantalla
	 * 		El <code>JDialog</code> en el que se pide el diálogo.
	 * @param conTexto
	 * 		La cadena de texto.
	 * @param conTitulo
	 * 		El texto del título del dialogo.
	 */
	public static void deError(JDialog sobrePantalla, String conTexto, String conTitulo)
	{
		// A null sobrePantalla makes JOptionPane use its default frame. The call blocks until the
		// user closes the dialog.
		JOptionPane.showMessageDialog(sobrePantalla, conTexto, conTitulo, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Muestra un dialogo de error con título de error.
	 * @param sobrePantalla
	 * 		El <code>JDialog</code> en el que se pide el diálogo.
	 * @param conTexto
	 * 		La cadena de texto.
	 */
	public static void deError(JDialog sobrePantalla, String conTexto)
	{
		// The title is fixed text, not taken from the resource bundle.
		JOptionPane.showMessageDialog(sobrePantalla, conTexto, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Muestra un dialogo de información.
	 * @param sobrePantalla
	 * 		El <code>JDialog</code> en el que se pide el diálogo.
	 * @param conTexto
	 * 		La cadena de texto.
	 * @param conTitulo
	 * 		El texto del título del dialogo.
	 */
	public static void deInformacion(JDialog sobrePantalla, String conTexto, String conTitulo)
	{
		JOptionPane.showMessageDialog(sobrePantalla, conTexto, conTitulo, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Muestra un dialogo de información con título por defecto.
	 * @param sobrePantalla
	 * 		El <code>JDialog</code> en el que se pide el diálogo.
	 * @param conTexto
	 * 		La cadena de texto.
	 */
	public static void deInformacion(JDialog sobrePantalla, String conTexto)
	{
		// The escape keeps the accented letter correct whatever encoding the source is read in.
		JOptionPane.showMessageDialog(sobrePantalla, conTexto, "Informaci\u00f3n", JOptionPane.INFORMATION_MESSAGE);
	}
}
