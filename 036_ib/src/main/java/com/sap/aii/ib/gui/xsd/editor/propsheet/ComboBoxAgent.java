/*
 * Property-sheet agent that shows an object value as a text label and edits it with a combo box.
 * Each getPropertyEditor call detaches the combo's listeners, rebuilds its items from the agent
 * listener's values, selects the stored value if present, and reattaches the listeners. Selection
 * actions store the new value through handleAction. In editable mode, typing in the combo's text
 * field fires modification events to the registered ModificationListeners through modSupport.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * ComboBox property agent for use in {@linkplain PropertyTable PropertyTable}
 * class. Value type is Object .
 */
public class ComboBoxAgent implements IPropertyLineAgent, DocumentListener
{
	/**
	 * Supplies the list of choices; without it the editor combo is left empty.
	 */
	protected IAgentListener agentListener;
	protected JComboBox editor = null;
	protected JComboBox renderer = null;
	protected JLabel tmpRenderer;
	/**
	 * Last stored value, set by the constructor, setInitialValue or handleAction, and shown by the
	 * renderer label.
	 */
	protected Object value = null;
	protected ActionListener actionListener;
	/**
	 * When true, the combo accepts typed text and its text field is watched for edits.
	 */
	protected boolean isComboBoxEditable = false;

	/**
	 * Holds the ModificationListeners that the document callbacks notify.
	 */
	protected ModificationSupport modSupport;

	/**
	 * Creates a new ComboBox Agent using an initial value.
	 * @param initialValue initial property value
	 */
	public ComboBoxAgent(Object initialValue)
	{
		this.value = initialValue;
		this.editor = Guitilities.createComboBox();
		
		editor.putClientProperty("ComboBox.calculateMaxStringLength", Boolean.TRUE);
		editor.putClientProperty("JComboBox.lightweightKeyboardNavigation","Lightweight");  
		editor.putClientProperty("JComboBox.isTableCellEditor",Boolean.TRUE); 

		renderer = Guitilities.createComboBox();
		tmpRenderer = Guitilities.createLabel();
		// Kept in a field so the same listener instance can be removed and re-added on every
		// editor rebuild.
		actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleAction(e);
			}
		};
		modSupport = new ModificationSupport();
	}

	/**
	 * Creates a new ComboBox Agent using an initial value.
	 * @param initialValue initial property value
	 * @param editable whether the combo box text can be edited
	 */
	public ComboBoxAgent(Object initialValue, boolean editable)
	{
		// Runs the one-argument constructor first; editability takes effect on the next
		// getPropertyEditor call.
		this(initialValue);
		isComboBoxEditable = editable;
	}

	// /////////////////////////////////////////////////////////////////////////
	// IPropertyLineAgent implementation
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getPropertyType()
	 */
	public int getPropertyType()
	{
		return 3;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getPropertyDisplayStyle()
	 */
	public int getPropertyDisplayStyle()
	{
		return -1;

	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#getMultilineType()
	 */
	public int getMultilineType()
	{
		return -1;
	}


	public java.awt.Color getPropertyLineColor()
	{
		return null;
	}


	public Component getPropertyEditor()
	{
		// Detached so that clearing, adding and selecting items does not reach handleAction and
		// overwrite the stored value.
		editor.removeActionListener(actionListener);
		ComboBoxEditor cbe = editor.getEditor();
		Component ecomp = cbe.getEditorComponent();
		if (ecomp instanceof JTextField)
		{
			JTextField tf = (JTextField) ecomp;
			// Detached during the rebuild so item changes fire no modification events and the
			// listener is not registered twice.
			tf.getDocument().removeDocumentListener(this);
		}
		editor.removeAllItems();
		// With no agent listener, or null values, the combo ends up with no items.
		if (agentListener != null)
		{
			Vector vals = agentListener.getValues();
			if (vals != null)
			{
				for (int i = 0; i < vals.size(); i++)
				{
					editor.addItem(vals.get(i));	
					// Matched with equals. For values [a, b, c] and a stored b, item b is
					// selected; a value not in the list selects nothing explicitly.
					if(value != null && value.equals(vals.get(i)))
					{
						editor.setSelectedItem(value);
					}
				}
			} 
		}
		editor.addActionListener(actionListener);	
		// Editability is applied after the items load, and the editor component is fetched again
		// because setEditable may alter it.
		editor.setEditable(isComboBoxEditable);	
		if (isComboBoxEditable)
		{
			cbe = editor.getEditor();
			ecomp = cbe.getEditorComponent();
			if (ecomp instanceof JTextField)
			{
				JTextField tf = (JTextField) ecomp;
				tf.getDocument().addDocumentListener(this);
			}
		}

		return editor;
	}


	public Component getPropertyRenderer()
	{
		// Shows value.toString(), or clears the label text when the value is null.
		tmpRenderer.setText(value != null ? value.toString() : null);
		return tmpRenderer;
	}


	public void setAgentListener(IAgentListener l)
	{
		agentListener = l;
	}


	public IAgentListener getAgentListener()
	{
		return agentListener;
	}

	public Object getValue()
	{
		// Reads the live combo rather than the stored value: typed text when editable, otherwise
		// the selected item.
		return (editor.isEditable() ? editor.getEditor().getItem() : editor.getSelectedItem());
	}


	public void handleAction(ActionEvent e)
	{
		// Closes the popup before storing the chosen or typed entry as the new value.
		editor.hidePopup();
		value = (editor.isEditable() ? editor.getEditor().getItem() : editor.getSelectedItem());


		
	}

	public void setInitialValue(Object val)
	{
		// Replaces the stored value only; the combo's selection follows on the next
		// getPropertyEditor call.
		this.value = val;
	}


	public boolean canDrop(Object obj)
	{
		return false;
	}


	public void drop(Object obj)
	{
	}


	public void keyActionPerformed(String actionid)
	{
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent evt)
	{
		// Insert, change and remove edits all fire the same modification event with this agent as
		// the source.
		modSupport.fireValueModified(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent evt)
	{
		modSupport.fireValueModified(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent evt)
	{
		modSupport.fireValueModified(this);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#addModificationListener(com.sap.aii.utilxi.swing.toolkit.ModificationListener)
	 */
	public synchronized void addModificationListener(ModificationListener l)
	{
		// Synchronized together with removal so listener registration is serialized on this agent.
		modSupport.addModificationListener(l);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent#removeModificationListener(com.sap.aii.utilxi.swing.toolkit.ModificationListener)
	 */
	public synchronized void removeModificationListener(ModificationListener l)
	{
		modSupport.removeModificationListener(l);
	}

}
