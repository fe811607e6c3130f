/*
 * Base Swing panel for a detail pane that edits one attribute: it keeps the attribute, uses its ID
 * as the pane key and holds the current value set. Error state goes to a DetailPaneListener, and
 * change notices go to registered ModificationListeners. Subclasses build their widgets in initGUI
 * and supply the remaining interface methods such as setValue, setEditable and refresh. The
 * listener must be set through setDetailPaneAgentListener before setErrorMessage is called, since
 * both of its branches call it.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.Set;

import javax.swing.JPanel;

/**
 * Abstract Class Generic Detail Pane Impl
 * 
 */
@SuppressWarnings({ "serial" })
public abstract class GenericDetailPaneImpl extends JPanel implements IDetailPane {
    protected IAttribute cad = null;
    //Listeners for Field Modification Events
    protected ModificationSupport modSupport = new ModificationSupport();
    // Value set returned by getValue; only setValues writes it.
    private Set<String> value = null;
    protected String cadKey = null;
    protected boolean editable = false;
    protected Message errorMessage = null;
    protected DetailPaneListener detailListener;
    protected boolean hasErrors = false;
    protected CAModificationController controller;
    protected final IExecutionContext pExecutionContext;
    
    // pCad must be non-null, since its ID is read here to form the key; initGUI is not called
    // here, so subclasses call it themselves once their own fields are set.
    public GenericDetailPaneImpl(final IAttribute pCad, final IExecutionContext context) {
	this.cad = pCad;
	this.pExecutionContext = context;
	setCadKey(pCad.getID());
    }

    private void setCadKey(final String displayName) {
	cadKey = displayName;
    }

    protected void initGUI() {	
    }
    
    public Object getKey() {
        return cadKey;
    }
    
    public Object getValue() {
        return value;
    }
    
    public boolean isReadOnly() {
	return false;
    }
    
    public void setValues(final Set<String> propvalue) {
        this.value = propvalue;
    }
    
    public void setModificationController(CAModificationController pController) {
	this.controller = pController;
    }

    public Message getErrorMessage() {
	return errorMessage;
    }

    // A null message clears the listener's display and the flag but leaves the previous message in
    // errorMessage, so getErrorMessage still returns it afterwards.
    protected void setErrorMessage(final Message eMsg) {
	if (eMsg == null) {
	    // Clear Errors
	    detailListener.clearErrorMessage();
	    hasErrors = false;
	} else {
	    this.errorMessage = eMsg;
	    hasErrors = true;
	    detailListener.setErrorMessage(errorMessage);
	}
    }
    
    public void setDetailPaneAgentListener(final DetailPaneListener dls) {
	this.detailListener = dls;
    }
    
    public IAttribute getCad() {
	return this.cad;
    }
    
    public void addModificationListener(final ModificationListener l) {
        this.modSupport.addModificationListener(l);
    }

    public void removeModificationListener(final ModificationListener l) {
        this.modSupport.removeModificationListener(l);
    }

    // Listeners are notified with this pane as the event source.
    public void fireValueModified(final ModificationEvent modificationEvent) {
        modSupport.fireValueModified(this);
    }
    
    public IExecutionContext getExecutionContext() {
	return this.pExecutionContext;
    }
    
    public void setModificationController() {
    }
    
}
