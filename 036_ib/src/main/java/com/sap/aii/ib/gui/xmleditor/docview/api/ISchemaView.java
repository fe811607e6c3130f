package com.sap.aii.ib.gui.xmleditor.docview.api;

import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.docview.MultiViewEditor;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A view shown by a MultiViewEditor, which hands it the editor through attached().
 */
public interface ISchemaView {
	public void attached( MultiViewEditor _editor );
	public MTActionGroup getAddOnActions();
    public JComponent getComponent();
    
    public Icon getIcon();
    public String getName();
    public ISearchable getSearchable();
    
    public String getTip();
    /**
     * selected, unselected and commit may throw SilentCancellationException to stop the action
     * without an error message.
     */
    public void selected() throws SilentCancellationException;
    public void unselected() throws SilentCancellationException;
    public void commit() throws SilentCancellationException;
    
    /**
     * Is called by pages name panel in order
     * to allow inplace editing of page name.
     *
     * @return Changer for Name of page.
     */
    public IChanger getChanger ();
}
