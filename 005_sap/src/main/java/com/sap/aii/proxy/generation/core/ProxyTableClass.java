/*
 * Generates the source model of a typed list class for a repeated XSD element or table line type,
 * named after the item with a "_List" suffix. Each public constructor first fills the shared
 * fields through the private constructor, then sets elementProperties, then calls addContent; the
 * order matters because addContent puts elementProperties into a static attribute initializer.
 * addContent builds either a top-level class (global RFC case) or a static inner class extending
 * AbstractList, and addTableMethods fills it with typed wrappers whose bodies delegate to
 * baseList(). After addContent, getName returns the generated class name, while getFullName keeps
 * the value computed before it.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdRestriction;

final class ProxyTableClass implements ProxyCodingSegments, JavaTypes {

    /**
     * Class model being generated; assigned only by addContent, so it stays null for the
     * no-argument constructor.
     */
    private GenericClass tableClass;
    /**
     * Before addContent this holds the upper-cased element name or the item class's simple name;
     * addContent overwrites it with the generated class name.
     */
    private String name;
    /**
     * Copy of itemTypeClass, set only at the end of addContent.
     */
    private String lineType;
    private String itemJavaType;
    private String itemTypeClass;
    /**
     * Java source text of a createElementProperties(...) call, used verbatim as the initializer of
     * the staticElementProperties attribute.
     */
    private String elementProperties;
    private String comment;
    private boolean isGlobal;
    private boolean isRfc;
    private String connectionType;
    /**
     * Computed once in the private constructor from the pre-addContent name and is not updated
     * when addContent renames the class.
     */
    private String fullName;
    private String packageName;

    ProxyTableClass(
        String itemJavaType,
        String itemTypeClass,
        String elementTypeName,
        String name,
        XsdElement element,
        boolean isGlobal,
        String connectionType,
        boolean isEnum
    ) {
        // Delegates with isRfc false and no package, so the table is never treated as a global RFC
        // table on this path.
        this(
            itemJavaType,
            itemTypeClass,
            elementTypeName,
            name,
            Comments.getComment(element),
            isGlobal,
            false,
            connectionType,
            null
        );

        // No SAP type is passed here, so the RFC length, internal type and XML arguments come from
        // RfcHelper with a null input.
        this.elementProperties = getElementProperties(
            element.getName(),
            name,
            itemJavaType,
            element.getDefault(),
            element.getFixed(),
            element.getForm(),
            ProxyHelper.getXsdlType(element),
            element.getNamespace().getURI(),
            element.isAbstract(),
            element.getMinOccurs(),
            element.getMaxOccurs(),
            ProxyHelper.isNillable(element),
            ProxyHelper.getSubstitutionGroup(element),
            ProxyHelper.getRestriction(element),
            null,
            isEnum
        );

        // Must run after elementProperties is assigned, since the generated attribute reads that
        // string.
        addContent();
    }

    ProxyTableClass(
        String itemJavaType,
        String itemTypeClass,
        String elementTypeName,
        String name,
        String elementProperties,
        String comment,
        boolean isGlobal,
        boolean isRfc,
        String connectionType,
        String pkg
    ) {
        this(
            itemJavaType,
            itemTypeClass,
            elementTypeName,
            name,
            comment,
            isGlobal,
            isRfc,
            connectionType,
            pkg
        );

        // The properties string is taken as already-built source text, typically produced by
        // getElementProperties by the caller.
        this.elementProperties = elementProperties;

        addContent();
    }

    /**
     * Leaves every field at its default, so the getters return null and false values until set
     * elsewhere.
     */
    ProxyTableClass() {
    }

    private ProxyTableClass(
        String itemJavaType,
        String itemTypeClass,
        String elementTypeName,
        String name,
        String comment,
        boolean isGlobal,
        boolean isRfc,
        String connectionType,
        String pkg
    ) {

        this.itemJavaType = itemJavaType;
        this.itemTypeClass = itemTypeClass;
        this.comment = comment;
        this.isGlobal = isGlobal;
        this.isRfc = isRfc;
        this.connectionType = connectionType;

        // For global RFC tables the name comes from the item class, e.g. "com.x.Item" gives
        // "Item"; when there is no dot, lastIndexOf returns -1 and substring(0) keeps the whole
        // string.
        if (isGlobal && isRfc) {
            String itemClassName = itemTypeClass.substring(itemTypeClass.lastIndexOf(".") + 1);
            this.name = itemClassName;
        } else {
            this.name = ProxyHelper.getUpName(name);
        }

        // Example: package "com.x.util" and name "Item" give fullName "com.x.util.Item_List"; a
        // null package gives just "Item_List".
        this.packageName = getTablePackage(isGlobal, elementTypeName, itemTypeClass, pkg);

        if (this.packageName != null) {
            this.fullName = this.packageName + "." + this.name + "_List";
        } else {
            this.fullName = this.name + "_List";
        }
    }

    /**
     * Global tables live in a "util" subpackage of the line type's package, e.g. "a.b.Item" gives
     * "a.b.util"; local tables use the element type's package, e.g. "a.b.Elem" gives "a.b".
     */
    private static String getTablePackage(
        boolean isGlobal,
        String fullJavaElementType,
        String fullJavaLineType,
        String pkg
    ) {
        String packageBase = null;

        if (isGlobal) {
            packageBase = fullJavaLineType;
        } else {
            packageBase = fullJavaElementType;
        }

        int index = packageBase.lastIndexOf('.');
        if (index == -1) {

            // With no package in the chosen base, built-in line types go to pkg plus ".util" and
            // anything else gets null, meaning no package prefix.
            if (ProxyHelper.isBuildInType(fullJavaLineType)) {
                return pkg + ".util";
            } else {
                return null;
            }
        } else {

            if (isGlobal) {
                return packageBase.substring(0, index) + ".util";
            } else {
                return packageBase.substring(0, index);
            }
        }
    }

    /**
     * Builds the argument list positionally, so reordering these appends changes which value each
     * parameter of the generated call receives; javaName deliberately comes after the substitution
     * group, not beside wsdlName.
     */
    static String getElementProperties(
        String wsdlName,
        String javaName,
        String javaType,
        String defaultValue,
        String fixedValue,
        String form,
        String xsdlType,
        String namespace,
        boolean isAbstract,
        long min,
        long max,
        boolean isNillable,
        String substitutionGroup,
        XsdRestriction facets,
        SapType sapElement,
        boolean isEnum
    ) {
        StringBuffer text = new StringBuffer();

        text.append("createElementProperties(");
        text.append(ProxyHelper.getString(wsdlName)).append(", ");
        text.append(ProxyHelper.getString(defaultValue)).append(", ");
        text.append(ProxyHelper.getString(fixedValue)).append(", ");
        text.append(ProxyHelper.getString(form)).append(", ");
        text.append(ProxyHelper.getString(xsdlType)).append(", ");
        text.append(ProxyHelper.getString(namespace)).append(", ");
        // Booleans and longs are appended as bare literals, e.g. "false, 0, 1", while string
        // values go through ProxyHelper.getString.
        text.append(isAbstract).append(", ").append(min);
        text.append(", ").append(max);
        text.append(", ").append(isNillable).append(", ");
        text.append(ProxyHelper.getString(substitutionGroup)).append(", ");
        text.append(ProxyHelper.getString(javaName)).append(", ");
        text.append(ProxyHelper.writeType(javaType)).append(", ");

        // Enum items get a literal null where other types get the new-instance expression built
        // from javaType.
        if (isEnum) {
            text.append("null").append(", ");
        } else {
            text.append(ProxyHelper.getNewInstance(javaType)).append(", ");
        }

        text.append(ProxyHelper.getRestrictions(facets)).append(", ");
        text.append(RfcHelper.getLength1(sapElement)).append(", ");
        text.append(RfcHelper.getLength2(sapElement)).append(", ");
        text.append(RfcHelper.getLength4(sapElement)).append(", ");
        text.append(RfcHelper.getInternalType(sapElement)).append(", ");
        text.append(ProxyHelper.getXmlString(RfcHelper.getXml(sapElement)));

        text.append(")");

        return text.toString();
    }

    /**
     * Global RFC tables become a top-level class in packageName; all others become a static nested
     * class named from the current name field.
     */
    private void addContent() {

        String itemClassName = itemTypeClass.substring(itemTypeClass.lastIndexOf(".") + 1);

        if (isGlobal && isRfc) {
            tableClass = new GenericOuterClass(itemClassName + "_List", packageName);
            addTableMethods(itemClassName);
        } else {
            GenericInnerClass table = new GenericInnerClass(name + "_List");
            table.setStatic(true);
            tableClass = table;

            // RFC tables suffix their wrapper methods with the item class's simple name, non-RFC
            // tables with the upper-cased element name, e.g. "addItem".
            if (isRfc) {
                addTableMethods(itemClassName);
            } else {
                addTableMethods(ProxyHelper.getUpName(name));
            }
        }

        tableClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractList");
        tableClass.addInterface("java.util.List");
        tableClass.addInterface("java.io.Serializable");

        // getSerId receives the name before it is overwritten below, so moving this line after the
        // rename would change its input.
        tableClass.addAttribute(ProxyHelper.getSerId(name));
        tableClass.addAttribute(
            new GenericAttribute(
                "staticElementProperties",
                "com.sap.aii.proxy.framework.core.XsdlElementProperties",
                PRIVATE,
                true,
                true,
                elementProperties
            )
        );

        lineType = itemTypeClass;

        // The global RFC case yields a qualified name such as "a.b.util.Item_List"; inner classes
        // keep just the simple class name.
        if (isGlobal && isRfc) {
            name = ((GenericOuterClass) tableClass).getPackage() + "." + tableClass.getName();
        } else {
            name = tableClass.getName();
        }
    }

    String getLineType() {
        return lineType;
    }

    String getName() {
        return name;
    }

    GenericClass getTableClass() {
        return tableClass;
    }

    /**
     * Every wrapper takes its name from getMethodName(operation, itemName) and its body from a
     * baseList() call named by getMethod(operation, itemTypeClass); e.g. item "a.b.Item" with
     * itemName "Item" gives addItem(a.b.Item item) with body "baseList().add(item)".
     */
    private void addTableMethods(String itemName) {

        GenericConstructor constructor = new GenericConstructor(tableClass.getName());
        // connectionType is inserted as raw source text, so it must already be a valid Java
        // expression.
        constructor.setImplementation("super(staticElementProperties, " + connectionType + ")" + END_LINE);
        tableClass.addConstructor(constructor);

        GenericMethod add = new GenericMethod(getMethodName("add", itemName));
        add.addImport("item", itemTypeClass);
        add.setImplementation(addTableMethodImpl(getMethod("add", itemTypeClass), new String[]{"item"}, null, false, false));
        tableClass.addMethod(add);

        // Same method name as the previous wrapper; the extra int index parameter makes it a
        // distinct overload.
        GenericMethod addIndex = new GenericMethod(getMethodName("add", itemName));
        addIndex.addImport("index", "int");
        addIndex.addImport("item", itemTypeClass);
        addIndex.setImplementation(addTableMethodImpl(getMethod("add", itemTypeClass), new String[]{"index", "item"}, null, false, false));
        tableClass.addMethod(addIndex);

        // Bulk operations take the generated list class itself rather than the item type.
        GenericMethod addAll = new GenericMethod(getMethodName("addAll", itemName));
        addAll.addImport("item", tableClass.getName());
        addAll.setImplementation(addTableMethodImpl(getMethod("addAll", tableClass.getName()), new String[]{"item"}, null, false, false));
        tableClass.addMethod(addAll);

        GenericMethod addAllIndex = new GenericMethod(getMethodName("addAll", itemName));
        addAllIndex.addImport("index", "int");
        addAllIndex.addImport("item", tableClass.getName());
        addAllIndex.setImplementation(addTableMethodImpl(getMethod("addAll", tableClass.getName()), new String[]{"index", "item"}, null, false, false));
        tableClass.addMethod(addAllIndex);

        GenericMethod contains = new GenericMethod(getMethodName("contains", itemName));
        contains.addImport("item", itemTypeClass);
        contains.setExport("boolean");
        contains.setImplementation(addTableMethodImpl(getMethod("contains", itemTypeClass), new String[]{"item"}, "boolean", false, false));
        tableClass.addMethod(contains);

        GenericMethod containsAll = new GenericMethod(getMethodName("containsAll", itemName));
        containsAll.addImport("item", tableClass.getName());
        containsAll.setExport("boolean");
        containsAll.setImplementation(addTableMethodImpl(getMethod("containsAll", tableClass.getName()), new String[]{"item"}, "boolean", false, false));
        tableClass.addMethod(containsAll);

        GenericMethod get = new GenericMethod(getMethodName("get", itemName));
        get.setExport(itemTypeClass);
        get.addImport("index", "int");
        // Object item types get a cast, e.g. "return (a.b.Item)baseList().get(index)"; primitive
        // types call a typed variant such as getAsInt without a cast.
        get.setImplementation(addTableMethodImpl(getMethod("get", itemTypeClass), new String[]{"index"}, itemTypeClass, true, false));
        tableClass.addMethod(get);

        GenericMethod indexOf = new GenericMethod(getMethodName("indexOf", itemName));
        indexOf.addImport("item", itemTypeClass);
        indexOf.setExport("int");
        indexOf.setImplementation(addTableMethodImpl(getMethod("indexOf", itemTypeClass), new String[]{"item"}, "int", false, false));
        tableClass.addMethod(indexOf);

        GenericMethod lastIndexOf = new GenericMethod(getMethodName("lastIndexOf", itemName));
        lastIndexOf.addImport("item", itemTypeClass);
        lastIndexOf.setExport("int");
        lastIndexOf.setImplementation(addTableMethodImpl(getMethod("lastIndexOf", itemTypeClass), new String[]{"item"}, "int", false, false));
        tableClass.addMethod(lastIndexOf);

        // When the item type is int, the by-index remove would share the signature (int) with
        // remove-by-item, so the "At" suffix separates them: "removeAsIntAt" versus "removeAsInt".
        GenericMethod remove = new GenericMethod(getMethodName("remove", itemName, "int".equals(itemTypeClass)));
        remove.setExport(itemTypeClass);
        remove.addImport("index", "int");
        // For object item types getMethod ignores the removeAt flag and returns plain "remove", so
        // the base call is List.remove(int).
        remove.setImplementation(addTableMethodImpl(getMethod("remove", itemTypeClass, true), new String[]{"index"}, itemTypeClass, true, false));
        tableClass.addMethod(remove);

        GenericMethod removeItem = new GenericMethod(getMethodName("remove", itemName));
        removeItem.setExport("boolean");
        removeItem.addImport("item", itemTypeClass);
        removeItem.setImplementation(addTableMethodImpl(getMethod("remove", itemTypeClass), new String[]{"item"}, "boolean", false, false));
        tableClass.addMethod(removeItem);

        GenericMethod set = new GenericMethod(getMethodName("set", itemName));
        set.setExport(itemTypeClass);
        set.addImport("index", "int");
        set.addImport("item", itemTypeClass);
        set.setImplementation(addTableMethodImpl(getMethod("set", itemTypeClass), new String[]{"index", "item"},itemTypeClass, true, false));
        tableClass.addMethod(set);

        // The base subList result is cast back to the generated list class name.
        GenericMethod subList = new GenericMethod(getMethodName("subList", itemName));
        subList.setExport(tableClass.getName());
        subList.addImport("fromIndex", "int");
        subList.addImport("toIndex", "int");
        subList.setImplementation(addTableMethodImpl(getMethod("subList", tableClass.getName()), new String[]{"fromIndex", "toIndex"}, tableClass.getName(), true, false));
        tableClass.addMethod(subList);

        // Object item types produce "return (a.b.Item[])baseList().toArray(new a.b.Item[] {})";
        // primitive item types produce e.g. "return baseList().toArrayAsInt()".
        GenericMethod toArray = new GenericMethod(getMethodName("toArray", itemName));
        toArray.setExport(itemTypeClass + "[]");
        toArray.setImplementation(addTableMethodImpl(getMethod("toArray", itemTypeClass), new String[]{}, itemTypeClass, true, true));
        tableClass.addMethod(toArray);
    }

    /**
     * "byte[]" maps to "byteArray"; any type that "java.lang.String[]" ends with, such as
     * "String[]", maps to "StringArray"; other names pass through unchanged.
     */
    private static String getMethodType(String type) {

        if (type.equals("byte[]")) {
            return "byteArray";
        } else if ("java.lang.String[]".endsWith(type)) {
            return "StringArray";
        } else {
            return type;
        }
    }

    private static String getMethod(String name, String type) {
        return getMethod(name, type, false);
    }

    private static String getMethodName(String name, String type) {
        return getMethodName(name, type, false);
    }

    /**
     * Primitive names get an "As" suffix, e.g. ("get", "double") gives "getAsDouble"; other types
     * are appended after getMethodType, e.g. ("add", "Item") gives "addItem", and removeAt adds a
     * trailing "At".
     */
    private static String getMethodName(String name, String type, boolean removeAt) {
        StringBuffer text = new StringBuffer(name);

        if (type.equals("int")) {
            text.append("AsInt");
        } else if (type.equals("boolean")) {
            text.append("AsBoolean");
        } else if (type.equals("short")) {
            text.append("AsShort");
        } else if (type.equals("byte")) {
            text.append("AsByte");
        } else if (type.equals("float")) {
            text.append("AsFloat");
        } else if (type.equals("double")) {
            text.append("AsDouble");
        } else {
            type = getMethodType(type);
            text.append(type);
        }

        if (removeAt) {
            text.append("At");
        }

        return text.toString();
    }

    /**
     * Names the base-list method to call: object types leave the plain List method name, e.g.
     * "contains", while primitives select a typed variant, e.g. ("contains", "long") gives
     * "containsAsLong".
     */
    private static String getMethod(String name, String type, boolean removeAt) {
        StringBuffer text = new StringBuffer(name);

        if (type.equals("int")) {
            text.append(getMethod("AsInt", removeAt));
        } else if (type.equals("long")) {
            text.append(getMethod("AsLong", removeAt));
        } else if (type.equals("boolean")) {
            text.append(getMethod("AsBoolean", removeAt));
        } else if (type.equals("short")) {
            text.append(getMethod("AsShort", removeAt));
        } else if (type.equals("byte")) {
            text.append(getMethod("AsByte", removeAt));
        } else if (type.equals("float")) {
            text.append(getMethod("AsFloat", removeAt));
        } else if (type.equals("double")) {
            text.append(getMethod("AsDouble", removeAt));
        }

        return text.toString();
    }

    private static String getMethod(String name, boolean removeAt) {

        if (removeAt) {
            return name + "At";
        } else {
            return name;
        }
    }

    /**
     * Produces one generated statement: an optional "return", an optional cast, then
     * baseList().method(args) ending with END_LINE.
     */
    private static String addTableMethodImpl(
        String methodName,
        String[] inParameter,
        String returnType,
        boolean cast,
        boolean isArray
    ) {
        StringBuffer text = new StringBuffer();

        if (returnType != null) {
            text.append("return ");
        }

        // Callers pass cast as true only with a non-null returnType, so the cast is never built
        // from a null type.
        if (cast && !ProxyHelper.isPrimitive(returnType)) {
            text.append("(").append(returnType);

            if (isArray) {
                text.append("[]");
            }

            text.append(")");
        }

        text.append("baseList").append("()").append(".").append(methodName);
        text.append("(");

        for (int i = 0; i < inParameter.length; i++) {
            if (i > 0) {
                text.append(", ");
            }

            text.append(inParameter[i]);
        }

        // No comma is written before the array argument; this relies on toArray passing an empty
        // parameter list.
        if (cast && !ProxyHelper.isPrimitive(returnType) && isArray) {
            text.append("new ").append(returnType);
            text.append("[]").append(" ").append("{").append("}");
        }

        text.append(")").append(END_LINE);

        return text.toString();
    }

    /**
     * For nested tables this differs from getName after addContent, e.g. "com.x.Elem_List" versus
     * "Elem_List".
     */
    public String getFullName() {
        return this.fullName;
    }
}
