package com.sap.aii.ib.bom.condition.xi71.parser.impl;

import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionNode;
import com.sap.aii.ib.bom.condition.xi71.ConditionNodeVisitor;

import java.util.Iterator;

/** Adds implementation details to the JJTree Nodes. 
 *  Used to query state transient attributes, like line and
 *  column position in the source code, and simplifies the 
 *  interface by hiding the complexity of accessing the 
 *  underlying Token object.
 */
public class SimpleNodeExtend extends SimpleNode {

  /** Holds a reference to the underlying JavaCC Token object.
   *  Used to compute offsets in the parsed text 
   */
  protected Token token;

  /** The type of this node in the parse tree. */
  protected int tknType;

  /**
   * The constructors only hand over to the JJTree base node; the token is set afterwards through
   * setToken.
   */
  public SimpleNodeExtend(ConditionParser p, int i) {
    super(p, i);
  }

  public SimpleNodeExtend(int i) {
    super(i);
  }

  /**
   * @param token The Token to set.
   */
  public void setToken(Token token) {
    this.token = token;
  }

  /** Sets the text contents of this Node. Note that this does not 
   *  modify any state transients, like line or column information.
   */
  public void setValue(String value) {

    // Without a token the value is dropped silently, and the line and column fields are left
    // unchanged.
    if (token != null) {
      token.image = value;
    }
  }

  /**
   * @return Returns the value.
   */
  public String getValue() {
    return getValue(true);
  }

  /**
   * @param trimWhitespace
   * @return The source sequence that corresponds to this Node
   */
  public String getValue(boolean trimWhitespace) {
    // Every getter below reads token directly and throws a NullPointerException if setToken was
    // never called.
    String image = token.image;

    if (image != null && trimWhitespace) {
      image = image.trim();
    }

    return image;
  }

  /**
   * @return the succeeding special token
   */
  public String getSuccSplValue() {
    // A special token attached to the next token is the text that follows this node, such as a
    // comment.
    if (token.next != null) {
      if (token.next.specialToken != null)
        return token.next.specialToken.image;
    }
    return null;
  }

  /**
   * @return the preceding special token
   */
  public String getPrecSplValue() {
    if (token.specialToken != null) {
      return token.specialToken.image;
    }
    return null;
  }

  /**
   * @param type The tknType to set.
   */
  public void setType(int type) {
    this.tknType = type;
  }

  /**
   * @return Returns the tknType.
   */
  public int getType() {
    return tknType;
  }

  /** Returns true when this Node has children */
  public boolean isComplex() {
    return (jjtGetNumChildren() > 0);
  }

  /** Returns an array containing all Nodes beneath this 
   *  Node in the parse tree.
   */
  public ConditionNode[] getAll() {
    // The internal children array is returned as it is, so changes made by the caller affect the
    // tree; it is null for a leaf.
    return children;
  }

  /**
   * @param index
   * @return The child object found at the specified index
   */
  public ConditionNode get(int index) {
    // Negative indexes are not caught here and would throw; indexes past the end give null.
    if (children != null && children.length > index)
      return children[index];
    else
      return null;
  }

  /** Used to query the number of children beneath this node */
  public int size() {
    if (children != null)
      return children.length;
    else
      return 0;
  }

  /**
   * @return always null
   */
  public Iterator iterator() {
    // Use get and size to walk the children instead.
    return null;
  }

  /** Visitor pattern entry point: hands this node to the visitor. */
  public void accept(ConditionNodeVisitor visitor)
    throws ConditionException {
    visitor.visit(this);
  }

  /**
   * @return is constant
   */
  public boolean isConstant() {
    // These checks use the runtime subclass and ignore tknType.
    return (this instanceof ConditionConstant
      || this instanceof ConditionConstantString);
  }

  /**
   * @return is a variable
   */
  public boolean isVariable() {
    return (this instanceof ConditionVariable);
  }

  /**
   * @return is a context object
   */
  public boolean isContextObject() {
    return (this instanceof ConditionContextObject);
  }

  /**
   * @return is an index expression
   */
  public boolean isIndexExpression() {
    return (this instanceof ConditionMultilineVariable);
  }

  /**
   * @return line Index
   */
  public int[] getLineIndex() {
    // Each result is a begin/end pair, for example {3, 3} for a token on line 3.
    return new int[]{token.beginLine, token.endLine};
  }

  /**
   * @return column Index
   */
  public int[] getColumnIndex() {
    return new int[]{token.beginColumn, token.endColumn};
  }
}
