package com.sap.aii.ib.bom.cpa.generic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class {@code ComplexCondition} contains a list of child conditions.
 */
public abstract class ComplexCondition extends EditCondition{

	/** The serial version uid. */
	private static final long serialVersionUID = 420L;
	    	    
    /**
     * Created lazily by addCondition and stays null until the first child is added.
     */
    private List conds;
    
    /**
     * This method adds a condition to a list of conditions.
     * @param cond is a condition
     */
    public final void addCondition(EditCondition cond){
        // The list is created on first use, so conditions without children never allocate one.
        if (conds == null){
            conds = new ArrayList();
        }
        conds.add(cond);
    }  
    
    /**
     * Returns a list containing all the conditions of an instance of this class.
     * If no condition has been added, an immutable empty list is returned.
     * @return list of condition objects
     */
    public final List getConditions(){
        if (conds == null){
            // The shared immutable empty list. Callers must not try to add to it and should add
            // through addCondition instead.
            return Collections.EMPTY_LIST;
        } else {
            // Once created, the live internal list is returned, unlike the immutable result for
            // the empty case.
            return conds;
        }
    }

    /**
     * <p> 
     * Returns a string representation of the object.
     * The string includes all the child conditions of the condition
     * </p>
     * @return a string representation of this object
     */
    public String toString() {
      final StringBuffer stringBuffer = new StringBuffer(this.getConditionType());       
      // Guards the null list, so a condition without children prints "[Number of child conditions
      // = 0]{}".
      final int size = this.conds == null ? 0 : this.conds.size();
      stringBuffer.append("[Number of child conditions = ").append(size).append("]{"); 
              
      for (int i=0; i<size; i++) { 
          if (i>0) {
            stringBuffer.append(", ");
          }
              
          stringBuffer.append(this.conds.get(i).toString());
      }
          
      stringBuffer.append("}"); 
      return stringBuffer.toString();
      }    
}
