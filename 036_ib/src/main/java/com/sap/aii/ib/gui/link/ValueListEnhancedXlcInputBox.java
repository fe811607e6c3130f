/*
 * Extends the link control's input box with a Shift+F4 search help that is seeded from the link
 * control's own key values. The inner action binds itself to the box and to the box's input and
 * trigger components. When it fires, it picks the first matching F4 configuration, rewrites that
 * configuration's conditions through setConditions and runs the search help. setValue pushes
 * chosen items or references back into the link control.
 */
package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * F4 enhanced ({@link ValueListAction}) input box.
 * It regards "hidden" F4 conditions such as the namespace and name of the link control.
 * An action {@link AdvancedValueListAction} with accelerator Shift+F4 will be assigned additionally to
 * the input box, its input component and its trigger component.
 */
public class ValueListEnhancedXlcInputBox extends XlcInputBox
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is a field initializer, so it runs only after the superclass constructor returns; the
	 * input and trigger components that the action binds to must exist by then.
	 */
	private AdvancedValueListAction advancedValueListAction = new AdvancedValueListAction(this);

	public ValueListEnhancedXlcInputBox(LinkControl lctrl, String prop)
	{
		super(lctrl, prop, ""); //$NON-NLS-1$
	}
	
	/**
	 * Action for the F4 symbol input.
	 */
	private class AdvancedValueListAction extends ValueListAction
	{
		private static final long serialVersionUID = 42L;
		
		String actionName = "advancedValueListAction"; //$NON-NLS-1$

		public AdvancedValueListAction(InputBox ibox){
			this.ibox = ibox;
			//put shortcut 'Shift+F4'
			
			KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F4,KeyEvent.SHIFT_DOWN_MASK);
			setAccelerator(ks);
			
			// The same keystroke-to-name and name-to-action entries go on the box, its input
			// component and its trigger component, so Shift+F4 reaches this action while any of
			// them or their children has focus.
			InputMap im = ValueListEnhancedXlcInputBox.this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			im.put(ks,actionName);
			ValueListEnhancedXlcInputBox.this.getActionMap().put(actionName,this);
			
			im= ValueListEnhancedXlcInputBox.this.getInputComponent().getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			im.put(ks,actionName);
			ValueListEnhancedXlcInputBox.this.getInputComponent().getActionMap().put(actionName,this);
			
			im= ValueListEnhancedXlcInputBox.this.getTriggerComponent().getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			im.put(ks,actionName);
			ValueListEnhancedXlcInputBox.this.getTriggerComponent().getActionMap().put(actionName,this);
		}
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			// A non-blank value is handed to the search help trimmed, so " abc " becomes "abc"; a
			// blank or null value instead removes this property's condition from the link control
			// filter, if a filter exists.
			if (f4 != null && ValueListEnhancedXlcInputBox.this.getValue() != null &&
			    !ValueListEnhancedXlcInputBox.this.getValue().toString().trim().equals(""))  //$NON-NLS-1$
				f4.setUserInput(ValueListEnhancedXlcInputBox.this.getValue().toString().trim());
			else{
				if (ValueListEnhancedXlcInputBox.this.lctrl.getFilter() != null)
					ValueListEnhancedXlcInputBox.this.lctrl.getFilter().removeCondition(ValueListEnhancedXlcInputBox.this.propertyName);
			}
			ValueListEnhancedXlcInputBox.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ibox.setSearchHelpEnabled(true);
			if (ibox.isEditable() && ibox.isSearchHelpEnabled())
			{
				if (!propagateValueListEvent())
				{
					// search f4 help for BO/Namespace/type name to set f4 names as conditions
					for (int i=0; i < ValueListEnhancedXlcInputBox.this.getF4Actions().length; i++)
					{
						// Only the first F4 action with one of these four names is used; its
						// conditions are rewritten before its configuration is installed.
						if (ValueListEnhancedXlcInputBox.this.getF4Actions()[i].getF4Name().equals("DATA_TYPE") ||  //$NON-NLS-1$
								ValueListEnhancedXlcInputBox.this.getF4Actions()[i].getF4Name().equals("NAMESPACE") || //$NON-NLS-1$
								ValueListEnhancedXlcInputBox.this.getF4Actions()[i].getF4Name().equals("BO_QUERY") || //$NON-NLS-1$
								ValueListEnhancedXlcInputBox.this.getF4Actions()[i].getF4Name().equals("BUSINESS_OBJECT")) //$NON-NLS-1$
						{
							ValueListEnhancedXlcInputBox.this.setConditions(ValueListEnhancedXlcInputBox.this.getF4Actions()[i].getF4Configuration());					
							setF4Configuration(ValueListEnhancedXlcInputBox.this.getF4Actions()[i].getF4Configuration());
							break;
						}
					}
					super.executeF4Help();
				}
			}
			// The seeded input and the wait cursor are reset after the search help returns.
			if (f4 != null)
				f4.setUserInput(null);
			ValueListEnhancedXlcInputBox.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
		
	
	/**
	 * Rebuilds the used conditions from the link control's NAME and NAMESPACE key values. For
	 * example, conditions [NAME x, TYPE y] with a BO_QUERY key, name Foo and namespace ns become
	 * [NAME LIKE Foo, TYPE y, NAMESPACE LIKE ns].
	 */
	protected void setConditions(F4Configuration f4Configuration)
	{
		ISearchCondition[] usedConditions = f4Configuration.getSearchHelpSettings().getUsedConditions();
		int size = usedConditions.length;
		List<ISearchCondition> conditions = new ArrayList<ISearchCondition>();
		String nameSpace = (String)lctrl.getKeyElementValue("NAMESPACE"); //$NON-NLS-1$
		String name = (String)lctrl.getKeyElementValue("NAME"); //$NON-NLS-1$
		boolean usedNameSpace = false;
		if (f4Configuration.getF4Key().equals(XiTypeId.BO_QUERY) && !StringUtil.isStringEmpty(name)){
			conditions.add(new QuerySearchCondition("NAME",Operator.LIKE,name)); //$NON-NLS-1$
		}
		for (int i = 0; i < size; i++){
			boolean cont = false;
			// Each NAME condition is dropped whatever its case; the other conditions keep their
			// order, and an existing NAMESPACE condition stops the link namespace from being
			// added.
			if (usedConditions[i].getAttributeId().equalsIgnoreCase("NAME")) //$NON-NLS-1$
				cont = true;
			if (!cont)
				conditions.add(usedConditions[i]);
			if (usedConditions[i].getAttributeId().equalsIgnoreCase("NAMESPACE")) //$NON-NLS-1$
				usedNameSpace = true;
		}		
		if (nameSpace != null && !nameSpace.trim().equals("") && !usedNameSpace) { //$NON-NLS-1$
			QuerySearchCondition svc = new QuerySearchCondition("NAMESPACE",Operator.LIKE,nameSpace); //$NON-NLS-1$
			conditions.add(svc);
		}			
		// Only table search help settings receive the new list; for any other settings the list is
		// discarded and the configuration is left unchanged.
		if (f4Configuration.getSearchHelpSettings() instanceof TableSearchHelpSettings){
			TableSearchHelpSettings f4Settings = (TableSearchHelpSettings)f4Configuration.getSearchHelpSettings();
			f4Settings.setUsedConditions(conditions.toArray(new ISearchCondition[0]));
		}
	}

	
	@Override
	public void setValue(Object val) {		
		// The superclass stores the value first; data type, query and business object items then
		// replace the link control's content in its current presentation style, and references are
		// set on the link control directly.
		super.setValue(val);
		if (val instanceof XiItem){
			XiItem xiItem = (XiItem)val;
			if (xiItem.getTypeId().equals(XiTypeId.DATA_TYPE) || xiItem.getTypeId().equals(XiTypeId.BO_QUERY) || xiItem.getTypeId().equals(XiTypeId.BUSINESS_OBJECT)){				
				lctrl.replace(xiItem,lctrl.getPresentationStyle());
			}
		}
		else if (val instanceof XiReference)
			lctrl.setReference((XiReference)val);		
	}
	
}
