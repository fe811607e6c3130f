/*
 * Represents one process expression, such as a container element reference with an optional index,
 * XPath or attribute, or a constant, written as a two-letter type prefix (CE, CO, XP, CT, HE, KO),
 * a colon and a body. The constructors store the string with setExpression and call parse, which
 * splits off the prefix, resolves the first name against an optional reference container into a
 * base element, and records the index, XPath or attribute parts in shared fields. Most getters
 * call parse first whenever m_parsed is false. getExpressionDef and getExtractor turn the parsed
 * state back into a serialized string or an Extractor. check validates the expression against
 * BpExprEditorConstraints and appends CheckMessages. Once subscribed through
 * initContainerSubscription, the expression follows renames of its base element through
 * collectionChanged.
 */
package com.sap.aii.ib.bom.gen.property.expr;

import com.sap.aii.ib.bom.condition.IfConditionConstants;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class describes the parameters for Interface Element content expressions,
 * e.g. conditions, conditional expresssions, message and container assignments.
 * 
 */
public class Expression extends NonTransientCollectionListener.Adapter implements Cloneable, IfConditionConstants
{
  private static final long serialVersionUID = 42L;
  /**
   * Resource key prefix. parse and createCheckMessage put it in front of an err_ label to build
   * the BabelMessage key for every syntax or check error.
   */
  private static final String RB_CHECK = "com.sap.aii.ib.bom.gen.property.expr.rb_check.";
  /**
   * Each err_ value is appended to RB_CHECK as a message key, so changing a value changes which
   * text is looked up.
   */
  protected final static String err_no_base_element = "EXPR_BASE_ELEMENT_EXPECTED";
  protected final static String err_token_expected = "EXPR_TOKEN_EXPECTED";
  protected final static String err_invalid_separator = "EXPR_INVALID_SEPARATOR";
  protected final static String err_message_expected = "EXPR_MESSAGE_EXPECTED";
  protected final static String err_token_after_eof = "EXPR_UNEXPECTED_TOKEN";
  protected final static String err_syntax_error = "EXPR_SYNTAX_ERROR";
  protected final static String err_ref_elem_missing = "EXPR_REF_ELEMENT_MISSING";
  protected final static String err_const_notallowed = "EXPR_CONST_NOTALLOWED";
  protected final static String err_simple_notallowed = "EXPR_SIMPLE_TYPE_NOTALLOWED";
  protected final static String err_interface_notallowed = "EXPR_INTERFACE_NOTALLOWED";
  protected final static String err_receiver_notassignable = "EXPR_RECEIVER_NOTASSIGN";
  protected final static String err_agent_notassignable = "EXPR_AGENT_NOTASSIGN";
  protected final static String err_subprocess_notassignable = "EXPR_SUBPROCESS_NOTASSIGN";
  protected final static String err_channel_notassignable = "EXPR_CHANNEL_NOTASSIGN";
  protected final static String err_invalid_category = "EXPR_INVALID_TYPE_CATEGORY";
  protected final static String err_dref_notallowed = "EXPR_DREF_NOTALLOWED";
  protected final static String err_multiline_required = "EXPR_MULTLILINE_REQUIRED";
  protected final static String err_single_line_required = "EXPR_SINGLE_LINE_REQUIRED";
  protected final static String err_simple_type_mismatch = "EXPR_SIMPLE_TYPE_MISMATCH";
  protected final static String err_msg_type_mismatch = "EXPR_MSG_TYPE_MISMATCH";
  /**
   * Input expression definition
   */
  private String   m_expression;
  /**
   * XI type of the expression (CE, CO, XP, CT, HE, KO)
   */
  private String   m_xi_type;
  /**
   * Target element extractor
   */
  private Extractor m_extractor;
  /**
   * Container that element names are resolved against. When it is null, parse builds standalone
   * ContainerElements from valid names. It is also the object this expression registers with as a
   * listener.
   */
  private Container m_refContainer;
  /**
   * For XiTypes "KO" only, contains the constant without quotes (convenience member)
   */
  private String       m_constant;
  /**
   * For XiType "KO", if the constant is a number, the numeric representation with the type given by {@link NumberFormat#getNumberInstance}
   */
  private Number       m_number;
  /**
   * Base element for the expression (e.g. CE:<BaseElem>.Name ...)
   */
  private ContainerElement m_baseElement;
  /**
   * Target element for the expression (e.g. CE:<BaseElem>.Name ...)
   */
  private ContainerElement m_targetElement;
  /**
   * Index expression for the expression (e.g. CE:<BaseElem>[Index] ...)
   */
  private Expression    m_indexExpression;
  /**
   * Attribute within the base element
   */
  private String   m_attribute;
  /**
   * Attribute namespace
   */
  private String   m_attribute_nsp;
  /**
   * XPath expression within the base element
   */
  private String   m_XPath;
  /**
   *  BP editor constraints
   */
  private BpExprEditorConstraints    m_constraints;
  
  /**
   * true if this expression should be subscribed as listener to the container (initialized on initContainerSubscription)
   */
  private boolean m_subscribable = false;
  /**
   * true if this expression was subscribed as listener to the container
   */
  private boolean m_subscribed = false;

  /**
   * Flags: 
   * Constant expression 
   */
  private boolean m_is_constant = false;
  /**
   * Flag: XiType presumedly XPath
   */
  private boolean m_is_XPath = false;
  /**
   * Flag: For XiTypes "KO" only, if the constant is a number
   */
  private boolean m_is_number = false;
  /**
   * Flag: XiType presumedly Index
   */
  private boolean m_has_index = false;
  /**
   * Flag: attribute
   */
  private boolean m_is_attribute = false;
  /**
   * Flag: expresssion parsed (defelem, name, XiType, attribute, xpath)
   */
  private boolean m_parsed = false;
  /**
   * Flag: expression invalid
   */
  private boolean m_hasErrors = false;
  /**
   * Flag: expression valid, ref defelems exist, XiType allowed, multiline, 
   */
  private boolean m_checked = false;
  
  /**
   * Fallback multiline flag that isMultiline returns when no target element can be found. parse,
   * setRefContainer and the extractor constructor set it from the base element.
   */
  private boolean m_isMultiline = false;
  
  /**
   * One logger for all instances. It is used where errors are swallowed and a default is returned
   * instead of an exception.
   */
  private static Logger m_logger = Logger.getLogger(Expression.class.getName());
  
  /**
   * Mutable set of permissions and required types that check compares the parsed expression
   * against. A fresh instance allows everything and requires nothing; the factory methods below
   * switch off what a given kind of target may not receive.
   */
  public static class BpExprEditorConstraints implements Serializable
  {
    private static final long serialVersionUID = 42L;
    /**
     * Constants can be assigned
     */
    public boolean allowConstants = true;
    /**
     * data elements can be assigned
     */
    public boolean allowSimpleTypes = true;
    /**
     * Messages can be assigned
     */
    public boolean allowMessages = true;
    /**
     * Receiver or other extended category elements can be assigned
     */
    public boolean allowExtendedCategories = true;
    /**
     * Non terminal elements (Xpehts, Attributes, Indexes) can be dereferenced
     */
    public boolean allowMultilevel = true;
    /**
     * Singleline elements can be assigned
     */
    public boolean allowSingleLine = true;
    /**
     * Multiline elements can be assigned
     */
    public boolean allowMultiline = true;
    /**
     * Indexes can be used
     */
    public boolean allowIndex = true;
    /**
     * Non local elements can be assigned
     */
    public boolean allowNonLocal = true;
    /**
     * The target element must be a simple type with this type String, or null if no simple type required
     */
    public String requiredSimpleType = null;
    /**
     * The target element must be a message type with this context and type, or null if no message required
     */
    public XiReference requiredMessageType = null;
    /**
     * The target element must be in the specified extended category, can be empty for all extended 
     * categories
     */
    public String requiredExtendedCategory = "";
    /**
     * The target element must have this extended element type, or null if no type required
     */
    public XiReference requiredExtendedElementType = null;
    /**
     * The direction of the element, defaults to none at all
     */
    public ContainerConstants.Direction direction = ContainerConstants.Direction.UNSPECIFIED;
    
    /**
     * Chooses a factory from the element's type descriptor. DXILINK, DCOMCHAN and DSUBPROC use the
     * reference-typed factory when the element type is an XiReference, and the category-only
     * factory otherwise. Any other descriptor leaves con null.
     */
    public static BpExprEditorConstraints createConstraintsForElement(ContainerElement elem)
    {
      BpExprEditorConstraints con = null;
      // getTypeDescriptor() must not return null, because equals is called on it directly.
      if (elem.getTypeDescriptor().equals("DXILINK"))
      {
        if (elem.getType() instanceof XiReference)
          con = createMessageElementConstraints((XiReference) elem.getType(), elem.getDirection(), elem.isMultiline());
        else
          con = createExtendedElementConstraints("DXILINK", elem.getDirection(), elem.isMultiline());
      }
      else if (elem.getTypeDescriptor().equals("DXSDSIMP"))
        con = createSimpleElementConstraints((String) elem.getType(), elem.getDirection(), elem.isMultiline());
      else if (elem.getTypeDescriptor().equals("DRECEIVER"))
            con = createReceiverElementConstraints(elem.getDirection(), elem.isMultiline());
      else if (elem.getTypeDescriptor().equals("DAGENT"))
          con = createAgentElementConstraints(elem.getDirection(), elem.isMultiline());
      else if (elem.getTypeDescriptor().equals("DCOMCHAN"))
      {
        if (elem.getType() instanceof XiReference)
          con = createChannelElementConstraints((XiReference) elem.getType(), elem.getDirection(), elem.isMultiline());
        else
          con = createExtendedElementConstraints("DCOMCHAN", elem.getDirection(), elem.isMultiline());
      }
      else if (elem.getTypeDescriptor().equals("DSUBPROC"))
      {
        if (elem.getType() instanceof XiReference)
          con = createSubprocessElementConstraints((XiReference)elem.getType(), elem.getDirection(), elem.isMultiline());
        else
          con = createExtendedElementConstraints("DSUBPROC", elem.getDirection(), elem.isMultiline());
      }
      return con;
    }
    
    /**
     * Create defaults for assignments of messages.
     * 
     * @return
     */
    public static BpExprEditorConstraints createMessageElementConstraints(ContainerConstants.Direction dir)
    {
      // Only constants, simple types, multilevel dereferencing and extended categories are
      // switched off. Messages, indexes and both layouts stay allowed because allowMultiline is
      // not called here.
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      cons.allowConstants = false;
      cons.allowSimpleTypes = false;
      cons.allowMultilevel = false;
      cons.allowExtendedCategories = false;
      // A null direction keeps the default UNSPECIFIED.
      if (dir != null)
        cons.direction = dir;
      return cons;
    }
    /**
     * Create defaults for assignments of messages of the given message type.
     * 
     * @return
     */
    public static BpExprEditorConstraints createMessageElementConstraints(XiReference ref, ContainerConstants.Direction dir, boolean multiline)
    {
      // Builds on the direction-only defaults, then pins the message type, which check compares by
      // key and context, and sets the layout to exactly one of single-line or multiline.
      BpExprEditorConstraints cons = createMessageElementConstraints(dir);
      cons.requiredMessageType = ref;
      allowMultiline(cons, multiline);
      return cons;
    }
    /**
     * Create defaults for receiver type assignments from any to this Receiver.
     * 
     * @return
     */
    public static BpExprEditorConstraints createReceiverElementConstraints(ContainerConstants.Direction dir, boolean multiline)
    {
      // Requires the DRECEIVER category without naming an element type, so check accepts any
      // receiver.
      return createExtendedElementConstraints("DRECEIVER", dir, multiline);
    }
    /**
     * Create defaults for assignments from any Agent to this element.
     * @param multiline 
     * 
     * @return
     */
    public static BpExprEditorConstraints createAgentElementConstraints(boolean multiline)
    {
      // Passing null keeps the direction at UNSPECIFIED.
      return createAgentElementConstraints(null, multiline);
    }
    /**
     * Create defaults for assignments from any Agent to this element.
     * 
     * @return
     */
    public static BpExprEditorConstraints createAgentElementConstraints(ContainerConstants.Direction dir, boolean multiline)
    {
      return createExtendedElementConstraints("DAGENT", dir, multiline);
    }
    /**
     * Create defaults for subprocess type assignments from any to this XiReference.
     * @param multiline
     * 
     * @return
     */
    public static BpExprEditorConstraints createSubprocessElementConstraints(XiReference ref, boolean multiline)
    {
      return createSubprocessElementConstraints(ref, null, multiline);
    }
    /**
     * Create defaults for subprocess type assignments from any to this XiReference.
     * @param multiline
     * 
     * @return
     */
    public static BpExprEditorConstraints createSubprocessElementConstraints(XiReference ref, ContainerConstants.Direction dir, boolean multiline)
    {
      // The reference-typed overload takes its arguments in the order ref, category, multiline,
      // direction, which differs from the category-only overload.
      return createExtendedElementConstraints(ref, "DSUBPROC", multiline, dir);
    }
    /**
     * Create defaults for channel type assignments from any to this XiReference.
     * 
     * @return
     */
    public static BpExprEditorConstraints createChannelElementConstraints(XiReference ref, ContainerConstants.Direction dir, boolean multiline)
    {
      return createExtendedElementConstraints(ref, "DCOMCHAN", multiline, dir);
    }
    
    /**
     * Create constraints suitable for the typical literal expression 
     * 
     * @param type - required simple type of literals, or null for any
     * @param dir
     * @param multiline - whether multiline literal types are allowed
     * @return
     */
    public static BpExprEditorConstraints createConstantsConstraints(String type, ContainerConstants.Direction dir, boolean multiline)
    {
      // Constraints for literals: constants and simple-typed elements are accepted, but messages,
      // extended categories, dereferencing and indexes are not.
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      cons.allowConstants = true;
      cons.allowSimpleTypes = true;
      cons.allowMultilevel = false;
      cons.allowMessages = false;
      cons.allowExtendedCategories = false;
      // A null type leaves the simple-type comparison in check switched off.
      cons.requiredSimpleType = type;
      cons.allowIndex = false;
      if (dir != null)
        cons.direction = dir;
      allowMultiline(cons, multiline);
      return cons;
    }

    /**
     * Create defaults for any assignments to any data element.
     * 
     * @return
     */
    public static BpExprEditorConstraints createSimpleElementConstraints(String type, ContainerConstants.Direction dir, boolean multiline)
    {
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      // CHANGING and EXPORTING targets are written to, so constants and multilevel dereferencing
      // are refused for them. For example, dir EXPORTING gives allowConstants false and
      // allowMultilevel false, while IMPORTING or null gives true for both.
      if  ((dir != null) && (dir.equals(ContainerConstants.Direction.CHANGING) || dir.equals(ContainerConstants.Direction.EXPORTING)))
        cons.allowConstants = false;
      else
        cons.allowConstants = true;
      cons.allowSimpleTypes = true;
      
      if  ((dir != null) && (dir.equals(ContainerConstants.Direction.CHANGING) || dir.equals(ContainerConstants.Direction.EXPORTING)))
        cons.allowMultilevel = false;
      else
        cons.allowMultilevel = true;
      
      // Messages stay allowed, but a non-null requiredSimpleType still makes check report a
      // mismatch for a message-typed target.
      cons.allowMessages = true;
      cons.allowExtendedCategories = false;
      cons.requiredSimpleType = type;
      if (dir != null)
        cons.direction = dir;
      allowMultiline(cons, multiline);
      return cons;
    }
    /**
     * Create defaults for inverted assignments to this element.
     * 
     * @return
     */
    public static BpExprEditorConstraints createToplevelElementConstraints()
    {
      // Only constants and multilevel dereferencing are refused; every other flag keeps its
      // permissive default.
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      cons.allowConstants = false;
      cons.allowMultilevel = false;
      return cons;
    }
    /**
     * Create defaults for assignments to this element from non local variables.
     * 
     * @return
     */
    public static BpExprEditorConstraints createLocalElementConstraints()
    {
      // Every other flag keeps its default; only non-local elements are refused.
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      cons.allowNonLocal = false;
      return cons;
    }
    /**
     * Create defaults for expressions as indices into this element.
     * 
     * @return
     */
    public static BpExprEditorConstraints createIndexConstraints()
    {
      // An index must be a single-line integer, either a constant or an element or XPath value,
      // and cannot itself be indexed. parse and the extractor constructor attach these constraints
      // to every index expression.
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      cons.allowConstants = true;
      cons.allowMessages = false;
      cons.allowMultilevel = true;
      cons.allowMultiline = false;
      cons.allowExtendedCategories = false;
      cons.allowSimpleTypes = true;
      cons.allowSingleLine = true;
      cons.allowIndex = false;
      // check strips "xsd:" from both sides before comparing, so an element typed "integer"
      // matches this requirement.
      cons.requiredSimpleType = "xsd:integer";
      return cons;
    }
    
    /**
     * Create constraints for referencing the given extendd category element
     * @param extendedCategory
     * @param dir
     * @param multiline
     * @return
     */
    public static BpExprEditorConstraints createExtendedElementConstraints(String extendedCategory, ContainerConstants.Direction dir, boolean multiline)
    {
      // Only the named extended category is accepted. No element type is pinned, so any subprocess
      // or channel of that category passes.
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      cons.allowConstants = false;
      cons.allowSimpleTypes = false;
      cons.allowMultilevel = false;
      cons.allowMessages = false;
      cons.allowExtendedCategories = true;
      cons.requiredExtendedCategory = extendedCategory;
      if (dir != null)
        cons.direction = dir;
      allowMultiline(cons, multiline);
      return cons;
    }

    /**
     * Create constraints for referencing the given extendd category element
     * @param ref
     * @param cat
     * @param multiline
     * @param dir
     * @return
     */
    public static BpExprEditorConstraints createExtendedElementConstraints(XiReference ref, String cat, boolean multiline, ContainerConstants.Direction dir)
    {
      // Also pins the element type. For DSUBPROC and DCOMCHAN targets, check compares this type
      // with the target's XiReference using equalsKeyAndContext.
      BpExprEditorConstraints cons = new BpExprEditorConstraints();
      cons.allowConstants = false;
      cons.allowSimpleTypes = false;
      cons.allowMultilevel = false;
      cons.allowMessages = false;
      cons.allowExtendedCategories = true;
      cons.requiredExtendedCategory = cat;
      cons.requiredExtendedElementType = ref;
      if (dir != null)
        cons.direction = dir;
      allowMultiline(cons, multiline);
      return cons;
    }

    /**
     * The two layout flags are set as opposites. For example, multiline true gives allowSingleLine
     * false and allowMultiline true, so check then rejects single-line targets.
     */
    private static void allowMultiline(BpExprEditorConstraints cons, boolean multiline)
    {
      cons.allowSingleLine = !multiline;
      cons.allowMultiline = multiline;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
      return super.hashCode();
    }

    /**
     * Compares required message and element types by key and context, treating two nulls as equal
     * and one null as unequal. It then compares every flag and the simple type, where null and ""
     * count as the same.
     */
    public boolean equals(Object obj)
    {
      if (null == obj || !(obj instanceof BpExprEditorConstraints))
          return false;
      BpExprEditorConstraints c = (BpExprEditorConstraints) obj;
      // This block is skipped only when both sides have no required message type. After the two
      // null tests, both references are known to be non-null.
      if (this.requiredMessageType != null || c.requiredMessageType != null)
      {
        if (this.requiredMessageType == null && c.requiredMessageType != null)
          return false;
        if (this.requiredMessageType != null && c.requiredMessageType == null)
        return false;
        if (!this.requiredMessageType.equalsKeyAndContext(c.requiredMessageType))
          return false;
      }
      if (this.requiredExtendedElementType != null || c.requiredExtendedElementType != null)
      {
        if (this.requiredExtendedElementType == null && c.requiredExtendedElementType != null)
          return false;
        if (this.requiredExtendedElementType != null && c.requiredExtendedElementType == null)
        return false;
        if (!this.requiredExtendedElementType.equalsKeyAndContext(c.requiredExtendedElementType))
          return false;
      }
      // Normalizes null to "", so a constraint requiring no simple type equals one whose
      // requiredSimpleType is "".
      String simpleType1 = this.requiredSimpleType, simpleType2 = c.requiredSimpleType;
      if (simpleType1 == null) simpleType1 = "";
      if (simpleType2 == null) simpleType2 = "";
      // Extended categories match when the allow flags agree or when the required category strings
      // are equal. In the second case, requiredExtendedCategory must be non-null on this side.
      if ((this.allowConstants == c.allowConstants)
          && (this.allowSimpleTypes == c.allowSimpleTypes)
          && (this.allowMessages == c.allowMessages)
          && ((this.allowExtendedCategories == c.allowExtendedCategories) || this.requiredExtendedCategory.equals(c.requiredExtendedCategory))
          && (this.allowMultilevel == c.allowMultilevel)
          && (this.allowSingleLine == c.allowSingleLine)
          && (this.allowMultiline == c.allowMultiline)
          && (this.allowIndex == c.allowIndex)
          && (this.allowNonLocal == c.allowNonLocal)
          && simpleType1.equals(simpleType2))
          return true;
      return false;
    }
  }
  
  /**
   * Creates the expression with empty parameters
   *
   */
  public Expression()
  {
  	// Leaves m_expression null. parse returns early on that, so m_parsed stays false and every
  	// lazy getter calls parse again.
  	super();
  }

  public Expression(String expression) throws ExpressionException
  {
    super();
    // The string must be stored before parse, which reads and rewrites m_expression.
    setExpression(expression);
    parse();
  }

  public Expression(String expression, Container refContainer) throws ExpressionException
  {
    super();
    // The container is set before parsing so that the first token is looked up in it rather than
    // turned into a standalone element.
    setRefContainer(refContainer);
    setExpression(expression);
    parse();
  }

  /**
   * Reads the serialized form produced by getExpressionDef: TYPE:body{typeInfo;attr:namespace}.
   * For example, "CO:Msg.id{X;id:ns}" parses "CO:Msg.id", then typeInfo "{X;id:ns}" yields
   * attribute "id", namespace "ns" and type string "X" for the target element. A definition
   * without a trailing brace is parsed as it stands.
   */
  public static Expression createFromExpressionDef(String expressionDef) throws ExpressionException
  {
    String typeInfo = expressionDef;
    String attribInfo = "";
    if (typeInfo.endsWith("}"))
    {
    	// The last "{" is used, so braces inside the body before the type block do not split the
    	// definition.
    	int startIndex = typeInfo.lastIndexOf("{");
    	Expression expr = new Expression(expressionDef.substring(0, startIndex));
    	typeInfo = expressionDef.substring(startIndex);
			if(!typeInfo.trim().equals("")){
				int l_sep_index = typeInfo.indexOf(";");
				if (l_sep_index >= 0) {
					attribInfo = typeInfo.substring(l_sep_index + 1);
					// ignore trailing "}"
					if (attribInfo.length() > 1 && attribInfo.endsWith("}"))
						attribInfo = attribInfo.substring(0, attribInfo.length() - 1);
					// ignore heading "@:"
					if (attribInfo.length() > 2 && attribInfo.startsWith("@:"))
						attribInfo = attribInfo.substring(2);
					// A positive index requires a non-empty name before the colon. For example,
					// "id:" gives attribute "id" and namespace "".
					int l_split_index = attribInfo.indexOf(":");
					if (l_split_index > 0) {
						// These fields are written after the constructor has already parsed, so
						// they override whatever parse derived for the attribute.
						expr.m_attribute = attribInfo.substring(0, l_split_index);
						expr.m_attribute_nsp = attribInfo.substring(l_split_index + 1);
						if (!expr.m_attribute.trim().equals("")) {
							expr.m_is_attribute = true;
							expr.m_is_XPath = false;
						}
					}
					// ignore leading "{"
					if (typeInfo.startsWith("{"))
						typeInfo = typeInfo.substring(1, l_sep_index);
					else
						typeInfo = typeInfo.substring(0, l_sep_index);
				}
				// Replacing the target element also clears m_checked, so the next check runs again
				// against the declared type.
				expr.setTargetElement(ContainerElement.createFromTypeString(typeInfo));
			}
    	return expr;
    }
    else
    	return new Expression(expressionDef);
  }

  public static Expression createFromExpressionDef(String expressionDef, Container container) throws ExpressionException
  {
    // Parses without a container first. setRefContainer then swaps in the container's clone of the
    // base element if its name exists there, and otherwise drops the base element.
    Expression expr = Expression.createFromExpressionDef(expressionDef);
    expr.setRefContainer(container);
    return expr;
  }

  
  /**
   * Rebuilds the expression string from the extractor's type, element name, value and context
   * object, then parses it. After that it adds the index expression, overwrites the context object
   * fields from the extractor, and derives the target element's layout and type. The container is
   * set first so that parse resolves names against it.
   */
  public Expression (Extractor xi_extractor, Container cont) throws ExpressionException
  { 
    setRefContainer(cont);
    if (xi_extractor != null)
    {
      // The extractor is kept as is, so getExtractor returns this same object and never rebuilds
      // it.
      m_extractor = xi_extractor;
      // build the expression string from the extractor
      if (xi_extractor.getType().equals("CO"))
        m_expression = xi_extractor.getType() + ':' + xi_extractor.getContElemName() + '.' 
                       + xi_extractor.getValue();
      else if (xi_extractor.getType().equals("CT") || xi_extractor.getType().equals("HE"))
        m_expression = xi_extractor.getType() + ':' + xi_extractor.getContElemName() + '.' 
                       + xi_extractor.getCntxtObjName();
      else
      {
        String l_type = xi_extractor.getType();
        String l_value = xi_extractor.getValue();
        String l_name = xi_extractor.getContElemName(); 
        // An XP extractor with an element name but no value refers to the whole element. For
        // example, name "Var" with value "" becomes "CE:Var".
        if (l_type != null && l_type.equals("XP") 
            && (l_value == null || l_value.equals(""))
            && l_name != null && !l_name.equals(""))
        {
          l_type = "CE";
        }
        if (l_value != null && !l_value.equals(""))
        {
          // Only XP values are prefixed with the element name. For example, "XP" with name "Msg"
          // and value "/x" gives "XP:Msg./x", while "KO" with value "5" gives "KO:5".
          if (l_name != null && !l_name.equals("") && l_type.equals("XP"))
            l_value = l_name + '.' + l_value;
        }
        else
        {
          if (l_name != null)
            l_value = l_name;
        }
        m_expression = l_type + ':' + l_value;
      }
      // recreate info 
      parse();
      // handle index expression (name first then index)
      if (xi_extractor.getContElemIndx() != null)
      {
        // The index string is parsed as its own expression against the same container, then
        // restricted to single-line integer values.
        m_indexExpression = new Expression(xi_extractor.getContElemIndx(), cont);
        m_indexExpression.setEditorConstraints(BpExprEditorConstraints.createIndexConstraints());
      }
      else
        m_indexExpression = null;
      if (m_indexExpression != null)
        m_has_index = true;
      // take over the extractor's context object info
      if (xi_extractor.getType().equals("CO") || xi_extractor.getType().equals("CT") || xi_extractor.getType().equals("HE"))
      {
        // The context object data comes from the extractor, replacing what parse derived. For CT
        // and HE, m_attribute keeps the value that parse set.
        if (xi_extractor.getType().equals("CO"))
          m_attribute = xi_extractor.getCntxtObjName();
        m_attribute_nsp = xi_extractor.getCntxtObjNs();
        m_XPath = xi_extractor.getValue(); 
        m_is_attribute = true;
        m_is_XPath = false;
      }
      // Layout rules, in order: a constant is single-line; an indexed plain element is single-line
      // because the index selects one row; a plain element copies its base element's layout;
      // anything else takes the extractor's flag.
      m_targetElement = new ContainerElement();
      if (m_is_constant)
        m_targetElement.setMultiline(false);
      else if (m_has_index && !m_is_attribute && !m_is_XPath && m_baseElement != null)
        m_targetElement.setMultiline(false);
      else if (!m_is_attribute && !m_is_XPath && m_baseElement != null)
        m_targetElement.setMultiline(m_baseElement.isMultiline());
      else
        m_targetElement.setMultiline(xi_extractor.isMultiLine());
      m_isMultiline = m_targetElement.isMultiline();
      // A plain element reference takes its base element's full type. Otherwise a non-blank
      // extractor data type becomes a DXSDSIMP simple type.
      if (m_baseElement != null && !m_is_constant && !m_is_XPath && !m_is_attribute)
        m_targetElement.setType(m_baseElement.getTypeDescriptor(), m_baseElement.getType());
      else if (xi_extractor.getDataType() != null && !xi_extractor.getDataType().trim().equals(""))
        m_targetElement.setType("DXSDSIMP", xi_extractor.getDataType());
    }
  } 
   
  /**
   * Assembles the fields directly without calling parse, so m_parsed stays false. The first lazy
   * getter then reparses the assembled m_expression, and that parse recomputes the type and the
   * base element from the string.
   */
  protected static Expression createBpContainerExpression(Container refContainer, String elementName,
                                           Expression indexExpression, String xpath, String attribute)
  {
    if (elementName == null || elementName.equals(""))
      return null;
    else
    {
      Expression expr = new Expression();
      expr.m_xi_type = "CE";
      expr.m_expression = elementName;
      if (refContainer == null)
      {
        try
        {
          expr.m_baseElement = new ContainerElement(elementName);
        }
        catch (CollectionException e)
        {
          m_logger.error("createBpContainerExpression(): Base element name " + elementName + " invalid", e);
        }
      }
      else
      {
        expr.setRefContainer(refContainer);
        // With a container, the element name must exist there, because the result of getElement is
        // cloned directly.
        expr.m_baseElement = (ContainerElement) refContainer.getElement(elementName).clone();
      }
      if (indexExpression != null)
      {
        expr.m_indexExpression = indexExpression;
        // getExpression serializes the index with its type prefix. For example, base "Items" with
        // a constant index 1 gives "Items[KO:1]".
        expr.m_expression += "[" + indexExpression.getExpression() + "]";
      }
      // Only a value starting with "/" counts as an XPath. When both an XPath and an attribute are
      // given, the attribute is ignored.
      if (xpath != null && xpath.startsWith("/"))
      {
        expr.m_XPath = xpath;
        expr.m_is_XPath = true;
        expr.m_expression += "." + xpath;
      }
      else if (attribute != null && !attribute.equals(""))
      {
        expr.m_attribute = attribute;
        expr.m_is_attribute = true;
        expr.m_expression += "." + attribute;
      }
      return expr;
    }
  }
  
  public static Expression create()
  {
    // Empty expression with no container. It stays initial until a string is set.
    return new Expression();
  }
  
  public static Expression create(Container container)
  {
    Expression exp = new Expression();
    // Sets the container before anything is parsed, so a later parse resolves names against it.
    exp.setRefContainer(container);
    return exp;
  }
  
  public static Expression createConstant(String constant_value) throws ExpressionException
  {
  	if (constant_value != null)
  	{
  		// The "KO:" prefix makes parse store the entire rest as the constant without tokenizing.
  		// For example, "a.b" stays the constant "a.b". A null value returns null.
  		return new Expression("KO:" + constant_value);
  	}
  	else
  		return null;
  }

  /**
   * Creates a typed constant expression
   *
   * @return the expression
   */
  public static Expression createConstant(String constant_value, String simple_xsd_type, boolean is_multiline) 
                           throws ExpressionException
  {
    if (constant_value != null)
    {
      Expression expr = new Expression("KO:" + constant_value);
      // Replaces the target element with a DXSDSIMP element, so check and getExtractor see the
      // given type and layout.
      expr.setSimpleType(simple_xsd_type, is_multiline);
      return expr; 
    }
    else
      return null;
  }

  /**
   * Creates a base expression
   *
   * @return the expression
   */
  public static Expression createSimple(String base_element_name, Container container) 
                           throws ExpressionException
  {
  	if (base_element_name != null)
  	{
  		// Without a prefix, parse decides the type: CE when the name exists in the container, and
  		// otherwise a constant or XPath.
  		return new Expression(base_element_name, container);
  	}
  	else
  		return null;
  }

  /**
   * Creates a base expression with an optional index expression
   *
   * @return the expression
   */
  public static Expression createSimple(String base_element_name, Expression index_expression, Container container) 
                           throws ExpressionException
  {
  	if (base_element_name != null)
  	{
  		String exprDef = base_element_name;
  		if (index_expression != null)
  		{
  			// The index is written in serialized form and reparsed by the constructor. For
  			// example, "Items" with a constant index 2 gives "Items[KO:2]".
  			exprDef = base_element_name + "[" + index_expression.getExpressionDef() + "]";
  		}
  		return new Expression(exprDef, container);
  	}
  	else
  		return null;
  }

  /**
   * Creates an XPath expression from base element name (name can be index terminated) and XPath.
   * If base element name is empty or null, null is returned.
   *
   * @return the expression
   */
  public static Expression createXPath(String base_element_name, String XPath, Container container) 
                           throws ExpressionException
  {
  	// An empty or null base name yields null instead of an expression.
  	if (base_element_name != null && !base_element_name.equals(""))
  	{
  		String exprDef = null;
  		if (XPath != null && !XPath.equals(""))
  		{
  			// For example, "Msg" and "/a/b" give "Msg./a/b", which parse turns into an XP
  			// expression with base Msg.
  			exprDef = base_element_name + '.' + XPath;
  		}
  		else
  			exprDef = base_element_name;
  		return new Expression(exprDef, container);
  	}
  	else
  		return null;
  }

  /**
   * Creates an typed XPath expression from base element name (name can be index terminated) and XPath.
   * If base element name is empty or null, null is returned.
   *
   * @return the expression
   */
  public static Expression createXPath(String base_element_name, String XPath, Container container, 
                                       String simple_xsd_type, boolean is_multiline) throws ExpressionException
  {
  	// Assigns the simple type only when an expression was created, so a null base name still
  	// returns null.
  	Expression expr = createXPath(base_element_name, XPath, container);
    if (expr != null)
      expr.setSimpleType(simple_xsd_type, is_multiline);
		return expr;
  }
  
  /**
   * Creates an XPath expression from base element name, index expression and XPath.
   * If base element name is empty or null, null is returned.
   *
   * @return the expression
   */
  public static Expression createXPath(String base_element_name, String XPath, Expression index_expression, Container container) 
                           throws ExpressionException
  {
  	if (base_element_name == null || base_element_name.equals(""))
  		return null;
  	else
  	{
  		String exprDef = base_element_name;
  		if (index_expression != null)
  		{
  			// An index whose definition is empty is left out rather than written as "[]".
  			String indexString = index_expression.getExpressionDef();
  			if (indexString != null && !indexString.equals(""))
  				exprDef = base_element_name + "[" + indexString + "]";
  		}
  		return createXPath(exprDef, XPath, container); 
  	}
  }

  /**
   * Internal TYPE:body string without type information or attribute namespace. clone uses it. A
   * parse failure is ignored here and the current fields are used as they are.
   */
  private String getExpression()
  {
    if (!m_parsed)
      try {parse(); } catch (BaseException e) {}
    
    return m_xi_type + ":" + m_expression;
  }
  
  /**
   * Marks the expression as subscribable even when there is no container yet, so a later
   * setRefContainer registers it. Calling it again while subscribed does nothing.
   */
  public void initContainerSubscription()
	{
		if (m_subscribed)
			return;
		m_subscribable = true;
		if (m_refContainer != null)
		{
			m_refContainer.addListener(this);
			m_subscribed = true;
		}
	}
	
	/**
	 * Clears both flags only when a container is present. Without one, the flags stay as they
	 * were.
	 */
	public void cancelContainerSubscription()
	{
	  if (!m_subscribed)
	    return;
	  if (m_refContainer != null)
	  {
	    m_refContainer.removeListener(this);
	    m_subscribed = false;
	    m_subscribable = false;
	  }
	}
	
	public boolean hasContainerSubscription()
	{
    return m_subscribed;
	}
	
  /**
   * Accepts exactly the six two-letter type codes; null gives false.
   */
  public static boolean isValidXIType(String xi_type)
  {
    return ((xi_type != null) && (xi_type.equals("CE") || xi_type.equals("CO") || xi_type.equals("XP") 
    || xi_type.equals("CT") || xi_type.equals("HE") || xi_type.equals("KO")));
  }
  
  /**
   * Serializes to TYPE:body, placing any index right after the base name and appending
   * {typeInfo;attr:namespace} when there is type or attribute information, so that
   * createFromExpressionDef can rebuild the expression. A BaseException is logged and yields "".
   */
  public String getExpressionDef()
  {
  	try
  	{
  		ContainerElement l_ref_element = getTargetElement();
  		if (!m_parsed)
  			parse();
      else if (!m_is_constant)
        ;
      
      // The index is serialized recursively. An index whose own definition is empty adds no
      // brackets.
      String indexString = "";
      if (m_indexExpression != null)
      {
        indexString = m_indexExpression.getExpressionDef();
        if (indexString != null && !indexString.equals(""))
          indexString = "[" + indexString + "]";
        else
          indexString = "";
      }
      
  		if (l_ref_element != null)
  		{
  			// expression plus attrib are partly redundant with extractor, so update expression string for attributes
  			String attrib = "";
  			String l_expression = m_expression;
  			if (m_is_attribute)
  			{
  				// This suffix is the ";attr:namespace" part that createFromExpressionDef splits at
  				// the first ":".
  				attrib = ";" + m_attribute + ":" + m_attribute_nsp;
          ContainerElement base = getBaseElement();
  				// A CO expression without its own XPath takes the XPath from the extractor's
  				// value, so the rebuilt body stays complete.
  				m_XPath = (m_XPath != null && !m_XPath.equals("")) || m_xi_type == null || !m_xi_type.equals("CO") || m_extractor == null
  				          ? m_XPath : m_extractor.getValue();
  				// The body is rebuilt as base name, index, then XPath. For example, base Msg,
  				// index [KO:1] and XPath /a give "Msg[KO:1]./a".
  				if (base != null && m_XPath != null && !m_XPath.equals(""))
  					l_expression = base.getName() + indexString + "." + m_XPath;
  			}
  			// the index belongs to the base element, so put it right behind the base element name
  			else if (!indexString.equals(""))
            {
  			  // The index goes between the base name and the dotted rest. For example, "Msg./a"
  			  // with "[KO:1]" gives "Msg[KO:1]./a", because the substring starts at the dot.
  			  // Without a dotted rest, the index is appended at the end.
  			  if (getBaseElement() != null && l_expression.startsWith(getBaseElement().getName() + '.'))
  			    l_expression = getBaseElement().getName() + indexString + l_expression.substring(l_expression.indexOf('.'));
  			  else  
  			    l_expression = l_expression + indexString;
            }
  			// When the target has no type string and there is no attribute, the braces are left
  			// out entirely.
  			String typeInfo = l_ref_element.typeToString();
  			if (attrib.equals("") && typeInfo.equals(""))
  				return m_xi_type + ":" + l_expression;
  			else
  				return m_xi_type + ":" + l_expression + "{" + typeInfo + attrib + "}";
  		}
  		else
  			return m_xi_type + ":" + m_expression + indexString;
  	}
  	catch(BaseException e)
    {
      m_logger.error("getExpressionDef(): invalid expression " + m_expression, e); 
      return "";
    }
  }

  /**
   * Returns the cached extractor when one exists. Otherwise it builds one from the parsed fields,
   * attaches the base element name and a nested index extractor, and caches the result. Later
   * calls return the cached object, with renameBaseElement updating its element name.
   */
  public Extractor getExtractor() throws ExpressionException
  {
    if (m_extractor != null)
      return m_extractor;
    
    if (!m_parsed)
      parse();
    String l_datatype = "";
    boolean is_multiline = false;
    ContainerElement t_elem = getTargetElement();
    if (t_elem != null)
    {
      // A data type is passed only for DXSDSIMP targets. A blank type is normalized to null below.
      if (t_elem.getTypeDescriptor().equals("DXSDSIMP"))
        l_datatype = (String)t_elem.getType();
      is_multiline = t_elem.isMultiline();
    }
    if (l_datatype != null && l_datatype.trim().equals(""))
      l_datatype = null;
    
    // Normalizing null to "" keeps the equals calls below from throwing.
    if (m_xi_type == null)
      m_xi_type = "";
    
    // Attribute expressions are supported only for CO, CT and HE; any other type throws an
    // ExpressionException.
    if (m_is_attribute)
    {
    	if (m_xi_type.equals("CO"))
    		m_extractor = Extractor.createExtractorCO(m_XPath, l_datatype, new Boolean(is_multiline), m_attribute_nsp, m_attribute);
    	else if (m_xi_type.equals("CT"))
    		m_extractor = Extractor.createExtractorCOTEC(m_attribute_nsp, m_attribute);
    	else if (m_xi_type.equals("HE"))
    		m_extractor = Extractor.createExtractorHE(m_attribute);
    	else
    		throw new ExpressionException();
      if (getBaseElement() != null)
        m_extractor.setContElem(m_baseElement.getName(), null);
    }
    else
    	if (m_baseElement != null)
    	{
    		// With a base element, a non-blank XPath selects an XP extractor. Otherwise a CE
    		// extractor is built from the whole body.
    		if (m_XPath != null && !m_XPath.trim().equals(""))
    			m_extractor = Extractor.createExtractorXP(m_XPath, l_datatype, is_multiline);
    		else
    			m_extractor = Extractor.createExtractorCE(m_expression, l_datatype, is_multiline);
        m_extractor.setContElem(m_baseElement.getName(), null);
    	}
    else
    {
      // Without a base element, the type code alone selects the extractor. An unknown code throws,
      // and an empty code returns null without caching anything.
      if (m_xi_type.equals("KO"))
        m_extractor = Extractor.createExtractorKO(m_expression, l_datatype);
      else if (m_xi_type.equals("XP"))
  			m_extractor = Extractor.createExtractorCE(m_expression, l_datatype, is_multiline);
      else if (m_xi_type.equals("CO"))
      	m_extractor = Extractor.createExtractorCO(m_XPath, l_datatype, new Boolean(is_multiline), m_attribute_nsp, m_attribute);
      else if (m_xi_type.equals("CE"))
        m_extractor = Extractor.createExtractorCE(m_expression, l_datatype, is_multiline);
    	else if (m_xi_type.equals("HE"))
    		m_extractor = Extractor.createExtractorHE(m_attribute);
    	else if (m_xi_type.equals("CT"))
    		m_extractor = Extractor.createExtractorCOTEC(m_attribute_nsp, m_attribute);
      else if (m_xi_type != null && !m_xi_type.equals(""))
        throw new ExpressionException();
      else
        return null;
      if (getBaseElement() != null)
        m_extractor.setContElem(m_baseElement.getName(), null);
    }
    // The index extractor is built recursively from the index expression and nested into this one.
    if (m_has_index && m_indexExpression != null)
      m_extractor.setContElemIndx(m_indexExpression.getExtractor());
    
    return m_extractor;
  }
  
  public Container getRefContainer()
  {
    return m_refContainer;
  }

  /**
   * The first call only parses and returns what parse found. Later calls refresh the base element
   * from the container: a compatible element of the same name replaces the cached clone, and a
   * missing or incompatible one sets m_hasErrors.
   */
  public ContainerElement getBaseElement() throws ExpressionException
  {
    if (!m_parsed)
      {parse(); return m_baseElement;}
    ContainerElement l_current = null;
    if (m_baseElement != null && m_refContainer != null)
    {
      l_current = m_refContainer.getElement(m_baseElement.getName());
      if (l_current != null && ContainerElement.checkCompatibility(m_baseElement, l_current))
        m_baseElement = (ContainerElement)l_current.clone(l_current.getName(), true);
      else
        m_hasErrors = true;
    }
    // With no base element, or after an error, the base is rebuilt from the body's first name. For
    // example, "Msg./a" looks up "Msg" again. Constants are skipped. m_hasErrors stays set even
    // when the rebuild succeeds.
    if (!m_is_constant && (m_baseElement == null || m_hasErrors) && m_expression != null && !m_expression.equals(""))
      updateBaseElement();
    return m_baseElement;
  }
  
  /**
   * Updates the base element from the expression string, using the reference container if set.
   * 
   * @throws ExpressionException
   */
  private void updateBaseElement() throws ExpressionException
  {
    // If the expression has not been parsed yet, parse resolves the base element itself, so
    // nothing else is done here.
    if (!m_parsed)
    {
      parse();
      return;
    }
    String l_name;
    // The base name is the text before the first dot. For example, "Msg./a" gives "Msg". A leading
    // dot makes the whole body the name.
    if (m_expression.indexOf(".") > 0)
      l_name = m_expression.substring(0, m_expression.indexOf("."));
    else
      l_name = m_expression;
    
    if(m_refContainer != null)
    {
      m_baseElement = m_refContainer.getElement(l_name);
      if (m_baseElement != null)
        m_baseElement = (ContainerElement)m_baseElement.clone();
    }
    // If the container does not have the name, or there is no container, a standalone element is
    // created. An invalid name is reported as an ExpressionException.
    if (m_baseElement == null)
      if (l_name != null && !l_name.equals(""))
        try
        {
          m_baseElement = new ContainerElement(l_name);
        }
        catch (CollectionException e)
        {
          throw new ExpressionException(e);
        }
  }
  /**
   * Gets the target element: Base element, if container is set, else target from datatype, if type is set.
   * 
   * @throws ExpressionException
   */
  public ContainerElement getTargetElement() throws ExpressionException
  {
    // Constants, XPaths and attributes use m_targetElement, which may be null. A plain element
    // reference uses its base element. An indexed one gets a single-line clone, so the shared base
    // element keeps its own layout.
    ContainerElement l_ref_element = m_targetElement;
   
    if (!m_parsed)
		  parse();
   
    if (m_is_constant || m_is_XPath || m_is_attribute)
      l_ref_element = m_targetElement;
    else
    {
      l_ref_element = getBaseElement();
      if (l_ref_element == null)
        l_ref_element = m_targetElement;
      else if (m_has_index)
      {
        l_ref_element = (ContainerElement)l_ref_element.clone();
        l_ref_element.setMultiline(false);
      }
    }
    return l_ref_element;
  }

  public String getXpath() throws ExpressionException
  {
    if (!m_parsed)
      parse();
    return m_XPath;
  }

  public String getContextObjectName() throws ExpressionException
  {
    if (!m_parsed)
      parse();
    return m_attribute;
  }

  public String getContextObjectNamespace() throws ExpressionException
  {
    if (!m_parsed)
      parse();
    return m_attribute_nsp;
  }

  public Expression getIndexExpression() throws ExpressionException
  {
    if (!m_parsed)
      parse();
    return m_indexExpression;
  }
  
  /**
   * Creates permissive defaults on first use. check reads the field directly, so calling this
   * getter makes later checks take the constraint branch instead of the unconstrained one.
   */
  public BpExprEditorConstraints getEditorConstraints()
  {
    if (m_constraints == null)
      m_constraints = new BpExprEditorConstraints();
    return m_constraints;
  }
  
  /**
   * Collects the element this expression reads and the base element of its index, keyed by name so
   * that one name appears once. A constant yields an empty iterator. A broken index is logged and
   * skipped.
   */
  public Iterator getRefElements()
	{
	  HashMap elementList = new HashMap();
	  if (!this.isConstant())
	  {
  		if (m_baseElement != null)
  			elementList.put(m_baseElement.getName(), m_baseElement);
  		
  		try
  		{
  			if (this.getIndexExpression() != null)
  			{
  				ContainerElement baseElement = this.getIndexExpression().getBaseElement();
  				if (baseElement != null)
  					elementList.put(baseElement.getName(), baseElement);
  			}
  		}
  		catch(BaseException ex)
  		{
  			m_logger.error("Inconsistent Index Expression for " + m_expression, ex);
  		}
	  }
		return elementList.values().iterator();
	}
  
  /**
   * Moves the listener registration to the new container and re-resolves the base element there.
   * The check flag is cleared unless the old base is compatible with the new one. The index
   * expression is moved along with it. Passing the current container does nothing.
   */
  public void setRefContainer(Container container)
  {
  	if (m_refContainer == container)
  		return;
    
  	boolean l_keep = false;
  	boolean l_previous_container_null = m_refContainer == null;
  	
  	//--------------------------------------
  	// unsubscribe from previous container
  	//--------------------------------------
  	if (m_subscribable && m_subscribed && m_refContainer != null)
  	{
  		m_refContainer.removeListener(this);
  		m_subscribed = false;
  	}
  	
  	//-----------------------
    // set new super container
    //-----------------------
    m_refContainer = container;
    if (m_subscribable && !m_subscribed && m_refContainer != null)
    {
      m_refContainer.addListener(this);
      m_subscribed = true;
    }
    
    //------------------------------------------------------------------
    // check, if we should keep the same base (because base (and only base
    // not xpath refere to the same element)
    //------------------------------------------------------------------
  	if (m_baseElement != null && m_refContainer != null)
    {
			// The element is looked up by name in the new container. If it is found, a clone
			// becomes the new base; if not, the base is dropped.
			ContainerElement element = m_refContainer.getElement(m_baseElement.getName());
			if (element != null)
      {
      	if (m_baseElement != null)
      	{
	      	// Moving from no container to the first one always keeps the check result. Moving
	      	// between containers keeps it only when the elements are compatible.
	      	if (!l_previous_container_null)
	      		l_keep = ContainerElement.checkCompatibility(m_baseElement, element);
	      	else 
	      		l_keep = true;
      	}
				m_baseElement = (ContainerElement)element.clone();
      }
			else
				m_baseElement = null;
    }

  	
    // For a plain element reference, the target becomes the base element itself, so layout and
    // type follow the container's definition.
    if (m_baseElement != null && this.isElement())
    {
      m_isMultiline = m_baseElement.isMultiline();
      m_targetElement = m_baseElement;
    }
    
    if (!l_keep && !l_previous_container_null)
    	m_checked = false;
    
    // Keeps the index resolving names in the same container as its owner.
    if (m_indexExpression != null)
      m_indexExpression.setRefContainer(container);
  }
  
  
  public void setEditorConstraints(BpExprEditorConstraints cons)
  {
    m_constraints = cons;
  }
  /**
   * Sets the target element and type info, reset check flag 
   * 
   * @param targetElement
   */
  private void setTargetElement(ContainerElement targetElement)
  {
    // A new target type invalidates any earlier check result.
    m_targetElement = targetElement;
    m_checked = false;
  }
  /**
   * Sets a simple typed target element, reset check flag, use internally only! 
   * 
   * @param data_type
   * @param multiline
   */
  private void setSimpleType(String data_type, boolean multiline) throws ExpressionException
  {
    ContainerElement typeRefElem = new ContainerElement();
    typeRefElem.setType("DXSDSIMP", data_type);
    typeRefElem.setMultiline(multiline);
    
    setTargetElement(typeRefElem);
  }
  
  /**
   * Sets the expression string, reset parsing flag 
   * @param expression
   */
  private void setExpression(String expression)
  {
    // A blank string is stored as "", which parse treats as empty without setting m_parsed. A null
    // argument is not accepted, since trim is called on it.
    if (expression.trim().equals(""))
      m_expression = "";
    else
      m_expression = expression;
    m_parsed = false;
  }
  
  /**
   * Without a container, the name becomes a standalone element, and an invalid name is logged
   * while the old base is kept. With a container, the name must exist there, because the result of
   * getElement is cloned directly.
   */
  private void setBaseElementName(String name)
  {
    m_checked = false;
    if (m_refContainer == null)
		{
			try
			{
				m_baseElement = new ContainerElement(name);
			}
			catch (CollectionException e)
			{
				m_logger.error("setBaseElementName(): invalid element name " + name, e);
				return;
			}
		}
    else
    	m_baseElement = (ContainerElement) m_refContainer.getElement(name).clone();
  }

  /**
   * Replaces the base element, the extractor's element name and the leading name in the body. For
   * example, renaming Msg to Order turns "Msg./a" into "Order./a". collectionChanged calls this
   * after a rename event.
   */
  public void renameBaseElement(String new_name)
  { 
    String previous_name = "";
    try
    {
      previous_name = getBaseElement().getName();
    }
    catch (BaseException e)
    {}
    setBaseElementName(new_name);
    if (m_extractor != null)
      m_extractor.setContElemName(new_name);
    if (m_expression != null && !previous_name.equals("") && m_expression.startsWith(previous_name))
      if (m_expression.equals(previous_name))
        m_expression = new_name;
      else
        m_expression = new_name + m_expression.substring(previous_name.length());
  }
  /**
   * Reduce string representations to valid expressiona
   * @param input_string
   * @return
   */
  private static String stripInputString(String input_string)
  {
    // The prefix slice starts at index 1 and the suffix drops one character.
    if (input_string.startsWith("&") && input_string.endsWith("&"))
      return input_string.substring(1, input_string.length()-1);
    else
      return input_string;
  }
  
  /**
   * Parse expression string and collect target element, element attrib, index
   */
  private void parse() throws ExpressionException
  {
    // Splits off a known type prefix, handles KO as a plain constant, and otherwise tokenizes the
    // body on "." and "[". It resolves the first token as the base element and then reads an
    // attribute, an XPath or an index. A single token becomes a constant, an XPath or a plain
    // element.
    boolean internal = false;
    boolean l_recombineXPath = false;
    // Errors are reset on every parse, so m_hasErrors reflects only the latest string.
    m_hasErrors = false;
    // Empty input returns without setting m_parsed, so lazy getters retry parsing every time.
    if (m_expression == null || m_expression.equals(""))
      return;
    //------------------------
    // handle internal format
    //------------------------
    if ((m_expression.length() >= 3) && isValidXIType(m_expression.substring(0, 2)) && m_expression.substring(2, 3).equals(":"))
    {
    	// For example, "CE:Msg./a" gives type "CE" and body "Msg./a", and "KO:" alone gives an
    	// empty body. Without a valid prefix, the type is left null and decided below.
    	m_xi_type = m_expression.substring(0, 2);
    	if (m_expression.length() > 3)
    	  m_expression = m_expression.substring(3);
    	else 
    	  m_expression = "";
      internal = true;
      // KO short-circuits before tokenizing, so "KO:1.5" keeps "1.5" whole as the constant.
      // m_is_number is not computed on this path.
      if (m_xi_type.equals("KO"))
      {
        m_is_constant = true;
        m_constant = m_expression;
        m_baseElement = null;
        m_isMultiline = false;
        m_is_attribute = false;
        m_is_XPath = false;
        m_attribute = null;
        m_attribute_nsp = null;
        m_XPath = null;
        m_parsed = true;
        return;
      }
    }
    else
      m_xi_type = null;
    
    //-------------------------
    // delimiter tokenizer for ".[" characters (return delimters as tokens too!)
    //-------------------------
    StringTokenizer tokens = new StringTokenizer(m_expression, ".[", true);
    // The tokenizer returns the delimiters too. For example, "Items[KO:1]./a" first yields "Items"
    // and then "[".
    if (!tokens.hasMoreElements())
    	return;
    // The count uses the initial ".[" delimiters and decides below whether the expression has more
    // than one part.
    int num_tokens =tokens.countTokens();
    
    //---------------------------------------------------------------------
    // tokens 'may' contain any of the following forms (in this order)
    //
    // first_token { '.' next_token1 [ '.' next_token_2]
    //               | '[' next_token1  ']' [ '.' next_token2] } | 'epsilon'
    //
    // each of these tokens may be terminated by an arbitrary number of tokens,
    // containing only one delimiter character '.[]'
    //---------------------------------------------------------------------
    
    // we have at least one element (maybe more), so get the first token (and mark for handling)
    String first_token     = tokens.hasMoreElements() ? tokens.nextToken() : "";
    boolean isMessage = false;
    boolean isTable = false;
    // Resets the derived state from any earlier parse before resolving the new first token.
    m_baseElement = null;
    m_targetElement = null;
    m_is_XPath = false;
    m_is_number = false;
    m_is_constant = false;
    if (m_refContainer != null)
    {
    	// With a container, only a name that exists there becomes the base element. It defaults
    	// the type to CE and sets the multiline flag from the element.
    	if (m_refContainer.elementExists(first_token))
      {
    		m_baseElement = (ContainerElement)m_refContainer.getElement(first_token).clone();
    		if (m_baseElement == null)
    		{
    			m_hasErrors = true;
    			return;
    		}
    		if (m_xi_type == null)
    			m_xi_type = "CE";
    		
    		// check, if message interface
    		if (m_baseElement.getTypeDescriptor().equals("DXILINK"))
    			isMessage = true;
    		
    		// check, if we are a table interface element
    		isTable = m_isMultiline = m_baseElement.isMultiline();
      }
    }
    else
    {
    	// Without a container, any valid name that does not start with "/" or "'" becomes a
    	// standalone element. The type defaults to KO when no element was made and to CE
    	// otherwise.
    	if (!first_token.startsWith("/") && !first_token.startsWith("'"))
        if (ContainerElement.isValidName(first_token))
          try
          {
            m_baseElement = new ContainerElement(first_token);
          }
          catch (CollectionException e)
          {
            throw new ExpressionException(e);
          }
      if (m_xi_type == null)
        if (m_baseElement == null)
          m_xi_type = "KO";
        else
          m_xi_type = "CE";
    }
    
    // if we hve at least two tokens, check for the expression nesting
    if (num_tokens > 1 && !first_token.startsWith("/"))
    {
      // With a container, a multi-part expression whose first name is unknown is a syntax error
      // unless it is typed KO.
      if (m_baseElement == null && m_refContainer != null && !(m_xi_type != null && m_xi_type.equals("KO")))
      {
        m_hasErrors = true;
        throw new ExpressionException(new BabelMessage(RB_CHECK + err_no_base_element, new Object[0]));
      }
    	
      // get the next token as separator between base element and rest
      String separator = tokens.nextToken();
      // A trailing dot is dropped. For example, "Msg." becomes "Msg".
      if (!tokens.hasMoreTokens() && m_expression.endsWith("."))
			  m_expression = m_expression.substring(0, m_expression.length() -1);
      // A dot introduces an attribute or XPath. Only message or untyped base elements allow this,
      // which parseXpathOrAttribute enforces.
      if (separator.equals("."))
      {
				if (tokens.hasMoreTokens())
				{
					// the single name part is taken as message (E:Message.Attrib)
					parseXpathOrAttribute(tokens, m_baseElement);
				}
				else
				{
				  if (m_expression.endsWith("."))
	          m_expression = m_expression.substring(0, m_expression.length() -1);
				}
      }
      else if (separator.equals("["))
      {
        // Switching the delimiter to "]" reads the whole index. For example, in "Items[KO:1]./a"
        // this yields "KO:1", even if the index contains dots.
        String next_token = tokens.nextToken("]");
        // Without a container, an index that ends in "}" is a serialized definition and is rebuilt
        // with its type info.
        if (m_refContainer == null && next_token != null && next_token.endsWith("}"))
          m_indexExpression = createFromExpressionDef(next_token);
				else
					m_indexExpression = new Expression(next_token, m_refContainer);
        if (m_indexExpression != null)
				{
					m_has_index = true;
					// we have to strip non container terminated indices from the base name
					if (m_expression.endsWith("]") && m_baseElement != null && m_baseElement.getName() != null)
					{
						if (!m_baseElement.getName().equals(""))
							m_expression = m_baseElement.getName();
					}
          // constraint binded to XPath expression --> recombine
          else if (m_expression.indexOf('[') > 0 && m_expression.indexOf(']') > 0 && m_baseElement != null && m_baseElement.getName() != null)
            l_recombineXPath = true;
					// Errors in the index make the whole expression erroneous.
					m_hasErrors = m_indexExpression.hasErrors();
					m_indexExpression.setEditorConstraints(BpExprEditorConstraints.createIndexConstraints());
				}
        // skip "]"
        next_token = tokens.nextToken();
        if (tokens.hasMoreTokens())
        {
          // Reads the "." that follows "]" using "." as the only delimiter. parseXpathOrAttribute
          // then reads the attribute or XPath that comes after it.
          next_token = tokens.nextToken(".");
          parseXpathOrAttribute(tokens, m_baseElement);
        }
      }
      else
      {
        m_hasErrors = true;
        throw new ExpressionException(new BabelMessage(RB_CHECK + err_invalid_separator, new Object[]{separator}));
      }
    }
    else // we have only one token --> constant
    {
    	// A single token without a base element becomes a constant, except that a leading "/"
    	// makes it an XPath.
    	if (m_baseElement == null)
    	{
	      m_constant = first_token;
	      m_is_constant = true;
	      // check for some special cases that should not be accepted as constant
        // maybe numbers with string delimiters
        if (m_expression.startsWith("'") && m_expression.endsWith("'"))
        {
          // This slice starts at index 1 and ends at the constant's length minus 1, so the result
          // depends on both the quotes and the prefix. Keep the indexes in step with the quoting
          // if either changes.
          m_constant = m_expression.substring(1, m_constant.length()-1);
          if (m_xi_type == null)
            m_xi_type = "KO";
          try
          {
            // NumberFormat uses the default locale and parses the longest numeric prefix. For
            // example, "12abc" gives m_number 12 and m_is_number true, and "abc" stays a plain
            // constant.
            m_number = NumberFormat.getNumberInstance().parse(m_constant);
            m_is_number = true;
          }
          catch (ParseException p)
          {}
        }
        // possibly XPath expression
        else if (m_constant.startsWith("/"))
        {
          // A single token starting with "/" is an XPath without a base element, typed XP unless a
          // prefix said otherwise.
          m_is_XPath = true;
          m_XPath = m_expression;
          if (m_xi_type == null)
            m_xi_type = "XP";
          m_is_constant = false;
        }
        else
				{
          try
					{
						// Unquoted constants are also tried as numbers. For example, "42" gives
						// m_number 42, and in either case the type defaults to KO.
						m_number = NumberFormat.getNumberInstance().parse(m_constant);
						m_is_number = true;
						if (m_xi_type == null)
							m_xi_type = "KO";
					}
					catch (ParseException p)
					{
						if (m_xi_type == null)
							m_xi_type = "KO";
						m_is_constant = true;
					}
				}
    	}
    	else if (m_xi_type.equals("XP") || m_xi_type.equals("CO") || m_xi_type.equals("CT") || m_xi_type.equals("HE"))
				;
    	else if (m_xi_type == null)
    			m_xi_type = "CE";
    }
    
    // Puts the XPath back after the base name once the index has been moved into
    // m_indexExpression.
    if (l_recombineXPath)
      m_expression = m_baseElement.getName() + '.' + m_XPath;
    
    // Reached only when parsing completes. The early returns for empty input or a missing element
    // leave m_parsed false.
    m_parsed = true;
  }

  /**
   * The base element must be a message (DXILINK) or untyped. A token containing "/" starts an
   * XPath that takes every remaining token, including delimiters, and turns type CE into XP. Any
   * other token is an attribute that must end the expression and turns CE into CO. For example,
   * "Msg.id" becomes a CO attribute "id".
   */
  private void parseXpathOrAttribute(StringTokenizer tokens, ContainerElement message) throws ExpressionException
  {
    // This Message interface exists, has a message type --> is or has a message interface-> check tokens to end
    boolean isMessage = false;
    // A null base element leaves isMessage false, so dereferencing an unresolved name raises the
    // message-expected error.
    if (message != null)
      isMessage = message.getTypeDescriptor().equals("DXILINK")
      || message.getType() == null
      || message.getType().equals("");
    if (!isMessage)
    {
      m_hasErrors = true;
      throw new ExpressionException(new BabelMessage(RB_CHECK + err_message_expected, new Object[0]));
    }
    String next_token = tokens.nextToken();
    // A "/" after the first character also counts, so "a/b" is read as an XPath just like "/a/b".
    if (next_token.startsWith("/") || next_token.lastIndexOf("/") > 0)
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append(next_token);
      while (tokens.hasMoreElements())
        buffer.append(tokens.nextToken());
      m_XPath = buffer.toString();
      // An attribute that is already set keeps precedence, and the text is stored as its XPath
      // instead.
      if (m_is_attribute && m_attribute != null && !m_attribute.equals(""))
        m_is_XPath = false;
      else
      {
        m_is_XPath = true;
        m_is_attribute = false;
        if (m_xi_type != null && m_xi_type.equals("CE"))
          m_xi_type = "XP";
      }
    }
    else
    {
      m_attribute = next_token; 
      m_is_attribute = true;
      if (tokens.hasMoreTokens())
      {
        m_hasErrors = true;
        throw new ExpressionException(new BabelMessage(RB_CHECK + err_token_after_eof, new Object[0]));
      }
      else if (m_xi_type != null && m_xi_type.equals("CE"))
        m_xi_type = "CO";
    }
  }
  
  /**
   * Builds the display form from the parsed fields. Constants are quoted when delimit_constants is
   * set, and toUpper selects the element's unique name and an uppercased attribute. For example,
   * base Items with constant index 1 and XPath /a gives "Items['1']./a", because the index is
   * rendered recursively.
   */
  private String toString(boolean toUpper, boolean delimit_constants)
  {
    String name_string = "";
    String expr_as_string = "";
    if (m_is_constant)
    {
      if (m_constant == null)
        m_constant = m_expression;
      // A constant that neither starts nor ends with "'" is quoted. For example, abc becomes
      // 'abc', while 'abc' is returned unchanged.
      if (delimit_constants && m_constant != null && !m_constant.startsWith("'") && !m_constant.endsWith("'"))
        return ("'" + m_constant + "'");
      else
        return m_constant;
    }
    if (m_baseElement != null)
    {
      if (toUpper)
        name_string = m_baseElement.getUniqueName();
      else
        name_string = m_baseElement.getName();
      if (m_indexExpression != null)
      	expr_as_string = name_string + "[" +
      	    m_indexExpression.toString(toUpper, delimit_constants) + "]";
      else
        expr_as_string = name_string;
    }
    // XPath
    if (m_is_XPath)
    {
      if (expr_as_string != null && expr_as_string.length() > 0)
      	return expr_as_string + '.' + m_XPath;
      else
      	return m_XPath;
    }
    // attribute 
    else if (  m_is_attribute)
    {
				// Locale.ENGLISH makes the uppercasing independent of the default locale.
				if (toUpper && m_attribute != null)
				  name_string = m_attribute.toUpperCase(Locale.ENGLISH);
				else
					name_string = m_attribute;
      if (expr_as_string.length() > 0)
				return expr_as_string + "." + name_string;
      else
      	return name_string;
    }
    else
      return expr_as_string;  
  }
    
  public boolean hasXpath() throws ExpressionException
  {
    if (!m_parsed)
      parse();
    return m_is_XPath;
  }

  public boolean hasErrors()
  {
		// A parse failure counts as an error here, while the other boolean queries below answer
		// false on failure.
		if (!m_parsed)
			try {parse();} catch (BaseException e) {return true;}
  	return m_hasErrors;
  }
  
  public boolean hasIndex()
  {
    if (!m_parsed)
      try {parse();} catch (BaseException e) {return false;}
  	// An index that is present but empty counts as no index.
  	if (m_indexExpression == null || m_indexExpression.isInitial())
  		return false;
  	else
  		return true;
  }
  
  public boolean isInitial()
  {
    // A null or empty body is initial. A body that fails to parse is not initial. Constants are
    // never initial; other expressions are initial when their type code is invalid or their body
    // is blank.
    if (m_expression == null || m_expression.equals(""))
    	return true;
    if (!m_parsed)
    {
      try 
      {
      	parse();
      } catch (BaseException e) {return false;} 
    }
    if (this.isConstant())
      return false;
    return !isValidXIType(m_xi_type) || m_expression.trim().equals("");
  }

  public boolean isMultiline()
  {
    if (!m_parsed)
      try {parse();} catch (BaseException e) {return false;}
    try
    {
      // The target element's layout takes precedence. m_isMultiline is used only when no target
      // element can be determined.
      ContainerElement typerefElement = getTargetElement();
      if (typerefElement != null)
        return typerefElement.isMultiline();
    }
    catch (BaseException e1)
    {}
    return m_isMultiline;
  }
  
  public boolean isElement()
  {
		if (!m_parsed)
			try {parse(); } catch (BaseException e) {return false;}
    // A plain element reference, meaning neither a constant nor an attribute nor an XPath.
    return (!m_is_constant && !m_is_attribute && !m_is_XPath);
  }
  
  public boolean isNativeXPath()
  {
		if (!m_parsed)
			try {parse(); } catch (BaseException e) {return false;}
		// These type checks return false when parsing left m_xi_type null, for
		// example for an empty expression.
		return ("XP".equals(m_xi_type) && m_XPath != null && !m_XPath.equals(""));
  }

  public boolean isContexObject()
  {
		if (!m_parsed)
			try {parse(); } catch (BaseException e) {return false;}
    // Compares with the literal first, so a null type gives false instead of throwing.
    return ("CO".equals(m_xi_type));
  }

  public boolean isTechnicalContextObject()
  {
		if (!m_parsed)
			try {parse(); } catch (BaseException e) {return false;}
    return ("CT".equals(m_xi_type));
  }
  
  public boolean isSystemHeaderField()
  {
		if (!m_parsed)
			try {parse(); } catch (BaseException e) {return false;}
    return ("HE".equals(m_xi_type));
  }
  
  public boolean isConstant()
  {
		if (!m_parsed)
			try {parse(); } catch (BaseException e) {return false;}
    // A parse failure gives false, so an unparseable "KO:" string is not reported as a constant.
    return m_is_constant;
  }

  public boolean isNumber()
  {
  	if (!m_parsed)
  		try {parse(); } catch (BaseException e) {return false;}
  	return m_is_number;
  }
 
  /**
   * Produces the display form with quoted constants. It falls back to the raw body when parsing
   * fails, when the display form is empty, or when a runtime exception occurs.
   */
  public String outputConvert()
  {
    try
    {
      if (!m_parsed)
	      try {parse(); } catch (BaseException e) {return m_expression;}
	    String l_str = toString(false, true);
	    if (l_str == null || l_str.equals(""))
	      l_str = m_expression;
	    return l_str;
    }
    catch (RuntimeException e)
    {
      m_logger.error("outputConvert(): invalid expression " + m_expression, e); 
      return m_expression;      
    }
  }
  
  /**
   * Strips surrounding "&" markers and assigns the fields directly. This skips setRefContainer, so
   * there is no subscription or base element re-resolution, and skips setExpression's blank
   * normalization. parse then resolves against the given container.
   */
  public static Expression inputConvert(String expression, Container cont) throws ExpressionException
  {
    Expression expr = new Expression();
    expr.m_expression = Expression.stripInputString(expression);
    expr.m_refContainer = cont;
    expr.parse();
    return expr;
  }
  
  /**
   * Clones the Expression
   */  
  public Object clone()
  {  	
  	try
  	{
  		// Copies by reparsing the internal TYPE:body string against the same container.
  		// Constraints, a target type set by setSimpleType and the attribute namespace are not
  		// copied. Returns null if reparsing fails.
  		return new Expression(getExpression(), getRefContainer());
  	}
  	catch (BaseException e)
  	{
  		return null;
  	}
  }

 /**
   * Clears the content of the expression
   */  
  public void clear()
	{
  	// Resets the expression to initial. The constraints and the subscription flags are left as
  	// they are, and initialize restores the container.
  	m_expression  =  "";
    m_xi_type  =  "";
    m_refContainer  =  null;
    m_baseElement  =  null;
    m_targetElement  =  null;
    m_indexExpression  =  null;
    m_XPath  =  "";
    m_attribute  =  "";
    m_constant  =  "";
    m_is_XPath = false;
    m_is_number = false;
    m_is_constant = false;
  	m_checked = false;
    m_hasErrors = false;
    m_parsed = false;   
	}
  
  public void initialize()
  {
  	// clear nulls the container, so setRefContainer sees a change and runs its subscription and
  	// base element logic again.
  	Container cont = getRefContainer();
  	this.clear();
  	this.setRefContainer(cont);
  }
  
  /**
   * An overload taking an Expression, not an override of Object.equals. Two expressions are equal
   * when their serialized definitions match, so type info and attribute namespace count.
   */
  public boolean equals(Expression otherExpr)
	{
  	if (otherExpr == null)
  		return false;
  	
		String thisDef = this.getExpressionDef();
		String otherDef = otherExpr.getExpressionDef();
		return thisDef.equals(otherDef);
	}
  
  private CheckMessage createCheckMessage(NavigationTarget target, Level level, String errorLabel)
	{
		// Error messages from this class carry no parameters unless the overload with params is
		// used. The key is RB_CHECK followed by the label.
		CheckMessage message = new CheckMessage(new BabelMessage(RB_CHECK+errorLabel, new Object[0]));
		message.setSeverity(level);
		message.setErrorLocation(target);
		return message;
	}
  
  private CheckMessage createCheckMessage(NavigationTarget target, Level level, String errorLabel, Object[] params)
  {
    CheckMessage message = new CheckMessage(new BabelMessage(RB_CHECK+errorLabel, params));
    message.setSeverity(level);
    message.setErrorLocation(target);
    return message;
  }
  
  private CheckMessage createCheckError(NavigationTarget Target, String errorLabel, String Param1)
	{
		// All check errors use ERROR severity and carry one parameter, such as the missing
		// element's name or the required type.
		CheckMessage message = createCheckMessage(Target
		                                         ,Level.ERROR
		                                         ,errorLabel
		                                         ,new Object[]{Param1});
		return message;
	}
  
  /**
   * Parses if needed, verifies that the base element still exists in the container and lets it
   * check itself, then either applies the editor constraints or, without constraints, checks only
   * the index and constant. A BaseException becomes one ERROR message. m_checked is set at the end
   * unless the body is empty.
   */
  public void check(ICheckResult checkResult, NavigationTarget Target)
  {
    ContainerElement current_base = null;
  	try
  	{
  		// if there is a unparsed expression, parse it a first step
  		if (!m_parsed)
  		{
  			parse();
        // Only errors that parse flags without throwing are reported here; thrown exceptions reach
        // the catch below.
        if (this.m_hasErrors)
        	checkResult.append(this.createCheckError(Target, err_syntax_error, m_expression));
  		}
  		
			// An empty body never sets m_parsed, so the method returns before anything is checked
			// and leaves m_checked unchanged.
			if (!m_parsed)
        return;
			

	  	if (m_refContainer != null)
      {
        // The base element is looked up again by name, so a renamed or deleted container element
        // is detected here.
        if (this.getBaseElement() != null)
          current_base = m_refContainer.getElement(this.getBaseElement().getName());
        else
          current_base = null;	
	  		// If a deref name cannot be resolved?
        if (current_base == null && !m_is_constant)
        {
        	if (this.m_baseElement != null)
	    		checkResult.append(this.createCheckError(Target,err_ref_elem_missing, m_baseElement.getName()));
	    	else
        {
	    		// Without a base element, the name reported is the text before the first dot. For
	    		// example, "Msg./a" reports "Msg".
	    		String name = m_expression;
	    		if (name.indexOf(".") > 0)
	    			name = name.substring(0, name.indexOf("."));
	    		checkResult.append(this.createCheckError(Target, err_ref_elem_missing, name));
	    	}
          m_hasErrors = true;
        }
        // The detailed check of a valid deref name is done by the element itself.
        else if (current_base != null)
        	current_base.checkConsistency(checkResult, Target);
       }
			
		// check type compatibility by editor fields
		if (this.m_constraints != null)
		{
			// The target element supplies the type and layout that all comparisons below use.
			ContainerElement l_typeref_element = getTargetElement();
			boolean  l_is_multiline = this.isMultiline();
			Object    l_type	        = "";
			String l_typedescr  = "";
			if (l_typeref_element != null)
				l_is_multiline = l_typeref_element.isMultiline();
			if (l_typeref_element != null)
			{
				l_type = l_typeref_element.getType();
				l_typedescr = l_typeref_element.getTypeDescriptor();
			}
			if (l_type == null)
				l_type = "";
			
			// constraints for constants and special XPath and Context Objects 
			if (this.m_is_constant && !m_constraints.allowConstants)
			{
				checkResult.append(this.createCheckError(Target, err_const_notallowed, ""));
				m_hasErrors = true;
			}
			// The type descriptor selects the category rule. A non-empty descriptor that is not
			// known is reported as an invalid category, with the descriptor as the parameter.
			if (l_typedescr.equals("DXSDSIMP"))
			{
				if (!m_constraints.allowSimpleTypes)
				{
					checkResult.append(this.createCheckError(Target, err_simple_notallowed, ""));
					m_hasErrors = true;
				}
			}
			else if (l_typedescr.equals("DXILINK"))
			{
				if (!m_constraints.allowMessages)
				{
					checkResult.append(this.createCheckError(Target, err_interface_notallowed, ""));
					m_hasErrors = true;
				}
			}
			else if (l_typedescr.equals("DRECEIVER"))
			{
				// A receiver passes when extended categories are allowed or DRECEIVER is the
				// required category.
				if (!m_constraints.allowExtendedCategories && !m_constraints.requiredExtendedCategory.equals("DRECEIVER"))
				{
					checkResult.append(this.createCheckError(Target, err_receiver_notassignable, ""));
					m_hasErrors = true;
				}
			}
			else if (l_typedescr.equals("DAGENT"))
			{
				if (!m_constraints.allowExtendedCategories && !m_constraints.requiredExtendedCategory.equals("DAGENT"))
				{
					checkResult.append(this.createCheckError(Target, err_agent_notassignable, ""));
					m_hasErrors = true;
				}
			}
			else if (l_typedescr.equals("DSUBPROC"))
			{
			  XiReference ref;
        try
			  {
			    // A type that is not an XiReference leaves ref null, so a pinned element type then
			    // fails equalsKeyAndContext.
			    ref = (XiReference)l_typeref_element.getType();
        }
        catch (Throwable t)
        {
          ref = null;
        }
			  if (!m_constraints.allowExtendedCategories 
				    || (m_constraints.requiredExtendedElementType != null 
				        && !m_constraints.requiredExtendedElementType.equalsKeyAndContext(ref)))
				{
					checkResult.append(this.createCheckError(Target, err_subprocess_notassignable, ""));
					m_hasErrors = true;
				}
			}
			else if (l_typedescr.equals("DCOMCHAN"))
			{
			  XiReference ref;
			  try
			  {
			    ref = (XiReference)l_typeref_element.getType();
			  }
			  catch (Throwable t)
			  {
			    ref = null;
			  }
				if (!m_constraints.allowExtendedCategories
					|| (m_constraints.requiredExtendedElementType != null 
					        && !m_constraints.requiredExtendedElementType.equalsKeyAndContext(ref)))
				{
					checkResult.append(this.createCheckError(Target, err_channel_notassignable, ""));
					m_hasErrors = true;
				}
			}
			else if (!l_typedescr.equals(""))
			{
				checkResult.append(this.createCheckError(Target, err_invalid_category, l_typedescr));
				m_hasErrors = true;
			}
			
			// Any multilevel dereferencing
			if (!m_constraints.allowMultilevel && (this.m_is_XPath || this.m_is_attribute))
			{
				checkResult.append(this.createCheckError(Target, err_dref_notallowed, ""));
				m_hasErrors = true;
			}

			// index expression
			if (hasIndex())
			{
				if (!m_constraints.allowIndex)
				{
					checkResult.append(this.createCheckError(Target, err_dref_notallowed, ""));
					m_hasErrors = true;
				}
				else
				{
          if (current_base == null)
            current_base = getBaseElement();
          if (current_base != null && (!current_base.isMultiline()))
            checkResult.append(this.createCheckError(Target, err_multiline_required, m_baseElement.getName()));
					m_indexExpression.check(checkResult, Target);
				}
			}
			
			// Layout Constraints
			if (l_is_multiline && !m_constraints.allowMultiline)
			{
				checkResult.append(this.createCheckError(Target, err_single_line_required, ""));
				m_hasErrors = true;
			}
			else if (!l_is_multiline && !m_constraints.allowSingleLine)
			{
				checkResult.append(this.createCheckError(Target, err_multiline_required, ""));
				m_hasErrors = true;
			}
			
			// simple type comparison
			if (m_constraints.requiredSimpleType != null && !m_constraints.requiredSimpleType.equals(""))
			{
				// The comparison ignores the "xsd:" prefix. For example, required "xsd:integer"
				// and target type "integer" with descriptor DXSDSIMP pass and go on to
				// checkConstant, while "xsd:string" against "xsd:int" gives a mismatch error.
				if (!l_typedescr.equals("") || !(l_type instanceof String) 
				    || !m_constraints.requiredSimpleType.equalsIgnoreCase((String)l_type))
        {
          String l_tstr = ""; 
          if (l_type instanceof String)
          {
            l_tstr = (String)l_type;
            if (l_tstr.startsWith("xsd:"))
              l_tstr = l_tstr.substring(4);
          }
          String l_cstr = m_constraints.requiredSimpleType;
          if (l_cstr.startsWith("xsd:"))
            l_cstr = l_cstr.substring(4);
          if (!l_cstr.equals(l_tstr))
          {
            checkResult.append(this.createCheckError(Target, err_simple_type_mismatch, m_constraints.requiredSimpleType));
            m_hasErrors = true;
          }
          else
            checkConstant(checkResult, Target);
        }
			}
			
			// message type comparison
			if (m_constraints.requiredMessageType != null)
			{
				// The target must carry an XiReference equal by key and context. Any other type,
				// including a simple type, gives a mismatch that names the required message type's
				// key.
				if (l_type == null
            || !(l_type instanceof XiReference) 
            || !m_constraints.requiredMessageType.equalsKeyAndContext((XiReference)l_type))
				{
					checkResult.append(this.createCheckError(Target, err_msg_type_mismatch, m_constraints.requiredMessageType.getKey().getName()));
					m_hasErrors = true;
				}
			}
		}
		else
		{
			// Without constraints, only the index and a constant's value are checked.
			if (this.m_has_index && m_indexExpression != null)
				this.m_indexExpression.check(checkResult, Target);
			checkConstant(checkResult, Target);
		}
  	}
  	catch(BaseException e)
  	{
  		// The exception's own message becomes an ERROR located at the target, and the expression
  		// is marked erroneous.
  		CheckMessage message = new CheckMessage(e.getBabelMessage());
			message.setSeverity(Level.ERROR);
      message.setErrorLocation(Target);
  		checkResult.append(message);
  		m_hasErrors = true;
  	}
  		
  	// set the checked flag
  	m_checked = true;
  }
  
  private void checkConstant(ICheckResult checkResult, NavigationTarget target) throws ExpressionException
  {
    // Only KO constants are validated. Other types return without any message.
    if (!"KO".equalsIgnoreCase(m_xi_type))
      return;

    ContainerElement e = getTargetElement();
    
    String type;
    try
    {
      // If there is no target element or its type is not a String, the catch logs this, marks an
      // error and passes a null type on.
      type = (String)e.getType();
    }
    catch(Exception excp)
    {
      m_logger.error("Unable to retrieve constant type (reason: " + excp.getLocalizedMessage());
      m_hasErrors = true;
      type = null;
    }
    
    // ExpressionUtil checks the constant text against the type and appends its own messages. A
    // false result marks this expression erroneous.
    if (!ExpressionUtil.checkConstant(0, m_constant, type, checkResult, target))
      m_hasErrors = true;
  }
  
  public boolean isConsistent()
  {
  	{
  		// A parse failure or a known error gives false. Without constraints the answer is true
  		// with no further check. Otherwise a full check runs into a throwaway result, which also
  		// sets m_checked and may set m_hasErrors.
  		if (!m_parsed)
        try
  		  {parse();}
  		catch(BaseException e)
  		  {return false;}
  		if (m_hasErrors)
  			return false;
  		if (m_constraints == null)
  			return true;
      
      CheckResult checkResult = new CheckResult();
      NavigationTarget Target = new EmptyNavigationTarget();
      check(checkResult, Target);
  		return checkResult.getMaxSeverity() != Level.ERROR;
  	}
  }
  
  /**
   * Empty location used by isConsistent, whose messages are discarded.
   */
  private static class EmptyNavigationTarget implements NavigationTarget
  {}
  
  /**
   * Reacts only to action code 2, a rename. When the old display name matches the base element's
   * name, the new name is taken from the container's element found by unique name, or from the
   * display name if it is not found, and passed to renameBaseElement. BaseExceptions are ignored.
   */
  public void collectionChanged(CollectionEvent event)
  {
    // action 2: element renamed
    if (event.getAction() == 2)
    {
      try
      {
        ContainerElement.Name previous = event.getPreviousName();
        ContainerElement.Name current = event.getCurrentName();
        // if the base element has been renamed, update the expression base element name
        if (this.getBaseElement() != null && this.getBaseElement().getName().equals(previous.getDisplayName()))
        {
          ContainerElement elem = ((Container)event.getSource()).getElement(current.getUniqueName());
          String name = elem != null ? elem.getName() : current.getDisplayName();
          this.renameBaseElement(name);
        }      
      }
      catch (BaseException excp)
      {}
    }
  }
}
