package com.sap.aii.ib.gui.condition.freetexteditor.agents;

import com.sap.aii.ib.gui.condition.freetexteditor.GrammarTokenObject;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;

/*****************************************************************************
 This class contains implementation for all the functionalities defined by IConditionModelAgent interface 
 ****************************************************************************/
public class ConditionModelAgent implements IConditionModelAgent
  {
    
    /**
     * parseCondition method parses the condition to get a collection of tokens
     * keyed by their position
     */
    public HashMap parseCondition(String condition)
      {
       HashMap tokenCollection = new HashMap();
       GrammarTokenObject tempObj = null ;
       
       int count = 0;
       final String SINGLE_SPACE = " ";
       // The delimiter is returned as a token, so spaces count too: "a OR b" gives five tokens, a,
       // space, OR, space, b.
       StringTokenizer tokenizer = new StringTokenizer(condition,SINGLE_SPACE,true);
       while(tokenizer.hasMoreTokens())
         {
           // Counting starts at 1, so keys run from 1 to the number of tokens; an empty string
           // gives an empty map.
           count++;
           // Every token is typed "OP" whatever its text.
           tempObj = new GrammarTokenObject(tokenizer.nextToken(),"OP",count,false);
           // A null condition throws a NullPointerException in the StringTokenizer constructor
           // above.
           tokenCollection.put(new Integer(count),tempObj);
         }
       return tokenCollection;
      }
    
    /**
     * Not implemented; returns null.
     */
    public ICheckResult doSemanticCheck()
      {
        return null;
      }
    
    /**
     * The config agent is ignored by this implementation.
     */
    public void setConfigAgent(Object configAgent)
      {
      }
    
    /**
     * We need to provide possible values that can suggested in the Ui at any 
     * given point based on the grammar & the position. For now we are only providing all
     * possible operators.
     */
    public Collection getPossibleValuesAtCurrentPosition(String condition , int CurrentPosition)
      {
        // The same 17 ids in the same order on every call, regardless of condition or position.
        ArrayList list = new ArrayList();
        list.add("LT");
        list.add("GT");
        list.add("ET");
        list.add("NET");
        list.add("LTE");
        list.add("GTE");
        list.add("CE");
        list.add("NE");
        list.add("CP");
        list.add("NP");
        list.add("EX");
        list.add("NX");
        list.add("AND");
        list.add("OR");
        list.add("NOT");
        list.add("OPENBRACE");
        list.add("CLOSEBRACE");
        
        
        return list;
      }
    public ICheckResult getParseResults()
      {
        // Always a single fixed message; no parsing takes place.
        ICheckResult result = new CheckResult();
        result.append(new CheckMessage("Message LogUpdated"));
        return result;
      }
}
