/*
 * Maps XSD built-in simple type names to Java type names by way of a fixed tree that the static
 * initializer builds once. Each node holds its parent and an optional Java type, and a node
 * without a type takes the type of its nearest ancestor that has one. Lookups use only the local
 * part of an XsdQName. An unknown name logs an error and throws ProxyGenerationException. For
 * several names, the result is the type of the deepest node that lies on every name's ancestor
 * chain.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.JavaTypes;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RpcTypeMapping implements JavaTypes {
    private final String name;
    private final RpcTypeMapping parent;
    private final String type;
    /**
     * Lookup table keyed by XSD local name. It is filled only by the static initializer, so its
     * contents never change after class loading.
     */
    private static final Map types = new HashMap();
    private static final Logger LOG = Logger.getLogger(JavaTypes.class.getName());

    static {
        // Root of the tree and the only node without a parent. It must keep a non-null Java type,
        // because getType stops its upward walk here and would otherwise call a method on a null
        // parent.
        RpcTypeMapping simpleAnyType =
                new RpcTypeMapping("simpleAnyType", null, "java.lang.String");
        // Each node is built after its parent because the constructor takes the parent object. New
        // entries must therefore be added below the line that creates their parent.
        add(simpleAnyType);
        // String-derived types have no type of their own. For example, ID resolves through NCName,
        // Name, token, normalizedString, string and simpleAnyType to java.lang.String.
        RpcTypeMapping string = new RpcTypeMapping("string", simpleAnyType, null);
        add(string);
        RpcTypeMapping nString = new RpcTypeMapping("normalizedString", string, null);
        add(nString);
        RpcTypeMapping token = new RpcTypeMapping("token", nString, null);
        add(token);
        RpcTypeMapping lang = new RpcTypeMapping("language", token, null);
        add(lang);
        RpcTypeMapping name = new RpcTypeMapping("Name", token, null);
        add(name);
        RpcTypeMapping ncName = new RpcTypeMapping("NCName", name, null);
        add(ncName);
        RpcTypeMapping id = new RpcTypeMapping("ID", ncName, null);
        add(id);
        RpcTypeMapping idRef = new RpcTypeMapping("IDREF", ncName, null);
        add(idRef);
        RpcTypeMapping entity = new RpcTypeMapping("ENTITY", ncName, null);
        add(entity);
        RpcTypeMapping nmToken = new RpcTypeMapping("NMTOKEN", token, null);
        add(nmToken);
        RpcTypeMapping bool = new RpcTypeMapping("boolean", simpleAnyType, "boolean");
        add(bool);
        RpcTypeMapping base64 =
            new RpcTypeMapping("base64Binary", simpleAnyType, "byte[]");
        add(base64);
        RpcTypeMapping hex = new RpcTypeMapping("hexBinary", simpleAnyType, "byte[]");
        add(hex);
        RpcTypeMapping floatT = new RpcTypeMapping("float", simpleAnyType, "float");
        add(floatT);
        RpcTypeMapping decimal =
            new RpcTypeMapping("decimal", simpleAnyType, "java.math.BigDecimal");
        add(decimal);
        // integer sets BigInteger over decimal's BigDecimal. nonPositiveInteger and
        // negativeInteger inherit BigInteger, while long, int, short and byte each override it
        // with their own primitive.
        RpcTypeMapping integer =
            new RpcTypeMapping("integer", decimal, "java.math.BigInteger");
        add(integer);
        RpcTypeMapping nonPosInteger =
            new RpcTypeMapping("nonPositiveInteger", integer, null);
        add(nonPosInteger);
        RpcTypeMapping negInteger =
            new RpcTypeMapping("negativeInteger", nonPosInteger, null);
        add(negInteger);
        RpcTypeMapping longT = new RpcTypeMapping("long", integer, "long");
        add(longT);
        RpcTypeMapping intT = new RpcTypeMapping("int", longT, "int");
        add(intT);
        RpcTypeMapping shortT = new RpcTypeMapping("short", intT, "short");
        add(shortT);
        RpcTypeMapping byteT = new RpcTypeMapping("byte", shortT, "byte");
        add(byteT);
        RpcTypeMapping nonNegInteger =
            new RpcTypeMapping("nonNegativeInteger", integer, null);
        add(nonNegInteger);
        RpcTypeMapping posInteger =
            new RpcTypeMapping("positiveInteger", nonNegInteger, null);
        add(posInteger);
        RpcTypeMapping unsignedLong =
            new RpcTypeMapping("unsignedLong", nonNegInteger, null);
        add(unsignedLong);
        // The unsigned types map one primitive wider than their signed name: unsignedInt to long,
        // unsignedShort to int and unsignedByte to short. unsignedLong has no type and inherits
        // BigInteger from integer.
        RpcTypeMapping unsignedInt =
            new RpcTypeMapping("unsignedInt", unsignedLong, "long");
        add(unsignedInt);
        RpcTypeMapping unsignedShort =
            new RpcTypeMapping("unsignedShort", unsignedInt, "int");
        add(unsignedShort);
        RpcTypeMapping unsignedByte =
            new RpcTypeMapping("unsignedByte", unsignedShort, "short");
        add(unsignedByte);
        RpcTypeMapping doubleT = new RpcTypeMapping("double", simpleAnyType, "double");
        add(doubleT);
        RpcTypeMapping anyURI = new RpcTypeMapping("anyURI", simpleAnyType, null);
        add(anyURI);
        RpcTypeMapping qName = new RpcTypeMapping("QName", simpleAnyType, null);
        add(qName);
        RpcTypeMapping notation = new RpcTypeMapping("NOTATION", simpleAnyType, null);
        add(notation);
        // duration and the g* types have no type and resolve to java.lang.String. dateTime, time
        // and date map to java.util.Calendar.
        RpcTypeMapping duration = new RpcTypeMapping("duration", simpleAnyType, null);
        add(duration);
        RpcTypeMapping dateTime =
            new RpcTypeMapping("dateTime", simpleAnyType, "java.util.Calendar");
        add(dateTime);
        RpcTypeMapping time =
            new RpcTypeMapping("time", simpleAnyType, "java.util.Calendar");
        add(time);
        RpcTypeMapping date =
            new RpcTypeMapping("date", simpleAnyType, "java.util.Calendar");
        add(date);
        RpcTypeMapping gMonth = new RpcTypeMapping("gMonth", simpleAnyType, null);
        add(gMonth);
        RpcTypeMapping gYear = new RpcTypeMapping("gYear", simpleAnyType, null);
        add(gYear);
        RpcTypeMapping gYearMonth =
            new RpcTypeMapping("gYearMonth", simpleAnyType, null);
        add(gYearMonth);
        RpcTypeMapping gMonthDay =
            new RpcTypeMapping("gMonthDay", simpleAnyType, null);
        add(gMonthDay);
        RpcTypeMapping gDay = new RpcTypeMapping("gDay", simpleAnyType, null);
        add(gDay);
        // List types sit under their item type in the tree but override its String with String[].
        RpcTypeMapping idRefs = new RpcTypeMapping("IDREFS", idRef, "java.lang.String[]");
        add(idRefs);
        RpcTypeMapping entities =
            new RpcTypeMapping("ENTITIES", entity, "java.lang.String[]");
        add(entities);
        RpcTypeMapping nmTokens =
            new RpcTypeMapping("NMTOKENS", nmToken, "java.lang.String[]");
        add(nmTokens);
    }

    /**
     * Keys the node by its name, so a second node with the same name replaces the first.
     */
    private static void add(RpcTypeMapping type) {
        types.put(type.getName(), type);
    }

    private RpcTypeMapping(String name, RpcTypeMapping parent, String type) {
        this.name = name;
        this.parent = parent;
        this.type = type;
    }

    private String getName() {
        return name;
    }

    /**
     * Walks up the parent chain until a node has a type. For example, unsignedLong goes to
     * nonNegativeInteger, then integer, and returns java.math.BigInteger.
     */
    String getType() {
        if (type != null)
            return type;
        else
            return parent.getType();
    }

    /**
     * The namespace of the qualified name is ignored; only the local name selects the node.
     */
    static String getType(XsdQName name) throws ProxyGenerationException {
        return getType(name.getLocalName());
    }

    private static String getType(String name) throws ProxyGenerationException {
        return getNode(name).getType();
    }

    /**
     * A single name resolves directly. Otherwise each name's chain from root to itself is
     * collected, and the first chain is searched for a common ancestor.
     */
    static String getType(XsdQName[] names) throws ProxyGenerationException {
        if (names.length == 1)
            return getType(names[0]);
        else {
            List[] parents = new List[names.length];
            for (int i = 0; i < names.length; i++) {
                RpcTypeMapping node = getNode(names[i]);
                parents[i] = node.getParents();
            }
            String res = null;
            boolean contains = false;
            // Scans the first chain from its deepest entry toward the root and stops at the first
            // name that every other chain contains. For int and unsignedShort, int and long are
            // rejected and integer matches, giving BigInteger. simpleAnyType heads every chain, so
            // a match is always found.
            for (int j = parents[0].size() - 1; !contains && j >= 0; j--) {
                res = (String)parents[0].get(j);
                // Logs each candidate and each containment test at info level.
                LOG.info(res);
                contains = true;
                for (int i = 1; contains && i < parents.length; i++) {
                    contains = parents[i].contains(res);
                    LOG.info(j + "  " + i + "  " + contains);
                }
            }
            return getType(res);
        }
    }

    private static RpcTypeMapping getNode(XsdQName name)
        throws ProxyGenerationException {
        return getNode(name.getLocalName());
    }

    /**
     * Resolves a local name to its node. An unknown name is logged as an error and then reported
     * with MessageId.UNKNOWN_XSD_TYPE and the name as argument.
     */
    private static RpcTypeMapping getNode(String name)
        throws ProxyGenerationException {
        RpcTypeMapping node = (RpcTypeMapping)types.get(name);
        if (node == null) {
            LOG.log(Level.ERROR, "IBF.aiiprx.002437", "XSD type {0} does not exist.",
                (Throwable)null, name);
            throw new ProxyGenerationException(MessageId.UNKNOWN_XSD_TYPE,
                new Object[] {name});
        }
        return node;
    }

    /**
     * Builds the chain recursively from the root down, ending with this node's own name, in a new
     * list on each call. For token the result is simpleAnyType, string, normalizedString, token.
     */
    private List getParents() {
        List list;
        if (parent == null)
            list = new ArrayList();
        else
            list = parent.getParents();
        list.add(getName());
        return list;
    }
}
