package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.events.NavigationEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewStrucChangedEvent;

/**
 * Интерфейс, который при необходимости может обновлять все визуализаторы - перерисовывать
 * как контент так и струкруру узлов
 */
public interface INodeViewListener
{
    /**
     * Вызывается при изменении отображения узла
     * 
     * @param event
     *            сгенерированное событие
     */
    public void viewChanged( ViewChangedEvent event );

    /**
     * Вызывает событие при изменении структуры - т. е. когда меняется количество вхождений
     * или изменяется сам узел, например когда для выбора узлов используются альтернативы
     * 
     * @param event
     *            сгенерированное событие
     */
    public void viewStructureChanged( ViewStrucChangedEvent event );

    /**
     * Вызывает событие при выборе нового значения в дереве.
     * 
     * @param event
     *            сгенерированное событие
     */
    void selected( NavigationEvent event );

    /**
     * Вызывается при подсветке узла
     * 
     * @param event
     *            сгенерированное событие
     */
    void highlighted( NavigationEvent event );
}
