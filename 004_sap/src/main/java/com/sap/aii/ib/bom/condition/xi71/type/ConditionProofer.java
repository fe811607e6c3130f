package com.sap.aii.ib.bom.condition.xi71.type;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionNode;
import com.sap.aii.ib.bom.condition.xi71.ConditionNodeIterator;
import com.sap.aii.ib.bom.condition.xi71.ConditionNodeVisitor;
import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.util.Iterator;
import java.util.Stack;

/**
 * Preparatory preprocessor used for the type and cardinality check. 
 * It walks the parse tree of the condition expression and adds operator Proof objects to a stack. 
 * It performs a bottom-up computation of expression attributes and assigns these values to the respective parent proof operands.
 * Once the complete parse tree has been traversed the root proof members contain the expected results that can be used to perform the actual type and cardinality checking.
 *
 */
public class ConditionProofer implements ConditionNodeVisitor {

  private DataManager data;

  private ProofFactory proofFactory;

  private Stack stack;

  private MessageList list;

  /**
   * Constructor. 
   *
   */
  public ConditionProofer(DataManager data, MessageList list) {
    this.data = data;
    proofFactory = ProofFactory.newInstance();
    this.list = list;
    init();
  }

  private void init() {
    stack = new Stack();
  }

  /** 
   * Resets proofer back into ready state */
  public void clear() {
    init();
  }

  /**
   * Every stacked operator passes its result to parg, in order from the bottom of the stack to the
   * top.
   */
  private void rehash(Proof parg)
    throws ConditionException {

    //proves every operator on the stack and passes its result to the given proof, then empties the stack
    Proof operator = null;
    Iterator it = stack.iterator();
    while (it.hasNext()) {
      operator = (Proof) it.next();
      parg.setAttribute(operator.proof(list));
    }

    stack.clear();
  }

  /**
   * @param node
   * @return an iterator object
   */
  public Iterator buildIterator(ConditionNode node) {
    return new ConditionNodeIterator.TreeWalker(node);
  }

  /**
   * @param node
   * @exception ConditionException
   */
  public void visit(ConditionNode node) throws ConditionException {

    // Check if node will be skipped
    if (ProofFactory.isSkippable(node)) {
      return;
    }
    // Check if node is an operator
    else if (ProofFactory.isProvable(node)) {
      Proof operator = proofFactory.getProof(node);
      // Stack.search is 1-based from the top and returns -1 when absent, so 1 means the top and 2
      // the element just below it.
      int pos = stack.search(operator);

      switch (pos) {
        case -1 :
          //Proof operator does not exist in stack. Push operator and move on to next node
          stack.push(operator);
          break;
        case 1 :
          //Proof operator already exists in stack. Do nothing. Move on to next node
          break;
        case 2 :
          //The operator is found below the top of the stack: prove it and
          //pass the result to the operator that is then on top of the stack
          operator = (Proof)stack.pop();
          Attributes attributes = operator.proof(list);
          if (!stack.isEmpty()) {
            ((Proof) stack.peek()).setAttribute(attributes);
          }
          break;
        // A match deeper than two levels means the tree walk is out of step with the stack.
        default :
          throw new ConditionException();
      }
    } else {
      //Operand: its attributes are given to the operator on the top of the stack.
      //An operator is needed to proof an operand
      if (!stack.isEmpty()) {
        ((Proof)stack.peek()).setAttribute(computeAttributes(node));
      }
    }
  }

  /**
   * @return the remaining proof, or null
   * @throws ConditionException
   */
  public Object getResult() throws ConditionException {
    // The size is read before the pop: more than one open proof means the walk did not close every
    // nested operator.
    int size = stack.size();
    Proof proof = null;
    if (!stack.isEmpty()) {
      proof = (Proof) stack.pop();
    }
    this.stack.clear();
    // The proofer and the factory are reset even when an exception is thrown, so they can be used
    // again.
    proofFactory.clear();
    if (size > 1) {
      throw new ConditionException(
        "Unable to complete proving condition");
    } else {
      return proof;
    }
  }

  private Attributes computeAttributes(ConditionNode node)
    throws ConditionException {
    Attributes attributes = new Attributes();
    attributes.line =
      node.getLineIndex();
    attributes.column =
      node.getColumnIndex();

    // Check if Nodes are a ContainerElement, Constant or ContextObject
    // If not: throw an exception
    Object parsed =
      data.parseToken(node);
    if (parsed instanceof ContainerElement) {
      computeAttributesVariable(
        attributes,
        (ContainerElement) parsed);
    } else if (parsed instanceof Extractor) {
      computeAttributesConstant(
        attributes,
        (Extractor) parsed);
    } else if (parsed instanceof ContextObject) {
      computeAttributesContextObject(
        attributes,
        node.getValue(),
        (ContextObject) parsed);
    } else {
      // The message arguments are the node value and its begin line and begin column, as strings.
      throw ConditionException.createException(
        "MISSING_VAR_ERROR",
        node.getValue(),
        node.getLineIndex(),
        node.getColumnIndex(),
        new Object[] {
          node.getValue(),
          String.valueOf(node.getLineIndex()[0]),
          String.valueOf(node.getColumnIndex()[0])});
    }
    return attributes;
  }

  private static void computeAttributesVariable(
    Attributes attributes,
    ContainerElement element) {
    attributes.image = element.getName();
    attributes.type = Type.getForElement(element);
    // A multiline element counts as MANY, anything else as ONE; the cardinality checks compare
    // these exact strings.
    attributes.cardinality = element.isMultiline() ? "MANY" : "ONE";
  }

  private static void computeAttributesConstant(
    Attributes attributes,
    Extractor extractor) {
    attributes.image = extractor.getValue();
    attributes.type =
      Type.get(extractor.getDataType());
    attributes.cardinality =
      ((extractor.isMultiLine())) ? "MANY" : "ONE";
  }

  private static void computeAttributesContextObject(
    Attributes attributes,
    String image,
    ContextObject object) {
    attributes.image = image;
    attributes.type =
      Type.get(object.getDataType());
    // isMultiLine returns a Boolean here, so a null value would throw on unboxing.
    attributes.cardinality = object.isMultiLine().booleanValue() ? "MANY" : "ONE";
  }
}
