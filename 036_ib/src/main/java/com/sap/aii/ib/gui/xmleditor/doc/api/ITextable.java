package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.EditorProblemException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Интерфейс документа с текстовым доступом: операции чтения и установки текста
 * и слушатель изменений документа
 */
public interface ITextable extends IDocModel
{

    /**
     * Registers a listener for document changes.
     */
    public void addDocSchemaListener( IDocSchemaListener arg0 );

    /**
     * Возвращает текст документа
     * 
     * @return текст документа
     * @throws EditorProblemException
     *             если при получении текста возникла ошибка
     */
    public String getText() throws EditorProblemException,
            SilentCancellationException;

    /**
     * Removes a previously registered listener.
     */
    public void removeDocSchemaListener( IDocSchemaListener listener );

    /**
     * Устанавливает текст документа
     * 
     * @param text
     *            текст для документа
     * @throws EditorProblemException
     *             если при установке текста возникла ошибка
     */
    public void setText( String text ) throws EditorProblemException;
}
