package utils.dragdrop;

import asistente.vistas.DialogoAsistente;

import javax.swing.TransferHandler;

/**
 * Implementación de <code>TransferHandler</code> personalizada para el dialogo del asistente destinada
 * a objetos que deben contener hasta <code>multiplicidad</code> elementos de la <code>Lista</code>.
 * Evita en todo momento que se introduzcan cadenas inválidas.
 */
public class CamposMultiplicidadNTransferHandler extends CamposTransferHandler
{
	/**
	 * Implementación de <code>TransferHandler</code> personalizada para el dialogo del asistente destinada
	 * a objetos que deben contener hasta <code>multiplicidad</code> elementos de la <code>Lista</code>.
	 * Evita en todo momento que se introduzcan cadenas inválidas.
	 * @param dialogo El dialogo del asistente que llama al constructor.
	 * @param tipo El tipo de campo del objeto que va a utilizar este control.
	 * @param multiplicidad La cantidad máxima de elementos que admite el campo.
	 */
	public CamposMultiplicidadNTransferHandler(DialogoAsistente dialogo, int tipo, int multiplicidad)
	{
		super(dialogo, tipo);
		// Replaces the default of 1; canImport refuses any drop with more strings than this.
		this.multiplicidad = multiplicidad;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support)
	{
		// canImport runs again because it reloads campo, modelo and cadenas for this drop.
		if (!canImport(support))
		{
			return false;
		}
		else
		{
			//Si hacemos una 1..N, al llenarse el campo se devuelve a la lista el elemento más antiguo:
			for (String cadena : cadenas)
			{
				// A full field works as a queue. With multiplicidad 3 and a, b, c, dropping d
				// returns a to the dialog list and leaves b, c, d.
				if (modelo.size() >= multiplicidad)
				{
					dialogo.añadirElementoLista(modelo.get(0));
					modelo.remove(0);
				}
				modelo.add(modelo.size(), cadena);
			}
			int lonIndices = cadenas.length;
			int[] indices = new int[lonIndices];
			for (int i = 0 ; i < lonIndices ; i++)
			{
				// The dropped strings are the last ones in the model, because canImport never lets
				// more than multiplicidad through.
				indices[i] = modelo.size() - i - 1;
			}
			campo.setSelectedIndices(indices);
    		campo.requestFocusInWindow();
			return true;
		}
	}
}
