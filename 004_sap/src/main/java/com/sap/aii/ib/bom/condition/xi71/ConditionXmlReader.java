/*
 * Builds a Condition from a SAPBUSINESSRULE XML element through the given ConditionManager.
 * parse() first collects the EXPRESSIONS, COMPARISONS and CONDITIONDEF sections into id-keyed maps
 * of the inner wrapper classes. That order matters: comparisons resolve expression ids, and
 * operands resolve ids against comparisons, earlier tokens and expressions. It then builds the
 * condition and hands it the parent container. Next it copies any Base64 inline context into the
 * variable declaration and binds each named expression to a property. Finally it parses the
 * CONDSTRING text and initialises the condition. setLine is optional and only adds detail to the
 * error log.
 */
package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.container.ContainerSerializationService;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This is a reader for the XML representation of a business rule.
 */
public class ConditionXmlReader implements ConditionXmlTagLib {

  /** Constant for whitespace*/
  public static final char WHITESPACE = ' ';

  /** Serialization options*/
  private SerializationOptions options;

  /** Condition manager*/
  private ConditionManager mgr;

  /** Xml element*/
  private XElement root;

  /**
   * Set by parseConditionDef to the token whose TOKENTYPE is ROOT; if several tokens are ROOT, the
   * last one read wins.
   */
  private ConditionToken rootToken;

  /**
   * ExpressionDef objects keyed by their EXPR_ID text. Hashtable rejects null keys, so every
   * expression needs an id; a repeated id replaces the earlier entry.
   */
  private Map expressions;

  /**
   * Comparison objects keyed by ID; filled only after all expressions, since each comparison looks
   * its expressions up here.
   */
  private Map comparisons;

  /**
   * ConditionToken objects keyed by ID, filled in document order as tokens are built.
   */
  private Map conditionDef;

  /**
   * Given to the built condition's data manager, which then serves as the reference container for
   * every bound expression.
   */
  private Container parentContainer;

  /**
   * Read only when the condition string yields messages, to log the property details.
   */
  private Property.RelationalLine line;

  /**Logger object */
  private static final Logger logger = Logger.getLogger(ConditionXmlReader.class.getName());

  /**
   * Constructs a new instance with a specified condition manager, XML element,
   * serialization options,and container
   * @param mgr
   * 				the mgr
   * @param root
   * 				the condition xml element
   * @param options
   * 				the serialization options
   * @param parent
   * 				the container
   * @throws java.lang.IllegalArgumentException
   * 				if the root tag is invalid
   */
  public ConditionXmlReader(ConditionManager mgr, XElement root, SerializationOptions options, Container parent) {
    super();
    // The root check runs before any field is assigned, so a wrong element leaves no half-built
    // reader.
    if (!Element.SAPBUSINESSRULE.equals(root.getName()))
      throw new IllegalArgumentException(
        "Invalid root tag " + root.getName() + " (expected " + Element.SAPBUSINESSRULE + ")");
    this.mgr = mgr;
    this.root = root;
    this.options = options;
    this.expressions = new Hashtable();
    this.comparisons = new Hashtable();
    this.conditionDef = new Hashtable();
    this.parentContainer = parent; 
  }

  /**
   * Parse the condition xml element
   * @throws ConditionException if the inline context cannot be read
   */
  public Condition parse() throws ConditionException {
    // 1. extract relevant elements
    XElement eleInlineContext = null;
    XElement eleExpressions = null;
    XElement eleComparisons = null;
    XElement eleConditonDef = null;
    // Unknown children are skipped, and if a section appears twice the later element wins.
    for (Iterator it = root.getSubElements(); it.hasNext();) {
      XElement ele = (XElement) it.next();
      if (Element.INLINECONTEXT.equals(ele.getName())) {
        eleInlineContext = ele;
        continue; }
      if (Element.EXPRESSIONS.equals(ele.getName())) {
        eleExpressions = ele;
        continue; }
      if (Element.COMPARISONS.equals(ele.getName())) {
        eleComparisons = ele;
        continue; }
      if (Element.CONDITIONDEF.equals(ele.getName()))
        eleConditonDef = ele;
    }

    // 2.1 init expressions
    if (eleExpressions != null)
      parseExpressions(eleExpressions);
    // 2.2 init comparisons
    if (eleComparisons != null)
      parseComparisons(eleComparisons);
    // 2.3 init conditiondef
    if (eleConditonDef != null)
      parseConditionDef(eleConditonDef);

    // 3. ask manager to build business rule
    Condition condition = mgr.build();
    // Must run before steps 4 and 5, because expression binding reads the parent container back
    // from the data manager.
    condition.getDataManager().setParentContainer(parentContainer);
    // 4. try to get in line context
	    if ((eleInlineContext == null) || "".equals(eleInlineContext.getText())) { 
    // nothing to do
	    } else { 
	      // Any failure while decoding, parsing or deserializing the inline context is logged and
	      // rethrown as ConditionException, which stops the parse before any variable is bound.
	      try { 
	        XDOMInputter inputter = new XDOMInputter();
	        XElement eleContainer;
	        try{
                // INLINECONTEXT holds Base64 text; it is decoded to a string, turned into UTF-8
                // bytes and parsed as XML. The default-charset fallback below is rarely reached,
                // since every Java runtime must support UTF-8.
                InputStream in = new ByteArrayInputStream(ConditionXmlUtil.decode(eleInlineContext.getText()).getBytes("UTF-8"));
                eleContainer = inputter.parse(in);
	        }
            catch (UnsupportedEncodingException e){
                InputStream in = new ByteArrayInputStream(ConditionXmlUtil.decode(eleInlineContext.getText()).getBytes());
                eleContainer = inputter.parse(in);
            }
          // Copies the deserialized container into the condition's variable declaration.
          Container.containerCopy(condition.getDataManager().getVariableDeclaration(),
        ContainerSerializationService.deserializeContainer(eleContainer, options));
        }
        catch (Exception e) { 
          Logger.getLogger(this.getClass()).error("parse()", e);
          throw new ConditionException(e);
        }
      }

    // 5. init variable binding
    PropertySet binding = condition.getDataManager().getVariableBinding();
    // Hashtable iteration order is unspecified, so new properties are added to the binding in no
    // fixed order.
    for (Iterator it2 = this.expressions.values().iterator(); it2.hasNext();) {
      ConditionXmlReader.ExpressionDef def = (ExpressionDef) it2.next();
      // Expressions without a local name are never bound to a property.
      if (def.localName == null || "".equals(def.localName))
        continue;
      // 5.1 try to get property for local expression
      Property prop = binding.getProperty(def.localName);
      // 5.2 try to create internal expression
      Expression expr;
      try {
      if (def.exprDef != null)
      {
    	  try {
    	      // A CO extractor with an empty value gets its XPath filled in from a context object
    	      // with the same name and namespace. A null type, name or namespace throws inside
    	      // this block; the catch below swallows it and leaves the value as read.
    	      if((def.exprDef.getType()).equals("CO") && ((def.exprDef.getValue())==null|| (def.exprDef.getValue()).equals(""))){
              ContainerElement contElemnt=null;
              ContextObject cxtobj=null;
              // Without a parent container, getContextObjects is called with a null element.
              Container container=condition.getDataManager().getParentContainer();
              if(container!=null){
                  contElemnt=container.getElement(def.exprDef.getContElemName());
              }
              ContextObject[] cxtobjs=condition.getDataManager().getContextObjects(contElemnt);
         	  // The first context object matching both name and namespace is used.
         	  for(int i=0;i<cxtobjs.length;i++){
				if((cxtobjs[i].getName()).equals(def.exprDef.getCntxtObjName())&&(cxtobjs[i].getNamespace()).equals(def.exprDef.getCntxtObjNs())){
					cxtobj=cxtobjs[i];
					break;
				}
              }
          	  if(cxtobj!=null){
          		def.exprDef.setValue(cxtobj.getXPath());
          	  }
    	      }
    	  }
    	  catch (Exception e)
    	  {
    		  // resolving the context object XPath is best effort only
    	  }
      // May throw ExpressionException, which the outer catch turns into an empty Expression so the
      // property still gets a value.
      expr = new Expression(def.exprDef, condition.getDataManager().getParentContainer());
      }
      else {
        // Reached when EXPR_DEFINITION was empty, so exprDef stayed null; a default expression is
        // created against the parent container.
        expr = Expression.create();
        expr.setRefContainer(condition.getDataManager().getParentContainer()); }
      }
      catch (ExpressionException e){
        Logger.getLogger(this.getClass()).error("parse", e);
            expr = new Expression(); }
      // Creates a new property of type EXPR, or replaces the value of an existing property with
      // the same name.
      if (prop == null) {
        prop = new Property(def.localName, expr, "EXPR");
        binding.addProperty(prop); }
      else
        prop.setValue(expr);
    }
    // 6. init condition string
    String tokenString = null;
    // The condition is driven by the CONDSTRING text passed as-is to condition.parse. The token
    // wrappers built earlier only serve to check that the ids resolve.
    XElement eleConditionDef = XDOMHelper.findSubElement(eleConditonDef, Element.CONDSTRING);
    tokenString = eleConditionDef.getText();
    // 6.1 parse
    condition.setValidating(false);
    MessageList list = condition.parse(tokenString);
    if (list.size() > 0 && line != null) {
    	String details = "error while accessing property: name: '"
    			+ line.name + "' value: '" + line.value + "' hostId: '"
    			+ line.hostId + "' guid: '" + line.guid + "' propType: '"
    			+ line.propType + "' valueType: '" + line.valueType + "'";
    	logger.error(details);
     }
    // Validation is restored before init, so init runs with validation on.
    condition.setValidating(true);

    // 6.2 init
    condition.init();
    return condition;
  }

  /**
   * Parse the expressions 
   * @param element - xml element represents the expression
   */
  private void parseExpressions(XElement element) {
    // Each child becomes an ExpressionDef; a child with an unknown tag throws
    // IllegalArgumentException, which leaves parse() uncaught.
    for (Iterator it = element.getSubElements(); it.hasNext();) {
      ExpressionDef c = new ExpressionDef((XElement) it.next());
      expressions.put(c.id, c);
    }
  }

  /**
   * Parse the comparison 
   * @param element - xml element represents the comparison
   */
  private void parseComparisons(XElement element) {
      // Must run after parseExpressions, because each Comparison resolves its BRR_LOCALID values
      // against the expressions map.
      for (Iterator it = element.getSubElements(); it.hasNext();) {
        Comparison c = new Comparison((XElement) it.next());
        comparisons.put(c.id, c);
    }
  }

  /**
   * Parse the condition definition 
   * @param element - xml element represents the conditon defintion
   */
  private void parseConditionDef(XElement element) {
    // Only the first child of CONDITIONDEF is read, and its children are taken as tokens; the
    // layout puts CONDTOKEN there.
    element = (XElement) element.getSubElements().next();
    for (Iterator it = element.getSubElements(); it.hasNext();) {
      // The token, and so its operands, are built before it is stored. An operand can therefore
      // refer only to tokens that appear earlier in the document.
      ConditionToken t = new ConditionToken((XElement) it.next());
      if (t.root)
        rootToken = t;
      conditionDef.put(t.id, t);
    }
  }

  /**
   * Wrapper class for serialized expression
   * simple container...
   */
  private class ExpressionDef {

    public String id;
    public String type;
    public String localName;
    public Extractor exprDef;

    /**
     * Any child other than the four EXPR_ tags throws IllegalArgumentException.
     */
    public ExpressionDef(XElement element) {
      super();
      Iterator it = element.getSubElements();
      while (it.hasNext()) {
        XElement ele = (XElement) it.next();
        if (Element.EXPR_ID.equals(ele.getName())) {
          setId(ele);
          continue; }
        if (Element.EXPR_NAME.equals(ele.getName())) {
          setName(ele);
          continue; }
        if (Element.EXPR_TYPE.equals(ele.getName())) {
          setType(ele);
          continue; }
        if (Element.EXPR_DEFINITION.equals(ele.getName())) {
          setExpressionDef(ele);
          continue; }
        throw new IllegalArgumentException("Invalid tag name " + ele.getName()); }
    }

    public void setExpressionDef(XElement element) {
      String cdata = element.getText();
        // An empty definition leaves exprDef null, which makes parse() create a default Expression
        // instead.
        if ("".equals(cdata))
          return;
          InputStream stream = null;
          XElement elem;
      try {
        XDOMInputter inputter = new XDOMInputter();
                try{
                 // The definition is Base64, decoded and parsed as XML into an Extractor, using
                 // the same UTF-8 fallback as the inline context.
                 stream = new ByteArrayInputStream(ConditionXmlUtil.decode(cdata).getBytes("UTF-8"));
                }
                catch(UnsupportedEncodingException e){
                     stream = new ByteArrayInputStream(ConditionXmlUtil.decode(cdata).getBytes());
                }
            elem = inputter.parse(stream);
        exprDef = new Extractor(elem);
        // For an XP extractor without a container element name, a dotted value is split. For
        // example, "Order.Total" becomes element "Order" and value "Total"; a value that does not
        // split into exactly two parts stays unchanged.
        if (!StringUtil.isStringEmpty(exprDef.getType()) && exprDef.getType().equals("XP") && StringUtil.isStringEmpty(exprDef.getContElemName())) {
          String[] arr = StringUtil.splitString(exprDef.getValue(),'.',true);
          if (arr.length == 2) { 
            exprDef.setContElemName(arr[0]);
          exprDef.setValue(arr[1]); }
        }
      } catch (XDOMException e) {
      // XML errors become IllegalArgumentException, which propagates out of parse() unchanged.
      throw new IllegalArgumentException(e.getLocalizedMessage()); }
      catch (XMLException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage()); }
    }

    public void setType(XElement element) {
      this.type = element.getText();
    }

    public void setName(XElement element) {
      this.localName = element.getText();
    }

    public void setId(XElement element) {
      this.id = element.getText();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
      // Prefers the local name and otherwise falls back to the extractor value;
      // Comparison.toString uses this text.
      if (localName != null && !"".equals(localName))
        return localName;
      return exprDef.getValue();
    }

  }

  /**
   * Wrapper class for serialized comparison
   * simple container...
   */
  private class Comparison {

    public String id;
    public String operator;
    public Collection expressions;

    /**
     * Needs a non-empty ID, an operator and at least one expression id; unknown child tags throw.
     */
    public Comparison(XElement element) {
      super();
      for (Iterator it = element.getSubElements(); it.hasNext();) {
        XElement ele = (XElement) it.next();
        if (Element.ID.equals(ele.getName())) {
          setId(ele);
          continue; }
        if (Element.OPERATOR.equals(ele.getName())) {
          setOperator(ele);
          continue; }
        if (Element.EXPRID.equals(ele.getName())) {
          setExpressions(ele);
          continue; }
        throw new IllegalArgumentException("Invalid tag name " + ele.getName()); }
      // 1. perform consistency checks
      if (this.id == null || this.id.equals(""))
        throw new IllegalArgumentException("Id empty");
      if (this.operator == null || this.operator.equals(""))
          throw new IllegalArgumentException("Operator empty");
      if (this.expressions.isEmpty())
        throw new IllegalArgumentException("Expressions empty");
    }

    private void setId(XElement element) {
      this.id = element.getText();
    }

    private void setOperator(XElement element) {
      // Stores the parser token for the XML operator token, which is the form toString writes out.
      this.operator = ConditionUtil.getParserToken(element.getText());
    }

    private void setExpressions(XElement element) {
      this.expressions = new Vector();
      for (Iterator it = element.getSubElements(); it.hasNext();) {
        XElement ele = (XElement) it.next();
        if (Element.BRR_LOCALID.equals(ele.getName()) == false)
          throw new IllegalArgumentException("Invalid tag name " + ele.getName());
        String id = ele.getText();
        // Each id must already be in the reader's expressions map, so the comparison holds the
        // shared ExpressionDef objects.
        if ((id == null) || !ConditionXmlReader.this.expressions.containsKey(id))
          throw new IllegalArgumentException("No expression found for ID " + id);
        this.expressions.add(ConditionXmlReader.this.expressions.get(id)); }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
      // One expression gives "OP a", or just "a" when the operator is NN. Several expressions give
      // "a OP b OP c".
      StringBuffer buffer = new StringBuffer();
      // unary operator: only prefixed unless it is "not null"
      Iterator it = expressions.iterator();
      if (expressions.size() == 1 && it.hasNext()) {
        if (!Enumeration.NN.equals(ConditionUtil.getXmlToken(operator)))
          buffer.append(operator).append(WHITESPACE);
        buffer.append(it.next());
        }
      else {
        while (it.hasNext()) {
          buffer.append(it.next().toString());
          if (it.hasNext()) {
            buffer.append(WHITESPACE)
                .append(operator)
                .append(WHITESPACE); } } }
      return buffer.toString();
    }

  }

  /**
   * Wrapper class for serialized operand
   * simple container...  */
  private class Operand {

    public Object operand;
    public int parentheses;
    public boolean negation;

    /**
     * Unlike the other wrappers, unknown children such as OPERANDTYPE are ignored here.
     */
    public Operand(XElement element) {
      super();
      for (Iterator it = element.getSubElements(); it.hasNext();) {
        XElement ele = (XElement) it.next();
        if (Element.OPERANDID.equals(ele.getName())) {
          setOperand(ele);
          continue; }
        if (Element.PARENTHESES.equals(ele.getName())) {
          setParentheses(ele);
          continue; }
        if (Element.NEGATION.equals(ele.getName())) {
          setNegation(ele);
          continue; } }
    }

    private void setOperand(XElement element) {
      String id = element.getText();
      if (id == null)
        throw new IllegalArgumentException("Id empty");
      // Ids are looked up in comparisons, then tokens, then expressions, so on a shared id the
      // first map wins.
      Object o = ConditionXmlReader.this.comparisons.get(id);
      if (o == null)
        o = ConditionXmlReader.this.conditionDef.get(id);
      if (o == null)
        o = ConditionXmlReader.this.expressions.get(id);
      if (o != null) {
        this.operand = o;
        return; }
      throw new IllegalArgumentException("No operand found for ID " + id);
    }

    private void setParentheses(XElement child) {
      try{
        // Text that is not an integer counts as no parentheses.
        this.parentheses=Integer.parseInt(child.getText());
      }
      catch (Exception ex){
        this.parentheses=0;
      }
    }

    private void setNegation(XElement child) {
      // Negation is set only for the text "1".
      this.negation = Enumeration.TRUE.equals(child.getText());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
      // Gives the negation token, then that many left parentheses, the operand and matching right
      // parentheses. For example, negation with 2 yields NEG((x)), with NEG standing for the
      // negation token.
      StringBuffer buffer = new StringBuffer();
      if (negation)
        buffer.append(ConditionUtil.getParserToken(Enumeration.NEGATION));
      if (this.parentheses > 0){
        for (int i = 0; i < parentheses; i++){
          buffer.append(ConditionUtil.getParserToken(Enumeration.PARENTHESIS_LEFT)); } }
      buffer.append(operand.toString());
      if (this.parentheses > 0){
        for (int i = 0; i < parentheses; i++)
          buffer.append(ConditionUtil.getParserToken(Enumeration.PARENTHESIS_RIGHT)); }
      return buffer.toString();
    }

  }

  /**
   * Wrapper class for serialized condition token
   * simple container... */
  private class ConditionToken {

    public String id;
    public String operator;
    public Collection operands;
    public int parentheses;
    public boolean negation;
    public boolean root;

    /**
     * Needs a non-empty ID, a TOKENTYPE and at least one operand; other child tags throw.
     */
    public ConditionToken(XElement element) {
      super();
      this.root = false;
      for (Iterator it = element.getSubElements(); it.hasNext();) {
        XElement ele = (XElement) it.next();
        if (Element.ID.equals(ele.getName())) {
          setId(ele);
          continue; }
        if (Element.TOKENTYPE.equals(ele.getName())) {
          setOperator(ele);
          continue; }
        if (Element.OPERANDS.equals(ele.getName())) {
          setOperands(ele);
          continue; }
        throw new IllegalArgumentException("Invalid tag name " + ele.getName()); }
      // 1. perform consistency checks
      if (this.id == null || this.id.equals(""))
        throw new IllegalArgumentException("Id empty");
      if (this.operator == null || this.operator.equals(""))
          throw new IllegalArgumentException("Operator empty");
      if (this.operands.isEmpty())
        throw new IllegalArgumentException("Expressions empty");
    }

    private void setId(XElement element) {
      this.id = element.getText();
    }

    private void setOperator(XElement element) {
      String operator = element.getText();
      // The raw XML value decides the root flag before it is translated into the parser token.
      if (Enumeration.ROOT.equals(operator))
        root = true;
      this.operator = ConditionUtil.getParserToken(operator);
    }

    private void setOperands(XElement element) {
      this.operands = new Vector();
      for (Iterator it = element.getSubElements(); it.hasNext();) {
        XElement ele = (XElement) it.next();
        if (Element.BRR_OPERAND.equals(ele.getName()) == false)
          throw new IllegalArgumentException("Invalid tag name " + ele.getName());
        this.operands.add(new Operand(ele)); }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
      // Joins the operands with the operator between them; a root token appends its operator once
      // more after the last operand.
      StringBuffer buffer = new StringBuffer();
        for (Iterator it = operands.iterator(); it.hasNext();) {
          buffer.append(it.next().toString());
          if (it.hasNext())
            buffer
              .append(WHITESPACE)
              .append(operator)
              .append(WHITESPACE); }
        // handle root
        if (this.root)
          buffer.append(operator);
        return buffer.toString();
    }

  }

/**
 * Call before parse() so that messages from the condition string can be logged with this
 * property's details.
 */
public void setLine(Property.RelationalLine line) {
	this.line = line;
}

}
