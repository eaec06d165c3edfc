package utils.dragdrop;

import asistente.vistas.DialogoAsistente;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Implementación de <code>TransferHandler</code> personalizada para el dialogo del asistente. Evita en todo momento que se introduzcan cadenas inválidas.
 */
public class CamposTransferHandler extends TransferHandler
{
	//---Variables del transferable---//
	protected String cadenaTrf;
	/**
	 * canImport fills these from the transferred text, and importData reads them afterwards.
	 */
	protected String[] cadenas;
	protected JList campo;
	//---Variables de control---//
	protected DialogoAsistente dialogo;
	protected int tipo;
	/**
	 * The 1..1 case; subclasses raise it.
	 */
	protected int multiplicidad = 1;
	protected DefaultListModel modelo;
	
	/**
	 * Implementación de <code>TransferHandler</code> personalizada para el dialogo del asistente.
	 * Evita en todo momento que se introduzcan cadenas inválidas.
	 * @param dialogo El dialogo del asistente que llama al constructor.
	 * @param tipo El tipo de campo del objeto que va a utilizar este control.
	 */
	public CamposTransferHandler(DialogoAsistente dialogo, int tipo)
	{
		this.dialogo = dialogo;
		this.tipo = tipo;
	}
	
	@Override
	public boolean canImport(TransferHandler.TransferSupport support)
	{
		if (!support.isDrop())
		{
			return false;
		}
        // Only a source offering exactly MOVE is accepted, as ListaTodosCamposTransferHandler
        // does.
        if (support.getSourceDropActions() != MOVE)
        {
            return false;
        }
        if (!support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }

        // These casts assume the target is a JList backed by a DefaultListModel.
        campo = (JList) support.getComponent();
        modelo = (DefaultListModel) campo.getModel();
        
        try
        {
			cadenaTrf = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
			// The source ends every element with "//", and split drops the trailing empty piece:
			// "a//b//" gives a and b.
			cadenas = cadenaTrf.split("//");
		}
        catch (UnsupportedFlavorException e)
        {
			return false;
		}
        catch (IOException e)
        {
			return false;
		}
        
        //No se pueden mover más cadenas de las que admite la multiplicidad del campo:
        if (cadenas.length > multiplicidad)
        {
			return false;
		}
        //---Comprobando que las cadenas estén permitidas para este tipo de campo---//
        else
        {
        	if (!compruebaCadenasEnModelo())
        	{
				return false;
			}
        }
        // Setting MOVE lets the source remove the dragged items in exportDone.
        support.setDropAction(MOVE);
        return true;
	}
	
	@Override
	public boolean importData(TransferHandler.TransferSupport support)
	{
		if (!canImport(support))
		{
			return false;
		}
		else
		{
			//---Si hacemos una 1..1---//
			
			//Antes de borrar, devuelve a la lista los valores que tenía el campo:
			for (int i = 0 ; i < modelo.size() ; i++)
			{
				dialogo.añadirElementoLista(modelo.get(i));
			}
			modelo.removeAllElements();
			modelo.addElement(cadenas[0]);
			campo.setSelectedValue(cadenas[0], false);
			return true;
		}
	}
	
	/**
	 * Comprueba que las cadenas se encuentren entre las permitidas por el dialogo para el tipo de campo.
	 * @return <code>true</code> si todas las cadenas están permitidas,
	 * <code>false</code> si alguna no lo está.
	 */
	private boolean compruebaCadenasEnModelo()
	{
    	boolean cadenasEnModelo = true;
    	for (String cadena : cadenas)
    	{
        	boolean cadenaEnModelo = false;
			// A string must match exactly one of the values the dialog allows for this field type.
			for (String permitido : dialogo.getPermitidos(tipo))
    		{
				if (cadena.equals(permitido))
    			{
					//---Basta con encontrar la cadena una vez entre las permitidas---//
    				cadenaEnModelo = true;
    			}
    		}
    		//Si esa cadena no se encontró, anulamos la operación:
    		if (!cadenaEnModelo)
    		{
    			cadenasEnModelo = false;
				break;
    		}
    	}
    	return cadenasEnModelo;
	}
}
