package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Window;
import java.util.Comparator;

/**
 * Base class for all navigation nodes.<br>
 * It defines few default operations but no magic.<br><br>
 * Note: user objects which implement ItemInplaceManipulationService are returned as the node's
 * inplace manipulation service.
 */
public abstract class AbstractHierarchyNode implements IHierarchyNode, Comparable {
	protected Logger log = Logger.getLogger(IHierarchyNode.class.getName());
	/** Indicates whether the node has a checked state */
	private boolean isCheckable = false;
	// There is no real selection model available for JTrees so this information is managed inside this node. 
	private boolean selected = false, partial = false;
	// Some specialized models may by default create editable nodes, other models may decide
	// on available implemented services per node.
	private boolean isEditable = false;
	private boolean isRemovable = false;
	private IHierarchyModel myModel = null;
	// Optional application specific context
	private Object context = null;
	/** Indicates whether this node is a leaf; no dynamic child lookups are performed to determine it */
	private boolean isLeaf = false;
	private PresentationSet pSet = null;
	// the navigation item may have an associated business object
	private Object data = null;
	// the parent node (null for the root)
	private IHierarchyNode parent = null;
	/** Allows to change the position of node in a defined tree sub branch */
	private Float orderNumber;
	/** Optional comparator to specify an order for tree nodes */
	private Comparator comparator = null;

	/**
	 * @param myModel the assigned hierarchy model (should not be null)
	 * @param context optional context reflecting application specific data (may be null)
	 * @param pSet contains all required information for the rendering (may be null)
	 * @param data optional user defined business object
	 * @param parent the artificial parent node (may be null, if it's the root node) 
	 * @param isLeaf flag to indicate if this node is a leaf
	 * @param isCheckable flag to indicate if the node has a checked state
	 * @param orderNumber optional value to specify an expected relative position in the tree
	 */
	public AbstractHierarchyNode(IHierarchyModel myModel,
								 Object context,
								 PresentationSet pSet,
								 Object data, 
								 AbstractHierarchyNode parent,
								 boolean isLeaf,
								 boolean isCheckable,
								 Float orderNumber){
		this.myModel = myModel;
		this.context = context;
		this.pSet = pSet;
		this.data = data;
		this.parent = parent;
		this.isLeaf = isLeaf;
		this.isCheckable = isCheckable;
		// The default comparator is taken from an overridable method during construction, so an
		// override must not rely on subclass fields that are not yet set.
		setComparator( getDefaultComparator() );
		this.orderNumber = orderNumber;
	}
	/** This method may be used by framework clients to retrieve the model (class AbstractHierarchyModel
	 * or subclass) to retrieve additional informations about its current parameter for instance.
	 * @return this nodes assigned model (may be null)
	 */
	public IHierarchyModel getModel() {
		return myModel;
	}
	/** Specifies a new model assignment for this node.<br>
	 * It's usually configured during node creation and usually not modified.
	 * @param myModel the new model (may be null)
	 */
	public void setModel(IHierarchyModel myModel) {
		this.myModel = myModel;
	}
	/**
	 * @return the optional application specific context associated with this node
	 */
	public Object getContext() {
		return context;
	}
	/**
	 * Setter for application specific context
	 * @param context the application specific context
	 */
	public void setContext(Object context) {
		this.context = context;
	}
	/**
	 * (Redundancy to 'getKey') This method allows to retrieve an optional user defined business object. 
	 * @return the user data (maybe null)
	 */
	public Object getDataObject(){
		return data;
	}
	/**
	 * Optional setting of a business object to be associated with this node  
	 * @param data the simple or complex business object
	 */
	public void setDataObject(Object data) {
		this.data = data;
	}
	/**
	 * (Redundancy to 'getDataObject') Retrieve a business object associated with this node.
	 * @return the data object or null, if no object has been specified.
	 */
	public Object getKey(){
		return data;
	}
	/**
	 * Should be used for the central storing of visual node properties. 
	 * @return the presentation set associated with this node.
	 */
	public PresentationSet getPresentationSet() {
		return pSet;
	}
	/**
	 * Specifies the central storage of visual node properties.
	 * @param pSet the new set
	 */
	public void setPresentationSet(PresentationSet pSet) {
		this.pSet = pSet;
	}
	/**
	 * @return the parent or null, if there's none (e.g. for top nodes)
	 */
	public IHierarchyNode getParent() {
		return parent;
	}
	/**
	 * Modification of the parent is sometimes required (for nodes created during runtime to provide a
	 * more differentiated tree structure in certain situations). 
	 * @param parent the new parent of this node
	 */
	public void setParent(IHierarchyNode parent) {
		this.parent = parent;
	}
	/**
	 * This method is called by the framework, if the user calls the default operation (i.e. double click) on 
	 * a tree node.
	 * Every subclass is responsible to decide if there is an non-empty implementation (depending on it's supported
	 * operations) 
	 * @param opcode the operation code
	 * @param parent the parent window
	 * @see AbstractHierarchyNode#hasDefaultOperation(int)
	 */
	abstract public void executeDefaultOperation(int opcode, Window parent);
	/**
	 * Subclasses are able to support certain framework specific operations.
	 * A typical implementation should be a simple switch statement which checks if a certain behaviour is
	 * supported by this class.  
	 * @param opcode the operation code
	 * @return indicates if this node implements this operation
	 */
	abstract public boolean hasDefaultOperation(int opcode);
	/**
	 * Setter to specify if a node has a checked state.
	 * @param checkable indicates if the node may be checked
	 */
	public void setCheckable(boolean checkable) {
		this.isCheckable = checkable;
	}
	/**
	 * Inquiry whether the node has a checked state.
	 * @return indicates if the node may be checked
	 */
	public boolean isCheckable() {
		return isCheckable;
	}
	/**
	 * Retrieves the children of this node from the assigned model
	 * @return the children provided by the model
	 */
	public IHierarchyNode[] getChildren() throws Exception {
		return getModel().getChildren(this);
	}
	/**
	 * A node may be considered to have children even if there is no one.
	 * @see IHierarchyNode#isLeaf()
	 */
	public boolean isLeaf() {
		return isLeaf;
	}
	/**
	 * Specifies whether this node is a leaf
	 * @param isLeaf the new leaf state
	 */
	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}
	/**
	 * @see IHierarchyNode#setChecked(boolean)
	 */
	public void setChecked(boolean selected){
		this.selected = selected;
	}
	/**
	 * @see IHierarchyNode#isEditable()
	 */
	public boolean isEditable() {
		return isEditable;
	}
	/**
	 * @see IHierarchyNode#setEditable(boolean)
	 */
	public void setEditable(boolean editable) {
		this.isEditable = editable;
	}
	/**
	 * @return whether selected or not
	 * @see IHierarchyNode#isChecked()
	 */
	public boolean isChecked(){
		return this.selected;
	}
	/**
	 * @see IHierarchyNode#setPartial(boolean)
	 */
	public void setPartial(boolean partial) {
		this.partial = partial;
	}
	/**
	 * @see IHierarchyNode#isPartial()
	 */
	public boolean isPartial(){
		return this.partial;
	}
	/**
	 * Indicates if this node may remove himself from the Tree (during the population process) 
	 * if it has no children
	 * @return whether it may remove himself
	 */
	public boolean isRemovableOnNoChildren() {
		return isRemovable;
	}
	/**
	 * Sets the removable property of the Node
	 * @param removeAble whether the node should remove himself
	 */
	public void setRemovableOnNoChildren(boolean removeAble) {
		this.isRemovable = removeAble;
	}

	/**
	 * Equality goes through the comparator: with the default one, two nodes are equal when they
	 * are the same class and compareTo is 0, or when their toString() captions match. If
	 * setComparator(null) has been called, this throws NullPointerException.
	 */
	public final boolean equals(Object obj) {
		return getComparator().equals(obj);
	}
	public int compareTo(Object o) {
		return getComparator().compare(this, o);
	}

	/**
	 * This hash depends on the data object while equals depends on the comparator, so two nodes
	 * that compare equal but carry different data objects get different hashes; hashed collections
	 * then need a comparator that agrees with this hash.
	 */
	public int hashCode() {
		Object ob = getDataObject();
		if( ob != null ) {
			return ob.hashCode();
		} else {
			return super.hashCode();
		}
	}
	public String toString() {
		String result = null;
		PresentationSet ps = getPresentationSet();
		if( ps != null ) { 
			// The plural caption takes precedence over the singular caption; with neither set, a
			// placeholder text is shown instead of the identity string.
			result = ps.getPluralCaption();
			if( result == null ) { 
				result = ps.getCaption();
			}
			if( result == null ) {
				result = "?<no caption>";
			}
			return result;
		}
		return super.toString();
	}
	/**
	 * @see IHierarchyNode#setComparator(Comparator)
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}
	/**
	 * @see IHierarchyNode#getComparator()
	 */
	public Comparator getComparator() {
		return comparator;
	}
	/**
	 * Some node types may require different comparators
	 * @return default comparator.
	 */
	protected Comparator getDefaultComparator() {
		return new DefaultComparator(this);
	}
	/**
	 * Sets the relative position of this node in its tree branch
	 */
	public void setOrderNumber(Float orderNumber) {
		this.orderNumber = orderNumber;
	}
	
	/**
	 * @return the relative position of this node in its tree branch (may be null)
	 */
	public Float getOrderNumber() {
		return orderNumber;
	}
	
	public void localize() { };

	/**
	 * Inquiry if it is possible to rename a node directly in the navigation tree 
	 */
	public ItemInplaceManipulationService getInplaceManipulationService() {
		ItemInplaceManipulationService result = null;
		// Only the data object is checked; a node subclass that implements the service itself is
		// not returned.
		if (getDataObject() instanceof ItemInplaceManipulationService) {
			result = (ItemInplaceManipulationService) getDataObject();
		}
		return result;
	}

	// ############ inner classes #####################
	
	private class DefaultComparator implements Comparator {
		private AbstractHierarchyNode myNode;
		
		public DefaultComparator(AbstractHierarchyNode node1) {
			this.myNode = node1;
		}
		public int compare(Object o1, Object o2) {
			int result;
			// Comparing o1 with this comparator's own node always falls back to captions, because
			// otherwise the node's compareTo would call this comparator again and recurse without
			// end.
			if( (myNode != o1)
				&& (o1 instanceof Comparable )
				&& o1.getClass().equals(o2.getClass()) ){
				result = ((Comparable)o1).compareTo(o2);
			} else {
				// A null o2 throws NullPointerException, both here and in the class check above.
				result = o1.toString().compareTo(o2.toString());
			}
			return result;
		}
		public boolean equals(Object obj) {
			if( obj instanceof AbstractHierarchyNode ) {
				// This checks the node's own node against obj, so node.equals(x) compares those
				// two through compare().
				return compare(myNode, obj) == 0;
			}
			return false;
		}
		public int hashCode() {
			return super.hashCode();
		}
	}
}
