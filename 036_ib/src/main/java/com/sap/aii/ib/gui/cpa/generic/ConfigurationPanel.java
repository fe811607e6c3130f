/*
 * Abstract base for panels that edit channel or binding configuration. It holds state the owner
 * sets: the mode, the execution context, the property exchange and the attribute value list
 * listener. Subclasses supply the lifecycle: refresh with or without reload, toggling editability,
 * prepareSave, which can stop a save by throwing SilentCancellationException, and transferToModel,
 * which writes the panel's content into the model.
 */
package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange;
import com.sap.aii.ib.bom.cpa.generic.IAttributeValueListListener;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

import javax.swing.JPanel;

public abstract class ConfigurationPanel extends JPanel
{
    /**
     * Values for currentMode; setMode stores any int without checking it against these.
     */
    public static final int MODE_CHANNEL = 1;
    public static final int MODE_BINDING = 2;

    /**
     * Channel mode until setMode changes it.
     */
    protected int currentMode = MODE_CHANNEL;

    protected IExecutionContext context;
    protected GenericPropertyExchange propertyExchange;
    /**
     * Null until the owner sets it, so subclasses must allow for its absence.
     */
    protected IAttributeValueListListener attributeValueListListener = null;

    public void setPropertyExchange(GenericPropertyExchange exchange)
    {
        propertyExchange = exchange;
    }

    public void setAttributeValueListListener(IAttributeValueListListener anAttributeValueListListener)
    {
        attributeValueListListener = anAttributeValueListListener;
    }
    
    public IAttributeValueListListener getAttributeValueListener()
    {
        return attributeValueListListener;
    }
    
    public GenericPropertyExchange getPropertyExchange()
    {
        return propertyExchange;
    }

    public abstract void setEditable(boolean editable);
    
    public abstract void transferToModel();
    
    /*
     * This method is used before update/save operations.
     * If the method is implemented and has to stop an
     * update/save. It has to throw a SilentCancellationException.
     * To let caller know that.
     */
    public abstract void prepareSave() throws SilentCancellationException;
    public abstract void refresh();
    public void setMode(int mode)
    {
        currentMode = mode;
    }

    public void setExecutionContext(IExecutionContext context)
    {
        this.context = context;
    }
  
    /**
     * Lets the owner ask whether the panel holds any configuration.
     */
    public abstract boolean isEmpty();
    public abstract void refresh(boolean reload);

}
