/*
 * Assigns Java class names to the port types, messages, types and global elements of a WSDL,
 * placing every one in the single package given at construction. addWsdl feeds each definition to
 * add. add converts the XML local name with getPortTypeName or getJavaName, makes it unique within
 * that kind's ElementTable by appending a counter, and stores an ElementImpl under the local name.
 * All tables come from one shared Parts instance, whatever namespace is passed in. RFC date and
 * time qnames are reported as special and map to java.sql types.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.JavaTypes;
import com.sap.aii.proxy.generation.core.ProxyHelper;
import com.sap.aii.proxy.generation.core.Wsdl;
import com.sap.aii.proxy.generation.core.WsdlMessage;
import com.sap.aii.proxy.generation.core.WsdlPortType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RfcGlobalNameMapping
    extends AbstractGlobalNameMapping
    implements GlobalNameMapping, JavaTypes, Serializable {

    private static final long serialVersionUID = -2547658472685L;
    /**
     * An element whose type name is its own Java name and whose default local mapping comes from
     * LocalNameMappingFactory.
     */
    public class ElementImpl extends AbstractGlobalNameMapping.GlobalAbstractElement {
        ElementImpl(GlobalNameMapping globalNames, String typeName,
                    String packageName, XsdQName wsdlName, int kind) {
            // The full qname string, not just the local name, is kept as the element's WSDL name.
            super(globalNames, typeName, packageName, wsdlName.toString(), kind);
        }

        public final String getTypeName() {
            return getJavaName();
        }

        protected final LocalNameMapping getNewLocalNamemapping(GlobalNameMapping globalNames,
                                                          NameMapping.Element outerElement) {
            return LocalNameMappingFactory.getLocalNameMapping(globalNames,
                                                           outerElement);
        }
    }

    /**
     * Together with RFC_DATE and RFC_TIME, used only to recognize the two RFC qnames that map to
     * java.sql types.
     */
    private static final String RFC_NAMESPACE = "urn:sap-com:document:sap:rfc:functions";
    private static final String RFC_DATE = "date";
    private static final String RFC_TIME = "time";

    private static final String UNDER_SCORE = "_";
    private static final String T_MESSAGE = "Message";
    private static final String T_PORTTYPE = "PortType";
    private static final String T_ELEMENT = "Element";
    private static final String T_ATTRIBUTE = "Attribute";
    private static final String T_TYPE = "Type";
    private static final String T_GROUP = "Group";
    private static final String T_ATTRIBUTE_GROUP = "AttributeGroup";
    private static final String EXCEPTION = ".Exception";
    private static final String FAULT = ".Fault";

    /**
     * Scanner states for getJavaName. Each records what kind of character came last, which decides
     * the case of the next letter.
     */
    private static int START = 0;
    private static int UPPER = 1;
    private static int LOWER = 2;
    private static int SEPERATOR = 3;

    // true => every simple type gets a class name
    // false => only enumeration simple types get a class name
    private static boolean NO_ENUM = false;

    /**
     * Returned by getPackageName for every qname, so all generated classes share one package.
     */
    String packageName = null;
    /**
     * Holds one ElementTable per kind. add, getKind and getParts all read this same instance.
     */
    Parts parts = new Parts();

    RfcGlobalNameMapping(String packageName) {
        this.packageName = packageName;
    }

    // kind: 1 = types, 2 = global elements, 6 = messages, 7 = port types
    private void add(XsdQName qname, int kind, String postFix) {
        //to be sure the global name mapping uses the same qname as 
        //the any object type 
        XsdQName typeQName =
            new XsdQName(qname.getLocalName(), qname.getNamespaceUri());
        String namespace = typeQName.getNamespaceUri();
        ElementTable kindTable = parts.get(kind);
        // Entries are keyed by local name only. A second qname with the same local name in another
        // namespace is therefore skipped, and the first one added keeps the entry.
        if (!kindTable.containsKey(typeQName.getLocalName())) {
            String name = typeQName.getLocalName();
            // Message names ending in ".Exception" are renamed. For example, "Order.Exception"
            // becomes "Order.Fault", and getClassName then turns it into "Order_Fault".
            if (kind == 6 && name.endsWith(EXCEPTION)) {
                name =   name.substring(0, name.length() - EXCEPTION.length())
                       + FAULT;
            }
            String javaName;
            // Port types keep their original letter case apart from the first letter. All other
            // kinds go through the case-normalizing getJavaName.
            if (kind == 7) {
                javaName = getPortTypeName(name, postFix);
            } else {
                javaName = getClassName(name, postFix);
            }
            // On a clash within the same kind, a counter is appended. For example, a second
            // "Order_Fault" becomes "Order_Fault1".
            if (kindTable.containsJavaName(javaName))
                javaName = getUniqueName(kindTable, javaName);
            NameMapping.Element element =
                new ElementImpl(this, javaName, getPackageName(typeQName),
                                typeQName, kind);
            // Port types get an operation mapping as their local mapping, set after the element is
            // constructed.
            if (kind == 7) {
                element.setLocalMapping(new LocalOperationMappingImpl(this,
                                                                      element));
            }
            kindTable.put(typeQName.getLocalName(), element);
        }
    }

    /**
     * This method first changes all illegal java characters to
     * underscore and then changes the first letter to a upper
     * case letter.
     */
    static String getPortTypeName(String xmlName, String postFix) {
        // For example, "my-port" with postfix "" gives "My_port". An empty xmlName makes charAt(0)
        // throw StringIndexOutOfBoundsException.
        StringBuffer buffer = new StringBuffer();
        if (Character.isJavaIdentifierStart(xmlName.charAt(0))) {
            buffer.append(Character.toUpperCase(xmlName.charAt(0)));
        } else {
            buffer.append(UNDER_SCORE);
        }
        for (int i = 1; i < xmlName.length(); i++) {
            if (Character.isJavaIdentifierPart(xmlName.charAt(i))) {
                buffer.append(xmlName.charAt(i));
            } else {
                buffer.append(UNDER_SCORE);
            }
        }
        buffer.append(postFix);
        return buffer.toString();
    }

    /**
     * The namespace argument is ignored; the single shared type table is always returned.
     */
    private ElementTable getTypes(String namespace) {
        return parts.types;
    }

    /**
     * The names passed in are already legal identifiers, so getName leaves them as they are. The
     * loop then tries "Name1", "Name2" and so on until the table lacks one.
     */
    private String getUniqueName(ElementTable dupTable, String javaName) {
        String checkedName = getName(javaName);
        if (!dupTable.containsJavaName(checkedName))
            return checkedName;
        int i = 1;
        while (dupTable.containsJavaName(checkedName + i))
            i = i + 1;
        return checkedName + i;
    }

    /** This method converts the xml name to a java class name
     * starting with an upper case letter.
     * @param xmlName the xml name to convert
     * @param postFix the suffix appended to the name
     */
    private String getClassName(String xmlName, String postFix) {
        return getJavaName(xmlName, postFix, true);
    }

    /** 
     * @param xmlName the xml name of the element or type
     * @return the changed name within the following rules:
     *         illegal characters are replaced by underscores,
     *         the first letter is upper case for classes and lower case otherwise,
     *         a letter following a separator or an upper case letter following
     *         a lower case letter stays upper case, all other letters become lower case.
     */
    static String getJavaName(String xmlName, String postFix,
                              boolean isClass) {
        // Traces: "sales_orderItem" as a class with postfix "Type" gives "Sales_OrderItemType",
        // because '_' counts as an identifier part and sets SEPERATOR. "ABC" gives "Abc", because
        // an upper-case letter after UPPER is lowered.
        int last = START;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < xmlName.length(); i++) {
            char letter = xmlName.charAt(i);
            if (last == START) {
                if ( (i == 0 && Character.isJavaIdentifierStart(letter))
                    || (i != 0 && Character.isJavaIdentifierPart(letter))) {
                    if (isClass) {
                        buffer.append(Character.toUpperCase(letter));
                    } else {
                        buffer.append(Character.toLowerCase(letter));
                    }
                    last = getLastType(letter);
                } else {
                    // An illegal character at the start emits '_' and leaves the state at START,
                    // so the next character is cased as a first letter. For example, "1abc" as a
                    // class gives "_Abc".
                    buffer.append(UNDER_SCORE);
                    last = SEPERATOR;
                    last = START;
                }
            } else {
                // Digits also set SEPERATOR through getLastType, so "item2name" as a non-class
                // gives "item2Name".
                if (Character.isJavaIdentifierPart(letter)) {
                    if ( (last == LOWER && Character.isUpperCase(letter))
                        || (last == SEPERATOR)) {
                        buffer.append(Character.toUpperCase(letter));
                    } else {
                        buffer.append(Character.toLowerCase(letter));
                    }
                    last = getLastType(letter);
                } else {
                    //change the character to an underscore
                    buffer.append(UNDER_SCORE);
                    last = SEPERATOR;
                }
            }
        }
        buffer.append(postFix);
        // Only non-class names are checked. If isJavaKeyWord accepts the whole buffer, including
        // the postfix, one underscore is prefixed.
        if (!isClass) {
            if (isJavaKeyWord(buffer)) {
                return UNDER_SCORE + buffer.toString();
            }
        }
        return buffer.toString();
    }

    /**
     * Anything that is neither upper nor lower case, such as digits, '_' or '$', counts as a
     * separator.
     */
    private static int getLastType(char letter) {
        if (Character.isUpperCase(letter)) {
            return UPPER;
        } else if (Character.isLowerCase(letter)) {
            return LOWER;
        } else {
            return SEPERATOR;
        }
    }

    /**
     * This method converts the xml name to a legal java name.
     * All illegal java characters will be replaced by underscores.
     * @param xmlName String
     * @return String
     */
    private String getName(String xmlName) {
        // Like getPortTypeName, but without upper-casing the first letter and without a postfix.
        // An empty name throws StringIndexOutOfBoundsException.
        StringBuffer buffer = new StringBuffer();
        if (Character.isJavaIdentifierStart(xmlName.charAt(0))) {
            buffer.append(xmlName.charAt(0));
        } else {
            buffer.append(UNDER_SCORE);
        }
        for (int i = 1; i < xmlName.length(); i++) {
            if (Character.isJavaIdentifierPart(xmlName.charAt(i))) {
                buffer.append(xmlName.charAt(i));
            } else {
                buffer.append(UNDER_SCORE);
            }
        }
        return buffer.toString();
    }

    /**
     * Both namespace and local name must match. A null namespace gives false, because equals is
     * called on the constant.
     */
    public final static boolean isRfcTime(XsdQName qname) {
        return RFC_NAMESPACE.equals(qname.getNamespaceUri()) &&
            RFC_TIME.equals(qname.getLocalName());

    }

    public final static boolean isRfcDate(XsdQName qname) {
        return RFC_NAMESPACE.equals(qname.getNamespaceUri()) &&
            RFC_DATE.equals(qname.getLocalName());

    }

    /**
     * Namespace is ignored; this body never throws, although the signature allows
     * ProxyGenerationException.
     */
    ElementTable getKind(String namespace, int kind) throws
        ProxyGenerationException {
        return parts.get(kind);
    }

    /**
     * The order matters for kind 1. Types are added before elements with local complex types, so
     * when both share a local name, the type's entry wins and the element's kind 1 add is skipped.
     * A null wsdl does nothing.
     */
    public void addWsdl(Wsdl wsdl) {
        if (wsdl == null)
            return;
        List portTypes = wsdl.getPortTypes();
        for (int i = 0; i < portTypes.size(); i++) {
            WsdlPortType portType = (WsdlPortType)portTypes.get(i);
            add(portType.getQName(), 7, "");
        }
        List messages = wsdl.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            WsdlMessage message = (WsdlMessage)messages.get(i);
            add(message.getQName(), 6, "");
        }
        Collection types = wsdl.getTypes().values();
        Iterator iter = types.iterator();
        while (iter.hasNext()) {
            XsdTypeDef type = (XsdTypeDef)iter.next();
            // Simple types are named only when Wsdl.isEnumType accepts them, since NO_ENUM is
            // false.
            if (type instanceof XsdSimpleType) {
                if (NO_ENUM || Wsdl.isEnumType((XsdSimpleType)type)) {
                    add(type.getQName(), 1, T_TYPE);
                }
            } else {
                add(type.getQName(), 1, T_TYPE);
            }
        }
        Collection elements = wsdl.getElements().values();
        iter = elements.iterator();
        while (iter.hasNext()) {
            XsdElement elem = (XsdElement)iter.next();
            add(elem.getQName(), 2, T_ELEMENT);
            // Such an element gets two names: for example, "order" gives "OrderElement" in kind 2
            // and "Order" in kind 1.
            if (ProxyHelper.hasLocalComplexType(elem)) {
                //to generate the local classes
                //in the right namespace we just add the
                //global qname, because normally the local
                //qualification is blocked => element
                add(elem.getQName(), 1, "");
            }
        }
    }

    public final String getPackageName(XsdQName qname) {
        return packageName;
    }

    final Parts getParts(String namespaceUri) throws
        ProxyGenerationException {
        return parts;
    }

    /**
     * Any qname that is not RFC time yields java.sql.Date, so callers should check
     * isSpecialTypeName first.
     */
    final String getSpecialTypeName(XsdQName qname) {
        if (RfcGlobalNameMapping.isRfcTime(qname)) {
            return "java.sql.Time";
        } else {
            return "java.sql.Date";
        }
    }

    final boolean isSpecialTypeName(XsdQName qname) {
        return RfcGlobalNameMapping.isRfcTime(qname) ||
            RfcGlobalNameMapping.isRfcDate(qname);
    }
}
