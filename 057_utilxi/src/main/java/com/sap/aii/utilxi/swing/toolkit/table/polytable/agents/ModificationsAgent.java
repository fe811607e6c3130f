/*
 * Turns edits in a PolyTable into value-modified notifications on a ModificationSupport. It
 * listens to the table model for data changes and to the table's tableCellEditor property. When an
 * editor is installed it registers itself on that editor, or on the text field, combo box or check
 * box inside it, and it removes those registrations when the property is cleared. Each notifying
 * callback reports through fireValueModified only while a ModificationSupport is present.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public  class ModificationsAgent extends AbstractTableModelAgent
                                 implements TableModelListener,
                                         DocumentListener, ActionListener,
                                         PropertyChangeListener,TableCellEditorListener
{
	protected ModificationSupport meSupport;
	/**
	 * Component of the last DefaultCellEditor registered; document events are reported with it as
	 * source because a DocumentEvent does not carry the editing component.
	 */
	protected Component editorComp;

	public ModificationsAgent()
	{
		super();
	}

  public ModificationsAgent(ModificationSupport ms){
    super();
    this.meSupport = ms;
  }

	//-- inherited

	public boolean canReset()
	{
		return true;
	}

	public void setup( PolyTable aTable, TableModel aModel )
	{
		super.setup(aTable,aModel);
		_setup();
	}

	public void _setup()
	{
		// A support given through the constructor or setModificationSupport is overwritten here by
		// the table's own support.
		this.meSupport = table.getModificationSupport();
		model.addTableModelListener(this);
		// JTable fires tableCellEditor with the new editor when editing starts and with a null new
		// value when it stops, which is what propertyChange branches on.
		table.addPropertyChangeListener("tableCellEditor", this);
	}

	public void reset()
	{
		if (isSetup() && canReset())
		{
			model.removeTableModelListener(this);
			table.removePropertyChangeListener("tableCellEditor", this);
			super.reset();
		  // Cleared after the listeners are removed, so callbacks still arriving from a registered
		  // editor report nothing.
		  meSupport = null;
		}
	}

	public void  setModificationSupport(ModificationSupport ms)
	{
	 	this.meSupport = ms;
	}

	public void tableChanged(TableModelEvent e) {
		if (meSupport != null){
			// Table model changes are reported with the model as source.
			meSupport.fireValueModified(e.getSource());
		}
	}

	public void insertUpdate(DocumentEvent evt) {
		if (meSupport != null){
			meSupport.fireValueModified(editorComp);
		}
	}

	public void changedUpdate(DocumentEvent evt) {
		if (meSupport != null){
			meSupport.fireValueModified(editorComp);
		}
	}

	public void removeUpdate(DocumentEvent evt) {
		if (meSupport != null){
			meSupport.fireValueModified(editorComp);
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (meSupport != null){
			meSupport.fireValueModified(evt.getSource());
		}
	}

	public void editorDataChange(TableCellEditorEvent e) {
		if (meSupport != null){
			meSupport.fireValueModified(e.getSource());
		}
	}
	public void propertyChange(PropertyChangeEvent evt) {

		// A non-null new value is an editor being installed; otherwise the old value, if any, is
		// the editor being removed. Editors of other types are ignored in both cases.
		TableCellEditor cellEditor = (TableCellEditor)evt.getNewValue();
		if (cellEditor != null){
				if ( cellEditor instanceof ITableCellEditor){
					registerEditorListener((ITableCellEditor)cellEditor);
				}
				else	if  (cellEditor instanceof DefaultCellEditor) {
					registerDefaultEditorListener((DefaultCellEditor)cellEditor);
				}	
		}
		else {
				cellEditor = (TableCellEditor)evt.getOldValue();
				if (cellEditor != null){
					if ( cellEditor instanceof ITableCellEditor){
						unregisterEditorListener((ITableCellEditor)cellEditor);
					}
					else	if  (cellEditor instanceof DefaultCellEditor) {
						unregisterDefaultEditorListener((DefaultCellEditor)cellEditor);
					}	
				}
		}		
	}
  protected void registerEditorListener(ITableCellEditor cellEditor) {
  	cellEditor.addTableCellEditorListener(this);
  }	
  
  protected void unregisterEditorListener(ITableCellEditor cellEditor) {
  	cellEditor.removeTableCellEditorListener(this);
  }
  	
  /**
   * A check box or combo box reports through actionPerformed with the component as source, while a
   * text field reports through the document callbacks.
   */
  protected void registerDefaultEditorListener(DefaultCellEditor dfltEditor) {
    editorComp = dfltEditor.getComponent();
    if ( editorComp instanceof JTextField) {
      ((JTextField)editorComp).getDocument().addDocumentListener(this);
    }
    else if (editorComp instanceof JComboBox){
      JComboBox cb = (JComboBox)editorComp;
      // An editable combo box edits through its own text field, so typing is tracked through that
      // field's document in addition to the combo box's action events.
      if(cb.isEditable() && cb.getEditor().getEditorComponent() instanceof JTextField){
        ((JTextField)cb.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
      }
      ((JComboBox)editorComp).addActionListener(this);
    }
    else if (editorComp instanceof JCheckBox){
      ((JCheckBox)editorComp).addActionListener(this);
    }
  }
  	
	protected void unregisterDefaultEditorListener(DefaultCellEditor dfltEditor) {
    // This local shadows the field and takes the component of the editor being removed, so the
    // field keeps its last value.
    Component editorComp = dfltEditor.getComponent();
    if ( editorComp instanceof JTextField) {
	    ((JTextField)editorComp).getDocument().removeDocumentListener(this);
    }
    else if (editorComp instanceof JComboBox){
      JComboBox cb = (JComboBox)editorComp;
      if(cb.isEditable() && cb.getEditor().getEditorComponent() instanceof JTextField){
        ((JTextField)cb.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
      }
        ((JComboBox)editorComp).removeActionListener(this);
    }
    else if (editorComp instanceof JCheckBox){
      ((JCheckBox)editorComp).removeActionListener(this);
    }
  }
}
