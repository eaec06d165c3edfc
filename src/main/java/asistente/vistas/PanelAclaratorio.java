/*
 * Shows a fixed-size white note panel holding one italic label; initComponents fills it with a
 * default note from the shared bundle, and the constructor then replaces that text with the
 * caller's message.
 */
package asistente.vistas;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JLabel;

/** 
 * Clase que muestra un mensaje aclaratorio, con distintas razones
 */
public class PanelAclaratorio extends javax.swing.JPanel {
    //Para la internacionalización
    public static ResourceBundle bundle = ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");
    
    PanelAclaratorio(DialogoAsistente dialogo, String texto) {
        initComponents();
        // The html wrapper makes the label render its text as HTML, so long messages wrap within
        // the 275-pixel width and any markup in texto is rendered too; the default note set by
        // initComponents is overwritten here.
        labelCampo.setText("<html>" + texto + "</html>");
    }

    private void initComponents() {
	labelCampo = new JLabel();

	setBackground(new java.awt.Color(255, 255, 255));
	// Minimum, maximum and preferred sizes are all 275x50, so layouts that honour these bounds
	// keep the panel at that size.
	setMaximumSize(new Dimension(275, 50));
	setMinimumSize(new Dimension(275, 50));
	setPreferredSize(new Dimension(275, 50));

 	labelCampo.setFont(new java.awt.Font("SansSerif", java.awt.Font.ITALIC, 11));
 	labelCampo.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
 	labelCampo.setText("<html>* " + bundle.getString("LabelNota.Text") + "</html> ");
 	labelCampo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

 	GroupLayout layout = new GroupLayout(this);
 	this.setLayout(layout);
 	layout.setHorizontalGroup(
 		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
 		.addComponent(labelCampo, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
 	);
 	layout.setVerticalGroup(
 		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
 			.addComponent(labelCampo, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
 	);
    }



    private JLabel labelCampo;

}
