package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tf3.IOutputHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Structure tree node representing a tree node.
 */
public class StructureNode extends LeafStructureNode {
  /**
   * List of structure nodes that represent child nodes in the output. of this
   * node.
   */
  protected List children;

  /**
   * Value to be output unescaped after the start tag of the node.
   */
  private String preValue = null;

  /**
   * Value to be output unescaped before the end tag of the node.
   */
  private String postValue = null;

  /** Set when a leaf or structure child has been added. */
  private boolean structure = false;

  /* -------------------------------------------------------------------------- */

  /**
   * @param _name prefixed qname
   * @param _ns effective namespace declarations
   * @param _min min occurence
   * @param _max max occurence
   * @param _iter try to find the node in the input tree
   */
  public StructureNode(
    final String _name,
    final String _ns,
    final int _min,
    final int _max,
    final IResIterator _iter) {

    this(_name, _ns, _min, _max, _iter, null);
  }

  /**
   * Construct a node in the template. Store the static information into the node
   * state - namespace declarations. The default value is ignored.
   * @see LeafStructureNode#LeafStructureNode(String, IResIterator, int, int, String)
   */
  public StructureNode(
    final String _name,
    final String _ns,
    final int _min,
    final int _max,
    final IResIterator _iter,
    final String _def) {

    // The default value is dropped here and the child list starts with no reserved capacity.
    this(_name, _iter, _min, _max, _ns, 0);
  }

  /**
   * @param _name The qname.
   * @param _iter Iterator of the matching leaf in the data tree.
   * @param _min Minimal occurence of the tag.
   * @param _max Maximal occurence.
   * @param _decl Namespace declarations.
   * @param _numChildren Number of child structure nodes.
   */
  StructureNode(
    final String _name,
    final IResIterator _iter,
    final int _min,
    final int _max,
    final String _decl,
    final int _numChildren) {

    super(_name, _iter, _min, _max, _decl);
    children = new ArrayList(_numChildren);
  }

  /**
   * Set the preValue.
   * @param preValue The preValue to set.
   */
  public void setPreValue(final String preValue) {
    this.preValue = preValue;
  }

  /**
   * Set the postValue.
   * @param postValue The postValue to set.
   */
  public void setPostValue(final String postValue) {
    this.postValue = postValue;
  }

  /**
   * Returns an iterator of the children of the node.
   * @return Iterator of the children.
   */
  public Iterator getChildElements() {
    return children.iterator();
  }

  /**
   * Add child element node.
   * @param elem Structure node as child element.
   */
  public void addChildElement(final AStructureNode elem) {
    // Any LeafStructureNode, StructureNode included, marks this node as a structure; other
    // AStructureNode kinds are added without changing that flag.
    if (elem instanceof LeafStructureNode) {
      structure = true;
    }
    children.add(elem);
  }

  /**
   * For convenience.
   * @see #addChildElement(AStructureNode)
   */
  public void addChildElement(final StructureNode _elem) {
    addChildElement((AStructureNode) _elem);
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.AStructureNode#isStructure()
   */
  public boolean isStructure() {
    return structure;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    final StringBuffer buf = new StringBuffer();

    // Produces for example "a:Item[0,1]" for qname a:Item occurring zero to one times.
    buf.append(getQName()).append('[').append(getMinOccurs()).append(
      ',');
    buf.append(getMaxOccurs()).append(']');

    return buf.toString();
  }

  /**
   * @see LeafStructureNode#putValue(IOutputHandler, String)
   */
  public void putValue(final IOutputHandler _handler, final String _val) {
    super.putValue(_handler, _val);
  }

  /**
   * @see LeafStructureNode#startNode(IOutputHandler)
   */
  public void startNode(final IOutputHandler _handler) {
    super.startNode(_handler);
    // Written after the namespace declarations, so those still end up inside the start tag.
    if (preValue != null) {
      _handler.putValueUnescaped(preValue);
    }
  }

  /**
   * @see LeafStructureNode#endNode(IOutputHandler)
   */
  public void endNode(final IOutputHandler _handler) {
    // Must come before super.endNode(), which closes the tag.
    if (postValue != null) {
      _handler.putValueUnescaped(postValue);
    }

    super.endNode(_handler);

  }

}
