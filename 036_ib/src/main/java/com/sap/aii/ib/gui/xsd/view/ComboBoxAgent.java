package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;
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
 * An IPropertyLineAgent for drop-down boxes. Utilizes a JComboBox which is filled
 * with the values supplied by the agent listener.
 *
 * The Agent's value can be acquired by getValue(). That is the current content of the
 * PropertyEditor's JComboBox.
 */
public class ComboBoxAgent implements IPropertyLineAgent, DocumentListener {

  protected JLabel tmpRenderer;
	protected IAgentListener agentListener;
  protected JComboBox editor = null;
  protected JComboBox renderer = null;
  protected Object value = null;
  protected ActionListener actionListener;
  protected boolean isComboBoxEditable = false;
  protected ModificationSupport modSupport;
  
  /**
   * Creates a new ComboBoxAgent object with the given initial value
   */
	public ComboBoxAgent (Object initialValue) {
    value = initialValue;
    editor = Guitilities.createComboBox ();
    editor.putClientProperty ("ComboBox.calculateMaxStringLength",Boolean.TRUE);
    editor.putClientProperty ("JComboBox.lightweightKeyboardNavigation","Lightweight");
    editor.putClientProperty ("JComboBox.isTableCellEditor",Boolean.TRUE);
    renderer = Guitilities.createComboBox ();
    tmpRenderer = Guitilities.createLabel ();
    actionListener = new ActionListener () {
        public void actionPerformed (ActionEvent e) {
          handleAction (e);
        }
      };
      
      modSupport = new ModificationSupport();
  }
  
  /**
   * Creates a new ComboBoxAgent object with the given initial value
   * @param initialValue the initial value
   * @param editable toggle the editable state
   */
	public ComboBoxAgent (Object initialValue, boolean editable) {
    this(initialValue);
    this.isComboBoxEditable = editable;    
  }
  
  /**
   * Gets the propertyType attribute of the ComboBoxAgent object
   * @return 3
   */
	public int getPropertyType () {
		return 3;
	}

  /**
   * Gets the propertyDisplayStyle attribute of the ComboBoxAgent object
   * @return -1
   */
	public int getPropertyDisplayStyle (){
		return -1;
	}

  /**
   * Gets the multilineType attribute of the ComboBoxAgent object
   * @return -1
   */
	public int getMultilineType () {
		return -1;
	}

  
  /**
   * Gets the propertyLineColor attribute of the ComboBoxAgent object
   * @return Always null
   */
	public Color getPropertyLineColor () {
		return null;
	}

  /**
   * Gets the propertyEditor attribute of the ComboBoxAgent object
   * @return the combo box filled with the values of the agent listener
   */
	public Component getPropertyEditor () {
    // Listeners are detached before the items are refilled; otherwise removeAllItems and addItem
    // would fire handleAction and document events that overwrite value.
    editor.removeActionListener(actionListener);    
    ComboBoxEditor cbe = editor.getEditor();
    Component ecomp = cbe.getEditorComponent();    
    if(ecomp instanceof JTextField)
      ((JTextField)ecomp).getDocument().removeDocumentListener(this);
     
    editor.removeAllItems ();
		if (agentListener != null) {
			Vector vals = agentListener.getValues ();
      if (vals != null) {
        for (int i=0; i < vals.size(); i++) {
          
          // Selects the entry equal to value while adding; if none matches, the check after the
          // loop clears the selection.
          editor.addItem (vals.get(i));
          if (value != null) {
            if (value.equals (vals.get(i)))
              editor.setSelectedItem (value); 
          }
        }
      }
		}
    Object selectedItem = editor.getSelectedItem();
    // Adding the first item auto-selects it, so a selection that differs from value is cleared to
    // avoid showing a value that was never chosen.
    if(selectedItem != null && !selectedItem.equals(value))
      editor.setSelectedItem(null);

    editor.addActionListener (actionListener);
    // Document listening is attached only when editable, because only then does typed text define
    // the value.
    editor.setEditable (this.isComboBoxEditable);
    
    if (this.isComboBoxEditable) {
      cbe = editor.getEditor();
      ecomp = cbe.getEditorComponent();    
      if(ecomp instanceof JTextField)
        ((JTextField)ecomp).getDocument().addDocumentListener(this);
    } 
		return editor;
	}

  /**
   * Gets the propertyRenderer attribute of the ComboBoxAgent object
   * @return a label showing the current value
   */
	public Component getPropertyRenderer () {
    // A null value shows an empty label instead of the text "null".
    this.tmpRenderer.setText(this.value != null ? this.value.toString() : null);
      this.tmpRenderer.setToolTipText("");
      return this.tmpRenderer;
  }
  
  /**
   * Sets the agentListener attribute of the ComboBoxAgent object
   */
	public void setAgentListener (IAgentListener l) {
		agentListener = l;
	}

  /**
   * Gets the agentListener attribute of the ComboBoxAgent object
   */
	public IAgentListener getAgentListener () {
		return agentListener;
	}

  /** 
   * Returns the editor's item if the combo box is editable, otherwise the selected item
   */
	public Object getValue () {
    // In editable mode the typed text counts even when it matches no item.
    return editor.isEditable() ? editor.getEditor().getItem() : editor.getSelectedItem();
  }
  
  /**
   * Stores the chosen or typed value; only events from a JComboBoxExt end the cell edit, so other
   * sources just update value.
   */
  public void handleAction (ActionEvent e) {
    
    editor.hidePopup();
    value = (editor.isEditable() ? editor.getEditor().getItem() : editor.getSelectedItem());
    if (agentListener != null && e.getSource() instanceof JComboBoxExt) {
      agentListener.stopCellEditing();
    }
  }
  
	/**
	 * Sets the initial or previous value of this property
	 * @param val  previous value
	 */
	public void setInitialValue (Object val) {
		this.value = val;
	}

  /**
   * Gets the canDrop attribute of the ComboBoxAgent object
   * @return "false" because ComboBox never accepts drag and drop operations
   */
	public boolean canDrop (Object obj) {
		return false;
	}

  /**
   * Performs a drop operation of the property line. Does nothing.
   */
	public void drop(Object obj) {
	}

  /**
   * No key actions with that agent
   */
	public void keyActionPerformed (String actionid) {
	}

  /**
   * Every text change updates value and notifies modification listeners, so typed text counts
   * before the edit is committed.
   */
  public void insertUpdate(DocumentEvent evt) {
    value = this.getValue();
    this.modSupport.fireValueModified(this);    
  }

  public void changedUpdate(DocumentEvent evt) {
    value = this.getValue();
    this.modSupport.fireValueModified(this);        
  }

  public void removeUpdate(DocumentEvent evt) {
    value = this.getValue();
    this.modSupport.fireValueModified(this);    
  }
  public synchronized void addModificationListener(ModificationListener l) {
    this.modSupport.addModificationListener(l);    
  }
  public synchronized void removeModificationListener(ModificationListener l) {
    this.modSupport.removeModificationListener(l);    
  }
  

} // ComboBoxAgent
