/*
 * A Swing panel for the generic adapter configuration GUI that hands nearly all work to a
 * GenericConfigurationCore. It keeps only three things of its own: the layout chosen at
 * construction, a row cursor passed through each add call, and an Alt+F7 key binding that flips a
 * global tooltip flag. Each add method gives the core the current row and stores the row the core
 * returns, so components must be added in the order they should appear. Property exchange, editing
 * state, refresh, saving and modification events all go straight to the shared core.
 */
package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.bom.cpa.generic.EditCondition;
import com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange;
import com.sap.aii.ib.bom.cpa.generic.IAttributeValueListListener;
import com.sap.aii.ib.bom.cpa.generic.TableAttribute;
import com.sap.aii.ib.core.sysinfo.InternalInfo;
import com.sap.aii.ib.gui.cpa.LayoutConstants;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.layout.FieldTableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Diese Panel beinhaltet die konkreten Darstellungselemente für die 
 * generische Kopplung.
 * In Abgrenzung zu GenericConfigurationCore wird dieses Panel
 * wirklich im Gui verwendet. 
 */
public final class GenericConfigurationPanel extends ConfigurationPanel implements ModificationListener {

	private static final long serialVersionUID = 1L;
	
	final GenericConfigurationCore genericConfigurationCore;
	
	/**
	 * Row cursor, -1 before anything is added. Each add call passes it to the core and stores the
	 * value the core returns, so the next component is placed relative to the last one.
	 */
	private int lastRow = -1;
	
	GenericConfigurationPanel(GenericConfigurationCore genericConfigurationCore, boolean withLabels) {
		this.genericConfigurationCore = genericConfigurationCore;
		setOpaque(false);
		
		// With labels, a SpecialLayout is used with -1 and the special field width. Without
		// labels, a one-column FieldTableLayout of that same width is used, with related-component
		// gaps and zero for the last two arguments.
		if (withLabels) {
	      	setLayout(new SpecialLayout(-1, LayoutConstants.FIELD_WIDTH_SPECIAL_LAYOUT));
		} else {
			int[] layoutColumns = new int[] {LayoutConstants.FIELD_WIDTH_SPECIAL_LAYOUT};
			setLayout(new FieldTableLayout(layoutColumns, UILayoutSettings.getHGapRelatedComps(), UILayoutSettings.getVGapRelatedComps(), 0, 0));
		}
		
		// Register action to toggle special adapter properties in tooltips
		ActionMap am = getActionMap();
		// WHEN_IN_FOCUSED_WINDOW makes Alt+F7 fire whenever the window holding this panel has
		// focus, not only when the panel itself is focused.
		InputMap im = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		String toggleShowAdapterSpecificAttributeProperties = "ToggleShowAdapterSpecificAttributeProperties"; //$NON-NLS-1$
		// The action map key and the input map value must be the same string, or the keystroke
		// would not resolve to this action.
		am.put(toggleShowAdapterSpecificAttributeProperties, new ToggleShowAdapterSpecificAttributePropertiesAction());
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.ALT_MASK), toggleShowAdapterSpecificAttributeProperties);
	}
	
	/**
	 * Alt+F7 action: it inverts the global InternalInfo flag and then tells the user the new
	 * state.
	 */
	private class ToggleShowAdapterSpecificAttributePropertiesAction extends AbstractAction {
		private static final long serialVersionUID = -172911346314463030L;
		@Override
		public void actionPerformed(ActionEvent e) {
			InternalInfo.showAdapterSpecificAttributeProperties(!InternalInfo.showAdapterSpecificAttributeProperties());
			// The flag is read back after being set, so the dialog reports the state actually
			// stored.
			boolean isActive = InternalInfo.showAdapterSpecificAttributeProperties();
			String title = isActive ? "Tooltip toggle (Alt+F7) switched on" : "Tooltip toggle (Alt+F7) switched off";
			String message =  isActive ? 
					"Tooltips for adapter specific attributes in configuration editors will be available for every object you open from now on."
					+ " If you miss them in an already open editor simply close and reopen it." :
					"No tooltips for adapter specific attributes will be available anymore for objects you open from now on," 
					+ " while for already open editors nothing changes.";

			// The message says the change only affects editors opened afterwards; panels already
			// built keep their tooltips as they were.
			IBMessages.showInfo(GenericConfigurationPanel.this, title, message);
		}
	}
	
	/**
	 * @return Returns the genericPropertyExchange.
	 */
	@Override
	public GenericPropertyExchange getPropertyExchange() {
		return genericConfigurationCore.getPropertyExchange();
	}
	
	/**
	 * @param exchange The value for genericPropertyExchange.
	 */
	@Override
	public void setPropertyExchange(GenericPropertyExchange exchange) {
		genericConfigurationCore.setPropertyExchange(exchange);
	}

	@Override
	public void setAttributeValueListListener(IAttributeValueListListener anAttributeValueListListener) {
		// The listener is stored both in the superclass and in the core, so code on either side
		// can notify it.
		super.setAttributeValueListListener(anAttributeValueListListener);
		genericConfigurationCore.setAttributeValueListListener(anAttributeValueListListener);
	}
	
	@Override
	public void valueModified(ModificationEvent modificationEvent) {
		genericConfigurationCore.valueModified(modificationEvent);
	}
	
	/**
	 * Returns true if no components are added to this panel
	 * (e.g. no attributes to display)
	 * @return
	 */
	@Override
	public boolean isEmpty(){
		return genericConfigurationCore.isEmpty();
	}

	void addGroupBox(String title) {
		// The core opens the box at the current row and returns the row where following components
		// go.
		lastRow = genericConfigurationCore.addGroupBox(lastRow, title);
	}

	void closeGroupBox() {
		// No row is passed here; the core alone decides where components after the box continue.
		lastRow = genericConfigurationCore.closeGroupBox();
	}

	void addTextField(AttributeKey attributeKey, JLabel label, JTextField textfield, EditCondition cond) {
		lastRow = genericConfigurationCore.addTextField(lastRow, attributeKey, label, textfield, cond);
	}

	void addTfInputBox(Attribute anAttribute, JLabel label, TfInputBox aTfInputBox, EditCondition cond) {
		lastRow = genericConfigurationCore.addTfInputBox(lastRow, anAttribute, label, aTfInputBox, cond);
	}
	
	void addTimeControl(AttributeKey attributeKey, JLabel label, TimeControl timec, EditCondition cond) {
		lastRow = genericConfigurationCore.addTimeControl(lastRow, attributeKey, label, timec, cond);
	}

	void addPasswordField(AttributeKey attributeKey, JLabel label, PasswordControl pwc, EditCondition cond) {
		lastRow = genericConfigurationCore.addPasswordField(lastRow, attributeKey, label, pwc, cond);
	}

	void addCheckbox(AttributeKey attributeKey, JCheckBox chkbox, EditCondition cond) {
		lastRow = genericConfigurationCore.addCheckbox(lastRow, attributeKey, chkbox, cond);
	}

	void addComboBox(AttributeKey attributeKey, JLabel label, JComboBox cbox, EditCondition cond) {
		lastRow = genericConfigurationCore.addComboBox(lastRow, attributeKey, label, cbox, cond);
	}

	void addTable(TableAttribute tableAttribute, Language lang, EditCondition cond) {
		// Unlike the other add methods, no label or control is passed in; the core gets the table
		// attribute and the language to build the table itself.
		lastRow = genericConfigurationCore.addTable(lastRow, tableAttribute, lang, cond);
	}

	void addBinary(AttributeKey attributeKey, JLabel label, BinaryControl binary, EditCondition cond) {
		lastRow = genericConfigurationCore.addBinary(lastRow, attributeKey, label, binary, cond);
	}
	
	/**
	 * <em>Hook method:</em><br>
	 * This method will be invoked before the parent object will be
	 * persisted. The implementation of this method should transfer all
	 * child objects (e.g. attributes) to the parent object <em>in memory</em>.
	 * @throws SilentCancellationException
	 */
	@Override
	public void prepareSave() throws SilentCancellationException {
		// A SilentCancellationException thrown by the core propagates to the caller.
		genericConfigurationCore.prepareSave();
	}


	@Override
	public void transferToModel(){
		genericConfigurationCore.transferToModel();
	}
	
	/**
	 * Configures all ui components to be editable or not depending on the given flag.
	 */
	@Override
	public void setEditable(boolean editable) {
		genericConfigurationCore.setEditable(editable);		
	}
	
	@Override
	public void refresh(boolean isDisplayMode) {
		genericConfigurationCore.refresh(isDisplayMode);		
	}

	@Override
	public void refresh() {
		genericConfigurationCore.refresh();		
	}
	
	@Override
	public void setExecutionContext(IExecutionContext context) {
		genericConfigurationCore.setExecutionContext(context);
	}

	public void skipEditConditions(boolean skipEditConditions) {
		// Passes the flag straight to the core.
		genericConfigurationCore.skipEditConditions(skipEditConditions);
	}

	void setTabbedPane(JTabbedPane tabbedPane) {
		// Replaces the layout set in the constructor with a BorderLayout so the tabbed pane fills
		// the panel's center.
		setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
	}
}
