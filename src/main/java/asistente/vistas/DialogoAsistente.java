package asistente.vistas;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import utils.dragdrop.ListaTodosCamposTransferHandler;

/**
 * Cuadro de diálogo del asistente de E/S de datos. Permite elegir un fichero (.xls, .xlsx u .ods) y
 * una de sus hojas, y asignar las columnas encontradas a los campos que pide el programa llamante,
 * con los botones de cada campo o arrastrándolas. Toda la gestión la hace su
 * {@link ControladorAsistente}; al cerrarse, el programa llamante recoge el resultado con los
 * métodos públicos.
 */
public class DialogoAsistente extends javax.swing.JDialog {
    //Para la internacionalización
    public static ResourceBundle bundle = ResourceBundle.getBundle("asistente/internacionalizacion/Bundle");

    private ControladorAsistente controlador;

    /**
     * Construye el asistente. Si {@code nombreCampos} o {@code tipos} son {@code null}, no se piden
     * campos y al aceptar se cargan todas las columnas de la hoja.
     *
     * @param parent Ventana padre.
     * @param modal Si el diálogo es modal.
     * @param nombreCampos Nombres de los campos en los que se situarán los datos.
     * @param tipos Tipos de los campos: 1 texto, 0 numérico, 4 booleano.
     * @param multiplicidades Número de columnas que admite cada campo.
     * @param tamaños Tamaño del panel de cada campo ("p", "m" o "").
     * @param notas Notas aclaratorias que se añaden tras los campos.
     */
    public DialogoAsistente(java.awt.Frame parent, boolean modal, ArrayList<String> nombreCampos, ArrayList<Integer> tipos,
            ArrayList<Integer> multiplicidades, ArrayList<String> tamaños, ArrayList<String> notas) {
        super(parent, modal);
        initComponents();
        controlador = new ControladorAsistente(this, barraProgreso, labelProgreso, nombreCampos, tipos, multiplicidades,
                tamaños, notas);
        initEventos();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        labelFichero = new JLabel();
        textoFichero = new JTextField();
        botonExaminar = new JButton();
        labelHoja = new JLabel();
        comboTablas = new JComboBox();
        panelEncontradas = new JPanel();
        JScrollPane scrollEncontradas = new JScrollPane();
        listaCampos = new JList();
        panelRequeridas = new JPanel();
        JScrollPane scrollRequeridas = new JScrollPane();
        pnlContenido = new JPanel();
        labelProgreso = new JLabel();
        barraProgreso = new JProgressBar();
        botonAceptar = new JButton();
        botonCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("DialogoAsistente.title"));

        labelFichero.setText(bundle.getString("DialogoAsistente.labelFichero"));
        textoFichero.setEditable(false);

        botonExaminar.setText(bundle.getString("DialogoAsistente.botonExaminar"));

        labelHoja.setText(bundle.getString("DialogoAsistente.labelHoja"));

        panelEncontradas.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogoAsistente.panelEncontradas")));
        listaCampos.setFont(new Font("SansSerif", Font.PLAIN, 11));
        listaCampos.setModel(new DefaultListModel());
        listaCampos.setDragEnabled(true);
        listaCampos.setTransferHandler(new ListaTodosCamposTransferHandler());
        scrollEncontradas.setViewportView(listaCampos);
        panelEncontradas.setLayout(new java.awt.BorderLayout());
        panelEncontradas.add(scrollEncontradas);

        // Los paneles de los campos, de 275 píxeles de ancho, se apilan uno bajo otro.
        panelRequeridas.setBorder(BorderFactory.createTitledBorder(bundle.getString("DialogoAsistente.panelRequeridas")));
        pnlContenido.setBackground(new java.awt.Color(255, 255, 255));
        pnlContenido.setLayout(new BoxLayout(pnlContenido, BoxLayout.Y_AXIS));
        scrollRequeridas.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollRequeridas.getVerticalScrollBar().setUnitIncrement(16);
        scrollRequeridas.setViewportView(pnlContenido);
        panelRequeridas.setLayout(new java.awt.BorderLayout());
        panelRequeridas.add(scrollRequeridas);
        panelRequeridas.setPreferredSize(new Dimension(310, 300));

        // Sin texto ni barra hasta que empieza una carga.
        barraProgreso.setVisible(false);

        botonAceptar.setText(bundle.getString("DialogoAsistente.botonAceptar"));
        botonCancelar.setText(bundle.getString("LabelBotonCancelar.Text"));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(labelFichero)
                            .addComponent(labelHoja))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(textoFichero, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(botonExaminar))
                            .addComponent(comboTablas, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(panelEncontradas, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(panelRequeridas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(labelProgreso)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(barraProgreso, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(botonAceptar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(botonCancelar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelFichero)
                    .addComponent(textoFichero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(botonExaminar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(labelHoja)
                    .addComponent(comboTablas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelEncontradas, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(panelRequeridas, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(labelProgreso)
                    .addComponent(barraProgreso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(botonAceptar)
                    .addComponent(botonCancelar))
                .addContainerGap())
        );

        // El controlador amplía la altura según los campos, entre 442 y 700 píxeles.
        setSize(new Dimension(580, 442));
    }

    /**
     * Une cada evento al método del controlador escrito para él. Se hace una vez creado el
     * controlador, porque algunos componentes avisan de cambios de propiedades al construirse.
     */
    private void initEventos() {
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                controlador.botonCancelarActionPerformed(null);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                controlador.formComponentShown(evt);
            }
        });
        textoFichero.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                controlador.textoFicheroPropertyChange(evt);
            }
        });
        botonExaminar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                controlador.botonExaminarActionPerformed();
            }
        });
        comboTablas.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                controlador.comboTablaItemStateChanged(evt);
            }
        });
        comboTablas.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                controlador.comboTablasPropertyChange(evt);
            }
        });
        botonAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                controlador.botonAceptarActionPerformed(evt);
            }
        });
        botonCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                controlador.botonCancelarActionPerformed(evt);
            }
        });
        java.awt.event.KeyAdapter teclaBoton = new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                controlador.botonKeyPressed(evt);
            }
        };
        botonExaminar.addKeyListener(teclaBoton);
        botonAceptar.addKeyListener(teclaBoton);
        botonCancelar.addKeyListener(teclaBoton);
        listaCampos.addListSelectionListener(controlador);
    }

    ControladorAsistente getControlador() {
        return controlador;
    }

    public ArrayList<String> getPermitidos(int tipo) {
        return controlador.getPermitidos(tipo);
    }

    public void añadirElementoLista(Object elemento) {
        controlador.añadirElementoLista(elemento);
    }

    /**
     * Datos elegidos, por nombre de campo (con su índice en los campos de varias columnas), o
     * {@code null} si se canceló sin datos previos.
     */
    public HashMap<String, ArrayList> getDatosSeleccionados() {
        return controlador.getDatosSeleccionados();
    }

    /** Todas las columnas de la hoja cargada, por su cabecera. */
    public HashMap<String, ArrayList> getTodosDatos() {
        return controlador.getTodosDatos();
    }

    /** Columna de la hoja elegida para cada campo. */
    public HashMap<String, String> getMapaSeleccion() {
        return controlador.getMapaSeleccion();
    }

    public String getArchivoTrabajo() {
        return controlador.getArchivoTrabajo();
    }

    public String getTablaTrabajo() {
        return controlador.getTablaTrabajo();
    }

    /** Si al cancelar se volvieron a cargar el fichero y la hoja aceptados antes. */
    public boolean isRecargado() {
        return controlador.isRecargado();
    }

    JTextField textoFichero;
    JComboBox comboTablas;
    JList listaCampos;
    JPanel panelEncontradas;
    JPanel panelRequeridas;
    JPanel pnlContenido;
    JButton botonExaminar;
    JButton botonAceptar;
    JButton botonCancelar;
    private JLabel labelFichero;
    private JLabel labelHoja;
    private JLabel labelProgreso;
    private JProgressBar barraProgreso;
}
