/*
 * Converts a 3.0 condition, a list of minterms that each hold comparison expressions, into a newly
 * built 7.1 condition. upgrade30CondtionTo71 flattens the minterms into per-minterm expression
 * lists. generateDeclarationsAndBindings then rewrites each expression through
 * convert30ExpressionsOperator and gives non-content-element sides generated variable names. It
 * declares those variables in the new condition, binds each to a copy of the old extractor made by
 * getExtractor and evaluated against the caller's container, and joins everything into a token
 * string. The fields condition71, container and autoGenerationCount are shared across these steps,
 * and the counter is never reset, so a reused instance keeps numbering upward.
 */
package com.sap.aii.ib.bom.condition.xi71.migration;

import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.ib.bom.condition.Minterm;
import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionManager;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Upgrades a 3.0 condition to a 7.1 condition.
 */
public class ConditionUpgrade {
    
    /** Condition71 */
    private Condition condition71;
    
    /** ArrayList of MinTerms for 30Condition*/
    private ArrayList minTermList_30 = new ArrayList();
    
    /** Variable Name Prefix*/
    private String autoGenratedVarName = "CondVariable_";
    
    /** Variable Name Count */
    private int autoGenerationCount = 1;
    
    /** Container */
    private Container container;
        
    /** Operators */
	private final String EQ_OPR = "=";
	private final String NE_OPR = "!=";
	private final String CE_OPR = "CE";
	private final String EX_OPR = "EX";
	private final String NX_OPR = "NX";
	/**
	 * Holds the 7.1 negated contains operator "NE", which convert30ExpressionsOperator returns; it
	 * differs from the 3.0 "NE" operator, which means not-equal and maps to "!=".
	 */
	private final String NCE_OPR = "NE";
	
	/**
	 * Joins the parenthesised minterm groups in the token string, while "&" joins expressions
	 * inside one group.
	 */
	private final String OR_OPR = "|";
       
	
	/**
	 * Constructor
	 * 
	 */
	public ConditionUpgrade() {
		
	}
    
    
	/**
     * Upgrade 30 Condition to 71 Condition 
     * @param condition30 the condition30
     * @param cont Container71
     * @return condition71
     */
    public Condition upgrade30CondtionTo71(
            com.sap.aii.ib.bom.condition.Condition condition30,
            Container cont) {
    	
       	Logger.getLogger(this.getClass()).info("upgrade30CondtionTo71 :" );
       	
        // The field is replaced on every call, so each upgrade works only on the given condition's
        // minterms.
        minTermList_30 = condition30.getMintermList();
         
        // Each element is an ArrayList of Expression objects for one minterm, in the minterm's own
        // order.
        ArrayList expList = getExpressionFromMinTerms(minTermList_30); 
       
        // Must be assigned before generation, because every binding expression is built against
        // this container.
        container = cont;
      
        generateDeclarationsAndBindings(expList); 	
         
        return condition71;
    }
    
     
    /**
     * Method to generate compatible 71 Condition 
     * Generates Condition,Declarations,bindings using 
     * Arraylist of ExpressionsList
     * Conlist = [[Minterm1[exp1,exp2,.....]],Minterm2[exp1.exp2,....],.....]
     * @param expList
     */
    private void generateDeclarationsAndBindings(ArrayList expList) {
        
       	Logger.getLogger(this.getClass()).info("upgrade30CondtionTo71 : Start generation and bindings");
       	
        try {
            condition71 = ConditionManager.newInstance().build();
        } catch (ConditionException e) {
            Logger.getLogger(this.getClass()).error("<init>: ", e);
            condition71 = null;
        }  
     
         
        // Declarations and bindings both come from the new condition's data manager; each
        // generated variable is declared in the first and then bound by the same name in the
        // second.
        Container cond71Container = condition71.getDataManager().getVariableDeclaration();
        PropertySet cond71Bindings = condition71.getDataManager().getVariableBinding();
        
        // Accumulates the minterm groups; it stays empty until the first minterm is finished.
        String conditionString = "";
        Iterator itrMinTermList = expList.iterator(); 
        
        /* Get Expressions for each Minterm */
        while (itrMinTermList.hasNext()) {
            
            ArrayList tempArray =  (ArrayList)itrMinTermList.next();
            Iterator itrExpList = tempArray.iterator();  
            // Collects one minterm's expressions joined by "&".
            String tempCondtionString = "";
                       
            while (itrExpList.hasNext()) {
                
                String conditionLeftSubString;
                String conditionRightSubString;
                String varNameLeft;
                String varNameRight;
                String varTypeLeft;
                String varTypeRight;
                
                Expression exp30 = (Expression) itrExpList.next();
                String operator = exp30.getOperator();
               
                // Conversion must run before the sides are read below, because it may swap the
                // left and right extractors of exp30 or replace one of them.
                operator = convert30ExpressionsOperator(exp30);
               
                Extractor leftExtractor = exp30.getLeftSide();
                Extractor rightExtractor = exp30.getRightSide();
               
                varNameLeft = "";
                varNameRight = "";
                
                // Mutates the extractors in place, so the data types declared below read
                // xsd:string instead of java.lang.String.
                convertDataType(leftExtractor);
                convertDataType(rightExtractor);
                
                varTypeLeft = leftExtractor.getDataType();
                varTypeRight = rightExtractor.getDataType();
                
                conditionLeftSubString = "";
                conditionRightSubString = "";
                //with EX or NX a constant is used directly instead of a generated variable
              
					if (leftExtractor.getType().equals("KO")
							&& !EX_OPR.equals(operator)
							&& !NX_OPR.equals(operator)) {
						// A constant compared with a normal operator becomes a generated variable;
						// for example, the first one gets CondVariable_1 and the counter moves to
						// 2.
						varNameLeft = autoGenratedVarName + autoGenerationCount;
						autoGenerationCount++;
						conditionLeftSubString = varNameLeft;
					} else if (leftExtractor.getType().equals("KO")
							&& (EX_OPR.equals(operator) || NX_OPR
									.equals(operator))) {
						// The constant's value goes into the token string as written; after
						// conversion it is the empty string.
						conditionLeftSubString = leftExtractor.getValue();
					} else if (leftExtractor.getType().equals("CE")) {
						// A content element is referenced directly by its container element name,
						// so it needs no variable.
						conditionLeftSubString = leftExtractor.getContElemName();
					}else  {
						// Any other extractor type, such as XP, CO, CT or HE, is also routed
						// through a generated variable.
						varNameLeft = autoGenratedVarName + autoGenerationCount;
						autoGenerationCount++;
						conditionLeftSubString = varNameLeft;
					}
					
					if (rightExtractor.getType().equals("KO")
							&& !EX_OPR.equals(operator)
							&& !NX_OPR.equals(operator)) {
						// Numbering continues from the left side, so one expression with two
						// constants yields CondVariable_1 and CondVariable_2.
						varNameRight = autoGenratedVarName + autoGenerationCount;
						autoGenerationCount++;
						conditionRightSubString = varNameRight;
					} else if (rightExtractor.getType().equals("KO")
							&& (EX_OPR.equals(operator) || NX_OPR
									.equals(operator))) {
						conditionRightSubString = rightExtractor.getValue();
					} else if (rightExtractor.getType().equals("CE")) {
						conditionRightSubString = rightExtractor.getContElemName();
					}else  {
						varNameRight = autoGenratedVarName + autoGenerationCount;
						autoGenerationCount++;
						conditionRightSubString = varNameRight;
					}
               					
                      
                // For example, two expressions give " a = CondVariable_1 & b != CondVariable_2",
                // and the leading space comes from the first concatenation.
                if (tempCondtionString.equals("")) {
                    tempCondtionString = tempCondtionString + " "+conditionLeftSubString+" "+operator+" "+conditionRightSubString;
                } else {
                    tempCondtionString = tempCondtionString + " "+"&"+" "+conditionLeftSubString+" "+operator+" "+conditionRightSubString;
                }
                 
                //content elements need no variable declaration or binding
                
                try {
                	// The left side is declared and bound only when it is not a content element
                	// and the operator is neither EX nor NX.
                	if (!leftExtractor.getType().equals("CE") && !EX_OPR.equals(operator)
    						&& !NX_OPR.equals(operator)) {
                   
                  // The declaration carries the generated name, the converted data type and the
                  // multiline flag of the old extractor.
                  cond71Container.setElement(new ContainerElement(varNameLeft, "DXSDSIMP",
                          varTypeLeft, leftExtractor.isMultiLine()));  
                  Extractor ext71ConditionLeft = getExtractor(leftExtractor);
                  com.sap.aii.ib.bom.gen.property.expr.Expression exprLeft = new com.sap.aii.ib.bom.gen.property.expr.Expression(ext71ConditionLeft, container);
                  // The binding is fetched by the name that was just declared and set to a copy of
                  // the old extractor, evaluated against the caller's container.
                  cond71Bindings.getProperty(varNameLeft).setValue(exprLeft);   
               }
                	// The right side is declared whenever it is not a content element, whatever
                	// the operator.
                	if(!rightExtractor.getType().equals("CE")){	
                  cond71Container.setElement(new ContainerElement(varNameRight, "DXSDSIMP",
                          varTypeRight, rightExtractor.isMultiLine()));
                  Extractor ext71ConditionRight = getExtractor(rightExtractor);
                  com.sap.aii.ib.bom.gen.property.expr.Expression exprRight = new com.sap.aii.ib.bom.gen.property.expr.Expression(ext71ConditionRight, container);
                  cond71Bindings.getProperty(varNameRight).setValue(exprRight);
               }
                
              } catch (CollectionException e1) {
                   
                // A failure is logged and the rest of this expression's declaration is skipped,
                // but its text is already in the token string.
                Logger.getLogger(this.getClass()).error(e1.getMessage());
                e1.printStackTrace();
              } catch (ExpressionException e) {
                  
                Logger.getLogger(this.getClass()).error(e.getMessage());
                e.printStackTrace();
              }
                
            }
            
            // Example with three minterms: the first gives "( t1 )", the second "( t1 ) | ( t2 )
            // ", and the third appends " | ( t3 ) ".
            if (conditionString.equals("") && itrMinTermList.hasNext()) {
                conditionString = "( "+tempCondtionString+" )";
            } else if (conditionString.equals("") && !itrMinTermList.hasNext()){
                // A single minterm is written without parentheses.
                conditionString = tempCondtionString;
            } else {
                conditionString = conditionString+" "+ OR_OPR + " "+"( "+tempCondtionString +" ) ";
            } 
            
        }
        
       	// The terminating " ;" is always appended, so an empty minterm list yields just " ;".
       	conditionString = conditionString + " ;";
        condition71.setTokens(conditionString);
      
       	Logger.getLogger(this.getClass()).info("upgrade30CondtionTo71 : End generation and bindings");
    }
    
    /**
     * Creates a copy of the given extractor according to its type.
     * @param extractor the extractor to copy
     * @return the copied extractor
     */
    public Extractor getExtractor(Extractor extractor) {
        Extractor extr = null;
        // Builds a new extractor through the factory that matches the type code; the codes handled
        // are XP, KO, CE, CO, CT and HE.
        String extrType = extractor.getType();
        if ("XP".equals(extrType)) {
            extr = Extractor.createExtractorXP(extractor.getValue(), extractor.getDataType(), extractor.isMultiLine());
            extr.setContElemName(extractor.getContElemName());
            // An XP extractor without a container element name whose value splits at '.' into
            // exactly two parts gets the first part as its element name and the second as its
            // value, so "Order.Id" becomes element "Order" and value "Id".
            if (!StringUtil.isStringEmpty(extr.getType()) && extr.getType().equals("XP") && StringUtil.isStringEmpty(extr.getContElemName())) {
                String[] arr = StringUtil.splitString(extr.getValue() ,'.', true);
                if (arr.length == 2) {
                    extr.setContElemName(arr[0]);
                    extr.setValue(arr[1]);
                }
            }
        } else if ("KO".equals(extrType)) {
            // The constant factory takes no multiline flag, and the flag is set after the
            // branches.
            extr = Extractor.createExtractorKO(extractor.getValue(), extractor.getDataType());
        } else if ("CE".equals(extrType)) {
            extr = Extractor.createExtractorCE(extractor.getValue(), extractor.getDataType(), extractor.isMultiLine());
        } else if ("CO".equals(extrType)) {
            // The context object's namespace and name are carried over along with value, data type
            // and the multiline flag.
            extr = Extractor.createExtractorCO(extractor.getValue(), extractor.getDataType(), new Boolean(extractor.isMultiLine()), extractor.getCntxtObjNs(), extractor.getCntxtObjName());
            extr.setContElemName(extractor.getContElemName());
        } else if ("CT".equals(extrType)) {
            extr = Extractor.createExtractorCOTEC(extractor.getCntxtObjNs(), extractor.getCntxtObjName());
            extr.setContElemName(extractor.getContElemName());
        } else if ("HE".equals(extrType)) {
            extr = Extractor.createExtractorHE(extractor.getCntxtObjName());
            extr.setContElemName(extractor.getContElemName());
        }
        // The multiline flag is copied again for every type, which also covers constants.
        extr.setMultiLine(extractor.isMultiLine());
        return extr;
    }
    
    /**
     * Method to change datatype 
     * @param extr Extractor
     */
    private void convertDataType(Extractor extr) {
        String oldType = extr.getDataType();
        
        // Only java.lang.String is mapped; every other data type stays unchanged.
        if ("java.lang.String".equals(oldType)) {
            extr.setDataType("xsd:string");
        }
    }

    
    /**
     * Method to build List of Expressions for every Minterm
     * It builds ArrayList which contains ArrayList of Expression for Every Minterm
     * Conlist = [[Minterm1[exp1,exp2,.....]],Minterm2[exp1.exp2,....],.....]
     * @param list
     * @return
     */
    private ArrayList getExpressionFromMinTerms(ArrayList list) {
       
        String conditionString = "";
        ArrayList expArrayList = new ArrayList();
        Iterator itrMinTerm = list.iterator();
       
        while (itrMinTerm.hasNext()) {
            
            ArrayList tempArrayList;
            Minterm minTerm = (Minterm) itrMinTerm.next();
                       
            conditionString = conditionString+minTerm.toString();
            
            // Copies each minterm's expressions into a new inner list, so the later rewriting of
            // sides works on the same Expression objects but in a separate list.
            Iterator itrExpList = minTerm.getExpressionList().iterator();
            tempArrayList = new ArrayList();
              
            while (itrExpList.hasNext()) {
                Expression exp = (Expression) itrExpList.next();
                tempArrayList.add(exp);
            }
            // One inner list is added per minterm, even when the minterm has no expressions.
            expArrayList.add(tempArrayList);
        }
        
        Logger.getLogger(this.getClass()).info("upgrade30CondtionTo71 : Got Expression from MinTerm");
       
         return expArrayList;
     }
    
    /**
     * Method contains Algorithm to Convert 30 Expression and Operator and return the Operator
     * @param expr
     * @return
     */
    private String convert30ExpressionsOperator(Expression expr) {
        
        Logger.getLogger(this.getClass()).info("upgrade30CondtionTo71 : Start algorithm for conversion of 30 expression and operator");
        
        ArrayList exprList = new ArrayList();
           
        Expression exp_30_Old = expr;
             
            Extractor oldLeftExtractor = exp_30_Old.getLeftSide();
            Extractor oldRightExtractor = exp_30_Old.getRightSide();
            
            // Returns the 7.1 operator and, as a side effect, may reorder or replace the sides of
            // expr.
            String oldOperator = exp_30_Old.getOperator();
            String newOperator = "";
            
            //rules for Constant Right Side Operator Swapping
            
        if (oldOperator.equals("EQ") || oldOperator.equals("NE")) {
        	// When both sides are content elements, equal multiline flags map EQ to "=" and NE to
        	// "!="; mixed flags map EQ to "CE" and NE to "NE", with the multiline element kept on
        	// the left.
        	if ((oldLeftExtractor.getType().equals("CE"))
        			&& (oldRightExtractor.getType().equals("CE"))) {
        		if ((oldLeftExtractor.isMultiLine() && oldRightExtractor
        		.isMultiLine())
        		|| (!oldLeftExtractor.isMultiLine() && !oldRightExtractor
        		.isMultiLine())) {
        			newOperator = oldOperator.equals("EQ") ? "=" : "!=";
        		} else if (oldLeftExtractor.isMultiLine() && !oldRightExtractor.isMultiLine()) {
        			newOperator = oldOperator.equals("EQ") ? "CE" : "NE";
        		} else if (!oldLeftExtractor.isMultiLine() && oldRightExtractor.isMultiLine()) {
        			newOperator = oldOperator.equals("EQ") ? "CE" : "NE";
        			// For example, EQ with a single-line left and a multiline right returns "CE"
        			// and swaps the sides.
        			exp_30_Old.setLeftSide(oldRightExtractor);
        			exp_30_Old.setRightSide(oldLeftExtractor);
        		} 
        	}
        	else if("KO".equals(oldRightExtractor.getType())&& 
        			("".equals(oldRightExtractor.getValue())||"''".equals(oldRightExtractor.getValue()))){
        		// An empty right constant ("" or "''") against a non-constant maps EQ to NX and NE
        		// to EX, normalises "''" to "" and moves the constant to the left.
        		if(!oldLeftExtractor.getType().equals("KO")){  
        			newOperator = oldOperator.equals("EQ") ? "NX" : "EX";
        			if("''".equals(oldRightExtractor.getValue())){
        				oldRightExtractor.setValue("");
        			}
        			exp_30_Old.setLeftSide(oldRightExtractor);
        			exp_30_Old.setRightSide(oldLeftExtractor);
        			
        		}
        		else if(oldLeftExtractor.getType().equals("KO")){
        			// Two constants keep a plain comparison.
        			newOperator = oldOperator.equals("EQ") ? "=" : "!=";
        		}
        	}
        	else if("KO".equals(oldLeftExtractor.getType())&&
        			("".equals(oldLeftExtractor.getValue())||"''".equals(oldLeftExtractor.getValue()))){
        		if(!"KO".equals(oldRightExtractor.getType())){  
        			// With an empty left constant the mapping is the same, and the constant is
        			// already on the left, so only "''" is normalised.
        			newOperator = oldOperator.equals("EQ") ? "NX" : "EX";
        			if("''".equals(oldLeftExtractor.getValue())){
        				oldLeftExtractor.setValue("");
        			}
        			exp_30_Old.setLeftSide(oldLeftExtractor);
        			
        		}
        		else if("KO".equals(oldRightExtractor.getType())){
        			newOperator = oldOperator.equals("EQ") ? "=" : "!=";
        		}
        	} 
        	else if (oldLeftExtractor.isMultiLine() && !oldRightExtractor.isMultiLine()) {
        		newOperator = oldOperator.equals("EQ") ? "CE" : "NE";
        	} else if (!oldLeftExtractor.isMultiLine() && oldRightExtractor.isMultiLine()) {
        		newOperator = oldOperator.equals("EQ") ? "CE" : "NE";
        		exp_30_Old.setLeftSide(oldRightExtractor);
        		exp_30_Old.setRightSide(oldLeftExtractor);
        	}
        	else {
        		// Two sides with the same multiline flag keep a plain equality or inequality.
        		newOperator = oldOperator.equals("EQ") ? "=" : "!=";
        	}
        }
        else if(oldOperator.equals("EX")) {
            if (oldRightExtractor.getValue().equals("")) {
                // EX with an empty right value puts a new empty xsd:string constant on the left
                // and the old left on the right; the old right extractor is dropped.
                Extractor temp1 = Extractor.createExtractorKO(
                        oldRightExtractor.getValue(), "xsd:string");
                exp_30_Old.setLeftSide(temp1);
                newOperator = "EX";
                exp_30_Old.setRightSide(oldLeftExtractor);
            } else {
                newOperator = "EX";
            }
        }
        else 
            newOperator = oldOperator;
        Logger.getLogger(this.getClass()).info("upgrade30CondtionTo71 : End algorithm for conversion of 30 expression and operator");
            //---End of algorithm
            
        return newOperator;
    }

}
