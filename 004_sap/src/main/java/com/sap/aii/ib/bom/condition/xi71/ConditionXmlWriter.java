package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.container.ContainerSerializationService;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The writer transforms the internal expression tree into a xml document of the form
 * below.
 * 
 * <pre>
 * 
 *  &lt;SAPBUSINESSRULE version=&quot;1.0&quot;&gt;
 *  &lt;HEADER/&gt;
 *    &lt;!-- serialized variable declaration for rule context --&gt;
 *    &lt;INLINECONTEXT&gt;
 *     variable declaration
 *    &lt;/INLINECONTEXT&gt;
 *    &lt;!-- expressions --&gt;
 *    &lt;EXPRESSIONS&gt;
 *   
 *        &lt;BRR_EXPRESSION&gt;
 *            &lt;EXPR_ID&gt;{1-n}&lt;/EXPR_ID&gt;
 *            &lt;EXPR_NAME&gt;property path&lt;/EXPR_NAME&gt; (only if expression is a property)
 *            &lt;EXPR_TYPE&gt;XPATH&lt;/EXPR_TYPE&gt;
 *            &lt;EXPR_DEFINITION&gt;xpath expr&lt;/EXPR_DEFINITION&gt;
 *        &lt;/BRR_EXPRESSION&gt;
 *   
 *    &lt;/EXPRESSIONS&gt;
 *   
 *    &lt;!--  basic comparison expressions --&gt;
 *    &lt;COMPARISONS&gt;
 *    
 *        &lt;BRR_COMPARISON&gt;
 *            &lt;EXPRID&gt;
 *             &lt;BRR_LOCALID&gt;{1-n}&lt;/BRR_LOCALID&gt; 
 *             &lt;BRR_LOCALID&gt;{1-n}&lt;/BRR_LOCALID&gt; 
 *            &lt;/EXPRID&gt;
 *        &lt;/BRR_COMPARISON&gt;
 *    
 *    &lt;/COMPARISONS&gt;
 *   
 *    &lt;!--  final expression definition generated from fragments --&gt;
 *     &lt;CONDITIONDEF&gt;
 *        &lt;CONDTOKEN&gt;
 *          &lt;!--  basic and compound comparison expressions --&gt;
 *   
 *            &lt;BRR_TOKEN&gt;
 *                &lt;OPERANDS&gt;
 *                 &lt;BRR_OPERAND&gt;
 *                    &lt;NEGATION/&gt;
 *                    &lt;PARENTHESES/&gt;
 *                 &lt;BRR_OPERAND&gt; 
 *                 &lt;BRR_OPERAND&gt;
 *                    &lt;NEGATION/&gt;
 *                    &lt;PARENTHESES/&gt;
 *                 &lt;BRR_OPERAND&gt; 
 *                &lt;/OPERANDS&gt;
 *            &lt;/BRR_TOKEN&gt;
 *   
 *        &lt;/CONDTOKEN&gt;
 *
 *        &lt;CONDSTRING&gt;
 *        condition string
 *        &lt;/CONDSTRING&gt;
 *    &lt;/CONDITIONDEF&gt;
 *   
 *  &lt;/SAPBUSINESSRULE&gt;
 * </pre>
 *  
 */
public class ConditionXmlWriter implements ConditionNodeVisitor, ConditionXmlTagLib {

    /**
     * Holds all the expressions collected during the parsing process. It is a map of:
     * key: expression value, value: wrapper holding id and node
     */
    private Map       expressions;

    private XElement  conditionDef;
    private XElement  condToken;
    private XElement  comparisons;

    private int       id;

    private Stack     stack;
    private DataManager mgr;

    private String    tokenString;
    
    private SerializationOptions options;

    /**
     * Builds empty CONDITIONDEF, CONDTOKEN and COMPARISONS containers. Nodes are meant to be fed
     * in post-order (see buildIterator), so each node's children are already on the stack when the
     * node is visited.
     */
    public ConditionXmlWriter(DataManager mgr, String tokenString, SerializationOptions options) {
        this.mgr = mgr;
        this.tokenString = tokenString;
        this.options = options;
        init();
    }

    private void init() {
        stack = new Stack();
        expressions = new Hashtable();
        conditionDef = new XElement("CONDITIONDEF");
        condToken = new XElement("CONDTOKEN");
        conditionDef.add(condToken);
        
        comparisons = new XElement("COMPARISONS");
        
        id = 0;
    }

    /**
     * Resets the stack, expression cache and id counter, so one writer can serialize several trees
     * without ids or fragments leaking between them.
     */
    public void clear() {
        init();
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.condition.xi71.ConditionNodeVisitor#visit(com.sap.aii.ib.bom.condition.xi71.ConditionNode)
     */
    public void visit(ConditionNode node) throws ConditionException {

        if (node == null) {
            return;
        }

        // NOT and parenthesis nodes create no fragment of their own. They decorate whatever the
        // child left on top of the stack, so the child must have been visited first.
        if (isUnaryNot(node.getValue())) {
            visitUnaryNot();
        }
        else if (isParenthesis(node.getValue())) {
            visitParenthesis();
        }
        else if (node.isComplex()) {
            visitComplex(node);
            }
        else {
            // is leaf
            XElement leaf = new XElement("BRR_LOCALID");
            // Equal leaf values share one expression id, because putToExpressionCache keys on the
            // value text.
            leaf.add(putToExpressionCache(node));
            stack.push(leaf);
        }
    }

    /**
     * Argument is a boolean operator or a comparison node.
     * 
     * @param node
     */
    private void visitComplex(ConditionNode node) throws ConditionException {

        // either an BRR_OPERAND or a BRR_COMPARISON fragment
        XElement fragment;
        String fragType;

        // get the id for both the comparison or the token
        String id = nextId();

        if (isBooleanOperator(node.getValue())) {
            // build the fragment for token
            XElement tokenFrag = ConditionXmlUtil.buildFragment_BRR_TOKEN(id, ConditionUtil
                    .getXmlToken(node.getValue()));

            // create the binding for all sub nodes and bind them to
            // operands node

            XElement operands = new XElement("OPERANDS");
            tokenFrag.add(operands);

            try {
                // Any failure while popping children, including an empty stack or a bad cast, is
                // wrapped as a ConditionException.
                appendChildNodes(node, operands, "BRR_OPERAND");
            } catch (Throwable t) {
                throw new ConditionException(t);
            }

            // add token frag to the top level condTokens
            getCondToken().add(tokenFrag);

            fragType = "TO";
        }
        else {
            // is comparison
            fragment = ConditionXmlUtil.buildFragment_BRR_COMPARISON(id, ConditionUtil
                    .getXmlToken(node.getValue()));

            XElement theExprIDTag = new XElement("EXPRID");
            fragment.add(theExprIDTag);
            try {
                // A comparison accepts only leaf ids as children. A nested operand makes
                // appendChildNodes throw a ConditionException, which is rethrown unchanged so its
                // message is kept.
                appendChildNodes(node, theExprIDTag, "BRR_LOCALID");
            } catch (Throwable t) {
                if (t instanceof ConditionException) {
                    throw (ConditionException) t;
                }
                else {
                    throw new ConditionException(t);
                }
            }

            // add element to the comparisons tag
            getComparisons().add(fragment);

            fragType = "CO";
        }

        // now construct a pointer to the newly generated fragment and push
        // it to the stack again

        fragment = ConditionXmlUtil.buildFragment_BRR_OPERAND(id, fragType);
        // The BRR_OPERAND pushed here points by id to the token or comparison just built. The
        // parent node picks it up from the stack.
        stack.push(fragment);
    }

    /**
     * Parenthesis are the special case when a single child element is updated.
     */
    private void visitParenthesis() {

        // parenthesis means that in the xml structure, the parenthesis child
        // of comparison/token is increased
        // therefore, the child that is popped is referenced and the parenthhesis count
        // is increased

        XElement childRef = (XElement) stack.pop();

        // Normalisiere ggf.
        if ("BRR_LOCALID".equals(childRef.getName())) {
            // A bare leaf has no NEGATION or PARENTHESES slot, so it is first wrapped in an "NN"
            // comparison plus an operand that refers to it.
            childRef = refactorFragment_BRR_LOCALID_to_BRR_COMPARISON(childRef);
        }        
        
        // switch childRef top of stack
        stack.push(childRef);

        XElement parenthesis = XDOMHelper.findSubElement(childRef, "PARENTHESES");

        if (parenthesis == null) {
            // does not exist, create it
            parenthesis = new XElement("PARENTHESES");
            childRef.add(parenthesis);
        }

        // Each parenthesis node raises the count by one. For example, "((a))" gives two nested
        // parenthesis nodes over the same child, so the count becomes 2. Missing or non-numeric
        // text counts as 0.
        int opening = 0;

        try {
            opening = Integer.parseInt(parenthesis.getText());
        } catch (NumberFormatException ne) {
            opening = 0;
        }
        opening++;

        parenthesis.setText(String.valueOf(opening));
    }

    private void visitUnaryNot() {
        // same as parenthesis, is an update
        XElement childRef = (XElement) stack.pop();
        
        // Normalisiere ggf.
        if ("BRR_LOCALID".equals(childRef.getName())) {
            childRef = refactorFragment_BRR_LOCALID_to_BRR_COMPARISON(childRef);
        }
        
        stack.push(childRef);
         
        // Negation is a flag and is always set to "1". Applying NOT twice does not cancel out.
        XElement negation = XDOMHelper.findSubElement(childRef, "NEGATION");
        
        if (negation == null) {
            negation = new XElement("NEGATION");
            negation.setText("1");
            childRef.add(negation);
        }
        else {
            negation.setText("1");
        }

    }

    /**
     * Takes a fresh id and registers the new comparison under COMPARISONS straight away. The
     * returned operand is therefore the only link between the pushed stack entry and that
     * comparison. Elements that are not leaves are returned unchanged.
     */
    private XElement refactorFragment_BRR_LOCALID_to_BRR_COMPARISON(XElement localIdElement) {
        
        XElement newFragment = null;
        
        if ("BRR_LOCALID".equals(localIdElement.getName())) {
            
            // create a comparison fragment 
            String id = nextId();
            XElement newCompe = ConditionXmlUtil.buildFragment_BRR_COMPARISON(id, "NN");
            
            XElement ctagId = new XElement("EXPRID");
            newCompe.add(ctagId);
            
            // Registriere die Comparison
            comparisons.add(newCompe);
            
            // add one child to id tag: Idref
            XElement idChild = new XElement("BRR_LOCALID");
            idChild.add(localIdElement.getText());
            ctagId.add(idChild);
            
            // return a new operand element which references the comparison
            newFragment = ConditionXmlUtil.buildFragment_BRR_OPERAND(id, "CO");
        }
        else {
            newFragment = localIdElement;
        }
        
        
        return newFragment;
    }


    /**
     * Append childNodes to the parentElement. Check that all children have been added.
     * 
     * @param node
     * @param parentElement
     */
    private void appendChildNodes(ConditionNode node, XElement parentElement,
            String expectedChildTagName) throws ConditionException {

        // Pops exactly node.size() entries. The top of the stack is the last child, so the
        // children are collected back to front.
        XElement[] childNodes = new XElement[node.size()];

        for (int count = 0; count < node.size(); count++) {
            XElement child = (XElement) stack.pop();
            
            // If expected child is OPERAND and current child is LOCALID
            // then refactor it to a comparison.
            if ("BRR_OPERAND".equals(expectedChildTagName) && "BRR_LOCALID".equals(child.getName())) {
                child = refactorFragment_BRR_LOCALID_to_BRR_COMPARISON(child);
            }

            // If expected child is localId but current child is OPERAND signal a parser error
            if ("BRR_LOCALID".equals(expectedChildTagName) && "BRR_OPERAND".equals(child.getName())) {
                List arguments = new ArrayList();
                arguments.add(String.valueOf(node.getValue()));
                arguments.add(String.valueOf(node.getLineIndex()[0]));
                arguments.add(String.valueOf(node.getColumnIndex()[0]));
                throw ConditionException.createException("TYPE_ERROR_WEAK", node.getValue(), node.getLineIndex(), node.getColumnIndex(), arguments.toArray());
               
            }
            
            childNodes[count] = child;
        }

        // add the child nodes in reverse order
        for (int a = childNodes.length - 1; a >= 0; a--) {
            if (childNodes[a] != null) {
                parentElement.add(childNodes[a]);
            }
        }
    }

    private static boolean isUnaryNot(String value) {
        return ConditionUtil.getParserToken("NEGATION").equals(value);
    }

    private static boolean isParenthesis(String value) {
        if (value == null) {
            value = "";
        }

        // Catches both a value that opens with the left token and one that closes with the right
        // token. A null value is treated as the empty string, so it is never a parenthesis.
        return value.startsWith(ConditionUtil.getParserToken("PARENTHESIS_LEFT"))
                || value.endsWith(ConditionUtil.getParserToken("PARENTHESIS_RIGHT"));
    }
       
    private static boolean isBooleanOperator(String operator) {
        return ConditionUtil.getParserToken("AND").equals(operator)
               || ConditionUtil.getParserToken("OR").equals(operator)
               || ConditionUtil.getParserToken("ROOT").equals(operator);
    }
    
    /**
     * Ids are issued from one counter in the order they are requested. Expressions, comparisons
     * and tokens therefore share a single sequence of 1, 2, 3 and so on.
     */
    private String nextId() {
        id++;
        return String.valueOf(id);
    }

    private XElement getRuleContext() throws SerializationException, XMLException,
            ResourceException, XDOMException

    	{
        XMLMemoryStream stream = new XMLMemoryStream(1);

        ContainerSerializationService.serializeContainer(mgr.getVariableDeclaration(), stream, options);

        XElement ele = new XElement("INLINECONTEXT");
        // The serialized variable declaration is stored encoded as text rather than as child
        // elements.
        ele.setText(ConditionXmlUtil.encode(stream.toString()));

        return ele;
    }

    private XElement getComparisons() {
        return comparisons;
    }

    private XElement getConditionDef() {
        return conditionDef;
    }

    private XElement getCondToken() {
        return condToken;
    }

    /**
     * Registers an expression by its value. The first occurrence fixes the id, and later
     * occurrences reuse it.
     */
    private String putToExpressionCache(ConditionNode node) {
        String expStr = node.getValue();

        if (!expressions.containsKey(expStr)) {
            expressions.put(expStr, new ConditionNodeWrapper(nextId(), node));
        }

        ConditionNodeWrapper wrapper = (ConditionNodeWrapper) expressions.get(expStr);

        return wrapper.getId();
    }

    /**
     * Builds the expression elements for all cached nodes and for the bindings not
     * used in the expression.
     * 
     * @throws XMLException
     * @throws ExpressionException
     */
    private XElement getExpressions() throws XMLException, ExpressionException, ConditionException {
        XElement exprList = new XElement("EXPRESSIONS");
        Iterator valueIt = expressions.values().iterator();
        while (valueIt.hasNext()) {
            XElement expr = null;
            ConditionNodeWrapper wrapper = (ConditionNodeWrapper) valueIt.next();

            // A variable node whose name is a bound property gets an EXPR_NAME. Any other node,
            // such as a constant, is written without a name.
            if (wrapper.getNode().isVariable()
                    && mgr.getVariableBinding().containsProperty(wrapper.getNode().getValue())) {
                // is a binding
                expr = createXMLTagForExpression(wrapper.getId(), wrapper.getNode().getValue(),
                                                 getExpressionDefinition(wrapper.getNode()));
            }
            else {
                // this is a constant or is merged constant node
                expr = createXMLTagForExpression( wrapper.getId(), null, getExpressionDefinition(wrapper.getNode()));
            }

            exprList.add(expr);
        }

        // Loop through bindings that have not been used
        // in the expression

        Iterator bindings = mgr.getVariableBinding().getIterator();
        while (bindings.hasNext()) {
            Property prop = (Property) bindings.next();
            if (!expressions.containsKey(prop.getName())) {
                // create expression for the unused binding
                XElement expr = createXMLTagForExpression( nextId(), prop.getName(), getExpressionDefinition(prop));
                exprList.add(expr);
            }
        }

        return exprList;
    }

    private XElement createXMLTagForExpression(String expressionId, String expressionName,
            String expressionDefinition) {
        XElement expr = new XElement("BRR_EXPRESSION");

        XElement exprIdTag = new XElement("EXPR_ID");
        exprIdTag.add(expressionId);
        expr.add(exprIdTag);

        // only set name if expr is property
        if (expressionName != null) {
            XElement exprNameTag = new XElement("EXPR_NAME");
            exprNameTag.setText(expressionName);
            expr.add(exprNameTag);
        }
        
        XElement exprTypeTag = new XElement("EXPR_TYPE");
        exprTypeTag.add("XPATH");
        expr.add(exprTypeTag);

        XElement exprDefTag = new XElement("EXPR_DEFINITION");

        // A null definition, where no extractor is available, still yields an empty
        // EXPR_DEFINITION element.
        if (expressionDefinition != null) {
            exprDefTag.setText(expressionDefinition);
        }
        expr.add(exprDefTag);
        
        return expr;
    }

    private String getExpressionDefinition(ConditionNode node) throws XMLException,
            ExpressionException, ConditionException {
        XMLMemoryStream stream = new XMLMemoryStream(2);

        Object expr = mgr.parseToken(node);
        Extractor extr = ConditionXmlUtil.toExtractor(expr, mgr);

        if (extr == null) {
            return null;
        }

        extr.serialize(stream);

        return ConditionXmlUtil.encode(stream.toString());
    }

    private String getExpressionDefinition(Property prop) throws XMLException, ExpressionException {
        XMLMemoryStream stream = new XMLMemoryStream(2);
        Extractor extr = mgr.getBindingForVariable(prop.getName());

        if (extr == null) {
            return null;
        }

        extr.serialize(stream);

        return ConditionXmlUtil.encode(stream.toString());
    }

    public Iterator buildIterator(ConditionNode node) {
        return new ConditionNodeIterator.PostOrderIterator(node);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.condition.xi71.ConditionNodeVisitor#getResult()
     */
    public Object getResult() throws ConditionException {        
        // Must be called after the whole tree has been visited. Unused-binding ids are taken here,
        // after every fragment id, and every failure is wrapped as a ConditionException.
        try {
            XElement root = new XElement(XDOMFactory.getXName("SAPBUSINESSRULE"));

            root.add(new XAttribute("version", "1.0"));
            root.add(new XElement("HEADER"));
            root.add(getRuleContext());

            // creates the expression elements
            root.add(getExpressions());

            // The order of the children follows the documented layout: HEADER, INLINECONTEXT,
            // EXPRESSIONS, COMPARISONS, then CONDITIONDEF.
            root.add(getComparisons());

            XElement condDef = getConditionDef();
            root.add(condDef);

            XElement condString = new XElement("CONDSTRING");

            if (tokenString != null) {
                condString.setText(tokenString);
            }

            // add condition String element
            condDef.add(condString);

            return root;

        } catch (Throwable t) {
            throw new ConditionException(t);
        }
    }

    /**
     * Stores a pair of id (used in the final expression XML document) and the parsed
     * condition tree node.
     */
    private class ConditionNodeWrapper {
        private ConditionNode node;
        private String        id;

        public ConditionNodeWrapper(String id, ConditionNode node) {
            this.node = node;
            this.id = id;
        }

        public ConditionNode getNode() {
            return node;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return node.getValue();
        }
    }
}
