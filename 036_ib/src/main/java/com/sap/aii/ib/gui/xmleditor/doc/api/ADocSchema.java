/*
 * Base class for editable document models: it keeps a display name, an editable flag, an ordered
 * listener list, at most one attached changer and a commited flag that links the two kinds of
 * change events. fireSchemaChanging clears the flag and calls schemaChanged on every listener.
 * fireEditorCommited then reaches only listeners that also implement IDocSchemaEditorListener and
 * sets the flag again, doing nothing while it is already set. commitEditor commits and detaches
 * the changer before firing editor-commited, and attachChanger runs it whenever a different
 * changer arrives.
 */
package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.NSFactory;
import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.ArrayList;
import java.util.List;

public abstract  class ADocSchema implements IDocModel
{

    /**
     * Set at construction and replaceable by subclasses through setDisplayName, as when metadata
     * carries the imported file name.
     */
    private String displayName;


    //data for meta-xml
    protected static final String _NS = "urn:sap-com:xi:maptemplref";

    /**
     * Metadata element for the imported file name, in the _NS namespace shared with subclass
     * metadata names.
     */
    protected static XName FILE_NAME = XDOMFactory.getXName("ImportedFileName", _NS);


    /**
     * Protected so subclasses can fill it; the base getter returns it directly, empty unless a
     * subclass adds to it.
     */
    protected List availableProperties = new ArrayList();

    /**
     * Starts true, so fireEditorCommited does nothing until some schemaChanged notification has
     * cleared it.
     */
    private boolean commited = true; // default

    
    /**
     * False until setEditable(true) is called.
     */
    private boolean editable;

    /**
     * The single attached changer, or null; attachChanger, commitEditor and cancelEditor replace
     * or clear it.
     */
    private IChanger changer;


    /**
     * Every entry must be an IDocSchemaListener because the fire methods cast each one; duplicates
     * are kept, so a listener added twice is notified twice.
     */
    private List listeners = new ArrayList(3);

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    public ADocSchema(String displayName){
        super();
        this.displayName = displayName;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    /**
     * @param listener to listen to document schema changes
     * @exception NullPointerException
     *                if listener is <code>null</code>
     */
    public void addDocSchemaListener(IDocSchemaListener listener)
    {
        // Null is rejected here because the fire loops call each entry without checking.
        if(listener == null)
            throw new NullPointerException("listener is null");
        listeners.add(listener);
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    /**
     * @inheritDoc
     */
    public final void attachChanger(IChanger changer)
        throws SilentCancellationException
    {
        // Reattaching the current changer, including null twice, does nothing; any other value
        // first commits the old changer, and if that commit throws, the old changer stays
        // attached.
        if(changer == this.changer)
            return;
        commitEditor();
        this.changer = changer;
    }
    
    public List availableProperties()
    {
        return availableProperties;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    /**
     * @inheritdoc
     */
    public final void cancelEditor()
    {
        // Drops the changer without committing it and fires no event; the commited flag is left as
        // it is.
        changer = null;
    }

    /**
     * Fires to listeners that source has changed. Does not play with custom
     * editor, only fires event.
     */
    public void changes()
    {
        // Leaves commited false, so the next fireEditorCommited call, for instance from
        // fireSourceChanged, reaches editor listeners.
        fireSchemaChanging();
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    /**
     * @inheritdoc
     */
    public final void commitEditor() throws SilentCancellationException
    {
        // The field is read once into a local; when no changer is attached nothing is fired, and
        // if commit throws, the changer stays attached and no event fires.
        IChanger ch = changer;
        if(ch != null)
        {
            ch.commit();
            // Detached before notifying, so getChanger returns null while listeners handle
            // editorCommited.
            changer = null;
            fireEditorCommited();
        }
    }

    /**
     * @return created tree
     * @throws BaseException if any occured
     */
    public abstract Node createTree(NSFactory factory, boolean allowDuplicates)
        throws BaseException;
    
    public abstract Node createTree(NSFactory factory, boolean allowDuplicates, boolean optimizeNamespace)
    throws BaseException;

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public abstract void deserialize(AIIBlob blob) throws ResourceException;

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public abstract void deserializeMeta(XElement element); 

//*********************************************************************************
//*********************************************************************************

    /**
 * notifies editor listeners that the editor has been commited, unless already commited
 */
    public void fireEditorCommited()
    {
        // After one completed notification, further calls do nothing until fireSchemaChanging
        // clears the flag again.
        if(commited)
            return;
        for(int i = 0; i < listeners.size(); i++)
        {
            Object next = listeners.get(i);
            // Plain IDocSchemaListener entries are skipped here.
            if(next instanceof IDocSchemaEditorListener)
            {
                IDocSchemaEditorListener listener = (IDocSchemaEditorListener)next;
                listener.editorCommited();
            }
        }
        // Set only after the loop, so an exception from a listener leaves the flag false and a
        // later call notifies again.
        commited = true;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public IChanger getChanger()
    {
        return changer;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public final String getDisplayName()
    {
    	return displayName;
    }

    protected final void setDisplayName(String displayName)
    {
    	// Raises no event.
    	this.displayName = displayName;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    public boolean isEditable()
    {
        return editable;
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    /**
     * @param listener listener to remove */
    public void removeDocSchemaListener(IDocSchemaListener listener){
        // Removes only the first matching entry; a listener that was never added leaves the list
        // unchanged.
        listeners.remove(listener);
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    /**
     * @return serialized xsd files
     * @throws ResourceException in case serialization fails
     * @throws SilentCancellationException
     */
    public abstract AIIBlob serialize() throws ResourceException, SilentCancellationException; 

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************

    public abstract XElement serializeMeta(XName rootName) throws SilentCancellationException; 

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    public void setEditable(boolean b)
    {
        // Listeners hear editableChanged only on an actual change of the value.
        if(editable != b)
        {
            editable = b;
            fireEditableChanged();
        }
    }

    protected void fireSchemaChanging()
    {
    	// Cleared before the loop, so a fireEditorCommited that follows this call, even one made
    	// from inside a listener, is not suppressed.
    	commited = false;
        for(int i = 0; i < listeners.size(); i++)
        {
            IDocSchemaListener listener = (IDocSchemaListener)listeners.get(i);
            listener.schemaChanged(this);
        }
    }

    /**
     * Complete process of data update and synchronization.
     */
    protected void fireSourceChanged()
    {
        // Order matters: schemaChanged runs first to clear the commited flag, otherwise the
        // editor-commited step would be skipped whenever the flag was already set.
        fireSchemaChanging();
        fireEditorCommited();
    }

    //***************************************************************************************
    //***************************************************************************************
    //***************************************************************************************
    
    private void fireEditableChanged()
    {
        // Notifies every listener, editor listeners included, regardless of the commited flag.
        for(int i = 0; i < listeners.size(); i++)
        {
            IDocSchemaListener listener = (IDocSchemaListener)listeners.get(i);
            listener.editableChanged(this);
        }
    }
    
}
