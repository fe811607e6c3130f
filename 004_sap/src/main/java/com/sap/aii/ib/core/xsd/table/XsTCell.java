package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a concrete entry in a cell of a {@link XsTModel}.
 * 
 * A XsTCell is part of a {@link com.sap.aii.ib.core.xsd.table.XsTNode} in the
 * {@link com.sap.aii.ib.core.xsd.table.XsTModel}. With
 * {@link com.sap.aii.ib.core.xsd.table.XsTCell#getValue()} the value of the
 * entry can be determined, whereas {@link com.sap.aii.ib.core.xsd.table.XsTCell#getLabel()}
 * returns a label describing the content of this cell.
 */
public final class XsTCell extends XsTObjectWithCells {

    /** 
     * Marker entry that may appear in a list of allowed values in order to
     * indicate that further entries are allowed.
     */
    public static final Object FURTHER_ENTRIES_ALLOWED = new Object() {
        
        @Override public String toString() { return "..."; }
    };
    
    private static final Logger log = Logger.getLogger(XsTCell.class);
    
    static final XsTCell[] EMPTY = new XsTCell[0];
    private static final String[] NO_STRINGS = new String[0];
    
    final XsTCellDescriptor descriptor;
    private final boolean isDeterminedBySubCells;
    private String value;
    private XiKey key = null;
    
    private String          value_temp;
    private XiReference     ref_temp = null;
    private Message errorMessage = null;

    private final int maxLeng;
    boolean unchecked = true;

    /* The changeInfo is a special object stored in the <tt>changeInfo</tt>
     * property of some cells. It is used as a mechanism of the error state
     * propagation. If a cell affects the state of another cell, the affecting
     * cell can hold state information by storing an object in the
     * <tt>changeInfo</tt> property. In order to propagate the state to the
     * affected cell, the latter stores the last changeInfo seen in this map and 
     * compares it with the current changeInfo when the error state is requested.
     * If the changeInfo in the map differs from the current changeInfo then 
     * the latter is stored in the map and the error state is recalculated.
     * Note that the map is only created if this cell depends on another cell.
     */
    private Object                  changeInfo     = null;
    private Map                     referredChangeInfos = null;
    
    /** 
     * Creates a cell containing a concrete value for the given descriptor
     */
    XsTCell(final XsTObjectWithCells parent, final XsTCellDescriptor descriptor) {
        super(descriptor, parent);
        this.descriptor = descriptor;
        
        XsTNode node = parent.getNode();
        
        this.key = descriptor.initReference(node);
        // A cell is composite when its descriptor does not itself determine the sub cells and sub
        // cells exist, or whenever the descriptor has dynamic sub cells, even with none added yet.
        // Composite cells keep no value of their own.
        isDeterminedBySubCells = !descriptor.determinesSubcells(node) && getCells().size() != 0
            || descriptor.hasDynamicSubCells();
        if( key != null) {
            ref_temp = XiReference.Factory.getInstance(key, node.model.getVersionContext());
        }
        
        if( !isDeterminedBySubCells ) {
            value = descriptor.getDisplayValue(NO_STRINGS, node,key);
        }
        value_temp = value;
                
        // The length limit never cuts off an initial value: a descriptor length of 10 with an
        // initial value of 14 characters gives 14; a length of 0 or less means no limit.
        int leng = descriptor.getLength(node);
        if( leng <= 0 ) {
            maxLeng = 0;
        }
        else if( value != null &&value.length() > leng ) {
            maxLeng = value.length();
        }
        else {
            maxLeng = leng;
        }
    }

    /**
     * Determines if this cell is editable for the current node.
     * 
     * @return A boolean indicating if the value of this cell may be changed or
     * not.
     * 
     * @see #getNode()
     * 
     */
    public boolean isEditable() {
        if ( isDeterminedBySubCells ) {
            Iterator subcells = getCells().iterator();
            while ( subcells.hasNext() ) {
                XsTCell subcell = (XsTCell) subcells.next();
                if ( subcell.isEditable() ) {
                    return true;
                }
            }
            if ( getCells().isEmpty()  && descriptor.hasDynamicSubCells()) {
                return descriptor.isEditable(getNode());
            }
            return false;
        }
        else {
            return descriptor.isEditable(getNode());
        }
    }

    /**
     * Determines if the value of this cell may be edited on the keyboard.
     * 
     * @return A boolean indicating if the value may be edited on the keyboard.
     */
    public boolean allowsKeyboardInput() {
        if ( isDeterminedBySubCells ) {
            return false;
        }
        else {
            XsTNode node = getNode();
            return descriptor.isEditable(node) && ! descriptor.allowsChangeOnlyViaValueHelp(node);
        }
    }
    
    /**
     * Determines if the value of this cell may be edited on the keyboard. This method is almost
     * the same as {@link #allowsKeyboardInput()} with the exception, that the special case of
     * an editable cell which may only be changed using the value help but where a change via
     * a text field is allowed is also considered by this method.   
     * @return A boolean indicating if the value may be edited on the keyboard. 
     */
    public boolean allowsKeyboardInputWithSpecialCase() {
        if ( isDeterminedBySubCells ) {
            return false;
        }
        else {
            XsTNode node = getNode();
            return descriptor.isEditable(node) && 
                (!descriptor.allowsChangeOnlyViaValueHelp(node) || descriptor.allowsChangeViaTextField(node));
        }
    }    

    /**
     * Determines if this cell has a user defined display format that should
     * be applied instead of the simple output of the value when the user
     * finishes editing the cell.
     * 
     * @return A boolean indicating if this cell has a user defined display format
     * that should be applied instead of the simple output of the value.
     */
    public boolean hasDisplayFormat() {
        return descriptor.hasDisplayFormat();
    }
    
    /**
     * Gets the logical value of this cell, i.e. the un-formatted string. In order to
     * get a formatted string the method {@link #getDisplayValue()} can be used instead.
     * 
     * @return The actual value of this cell, which may be <code>null</code>.
     */
    public String getValue() {
        if (isDeterminedBySubCells) {
            List cells = getCells();
            String[] displays = new String[cells.size()];
            
            for ( int i=0; i<displays.length; i++ ) {
                XsTCell cell = (XsTCell) cells.get(i);
                displays[i] = cell.getValue();
            }
            
            XiKey key_temp;
            if ( ref_temp == null ) {
                key_temp = null;
            }
            else {
                key_temp = ref_temp.getKey();
            }
            
            return descriptor.getDisplayValue(
                 displays, getNode(),
                 key_temp);
        }
        else {
            log.finest("Return value "+value_temp+" for cell "+super.toString());
            return value_temp;
        }
    }

    /**
     * Gets the formatted value of this cell for display. This is the
     * string that can be shown to the user. As opposed to that, the method
     * {@link #getValue()} returns the unformatted string.
     * 
     * @return The formatted string that can be shown to the user.
     */
    public String getDisplayValue() {
        if (isDeterminedBySubCells) {
            List cells = getCells();
            String[] displays = new String[cells.size()];
            
            for ( int i=0; i<displays.length; i++ ) {
                XsTCell cell = (XsTCell) cells.get(i);
                displays[i] = cell.getDisplayValue();
            }
            
            XiKey key_temp;
            if ( ref_temp == null ) {
                key_temp = null;
            }
            else {
                key_temp = ref_temp.getKey();
            }
            
            return descriptor.getDisplayValue(
                 displays, getNode(),
                 key_temp);
        }
        else {
            log.finest("Return value "+value_temp+" for cell "+super.toString());
            return descriptor.getDisplayFormat(getNode(), value_temp);
        }
    }
    
    /**
     * Gets the label of this cell. The label determines the title under which
     * this cell is shown in the user interface.
     * 
     * @return A label, which describes the content of this cell to show.
     */
    public String getLabel() {
        return descriptor.getLabel().toString();
    }

    /**
     * Gets the length of the value of this cell, i.e. the number of characters
     * this value is allowed to contain (maximum). If the initial value is longer
     * than the length defined by the descriptor, the length of the initial value
     * is returned.
     * 
     * @return The number of characters this value is allowed to contain or
     * <code>0</code> if there is no limit.
     */
    public int getLength() {
        return maxLeng;
    }
    
    /**
     * Sets the value for this cell. Note that the value is provisionary and
     * changes may be undone with the method {@link #undoChange()}.
     * 
     * @param value The new value for this cell.
     */
    public void setValue(String value) {
        assert isEditable() : "Cell "+getLabel()+" of node "+getNode()+" must not be changed to "+value+
            " as it is not editable";
        assert value == null || getLength() == 0 || value.length() <= getLength() : 
            "Value "+value+" is to long for a cell that contains up to "+getLength()+" characters";
        // Setting null on a composite cell clears each editable sub cell; any other value on a
        // composite cell violates the assertion below.
        if ( isDeterminedBySubCells && value == null) {
            Iterator subCells = getCells().iterator();
            while ( subCells.hasNext() ) {
                XsTCell next = (XsTCell) subCells.next();
                if ( next.isEditable() ) {
                    next.setValue(null);
                }
            }
        }
        else {
            assert !isDeterminedBySubCells : 
                "Must not set value "+value+" for cell "+getLabel()+" of node "+getNode()+
                " because this cell has "+getCells().size()+" subcells";
            // Trailing blanks are removed from the pending value, and a pending reference is
            // dropped so the value wins on flush.
            value_temp = StringUtil.removeTrailingBlanks(value);
            ref_temp = null;
        }
        
    }

    /**
     * Gets the Xi reference that is assigned to the cell.
     * 
     * @return A reference containing a key and version context assigned to this
     * cell. Note that the reference returned is temporary until the cell is
     * flushed.
     */
    public XiReference getXiReference() {
        return ref_temp;
    }
        
    /**
     * Sets a key and version context to this cell. Note that the value, which
     * was assigned to this cell before is now undefined.
     *
     * @param key The payload key to be assigned to the cell, may be
     * <code>null</code> in order to unset the key.
     */
    public void setReference(XiKey key) {
        assert !isDeterminedBySubCells : 
            "Must not set reference "+key+" for cell "+getLabel()+" of node "+getNode()+
            " because this cell has "+getCells().size()+" subcells";
        assert isEditable() : "Cell "+getLabel()+" of node "+getNode()+" must not be changed to "+key+
            " as it is not editable";
        if( key == null) {
            ref_temp = null;
        }
        else {
            VersionContext vc = getNode().model.getVersionContext();
            assert vc != null : "Cannot set reference without version context";
            ref_temp = XiReference.Factory.getInstance(key, vc);
        }
        // The pending value is cleared because a reference takes precedence on flush.
        value_temp = null;
    }
        
    /**
     * Flushes the temporary changes of the value to the cell. After this
     * method has been called, changes to this cell can no longer be undone.
     * This also means that listeners are notified about the change.
     */
    public void flush() {
        if ( isDeterminedBySubCells ) {
            Iterator cells = getCells().iterator();
            while ( cells.hasNext() ) {
                XsTCell cell = (XsTCell) cells.next();
                if ( cell.isEditable() ) {
                    cell.flush();
                }
            }
            return;
        }
        
        XsTNode node = getNode();
        if( ref_temp == null) {
            if ( value_temp == null ) {
                value_temp = descriptor.getInitialValue(node);
            }
            // Nothing is recorded, checked or announced when the pending value equals the flushed
            // one, so a repeated flush of the same text is a no-op.
            if ( value_temp.equals(value) ) {
                return;
            }
            getNode().model.writeCellEditAction(getNode(), getLabel(), value_temp);
            
            // The check receives the old flushed value and the pending one; if the model's message
            // handling aborts, the pending value is reset to the flushed value and the error state
            // reflects that value.
            CheckMessage mess = descriptor.checkValue(node, value, value_temp);
            if( analyseCheckMessage(mess)) {
                String oldValue = value;
                value = value_temp;
                descriptor.modifyValue(node, value);
                // A plain value replaces any previously flushed reference.
                key = null;
                
                errorMessage = checkAfterModification(mess);
                
                node.model.modListener.valueChanged(node, descriptor, oldValue, value);
                if (descriptor.affectsSubStructure(node)) {
                    node.model.modListener.subTreeChanged(node);
                }
            }
            else {
                value_temp = value;
                errorMessage = descriptor.checkValue(getNode(), value, value);
            }
        }
        else {
            XiKey key_temp = ref_temp.getKey();
            // Only a changed key triggers the reference check and listener calls; in either case
            // the pending value is re-synced and the edit action is recorded.
            if( ! key_temp.equals(key)) {
                XiReference ref_old;
                if (key == null) {
                    ref_old = null;
                }
                else {
                    ref_old = XiReference.Factory.getInstance(key, node.model.getVersionContext());
                }
                
                CheckMessage mess = descriptor.checkReference(node, ref_old, ref_temp);
                if( analyseCheckMessage(mess)) {
                    XiKey oldKey = key;
                    key = ref_temp.getKey();
                    String newValue = descriptor.modifyReference(node, ref_temp);
                    // A null result from modifyReference keeps the previous value.
                    if( newValue != null ) {
                        value = newValue;
                    }
                    
                    errorMessage = checkAfterModification(mess);
                    
                    node.model.modListener.referenceChanged(node, descriptor, oldKey, key_temp);
                    if (descriptor.affectsSubStructure(node)) {
                        node.model.modListener.subTreeChanged(node);
                    }
                }
                else {
                    // On abort the pending reference falls back to the flushed one, which may be
                    // null.
                    ref_temp = ref_old;
                    errorMessage = descriptor.checkReference(getNode(), ref_old, ref_old);
                }
            }
            value_temp = value;
            getNode().model.writeCellEditAction(getNode(), getLabel(), value_temp);

        }
        // Discarding the change info makes the next getChangeInfo call create a new object, so
        // dependent cells see a different identity and recheck their state.
        changeInfo = null;
        resetCells();
        getNode().model.writeDigest();
    }
    
    /* Returns the current change status of this cell, which is used by
     * dependent cells to detect changes. A new status object is created
     * lazily and discarded again when the cell is flushed.
     */
    Object getChangeInfo() {
        // Identity, not equality, marks a change: dependent cells compare this object with ==.
        if ( changeInfo == null ) {
            changeInfo = new Object();
        }
        return changeInfo;
    }
    
    /** Undoes the provisionary change of the value to this cell. */
    public void undoChange() {
        value_temp = value;
        if ( key == null ) {
            ref_temp = null;
        }
        else {
            ref_temp = XiReference.Factory.getInstance(key, getNode().model.getVersionContext());
        }
        Iterator cells = getCells().iterator();
        while ( cells.hasNext() ) {
            XsTCell cell = (XsTCell) cells.next();
            cell.undoChange();
        }

    }
    
    public boolean isSpaceIntialValue() {
        return StringUtil.isStringEmpty(descriptor.getInitialValue(getNode()));
    }
    
    private boolean analyseCheckMessage(CheckMessage message) {
        Message ret = getNode().model.proceed(message);
        if (ret == XsTModel.ABORT) {
            return false;
        }
        return true;
    }
    
    private CheckMessage checkAfterModification(CheckMessage mess) {
        // Messages below error severity are dropped before checkState, so only errors survive a
        // modification.
        if( mess != null && Level.ERROR.compareTo(mess.getSeverity()) > 0) {
            mess = null;
        }
        return descriptor.checkState(getNode(), mess, true);    
    }
    
    public String toString() {
        return getValue();
    }

    /**
     * If determinable, this method returns a list of values that are
     * allowed for the value of the cell. Typically this list would be used
     * to populate the value help for this cell.
     * 
     * @return A list of allowed values or <code>null</code> if no list can be
     * determined or the cell is not editable. Note that the element type of the
     * returned list is unspecified and may be different for different descriptors. 
     * In addition, not every element in the list represents a valid
     * entry, even if the list is not <code>null</code>.
     * Furthermore, the list may contain the entry {@link XsTCell#FURTHER_ENTRIES_ALLOWED}.
     */
    public List getAllowedValues() {
        if ( !isEditable() ) {
            return null;
        }
        else {
            return descriptor.getAllowedValues(getNode());
        }
    }
    
    /**
     * Gets the allowed values of this cell as {@link AllowedValue} objects.
     * @return The list of allowed values or <code>null</code> if the cell is not
     * editable or no list can be determined.
     */
    public List<AllowedValue> getAllowedValuesList() {
        if ( !isEditable() ) {
            return null;
        }
        else {
            return descriptor.getAllowedValuesList(getNode());
        }
    }
    
    /**
     * Gets the object that helps the user to find a word to add to the list in the
     * value help.
     * @return The object that helps the user to find a word.
     */
    public XsTSearchHelpDescription getSearchHelp() {
        if ( !isEditable() ) {
            return null;
        }
        else {
            return descriptor.getSearchHelp(getNode());
        }
    }
    
    /**
     * Gets the label of the list of allowed values. It may be the same as the cell label or a different label.
     * @return The label, that describes the list of allowed values of the cell. Only the body of the message
     * should be used, the severity is ignored.
     */
    public String getAllowedValuesLabel() {
        return descriptor.getAllowedValuesLabel(getNode()).toString();
    }
    
    /** Gets the error status of this cell. */
    public Message getErrorMessage() {
        // For composite cells the own message and all sub cell messages are combined; null is
        // returned when none exist.
        if ( isDeterminedBySubCells ) {
            MessageList ret;
            if ( errorMessage == null ) {
                ret = null;
            }
            else {
                ret = new MessageList();
                ret.add(errorMessage);
            }
            Iterator subcells = getCells().iterator();
            while ( subcells.hasNext() ) {
                XsTCell next = (XsTCell) subcells.next();
                Message sub = next.getErrorMessage();
                if ( sub != null ) {
                    if ( ret == null ) {
                        ret = new MessageList();
                    }
                    ret.add(sub);
                }
            }
            return ret;
        }
        else {
            Set dependsOn = descriptor.dependsOn();
            if ( !dependsOn.isEmpty() ) {
                if ( referredChangeInfos == null ) {
                    referredChangeInfos = new HashMap(dependsOn.size());
                }
                Iterator depends = dependsOn.iterator();
                while ( depends.hasNext() ) {
                    XsTCellDescriptor depend = 
                        (XsTCellDescriptor) depends.next();
                    XsTCell dependCell = 
                        getNode().getCell(depend);
                    if ( dependCell == null ) {
                        continue;
                    }
                    Object lastChangeInfo =
                        referredChangeInfos.get(depend);
                    Object actualChangeInfo = dependCell.getChangeInfo();
                    // Same identity means the referred cell was not flushed since the last check,
                    // so no recheck is forced by it.
                    if ( actualChangeInfo == lastChangeInfo ) {
                        continue;
                    }
                    unchecked = true;
                    referredChangeInfos.put(depend, actualChangeInfo);
                }
            }
            // The state is rechecked only when marked unchecked, either initially, after a
            // referred cell changed, or after being reset elsewhere.
            if ( unchecked ) {
                errorMessage = descriptor.checkState(getNode(), null, false);
            }
            unchecked = false;
            
            return errorMessage;
        }
    }
    
    /**
     * Determines if this cell may contain a qualified name, i.e. a name
     * that consists of a namespace plus a local name. In this case a selection
     * of the possible namespaces should be provided.
     * 
     * @return A boolean indicating if the value contains a qualified name.
     */
    public boolean containsQName() {
        return descriptor.containsQName(getNode());
    }
    
    /**
     * Gets the category of display for this cell. The display category
     * describes the sort of value that this cell contains from the point
     * of view of the parent node.
     * 
     * @return The category of display for this cell.
     */
    public Object getDisplayCategory() {
        return descriptor.getDisplayCategory(getNode());
    }

    /** 
     * @return a flag, which specifies whether the cell is a dynamic subcell (i.e. can be added/removed by the user)
     */
    public boolean isDynamic() {
        return descriptor.isDynamicSubCellDescriptor();
    }
    
    /** 
     * @return the list of supported additional dynamic subcells 
     */
    public List<Class<? extends XsTCellDescriptor>> getDynamicSubCellTypes() {
    	return descriptor.getDynamicSubCellDescriptors();
    }
    
    /** 
     * @param cellType new dynamic subcell to be added to the current cell  
     */
    public XsTCell addSubCell(Class<? extends XsTCellDescriptor> cellType) {
    	List<Class<? extends XsTCellDescriptor>> ldynCells = getDynamicSubCellTypes();
    	// Only types listed by the descriptor's dynamic sub cell types may be added; others raise
    	// InvalidArgumentException.
    	if ( !ldynCells.contains(cellType)) {
    		throw new InvalidArgumentException(
                BabelMessage.createFromString(
                    "dynamic cellType ist not valid for current cell!"));
    	}
    	XsTCellDescriptor lnewDescr = descriptor.addNewDynamicSubCellDescriptorInstance(cellType,getNode());
    	
    	addCell(lnewDescr);
    	XsTCell lnewCell = descriptors2Cells.get(lnewDescr);
        
        // also add the new subcell descriptor as sibling of all other descriptors on the current node
        getNode().addSubdescriptor(lnewCell, lnewDescr);
    	
    	return lnewCell;
    }

    /** 
     * Removes the given dynamic subcell from this cell.
     * @param cell the dynamic subcell to remove
     */
    public void removeSubCell(XsTCell cell) {
    	if ( !cell.isDynamic()) {
            throw new InvalidArgumentException(
                BabelMessage.createFromString(
                    "cell to remove is not dynamic!"));
    	}
        if (!descriptors2Cells.containsValue(cell)) {
            throw new InvalidArgumentException(
                    BabelMessage.createFromString("cell to remove is not a subcell of the current cell!"));
        }

        removeCell(cell.descriptor, cell);

        
        // Listeners are told with a null new value that the removed cell's value is gone.
        getNode().model.modListener.valueChanged(getNode(), descriptor, cell.getValue(), null);
    }

    void setErrorMessage(Message mess) {
        errorMessage = mess;
        unchecked = false;
    }

    XsTCellDescriptor getDescriptor() {
        return descriptor;
    }
    
    /**
     * Members are copied before storing into the model so the stored reference is built from the
     * copied flushed key and the new node's version context; sub cells are copied only afterwards.
     */
    XsTCell copy(final XsTObjectWithCells newParent) {
    	XsTCell lcopiedCell = new XsTCell(newParent, this.getDescriptor());
    	
    	// copy members
    	lcopiedCell.errorMessage = this.errorMessage;
    	lcopiedCell.ref_temp = this.ref_temp;
    	lcopiedCell.value_temp =this.value_temp;
    	lcopiedCell.value = this.value;
    	lcopiedCell.key = this.key;
    	lcopiedCell.unchecked = this.unchecked;
    	
    	XsTNode lnewParentNode = lcopiedCell.getNode();
    	
        // store the flushed reference and value in the model for the new node
        XiReference lRefToStore = null;
        if (lcopiedCell.key != null) {
            lRefToStore = XiReference.Factory.getInstance(lcopiedCell.key, lnewParentNode.model.getVersionContext());
        }
    	lcopiedCell.descriptor.storeFlushedReferenceInModelAfterCopy(lnewParentNode, lRefToStore);
    	lcopiedCell.descriptor.storeFlushedValueInModelAfterCopy(lnewParentNode, lcopiedCell.value, this.getNode());
        
        // subcells must be afterwards
        Map<XsTCellDescriptor, XsTCell> lcopiedSubCells = 
            this.copyCells(lcopiedCell);
        lcopiedCell.fillCellInfo(lcopiedSubCells, this.descriptors);        
        
        return lcopiedCell;
        
    }

}
