/*
 * Builds a tall panel for a data field whose multiplicity is given by the caller: a label above a
 * scrollable list, with a fast-forward load button beside it. The multiplicity goes both to
 * PanelCampoDatos and to the CamposMultiplicidadNTransferHandler on the list. The layout matches
 * PanelCampoMultipli23 except that the panel is 250 pixels high and the list starts at 218, which
 * leaves room for more rows. Selections and button clicks reach the controller through the
 * superclass with this panel as their source.
 */
package asistente.vistas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import utils.dragdrop.CamposMultiplicidadNTransferHandler;

public class PanelCampoMultipli456 extends PanelCampoDatos{
    // Contructor del panel
    PanelCampoMultipli456 (DialogoAsistente dialogo, int tipo, int multiplicidad) {
        // The superclass must run first because it creates modelo, which setModel in
        // initComponents attaches to the list.
        super (dialogo, tipo, multiplicidad);
        initComponents();
        // This is only valid after initComponents has created campo.
        campo.addListSelectionListener(this);
        campo.setTransferHandler(new CamposMultiplicidadNTransferHandler(dialogo, tipo, multiplicidad));
    }
    
    // Obtener el JLabel del campo
    JLabel getLabelCampo() {
        return labelCampo;
    }
    
    // Obtener el botón para cargar el campo de datos
    JButton getBotonCargar() {
        return botonCargar;
    }
    
    // Obtener la lista del campo de datos
    JList getCampo() {
        return campo;
    }
    
    
    
    private void initComponents() {
        botonCargar = new JButton();
	labelCampo = new JLabel();
	jScrollPane1 = new JScrollPane();
	campo = new JList();

	setBackground(new Color(255, 255, 255));
	// Using 275x250 as the minimum, maximum and preferred size fixes the panel's size.
	setMaximumSize(new Dimension(275, 250));
	setMinimumSize(new Dimension(275, 250));
	setPreferredSize(new Dimension(275, 250));

	botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/FastForward16.gif")));
	botonCargar.setActionCommand(bundle.getString("ControladorAsistente.mensaje8"));
	// The button starts disabled, and no code in this class enables it.
	botonCargar.setEnabled(false);
	botonCargar.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			botonCargarActionPerformed(evt);
		}
	});

	labelCampo.setFont(new Font("SansSerif", Font.BOLD, 11));
	labelCampo.setHorizontalAlignment(SwingConstants.LEFT);

 	labelCampo.setText(bundle.getString("LabelCampoN.Text"));
	labelCampo.setHorizontalTextPosition(SwingConstants.RIGHT);

	// Only the horizontal bar is turned off, so the list still scrolls vertically when it has more
	// rows than fit.
	jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	campo.setFont(new Font("SansSerif", Font.PLAIN, 11));
	campo.setModel(modelo);
	campo.setAutoscrolls(false);
	// The ON drop mode targets an existing row rather than a gap between rows.
	campo.setDropMode(DropMode.ON);
	jScrollPane1.setViewportView(campo);

	GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addComponent(botonCargar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(jScrollPane1, 0, 0, Short.MAX_VALUE))
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
					.addGap(30, 30, 30)
					.addComponent(labelCampo, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)))
			.addContainerGap())
	);
	layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(labelCampo)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(botonCargar, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)))
	);
    }
    
    
   /** 
     * Botón cargar campo
     */
    private void botonCargarActionPerformed(ActionEvent evt) {                                            
        // Hands the event to PanelCampoDatos, which passes it and this panel to the controller's
        // cargarCampoDatosActionPerformed.
        super.cargarActionPerformed(evt);
    }    
    
    
    // Variables de instancia
    private JButton botonCargar;
    private JLabel labelCampo;
    private JList campo;
    private JScrollPane jScrollPane1;
    
    
}
