package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Document model with at most one attached custom editor and a write permission flag.
 */
public interface IDocModel
{

    /**
     * @param c
     *            changer
     * @throws SilentCancellationException
     *             if error occure while commit was called
     */
    public void attachChanger(IChanger c) throws SilentCancellationException;

    /**
     * Fires to listeners that source has changed. Does not play with custom
     * editor, only fires event.
     */
    public void changes();

    /**
     * Commits all custom editors
     */
    public void commitEditor() throws SilentCancellationException;

    /**
     * Returns whether the document currently allows changes.
     */
    public boolean isEditable();

    /**
     * Sets write permission for the document
     * 
     * @param b
     *            whether document allows to change
     */
    public void setEditable(boolean b);

    /**
     * @return attached changer
     */
    public abstract IChanger getChanger();

}
