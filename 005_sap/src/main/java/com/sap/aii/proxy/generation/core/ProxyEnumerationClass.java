/*
 * Builds the source model of a generated enumeration class that extends the framework's
 * EnumerationType, either as a top-level class in a package or as a static inner class. Both
 * public constructors delegate to a private one that stores the item type, value set and old
 * content. They then build the class shell and call addEnumParts. That method adds a private name
 * field, a private constructor, toString and getValue, and, for a non-empty value set, a public
 * constant and instance per value plus static fromString and fromValue lookups. Callers read the
 * result through getEnumClass and getFullName.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.nameMapping.EnumerationMapping;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMappingFactory;

import java.util.Iterator;
import java.util.Set;

class ProxyEnumerationClass implements ProxyCodingSegments, JavaTypes {

    /**
     * The java class specifying the proxy type
     */
    private GenericClass enumClass;
    
    
    private String itemJavaType;
    
    /**
     * Each element is cast to String in addEnumParts, so a non-String element fails with a
     * ClassCastException. The set's iteration order fixes the order of the generated constants and
     * of the if-chains in the lookup methods.
     */
    private Set values;
    
    private boolean isRfc;
    
    /**
     * Passed with the class name to GlobalNameMappingFactory to obtain the EnumerationMapping that
     * yields the constant and instance labels.
     */
    private String oldContent;
    
    private String fullName;
    
    
    
    private ProxyEnumerationClass(String itemJavaType, Set values, boolean isRfc, String oldContent) {
        this.itemJavaType = itemJavaType;
        this.values = values;
        this.isRfc = isRfc;
        this.oldContent = oldContent;
    }
    
    /**
     * This will create a top-level class for enumeration types
     * @param name
     * @param packageName
     * @param itemJavaType
     * @param values
     * @param isRfc
     * @param oldContent
     */
    ProxyEnumerationClass(String name, String packageName, String itemJavaType, Set values, boolean isRfc, String oldContent) {
        this(itemJavaType, values, isRfc, oldContent);
        this.enumClass = new GenericOuterClass(name, packageName);
        this.enumClass.addInterface(SERIALIZABALE);
        this.enumClass.addAttribute(ProxyHelper.getSerId(name));
        // Only a non-blank package gives a qualified name, so "com.x" and "Color" give
        // "com.x.Color". Otherwise fullName stays null and getFullName returns null.
        if (packageName != null && !"".equals(packageName.trim())) {
            this.fullName = packageName + '.' + name;
        }
        
        addEnumParts();
    }

    
    /**
     * This will create an inner class for enumeration types
     * @param fullName
     * @param itemJavaType
     * @param values
     * @param isRfc
     * @param oldContent
     */
    ProxyEnumerationClass(String fullName, String itemJavaType, Set values, boolean isRfc, String oldContent) {
        this(itemJavaType, values, isRfc, oldContent);
        this.fullName = fullName;
        
        String name = fullName;
        // The simple class name is the text after the last dot, so "a.b.Outer.Color" gives
        // "Color". A name without a dot is used whole.
        int index = fullName.lastIndexOf(".");
        if (index != -1) {
            name = fullName.substring(index + 1);
        }
        GenericInnerClass enumClass = new GenericInnerClass(name);
        enumClass.addInterface(SERIALIZABALE);
        enumClass.addAttribute(ProxyHelper.getSerId(name));
        // Static, so the generated constants can create instances without an enclosing outer
        // instance.
        enumClass.setStatic(true);
        this.enumClass = enumClass;
       
        addEnumParts();
    }

    
    
    private void addEnumParts() {

        String name = enumClass.getName();
        enumClass.setSuperClass(ENUMERATION_CLASS);
        EnumerationMapping enumMap = GlobalNameMappingFactory.getEnumerationMapping(name, oldContent);
        
        // attributes
        
        // name attribute 
        GenericAttribute nameAttribute = new GenericAttribute("name", itemJavaType, PRIVATE, false, true, null);
        enumClass.addAttribute(nameAttribute);
        
        // constructor
        GenericConstructor constr = new GenericConstructor(name);
        constr.setAccessLevel(PRIVATE);
        constr.addImport("name", itemJavaType);
        constr.addImplementation("this.name = name;");
        enumClass.addConstructor(constr);
        
        
        // methods
        GenericMethod toString = new GenericMethod(TO_STRING);
        toString.setExport("java.lang.String");
        toString.setImplementation("return " + "java.lang.String" + ".valueOf(" +  "name" + ");");
        enumClass.addMethod(toString);

        GenericMethod getValue = new GenericMethod(GET_VALUE);
        getValue.setExport(itemJavaType);
        getValue.setImplementation("return " +  "name" + ";");
        enumClass.addMethod(getValue);
        
        // static methods and attributes, per value
        
        if (!values.isEmpty()) {
            GenericMethod fromString = new GenericMethod(FROM_STRING);
            fromString.setStatic(true);
            fromString.addImport("name", "java.lang.String");
            fromString.setExport(name);
            
            GenericMethod fromValue = new GenericMethod(FROM_VALUE);
            fromValue.setStatic(true);
            fromValue.addImport("name", itemJavaType);
            fromValue.setExport(name);
            
            Iterator iter = values.iterator();
            while (iter.hasNext()) {
                String value = (String) iter.next(); 
                // For the same value, addLabel gives the instance field name and getStringLabel
                // gives the constant field name. Both become attributes of the same class.
                String instanceName = enumMap.addLabel(value);
                String valueName = enumMap.getStringLabel(value);
                GenericAttribute constant = new GenericAttribute(valueName, itemJavaType, PUBLIC, true, true, value);
                // For String items, the constant's initializer is replaced by
                // ProxyHelper.getString(value). Other item types keep the raw value text as the
                // initializer.
                if (itemJavaType.equals("java.lang.String"))
                    constant.setDefaultValue(ProxyHelper.getString(value));
                enumClass.addAttribute(constant);
                GenericAttribute instance = new GenericAttribute(instanceName, name, PUBLIC, true, true, "new " + name + "(" + valueName + ")");
                instance.addComment("instance for value " + value);
                enumClass.addAttribute(instance);
                
                // fromString compares its argument with a literal of the raw value, not with the
                // constant label.
                fromString.addImplementation("if " + "(" + "name.equals(" + ProxyHelper.getString(value) + ")" + ")" + "{" +  "return " + instanceName + ";"  + "}" + END_LINE);
                
                fromValue.addImplementation(getFromValueLine(value, valueName, instanceName, itemJavaType));
            }
            
            // Appended after every if-line, so an argument that matches no value reaches this
            // throw.
            fromString.addImplementation(" throw " + ILLEGAL_ARGUMENT_EX + "name" + ");");
            fromValue.addImplementation(" throw " + ILLEGAL_ARGUMENT_EX + "name" + ");");
            enumClass.addMethod(fromString);
            enumClass.addMethod(fromValue);
            
        }
        

    } // End addEnumParts()
    
    
    GenericClass getEnumClass() {
        return this.enumClass;
    }
    
    String getFullName() {
        return this.fullName;
    }
    
    
    /**
     * Builds one fromValue branch, comparing with == for primitive types and with equals
     * otherwise. For example, a primitive int type, label VALUE_1 and instance ONE give "if (name
     * == VALUE_1){return ONE;}" followed by END_LINE.
     */
    private static String getFromValueLine(String value, String label, String instance, String type) {
        StringBuffer line = new StringBuffer();
        line.append("if ");
        line.append("(");
        line.append("name");
        if (ProxyHelper.isPrimitive(type)) {
            line.append(" == ").append(label).append(")");
        } else {
            line.append(".equals(").append(label).append(")").append(")");
        }
        line.append("{").append("return " ).append(instance).append(";");
        line.append("}").append(END_LINE);
        return line.toString();
    }
}
