package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the superclass of all nodes of an {@link XsdModel} that can
 * have children.
 */
public abstract class XsdModelNodeWithChildren extends XsdModelNode {

  private boolean isVisible = true;

  private List children = null;
  private Map changedOccurances = null;

  /**
   * The non-root constructor.
   * 
   * @param parent  is the parent node of the created node. 
   */
  XsdModelNodeWithChildren(XsdModelNodeWithChildren parent,boolean viaReference) {
    super( parent,viaReference );
    // Hidden at construction only when the model wants intermediate nodes invisible and the node
    // is neither global nor required visible by its subclass.
    if (model.createIntermediateNodesInvisible() && !mustBeVisible()) setVisibility(false);
  }

  /**
   * The root constructor.
   * 
   * @param model  is the model the new node belongs to.
   * @param name   is the name of the node, can be <tt>null</tt>.
   */
  XsdModelNodeWithChildren(XsdModel model,XName name) {
    super( model,name );
  }

  // ----> finders
  
  /**
   * The condensed, unmodifiable list of children; built lazily.
   */
  public List getChildren() {
    // The cached list stays valid until invalidateChildren() clears it; visibility changes of this
    // node or of invisible descendants do that.
    action('c');
    if( children == null ) {      
      final List part = new ArrayList();
      addChildrenToList(part,0);
      // Condensing also rebuilds changedOccurances, so that map is only current right after the
      // list was rebuilt.
      children = condenseChildren(part);
      children = Collections.unmodifiableList(children);
    }
    return children;
  }

  /**
   * Does the node have directly reachable (without references) children.
   * This is true if the node is not reached via a reference, the list of children 
   * is non-empty and its first child is not reached via a reference.
   */
  public final boolean hasDirectlyReachableChildren() {
    if( reachedViaReference ) return false;
    final List children = getChildren();
    if( children.isEmpty() ) return false;
    XsdModelNode node = (XsdModelNode)children.get(0);
    return !node.reachedViaReference;
  }

  /**
   * Find (sub)node by relative path of this node.
   * 
   * @param xpath  is the path relative to this node. This is a simple
   *               XPath, but without or-functionality. Therefore it does
   *               not distinguish between multiple subnodes that have the
   *               same path in the backed schema model.
   * @return the found subnode or <tt>null</tt> if not found.
   */ 
  public final XsdModelNode getNodeByPath(SimpleXPath xpath) {
    // Subnodes are hidden for the lookup and restored afterwards, so the search sees a path
    // without intermediate levels and leaves the visibility state unchanged.
    final Set changeVisibility = makeSubCandidatesVisible(false);
    XsdModelNode ret = XsdModel.getNodeByPath(this.getChildren(),xpath);
    XsdModel.changeVisibility(changeVisibility);
    return ret;
  }
  
  /**
   * Appends the children in order, starting attribute numbering at attIndex, and returns the next
   * attribute index.
   */
  abstract int addChildrenToList(List childrenList,int attIndex);

  final void invalidateChildren() {
    children = null;    
    // An invisible node's children appear in its parent's list, so the parent's cache must be
    // dropped as well, recursively up to the first visible ancestor.
    if( !isVisible && parent != null ) parent.invalidateChildren();
  }

  // ----> visibility handling

  void setVisibility(boolean isVisible) {
    if( this.isVisible == isVisible ) return;
    // Global nodes and nodes whose subclass demands it may never change visibility; both
    // directions are guarded here.
    assert !mustBeVisible()
        : "Node " + this + "  must not be set invisible";
    this.isVisible = isVisible;
    // The parent's flattened list depends on this node's visibility.
    if( parent != null ) parent.invalidateChildren();
  }

  /**
   * Whether this node must not be set invisible.
   */
  final boolean mustBeVisible() {
    return isGlobal() || mustBeVisibleLocal();
  }

  /**
   * Subclass-specific part of {@link #mustBeVisible()}.
   */
  boolean mustBeVisibleLocal() {
    return false;
  }
    
  final boolean isVisible() {
    return isVisible;
  }

  /**
   * Make candidate direct subnodes visible until the wanted one is involved.
   */
  Set seeDirectChildren(XsdModelNode upTo) {
    final Set ret = new HashSet();
    boolean toDo = true;
    // Each pass may make a hidden parent visible, which changes the child list, so the scan
    // restarts until a pass changes nothing or reaches upTo.
    while( toDo ) {
      toDo = false;     
      final Iterator children = getChildren().iterator();
      while( children.hasNext() ) {      
        final XsdModelNode next = (XsdModelNode)children.next();
        // With upTo null this never matches, so every hidden intermediate parent of every listed
        // child is revealed.
        if( next == upTo ) break; //we found it
        //we want to make the parent visible if it is completely invisible; 
        //neither it nor a child is our wellknown node
        if( ret.contains(next.parent) || next.parent == this ) continue;       
        toDo = true;
        assert !next.parent.isVisible()
            : "Inconsistent visibility state of " + next.parent;
        next.parent.setVisibility(true);
        ret.add(next.parent);
      }
    }
    return ret;
  }
  
  /**
   * With <tt>allSteps</tt>, delegates to {@link #seeDirectChildren(XsdModelNode)}.
   * Otherwise sets every child that need not be visible invisible,
   * repeating until no such child is left.
   * 
   * @return the nodes whose visibility was changed.
   */
  Set makeSubCandidatesVisible(boolean allSteps) {
    if( allSteps ) return seeDirectChildren(null);
    final Set ret = new HashSet();
    boolean toDo = true;
    // Hiding one child lifts its own children into this list, so passes repeat until every listed
    // child with children must stay visible.
    while( toDo ) {
      toDo = false;     
      final Iterator children = getChildren().iterator();
      while( children.hasNext() ) {      
        final XsdModelNode next = (XsdModelNode)children.next();
        if( !(next instanceof XsdModelNodeWithChildren) ) continue;
        XsdModelNodeWithChildren nx = (XsdModelNodeWithChildren)next;
        if( nx.mustBeVisible() ) continue;
        ret.add(nx);
        nx.setVisibility(false);
        toDo = true;
      }
    }
    return ret;
  }
  
  // ----> middle (abstraction) level
  
  /**
   * Getting component external representation.
   * 
   * @param schema is the schema representing the beeing built component.
   */
  void addToSchema(XsdSchema schema) {
    final XName name = getName();
    // Only named nodes in the schema's target namespace are added; anonymous or foreign-namespace
    // nodes are skipped silently.
    if( name == null || !schema.getTargetNamespaceUri().equals(name.getUri()) )
      return;
    addToSchemaLoc(schema,name.getName());
  }

  /**
   * Getting component external representation.
   * Algorithm provided by subclass for nodes with useful getName().
   * 
   * @param schema is the schema representing the beeing built component.
   * @param name   the local part of the name of the wanted node
   */
  abstract void addToSchemaLoc(XsdSchema schema,String name);

  /**
   * Returns <tt>false</tt> by default.
   */
  boolean mayHaveSubElementBehind(XsdModelNode child) {
    return false;
  }

  // ----> local operations
  
  /**
   * If intermediate nodes are invisible, children of class {@link XsdModelElement}
   * with an already listed name are dropped and the first such element gets
   * an unbounded occurrence instead.
   * 
   * @return the condensed list, otherwise the old list.
   */
  private List condenseChildren(List children) {
    changedOccurances = null;
    // Without invisible intermediate nodes the list is returned as is and changedOccurances stays
    // null.
    if( !model.createIntermediateNodesInvisible() || children.isEmpty() ) return children;
    final List ret = new ArrayList(children.size());
    final Map names2Elements = new HashMap();
    for( Iterator childrenIt=children.iterator(); childrenIt.hasNext(); ) {
      final XsdModelNode child = (XsdModelNode)childrenIt.next();
      if( child instanceof XsdModelElement ) {
        final XName name = child.getName();
        // Elements are keyed by XName; for children a, b, a the list becomes a, b and the first a
        // gets an unbounded occurrence whose minOccurs is taken from the second a.
        XsdModelElement element = (XsdModelElement)names2Elements.get(name);
        if( element != null ) {
          if( changedOccurances == null )
            changedOccurances = new HashMap();
          final XsdModelElement conc = (XsdModelElement)child;
          final XsdModelOccurance occ = new XsdModelOccurance(conc);
          occ.setUnbounded();
          occ.setMinOccurs(conc.getOccurance().minOccurs);
          // Only the last duplicate's minOccurs survives, as each further duplicate replaces the
          // entry for the first element.
          changedOccurances.put(element,occ);
          continue;
        }          
        else names2Elements.put(name,child);
      }
      ret.add(child);
    }
    return ret;
  }

  /**
   * Occurrence of a child, taking condensed children into account.
   * 
   * @return the changed occurrence for the node if exists, otherwise the node's one. 
   */
  XsdModelOccurance getRealOccurance(XsdModelNodeWithOccurance node) {
    // Ensures condensing has run so changedOccurances matches the current children.
    getChildren();
    if( changedOccurances == null )
      return node.getOccurance();
    final XsdModelOccurance ret = (XsdModelOccurance)changedOccurances.get(node);
    return ret == null ? node.getOccurance() : ret;
  }  
  
    protected void copyCommonAttributes(XsdModelNodeWithChildren copiedNode) {
      super.copyCommonAttributes(copiedNode);
      copiedNode.isVisible=isVisible;
  }
  
}
