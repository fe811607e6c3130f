package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.JavaTypes;
import com.sap.aii.proxy.generation.core.util.Util;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * This class is the super class of all global name mapping objects.
 * This class basically creates a tables of elemetns and their types. Sub Types
 * have deligate this information to this class.
 */

abstract class AbstractGlobalNameMapping implements GlobalNameMapping, JavaTypes {
    /**
     * Lets subclasses map certain type names to Java names without an ElementTable lookup;
     * getFullNameType and getLocalNameType query isSpecialTypeName first.
     */
    abstract String getSpecialTypeName(XsdQName type);

    abstract boolean isSpecialTypeName(XsdQName type);

    /**
     * Returns parts corresponding to the given namespace
     * 
     * @param name
     *            the NamespaceUri
     * @return the <code>Parts</code> for the gives namesapce
     * @see GlobalNameMapping.Parts
     * @throws ProxyGenerationException
     */
    abstract GlobalNameMapping.Parts getParts(String name) throws ProxyGenerationException;

    private static final String UNDER_SCORE = "_";

    private static final String DOT = ".";

    private static final String SLASH = "/";

    private static final Logger logger = Logger.getLogger(AbstractGlobalNameMapping.class.getName());

    /**
     * Utility method. This method retirns the local name of an element kind
     * 
     * @param name
     *            the qualified name (XML)
     * @param kind
     *            coule be any valid element kind
     * @return the local name, which will be java name in poject code
     * @throws ProxyGenerationException
     */
    public final String getLocalName(XsdQName name, int kind) throws ProxyGenerationException {
        // A missing local name is reported through getException rather than returned as null.
        ElementTable kindTable = getKind(name.getNamespaceUri(), kind);
        NameMapping.Element element = kindTable.get(name.getLocalName());
        if (element == null)
            throw getException(name, kind);
        else
            return element.getJavaName();
    }

    /*
     * Internal method. Returns all the elements in a given namespace for a
     * given element kind.
     */
    private final ElementTable getKind(String namespace, int kind) throws ProxyGenerationException {
        GlobalNameMapping.Parts parts = getParts(namespace);
        return parts.get(kind);

    }

    /**
     * Returns a new exception corresponding to getting a global type null type
     * 
     * @param kind
     *            the element kind
     * @param name
     * @return Exception, which indicates that the global name is not available
     *         for the given element kind.
     */
    public final ProxyGenerationException getException(XsdQName name, int kind) {
        // This buffer is never filled; the message text comes from the MessageId and args.
        StringBuffer message = new StringBuffer();
        Object[] args = new Object[] { name.toString() };
        // Kind codes used throughout: 1 type, 2 element, 3 group, 4 attribute, 5 attribute group,
        // 6 message, 7 port type. Any code not listed here, 7 included, is reported as a missing
        // port type.
        switch (kind) {
        case 4:
            logger.log(Level.ERROR, "IBF.aiiprx.002407", "Global attribute {0} not defined.", null, name.toString());
            return new ProxyGenerationException(MessageId.NO_GLOBAL_ATTRIBUTE, args);
        case 5:
            logger.log(Level.ERROR, "IBF.aiiprx.002408", "Global AttributeGroup {0} not defined.", null, name
                    .toString());
            return new ProxyGenerationException(MessageId.NO_GLOBAL_ATTRIBUTE_GROUP, args);
        case 2:
            logger.log(Level.ERROR, "IBF.aiiprx.002406", "Global element {0} not defined.", null, name.toString());
            return new ProxyGenerationException(MessageId.NO_GLOBAL_ELEMENT, args);
        case 3:
            logger.log(Level.ERROR, "IBF.aiiprx.002409", "Global Group {0} not defined.", null, name.toString());
            return new ProxyGenerationException(MessageId.NO_GLOBAL_GROUP, args);

        case 6:
            logger.log(Level.ERROR, "IBF.aiiprx.002436", "Message {0} not defined.", null, name.toString());
            return new ProxyGenerationException(MessageId.NO_GLOBAL_MESSAGE, args);
        case 1:
            logger.log(Level.ERROR, "IBF.aiiprx.002435", "Global type {0} not defined.", null, name.toString());
            return new ProxyGenerationException(MessageId.NO_GLOBAL_TYPE, args);
        default:
            logger.log(Level.ERROR, "IBF.aiiprx.002418", "Port type {0} not defined.", null, name.toString());
            return new ProxyGenerationException(MessageId.NO_GLOBAL_PORTTYPE, args);
        }

    }

    /**
     * Returns the fully qualfied java type name of a given xsd:, wsdl:, soapenc
     * type.
     * 
     * @param name
     * @return the java type
     * @throws ProxyGenerationException
     */

    public static final String getJavaType(XsdQName name) throws ProxyGenerationException {

        return RpcTypeMapping.getType(name);

    }

    /*
     * Reverses the dot separated tokens of the part before the first slash
     * and joins them with slashes, i.e. sap.com/xi becomes com/sap/xi. The
     * rest of the name is kept as it is.
     */

    private static String reverseFirstPart(String name) {
        StringBuffer newStr = new StringBuffer();
        // The slash is returned as a token too, so it is copied back unchanged into the tail.
        StringTokenizer tokens1 = new StringTokenizer(name, SLASH, true);

        if (tokens1.hasMoreTokens()) {
            String first = tokens1.nextToken();
            StringTokenizer tokens2 = new StringTokenizer(first, DOT, true);

            while (tokens2.hasMoreTokens()) {
                String token = tokens2.nextToken();

                // Each token is inserted at the front, which reverses the order; dots become
                // slashes, e.g. "sap.com/xi" becomes "com/sap/xi".
                if (token.equals(DOT))
                    newStr.insert(0, SLASH);
                else
                    newStr.insert(0, token);
            }
        }

        // Whatever follows the first part, including the leading slash, is appended in its
        // original order.
        while (tokens1.hasMoreTokens()) {
            newStr.append(tokens1.nextToken());
        }

        return newStr.toString();

    }

    /**
     * Utility method, which gives the fully qualified name, withe the package
     * name included for all element kinds
     * 
     * @param name
     *            the qualified name of the element.
     * @param kind
     *            any valid element kind
     * @return the fully qualified java name, which will be java name in poject
     *         code
     * @throws ProxyGenerationException
     */
    public final String getFullName(XsdQName name, int kind) throws ProxyGenerationException {
        // Built-in XSD types map straight to Java types and carry no package prefix.
        if (Util.isXsdType(name)) {
            return AbstractGlobalNameMapping.getJavaType(name);

        }

        String packageName = getPackageName(name);
        // An empty or blank package gives the bare local name, so no leading dot appears.
        if (packageName.trim().equals(""))
            return getLocalName(name, kind);
        else
            return packageName + "." + getLocalName(name, kind);
    }

    /**
     * Utility method. This method retirns the local mapping of an element kind
     * 
     * @param name
     *            the qualified name (XML)
     * @param kind
     *            coule be any element kind
     * @return the local mapping, which will contain mapping of all its childs
     * @see LocalNameMapping
     * @throws ProxyGenerationException
     */

    public final LocalNameMapping getLocalMapping(XsdQName name, int kind) throws ProxyGenerationException {
        ElementTable kindTable = getKind(name.getNamespaceUri(), kind);
        NameMapping.Element element = kindTable.get(name.getLocalName());
        if (element == null)
            throw getException(name, kind);
        else
            return element.getLocalMapping();
    }

    /**
     * Checks if a given string is a java keyword or not
     * 
     * @param name
     *            includes package name
     * @return <code>true</code> if the given string is a Java keyword
     *         otherwise <code>false</code>.
     */
    static final boolean isJavaKeyWord(StringBuffer name) {
        return Util.isJavaKeyWord(name.toString());
    }

    /**
     * This class is the base class of elemts suitable to be added to GlobalName
     * tables.
     */
    public abstract class GlobalAbstractElement extends NameMapping.AbstractElement implements NameMapping.Element, Serializable {
        /**
         * Fixed so serialized instances stay compatible while the class shape is unchanged.
         */
        private static final long serialVersionUID = 1561943219408330063L;

        protected GlobalAbstractElement(GlobalNameMapping globalNames, String typeName, String packageName,
                String wsdlName, int kind) {
            super(globalNames, typeName, packageName, wsdlName, kind);
        }

        /*
         * Returns the type of the element. Useful in debugging
         */
        @Override
        final String getType() {
            // Used only for debug output, and it returns null for an unknown kind. Kinds 3 and 5
            // both print "<group>".
            int kind = getKind();
            switch (kind) {
            case 4:
                return ("<attribute>");
            case 5:
                return ("<group>");
            case 2:
                return ("<element>");
            case 3:
                return ("<group>");
            case 1:
                return ("<type>");
            case 7:
                return ("<portType>");
            case 6:
                return ("<message>");
            }

            return null;
        }
    }

    /**
     * Returns the fully qualified name for a global attribute, for the given
     * qualified name
     */
    public final String getFullNameAttribute(XsdQName name) throws ProxyGenerationException {
        return getFullName(name, 4);
    }

    /**
     * Returns the fully qualified name for a global attribute group, for the
     * given qualified name
     */
    public final String getFullNameAttributeGroup(XsdQName name) throws ProxyGenerationException {
        return getFullName(name, 5);
    }

    /**
     * Returns the fully qualified name for a global element, for the given
     * qualified name
     */
    public final String getFullNameElement(XsdQName name) throws ProxyGenerationException {
        return getFullName(name, 2);
    }

    /**
     * Returns the fully qualified name for a global group, for the given
     * qualified name
     */
    public final String getFullNameGroup(XsdQName name) throws ProxyGenerationException {
        return getFullName(name, 3);
    }

    /**
     * Returns the fully qualified name for a global message, for the given
     * qualified name
     */
    public final String getFullNameMessage(XsdQName name) throws ProxyGenerationException {
        return getFullName(name, 6);
    }

    /**
     * Returns the fully qualified name for a global port type, for the given
     * qualified name
     */

    public final String getFullNamePortType(XsdQName name) throws ProxyGenerationException {
        return getFullName(name, 7);
    }

    /**
     * Checked in order: XSD built-in, then special name, then a package-qualified table lookup.
     * Unlike getFullName, special type names are also resolved here.
     */
    public final String getFullNameType(XsdQName name) throws ProxyGenerationException {

        if (Util.isXsdType(name)) {
            return AbstractGlobalNameMapping.getJavaType(name);
        }

        else if (isSpecialTypeName(name)) {

            return getSpecialTypeName(name);
        }

        else {
            String packageName = getPackageName(name);
            if (packageName.trim().equals(""))
                return getLocalNameType(name);
            else
                return packageName + "." + getLocalNameType(name);
        }

    }

    /*
     * Following methods are basically conveneince constructs, which returns
     * immediate objects like for example getLocalMappingType (XsdQname) is
     * equivalent to getLocalMapping (XsdQname, type kind).
     */

    /**
     * Returns the LocalNameMapping of the attribute
     * 
     * @see LocalNameMapping
     */
    public final LocalNameMapping getLocalMappingAttribute(XsdQName name) throws ProxyGenerationException {
        return getLocalMapping(name, 4);
    }

    /**
     * Returns the LocalNameMapping of the attribute group
     * 
     * @see LocalNameMapping
     */
    public final LocalNameMapping getLocalMappingAttributeGroup(XsdQName name) throws ProxyGenerationException {
        return getLocalMapping(name, 5);
    }

    /**
     * Returns the LocalNameMapping of the element
     * 
     * @see LocalNameMapping
     */
    public final LocalNameMapping getLocalMappingElement(XsdQName name) throws ProxyGenerationException {
        return getLocalMapping(name, 2);
    }

    /**
     * Returns the LocalNameMapping of the group
     * 
     * @see LocalNameMapping
     */

    public final LocalNameMapping getLocalMappingGroup(XsdQName name) throws ProxyGenerationException {
        return getLocalMapping(name, 3);
    }

    /**
     * Returns the LocalNameMapping of the message
     * 
     * @see LocalNameMapping
     */

    public final LocalNameMapping getLocalMappingMessage(XsdQName name) throws ProxyGenerationException {
        return getLocalMapping(name, 6);
    }

    /**
     * Returns the LocalNameMapping of the port type, this is
     * directly typecasted to LocalOperationMapping.
     * 
     * @see LocalOperationMapping
     */

    public final LocalOperationMapping getLocalMappingPortType(XsdQName name) throws ProxyGenerationException {
        // As in getLocalMapping, a missing port type is reported through getException.
        ElementTable kindTable = getKind(name.getNamespaceUri(), 7);
        NameMapping.Element element = kindTable.get(name.getLocalName());
        if (element == null)
            throw getException(name, 7);
        return (LocalOperationMapping) element.getLocalMapping();
    }

    /**
     * Returns the LocalNameMapping of the type
     * 
     * @see LocalNameMapping
     */
    public final LocalNameMapping getLocalMappingType(XsdQName name) throws ProxyGenerationException {
        return getLocalMapping(name, 1);
    }

    /**
     * Returns the local name of the attribute, suitable for declaring it in the
     * java source.
     * 
     * @see LocalNameMapping
     */

    public final String getLocalNameAttribute(XsdQName name) throws ProxyGenerationException {
        return getLocalName(name, 4);
    }

    /**
     * Returns the local name of the attribute group, suitable for declaring it
     * in the java source.
     * 
     * @see LocalNameMapping
     */
    public final String getLocalNameAttributeGroup(XsdQName name) throws ProxyGenerationException {
        return getLocalName(name, 5);
    }

    /**
     * Returns the local name of the element, suitable for declaring it in the
     * java source.
     * 
     * @see LocalNameMapping
     */
    public final String getLocalNameElement(XsdQName name) throws ProxyGenerationException {
        return getLocalName(name, 2);
    }

    /**
     * Returns the local name of the group, suitable for declaring it in the
     * java source.
     * 
     * @see LocalNameMapping
     */
    public final String getLocalNameGroup(XsdQName name) throws ProxyGenerationException {
        return getLocalName(name, 3);
    }

    /**
     * Returns the local name of the message, suitable for declaring it in the
     * java source.
     * 
     * @see LocalNameMapping
     */
    public final String getLocalNameMessage(XsdQName name) throws ProxyGenerationException {
        return getLocalName(name, 6);
    }

    /**
     * Returns the java name of the port type, suitable for declaring it in the
     * java source.
     * 
     * @see LocalNameMapping
     */
    public final String getLocalNamePortType(XsdQName name) throws ProxyGenerationException {
        return getLocalName(name, 7);
    }

    /**
     * Follows the same order as getFullNameType, but without the package prefix.
     */
    public final String getLocalNameType(XsdQName name) throws ProxyGenerationException {

        if (Util.isXsdType(name)) {
            return AbstractGlobalNameMapping.getJavaType(name);

        }

        else if (isSpecialTypeName(name)) {
            return getSpecialTypeName(name);
        }

        else {
            return getLocalName(name, 1);

        }

    }

    public abstract String getPackageName(XsdQName name) throws ProxyGenerationException;

}
