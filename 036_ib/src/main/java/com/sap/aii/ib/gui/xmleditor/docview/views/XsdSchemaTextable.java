/*
 * Holds an XSD schema as plain text for the document view and notifies registered listeners of
 * changes. setSchema serializes the schema to an element, writes it to bytes and decodes them with
 * the outputter's encoding. setText then stores the text and fires, in order, schemaChanged to
 * every listener and editorCommited to those that are editor listeners. An attached changer stays
 * until commitEditor commits it and drops it.
 */
package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.gui.xmleditor.doc.api.IChanger;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaEditorListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocSchemaListener;
import com.sap.aii.ib.gui.xmleditor.doc.api.ITextable;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A plug-in allowing to show an XSD schema as raw text.
 */
public class XsdSchemaTextable implements ITextable
{
	// The XSDHandler used to transform DOM structure to a String format
	private static XsdHandler xsdHandler = new XsdHandler();
	/**
	 * Null until setText or a successful setSchema.
	 */
	private String text;
	/**
	 * Starts false; only setEditable changes it.
	 */
	private boolean editable;
	/**
	 * Set by attachChanger and cleared after a successful commit.
	 */
	private IChanger changer;
	/**
	 * Every entry must be an IDocSchemaListener, because the fire methods cast without checking;
	 * duplicates are kept and notified once per entry.
	 */
	private List listeners = new ArrayList(2);
	
	//////////////////////////////////////////////////////////////////////////////////
	// Logger
	//////////////////////////////////////////////////////////////////////////////////

	private static final Logger logger =
		Logger.getLogger(XsdSchemaTextable.class);

	
	public XsdSchemaTextable()
	{
	}

	
	// /////////////////////////////////////////////////////////////////////////
	// ITextable implementation
	// /////////////////////////////////////////////////////////////////////////

	public void addDocSchemaListener(IDocSchemaListener listener)
	{
		// Rejecting null here keeps the fire loops free of null entries.
		if (listener == null)
			throw new NullPointerException("listener is null");
		listeners.add(listener);
	}
	

	public void attachChanger(IChanger changer)
	{
		this.changer = changer;
	}


	public void changes()
	{
		// Sends only schemaChanged; editor listeners do not receive editorCommited from this path.
		fireSchemaChanged();
	}	


	public void commitEditor() throws SilentCancellationException
	{
		// A changer is committed at most once. If commit throws SilentCancellationException, the
		// field is not cleared, so the same changer stays attached.
		if (changer != null)
		{
			changer.commit();
			changer = null;
		}
	}	

	
	public IChanger getChanger()
	{
		return changer;
	}

	
	public String getText()
	{
		return text;
	}
	

	/**
	 * Checks if this node is currently in editable state.
	 */
	public boolean isEditable()
	{
		return editable;
	}

	
	public void removeDocSchemaListener(IDocSchemaListener listener)
	{
		// Removes the first equal entry; a listener that was never added is ignored.
		listeners.remove(listener);
	}

	
	/**
	 * @see com.sap.aii.ib.gui.xmleditor.doc.api.ITextable#setEditable(boolean)
	 */
	public void setEditable(boolean editable)
	{
		// Fires only on a real change, so calling setEditable(false) on a model that is already
		// read-only notifies nobody.
		if (this.editable != editable)
		{
			this.editable = editable;
			fireEditableChanged();
		}
	}
	
	public void setSchema(XsdSchema schema) throws BaseException
	{
        // Any exception in serialization is logged and rethrown wrapped in BaseException. setText
        // is not reached in that case, so the previous text stays in place.
        try
        {
        	// convert schema representation structure from DOM to String
            XElement root = xsdHandler.saveSchemaToElement(schema);
            XDOMOutputter out = new XDOMOutputter();
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();            
           	out.write(root, baos, true);           
           	// Decodes with the same encoding the outputter wrote, so the characters match the
           	// serialized bytes.
           	setText(baos.toString(out.getEncoding()));                        
       }
       catch (Exception e)
       {
            logger.error("IBF.clntlib.002415",
            	"Problem while converting xml structure to string format", e);
            throw new BaseException(e);           	                        
       }    		
	}
	
	
	public void setText(String text)
	{
		// There is no equality check, so setting identical text still notifies every listener.
		this.text = text;
		fireEditorCommited();
	}
	
	
	protected void fireEditorCommited()
	{
		// schemaChanged reaches all listeners before any editor listener gets editorCommited.
		fireSchemaChanged();
		for (int i = 0; i < listeners.size(); i++)
		{
			Object next = listeners.get(i);
			// Plain schema listeners are skipped here; only editor listeners hear about the
			// commit.
			if (next instanceof IDocSchemaEditorListener)
			{
				IDocSchemaEditorListener listener =
					(IDocSchemaEditorListener) next;
				listener.editorCommited();
			}
		}
	}

	
	protected void fireSchemaChanged()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			IDocSchemaListener listener = (IDocSchemaListener) listeners.get(i);
			// The changed element argument is always null from this class.
			listener.schemaChanged(null);
		}
	}	
	
	private void fireEditableChanged()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			IDocSchemaListener listener = (IDocSchemaListener) listeners.get(i);
			// Like schemaChanged, the argument is always null.
			listener.editableChanged(null);
		}
	}
}
