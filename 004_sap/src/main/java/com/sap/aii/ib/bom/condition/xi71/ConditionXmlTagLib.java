package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

/**
 * This tag library contains definitions referenced by a condition
 * serialized to a XML document. The structure is the following:
 * <pre>
 * <?xml version="1.0"?>
 * <BRR:SAPBUSINESSRULE
 * 		xmlns:BRR="urn:sap-com:sap_xi:Business_Rule">
 *   <INLINECONTEXT>base64</INLINECONTEXT>?
 *   <EXPRESSIONS>
 *     <EXPR_ID>int</EXPR_ID>+
 *     <EXPR_NAME>Local Name</EXPR_NAME>
 *     <EXPR_TYPE>extractor type</EXPR_TYPE>
 *     <EXPR_DEFINITION>CDATA-Base64</EXPR_DEFINITION>
 *   </EXPRESSIONS>
 *   <COMPARISONS>
 *     <BRR_COMPARISON>
 *       <ID>int</ID>
 *       <OPERATOR>token.type</OPERATOR>
 *       <EXPRID>
 *         <BRR_LOCALID>int</BRR_LOCALID>+ <!-- expressions -->
 *       </EXPRID>
 *   </COMPARISONS>
 *   <CONDITIONDEF>
 *     <CONDTOKEN>
 *       <BRR_TOKEN>
 *         <ID>int</ID>
 *         <TOKENTYPE>token.type</TOKENTYPE>
 *         <OPERANDS>
 *           <BRR_OPERAND>
 *             <OPERANDID>int</OPERANDID>
 *             <OPERANDTYPE>{EN|CO}</OPERANDTYPE>
 *             <NEGATION>{TRUE|FALSE}</NEGATION>
 *             <PARENTHESES>int</PARENTHESES>
 *           </BRR_OPERAND>+
 *         </OPERANDS>
 *       </BRR_TOKEN>+
 *     </CONDTOKEN>
 *     <CONDSTRING>CDATA-Base64</CONDSTRING>
 *   </CONDITIONDEF>
 * </BRR:SAPBUSINESSRULE>
 * A special characters (enumeration) encoded value must be suffixed by *TYPE
 * e.g. PHTYPE, OPERATIONTYPE and so on
 * Another exception is a term starting with the prefix XML_.
 * </pre>
 */
public interface ConditionXmlTagLib {

	/** Version interface*/
  public interface Version {
      /** Currently supported version 1.0 */
     public static final String VERSION_10="1.0";
     /**
      * Points at VERSION_10 so callers can test for the supported version without naming it.
      */
     public static final String CURRENT_VERSION = VERSION_10;
     }

  /** Identifier for CDATA- Section*/
  public interface CDATA {

    /** Open CDATA */
    public static final String OPEN = "<![CDATA[";

    /** Close CDATA */
    public static final String CLOSE = "]]>";
  }

  /**
   * Codes written to the XML for operators, token types and flags; they are turned into parser
   * tokens when read.
   */
  public interface Enumeration {
	  /** NULL */
    public static final String NULL = "NULL";
	  /** Wildcard and SQL_LIKE */
    public static final String WF = "WF";
	  /** CCBPM Extractor */
    public static final String CCBPM = "CCBPM";
	  /** XPath extractor */
    public static final String XPATH = "XPATH";

    /** COMPARISON OPERATOR */
    /** Not null */
    public static final String NN = "NN";
    /** Equal */
    public static final String EQ = "EQ";
    /** Not Equal  */
    public static final String NE = "NE";
    /** Greater Than */
    public static final String GT = "GT";
    /** Greater Than Equal */
    public static final String GE = "GE";
    /** Less Than */
    public static final String LT = "LT";
    /** Less Than Equal */
    public static final String LE = "LE";
    /** Contains Pattern */
    public static final String CP = "CP";
    /** Not Contains Pattern */
    public static final String NP = "NP";
    /**Contains Element*/
    public static final String CE = "CE";
    /** Contains Not Element */
    public static final String CN = "CN";
    /** Exists (only for CO) */
    public static final String EX = "EX";
    /** Not exists (only for CO) */
    public static final String NX = "NX";

    /** LOGICAL OPERATOR */
    /** Logical AND */
    public static final String AND = "AND";

    /**TOKEN TYPE*/
    /** Leaf */
    public static final String LEAF = "LEAF";

    /** Logical OR */
    public static final String OR = "OR";

    /**Root token value*/
    public static final String ROOT = "ROOT";

    /**Void token value*/
    public static final String VOID = "VOID";

    /** Logical XOR */
    public static final String XOR = "XOR";

    /**Interval operator*/
    public static final String TO = "TO";

    /** Logical Context Object */
    public static final String CO = "CO";

    /**
     * Keys passed to ConditionUtil.getParserToken when a parenthesised operand is written out, not
     * values found in the XML.
     */
    public static final String PARENTHESIS_LEFT = "PARENTHESIS_LEFT";
    public static final String PARENTHESIS_RIGHT = "PARENTHESIS_RIGHT";

    /**
     * The same key is used for the negation prefix written before an operand.
     */
    public static final String NEGATION = "NEGATION";

    /**
     * NEGATION holds "1" for true; any other text, "0" included, reads as false.
     */
    public static final String TRUE = "1";

    public static final String FALSE = "0";

  }

  public interface Attribute {

    public static final String VERSION = "version";

  }

  public interface Namespace {

    /** Namespace for schema definition*/	
    public final static XNamespace SCHEMA = XDOMFactory.getXNamespace("condition", "urn:com:sap:xi:condition");

  }

  /**
   * Tag names of the business rule document; the reader compares them by local name only.
   */
  public interface Element {

    public static final String SAPBUSINESSRULE = "SAPBUSINESSRULE";

    public static final String HEADER = "HEADER";

    /** OPTIONAL */
    public static final String RULECONTEXT = "RULECONTEXT";

    /**
     * The element text is Base64, decoded with ConditionXmlUtil.decode.
     */
    public static final String INLINECONTEXT = "INLINECONTEXT";

    public static final String EXPRESSIONS = "EXPRESSIONS";

    public static final String BRR_EXPRESSION = "BRR_EXPRESSION";

    public static final String EXPR_NAME = "EXPR_NAME";

    public static final String EXPR_ID = "EXPR_ID";

    public static final String EXPR_TYPE = "EXPR_TYPE";

    public static final String EXPR_DEFINITION = "EXPR_DEFINITION";

    public static final String COMPARISONS = "COMPARISONS";

    public static final String BRR_COMPARISON = "BRR_COMPARISON";

    public static final String OPERATOR = "OPERATOR";

    public static final String EXPRID = "EXPRID";

    public static final String BRR_LOCALID = "BRR_LOCALID";

    public static final String CONDITIONDEF = "CONDITIONDEF";

    public static final String CONDSTRING = "CONDSTRING";

    public static final String CONDTOKEN = "CONDTOKEN";
    
    public static final String BRR_TOKEN = "BRR_TOKEN";

    public static final String TOKENTYPE = "TOKENTYPE";

    public static final String OPERANDS = "OPERANDS";

    public static final String BRR_OPERAND = "BRR_OPERAND";

    public static final String OPERANDID = "OPERANDID";

    public static final String OPERANDTYPE = "OPERANDTYPE";

    public static final String NEGATION = "NEGATION";

    public static final String PARENTHESES = "PARENTHESES";

    public static final String ID = "ID";

	}

}
