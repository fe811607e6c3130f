/*
 * Shows an attribute's selectable values in a scrolling list whose selection mode follows whether
 * the attribute is multi-valued. The constructor keeps the predefined values, converted to locale
 * date or principal display form for those value types, then builds the list from values queried
 * for the handler's owner reference. While the pane is editable, user selections are gathered into
 * a string set and pushed to the DetailPaneListener and the modification listeners. setValue and
 * refresh go the other way, reading the listener's values into the list selection, and the
 * isRefreshInProgress flag keeps a model reload from coming back as a user change.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.esr.core.metamodel.api.EAttributeValueType;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Multi Valued Detail Pane, provides ComboListBox for internal ConfigAttributeDefinitions implements
 * MultiValued Property Sheet Detail Pane Interface
 * 
 */
public class MulitValuedLVPane extends GenericDetailPaneImpl {

    private static final long serialVersionUID = 1L;
    private final Logger log = Logger.getLogger(MulitValuedLVPane.class.getName());
    private JListExt list = null;
    /**
     * Predefined values in display form, fixed at construction and exposed only through
     * getValueProviderSet.
     */
    private final Set<String> valueProviderSet;
    private CustomMetaDataHandler handler ;
    /**
     * True only while refreshModel swaps the model and reapplies the selection; the selection
     * listener skips firing during that window.
     */
    private boolean isRefreshInProgress = false;
    
    public MulitValuedLVPane(final IAttribute cad, final IExecutionContext eContext,
	    final CustomMetaDataHandler handler) {
	super(cad, eContext);
	// Dates and principals are converted so that the set holds the same display strings the list
	// shows.
	if ((cad != null) && (cad.getValueType().equals(EAttributeValueType.DATE))) {
	    this.valueProviderSet = CaTableData.convertStandardToLocaleDateFormat(cad.getPredefinedValueList());
	} else if ((cad != null) && (cad.getValueType().equals(EAttributeValueType.PRINCIPAL))) {
	    this.valueProviderSet = CaTableData.convertToPrincipalDisplayFormat(cad.getPredefinedValueList());
	} else {
	    this.valueProviderSet = cad.getPredefinedValueList();
	}
	AssertUtil.assertTrue(this.valueProviderSet != null, "Value Provider set for CAD" + cad.getName()
		+ " should not be null");
	this.handler = handler; 
	// initGUI runs last because addItemslist reads handler, which is assigned just above.
	initGUI();
    }

    
    public void setEditable(boolean isEditable) {
	editable = isEditable;
	list.setEditable(isEditable);
    }

    private void fireAttributeChange(final Set<String> newValue) {
	// The listener receives the new set under the pane key before the modification listeners are
	// told, so they can read the updated value.
	detailListener.setValues(cadKey, newValue);
	fireValueModified(new ModificationEvent(this));
    }

    /**
     * Matches by string equality against the list model. A set selects every matching entry, e.g.
     * model A, B, C with set {A, C} selects indices 0 and 2. A string selects its last match. No
     * match clears the selection, and any other type leaves the selection unchanged.
     */
    public void setSelected(final Object value) {
	if (value == null) {
	    throw new IllegalArgumentException("value  null not allowed.");
	}
	if (value instanceof Set<?>) {
	    Set<String> vSet = (Set<String>) value;
	    List<Integer> selectedIndices = new ArrayList<Integer>(vSet.size());
	    for (int i = 0; i < list.getModel().getSize(); i++) {
		String vElement = (String) list.getModel().getElementAt(i);
		if (vSet.contains(vElement)) {
		    selectedIndices.add(Integer.valueOf(i));
		}
	    }
	    if (selectedIndices.size() > 0) {
			int[] indices = new int[selectedIndices.size()];
			for (int c = 0; c < selectedIndices.size(); c++) {
			    indices[c] = selectedIndices.get(c);
			}
			list.setSelectedIndices(indices);
	    } else {
	    	list.clearSelection();
	    }
	} else if ((value instanceof String)&&(value !=null)) {
		int selectedIndex = -1 ; 
	    for (int i = 0; i < list.getModel().getSize(); i++) {
		String vElement = (String) list.getModel().getElementAt(i);
		if (value.equals(vElement)) {
		   selectedIndex=Integer.valueOf(i);
		}
	    }
	    if(selectedIndex !=-1){
	    	list.setSelectedIndex(selectedIndex);
	    }else{
	    	list.clearSelection();
	    }
	}
    }

    
    @Override
    protected void initGUI() {
	setLayout(new GridBagLayout());
	// Multi Valued Choice
	initValueList();
	log.debug("Init of Detail Pane for :" + cadKey + "Completed");
    }

    private void initValueList() {
	// This placeholder may be replaced inside addItemslist, which therefore must run before the
	// scroll pane wraps the list.
	list = new JListExt();
	list.setMinimumSize(new Dimension(160, 20));
	addItemslist();
	JScrollPane scroll = new JScrollPane(list);
	scroll.setPreferredSize(new Dimension(160, 100));
	list.setLayoutOrientation(JList.VERTICAL);
	list.setVisibleRowCount(5);
	// Tool Tip depending upon Selection Mode
	if ((getCad() != null) && (getCad().isMultiValued())) {
	    list.setToolTipText(RB_all.LIST_MULTI_SELECT_TOOLTIP.toString());
	} else {
	    list.setToolTipText(RB_all.LIST_SINGLE_SELECT_TOOLTIP.toString());
	}
	list.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(final ListSelectionEvent e) {
		// Selections on a non-editable pane are ignored, and entries that are not strings are
		// dropped from the pushed set.
		if (MulitValuedLVPane.this.editable) {
			Set<String> valueSet = new HashSet<String>();
			Object[] vSet = list.getSelectedValues();
			for (int i = 0; i < vSet.length; i++) {
				if (vSet[i] instanceof String) {
					valueSet.add((String) vSet[i]);
				}
			}
			if(!isRefreshInProgress){
				fireAttributeChange(valueSet);	
			}
			
		}
	    }
	});
	add(scroll, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
		new Insets(0, 0, 0, 0), 0, 0));
	add(Box.createHorizontalGlue(), new GridBagConstraints(1, 0, 1, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Values are fetched for the handler's owner reference and converted to display form for date
     * and principal attributes, matching the constructor's handling.
     */
    private void addItemslist() {
    		IAttribute cadef = getCad();
			String[] currentValues = CAQueryUtil.getAllValues(cadef,handler.getOwnerReference());
			Set<String> valSet = ClientCADManager.getValues(cadef, currentValues);
			Set<String> defaultValueSet = cadef.getPredefinedValueList() ;
			if ((getCad() != null) && (getCad().getValueType().equals(EAttributeValueType.DATE))) {
				valSet = CaTableData.convertStandardToLocaleDateFormat(valSet);
				defaultValueSet = CaTableData.convertStandardToLocaleDateFormat(defaultValueSet);
			}
			if ((getCad() != null) && (getCad().getValueType().equals(EAttributeValueType.PRINCIPAL))) {
				valSet = CaTableData.convertToPrincipalDisplayFormat(valSet);
				defaultValueSet = CaTableData.convertToPrincipalDisplayFormat(defaultValueSet);
			}
			// A new list is built only when values exist; otherwise the empty list from
			// initValueList is kept and still gets the selection mode set below.
			if ((valSet != null) && (valSet.size() > 0)) {
				DefaultComboBoxModel model = new DefaultComboBoxModel(valSet.toArray(new Object[0]));
				list = new JListExt(model);
				}

		// Multi Valued Choice
		if (cadef.isMultiValued()) {
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		} else {
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
   }
    
    /**
     * Reloads values as addItemslist does, but swaps the model on the existing list instead of
     * creating one, so the scroll pane and the selection listener stay attached; an empty result
     * leaves the old model in place.
     */
    private void refreshModel(){
    	isRefreshInProgress = false;
    	IAttribute cadef = getCad();
    	String[] currentValues = CAQueryUtil.getAllValues(cadef,handler.getOwnerReference());
    	Set<String> valSet = ClientCADManager.getValues(cadef, currentValues);
    	if ((getCad() != null) && (getCad().getValueType().equals(EAttributeValueType.DATE))) {
    		valSet = CaTableData.convertStandardToLocaleDateFormat(valSet);
    	}
    	if ((getCad() != null) && (getCad().getValueType().equals(EAttributeValueType.PRINCIPAL))) {
    		valSet = CaTableData.convertToPrincipalDisplayFormat(valSet);
    	}
    	if ((valSet != null) && (valSet.size() > 0)) {
    		DefaultComboBoxModel model = new DefaultComboBoxModel(valSet.toArray(new Object[0]));
    		// Set before setModel because replacing the model and applying the selection raise
    		// selection events that would otherwise be fired as user edits.
    		isRefreshInProgress = true;
    		list.setModel(model);
    		setValue();
    		isRefreshInProgress = false;
    	}
    }
    
    public void setValue(){
    	// Requires the listener to be set, and the value it returns must be non-null or
    	// setSelected throws.
    	Object value =detailListener.getValues(cadKey);
    	setSelected(value);
    }
    
    /**
     * @return the valueProviderSet
     */
    public Set<String> getValueProviderSet() {
        return valueProviderSet;
    }
    
    //List with an editable state that switches its background color
    class JListExt extends JList implements Accessible {
	protected Color editColor = ColorFactory.getColor(23);
	protected Color displayColor = UITableSettings.getBackground();
	private boolean isEditable;

	public JListExt() {
	    super();
	    setup();
	}

	public JListExt(final Object[] items) {
	    super(items);
	    setup();
	}

	public JListExt(final Vector items) {
	    super(items);
	    setup();
	}

	/**
	 * Disabling also blocks user selection, and the background switches between the edit and
	 * display colours.
	 */
	public void setEditable(final boolean isEditable) {
	    this.isEditable = isEditable;
	    setBackground(isEditable() ? editColor : displayColor);
	    setEnabled(isEditable);
	}

	public boolean isEditable() {
	    return isEditable;
	}

	public JListExt(final ListModel aModel) {
	    super(aModel);
	    setup();
	}

	// Common JList init code.
	private void setup() {
	    putClientProperty("JList.lightweightKeyboardNavigation", "Lightweight");
	    putClientProperty("List.calculateMaxStringLength", Boolean.TRUE);    
	}
    }

  

	
	/**
	 * Always false here, whatever the base class's hasErrors field holds.
	 */
	public boolean hasErrors() {
		return false;
	}



	public void refresh() {
		refreshModel();
		
	}



	/**
	 * There is nothing pending to commit, because selection changes are pushed as they happen in
	 * the list listener.
	 */
	public void stopEditing() {
	
		
	}
}
