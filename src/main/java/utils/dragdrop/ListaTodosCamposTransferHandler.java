/*
 * Makes a Swing list the drag source for moving its selected values: they are packed into one
 * string, and after a completed move they are removed from the list's model. The elementos field
 * carries the selection from createTransferable to exportDone, so the two must run in that order
 * for each drag.
 */
package utils.dragdrop;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Implementación de <code>TransferHandler</code> personalizada para
 * la lista de campos del menu del asistente.
 */
public class ListaTodosCamposTransferHandler extends TransferHandler {
	private Object[] elementos;

	@Override
	public int getSourceActions(JComponent comp) {
		return MOVE;
	}
	
	@Override
	public Transferable createTransferable(JComponent comp) {
		JList lista = (JList) comp;
		elementos = lista.getSelectedValues();
		StringBuffer cadenaTrf = new StringBuffer();
		for (Object elemento : elementos) {
			cadenaTrf.append(elemento);
			// A value list A, B becomes "A//B//", which the receiving handler's split("//") turns
			// back into A and B, because split drops the trailing empty piece.
			cadenaTrf.append("//");
		}
		return new StringSelection(cadenaTrf.toString());
	}
	
	@Override
	public void exportDone(JComponent comp, Transferable trans, int action) {
        // Any other action, including a cancelled drag, leaves the source list unchanged.
        if (action != MOVE) {
            return;
        }
        JList lista = (JList) comp;
        DefaultListModel modelo = (DefaultListModel) lista.getModel();
        for (Object elemento : elementos) {
        	modelo.removeElement(elemento);
		}
	}
}
