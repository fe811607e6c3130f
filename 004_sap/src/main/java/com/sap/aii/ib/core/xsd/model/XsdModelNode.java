/*
 * Base class of every node in the XSD editing model: it holds the parent link, name, description,
 * a lazily built global key, the backing XsdNode and the copy source. A node's path is built by
 * getModelPosition, which pairs each relevant ancestor's key or id string with a sibling count
 * from getIdPosition and briefly flips ancestor visibility, restoring it before returning. Editing
 * operations check permission first (allowsAdd..., mayBeRemoved, allowsCopy) and then act on the
 * attribute or element lists that subclasses supply. Subclasses provide the key category, id
 * string, child lists, copyInternal and removeInternal; the base versions return null or 0, or
 * throw.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class XsdModelNode implements IXsdModelNode
{
	static final String RBE = "com.sap.aii.ib.core.xsd.model.rb_exceptions.";
	static final String RBL = "com.sap.aii.ib.core.xsd.model.rb_labels.";
	static final String RBM = "com.sap.aii.ib.core.xsd.model.rb_messages.";

	/**  In beliebiges Kind dieses Knotens transitiv verwiesen ?
	 *
	 *  @param aXsdKey Schlüssel des ggb. Elementes
	 */
	boolean isSubNodeThatRefersToRecursive(XsdGlobalKey aXsdKey)
	{
		// Default answer is false; nothing is examined here.
		return false;
	}

	// ===========================================
	// Sub type : Constructor
	// ===========================================
	private XsdModelNode(XsdModel aModel,
						 XsdModelNodeWithChildren aParent,
						 XName aName,
						 boolean viaReference)
	{
		super();
		parent = aParent;
		model = aModel;
		description = new XsdModelDescription(this);
		name = aName;
		reachedViaReference = viaReference;
		// The node counter is pre-incremented while the log string is built, and that argument is
		// evaluated whether or not finer logging is on.
		log.finer("Create " + this + " as subnode of " + aParent +
				" with name " + aName +
				" as " + ++aModel.nodeCount + "-th node of this model");
	}
	XsdModelNode(XsdModelNodeWithChildren parent, boolean viaReference){
		// A child inherits reachedViaReference from its parent, so every node below a referenced
		// part is marked too.
		this(parent.model, parent, null, viaReference || parent.reachedViaReference);
	}
	XsdModelNode(XsdModel model, XName name){
		this(model, (XsdModelNodeWithChildren)null, name, false);
	}
	// ===========================================
	// Sub type : implementation of IXsdModelNode
	// ===========================================
	/** @see com.sap.aii.ib.core.xsd.model.api.IXsdModelNode#getName()
	 */
	public final XName getName() {
		return name;
	}
	/** @see com.sap.aii.ib.core.xsd.model.api.IXsdModelNode#getDescription()
	 */
	public final String getDescription() {
		return description.getDescription();
	}
	public final XsdModelDescription getNodeDescription(){
		return description;
	}
	final String getLocName() {return name == null? "": name.getName();}

	abstract public Message getCategory();

	/**
	 * Copies have no parent but are flagged, so a detached copy is not treated as a top-level
	 * node.
	 */
	public final boolean  isGlobal(){return parent == null && !isCopyWithoutParent;}

	/**
	 * Climbs past invisible parents recursively; returns null at the top.
	 */
	public final XsdModelNodeWithChildren getVisibleParent(){
		if (parent == null) return null;
		if (parent.isVisible()) return parent;
		return parent.getVisibleParent();
	}

	public final XsdModelNode getAsXsdModelNode() {return this;}

	/** @see com.sap.aii.ib.core.xsd.model.api.IXsdModelNode#getXsdNode()
	 */
	public final com.sap.aii.utilxi.xsd.api.XsdNode getXsdNode() {
		return backingNode;
	}

	// ===========================================
	// Sub type : service methods : modificators
	// ===========================================
	/** Sets the name of a node and resets its cached key.
	 *
	 *  @throws InvalidCallException, if the node has no parent
	 */
	public final void setName(XName aName) {
		checkWhetherSetNameIsAllowed();

		name = aName;
		log.fine("Name " + aName + " for " + this + " was set");
		// The cached key is derived from the name, so clearing it makes getId rebuild it from the
		// new name.
		key = null;
	}

	void checkWhetherSetNameIsAllowed()
	{
		if (parent == null)
			throw new InvalidCallException (new BabelMessage (RBE + "TOP_NAME_CHANGE"));
	}

	/**
	 * Builds the key once from name and getKeyCategory; category 0, the default, yields null, and
	 * a null name yields a key of empty strings.
	 */
	final XsdGlobalKey getId(){
		if (key == null){
			final int kc = getKeyCategory();
			if (kc != 0){
				if (name == null) key = new XsdGlobalKey("", "", kc);
				else key= new XsdGlobalKey(name, kc);
			}
		}
		return key;
	}
	int getKeyCategory(){return 0;}
	String getIdString(){return null;}
	/**
	 * Walks visible ancestors from the nearest outward; ancestors that must stay visible are
	 * prepended, giving root-first order, and the rest are hidden for now. Example: root A (must
	 * be visible), then B (visible, not required), then this node C: B is hidden, the list holds
	 * A, and addThisIds then adds B and C because C's parent is now invisible.
	 */
	public XsdModelPosition getModelPosition(){
		Set makeVisibleAgain = new HashSet(); //am Schluss Knoten mit diesen ids wieder sichtbar setzen
		List trueAncestors = new LinkedList();
		XsdModelNodeWithChildren node = getVisibleParent();
		while (node != null){
			if (node.mustBeVisible())
				trueAncestors.add(0, node);
			else {
				makeVisibleAgain.add (node);
				node.setVisibility(false);
			}
			node = node.getVisibleParent();
		}
		List ids = new ArrayList();
		Iterator ancestors = trueAncestors.iterator();
		while (ancestors.hasNext()){
			XsdModelNodeWithChildren ancestor = (XsdModelNodeWithChildren) ancestors.next();
			int position = ancestor.getIdPosition();
			final XsdGlobalKey key = ancestor.getId();
			final XsdModelId id;
			if (key == null){
				id = new XsdModelId(ancestor.getIdString(), position);
			} else {
				id = new XsdModelId(key, position);
			}
			ids.add(id);
		}
		addThisIds(ids);
		XsdModelPosition ret = new XsdModelPosition(ids);
		// Toggles back exactly the nodes hidden in the loop above.
		changeVisibility(makeVisibleAgain);
		return ret;
	}
	/**
	 * An invisible parent is shown only for its own call and then hidden again, so its id lands
	 * before this node's; the recursion climbs through every consecutive invisible parent.
	 */
	void addThisIds(List ids){
		if (parent != null){
			//zuerst für alle Vorfahren
			if (!parent.isVisible()){
				parent.setVisibility(true);
				parent.addThisIds(ids);
				parent.setVisibility(false);
			}
		}

		int position = getIdPosition();
		String idString = getIdString();
		final XsdModelId id;
		// An id string takes precedence over the key.
		if (idString == null){
				id = new XsdModelId(getId(), position);
		} else {
			id = new XsdModelId(idString, position);
		}
		ids.add(id);
	}
	/**
	 * Counts the siblings, from the start up to and including this node, that share its id, so the
	 * first such node gets 1: for siblings x, y, x(this) the result is 2. This node must be in the
	 * sibling list, or next() runs past the end.
	 */
	int getIdPosition(){
		final List siblings;
		final Set makeVisibleAgain;
		if (isGlobal()){
			siblings = model.getTopNodes();
			makeVisibleAgain = Collections.EMPTY_SET;
		} else {
			// Visibility changed by seeDirectChildren is undone before returning.
			makeVisibleAgain = parent.seeDirectChildren(this);
			siblings = parent.getChildren();
		}
		int ret = 0;
		Iterator sibls = siblings.iterator();
		XsdModelNode node = null;
		while (node != this){
			node = (XsdModelNode) sibls.next();
			if (hasEqualId(node)) ret ++;
		}
		changeVisibility(makeVisibleAgain);
		return ret;
	}
	/**
	 * Matches on id only; the position stored in the id is not checked.
	 */
	final boolean isId (XsdModelId id){
		final String idS = getIdString();
		if (idS != null) return idS.equals(id.stringId);
		if (id.stringId != null) return false;
		return id.key.equals(getId());
	}

	/**
	 * Flips each node instead of setting it, so only nodes whose visibility the caller changed may
	 * be passed.
	 */
	private static void changeVisibility(Set makeVisibleAgain){
		Iterator nodes = makeVisibleAgain.iterator();
		while (nodes.hasNext()){
			XsdModelNodeWithChildren node = (XsdModelNodeWithChildren) nodes.next();
			node.setVisibility(!node.isVisible());
		}
	}
	/**
	 * This node's id string decides when present; otherwise the keys from getId are compared.
	 */
	private boolean hasEqualId(XsdModelNode node){
		if (this == node) return true;
		String id = getIdString();
		if (id != null)
			return id.equals(node.getIdString());
		return getId().equals(node.getId());
	}

	XsdModelNodeWithChildren parent;
	final XsdModel model;
	private XName name;
	private boolean isChangeable;
	XsdModelDescription description;

	private boolean isRecursive = false;

	/**
	 * does this node belong to a complex type, but was hooked in by a reference
	 */
	boolean reachedViaReference;

	private Set debugs = null;

	private XsdGlobalKey key = null;
	XsdNode backingNode = null;

	/** it was copied via copy. a copied node is a top tevel node!
	 */
	private boolean isCopyWithoutParent = false;
	/** Knoten, von dem diese Kopie erstellt wurde
	 */
	protected XsdModelNode sourceNode = null;

	public final void setDescription(String aDescription) {
		description.setDescription(aDescription);
	}

	public final boolean isStructureEditable() {
		return model.isStructureEditable() && ! reachedViaReference;
	}

	/**
	 * Attributes can be added only through a list whose owner is editable; attribute groups never
	 * allow it.
	 */
	public final boolean allowsAddAttributeBehind() {
		if (this instanceof XsdModelAttributeGroup) return false;
		final XsdModelAttributeList anyNodeList = getList4Attributes();
		if (anyNodeList == null || !anyNodeList.node.isStructureEditable()) return false;
		if (anyNodeList.node instanceof XsdModelElement){
			final XsdModelElement elem = (XsdModelElement) anyNodeList.node;
			// An element owner allows it only when its type reference carries no global key.
			return elem.getTypeRef().getReference().getXsdKey() == null;
		}
		if (this instanceof XsdModelType){
			XsdModelType thisType = (XsdModelType) this;
			final XsdModelType baseType = thisType.getTypeRef().baseType;
			// A type allows it with no base type or a visible one; otherwise only when the base
			// type has no attributes.
			if (baseType == null || baseType.isVisible()) return true;
			return baseType.getTypeRef().attributes.isEmpty();
		}
		return true;
	}

	public final XsdModelAttribute addAttributeBehind(){
		assert allowsAddAttributeBehind() : "No attributes can be added here";
		final XsdModelAttributeList anyNodeList = getList4Attributes();
		final int position;
		// When this node owns the list, insertion goes to the front; otherwise it goes right after
		// this node.
		if (anyNodeList.node == this) position = 0;
		else position = anyNodeList.indexOf(this) + 1;

		return anyNodeList.addAttribute(position);
	}

	/**
	 * Each attribute is first moved under the list's owner, which detaches it from any old parent;
	 * positions are computed only afterwards, so they reflect the list after those removals.
	 */
	public final void addAttributesBehind(XsdModelAttribute[] anyAttributes){
		assert allowsAddAttributeBehind() : "No attributes can be added here";
		for(final XsdModelAttribute lcurrentAttribute:anyAttributes){
			final XsdModelAttributeList lattributes = getList4Attributes();
			lcurrentAttribute.changeParent(lattributes.posessor());
		}
		final XsdModelAttributeList lattributes = getList4Attributes();
		// Needs at least one attribute, since the first position is written unconditionally; for
		// this node at index 2 and three attributes the positions are 3, 4, 5.
		final int[] linsertPositions = calculateAttributePosition(anyAttributes);
		for(int i =0;i<linsertPositions.length;++i){
			lattributes.addAttribute(linsertPositions[i], anyAttributes[i]);
		}
	}

	public final boolean allowsAddElement(boolean asChild){
		// Consumes a pending 'e' debug marker, if one was registered.
		action('e');
		if (this instanceof XsdModelElementGroup || this instanceof XsdModelAttributeGroup)
			return false;
		// asChild uses this node's own sub-element list; otherwise the visible parent's list,
		// which is null for top-level nodes.
		final XsdModelElementList nodeList = getList4Elements(asChild);
		if (nodeList == null || !nodeList.node.isStructureEditable()) return false;
		if  (nodeList.node instanceof IXsdModelNodeWithTypeRef){
			final IXsdModelNodeWithTypeRef elem = (IXsdModelNodeWithTypeRef) nodeList.node;
			final XsdModelTypeRef typeref = elem.getTypeRef();
			// Typed owners refuse elements when a simple type is set; an element with a referenced
			// type refuses too, and other owners accept only a referenced complex type whose
			// content type is not 1.
			if (!typeref.getSimpleType().isNull()) return false;
			final XsdModelReferenceInfo ref = typeref.getReference();
			if (ref.getXsdKey() == null) return true;
			if (nodeList.node instanceof XsdModelElement) return false;
			final XsdNode node = ref.readNode();
			return (node instanceof XsdComplexType &&
					((XsdComplexType)node).getContentType() != 1);
		}
		return true;
	}
	public final XsdModelElement addElement(boolean asChild){
		assert allowsAddElement(asChild): "Not allowed to insert element this way";
		final XsdModelElementList nodeList = getList4Elements(asChild);
		final int position;
		// Position 0 when adding as a child or when this is not an element; otherwise right after
		// this node.
		if (asChild || !(this instanceof XsdModelElement) )
			position = 0;
		else 
			position = nodeList.indexOf(this) + 1;
		return nodeList.addElement(position);
	}

	public final void addElements(XsdModelElement[] anyElements, boolean asChild){
		assert allowsAddElement(asChild): "Not allowed to insert element this way";
		// Reparents all elements before positions are computed, in the same order as
		// addAttributesBehind.
		for (final XsdModelElement lcurrentElement:anyElements){
			final XsdModelElementList lelements = getList4Elements(asChild);
			lcurrentElement.changeParent(lelements.posessor());
		}
		final int[] linsertPositions = calculateElementPosition(asChild, anyElements);
		final XsdModelElementList lelements = getList4Elements(asChild);
		for (int i = 0; i<linsertPositions.length;++i){
			lelements.addElement(linsertPositions[i], anyElements[i]);
		}
	}
	public final boolean mayBeRemoved(){
		return !isGlobal() && !reachedViaReference && model.isStructureEditable();
	}

	/** gibt den Sichtbaren Parent zurück
	 */
	public final XsdModelNodeWithChildren remove(){
		assert mayBeRemoved() : "This node must not be removed";

		// Subclass removeInternal detaches the node; the visible parent's cached children are then
		// invalidated and the parent is returned.
		removeInternal();
		final XsdModelNodeWithChildren ret = getVisibleParent();
		ret.invalidateChildren();
		return ret;
	}
	public final boolean allowsCopy(){
		return mayBeRemoved();
	}


	/** kopiert den aktuellen Knoten mit allen ihm untergeordneten Knoten.
	 * 	Kopien können nur gemacht werden, wenn der aktuelle Knoten removebar ist.
	 * 	Die Kopie hat keinen Parent und merkt sich diesen Knoten als Quellknoten.
	 */
	public final XsdModelNode copy(){
		if (!allowsCopy()){
			throw new InvalidCallException(BabelMessage
					.createFromString("copy of current node instance is not allowed!"));
		}

		// Deep copy with no parent; the flag and sourceNode are set on the returned top node only.
		final XsdModelNode lcopy = this.copyInternal(null);
		lcopy.isCopyWithoutParent = true;
		lcopy.sourceNode = this;
		return lcopy;
	}
	/**
	 * @return der Knoten, von dem dieser Knoten kopiert wurde, sonst null
	 */
	public XsdModelNode getSourceNode(){
		return sourceNode;
	}

	void removeInternal(){
		// Reaching this means the subclass does not support removal or copying.
		throw new UnreachableException();
	}
	XsdModelNode copyInternal(XsdModelNodeWithChildren newParent){
		throw new UnreachableException();
	}
	/**
	 * The cached key is copied as well, and the description is copied with the copy as its new
	 * owner.
	 */
	protected void copyCommonAttributes(XsdModelNode copiedNode)
	{
		copiedNode.name = this.name;
		copiedNode.isChangeable = this.isChangeable;
		copiedNode.description = (XsdModelDescription)description.copyAndSetNewPosessor(copiedNode);
		copiedNode.isRecursive = this.isRecursive;
		copiedNode.key = this.key;
		copiedNode.reachedViaReference= this.reachedViaReference;
	}

	XsdModelAttributeList getList4Attributes(){
		return null;
	}

	private XsdModelElementList getList4Elements(boolean asChild){
		return asChild?getList4SubElements():
						isGlobal()?null:getVisibleParent().getList4SubElements();
	}
	/**
	 * The start is always this node's index in the chosen list plus one, with consecutive
	 * positions after it.
	 */
	private int[] calculateElementPosition(boolean asChild, XsdModelElement[] anyElements){
		if (asChild || !(this instanceof XsdModelElement)) {
		}
		final XsdModelElementList lelements = getList4Elements(asChild);
		final int lstartPosition = lelements.indexOf(this)+1;
		final int[] lretPositions = new int[anyElements.length];
		lretPositions[0]= lstartPosition;
		for (int i =1;i<lretPositions.length;++i){
			lretPositions[i]= lstartPosition+i;
		}
		return lretPositions;
	}
	private int[] calculateAttributePosition(XsdModelAttribute[] anyAttributes){
		final XsdModelAttributeList lattributes = getList4Attributes();
		final int lstartPosition;
		if (lattributes.posessor() == this) lstartPosition = 0;
		else lstartPosition = lattributes.indexOf(this)+1;
		final int[] lretPositions = new int[anyAttributes.length];
		lretPositions[0]= lstartPosition;
		for (int i =1;i<lretPositions.length;++i){
			lretPositions[i]= lstartPosition+i;
		}
		return lretPositions;
	}

	XsdModelElementList getList4SubElements(){
		return null;
	}
	void setIsRecursive(boolean b) {
		isRecursive = b;
	}

	/** Existiert für diesen Knoten ein latenter Kreisverweis (rekursiv) ?
	 */
	public boolean isRecursive()	{
		return isRecursive;
	}

	/** Gibt die Art der Darstellung dieses Knotens zurück.
	 *
	 * @return Printstyle
	 *
	 */
	public int getPrintStyle()
	{
		return 0;
	}

	/**
	 * debug registers a marker character; action only removes a matching marker and has no other
	 * effect.
	 */
	public void debug(char code) {
		if(debugs == null) debugs = new HashSet();
		debugs.add(new Character(code));
	}
	void action(char code) {
		if(debugs == null) return;
		if(debugs.remove(new Character(code))) {
			// intentionally empty
		}
	}

	boolean isElement(){return getKeyCategory() == 1;}
	boolean isAttribute(){return getKeyCategory() == 2;}
	final void change() {}
	/**
	 * Requires a removable node; an attached node is first removed from its old parent. The node
	 * is not inserted into any list here, so callers such as addElements do that.
	 */
	void changeParent(XsdModelNodeWithChildren parent){
		checkParentChangeAllowed();

		if (this.parent != null){
			remove();
		}
		this.parent = parent;
		isCopyWithoutParent = false;
		// The new parent's child cache is invalidated, just as remove does for the old one.
		this.parent.invalidateChildren();
	}
	void checkParentChangeAllowed(){
		if (!mayBeRemoved()){
			throw new InvalidCallException
								(BabelMessage.createFromString("current node must no be moved!"));
		}
	}
	private static final Logger log = Logger.getLogger(com.sap.aii.ib.core.xsd.model.XsdModelNode.class);
}
