package com.sap.aii.ib.bom.condition.xi71.data;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.xi71.ConditionAbtractSyntaxTree;
import com.sap.aii.ib.bom.condition.xi71.ConditionException;
import com.sap.aii.ib.bom.condition.xi71.ConditionNode;
import com.sap.aii.ib.bom.condition.xi71.ConditionXmlUtil;
import com.sap.aii.ib.bom.condition.xi71.type.Type;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.ib.bom.gen.property.MsgResource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgentMandatory;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfiguration;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.bom.ifr.CtxInformationService;
import com.sap.aii.ib.bom.ifr.CtxInformationServiceProvider;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * This class manages all data (i.e. variables, expressions) related to a
 * condition expression. The variable declaration is stored in a container
 * {@link Container}. The variable bindings are stored in a property set
 * {@link PropertySet}.<br />
 * <br />
 * 
 * Each time the variable declaration changes, the properties are refreshed.
 * If a variable has been renamed, the tokens in the abstract syntax tree
 * representing the variable are updated as well.
 * 
 */
public class DataManager implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final char CO_SEPARATOR = '.';

    private static final char CO_NS_SEPARATOR = ':';

    /**
     * Opening bracket of the index in an index expression.
     */
    private static final char IE_START_INDEX_PARAN = '[';

    /**
     * Closing bracket of the index in an index expression.
     */
    private static final char IE_END_INDEX_PARAN = ']';

    private static final String MSG_PARAM_MANDATORY = "PARAM_MANDATORY"; //$NON-NLS-1$

    /**
     * The abstract syntax tree containing the logical condition expression.
     */
    private ConditionAbtractSyntaxTree tree;
    /**
     * This container holds all variables used in this condition expression.
     */
    private Container varDecl;
    /**
     * This set contains all bindings (expressions) needed for the condition
     * expression.
     */
    private PropertySet varBinding;

    private ConditionContextObjectUtil coUtils;

    /**
     * Creates an instance of this DataManager with the given condition
     * expression.
     * 
     * @param tree the condition expression which should be managed
     * @see com.sap.aii.ib.bom.condition.xi71.ConditionAbtractSyntaxTree
     */
    public DataManager(ConditionAbtractSyntaxTree tree) {
        this(tree, new Container(), new PropertySet());
    }

    /**
     * Protected constructor needed for cloning.
     * 
     * @param tree The condition tree
     * @param varDecl The variable container
     * @param varBinding The collection of properties
     */
    protected DataManager(ConditionAbtractSyntaxTree tree, Container varDecl, PropertySet varBinding) {
        this.tree = tree;
        this.varDecl = varDecl;
        this.varBinding = varBinding;
        // Every change in the declaration reaches this listener, which keeps the bindings and the
        // tree tokens in line with the variables.
        this.varDecl.addListener(new ContainerListener());
        coUtils = new ConditionContextObjectUtil(this);
    }

    /**
     * Initialization of this instance. Initialized the variable bindings.
     */
    public void init() {
        // refresh expressions
        refreshProperties();
    }

    /**
     * @return The condition expression managed by this instance
     */
    public ConditionAbtractSyntaxTree getTree() {
        return tree;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        PropertySet clonedProps = new PropertySet();
        // The bindings are copied into a fresh set, and the tree and declaration are cloned. The
        // clone then refreshes its bindings against its own declaration, so it gets its own
        // listener and reference container.
        varBinding.clone(clonedProps);
        DataManager clone = new DataManager((ConditionAbtractSyntaxTree) tree.clone(), (Container) varDecl.clone(),
                clonedProps);
        clone.refreshProperties();
        return clone;
    }

    /**
     * Sets the parent container for this instance.
     * 
     * @param parent The parent container
     */
    public void setParentContainer(Container parent) {
        getVariableDeclaration().setParent(parent);
        // After the parent changes, the context objects are collected again because they depend on
        // the parent's elements.
        coUtils.collectContextObjects();
    }

    /**
     * Response the parent container.
     * 
     * @return The parent container
     */
    public Container getParentContainer() {
        return getVariableDeclaration().getParent();
    }

    /**
     * @return The namespace mapping of the associated parent container.
     */
    public NamespaceMapping getNamespaceMapping() {
        NamespaceMapping mapping;
        if (getParentContainer() != null) {
            mapping = getParentContainer().getNamespaceMap();
        } else {
            mapping = null;
        }
        return mapping;
    }

    /**
     * Subscribes this instance for further changes of the containers parent
     * container.
     * 
     * @return <code>true</code> if the subscription was successful; else
     * <code>false</code>
     */
    public boolean subscribe() {
        Container parent = varDecl.getParent();
        if (parent == null) {
            return false;
        }
        // The declaration container itself is registered on the parent, so changes in the parent
        // reach the local declaration.
        return parent.addListener(varDecl);
    }

    /**
     * Suspends this instance for further changes of the containers parent
     * container.
     * 
     * @return <code>true</code> if the unsubscription was successful; else
     * <code>false</code>
     */
    public boolean suspend() {
        Container parent = varDecl.getParent();
        if (parent == null) {
            return false;
        }
        return parent.removeListener(varDecl);
    }

    /**
     * Response the variable declaration of this condition expression.
     * 
     * @return The container (variable declaration) containing the local
     * variables
     */
    public Container getVariableDeclaration() {
        return varDecl;
    }

    /**
     * Response the variable bindings. The bindings are the variables with
     * extractors.
     * 
     * @return Property set which contains all variable bindings, i.e.
     * variables with assigned extractors
     */
    public PropertySet getVariableBinding() {
        return varBinding;
    }

    /**
     * Searches the local variable declaration, which are used in this condition
     * expression.
     * 
     * @return A collection containing the local container's variables
     */
    public Collection findUsedLocalVariables() {
        Collection usedVariables = new HashSet();
        Iterator nodes = tree.findVariableNodes().iterator();
        while (nodes.hasNext()) {
            ConditionNode node = (ConditionNode) nodes.next();
            usedVariables.add(node.isContextObject() ? parseContextObjectBaseElement(node) : node.getValue());
        }
        Iterator it = varDecl.getLocalIterator();
        Set result = new HashSet();
        while (it.hasNext()) {
            ContainerElement var = (ContainerElement) it.next();
            if (usedVariables.contains(var.getName())) {
                result.add(var);
            }
        }
        return result;
    }

    /**
     * Searches all used variables which belongs to a parent container.
     * 
     * @return A collection of the used container elements
     */
    public Collection findUsedParentVariables() {
        // 1. variables referenced in the condition tree
        if (varDecl.getParent() == null) {
            // Without a parent container there are no parent variables, and the result is an
            // immutable empty list.
            return Collections.EMPTY_LIST;
        }
        Set result = new HashSet();

        String token;
        Iterator it = tree.findVariableNodes().iterator();
        while (it.hasNext()) {
            ConditionNode node = (ConditionNode) it.next();
            // For a context-object node only the part before '.' names the variable.
            token = node.isContextObject() ? parseContextObjectBaseElement(node) : node.getValue();
            ContainerElement var = varDecl.getElement(token);
            if (var != null) {
                result.add(var);
            }
        }

        // 2. variables referenced by the binding expressions
        try {
            it = getBindingExpressions().iterator();
            while (it.hasNext()) {
                Expression expr = (Expression) it.next();
                if (!expr.isConstant()) {
                    ContainerElement var = expr.getBaseElement();
                    if (var != null) {
                        result.add(var);
                    }
                    // The base element of an index expression counts as used as well, so a
                    // variable that serves only as an index is still reported.
                    if (expr.getIndexExpression() != null) {
                        if (expr.getIndexExpression().getBaseElement() != null) {
                            var = expr.getIndexExpression().getBaseElement();
                            result.add(var);
                        }

                    }

                }
            }
        } catch (Exception t) {
            Logger.getLogger(getClass()).error("findUsedParentVariables()", t); //$NON-NLS-1$
        }

        return result;
    }

    protected Collection getBindingExpressionsCo() {
        if (varDecl.getParent() == null) {
            return Collections.EMPTY_LIST;
        }
        Set result = new HashSet();
        try {
            Iterator it = getBindingExpressions().iterator();
            while (it.hasNext()) {
                Expression expr = (Expression) it.next();
                if (expr.isContexObject()) {
                    result.add(expr);
                }
            }
        } catch (Exception t) {
            // Any failure yields an empty set rather than a partial result.
            return Collections.EMPTY_SET;
        }

        return result;
    }

    /**
     * Response all property value expressions.
     * 
     * @return A collection of expressions (type {@link Expression})
     */
    protected Collection getBindingExpressions() {
        Iterator it = varBinding.getIterator();
        Collection result = new HashSet();
        while (it.hasNext()) {
            try {
                Expression expr = (Expression) ((Property) it.next()).getValue();
                result.add(expr);
            } catch (Exception t) {
                Logger.getLogger(getClass()).error("getExpressions() ", t); //$NON-NLS-1$
            }
        }
        return result;
    }

    public Extractor getBindingForVariable(String varName) throws ExpressionException {
        Property prop = varBinding.getProperty(varName);
        if (prop == null) {
            return null;
        }
        Expression expr;
        try {
            expr = (Expression) prop.getValue();
        } catch (Exception t) {
            return null;
        }

        return expr.getExtractor();
    }

    public ContextObject[] getContextObjects(ContainerElement elem) {
        return coUtils.getContextObjects(elem);
    }

    public ContextObject getContextObject(ContainerElement elem, String coNsPrefix, String coName) {
        if (elem == null) {
            return null;
        }

        // All three lookup keys and the parent's namespace mapping are required. Without any of
        // them the result is null rather than an exception.
        if ((coNsPrefix == null) || (coName == null)) {
            return null;
        }

        NamespaceMapping mapping = getNamespaceMapping();
        if (mapping == null) {
            return null;
        }

        String coNamespace = mapping.getAttributeNamespace(coNsPrefix);
        if (coNamespace == null) {
            return null;
        }
        ContextObject[] arr = getContextObjects(elem);
        ContextObject co = null;
        int i = 0;

        // Normal ContextObjects of the node...
        for (i = 0; i < arr.length; i++) {
            // The namespace resolved from the prefix is non-null here. An unmapped prefix
            // returns null above.
            if (coNamespace.equals(arr[i].getNamespace())) {
                if (coName.equals(arr[i].getName())) {
                    co = arr[i];
                    break;
                }
            }
        }

        // Context objects of the element win over technical ones with the same namespace and name.
        // The technical list is read only when the element has no match.
        if (co == null) {
            // ...if no success, ContextObject maybe a TechnicalContextObject
            arr = getTechnicalContextObjects();
            for (i = 0; i < arr.length; i++) {
                if (coNamespace.equals(arr[i].getNamespace())) {
                    if (coName.equals(arr[i].getName())) {
                        co = arr[i];
                        break;
                    }
                }
            }
        }

        return co;
    }

    public void refreshContextObjects() {
        coUtils.refreshContextObjects();
    }

    public ContextObject[] getTechnicalContextObjects() {

        Logger.getLogger(DataManager.class).debug("......reading Technical COs from Repository"); //$NON-NLS-1$
        List result = new ArrayList();
        // Kind 4 and source tag "CT" are passed through to the context-information service as they
        // stand. The service is queried again on each call, and nothing is cached.
        addTechCtxObjs(result, 4, "CT"); //$NON-NLS-1$

        return (ContextObject[]) result.toArray(new ContextObject[result.size()]);
    }

    private static void addTechCtxObjs(List l, int kind, String srcInfo) {

        CtxInformationService ctxsrv = CtxInformationServiceProvider.getCtxInformationService();
        List colist = ctxsrv.getTechnicalContextObjects(kind);
        for (int i = 0; i < colist.size(); i++) {
            XiKey key = (XiKey) colist.get(i);
            // Technical context objects get an empty second argument and a fresh empty namespace
            // mapping, so their namespace and name come only from the key and the service.
            ContextObject co = new ContextObject(XiReference.Factory.getInstance(key, VersionContext.Factory.getDirInstance()),
                    "", ctxsrv.getTechnicalKind(key), new Boolean(ctxsrv.isTechnicalMulti(key)), new NamespaceMapping(), srcInfo); //$NON-NLS-1$
            l.add(co);
        }

    }

    /**
     * Checks that the value of a constant node is valid for its type.
     * 
     * @param node The constant node to check
     * @throws ConditionException Gets thrown when the value does not match the type.
     */
    private void checkConstantValues(ConditionNode node) throws ConditionException {
        CheckMessage msg = new CheckMessage();

        String type = ConditionXmlUtil.getExtractorType(node.getType());
        String value = extractValue(node);
        // The validator expects type names without the "xsd:" prefix. For "xsd:integer" it
        // receives "integer".
        if (type.startsWith("xsd:")) { //$NON-NLS-1$
            type = type.substring(4);
        }

        boolean pass = XsdValidator.checkValueForType(msg, type, value);
        // The check with Integer.valueOf also rejects integers that the schema type accepts but
        // that overflow a Java int, for example 3000000000.
        if (pass && type.equals("integer")) { //$NON-NLS-1$		
            try {
                Integer.valueOf(value);
            } catch (NumberFormatException e) {
                pass = false;
            }
        }

        if (!pass) {
            throw ConditionException.createException("VALUE_ERROR", value, node.getLineIndex(), node.getColumnIndex(), //$NON-NLS-1$
                    new Object[] { value });
        }
    }

    public Object parseToken(ConditionNode node) throws ConditionException {
        if (node == null) {
            return null;
        }
        Object o = null;

        //constant
        if (node.isConstant()) {
            checkConstantValues(node);
            o = com.sap.aii.utilxi.extractor.Extractor
                    .createExtractorKO(extractValue(node), ConditionXmlUtil.getExtractorType(node.getType()));
            //variable
        } else if (node.isVariable()) {
            o = varDecl.getElement(node.getValue());

            //contextobject
        } else if (node.isContextObject()) {
            ContainerElement elem = varDecl.getElement(parseContextObjectBaseElement(node));
            String prefix = parseContextObjectNsPrefix(node);
            String name = parseContextObjectName(node);

            o = getContextObject(elem, prefix, name);

            //Index expression: the index is either a constant or a variable
        } else if (node.isIndexExpression()) {
            Extractor base = null;
            Extractor indexExpr = null;
            ContainerElement elm = null;

            String coElm = parseBaseElement(node);
            ContextObject contObj = parseContObj(node);
            String index = parseIndex(node);

            // The variable name is the text before '['. For "items[2].ns:co" the base is
            // "items[2]" and the variable looked up is "items".
            ContainerElement elem = varDecl.getElement(coElm.substring(0, coElm.indexOf(IE_START_INDEX_PARAN)));

            if (elem != null) {
                // If the node also names a context object, the base extractor is an XPath built
                // from the indexed base plus the XPath of that context object. Otherwise it is a
                // container-element extractor of the variable's type.
                if (contObj != null) {
                    base = Extractor.createExtractorXP(coElm + "." + contObj.getXPath(), contObj.getDataType(), //$NON-NLS-1$
                            false);
                } else {
                    base = Extractor.createExtractorCE(coElm, Type.getForElement(elem).getLabel(), false);
                    base.setValue(coElm);
                }

                char[] chr = null;
                boolean blnAlpha = false;
                if (index != null) {
                    chr = index.toCharArray();
                }
                // The loop assumes the index text is not null. The value comes from parseIndex,
                // which returns null only when the node has no value.
                for (int i = 0; i < chr.length; i++) {
                    // Any ASCII letter in the index text makes it a variable name, so "i1" is
                    // looked up as a variable while "12" is treated as a constant index.
                    if ((chr[i] >= 'A' && chr[i] <= 'Z') || (chr[i] >= 'a' && chr[i] <= 'z')) {
                        blnAlpha = true;
                        break;
                    }
                }
                if (blnAlpha) {
                    elm = varDecl.getElement(index);
                    if (elm == null) {
                        throw ConditionException.createException("MISSING_VAR_ERROR", node.getValue(), node.getLineIndex(), //$NON-NLS-1$
                                node.getColumnIndex(), new Object[] { index, String.valueOf(node.getLineIndex()[0]),
                                        String.valueOf(node.getColumnIndex()[0] + coElm.length() + 1) });
                    }
                    // The type of an index variable is compared exactly against "xsd:integer", so
                    // a variable of any other type is rejected, even a numeric one.
                    if (!elm.getType().toString().equals("xsd:integer")) { //$NON-NLS-1$
                        throw ConditionException.createException("INDEX_TYPE_ERROR", node.getValue(), node.getLineIndex(), //$NON-NLS-1$
                                node.getColumnIndex(), new Object[] { index, String.valueOf(node.getLineIndex()[0]),
                                        String.valueOf(node.getColumnIndex()[0] + coElm.length() + 1), elm.getType(), "xsd:integer" });

                    }
                    indexExpr = Extractor.createExtractorCE(index, elm.getType().toString(), false);

                    // Otherwise, the related index is constant!
                } else {
                    indexExpr = Extractor.createExtractorKO(index, "xsd:integer"); //$NON-NLS-1$
                }
            } else {
                throw ConditionException.createException("MISSING_VAR_ERROR", node.getValue(), node.getLineIndex(), //$NON-NLS-1$
                        node.getColumnIndex(), new Object[] { coElm, String.valueOf(node.getLineIndex()[0]),
                                String.valueOf(node.getColumnIndex()[0] + coElm.length() + 1) });
            }

            // Both branches above either set base and indexExpr or throw, so base is never null at
            // this point.
            base.setContElemIndx(indexExpr);

            // Set the variable itself
            o = base;
        }
        return o;
    }

    private String parseIndex(ConditionNode node) {
        String index = null;
        if (node.getValue() != null) {
            // This takes the text between the first '[' and the first ']'. For "items[idx]" the
            // result is "idx".
            index = node.getValue().substring(node.getValue().indexOf(IE_START_INDEX_PARAN) + 1,
                    node.getValue().indexOf(IE_END_INDEX_PARAN));

        }
        return index;
    }

    private ContextObject parseContObj(ConditionNode node) {
        ContextObject co = null;

        String baseEle = parseBaseElement(node);
        try {
            ContainerElement ce = varDecl.getElement(baseEle
                    .substring(0, baseEle.indexOf(IE_START_INDEX_PARAN)));
            String prefix = parseContextObjectNsPrefix(node);
            String name = parseContextObjectName(node);

            if (prefix != null && name != null) {
                co = getContextObject(ce, prefix, name);
            }
        } catch (NullPointerException e) {
            return null;
        } catch (StringIndexOutOfBoundsException e) {
            return null;
        }

        return co;
    }

    private String parseBaseElement(ConditionNode node) {
        String contEle = null;
        if (node != null && node.getValue().indexOf(IE_START_INDEX_PARAN) != -1) {
            // This keeps everything up to and including the first ']'. For "items[2].ns:co" the
            // result is "items[2]". Without '[' the method returns null.
            contEle = node.getValue().substring(0, node.getValue().indexOf(IE_END_INDEX_PARAN) + 1);
        }

        return contEle;
    }

    private static String extractValue(ConditionNode node) {
        String image;
        switch (node.getType()) {
        case 3:

            image = node.getValue().trim();
            // Only type 3 strips surrounding double quotes, and only when the trimmed text both
            // starts and ends with one. For "\"abc\"" the result is abc.
            if (Pattern.matches("\".*\"", image)) { //$NON-NLS-1$
                // return only the value, i.e. exclude the quotes
                image = image.substring(1, image.length() - 1);
            }
            break;

        default:
            image = node.getValue();
            break;
        }

        return image;
    }

    public static String parseContextObjectBaseElement(ConditionNode node) {
        String token = node.getValue();
        if (token != null) {
            // The base is the text before the first '.'. For "msg.ns:Name" the result is "msg". A
            // token without '.' makes substring throw.
            token = token.substring(0, token.indexOf(CO_SEPARATOR));
        }
        return token;
    }

    public static String parseContextObjectNsPrefix(ConditionNode node) {
        String token = node.getValue();
        if (token != null) {
            // The prefix is the text between the first '.' and the first ':'. For "msg.ns:Name"
            // the result is "ns".
            token = token.substring(token.indexOf(CO_SEPARATOR) + 1, token.indexOf(CO_NS_SEPARATOR));
        }

        return token;
    }

    public static String parseContextObjectName(ConditionNode node) {
        String token = node.getValue();
        if (token != null) {
            // The name is the text after the first ':'. For "msg.ns:Name" the result is "Name".
            token = token.substring(token.indexOf(CO_NS_SEPARATOR) + 1);
        }
        return token;
    }

    public String getComponentVersion(ContainerElement elem) {
        return coUtils.getComponentVersion(elem);
    }

    /**
     * This class is a listener and perform the necessary clean-up operations
     * for the properties and condition expression.
     */
    public class ContainerListener implements NonTransientCollectionListener {

        private static final long serialVersionUID = 1L;

        public void collectionChanged(CollectionEvent event) {
            processEvent(event);
        }

        public void collectionChangedVetoable(CollectionEvent event) throws CollectionException {
            // no validation
        }

        private void processEvent(CollectionEvent event) {
            // Every action other than 0 refreshes the bindings here, and refreshTokens refreshes
            // again for actions 0, 1 and 3, so those actions rebuild the property set twice.
            if (event.getAction() != 0) {
                refreshProperties();
            }
            refreshTokens(event);
        }

        /**
         * Refreshes the properties on actions 0, 1 and 3 and updates the
         * tree tokens when a variable has been renamed (action 2).
         * 
         * @param event The collection event
         */
        private void refreshTokens(CollectionEvent event) {
            if ((event.getAction() == 0) || (event.getAction() == 1)
                    || (event.getAction() == 3)) {

                String name = event.getCurrentName().getUniqueName();
                ContainerElement elem = ((Container) event.getSource()).getElement(name);
                String descr = (elem != null) ? elem.getTypeDescriptor() : ""; //$NON-NLS-1$
                // Only a change to an element with type descriptor "DXILINK" recollects the
                // context objects. A missing element yields an empty descriptor and skips the
                // recollection.
                if ("DXILINK".equals(descr)) { //$NON-NLS-1$
                    coUtils.collectContextObjects();
                }
                refreshProperties();

            } else if ((event.getAction() == 2) && (event.getPreviousName() != null && event.getCurrentName() != null)) {
                Iterator it = tree.findVariableNodes(event.getPreviousName().getDisplayName()).iterator();
                while (it.hasNext()) {
                    ConditionNode node = (ConditionNode) it.next();
                    // Context-object tokens have the form base.prefix:name, so only the part
                    // before the first '.' is swapped for the new variable name and the prefix and
                    // name stay unchanged.
                    if (node.isContextObject()) {
                        String token = node.getValue();
                        if (token != null) {
                            token = token.substring(token.indexOf(CO_SEPARATOR) + 1);
                        }
                        node.setValue(event.getCurrentName().getDisplayName() + CO_SEPARATOR + token);
                    } else {
                        node.setValue(event.getCurrentName().getDisplayName());
                    }
                }
                // The nodes are updated one by one above, and the token table of the tree is then
                // renamed as well, so later lookups by display name find the new name.
                tree.replaceToken(event.getPreviousName().getDisplayName(), event.getCurrentName().getDisplayName());
            }
        }
    }

    /**
     * This (dummy) navigation target is required for the automatic creation of
     * mandatory check agents.<br />
     * <br />
     */
    protected static class EmptyNavigationTarget implements NavigationTarget, Serializable {
        private static final long serialVersionUID = 42L;
    }

    /**
     * This method is used to provide the properties for the variable bindings.
     * <p>
     * The following subtasks has to performed:
     * <ul>
     * <li>add check agent "mandatory" to all mandatory properties</li>
     * <li>initialize properties</li>
     * </ul>
     * Errors while creating the properties are logged.
     */
    private void refreshProperties() {
        try {
            // The set is cleared and regenerated from the declaration, so bindings of removed
            // variables disappear. A PropertyException at any step stops the refresh and is only
            // logged, which can leave the set partly built.
            varBinding.cleanup();
            EmptyNavigationTarget EMPTY_NAV_TARGET = new EmptyNavigationTarget();

            PropertyFactory.generateBinding(varBinding, varDecl, BindingConfiguration.DEFAULT,
                    EMPTY_NAV_TARGET, true);
            Iterator it = varBinding.getIterator();
            Container parent = varDecl.getParent();
            while (it.hasNext()) {
                Property prop = (Property) it.next();
                // The agent is added whenever the property is not mandatory or lacks the
                // "CheckMandatory" agent, so every binding ends up mandatory and carries a
                // mandatory check after this step.
                if (!prop.isMandatory() || !prop.hasCheckAgent("CheckMandatory")) { //$NON-NLS-1$
                    // if property is mandatory check mandatory check agent added
                    addCheckAgentMandatory(prop, EMPTY_NAV_TARGET);
                }

                try {
                    Expression expr = (Expression) prop.getValue();
                    // Without a parent container the reference container of the expressions is
                    // left as it is.
                    if (parent != null) {
                        // check ref container
                        if (!parent.equals(expr.getRefContainer())) {
                            expr.setRefContainer(parent);
                        }
                    }
                    if (!prop.hasBehaviour(PropertyBehaviourRenameExpr.ID)) {
                        // add rename behaviour to the property
                        prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
                    }
                } catch (Exception t) {
                    // nothing to do --> since we could not get expression
                    // do not init property
                }
            }
            // init runs only after every property has its agent, reference container and rename
            // behaviour.
            varBinding.init();

        } catch (PropertyException e) {
            Logger.getLogger(getClass()).error("collectionChangedVetoable: " + e.getMessage()); //$NON-NLS-1$

        }
    }

    /**
     * A method to add a check agent "mandatory" for a specified property.
     * 
     * @param prop The property to add the check agent
     * @param target The navigation target need for dynamic message generation
     */
    private void addCheckAgentMandatory(Property prop, NavigationTarget target) {
        prop.setMandatory(true);
        CheckAgent checkAgent = new CheckAgentMandatory(target);
        checkAgent.setMessageRessource(new MsgResource("com.sap.aii.ib.bom.gen.property.rb_propcheck.", //$NON-NLS-1$
                MSG_PARAM_MANDATORY, prop.getName()));
        checkAgent.setSeverity(Level.ERROR);
        prop.addCheckAgent(checkAgent);
    }

}
