/*
 * Builds the panel for a data field of multiplicity 1: a label, a one-row list backed by the
 * inherited model, and a load button. The constructor passes 1 to PanelCampoDatos, lays out the
 * widgets, then registers the panel as the list's selection listener and installs a
 * CamposTransferHandler so values can be dropped onto the list. Selection changes and button
 * clicks both go through the superclass to the dialog's controller, which receives this panel as
 * their source.
 */
package asistente.vistas;

import java.awt.Color;
import java.awt.Component;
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
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import utils.dragdrop.CamposTransferHandler;

public class PanelCampoMultipli1 extends PanelCampoDatos {
    // Contructor del panel
    PanelCampoMultipli1(DialogoAsistente dialogo, int tipo) {
        // The super call must come before initComponents because it creates modelo, which the list
        // adopts as its model.
        super(dialogo, tipo, 1);
        initComponents();
        // This has to follow initComponents, since campo is only created there; each selection
        // change reaches PanelCampoDatos.valueChanged and then the controller.
        campo.addListSelectionListener(this);
        campo.setTransferHandler(new CamposTransferHandler(dialogo, tipo));
    }
    
    // Obtener el botón para cargar el campo de datos
    @Override
    JButton getBotonCargar() {
        return botonCargar;
    }
    
    // Obtener la lista del campo de datos
    @Override
    JList getCampo() {
        return campo;
    }
    
    // Obtener el JLabel del campo
    JLabel getLabelCampo() {
        return labelCampo;
    }
    
    
    private void initComponents() {
        labelCampo = new JLabel();
	jScrollPane1 = new JScrollPane();
	campo = new JList();
	botonCargar = new JButton();

	setBackground(new Color(255, 255, 255));
	// Width is fixed at 275 while the height may range from 55 up to 70.
	setMaximumSize(new Dimension(275, 70));
	setMinimumSize(new Dimension(275, 55));
	setPreferredSize(new Dimension(275, 55));
	setRequestFocusEnabled(false);

	labelCampo.setFont(new Font("SansSerif", Font.BOLD, 11));
	labelCampo.setHorizontalAlignment(SwingConstants.LEFT);
	labelCampo.setText(bundle.getString("LabelCampoN.Text"));
	labelCampo.setHorizontalTextPosition(SwingConstants.RIGHT);

	// With both scroll bars switched off, the list shows only the rows that fit in the height the
	// layout gives it.
	jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

	campo.setFont(new Font("SansSerif", Font.PLAIN, 11));
	campo.setModel(modelo);
	campo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	campo.setAutoscrolls(false);
	// DropMode.ON makes a drop target an existing row rather than a point between rows; the
	// transfer handler set in the constructor deals with the drop.
	campo.setDropMode(DropMode.ON);
	jScrollPane1.setViewportView(campo);

	botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/Forward16.gif")));
	botonCargar.setActionCommand(bundle.getString("ControladorAsistente.mensaje8"));
	// The button starts disabled, and nothing in this class enables it; getBotonCargar is the way
	// to reach it.
	botonCargar.setEnabled(false);
	botonCargar.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			botonCargarActionPerformed(evt);
		}
	});

	GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(botonCargar, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
			.addGap(6, 6, 6)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(labelCampo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
				.addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))
			.addContainerGap())
	);
	layout.setVerticalGroup(
		layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(labelCampo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(botonCargar, GroupLayout.PREFERRED_SIZE, 17, Short.MAX_VALUE)
				.addComponent(jScrollPane1, 0, 0, Short.MAX_VALUE))
			.addContainerGap())
	);

	// Linking the vertical sizes gives the button and the scroll pane one shared height, so the
	// button lines up with the list beside it.
	layout.linkSize(SwingConstants.VERTICAL, new Component[] {botonCargar, jScrollPane1});
    }
    
    
    /** 
     * Botón cargar campo
     */
    private void botonCargarActionPerformed(ActionEvent evt) {                                            
     // Delegates to PanelCampoDatos, which calls the controller's cargarCampoDatosActionPerformed
     // with the event and this panel.
     super.cargarActionPerformed(evt);
    }  
    
        
    
    private JButton botonCargar;
    private JList campo;
    private JScrollPane jScrollPane1;
    private JLabel labelCampo;
          
}
