package com.sap.aii.ib.bom.condition.xi71.type;

import com.sap.aii.ib.bom.condition.xi71.ConditionCheckMessage;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Performs the type and cardinality check respective to a single operator.    
 */
public class Proof implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final String TYPE_WARNING_WEAK = "TYPE_WARNING_WEAK";

  private String operator;

  private OperandTypeCheck tSet;

  private OperandCardinalityCheck sRel;

  private List attrList;

  private int[] lineIndex;
  private int[] columnIndex;

  /**
   * Constructor.
   */
  public Proof(String operator,
  	       int[] lineIndex,
  	       int[] columnIndex,
  	       OperandTypeCheck tSet,
  	       OperandCardinalityCheck sRel) {
    this.operator = operator;
    this.lineIndex = lineIndex;
    this.columnIndex = columnIndex;
    this.tSet = tSet;
    this.sRel = sRel;
    this.attrList = new Vector();
  }

  /**
   * Sets attributes
   * 
   * @param attr
   */
  public void setAttribute(Attributes attr) {
    this.attrList.add(attr);
  }
  
  /**
   * @return the attributes of the proven expression
   * 
   * @throws ConditionException
   */
  public Attributes proof() throws ConditionException {
    return proof(null);
  }

  /**
   * @param list
   * @return the attributes of the proven expression
   * @throws ConditionException
   */
  public Attributes proof(MessageList list) throws ConditionException {
    
    // Used later to collect all potentially critical conditions
    Set warns = new HashSet();

    // Operands are kept in the order they were added, and each one is checked against the one
    // before it.
    Iterator it = attrList.listIterator();

    // An operator with no operands is an error rather than an empty result.
    if (!it.hasNext()) {
      throw new ConditionException("Operator " + operator + " has no operands");
    }

    // Check types and cardinalities
    // r is used as a pointer to the previous operand
    Attributes r = (Attributes) it.next();
    Type t = r.type;

    // Check if left hand operand type is of correct type - TYPE_ERROR
    if (!tSet.check(t)) {
      throw ConditionException.createException(
        "TYPE_ERROR",
        r.image,
        r.line,
        r.column,
        createMessageArguments(r));
    }
    // When in parse check mode, collect type safe check results and add them to the MessageList
    if (list != null && !tSet.isTypeSafe(t)) {
      warns.add(r);
    }

    while (it.hasNext()) {
      // Each further operand is compared with the previous one
      Attributes a = (Attributes) it.next();

      // Check if right hand operand type is of correct type - TYPE_ERROR
      if (!tSet.check(a.type)) {
        throw ConditionException.createException(
          "TYPE_ERROR",
          a.image,
          a.line,
          a.column,
          createMessageArguments(a));
      }
      // Check if operator require operands types safety - TYPE_ERROR
      if (!tSet.isTypeSafe(t) && !tSet.isTypeSafe(a.type)) {
        throw ConditionException.createException(
          "TYPE_ERROR",
          a.image,
          a.line,
          a.column,
          createMessageArguments(a));
      }
      int comparisonResult = t.relate(a.type);

      // Check if operands types are not related - TYPE_ERROR
      if (comparisonResult == -1) {
        throw ConditionException.createException(
          "TYPE_ERROR",
          a.image,
          a.line,
          a.column,
          createMessageArguments(a, t));
      }

      // When in parse check mode, collect type compatibility check results and add them to the MessageList
      if ((list != null && comparisonResult == 2)
        || !tSet.isTypeSafe(a.type)) {
        warns.add(a);
      } else if (list != null && comparisonResult == 1) {
        warns.add(r);
      }

      // Set the operator type as the most strong in the current sub expression
      t = Type.strongest(t, a.type);
      // Check cardinality
      sRel.check(r, a);
      r = a; //We have to compare the previous attributes which are stored in r with the new Attributes a
    }

    // When in parse check mode, collect errors & warnings and add them to the MessageList
    if (list != null) {
      Iterator iter = warns.iterator();
      while (iter.hasNext()) {
        list.add(createCheckMessage((Attributes) iter.next(), t));
      }
    }
    // Each proven operator stands for one boolean value, whatever its operands were.
    return new Attributes(operator, lineIndex, columnIndex, Type.BOOLEAN, OperandCardinalityCheck.ONE);
  }

  private ConditionCheckMessage createCheckMessage(
    Attributes attr,
    Type refType) {

    List arguments = new ArrayList();
    arguments.add(attr.image);
    arguments.add(String.valueOf(attr.line[0]));
    arguments.add(String.valueOf(attr.column[0]));
    arguments.add(attr.type);
    arguments.add(refType);

    ConditionCheckMessage warn =
      new ConditionCheckMessage(
        TYPE_WARNING_WEAK,
        attr.image,
        new String[] { refType.getLabel()},
        attr.line,
        attr.column,
        new BabelMessage(
          "com.sap.aii.ib.bom.condition.xi71.rb_msg.TYPE_WARNING_WEAK",
          arguments.toArray()));

    warn.setSeverity(Level.WARNING);
    return warn;
  }

  /**
   * @param attr
   * @return an object array
   */
  private Object[] createMessageArguments(Attributes attr) {

    List arguments = new ArrayList();
    arguments.add(attr.image);
    arguments.add(String.valueOf(attr.line[0]));
    arguments.add(String.valueOf(attr.column[0]));
    arguments.add(attr.type);

    // Empty labels are left out but their separator is still added, so a result like "A, , B" is
    // possible.
    StringBuffer buf = new StringBuffer();

    Iterator it = tSet.getCompliantTypes();
    while (it.hasNext()) {
      Type type = (Type) it.next();
      if (type.getLabel() != null && !"".equals(type.getLabel())) {
        buf.append(type.getLabel());
      }
      if (it.hasNext()) {
        buf.append(',').append(' ');
      }
    }
    arguments.add(buf.toString());
    return arguments.toArray();
  }

  /**
   * @param attr
   * @param refType
   * @return an object array 
   */
  private Object[] createMessageArguments(Attributes attr, Type refType) {

    List arguments = new ArrayList();
    arguments.add(attr.image);
    arguments.add(String.valueOf(attr.line[0]));
    arguments.add(String.valueOf(attr.column[0]));
    arguments.add(attr.type);

    StringBuffer buf = new StringBuffer();

    // All types of the reference type's class are scanned, and only those related to it are
    // listed.
    Set enums = (Set) Type.TYPE_ENUMS.get(refType.getClass().getName());
    Iterator it =
      enums != null ? enums.iterator() : Collections.EMPTY_SET.iterator();

    while (it.hasNext()) {
      Type type = (Type) it.next();
      int operatorTypeEval = refType.relate(type);
      // only equal, sub- and supertypes are listed
      switch (operatorTypeEval) {
        case 0 :
        case 1 :
        case 2 :
          {
            if (type.getLabel() != null && !"".equals(type.getLabel())) {
              buf.append(type.getLabel());
            }
            if (it.hasNext()) {
              buf.append(',').append(' ');
            }
            break;
          }
      }
    }
    arguments.add(buf.toString());
    return arguments.toArray();
  }
}
