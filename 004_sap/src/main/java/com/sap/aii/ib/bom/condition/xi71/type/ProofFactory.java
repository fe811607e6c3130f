/*
 * Type-checks condition operators. A static table maps each operator's parser token to an operand
 * type check and a cardinality check. newProof builds a Proof from a node's value, line and column
 * plus those two checks, and getProof caches one Proof per node until clear is called. Callers
 * should check isProvable first, because a value with no table entry has no settings for newProof
 * to read.
 */
package com.sap.aii.ib.bom.condition.xi71.type;

import com.sap.aii.ib.bom.condition.xi71.ConditionNode;
import com.sap.aii.ib.bom.condition.xi71.ConditionUtil;

import java.util.Hashtable;
import java.util.Map;

public class ProofFactory {

	/**
	 * Cache of Proofs keyed by ConditionNode and owned by this factory instance; being a
	 * Hashtable, it throws on a null node.
	 */
	private Map proofMap = new Hashtable();
	
	/**
	 * Shared by every instance and filled only in the static block. Each value is an Object array
	 * whose index 0 is the OperandTypeCheck and index 1 the OperandCardinalityCheck, the order in
	 * which newProof reads them.
	 */
	private static Map proofSettings = new Hashtable();
	
	static {
		
		// ALPHA_NUM and ANY are built with both flags true, and STRING and BOOLEAN with both
		// false; OperandTypeCheck interprets the flags.
		OperandTypeCheck ALPHA_NUM = new OperandTypeCheck(Type.ALPHA_NUMERIC, true, true);
		OperandTypeCheck STRING = new OperandTypeCheck(Type.STRING, false, false);
		OperandTypeCheck BOOLEAN = new OperandTypeCheck(Type.BOOLEAN, false, false);
		OperandTypeCheck ANY = new OperandTypeCheck(Type.ANY, true, true);
				
		proofSettings.put(ConditionUtil.getParserToken("AND"), new Object[]{BOOLEAN, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("OR"), new Object[]{BOOLEAN, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("LT"), new Object[]{ALPHA_NUM, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("LE"), new Object[]{ALPHA_NUM, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("GT"), new Object[]{ALPHA_NUM, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("GE"), new Object[]{ALPHA_NUM, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		// EQ and NE accept any operand type with CARD_MANY_OR_ONE, unlike the ordering operators
		// above, which take alphanumeric operands one to one.
		proofSettings.put(ConditionUtil.getParserToken("EQ"), new Object[]{ANY, OperandCardinalityCheck.CARD_MANY_OR_ONE});
		proofSettings.put(ConditionUtil.getParserToken("NE"), new Object[]{ANY, OperandCardinalityCheck.CARD_MANY_OR_ONE});
		proofSettings.put(ConditionUtil.getParserToken("NEGATION"), new Object[]{BOOLEAN, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("EX"), new Object[]{ANY, OperandCardinalityCheck.CARD_ALL});
		proofSettings.put(ConditionUtil.getParserToken("NX"), new Object[]{ANY, OperandCardinalityCheck.CARD_ALL});
		proofSettings.put(ConditionUtil.getParserToken("CP"), new Object[]{STRING, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("NP"), new Object[]{STRING, OperandCardinalityCheck.CARD_ONE_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("CE"), new Object[]{ANY, OperandCardinalityCheck.CARD_MANY_TO_ONE});
		proofSettings.put(ConditionUtil.getParserToken("CN"), new Object[]{ANY, OperandCardinalityCheck.CARD_MANY_TO_ONE});
	
	}
	
	
	private ProofFactory(){
		
	}
	
	public static ProofFactory newInstance(){
		return new ProofFactory();
	}
	
	public void clear(){
		proofMap.clear();
	}
	
	public static boolean isProvable(ConditionNode node){
		
		String image = node.getValue();
		return proofSettings.containsKey(image);
		
	}
	
	public Proof getProof(ConditionNode node){
		
		// On a cache miss, including a node seen again after clear, a fresh Proof is built and
		// stored, so later calls for the same node return that same object.
		Proof proof = (Proof)proofMap.get(node);
		if(proof == null){
			proof = newProof(node);
			proofMap.put(node, proof);
		}
		
		return proof;
		
	}
	
	
	public static Proof newProof(ConditionNode node){
		
		Object[] settings = (Object[])proofSettings.get(node.getValue());
		
		return new Proof(node.getValue(),
							node.getLineIndex(),
							node.getColumnIndex(),
								(OperandTypeCheck)settings[0],
								(OperandCardinalityCheck)settings[1]);

		
	}
	
	public static boolean isBoolean(ConditionNode node){
		
		String image = node.getValue();
		
		if(ConditionUtil.getParserToken("AND").equals(image)
			|| ConditionUtil.getParserToken("OR").equals(image)
			|| ConditionUtil.getParserToken("NEGATION").equals(image)){
			
			return true;
			
		}
		
		return false;
		
	}
	
	public static boolean isSkippable(ConditionNode node){
		
		String image = node.getValue();
		
		if(image != null &&
					(image.startsWith(ConditionUtil.getParserToken("PARENTHESIS_LEFT"))
							|| image.endsWith(ConditionUtil.getParserToken("PARENTHESIS_RIGHT")))){
			
			return true;
			
		}else if(ConditionUtil.getParserToken("ROOT").equals(image)){
			
			return true;
			
		}
		
		return false;
		
	}
	
}
