/*
 * Builds the panel for a data field whose multiplicity is given by the caller: a label, a
 * scrollable list backed by the inherited model, and a fast-forward load button. The multiplicity
 * is stored by PanelCampoDatos and also passed to the CamposMultiplicidadNTransferHandler
 * installed on the list, so the panel and its drop handling share the same count. Selection
 * changes and button clicks go through the superclass to the dialog's controller with this panel
 * as their source.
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

public class PanelCampoMultipli23 extends PanelCampoDatos {
    // Contructor del panel
    PanelCampoMultipli23 (DialogoAsistente dialogo, int tipo, int multiplicidad) {
        // Must come before initComponents because the superclass creates modelo, which setModel
        // then attaches to the list.
        super(dialogo, tipo, multiplicidad);
        initComponents();
        // Registered after initComponents, once campo exists; called earlier, it would fail on a
        // null list.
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
	labelCampo = new JLabel();
	jScrollPane1 = new JScrollPane();
	campo = new JList();
	botonCargar = new JButton();

	setBackground(new Color(255, 255, 255));
	setForeground(new Color(0, 0, 255));
	// Minimum, maximum and preferred sizes are all 275x85, which fixes the size under layouts that
	// respect them.
	setMaximumSize(new Dimension(275, 85));
	setMinimumSize(new Dimension(275, 85));
	setPreferredSize(new Dimension(275, 85));

	labelCampo.setFont(new Font("SansSerif", Font.BOLD, 11));
	labelCampo.setHorizontalAlignment(SwingConstants.LEFT);
	labelCampo.setText(bundle.getString("LabelCampoN.Text"));
	labelCampo.setHorizontalTextPosition(SwingConstants.RIGHT);

	// Only horizontal scrolling is switched off; the vertical bar keeps JScrollPane's default
	// as-needed policy, so a long list can scroll down.
	jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	// No selection mode is set, so JList's default multiple-interval selection applies.
	campo.setFont(new Font("SansSerif", Font.PLAIN, 11));
	campo.setModel(modelo);
	campo.setAutoscrolls(false);
	// Drops land on an existing row rather than between rows.
	campo.setDropMode(DropMode.ON);
	jScrollPane1.setViewportView(campo);

	botonCargar.setIcon(new ImageIcon(getClass().getResource("/recursos/iconos/FastForward16.gif")));
	botonCargar.setActionCommand(bundle.getString("ControladorAsistente.mensaje8"));
	// The button is disabled at creation, and nothing in this class turns it on.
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
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE)))
	);
    }
     
    
    
    /** 
     * Botón cargar campo
     */
    private void botonCargarActionPerformed(ActionEvent evt) {                                            
     // Forwards the click to PanelCampoDatos.cargarActionPerformed, which hands the event and this
     // panel to the controller.
     super.cargarActionPerformed(evt);
    }  
    
        
    
    private JButton botonCargar;
    private JList campo;
    private JScrollPane jScrollPane1;
    private JLabel labelCampo;
       
}
