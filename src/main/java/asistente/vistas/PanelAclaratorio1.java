/*
 * Builds a fixed-size white panel with one italic label that shows the bundle's note about
 * asterisks, prefixed with an asterisk and ended with a period; the constructor does nothing
 * beyond calling initComponents.
 */
package asistente.vistas;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Clase que muestra un mensaje de que los asteriscos significan que son obligatorios los campos.
 */
public class PanelAclaratorio1 extends javax.swing.JPanel {  
	//Para la internacionalización
    public static ResourceBundle bundle = ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");
    
    PanelAclaratorio1(DialogoAsistente dialogo) {
        initComponents();
       
    }

    private void initComponents() {
	labelCampo = new JLabel();

	setBackground(new java.awt.Color(255, 255, 255));
	setMaximumSize(new Dimension(275, 50));
	setMinimumSize(new Dimension(275, 50));
	setPreferredSize(new Dimension(275, 50));

 	labelCampo.setFont(new Font("SansSerif", Font.ITALIC, 11));
 	labelCampo.setHorizontalAlignment(SwingConstants.LEFT);
 	// Wrapping the text in html lets a long note wrap onto more lines inside the fixed width
 	// instead of being cut off.
 	labelCampo.setText("<html>" + "  * " + bundle.getString("LabelNotaCamposAsterisco.Text") + ".</html>");
 	labelCampo.setHorizontalTextPosition(SwingConstants.RIGHT);

 	GroupLayout layout = new GroupLayout(this);
 	this.setLayout(layout);
 	layout.setHorizontalGroup(
 		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
 		.addComponent(labelCampo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
 	);
 	// A container gap sits above the label, which starts at 39 pixels high and may grow; the group
 	// is trailing-aligned with nothing below it, so the label keeps to the bottom edge.
 	layout.setVerticalGroup(
 		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
 			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
 				.addContainerGap()
 				.addComponent(labelCampo, GroupLayout.DEFAULT_SIZE, 39, Short.MAX_VALUE))
 	);
    }
    private JLabel labelCampo;

}
