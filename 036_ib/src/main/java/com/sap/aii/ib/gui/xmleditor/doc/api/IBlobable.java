package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Интерфейс для объектов с сериализуемым представлением <code>AIIBlob</code>
 */
public interface IBlobable
{
    /**
     * Возвращает сериализованное представление объекта.
     * 
     * @return сериализованное представление данного объекта
     */
    public AIIBlob getSource() throws SilentCancellationException;

    /**
     * Устанавливает объект из сериализованного представления.
     * 
     * @param blob сериализованное представление, из которого требуется создать объект
     * @throws ResourceException если при попытке создании объект из предоставленного
     *             представления возникли ошибки
     */
    public void setSource( AIIBlob blob ) throws ResourceException;
}
