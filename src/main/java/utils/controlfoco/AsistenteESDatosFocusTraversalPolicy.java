package utils.controlfoco;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * Política de recorrido del foco para el asistente de E/S de datos: el foco pasa por los
 * componentes en el orden en que se indican, y del último vuelve al primero (y al revés).
 */
public class AsistenteESDatosFocusTraversalPolicy extends FocusTraversalPolicy {

    private Vector<Component> orden;

    public AsistenteESDatosFocusTraversalPolicy(Vector<Component> orden) {
        this.orden = new Vector<Component>(orden);
    }

    @Override
    public Component getComponentAfter(Container contenedor, Component componente) {
        int indice = (orden.indexOf(componente) + 1) % orden.size();
        return orden.get(indice);
    }

    @Override
    public Component getComponentBefore(Container contenedor, Component componente) {
        int indice = orden.indexOf(componente) - 1;
        if (indice < 0) {
            indice = orden.size() - 1;
        }
        return orden.get(indice);
    }

    @Override
    public Component getDefaultComponent(Container contenedor) {
        return orden.get(0);
    }

    @Override
    public Component getLastComponent(Container contenedor) {
        return orden.lastElement();
    }

    @Override
    public Component getFirstComponent(Container contenedor) {
        return orden.get(0);
    }
}
