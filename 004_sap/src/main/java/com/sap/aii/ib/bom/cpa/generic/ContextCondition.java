package com.sap.aii.ib.bom.cpa.generic;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * The class {@link ContextCondition} represents a context condition of an attribute,
 * consisting of the name of a context and a boolean value.
 * </p>
 * <p>
 * An instance of the class {@code ContextCondition} is immutable.
 * </p>
 * 
 */
public final class ContextCondition implements Serializable {
    /**
     * <p>
     * The version of this class for serialization.
     * </p>
     */
    private static final long serialVersionUID = 7479418939724050368L;

    /**
     * <p>
     * The constant denoting the name of the context condition "WAS710".
     * </p>
     */
    public static final String WAS710 = "WAS710";    
    
    /**
     * <p>
     * The context condition {@link ContextCondition#WAS710} set to "true".
     * </p>
     */
    public static final ContextCondition IS_WAS710 = new ContextCondition(WAS710, true);    
    
    /**
     * <p>
     * The constant denoting the context condition for the point to point binding.     
     * </p>
     */
    public static final String P2PBND = "P2PBND";
    
    /**
     * <p>
     * The context condition <em>isP2PBND</em> denoting the context condition for the point to point binding.     
     * </p>
     */
    public static final ContextCondition IS_P2PBND = new ContextCondition(P2PBND, true);
    
    /**
     * <p>
     * The constant denoting the asynchronous context condition.
     * </p>
     */
    public static final String ASYNC = "ASYNC";
    
    /**
     * <p>
     * The context condition {@link ContextCondition#ASYNC} denoting the asynchronous context condition set to "true"
     * </p>
     */
    public static final ContextCondition IS_ASYNC = new ContextCondition(ASYNC, true);
    
    /**
     * <p>
     * A set containing the admissible context conditions.
     * </p>
     */
    private static final Set<String> admissibleContexts; 

    static {
        // Capacity 3 with load factor 1 fits exactly the three contexts without a rehash. Adding a
        // fourth entry makes the set grow.
        admissibleContexts = new HashSet<String>(3,1);
        admissibleContexts.add(WAS710);
        admissibleContexts.add(P2PBND);
        admissibleContexts.add(ASYNC);        
    }

    /**
     * May be null. equals and hashCode both handle a null context.
     */
    private final String context;    
    private final boolean value;
    
    /**
     * <p>Creates a new instance of {@code ContextCondition}.</p>    
     *
     * @param context
     * <p>
     * 					is the name of the context. 
     * </p>
     * @param value
     * <p>
     * 					is the value of the condition.
     * </p>
     */
    public ContextCondition(final String context, final boolean value) {
        // The context is not checked against the admissible set here, so any name, including null,
        // is accepted.
        this.context = context;
        this.value = value;
    }

	/**
	 * <p>
	 * Two context conditions are equal, if 
	 * they have the same context and the same value
	 * </p>
	 * @param object <p> is an object</p>
	 */
    public boolean equals(final Object object) {
        if (this == object)
            return true;
        
        if (object instanceof ContextCondition) {
            final ContextCondition otherContextCondition = (ContextCondition)object;
            // Both the value and the context must match. For example, ("ASYNC", true) differs from
            // ("ASYNC", false).
            return (otherContextCondition.value == this.value) && contextIsEqual(otherContextCondition.context);            
        }
        return false;            
    }    

	/**
	 * <p>Returns a hash code value for the object.</p>
	 * @return a hash code value.
	 */
    public int hashCode() {
        // A null context hashes as 1. The factor 3 or 5 keeps true and false variants of the same
        // context apart, e.g. a hash of 10 becomes 30 or 50.
        final int contextHashCode = (this.context != null) ? this.context.hashCode() : 1;
        return contextHashCode * (this.value ? 3 : 5);       
    }

    /**
     * <p>Checks if the given context equals the context of this object.</p>
     * @param context
     * 			is the context to be compared with this.context.
     * @return 
     *     <p>{@code true}, This object and the given object have the same context.
     *     <li>{@code false}, This object and the given object do not have the same context.
     */
    private boolean contextIsEqual(final String context) {
        // Reference equality also covers the case where both contexts are null.
        if (this.context == context) 
            return true;
             
        if (context != null)
            return context.equals(this.context);
        
        // Reached only when the given context is null and this.context is not.
        return false;
    }

    /**
     * <p>
     * Returns whether a given context condition is an admissible one.
     * </p>
     * 
     * @param context
     *        <p>Context condition to check.</p>
     * @return
     *      <p>{@code true}, in case the given context condition is admissible, {@code false}
     *      otherwise.</p>
     */
    public static boolean isAdmissibleContext(final String context) {
        // Exact, case-sensitive lookup. A null argument returns false.
        return admissibleContexts.contains(context);
    }
    
    /**
     * <p>Returns a string of the admissible contexts.</p>
     * 
     * @return 
     * 	    <p>the admissible contexts string.</p>
     */
    public static String getStringOfAdmissibleContexts(){
    	 
    	  final StringBuffer admissibleContexts = new StringBuffer("");
    	  boolean isNotFirstContext = false;
    	  // The order follows HashSet iteration, so it is not guaranteed to match the order in
    	  // which entries were added.
    	  final Iterator<String> contextIterator = ContextCondition.admissibleContexts.iterator();
    	  
          while (contextIterator.hasNext()) {
              // Separators go only between entries, e.g. "\"ASYNC\", \"P2PBND\", \"WAS710\"" in
              // some order.
              if(isNotFirstContext){ admissibleContexts.append(", ");}else{isNotFirstContext = true;}
              admissibleContexts.append("\"").append(contextIterator.next()).append("\"");
          }
          
          return admissibleContexts.toString();              
    }
    
    /**
     * <p>Returns the Boolean value of the string value.</p>
     * 
     * @param value
     * 			<p>is a String to compare.</p>
     * @return
     * 				<p>{@code TRUE} for "true", {@code FALSE} for "false", {@code null} otherwise.</p>
     */
    public static Boolean getContextValue(final String value){
    	// Only lowercase "true" and "false" are recognized. Any other case, or null, gives null
    	// rather than false.
    	if("true".equals(value)){ 
    	  	 return Boolean.TRUE;
    	}
    	else if("false".equals(value)){ 
	   		 return Boolean.FALSE;
	   	} 
    	return null;
   }
    
}
