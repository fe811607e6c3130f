package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;

import javax.swing.JComponent;

/**
 * Интерфейс, используемый для отрисовки элементов дерева (доступа к
 * отрисованным элементам дерева)
 */
public interface IDocViewRenderer
{
    /**
     * Возвращает результат отрисовки компонента
     * 
     * @param delegate узел, для которого происходит отрисовка
     * @param selected выбран ли узел
     * @param expanded развернут ли узел
     * @param leaf находится ли узел на последнем уровне
     * @param row строка в дереве
     * @param hasFocus имеет ли узел фокус
     * @return отрисованный компонент {@link javax.swing.JComponent}
     */
    public JComponent getRenderer( NodeDelegate delegate, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus );

    /**
     * Устанавливает режим отображения графа: краткий или полный
     * 
     * @param showFullName - признак полного режима отображения
     */
    public void setShowFullName( boolean showFullName );
}
