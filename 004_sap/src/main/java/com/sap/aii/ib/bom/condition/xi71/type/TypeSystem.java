/*
 * Type-checks a parsed condition tree against a DataManager by running a ConditionProofer visitor
 * over it and then proofing the visitor's result.
 */
package com.sap.aii.ib.bom.condition.xi71.type;

import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionNode;
import com.sap.aii.ib.bom.condition.xi71.ConditionNodeVisitor;
import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.io.Serializable;
import java.util.Iterator;

public class TypeSystem implements Serializable {

	private static final long serialVersionUID = 1L;
	private DataManager data;

	private TypeSystem(DataManager data){
		this.data = data;
	}
	
	public static TypeSystem newInstance(DataManager data){
		return new TypeSystem(data);
	}

	public void proof(ConditionNode root, MessageList list) throws ConditionException{
		
		//Visitoren erstellen und Iterator erzeugen
		ConditionNodeVisitor v = new ConditionProofer(data, list);
		// The visitor supplies its own node order from root. After every node has accepted it, a
		// non-null result is cast to Proof and proofed, with list passed to both the visitor and
		// that final proof.
		Iterator it = v.buildIterator(root);
		while(it.hasNext()){
			((ConditionNode)it.next()).accept(v);
		}
		
		Proof proof = (Proof)v.getResult();
		if(proof != null){
			proof.proof(list);
		}
		
	}
	
}
