/*
 * Turns an XSD content model into members of a generated proxy type. addParticle walks sequences,
 * all-groups and group references, and addElements recurses between particles and elements. Each
 * element becomes ElementMetadata on the class returned by getProxyTypeClass(). Along the way,
 * extra classes are generated for tables, RFC tables, anonymous complex types and local
 * enumerations, either as inner types or as additional outer classes. The name scope in localNames
 * is shared by all these methods. Unsupported constructs throw PathException, and each enclosing
 * level prepends its own path part before rethrowing.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.RfcElementProperties;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.proxy.generation.core.nameMapping.LocalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdAll;
import com.sap.aii.util.xsd.api.XsdChoice;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdGroup;
import com.sap.aii.util.xsd.api.XsdParticle;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSequence;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generating classes for the AII-Proxies
 */
abstract class MetaProxyGenerator extends GeneratorBasics {

    private static final Logger LOG = Logger.getLogger(MetaProxyGenerator.class
            .getName());

    /**
     * Name scope for the type being generated: it turns XSD element names into Java member and
     * type names. addRfcTableClass temporarily replaces it with a nested scope, so every lookup
     * reads the current value.
     */
    LocalNameMapping localNames;

    /**
     * Leaves localNames unassigned; the element methods dereference it, so it has to be set before
     * any particle is added.
     */
    MetaProxyGenerator(
    		GlobalNameMapping globalNames,
            Wsdl wsdl,
            SapBinding binding,
            boolean isRfc) {

        super(globalNames, wsdl, binding, isRfc);
    }

    /**
     * Stores the name scope and the connection type that later table and enumeration classes are
     * built with.
     */
    MetaProxyGenerator(
            GlobalNameMapping globalNames,
            Wsdl wsdl,
            boolean isRfc,
            LocalNameMapping localNames,
            String connectionType,
            String oldFile) {

        super(globalNames, wsdl, isRfc);
        this.localNames = localNames;
        setConnectionType(connectionType);
    }

    /**
     * Dispatches on the particle kind. A null particle is ignored, and so is any particle that is
     * not a sequence, choice, all or group. Sequences and groups feed their elements back through
     * addElements, which calls this method again for nested particles.
     */
    final void addParticle(XsdParticle particle, Map elementProperties) throws ProxyGenerationException, PathException {
        if (particle != null) {
            if (particle instanceof XsdSequence) {
                // Any maxOccurs other than 1 is rejected before any element of this sequence is
                // added.
                if (particle.getMaxOccurs() != 1) {
                    LOG.log(Level.ERROR, "IBF.aiiprx.002401",
                            "Construct {0} not supported (path: {1})",(Throwable) null,"<sequence maxOccurs > 1>","");
                    throw new PathException(MessageId.NOT_SUPPROTED, new Object[]{"<sequence maxOccurs > 1>"});
                }
                try {
                    addElements(((XsdSequence) particle).getElements(), elementProperties);
                } catch (PathException e) {
                    e.addPathPart("<" + particle.getKind() + ">");
                    LOG.log(Level.ERROR, "IBF.aiiprx.002400",
                            "Problem in adding XSD particle : {0}",e,"<" + particle.getKind() + ">");
                    throw e;
                }
            } else if (particle instanceof XsdChoice) {
                // Choices are always rejected, whatever their occurrence bounds.
                LOG.log(Level.ERROR, "IBF.aiiprx.002401",
                        "Construct {0} not supported (path: {1})",(Throwable) null,"<choice>","");
                throw new PathException(MessageId.NOT_SUPPROTED, new Object[]{"<choice>"});
            } else if (particle instanceof XsdAll) {
                // Members of an all-group are first ordered by RfcHelper.getSortedJcoList using
                // the RFC flag. Failures here pass up without a path part of their own.
                addElements(
                        RfcHelper.getSortedJcoList(particle, isRfc()),
                        elementProperties);
            } else if (particle instanceof XsdGroup) {
                addGroup((XsdGroup) particle, elementProperties);
            }
        }
    }

    private void addGroup(
            XsdGroup group,
            Map elementProperties)
            throws PathException, ProxyGenerationException {

        // Only a group reference with maxOccurs exactly 1 is expanded. The referenced global group
        // is looked up in the WSDL, and only its elements are used.
        if (group.getMaxOccurs() == 1) {
            try {
                XsdQName ref = group.getRef();
                XsdParticle refGroup = getWsdl().getGroup(ref);
                addElements(refGroup.getElements(), elementProperties);
            } catch (PathException e) {
                e.addPathPart("<group ref=\"" + group.getRef() + "\">");
                LOG.log(Level.ERROR, "IBF.aiiprx.002402",
                        "Problem in adding XSD group : {0}",e,"<group ref=\"" + group.getRef() + "\">");
                throw e;
            }
        } else {
            LOG.log(Level.ERROR, "IBF.aiiprx.002401",
                    "Construct {0} not supported (path: {1})",(Throwable) null,"<group ref = \"...\" maxOccurs > 1>","");
            throw new PathException(MessageId.NOT_SUPPROTED, new Object[]{"<group ref = \"...\" maxOccurs > 1>"});
        }
    }

    /**
     * Adds a list that may mix elements and nested particles, in list order; an empty list adds
     * nothing.
     */
    private void addElements(
            List elements,
            Map elementProperties)
            throws ProxyGenerationException, PathException {

        LOG.finest("adding " + elements.size() + " elements");
        if (elements.size() > 0) {
        }
        for (int i = 0; i < elements.size(); i++) {
            Object part = elements.get(i);
            if (part instanceof XsdElement) {
                XsdElement element = (XsdElement) part;
                // Each element gets its own RFC properties, looked up by its name in the map.
                // Nested particles receive the whole map unchanged, so deeper elements can still
                // be found.
                RfcElementProperties newElementProperties = RfcHelper
                        .getElementProperties(element.getName(), elementProperties);
                addElement(element, newElementProperties);
            }
            else if (part instanceof XsdParticle) {
                XsdParticle particle = (XsdParticle) part;
                addParticle(particle, elementProperties);
            }
            else {
                // Anything that is neither an element nor a particle stops generation. The
                // offending entry appears only in the log, since the exception carries no
                // arguments.
                LOG.log(Level.ERROR, "IBF.aiiprx.002403",
                        "Unexpected element {0} in the list.",(Throwable) null,part);
                throw new PathException(MessageId.UNEXPECTED_ELEMENT, new Object[0]);
            }

        }
    }

    /**
     * Builds the metadata for one element and picks one of three routes: an RFC table, a repeated
     * element turned into a table, or a single member added directly to the proxy type class.
     */
    final void addElement(XsdElement element, RfcElementProperties sapElement)
    		throws ProxyGenerationException, PathException {

        XsdQName ref = element.getRef();
        // Element references are rejected after the referenced declaration has been looked up in
        // the WSDL.
        if (ref != null) {
            getWsdl().getElement(ref);
            LOG.log(Level.ERROR, "IBF.aiiprx.002401",
                    "Construct {0} not supported (path: {1})",(Throwable) null,"<element ref \"...\">","");
            throw new PathException(MessageId.NOT_SUPPROTED, new Object[]{"<element ref \"...\">"});
         }
		String javaName = localNames.addElement(element.getName(), isRfc());
		LOG.finest("adding element " + javaName);

		String elementName = element.getName();
		// Failures up to this point are not given the element's path part, because the try block
		// starts after it.
		String javaType = getJavaType(element);

		ElementMetadata elemMetadata = new ElementMetadata(element, javaName, javaType, sapElement);
		try {
			// RFC tables take their own route and skip the enumeration and maxOccurs handling
			// below.
			if (isRfc() && RfcHelper.isRfcTable(element)) {
				addRfcTable(element, sapElement, javaName, javaType);
			} else {
				XsdQName globalType = element.getGlobalTypeName();
				// The line type defaults to the element's Java type and is cleared to null for
				// enumerations, whether they are global or local.
				elemMetadata.setLineType(javaType);

				boolean isEnum = false;
				// A global type is only checked for being an enumeration. A local type is
				// generated here by addLocalType, which also reports whether it is an enumeration.
				if (globalType != null) {
					XsdTypeDef t = getWsdl().getType(globalType);
					if (t instanceof XsdSimpleType && isEnumType((XsdSimpleType) t)) {
						LOG.finest("is Global Enumeration");
						isEnum = true;
						elemMetadata.setLineType(null);
					}
				} else {
					isEnum = addLocalType(element, elemMetadata);
				}

				// Any maxOccurs other than 1, such as 0 or an unbounded value, makes the element a
				// table. The metadata built above is then unused, because addTable builds its own.
				if (element.getMaxOccurs() != 1) {
					addTable(element, javaName, javaType, isEnum);
				} else {
					getProxyTypeClass().addElement(elemMetadata);
				}
			}

		} catch (PathException e) {
			e.addPathPart("<element name =\"" + elementName + "\">");
			LOG.log(Level.ERROR, "IBF.aiiprx.002404",
					"Problem in adding XSD element : {0}", e, "<element name =\"" + elementName + "\">");
			throw e;
		}
	}

    void addTable(
    		XsdElement element,
    		String javaName,
    		String javaType,
    		boolean isEnum)
    		throws ProxyGenerationException, PathException {

        LOG.finest("element is xi table");
        // The element's Java type serves as both the local and the full item type, and the table
        // becomes an inner type of the proxy type class.
        ProxyTableClass table = new ProxyTableClass(
                javaType,
                javaType,
                localNames.getFullElementType(element.getName()),
                javaName,
                element,
                false,
                getConnectionType(),
                isEnum);
        getProxyTypeClass().addInnerType((GenericInnerClass) table.getTableClass());
        // The member is registered with the table's class name as its Java type and with no RFC
        // properties. A repeated element of type T is therefore declared as the table type, not T.
        javaType = table.getName();
        ElementMetadata elemMetadata = new ElementMetadata(element, javaName, javaType, null);
        elemMetadata.setLineType(table.getLineType());
        getProxyTypeClass().addElement(elemMetadata);
    }

    void addRfcTable(XsdElement element,
    		RfcElementProperties sapElement,
    		String javaName,
    		String javaType)
    		throws ProxyGenerationException, PathException {

        LOG.finest("is RFC table");
        ElementMetadata elemMetadata = 
        	new ElementMetadata(element, javaName, javaType,sapElement);
        
        // The table class is generated first, with a line type derived from the element's RFC
        // properties and the binding.
        ProxyTableClass table = addRfcTableClass(element, RfcHelper.getLineType(sapElement, getBinding()));
        
        // Expects the RFC table shape: a local complex type whose particle's first entry is the
        // row element. Other shapes fail on the casts or on an empty list.
        XsdTypeDef typeDef = element.getLocalTypeDef();
        XsdComplexType cType = (XsdComplexType)typeDef;
        XsdParticle particle = cType.getParticle();
        List elements = particle.getElements();
        Object first= elements.get(0);
        XsdElement item = (XsdElement)first;
        elemMetadata.setJavaType(table.getName());
        elemMetadata.setLineType(table.getLineType());
        // Occurrence bounds come from the row element, not from the wrapping element.
        elemMetadata.setMinOccurs(item.getMinOccurs());
        elemMetadata.setMaxOccurs(item.getMaxOccurs());
        // The internal type is recorded as the qualified name of the JCo table constant.
        elemMetadata.setInternalType("com.sap.mw.jco.JCO.TYPE_TABLE");
        getProxyTypeClass().addElement(elemMetadata);
    }
    
    /**
     * Builds the table class for an RFC table element and returns it. Nested RFC tables inside the
     * row are handled by recursion.
     */
    private final ProxyTableClass addRfcTableClass(
    		XsdElement element, SapType sapType)
    		throws ProxyGenerationException, PathException {
       
        XsdTypeDef typeDef = element.getLocalTypeDef();
        XsdComplexType type = (XsdComplexType) typeDef;
        XsdParticle particle = type.getParticle();
        List elements = particle.getElements();
        Object first= elements.get(0);
        XsdElement item = (XsdElement)first;
        XsdTypeDef typedef = item.getLocalTypeDef();
        String itemType = null;
        XsdQName typeName = null;
        String fullName = null;
        String localName = null;
        // global stays true only when the row element has no local type definition. It decides
        // below whether the table becomes an outer class or an inner type.
        boolean global = true;
        // Default Java name for the row; it is replaced only for nested RFC tables.
        String itemName="Item";
        String name = localNames.getLocalElementType(element.getName());
        if (typedef != null) {
            global = false;
            if (typedef instanceof XsdSimpleType) {
                XsdSimpleType sType = (XsdSimpleType)typedef;
                // For a local simple row type, the item type is the full Java name mapped from its
                // restriction base type.
                XsdQName baseType = sType.getRestrictionBaseTypeRef();
                itemType = getGlobalNames().getFullNameType(baseType);                
            }
            else if (typedef instanceof XsdComplexType && RfcHelper.isRfcTable(item)) {
                // For a nested RFC table, the inner row's names are resolved in this element's
                // child scope. The recursion builds the inner table with a line type derived from
                // this table's SAP type. The outer scope is then restored so later elements
                // resolve as before.
                LocalNameMapping oldLocalNames = localNames;
                localNames = oldLocalNames.getLocalMappingElement(element.getName());
                itemName = localNames.addElement(item.getName(), true);
                ProxyTableClass table = addRfcTableClass(item, RfcHelper.getLineType(sapType, getBinding()));
                localNames = oldLocalNames;
                itemType = table.getName();
            }
            // A local complex row that is not itself an RFC table leaves itemType null here.
            localName=itemType;
            fullName=itemType;
        } else {
            // For a globally typed row, the item type comes from getJavaType, and the local and
            // full class names come from the global mapping of the row's XSD type name.
            itemType = getJavaType(item);
            typeName = ProxyHelper.getXsdlTypeQName(item);
            localName = getGlobalNames().getLocalNameType(typeName);
            fullName = getGlobalNames().getFullNameType(typeName);
        }
        // All attributes of the row element are packed into one properties value, which is passed
        // to the table class below.
        String properties =
            ProxyTableClass.getElementProperties(item.getName(),
                                                 itemName,
                                                 itemType,
                                                 item.getDefault(),
                                                 item.getFixed(),
                                                 item.getForm(),
                                                 ProxyHelper.getXsdlType(item),
                                                 item.getNamespace().getURI(),
                                                 item.isAbstract(),
                                                 item.getMinOccurs(),
                                                 item.getMaxOccurs(),
                                                 ProxyHelper.isNillable(item),
                                                 ProxyHelper.getSubstitutionGroup(item),
                                                 ProxyHelper.getRestriction(item),
                                                 sapType,
                                                 false);
      
        ProxyTableClass table = new ProxyTableClass(
                localName,
                fullName,
                localNames.getFullElementType(element.getName()),
                name,
                properties,
                Comments.getComment(item),
                global,
                true,
                getConnectionType(),
                getGlobalNames().getPackageName(null));
        // Tables of globally typed rows are emitted as additional outer classes; all others are
        // nested into the current proxy type class.
        if (global) {
            addAdditionalClass((GenericOuterClass) table.getTableClass());
        }
        else {
            getProxyTypeClass().addInnerType((GenericInnerClass) table.getTableClass());
        }

        return table;
    }

    /**
     * return the type of the element as fully qualified name
     * @param element Jco-Element
     * @return type (with package name)
	 * @throws ProxyGenerationException
	 * @throws PathException
     */

    final String getJavaType(XsdElement element) 
    		throws ProxyGenerationException, PathException {

        LOG.finer("getting java type");
        XsdQName type = element.getGlobalTypeName();
        if (type == null) {
            XsdTypeDef typeDef = element.getLocalTypeDef();
            // A local type that is neither complex nor simple fails the cast here. Anonymous
            // complex types and local enumerations get the local element type name from the scope;
            // other local simple types get their simple base type.
            if ((typeDef instanceof XsdComplexType)
                || isEnumType((XsdSimpleType) typeDef)) {               
                return localNames.getLocalElementType(element.getName());
            }
            else {
               return getSimpleBaseType(element);
            }
        } else {
            // A global complex type maps to its full Java class name, and a global simple type
            // maps to its simple base Java type.
            XsdTypeDef typeDef = getWsdl().getType(type);
            if (typeDef instanceof XsdComplexType) {
                return getGlobalNames().getFullNameType(type);  
            }
            else {
                return getSimpleBaseType(type);
            }
        }
    }

    //-----------------------------------------
    // abstract methods
    //-----------------------------------------

    abstract ProxyTypeClass getProxyTypeClass();

    //-----------------------------------------
    // internal methods
    //-----------------------------------------

    private void addClasses(Set classes) {
        // Every entry must be a GenericOuterClass; each one is registered as an additional class
        // of this generator.
        Iterator iter = classes.iterator();
        while(iter.hasNext()) {
            GenericOuterClass cl = (GenericOuterClass)iter.next();
            addAdditionalClass(cl);
        }
    }

    /**
     * Generating inner classes for elements with local type
     * return token if the element type is an enumeration
     */
    private boolean addLocalType(XsdElement element, ElementMetadata elemMetadata)
    		throws ProxyGenerationException, PathException {
   
    	LOG.finest("add local inner class for element "
   			+ elemMetadata.getQName());

    	// Stays false for anonymous complex types and for simple types that are not enumerations.
    	boolean isEnum = false;
    	XsdTypeDef def = element.getLocalTypeDef();
    	if (def instanceof XsdComplexType) {
    		LOG.finest("is local anonym complex type");
			// The anonymous type is generated by its own generator, in this element's child name
			// scope, under the element's local type name.
			ComplexTypeGenerator cType = 
				new AnonymComplexTypeGenerator((XsdComplexType)def,
    	    			getGlobalNames(),
    	    			getOldFile(),
    	    			getWsdl(),
    	    			isRfc(),
    	    			localNames.getLocalMappingElement(element.getName()),
    	    			localNames.getLocalElementType(element.getName()),
						getConnectionType());
    		// The nested generator's outer classes are moved into this generator, and its proxy
    		// type becomes an inner type here.
    		addClasses(cType.getAdditionalClasses());
    		getProxyTypeClass().addInnerType((InnerProxyTypeClass) cType.getProxyTypeClass());
    		addClasses(cType.getAdditionalClasses());
		} else {
        	LOG.finest("is local simple type");
    		// Any local definition that is not complex is treated as simple; another kind would
    		// fail this cast.
    		XsdSimpleType sType = (XsdSimpleType) def;
   			if (isEnumType(sType)) {
   				LOG.finest("is simple Enum");
    			isEnum = true;
   				// The enumeration class is named by the element's full type name and holds values
   				// of the simple base type. The element's Java type then becomes the enumeration
   				// class, and its line type is cleared.
   				String enumType = getSimpleBaseType(element);
   				Set enumer = getEnumValues(sType);
   				String fullEnumName =
   					localNames.getFullElementType(element.getName());
   				ProxyEnumerationClass enumClass =
   					new ProxyEnumerationClass(fullEnumName, enumType, enumer, 
   								isRfc(),
   								getOldFile());
   				getProxyTypeClass().addInnerType((GenericInnerClass)enumClass.getEnumClass());
   				elemMetadata.setJavaType(enumClass.getFullName());
   				elemMetadata.setLineType(null);
   			} else {
   				// A simple type without enumeration keeps the base Java type already chosen by
   				// getJavaType, so no class is generated.
   				LOG.finest("no local Type needed (simpleType no Enum");
   			}
   		}
    	return isEnum;
    }

    

}
