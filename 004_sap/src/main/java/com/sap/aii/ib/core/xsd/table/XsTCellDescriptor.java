package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Provides information about a XsTCell and additional behaviur that needs to be
 * overwritten for each cell.
 * 
 */
public abstract class XsTCellDescriptor {
    
    static final XsTCellDescriptor[] EMPTY = new XsTCellDescriptor[0];

    private Map node2AppInfoText;
    private Map node2AppInfoContent;

    /**
     * Gets the label message, which describes the cell to show. It will be used
     * as the label of the cell in a user interface, so it can be a
     * parameterised message, but it should not be too long.
     * 
     * @return A label, which describes the content of this cell to show.
     */
    protected abstract Message getLabel();
    
    protected String requiredAppInfoSource()  {
        return null;
    }
    
    protected XsTCellDescriptor[] getSubCellDescriptors(XsTNode node) {
        return EMPTY;
    }

    protected boolean hasDynamicSubCells() {
        return false;
    }
    
    protected boolean isDynamicSubCellDescriptor() {
    	return false;
    }
    
    protected List<Class<? extends XsTCellDescriptor>> getDynamicSubCellDescriptors() {
    	return Collections.emptyList();
    }
    
    protected XsTCellDescriptor addNewDynamicSubCellDescriptorInstance(Class<? extends XsTCellDescriptor> cellType, XsTNode node) {
    	return null;
    }
        
    protected void onCellRemoved(XsTNode node, XsTCell cell) {
        
    }
    
    /**
     * Constructs the display value from the values of the children. Values are separated
     * by commas unless the implementation overwrites this method. 
     * @param subcells an array of strings that have to be concatenated
     * @param node the node to which the cell belongs
     * @return A concatenated string that composes all values
     */
    protected String getDisplayValue(String[] subcells, XsTNode node, XiKey key) {
        return ArrayUtil.arrayToString(subcells, "", ", ", "");
    }
    
    /**
     * This method may be used in order to define a different display format
     * for a cell. The default behavior is to output the value unchanged.
     * @param node the node this cell belongs to 
     * @param value the unformatted value that was entered by the user
     * @return The output format to use for this cell
     */
    protected String getDisplayFormat(XsTNode node, String value) {
        return value;
    }
    
    /**
     * Determines if this cell has a user defined display format that should
     * apply instead of the simple output of the value when the user
     * finishes editing the cell. By default <code>false</code> is returned.
     * @return A boolean indicating if this cell has a user defined display
     * format that should be applied instead of the simple output of the value.
     */
    protected boolean hasDisplayFormat() {
        return false;
    }
    
    /** 
     * Determines the initial temporary reference for this cell. For most cells this is
     * <code>null</code>.
     */
    protected XiKey initReference(XsTNode node) {
        return null;
    }
    
    /** 
     * Checks if it is OK to set the content of a cell to a new value.
     * @return a check message identifying problems with the action or <code>null</code> if
     * the action is OK.
     */
    protected CheckMessage checkValue(XsTNode node, String oldValue, String newValue) { return null; }
    
    /** 
     * Checks if it is OK to set the content of a complex cell to a new reference.
     * @param node the node, where this cell was changed.
     * @return a check message identifying problems with the action or <code>null</code> if
     * the action is OK.
     */
    protected CheckMessage checkReference(XsTNode node, XiReference oldRef, XiReference newReference) { return null; }
    
    /** 
     * Modifies the internal state of the model after the value of the cell was changed.
     * @param node the node, where this cell changed the value
     * @param value the new value of the cell
     * @see #getReference(XiKey, XsTNode)
     */
    protected void modifyValue(XsTNode node, String value) {
        
    }
    
    /** 
     * Modifies the internal state of the model after the reference of the cell was changed.
     * @param node the node, where this cell changed the value
     * @return the new value of the cell, normally a readable representation of the reference.
     * A value of <code>null</code> means that no change of the value shall be done.
     * @see #getReference(XiKey, XsTNode)
     */
    protected String modifyReference(XsTNode node, XiReference reference) {
        return null;    
    }

    
    /**
     * Stores the value of a copied cell in the model.
     * @param nodeNew the node that this cell type belongs to in the copy and in the model
     * @param value the value that the copy must store
     * @param nodeOld the node that this original cell type belongs to (in the original 
     * and in the model)
     */
    protected void storeFlushedValueInModelAfterCopy(final XsTNode nodeNew, final String value,
    		final XsTNode nodeOld) {
        // by default simply do nothing
    }

    /**
     * Stores the reference of a copied cell in the model for the given node.
     */
    protected String storeFlushedReferenceInModelAfterCopy(final XsTNode node, final XiReference reference) {
        // by default simply do nothing
    	return null;
    }

    /**
     * Checks if this cell has an error message that should be shown to the user.
     * The message may originate either from the fact, that the value of this cell
     * was changed or because the value of another cell (e.g. a reference) was
     * changed.
     * @param current the message that resulted from the last modification of the
     * cell, or <code>null</code>.
     * @param afterModification indicates if the request occurs immediately after the 
     * user has changed the value of the cell. In this case the current message is
     * returned unchanged, otherwise the value or reference of the cell is checked again.
     * @return the current error status or <code>null</code> if no error exists.
     */
    protected CheckMessage checkState(XsTNode node, CheckMessage current, boolean afterModification) {
        if ( !afterModification ) {
            XsTCell cell = node.getCell(this);
            XiReference ref = cell.getXiReference();
            if ( ref == null ) {
                String value = cell.getValue();
                if( !StringUtil.isStringEmpty(value)) {
            	    current = checkValue(node, value, value);
                }
            }
            else {
            	current = checkReference(node, ref, ref);
            }
        }
        return current;
    }
    
    /**
     * Determines if this cell content is editable for the current node.
     * 
     * @return A boolean indicating if the value of this cell may be changed or
     * not.
     * 
     */
    protected boolean isEditable(XsTNode node) { return true; }

    /** 
     * Determines if a change of the value of this cell has an impact on the
     * sub structure of the node the cell is contained in.
     * @return <code>true</code> if a change affects the sub node the cell is 
     * contained in. The cell itself is always notified. 
     */
    protected boolean affectsSubStructure(XsTNode node) { return false; }
    
    /**
     * If determinable, this method returns a list of values that are
     * allowed for the value of the cell. Typically this list would be used
     * to populate the value help for this cell.
     * 
     * @return A list of allowed values or <code>null</code> if no list can be
     * determined. Note that the element type of the returned list is
     * unspecified and may be different for different descriptors. 
     * In addition, not every element in the list represents a valid
     * entry, even if the list is not <code>null</code>.
     */
    protected List getAllowedValues(XsTNode node) {
        return null;
    }
    
    /**
     * Wraps the string representations of the allowed values into {@link AllowedValue} objects.
     * @return The list of allowed values or <code>null</code> if no list can be determined.
     */
    protected List<AllowedValue> getAllowedValuesList(XsTNode node) {
        // Each element is converted with toString and used both as value and display value,
        // without a message; a null element raises NullPointerException.
        List lallowedStrings = getAllowedValues(node);
        if(lallowedStrings == null) {
            return null;
        }
        List<AllowedValue> lret = new ArrayList<AllowedValue>(lallowedStrings.size());
        for(Object lcurrentAllowedValue : lallowedStrings) {
            String lvalue = lcurrentAllowedValue.toString();
            AllowedValue lcurrentAlVal = new AllowedValueImpl(lvalue, lvalue, null);
            lret.add(lcurrentAlVal);
        }
        return lret;
    }

    
    /**
     * Returns an object that helps the user in order to find values for the cell that
     * are not yet in the list of allowed values.
     */
    protected XsTSearchHelpDescription getSearchHelp(XsTNode node) {
        return null;
    }
    
    /**
     * Gets the label of the list of allowed values. It may be the same as the cell label or
     * a different label.
     * @return The label, that describes the list of allowed values of the cell. Only the body of the
     * message should be used, the severity is ignored.
     */
    protected Message getAllowedValuesLabel(XsTNode node) {
        return null;
    }
    
    /**
     * This method returns <code>true</code> if the given cell must not be modified by keyboard input,
     * but can only be set via the value help.
     * @param node the node for which the method is called
     * @return indicates whether the content can only be modified via the value help.
     */
    protected boolean allowsChangeOnlyViaValueHelp(XsTNode node) {
        return false;
    }

    /**
     * This method returns <code>true</code> if the given cell that cannot be modified by keyboard input
     * and where the value help should be shown as a combo box, can also be modified directly via
     * keyboard input, i.e. can be modified via the combo box and a text field. The method
     * {@link #allowsChangeOnlyViaValueHelp(XsTNode)} should return true in order to make this
     * method useful.
     * @param node the node for which the method is called
     * @return if the cell also can be modified via keyboard input
     */
    protected boolean allowsChangeViaTextField(XsTNode node) {
        return false;
    }
    
    /**
     * Determines if this cell may contain a qualified name, i.e. a name
     * that consists of a namespace plus a local name. In this case a selection
     * of the possible namespaces should be provided.
     * 
     * @return A boolean indicating if the value contains a qualified name.
     */
    protected boolean containsQName(XsTNode node) {
        return false;
    }

    /**
     * Gets the initial value of this cell, i.e. the value that is used when
     * the cell is flushed without a value.
     * @return The value with which this cell must have when it is set to initial value
     */
    protected String getInitialValue(XsTNode node) {
        return "";
    }
    
    /**
     * Gets the appinfo text of the node.
     * The node is the node with which the cell is associated in the {@link XsTModel}.
     * Note: the default implementation returns <tt>null</tt>.
     */
    protected String writeAppInfoText(XsTNode node) {
        return null;
    }
    
    /**
     * Writes the appinfo content elements of the node.
     * Note: the default implementation returns <tt>null</tt>.
     */
    protected List writeAppInfoContentElements(XsTNode node) {
        return null;
    }    
    
    /**
     * Gets the length of the value of this cell, i.e. the number of characters
     * this value is allowed to contain (maximum).
     * 
     * @return The number of characters this value is allowed to contain or
     * <code>0</code> if there is no limit.
     */
    protected int getLength(XsTNode node) {
        return 0;
    }

    /**
     * Gets the category of display for this cell. The display category
     * describes the sort of value that this cell contains from the point
     * of view of the parent node.
     * 
     * @return The category of display for this cell.
     */
    protected Object getDisplayCategory(XsTNode node) {
        return null;
    }
    
    /** 
     * Determines if the descriptor model for the subnode determines the value of 
     * the cells on the node as well.
     * @return a flag indicating whether the descriptor determines the sub cells
     */
    protected boolean determinesSubcells(XsTNode node) {
        return false;
    }
    
    /**
     * Returns the descriptors of the cells on the same node whose changes require
     * this cell to be checked again, even if the value of this cell does not change.
     */
    protected Set dependsOn() {
        return Collections.EMPTY_SET;
    }
    
    /**
     * Weak maps let entries disappear once the model node is no longer referenced; null text or
     * empty content lists are not stored.
     */
    void putAppInfo( XsdModelNode node, String text, 
                            List contentElements) {
       
        if ( text != null ) {
            if ( node2AppInfoText == null ) {
                node2AppInfoText = new WeakHashMap();
            }
            node2AppInfoText.put(node, text);
        }
        if ( contentElements != null && !contentElements.isEmpty() ) {
            if ( node2AppInfoContent == null ) {
                node2AppInfoContent = new WeakHashMap();
            }
            node2AppInfoContent.put(node, contentElements);
        }
    }
        
    protected final XiReference getReference(final XiKey key, final XsTNode node) {
        if ( key == null ) {
            return null;
        }
    	return XiReference.Factory.getInstance(
	                    key, node.model.getVersionContext());
    }
    
    protected final String getAppInfoText(XsTNode node) {
        if ( node2AppInfoText == null ) {
            return null;
        }
        else {
            // Lookups use the node's model node, matching the key used by putAppInfo.
            return (String) node2AppInfoText.get(node.getModelNode());
        }
    }
    
    protected final List getAppInfoContentElements(XsTNode node) {
        if ( node2AppInfoContent == null ) {
            return null;
        }
        else {
            return (List) node2AppInfoContent.get(node.getModelNode());
        }
    }

    protected static class AllowedValueImpl implements AllowedValue {
        private String _value;
        private String _displayValue;
        private CheckMessage _message;
        
        public AllowedValueImpl(String value, String displayValue, CheckMessage message)
        {
            _value = value;
            _displayValue = displayValue;
            _message = message;
        }
        
        public String getValue()
        {
            return _value;
        }

        public String getDisplayValue()
        {
            return _displayValue;
        }

        public CheckMessage getMessage()
        {
            return _message;
        }
    }

}
