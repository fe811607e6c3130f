/*
 * Turns a tree of WSDL nodes into an XElement tree. renderWsdl starts the walk at the Wsdl root,
 * and renderWsdlNode recurses over each node's sub-elements. For each node, addAttributes writes
 * the typed fields as attributes, then the node's extra attributes. Each level's namespace mapping
 * is copied and chained to its parent's copy. setAttribute resolves QName-valued attributes to
 * prefixed strings against that chain. Operation policies are rendered two ways: under an
 * operation as a reference, elsewhere as a Policy element whose Id the reference points to.
 */
package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Iterator;

/**
 * A class that renders a set of WsdlNodes to an XElement.
 * Used by Wsdl itself.
 */
 class WsdlRenderer extends WsdlTags {
    /**
     * Fragment prefix for a PolicyReference URI; with OPERATION_PREFIX, a policy named "Create" is
     * referenced as "#OP_Create" and carries Id "OP_Create", so the reference resolves to that Id.
     */
    private static final String URI_PREFIX = "#OP_";
    private static final String OPERATION_PREFIX = "OP_";
    private static final String TRUE = "true" ;

    /**
     * Category for logging as {@link Logger logger}.
     */
    private final static Logger log = Logger.getLogger(WsdlRenderer.class);
    /*
     * translates a bunch of attributes of a node to an XElement.
     * Does all the Standard once. 
     */
    private void addAttributes(WsdlNode node, XElement element, NamespaceMapping nsm) {
        // Policy nodes return early, so they never get a name attribute or their extensible
        // attributes.
        if (node instanceof WsdlOperationPolicy) {
            // Under an operation, the policy becomes a reference child element; anywhere else it
            // becomes the full Policy element.
            if (node.getParent() instanceof WsdlOperation) {
                addOperationPolicyAttribute((WsdlOperationPolicy)node, element, nsm);
            }
            else {
                addPolicyAttributes((WsdlOperationPolicy)node, element, nsm);
            }
            return;
        }
        else {
            /* if a node has a name, which is usual in WSDL, then this is always
             *  an attribute....
             */
            if( node instanceof WsdlNodeNameable ) {     	
                // Written before the type-specific attributes, so name is the first attribute of
                // every nameable node.
                setAttribute(element, A_NAME, ((WsdlNodeNameable) node).getName());
            }
        }
        
        if( node instanceof Wsdl ) {
            addWsdlAttributes( ( Wsdl ) node, element );
        } else if( node instanceof WsdlBinding ) {
            addBindingAttributes( ( WsdlBinding ) node, element, nsm);
        } else if( node instanceof WsdlImport ) {
            addImportAttributes( ( WsdlImport ) node, element );
        } else if( node instanceof WsdlOperation ) {
            addOperationAttributes( ( WsdlOperation ) node, element);
        } else if( node instanceof WsdlParameter ) {
            addParameterAttributes( ( WsdlParameter ) node, element, nsm);
        } else if( node instanceof WsdlPart ) {
            addPartAttributes( ( WsdlPart ) node, element, nsm);
        } else if( node instanceof WsdlPort ) {
            addPortAttributes( ( WsdlPort ) node, element, nsm);
        }
        // add stuff, which could not be handled
        if (node instanceof WsdlNodeExtensibleAttribute ) {
            final Iterator attributes = ((WsdlNodeExtensibleAttribute)node).getAttributes().values().iterator();
            while( attributes.hasNext() ) {
                element.add( ( XAttribute ) attributes.next() );
            }
        }
    }    
    
    private void addOperationPolicyAttribute(WsdlOperationPolicy policy, XElement element, NamespaceMapping nsm) {
        // Builds a PolicyReference element in the wsp policy namespace and adds it as a child of
        // the operation's element, not as an attribute.
        final XElement policyReference = new XElement( XDOMFactory.getXName( T_POLICY_REF, WSP, WSDL_WSP ));
        policyReference.add( new XAttribute( URI, URI_PREFIX + policy.getName()));
        element.add(policyReference);
    }
    
    private void addPolicyAttributes(WsdlOperationPolicy policy, XElement element, NamespaceMapping nsm) {
        // The Id is put in the wsu namespace, which addWsdlAttributes declares on the root only
        // for service-interface WSDLs.
        setAttribute( element, A_ID, WSDL_WSU, OPERATION_PREFIX  + policy.getName());
        
        if (policy.isIdempotent()) {
            // When the policy's idempotent flag is true, an Idempotency child with optional="true"
            // is added, and both namespaces it uses are declared on that child.
            final XElement idempotency = new XElement( XDOMFactory.getXName( T_IDEMPOTENCE, XDOMFactory.getXNamespace(WSDL_SAPIDP )));
            idempotency.add( new XAttribute( XDOMFactory.getXName( A_OPTIONAL, WSDL_N0 ), TRUE));
            idempotency.add(XDOMFactory.getXNamespace( WSDL_N0 ));
            idempotency.add(XDOMFactory.getXNamespace( WSDL_SAPIDP ));
            element.add(idempotency);
        }
    }


    private void addBindingAttributes(WsdlBinding binding, XElement element, NamespaceMapping nsm) {
        setAttribute(nsm, element, WsdlTags.A_TYPE,binding.getType());
    }
    
    private void addImportAttributes(WsdlImport imp, XElement element) {
        setAttribute(element, A_NAMESPACE, imp.getNamespace());
        setAttribute(element, A_LOCATION, imp.getLocation());
    }

    /**
     * A null parameter order omits the attribute; an empty array, as setParameterOrder(null)
     * leaves it, writes parameterOrder="". Tokens are joined by single spaces, e.g. {"a","b"}
     * gives "a b".
     */
    private void addOperationAttributes(WsdlOperation operation, XElement element) {
        String[] parameterOrder = operation.getParameterOrder();
        if (parameterOrder != null) {
            StringBuffer att = new StringBuffer();
            for (int i = 0; i < parameterOrder.length; i++) {
                if (i > 0) {
                    att.append(' ');
                }
                att.append(parameterOrder[i]);
            }
            setAttribute(element, A_PARAMETER_ORDER, att.toString());
        }
    }

    private void addParameterAttributes(WsdlParameter param, XElement element, NamespaceMapping nsm) {
        setAttribute(nsm,element,A_MESSAGE,param.getMessage());
    }

    private void addPartAttributes(WsdlPart part, XElement element, NamespaceMapping nsm) {
        setAttribute(nsm,element,WsdlTags.A_ELEMENT,part.getElement());
        setAttribute(nsm,element,WsdlTags.A_TYPE,part.getType());
    }

    private void addPortAttributes(WsdlPort port, XElement element, NamespaceMapping nsm) {
        // The binding QName is resolved to a prefixed name against the port's mapping chain.
        setAttribute(nsm, element, "binding", port.getBinding());
    }
    
    private void addWsdlAttributes(Wsdl wsdl, XElement element) {
    	// The wsp and wsu prefixes are declared on the root only for service-interface WSDLs,
    	// whose policy elements and Ids use them.
    	if (wsdl.isWSDLForServiceInterface()) {
            element.add( XDOMFactory.getXNamespace( WSP,WSDL_WSP));
            element.add( XDOMFactory.getXNamespace( WSU,WSDL_WSU));
    	}
        setAttribute(element, A_TARGETNAMESPACE, wsdl.getTargetNamespace());
        setAttribute(element,A_SCHEMALOCATION,XML_SCHEMA_INSTANCE_URI,wsdl.getSchemaLocation());
        setAttribute(element, A_NONAMESPACESCHEMALOCATION, XML_SCHEMA_INSTANCE_URI, wsdl.getNoNamespaceSchemaLocation());
    }

    /**
     * Renders a WSDL to an XElement recursively.
     * Package private.
     *
     * @param wsdl
     * @param normalize
     * @param wsiCompliantExtensions
     * @return  the XElement representing the wsdl
     */
    XElement renderWsdl(Wsdl wsdl, boolean normalize, boolean wsiCompliantExtensions) {
        return renderWsdlNode(wsdl,null, normalize, wsiCompliantExtensions);
    }
    
    /**
     * Renders a WsdlNode to an XElement recursively
     * @param node
     * @param fatherMapping
     * @param normalize
     * @param wsiCompliantExtensions
     * @return the XElement of this node
     */
    private XElement renderWsdlNode(WsdlNode node, NamespaceMapping fatherMapping, 
                                      boolean normalize, boolean wsiCompliantExtensions) {
        // Policy nodes get their element name in the policy namespace; every other node uses its
        // own element name in the WSDL namespace.
        XElement ret;
        if (node instanceof WsdlOperationPolicy) {
            ret = new XElement(XDOMFactory.getXName(T_POLICY,WSDL_WSP));
        }
        else {
            ret = new XElement(XDOMFactory.getXName(node.getElementName(),WSDL_URI));
        }
        // The node's own mapping is declared on the element. The copy is what gets chained to the
        // parent, so setFatherMapping is applied to the copy rather than the node's own mapping.
        NamespaceMapping nsm = node.getNamespaceMapping();
        XMLServices.addNamespaceMapping( ret, nsm );
        nsm = nsm.clone( false );
        nsm.setFatherMapping( fatherMapping );

        // add relevant attributes
        addAttributes(node, ret, nsm);

        // wsiCompliantExtensions affects only the root Wsdl node's sub-element list; every deeper
        // node is asked with false.
        Iterator subelements = node.getSubElements(normalize, 
            node instanceof Wsdl ? wsiCompliantExtensions : false).iterator();
        while( subelements.hasNext() ) {
            Object subelement = subelements.next();
            final XElement add;
            if( subelement instanceof WsdlNode ) { // to render
                add = renderWsdlNode((WsdlNode)subelement,nsm, normalize, wsiCompliantExtensions);
            } else if( subelement instanceof XElement) { // to translate
                // Raw XElements are cloned, so the rendered tree does not hold the instance stored
                // in the model.
                add = (XElement) ((XElement)subelement).clone();
            } else if( subelement instanceof XsdSchema ) { // to render and translate
                final XsdHandler handler = new XsdHandler();
                try {
                    // Embedded schemas are serialised through XsdHandler; a BaseException there is
                    // logged and rethrown unchecked.
                    add = handler.saveSchemaToElement(( XsdSchema ) subelement);
                } catch(BaseException e) {
                	log.error("IBF.lib_cor.001554", "Could not render WSDL Node: ", (Throwable) null);
                    throw new UnexpectedException(e);
                }
            } else {
            	// Any other sub-element type cannot be rendered; it is logged and reported as an
            	// InternalErrorException, which aborts the whole render.
            	log.log(Level.ERROR,(Category)null,"IBF.lib_cor.001553",
                        "Could not render WSDL Node: {0}", (Throwable)null,
                        new BabelMessage("com.sap.aii.utilxi.wsdl.api.rb_all.STRUC_ERROR" ,subelement).toString());
                throw new InternalErrorException(new BabelMessage("com.sap.aii.utilxi.wsdl.api.rb_all.STRUC_ERROR" ,subelement));
            }
            ret.add(add);
        }

        return ret;
    }

    /**
     * Unqualified attribute, skipped when value is null.
     */
    private void setAttribute(XElement el, String attname, String value) {
        if (value != null) {
            el.add(new XAttribute(XDOMFactory.getXName(attname,XDOMFactory.NO_NAMESPACE),value));
        }
    }
    
    /**
     * Attribute in namespace attNs, skipped when value is null.
     */
    private void setAttribute(XElement el, String attName, String attNs, String value) {
        if (value != null) {
            el.add(new XAttribute(XDOMFactory.getXName(attName,attNs),value));
        }
    }

    /**
     * Writes a QName as "prefix:local". The prestring from the mapping chain is used as is, so it
     * carries its own separator, like the prefix + ':' built below. For example, if {urn:x}Msg
     * maps to "tns:", the value is "tns:Msg".
     */
    private void setAttribute(NamespaceMapping nsm, XElement el, String attname, XName value) {
        if (value == null) return;

        String prestring;
        
        final String uri = value.getUri();
        prestring = nsm.getPrestring(uri, false);
        if (prestring == null) {
            // A name with an empty URI and no mapping is written without a prefix.
            if (StringUtil.isStringEmpty(uri)) {
                prestring = "";
            }
            else {
                // An unmapped URI is declared on this element itself, and that declaration's
                // prefix is used; if the prefix is empty, the name is written bare.
                final XNamespace nsp = XDOMFactory.getXNamespace(uri);
                el.add(nsp);
                if (StringUtil.isStringEmpty(nsp.getPrefix())) {
                    prestring = "";
                }
                else {
                    prestring = nsp.getPrefix() + ':';
                }
            }
        }
        el.add ( new XAttribute(XDOMFactory.getXName(attname,XDOMFactory.NO_NAMESPACE),prestring + value.getName()));
    }
}
