package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.ProxyDocState;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Интерфейс редактора модели документа. Изменения редактора вступают в силу
 * при завершении работы с ним или принудительно.
 * 
 * @see ADocSchema#commitEditor()
 */
public interface IChanger
{
    /**
     * Sets component to retrive UI context from
     * 
     * @param context UI context
     */
    public void setUIContext( UIContext context );

    /**
     * @inheritdoc
     */
    public void commit() throws SilentCancellationException;
    
//******************************************************************************************
//******************************************************************************************
//******************************************************************************************

    /**
     * @return proxy state of model after applying all changes
     * 
     * @see IChanger#commit() 
     */
    public ProxyDocState getProxyDocState();
    
//******************************************************************************************
//******************************************************************************************
//******************************************************************************************

    /**
     * Выводит стандартное сообщение об ошибке 
     */
    public void showException();
}
