package com.sap.aii.ib.core.query;

import com.sap.aii.ib.core.query.util.QueryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ComplexQueryCondition</code> is a query condition, which is build 
 * from one or several <code>QueryConditions</code>.
 */

public class ComplexQueryCondition implements QueryCondition {

    private static final long serialVersionUID = 42;

    /**
     * List containing the keys of all <code>QueryConditions</code> of the
     * complex query.
     */
    List<String> keys = new ArrayList<>();

    /**
     * List containing the <code>QueryConditions</code> for the
     * complex query.
     */
    List<QueryCondition> queryConditions = new ArrayList<>();

    /**
     * The operator used to combine the several <code>QueryConditions</code>
     */
    String op = null;

    /**
     * List with allowed operators.
     */
    private static List<String> opList = new ArrayList<>(2);
    static {
    	opList.add(QueryCondition.AND);
    	opList.add(QueryCondition.OR);
    }

    /**
     * Constructor <code>ComplexQueryCondition</code>. Here the
     * queryConditions can be set without an operator. No consistency
     * checks are done on the queryConditions.
     *
     * @param	queryConditions	Array of QueryConditions
     */
    public ComplexQueryCondition(QueryCondition[] queryConditions) {
    	// Without the check flag setQueryConditions raises nothing, so the empty catch only
    	// satisfies the declared exception; a null array leaves the condition empty.
    	try{setQueryConditions(queryConditions, false);}
    	catch(QueryServiceException qse){}
    }

    /**
     * Constructor <code>ComplexQueryCondition</code>. Here an
     * operator AND or OR can be set with at least two queryConditions.
     * If the nesting or the operators of the queryConditions are not
     * consistent with this operator a QueryServiceException is thrown.
     *
     * @param	queryConditions	Array of QueryConditions
     * @param	op	operator to be used on the queryConditions
     *
     * @throws	WrongOperatorException	if the operator is not supported
     *
     * @throws QueryServiceException
     */
    public ComplexQueryCondition(QueryCondition[] queryConditions, String op)
            throws WrongOperatorException, QueryServiceException {
    	// Reading the length first means a null array throws NullPointerException before the
    	// operator is checked.
    	if(queryConditions.length < 2)
    		throw QueryServiceException.createMessage_MISSING_QUERY_CONDITION();
        if (checkOperator(op)) {
            this.op = op;
            setQueryConditions(queryConditions, true);
        } else
        	throw WrongOperatorException.createMessage(op, "ComplexQueryCondition");
    }

    /**
     * Takes the given QueryConditions and adds them to the internal list.
     * Additionally adds all the conditions keys, to the internal keys - list, if
     * the key wasn't contained before.
     * @param qcs
     * @param check
     * @throws QueryServiceException
     */
    private void setQueryConditions(QueryCondition[] qcs, boolean check) throws QueryServiceException {
    	if(qcs != null){
	    	//prepare_logic
	    	int incorrect = 0;
	    	String deepOp = null;
	    	if(check) {
		    	//OR is only allowed with purely elementary queries
	    		if(OR.equals(op) && !QueryUtils.containsOnlyElementary(this))
	    			incorrect = 5;
	    	}

	    	for(int i = 0 ; i < qcs.length; i++) {
	    		//logic_precheck
	    		if(check ) { if(incorrect != 5){
	        		// Only nested complex conditions under AND are checked; each must hold only
	        		// elementary conditions and carry an operator, and all must share one operator
	        		// that differs from AND.
	        		if(AND.equals(op) && qcs[i] instanceof ComplexQueryCondition){
	        			if(!QueryUtils.containsOnlyElementary((ComplexQueryCondition)qcs[i]))
	        				incorrect = 1;
	        			if(qcs[i].getOperator() == null)
	        				incorrect = 2;
	        			else if(deepOp == null)
	        				deepOp = qcs[i].getOperator();
	        			else {
	        				// The code is overwritten per element, so when several problems occur
	        				// only the last one found is thrown.
	        				if(!qcs[i].getOperator().equals(deepOp))
	        					incorrect = 3;
	        				if(qcs[i].getOperator().equals(op))
	        					incorrect = 4;
	        			}
	        		}
	    		}}

        		// Conditions are added before any error is thrown, so the list is filled even when
        		// the constructor fails.
        		this.addQueryCondition(qcs[i]);
	    	}

	    	//RAISE EX if logic_check errors
	    	if(check) {
		    	switch(incorrect){
			    	case 1:	throw QueryServiceException.createMessage_NESTED_CONDITIONS(this);
			    	case 2: throw QueryServiceException.createMessage_MISSING_OP(this);
			    	case 3: throw QueryServiceException.createMessage_MIXED_OP(this);
			    	case 4:	throw QueryServiceException.createMessage_DIFFERENT_OP(this);
			    	case 5: throw QueryServiceException.createMessage_ONLY_OR(this);
		    	}
	    	}
    	}
	}

	/**
     * returns the queryContitions
     */
    public QueryCondition[] getQueryConditions() {
        return queryConditions.toArray(new QueryCondition[0]);
    }

    /**
     * adds another queryCondition and collects its keys. A null
     * queryCondition is ignored.
     *
     * @param	queryCondition	additional QueryCondition
     */
    public void addQueryCondition(QueryCondition queryCondition) {
    	if(queryCondition != null) {
	        queryConditions.add(queryCondition);
	    	//add keys
	    	List qcKeys = queryCondition.getKeys();
	    	for(int j = 0; j < qcKeys.size(); j++) {
	    		String k = (String) qcKeys.get(j);
	    		// Keys are kept once each, in order of first appearance; for example conditions on
	    		// A and B then on B and C give A, B, C.
	    		if(!keys.contains(k))
	    			keys.add(k);
	    	}
    	}
    }

    /**
     * returns the operator, which is combining the conditions
     */
    public String getOperator() {
        return op;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("(");

        // Operators go only between neighbouring conditions; with no operator set they are shown
        // as NO_OP, and an empty condition prints as ().
        for (int i = 0; i < queryConditions.size() - 1; i++) {
            buf.append(queryConditions.get(i).toString());
            buf.append(" " + (op==null?"NO_OP":op) + " ");
        }

        if (queryConditions.size() > 0) {
            buf.append(queryConditions.get(queryConditions.size() - 1).toString());
        }

        buf.append(")");

        return buf.toString();
    }

    /**
	* @return list with all the keys of conditions in it
	*/
	public List getKeys() {
		// The live list is returned, so changes by the caller alter this condition's keys.
		return keys;
	}

	private boolean checkOperator(String op) {
        return opList.contains(op);
    }
}
