package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessagePara;

/**
 * A class implementing MsgListFormatter.
 */
 
class FormatterImpl implements MsgListFormatter {

  /** Resource bundle the messages are originated in (useful, if
     * you want to e.g. add some rules with new messages) */
  private static final String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";
 /** The currently used level of display. */
  private MsgListStyle msgListStyle = MsgListStyle.FLAT;
  private final Rule lengthRule;
  private final Rule firstCharRule;
  private final Rule invCharsRule;
  
  /**
   * A mandatory constructor. The passed rules serve as probes, by comparing them
   * to the rules used by the name checker this formatter is used with. 
   */
   FormatterImpl(Rule lengthRule,
                 Rule firstCharRule,
                 Rule invCharsRule) {
     this.lengthRule = lengthRule;
     this.firstCharRule = firstCharRule;
     this.invCharsRule = invCharsRule;
   }
  
   /**
    * Sets the <code>ErrorLevel</code> value of the passed <code>Rule</code>
    * object's type. The passed <code>Rule</code> is matched by using
    * <code>Object.equals()</code>. This is afterwards the basis for setting
    * an error level. If the rule isn't known a <code>BaseRuntimeException</code> is thrown.
    * @param ruleToSet The error level of this rule is to be set.
    * @param errorLevel The new error level.
    * @throws BaseRuntimeException
    */
   public void setErrorLevel(Rule ruleToSet, ErrorLevel errorLevel) {
     if (ruleToSet.equals(this.lengthRule)) {
         // This changes the shared Rule object, so the checker and any other holder of this rule
         // see the new level too.
         this.lengthRule.setErrorLevel(errorLevel);
     } else if (ruleToSet.equals(this.firstCharRule)) {
         this.firstCharRule.setErrorLevel(errorLevel);
     } else if (ruleToSet.equals(this.invCharsRule)) {
         this.invCharsRule.setErrorLevel(errorLevel);
     } else { //unknown rule
         throw new BaseRuntimeException(new BabelMessage(RB+"ERR_UNKNOWN_RULE",
               ruleToSet.getClass().getName())); 
     }
   }
   
   /**
    * Returns the <code>ErrorLevel</code> value of the passed <code>Rule</code>
    * object. Comparison by Object.equals() is used to find its matching <code>Rule</code>.
    * @param ruleToGet The error level of this rule is to be returned.
    * @return The error level of the passed rule.
    * @throws BaseRuntimeException if the passed <code>Rule</code> object is unknown
    * to this implementation.
    */
   public ErrorLevel getErrorLevel(Rule ruleToGet) {
     // Only known rules are accepted, but the level is read from the rule passed in, which equals
     // a known one.
     if (ruleToGet.equals(this.lengthRule) || 
         ruleToGet.equals(this.firstCharRule)||
         ruleToGet.equals(this.invCharsRule)) {
            return ruleToGet.getErrorLevel();
     } else { //unknown rule
         throw new BaseRuntimeException(new BabelMessage(RB+"ERR_UNKNOWN_RULE",
               ruleToGet.getClass().getName())); 
     }
   }
   
   /**
    * Creates a <code>MessageList</code> from the messages contained within the
    * passed <code>ResultList</code> object. Returns <code>null</code> if there's no
    * content found. Results of rules sharing the same error level are grouped
    * within the same paragraph.
    * @param myResults A <code>ResultList</code> object containing any error messages.
    * @return Any error messages encapsulated within a <code>MessageList</code>.
    */
  MessageList createMsgList (ResultList myResults) {
      // A null list (a string never checked) and an empty list both give null, never an empty
      // MessageList.
      if (myResults != null && !myResults.isEmpty()) {
        ErrorLevel lengthRuleLevel = lengthRule.getErrorLevel();
        ErrorLevel firstCharRuleLevel = firstCharRule.getErrorLevel();
        ErrorLevel invCharsRuleLevel = invCharsRule.getErrorLevel();
        
        MessageList newMsgList = new MessageList (msgListStyle.getID());
        MessagePara firstPara = null;
        MessagePara secondPara = null;
        MessagePara thirdPara = null;

        // At most three paragraphs are made, one for each error level, in the order length, first
        // character, invalid characters.
        if (myResults.getLengthCheckResult() != null) {
            firstPara = createPara(myResults.getLengthCheckResult());
        }
        
        if (myResults.getFirstCharCheckResult() != null) {
            //same level as the length rule? (also mind order)
            if (firstCharRuleLevel == lengthRuleLevel) {
                //then add it to the first paragraph
                if (firstPara == null) {
                    firstPara = createPara(myResults.getFirstCharCheckResult());
                } else {
                    firstPara.add(myResults.getFirstCharCheckResult());
                } 
                    
            } else { //display in paragraph 2

                // The first-character result goes to paragraph two only when its level differs
                // from the length level.
                secondPara = createPara(myResults.getFirstCharCheckResult());

            }
        }

        if (myResults.getInvCharsCheckResult() != null) {
               
            // The invalid-characters result joins paragraph one if its level equals the length
            // level, otherwise paragraph two if it equals the first-character level, otherwise
            // paragraph three.
            if (invCharsRuleLevel == lengthRuleLevel) {
               //then add it to the first paragraph
                if (firstPara == null) {
                    firstPara = createPara(myResults.getInvCharsCheckResult());
                } else {
                    firstPara.add(myResults.getInvCharsCheckResult());
                }
            } else if (invCharsRuleLevel == firstCharRuleLevel) {
                //then add it to the second paragraph
               if (secondPara == null) {
                    secondPara = createPara(myResults.getInvCharsCheckResult());
               } else {
                    secondPara.add(myResults.getInvCharsCheckResult());
               }
            } else { //display in separate paragraph
               thirdPara = createPara(myResults.getInvCharsCheckResult());
            }
            
         }
        
        // Empty paragraphs are left out, so the list holds one to three paragraphs.
        if (firstPara != null) {
            newMsgList.add(firstPara);
        }
        if (secondPara != null) {
            newMsgList.add(secondPara);
        }
        if (thirdPara != null) {
            newMsgList.add(thirdPara);
        }

        return newMsgList;
      }
      
      return null;
    }
    
   /**
    * Creates a paragraph (<code>MessagePara</code> object) and inserts the passed
    * String as the first message of this paragraph.
    * @param msg BabelMessage for paragraph must be given.
    * @return The created paragraph.
    */
    private MessagePara createPara(String msg) {
        MessagePara result = new MessagePara();
        // The text is turned back into a message with BabelMessage.createFromString, because the
        // checks store plain strings.
        result.add(BabelMessage.createFromString (msg));
        return result;
    }    
 
}
