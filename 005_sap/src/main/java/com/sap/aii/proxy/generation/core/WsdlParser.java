package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XNamespace;
import com.sap.aii.util.xml.xdom.impl.XElementImpl;
import com.sap.aii.util.xsd.api.XsdAttribute;
import com.sap.aii.util.xsd.api.XsdAttributeGroup;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdException;
import com.sap.aii.util.xsd.api.XsdHandler;
import com.sap.aii.util.xsd.api.XsdParticle;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSchema;
import com.sap.aii.util.xsd.api.XsdSimpleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the Wsdl model from a WSDL 1.1 document. The wsdl field holds the definition being
 * parsed, and parsePortType and parseMessage link their results to it, so one instance must not
 * parse two documents at the same time.
 */
public class WsdlParser implements WsdlTags {
	private Wsdl wsdl;
	private final static Logger logger = Logger.getLogger(WsdlParser.class.getName());

	/** Instantiates a WSDL parser. */
	WsdlParser() {
	}

	/**
	 * Parses the given <code>XDocument</code> for a WSDL definition and returns the <code>Wsdl</code> object.
	 * @param doc XML document
	 * @return <code>Wsdl</code> object
	 * @throws ProxyGenerationException if the document is not a valid WSDL 1.1 definition
	 */
	Wsdl parseWsdl(XDocument doc) throws ProxyGenerationException {
		XElement root = doc.getRoot();
		return parseWsdl(root);
	}

	/**
	 * Verifies that the <code>element</code> is in the WSDL 1.1 namespace.
	 * @param element XML element
	 * @return True if the <code>element</code> is in the WSDL 1.1 name space, false otherwise
	 */
	private boolean isWsdlNamespace(XElement element) {
		final String uri = element.getNamespace().getURI();
		// Both the URI with the trailing slash and the one without it count as WSDL, so every
		// isWsdlTag check also accepts elements written with the slash-less namespace.
		return WSDL_URI.equals(uri) || FALSE_WSDL_URI.equals(uri);
	}
	
	/**
	 * True only for elements in the 2004/09 policy namespace; parseOperation uses it to skip one
	 * policy element that comes before input or output.
	 */
	private boolean isWsdlPolicyTag(XElement element) {
		final String uri = element.getNamespace().getURI();
		return POLICY_WSDL_URI.equals(uri);
	}

	/**
	 * Parses the given top level WSDL definition and returns the <code>Wsdl</code> object.
	 * @param root root XML element of the WSDL definition document
	 * @return <code>Wsdl</code> object
	 * @throws ProxyGenerationException  if an error occurs
	 */
	Wsdl parseWsdl(XElement root) throws ProxyGenerationException {
		// The root must be the definitions element in a WSDL namespace, otherwise nothing is
		// parsed and the not-allowed-root exception is thrown.
		if (!root.getLocalName().equals(T_DEFINITIONS) || !isWsdlNamespace(root)) {
			throw getNotAllowedRootException(root);
		}

		// A fresh Wsdl is made on each call, so a second parse replaces the result of the first
		// one rather than merging into it.
		wsdl = new Wsdl();

		// On the root, only name and targetNamespace are accepted. Any other attribute fails the
		// parse, and this includes namespace declarations if the DOM reports them as attributes.
		List attributes = root.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);
			if (attribute.getLocalName().equals(A_NAME)) {
				wsdl.setName(attribute.getValue());
			} else if (attribute.getLocalName().equals(A_TARGETNAMESPACE)) {
				wsdl.setTargetNamespace(attribute.getValue());
			} else {
				throw getNotAllowedAttributeException(attribute, root);
			}
		}

		XElement[] children = root.getSubElements();
		for (int i = 0; i < children.length; i++) {
			XElement child = children[i];
			if (isWsdlTag(child, T_IMPORT)) {
				wsdl.addImport(child);
			} else if (isWsdlTag(child, T_DOCUMENTATION)) {
				parseDocumentation(child);
			} else if (isWsdlTag(child, T_TYPES)) {
               // Every schema under types is added to the Wsdl, and its top-level components are
               // then registered one by one so later lookups can find them by name. When two
               // schemas declare the same component, Wsdl decides how the clash is handled.
               XsdSchema[] schemas = parseTypes(child);  
               for(int j=0;j < schemas.length;j++) {
				 wsdl.addSchema(schemas[j]);
                 
                 List complexTypes = schemas[j].getComplexTypes();
                 for(int k=0;k<complexTypes.size();k++) {
                 	XsdComplexType cType = (XsdComplexType)complexTypes.get(k);
                 	wsdl.addType(cType);
                 }
               
                 List simpleTypes = schemas[j].getSimpleTypes();
                 for(int k=0;k<simpleTypes.size();k++) {
                 	XsdSimpleType sType = (XsdSimpleType)simpleTypes.get(k);
                 	wsdl.addType(sType);	
                 }
                 
                 List elements = schemas[j].getElements();
                 for(int k=0;k<elements.size();k++) {
                 	XsdElement element = (XsdElement)elements.get(k);
					wsdl.addElement(element);
                 }  
                   
				 List attribs = schemas[j].getAttributes();
				 for(int k=0;k<attribs.size();k++) {
					XsdAttribute attribute = (XsdAttribute)attribs.get(k);
					wsdl.addAttribute(attribute);	
				 } 
                 
                 List attGroups =schemas[j].getAttributeGroups(); 
				 for(int k=0;k<attGroups.size();k++) {
				    XsdAttributeGroup attGroup = (XsdAttributeGroup)attGroups.get(k);
				    wsdl.addAttributeGroup(attGroup);
				 }
                 
                 List groups = schemas[j].getGroups();
                 for(int k=0;k<groups.size();k++) {
                 	XsdParticle group = (XsdParticle)groups.get(k);
                 	wsdl.addGroup(group);		
                 }
               }
			} else if (isWsdlTag(child, T_MESSAGE)) {
				WsdlMessage message = parseMessage(child);
				wsdl.addMessage(message);
			} else if (isWsdlTag(child, T_PORTTYPE)) {
				wsdl.addPortType(parsePortType(child));
			} else if (isWsdlTag(child, T_BINDING)) {
				wsdl.addBinding(parseBinding(child));
			} else if (isWsdlTag(child, T_SERVICE)) {
				wsdl.addService(child);
			} else if (isTopLevelExtension(child)) {
				wsdl.addExtention(child);
			} else {
				throw getNotAllowedTagException(child);
			}
		}
		return wsdl;
	}

	/**
	 * Parses the given XSD definitions and returns the <code>XsdSchema</code> objects.
	 * @param element <code>T_TYPES</code> XML element
	 * @return <code>XsdSchema</code> objects
	 * @throws ProxyGenerationException  if an error occurs
	 */
	protected XsdSchema[] parseTypes(XElement element)
		throws ProxyGenerationException {
		List schemas = new ArrayList();
		
		XElement[] children = element.getSubElements();
		for(int i=0;i<children.length; i++) {
			XElement child = children[i];
			// Only the local name is checked, so a schema element in any namespace is handed to
			// XsdHandler. Any other child of types aborts the parse.
			if(child.getLocalName().equals("schema")) {
			try {
				XsdHandler parser = new XsdHandler();
				schemas.add(parser.parseSchema(child));
			} catch (XsdException e) {
				throw getXsdException(e, child);
			}
		   } else {
			logger.errorWithID("IBF.aiiprx.002429", "Only XML supported as type system.");
			throw new ProxyGenerationException(MessageId.NEEDED_TYPEDEF);              
		   }
		}
		
		return((XsdSchema[])schemas.toArray(new XsdSchema[0]));
	}

	/**
	 * Parses the given <code>T_DOCUMENTATION</code> element.
	 * @param element XML element
	 * @return documentation text
	 */
	protected String parseDocumentation(XElement element) {
		StringBuffer text = new StringBuffer(element.getText());
		return text.toString();
	}

	/**
	 * Parses the given <code>T_PORTTYPE</code> element.
	 * @param element <code>T_PORTTYPE</code> XML element
	 * @return the <code>WsdlPortType</code> object
	 * @throws ProxyGenerationException  if an error occurs
	 */
	protected WsdlPortType parsePortType(XElement element)
		throws ProxyGenerationException {
		WsdlPortType portType = new WsdlPortType(wsdl);

		List attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);
			if (attribute.getLocalName().equals(A_NAME)) {
				portType.setName(attribute.getValue());
			}
		}

		// The children must come in order: optional documentation, then operations, then
		// extensions. The first child that fits none of these stops the scan without an error, and
		// any children after it are silently ignored.
		XElement[] children = element.getSubElements();
		XElement child = null;
		int i = 0;
		if (i < children.length
			&& (isWsdlTag(child = children[i], T_DOCUMENTATION))) {
			parseDocumentation(child);
			i++;
		}

		if (i < children.length) {
			do {
				child = children[i];
				if (isWsdlTag(child, T_OPERATION)) {
					WsdlOperation op = parseOperation(child);
					portType.addOperation(op);
					// The port type takes the inbound flag of the last operation parsed, so in a
					// mix of inbound and outbound operations the last one decides.
					portType.setInbound(op.inbound);
					i++;
				}
			} while (isWsdlTag(child, T_OPERATION) && i < children.length);
		}

		if (i < children.length) {
			do {
				child = children[i];
				if (isTopLevelExtension(child)) {
					i++;
				}
			} while (isTopLevelExtension(child) && i < children.length);
		}
		return portType;
	}

	/**
	 * Parses the given <code>T_BINDING</code> element.
	 * @param element <code>T_BINDING</code> XML element
	 * @return the <code>WsdlBinding</code> object.
	 */
	protected WsdlBinding parseBinding(XElement element) {
		WsdlBinding binding = new WsdlBinding();

		List attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);
			if (attribute.getLocalName().equals(A_NAME)) {
				binding.setName(attribute.getValue());
			} else if (attribute.getLocalName().equals(A_TYPE)) {
				binding.setType(new XsdQName(attribute.getValue(), element));
			}
		}

		XElement[] children = element.getSubElements();
		for (int i = 0; i < children.length; i++) {
			XElement child = children[i];

			if (isWsdlTag(child, T_OPERATION)) {
				binding.addOperation(parseBindingOperation(child));
			} else {
				binding.addExtention(child);
			}
		}
		return binding;
	}

	/**
	 * Parses the given <code>T_OPERATION</code> element for binding operations.
	 * @param element <code>T_OPERATION</code> XML element of a binding operation
	 * @return <code>WsdlBindingOperation</code> object
	 */
	protected WsdlBindingOperation parseBindingOperation(XElement element) {
		WsdlBindingOperation operation = new WsdlBindingOperation();

		List attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);

			if (attribute.getLocalName().equals(A_NAME)) {
				operation.setName(attribute.getValue());
			}
		}

		XElement[] children = element.getSubElements();
		XElement child = null;
		for (int i = 0; i < children.length; i++) {
			child = children[i];
			if (isWsdlTag(child, T_INPUT)) {
				operation.setInput(parseBindingParameter(child));
			} else if (isWsdlTag(child, T_OUTPUT)) {
				operation.setOutput(parseBindingParameter(child));
			} else if (isWsdlTag(child, T_FAULT)) {
				operation.addFault(parseBindingParameter(child));
			} else {
				operation.addExtention(child);
			}
		}
		return operation;
	}

	/**
	 * Parses the given <code>T_INPUT</code>, <code>T_OUTPUT</code> or <code>T_FAULT</code> element for binding parameters.
	 * @param element <code>T_INPUT</code>, <code>T_OUTPUT</code> or <code>T_FAULT</code> XML element
	 * @return binding parameter <code>WsdlBindingParameter</code> object
	 */
	protected WsdlBindingParameter parseBindingParameter(XElement element) {
		WsdlBindingParameter param = new WsdlBindingParameter();

		List attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);

			if (attribute.getLocalName().equals(A_NAME)) {
				param.setName(attribute.getValue());
			}
		}

		XElement[] children = element.getSubElements();
		XElement child = null;
		for (int i = 0; i < children.length; i++) {
			child = children[i];
			param.addExtention(child);
		}
		return param;
	}

	/**
	 * Parses the given <code>T_MESSAGE</code> element.
	 * @param element <code>T_MESSAGE</code> XML element
	 * @return the <code>WsdlMessage</code> object
	 * @throws ProxyGenerationException  if an error occurs
	 */
	protected WsdlMessage parseMessage(XElement element)
		throws ProxyGenerationException {
		List attributes = element.getAttributes();
		WsdlMessage message = new WsdlMessage(wsdl);

		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);
			if (attribute.getLocalName().equals(A_NAME)) {
				// A name of the form "prefix.localName" is split if the prefix is a declared namespace prefix.
				String name = attribute.getValue();
				int index = name.indexOf(".");
				if(index != -1) {
					String prefix = name.substring(0, index); 
					XNamespace ns = element.getNamespace(prefix);
					if(ns != null) {
						String namespace = ns.getURI();
						String localName = name.substring(index+1);
						message.setName(localName);
						message.setNamespace(namespace);
					} else {
						message.setName(name);
					}
				} else {
				  message.setName(name);
				}
			}
		}
		
		// The name is mandatory, because messages are referenced by it.
		if (message.getName() == null) {
			throw getNeededAttributeException(A_NAME, element);
		}

		// The same ordered layout is used as for port types: optional documentation, then parts,
		// then extensions. The first child out of order ends the scan without an error.
		XElement[] children = element.getSubElements();
		XElement child = null;
		int i = 0;
		if (i < children.length
			&& (isWsdlTag(child = children[i], T_DOCUMENTATION))) {
			parseDocumentation(child);
			i++;
		}

		if (i < children.length) {
			do {
				child = children[i];
				if (isWsdlTag(child, T_PART)) {
					message.addPart(parsePart(child));
					i++;
				}
			} while (isWsdlTag(child, T_PART) && i < children.length);
		}

		if (i < children.length) {
			do {
				child = children[i];
				if (isTopLevelExtension(child)) {
					i++;
				}
			} while (isTopLevelExtension(child) && i < children.length);
		}
		return message;
	}

	/**
	 * Parses the given <code>T_OPERATION</code> element for operations.
	 * @param element <code>T_OPERATION</code> XML element for an operation
	 * @return <code>WsdlOperation</code> object
	 * @throws ProxyGenerationException  if an error occurs
	 */
	protected WsdlOperation parseOperation(XElement element)
		throws ProxyGenerationException {

		WsdlOperation operation = new WsdlOperation();

		List attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);
			if (attribute.getLocalName().equals(A_NAME)) {
				operation.setName(attribute.getValue());
			} else if (attribute.getLocalName().equals(A_PARAMETER_ORDER)) {
				operation.setParameterOrder(attribute.getValue());
			}
		}

		if (operation.getName() == null) {
			throw getNeededAttributeException(A_NAME, element);
		}

		XElement[] children = element.getSubElements();
		XElement child = null;
		int i = 0;

		if (i < children.length
			&& (isWsdlTag(child = children[i], T_DOCUMENTATION))) {
			parseDocumentation(child);
			i++;
		}
		// child becomes null when documentation was the only child, so the policy check below
		// needs a null guard.
		child = i < children.length ? children[i] : null;

		if (child != null && (isWsdlPolicyTag(child))) {
			// Skip Web Service Policy definitions.
			i++;
		}

		// An operation with no input or output is accepted as it is, and it keeps the default
		// inbound value of WsdlOperation.
		if (i < children.length) {
			child = children[i];

			if (isWsdlTag(child, T_INPUT)) {
				operation.setInbound(true);
				operation.setInput(parseParameter(child));
				i++;

				if (i < children.length && isWsdlTag(child = children[i], T_OUTPUT)) {
					operation.setOutput(parseParameter(child));
					i++;

					// After the pair of messages, only faults may follow. Anything else, including
					// a second input or output, fails the parse.
					for (; i < children.length; i++) {
						child = children[i];

						if (isWsdlTag(child, T_FAULT)) {
							operation.addFault(parseParameter(child));
						} else {
							throw getNotAllowedTagException(child);
						}
					}
				} else {
					while (i < children.length) {
						child = children[i];

						if (isWsdlTag(child, T_FAULT)) {
							operation.addFault(parseParameter(child));
						} else {
							throw getNotAllowedTagException(child);
						}
						i++;
					}
				}
			} else if (isWsdlTag(child, T_OUTPUT)) {
				operation.setInbound(false);
				operation.setInput(parseParameter(child));
				i++;

				if (i < children.length && isWsdlTag(child = children[i], T_INPUT)) {
					operation.setOutput(parseParameter(child));
					i++;

					for (; i < children.length; i++) {
						child = children[i];

						if (isWsdlTag(child, T_FAULT)) {
							operation.addFault(parseParameter(child));
						} else {
							throw getNotAllowedTagException(child);
						}
					}

				} else {
					while (i < children.length) {
						child = children[i];
						if (isWsdlTag(child, T_FAULT)) {
							operation.addFault(parseParameter(child));
						} else {
							throw getNotAllowedTagException(child);
						}
						i++;
					}
				}
			} else {
				throw getNotAllowedTagException(child);
			}
		}
		return operation;
	}

	/**
	 * Parses the given <code>T_PART</code> element.
	 * @param element <code>T_PART</code> XML element
	 * @return <code>WsdlPart</code> object
	 */
	protected WsdlPart parsePart(XElement element) {
		// Both element and type are recorded when both are present; this method does not enforce
		// that a part has exactly one of them.
		WsdlPart part = new WsdlPart();
		List attributes = element.getAttributes();
		for (Iterator iter = attributes.iterator(); iter.hasNext();) {
			XAttribute attribute = (XAttribute) iter.next();

			if (attribute.getLocalName().equals(A_NAME)) {
				part.setName(attribute.getValue());
			} else if (attribute.getLocalName().equals(A_ELEMENT)) {
				part.setElement(new XsdQName(attribute.getValue(), element));
			} else if (attribute.getLocalName().equals(A_TYPE)) {
				part.setType(new XsdQName(attribute.getValue(), element));
			}
		}
		return part;
	}
	
	/**
	 * Extracts the namespace URI for a WSDL <code>message</code> 
	 * given prefix. This method is used to read the <code>message</code> attribute 
	 * of a WSDL <code>input</code> or <code>output</code> tag.
	 *    
	 * @param name qualified message name
	 * @param element <code>input</code> or <code>output</code> XML element
	 * @return qualified name of the message.
	 */
	protected XsdQName getMessageName(String name, XElement element) {	
		String prefix = null;
		XNamespace ns = null;
			 
		// first check for QName (xx:yy)
		int index = name.indexOf(":");
		String localName;
		if(index != -1) {
		  // fully qualified with target namespace
		  prefix = name.substring(0, index);
		  ns = element.getNamespace(prefix); 
		  localName = name.substring(index+1);
		} else {
		  localName=name;
		}
		
		// "." may also separate a declared namespace prefix from the local name
		index = localName.indexOf(".");
		if(index != -1) {
			prefix = localName.substring(0, index); 
			XNamespace prefixNs = element.getNamespace(prefix);
		    if(prefixNs != null) {
		      ns = prefixNs;
		      localName = localName.substring(index+1);		
			}
		}	
		 	  
		String namespace = null;
		if(ns != null) {
		  namespace = ns.getURI();
		}
		
		// The namespace may be null, either for an unprefixed name or for an undeclared prefix.
		return new XsdQName(localName, namespace);
	}

	/**
	 * Parses the given <code>T_INPUT</code> or <code>T_OUTPUT</code> element.
	 * @param root <code>T_INPUT</code> or <code>T_OUTPUT</code> XML element
	 * @return <code>WsdlParameter</code> object
	 * @throws ProxyGenerationException  if an error occurs
	 */
	protected WsdlParameter parseParameter(XElement root)
		throws ProxyGenerationException {
		WsdlParameter parameter = new WsdlParameter();
		List attributes = root.getAttributes();

		for (int i = 0; i < attributes.size(); i++) {
			XAttribute attribute = (XAttribute) attributes.get(i);

			if (attribute.getLocalName().equals(A_NAME)) {
				parameter.setName(attribute.getValue());
			} else if (attribute.getLocalName().equals(A_MESSAGE)) {
				parameter.setMessage(getMessageName(attribute.getValue(), root));
			}
		}

		// The message attribute is mandatory. The name attribute is optional.
		if (parameter.getMessage() == null) {
			throw getNeededAttributeException(A_MESSAGE, root);
		}

		XElement[] children = root.getSubElements();
		XElement child = null;
		int i = 0;
		if (i < children.length
			&& (isWsdlTag(child = children[i], T_DOCUMENTATION))) {
			parseDocumentation(child);
			i++;
		}
		// Only one documentation child is allowed, and any other child makes the parse fail.
		if (i < children.length) {
			child = children[i++];
			throw getNotAllowedTagException(child);
		}
		return parameter;
	}

	/**
	 * Verifies that the <code>element</code> is not in the WSDL 1.1 namespace.
	 * @param element XML element
	 * @return true if the <code>element</code> is not in the WSDL 1.1 name space, false otherwise
	 */
	protected boolean isTopLevelExtension(XElement element) {
		// This is true for every element outside both WSDL URIs, including the policy namespace.
		return !isWsdlNamespace(element);
	}

	/**
	 * Verifies that the <code>element</code> has the given local <code>name</code>
	 * and is in the WSDL 1.1 name space.
	 * @param element WSDL XML element
	 * @param name tag name
	 * @return true if name and namespace match, false otherwise
	 */
	protected boolean isWsdlTag(XElement element, String name) {
		return element.getLocalName().equals(name) && isWsdlNamespace(element);
	}

	/**
	 * Verifies that the <code>element</code> is in the WSDL 1.1 name space.
	 * @param element WSDL XML element
	 * @return true if the namespace matches, false otherwise
	 */
	protected boolean isWsdlTag(XElement element) {
		return isWsdlNamespace(element);
	}
	
	/**
	 * Calculates the qualified name including the path information of the given <code>element</code>. 
	 * @param element XML element
	 * @return qualified name
	 */
	private String getPath(XElement element) {
		// Builds the path from the root down, for example "<definitions><message>". Only local
		// names are used, so prefixes are not shown.
		String path = "<" + element.getLocalName() + ">";
		XElement parent = element.getParent();
		if (parent == null) {
			return path;
		}
		return getPath(parent) + path;
	}
	
	/**
	 * Creates a <code>ProxyGenerationException</code> for an attribute that is not allowed at the 
	 * given <code>element</code>.
	 * @param attribute attribute that is not allowed
	 * @param element XML element for which the attribute is not allowed
	 * @return <code>ProxyGenerationException</code> for the not allowed attribute
	 */
	private ProxyGenerationException getNotAllowedAttributeException(XAttribute attribute, XElement element) {
		String pathStr = getPath(element);
		Object[] args = {attribute.getQualifiedName(), pathStr};
		logger.log(Level.ERROR, "IBF.aiiprx.002425",
			"Attribute {0} not permitted at location {1}.", null,
			attribute.getQualifiedName(), pathStr);
		return new ProxyGenerationException(MessageId.NOT_ALLOWED_ATTRIBUTE, args);
	}
	
	/**
	 * Creates a <code>ProxyGenerationException</code> for a missing  attribute at the 
	 * given <code>element</code>.
	 * @param attributeName name of the missing attribute
	 * @param element XML element at which the attribute is missing
	 * @return <code>ProxyGenerationException</code> for the missing attribute
	 */
	private ProxyGenerationException getNeededAttributeException(String attributeName, XElement element) {
		String pathStr = getPath(element);
		Object[] args = { attributeName, pathStr };
		logger.log(Level.ERROR, "IBF.aiiprx.002424",
			"Attribute {0} missing at location {1}.", null,
			attributeName, pathStr);
		return new ProxyGenerationException(MessageId.NEEDED_ATTRIBUTE, args);
	}
	
	/**
	 * Creates a <code>ProxyGenerationException</code> for a tag that is not allowed at the 
	 * given <code>element</code>.
	 * @param element XML element which should not be in the document
	 * @return <code>ProxyGenerationException</code> for the not allowed tag
	 */
	private ProxyGenerationException getNotAllowedTagException(XElement element) {
		String pathStr = getPath(element);
		Object[] args = { element.getQualifiedName(), pathStr };
		logger.log(Level.ERROR, "IBF.aiiprx.002426",
			"Tag {0} not permitted at location {1}.", null,
			element.getQualifiedName(), pathStr);
		return new ProxyGenerationException(MessageId.NOT_ALLOWED_TAG, args);
	}

	/**
	 * Creates a <code>ProxyGenerationException</code> for a tag that is not allowed as root element of the 
	 * document.
	 * @param element XML element which should not be the root of the document
	 * @return <code>ProxyGenerationException</code> for the not allowed root element
	 */
	private ProxyGenerationException getNotAllowedRootException(XElement element) {
		// The expected name is always built with the URI that has the trailing slash, even though
		// the slash-less URI is also accepted.
		String qNameStr = new XElementImpl(T_DEFINITIONS, WSDL_URI).getQualifiedName();
		Object[] args = { element.getQualifiedName(), qNameStr };
		logger.log(
			Level.ERROR,
			"IBF.aiiprx.002427",
			"Tag {0} not permitted as root element, {1} expected instead.",
			null,
			element.getQualifiedName(),
			qNameStr);
		return new ProxyGenerationException(MessageId.NOT_ALLOWED_ROOT, args);
	}

	/**
	 * Creates a <code>ProxyGenerationException</code> for an XSD exception that occurred.
	 * @param exception <code>XsdException</code> reported by the parser
	 * @param element XML element for which the exception was reported
	 * @return <code>ProxyGenerationException</code> for the XSD exception
	 */
	private ProxyGenerationException getXsdException(XsdException exception, XElement element) {
		String pathStr = getPath(element);
		Object[] args = { pathStr };
		logger.log(Level.ERROR, "IBF.aiiprx.002428",
			"Error in XML schema definition (beneath {0}).", null, pathStr);
		return new ProxyGenerationException(MessageId.ERROR_IN_SCHEMA, args, exception);
	}
	
}
