package com.sap.aii.ib.bom.condition.xi71;

import java.util.Iterator;

/**
 * Interface defined to traverse and visit the tree produced by the conditionParser.
 * a class that implements this interface can accept (when called by the accept method
 * of every ConditionNode) an object of this class to process the tree in a depth first
 * recursive form.
 */
public interface ConditionNodeVisitor {

	/**
	 * Method to provide a way to access the iterator over the tree with this same visitor.
	 * The <br> buildIterator(root) <br>
	 * method has to be called together with the getResult() method to retrieve the object that this
	 * ConditionNodeVisitor is building.
	 * @param root Root node of the parsed condition Tree to iterate over
	 * @return an iterator over the nodes of the tree.
	 */
    public Iterator buildIterator(final ConditionNode root);
    
    /**
     * Method to visit a ConditionNode
     * @param node
     * @throws ConditionException
     */
    public void visit(final ConditionNode node) throws ConditionException;
    
    /**
     * This method actually returns the object built by the ConditionNodeVisitor.
     * (From user code)
     * @return object that this ConditionNodeVisitor is building. 
     * @throws ConditionException
     */
    public Object getResult() throws ConditionException;
    
    /**
     * This method simply cleans this visitor and sets all the fields
     * to default values as if recently instantiated.
     *
     */
	public void clear();

}
