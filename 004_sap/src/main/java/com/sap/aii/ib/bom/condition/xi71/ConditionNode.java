package com.sap.aii.ib.bom.condition.xi71;

import java.io.Serializable;

/**
 * Represents a node on the tree,
 * it could be either a terminal node (containing values or key words)
 * or a non terminal node.
 */
public interface ConditionNode extends Serializable{
	
	/**
	 * TYPE_VOID is -1 so it lies outside the range 0 to 4 used by the value types.
	 */
	static final int TYPE_VOID = -1;
	static final int TYPE_INTEGER = 0;
	static final int TYPE_DATE = 1;
	static final int TYPE_TIME = 2;
	static final int TYPE_STRING = 3;
	static final int TYPE_FLOAT = 4;
	
	
	/**
	 * Method to get any parser valid number that represents the type of the 
	 * node in question
	 * @return the int id of the type of the node (in concordance with TYPE_ 
	 * field constants)
	 */
	public int getType();
	
	/**
	 * Get the string representation of this node on the internal conditionNode
	 * parser format. Does not check the length of the string.
	 * @return the string value of this node.
	 */
	public String getValue();
	
	/**
	 * Get the string representation of this node on the internal conditionNode parser format.
	 * @param checkLength whether the value length is to be checked against the allowed length
	 * @return the string value of this node.
	 */
	public String getValue(boolean checkLength);
	
	/**
	 * Sets The string value represented by this node and all its successors.
	 * @param value the string value of a parser token
	 */
	public void setValue(String value);
    
    /**
     * Returns the succeeding special value of this node.
     * @return The special value of this node
     */
    public String getSuccSplValue();
    
    /**
     * Returns the preceding special value of this node.
     * @return The preceding special value of this node
     */
    public String getPrecSplValue();
    
    /**
     * True if this node contains other nodes.
     * @return true if this node has children, false otherwise.
     */
    public boolean isComplex();
    
    /**
     * true if this node is a constant value node.
     * @return true if value node, false otherwise.
     */
    public boolean isConstant();
    
    /**
     * True if this node is a variable node.
     * @return true if variable node, false otherwise.
     */
    public boolean isVariable(); 
    
    /**
     * True if this node is a context object node.
     * @return true if context object node, false otherwise.
     */
    public boolean isContextObject();
    
    /**
     * Return an array of all the children of this node.
     * @return array of children.
     */
    public ConditionNode[] getAll();
    
    /**
     * Get a particular child check index range using size.
     * @param index from zero.
     * @return the child.
     */
    public ConditionNode get(int index);
    
    /**
     * Gets the number of children of this node. (aka range).
     * @return size of this node.
     */
    public int size();
    
    /**
     * Gets the array of lines of the condition that generated this node
     * @return the line indexes
     */
    public int[] getLineIndex();
    
    /**
     * Gets the array of columns of the condition that generated this node.
     * @return the column indexes
     */
    public int[] getColumnIndex();
    
    /**
     * True if this node has an index expression, false otherwise.
     * @return true if this node has an index expression, false otherwise.
     */
    public boolean isIndexExpression();
    
    /**
     * Method to accept the visit of a visitor.
     * @param visitor object to visit this node.
     * @throws ConditionException if visitor fails when trying to visit this node.
     */
    public void accept(ConditionNodeVisitor visitor) throws ConditionException;
    
}
