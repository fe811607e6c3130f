package com.sap.aii.proxy.generation.core.nameMapping;

import java.io.Serializable;

/**
 * This interface represents a mapping together with a concrete Java name and the kind of element.
*/
interface NameMapping {

    interface Element {

        /**
         * @return The full java name of this model element as package.Name.
         */
        String getFullName();

        /**
         * @return The java name of this model element.
         */
        String getJavaName();

        /**
         * @return The java name of the type this model element refers to. 
         * Used for attributes/elements with local complex type definitions.
         */
        String getTypeName();

        /**
         * @param refererName The java name of the class in which the reference to this element is defined.
         * @return The xml name path of this model element and all parent elements separated by '/', 
         * only including those which are definitions for java classes, up to the defining class 
         * for refererName or up to the root if the defining class for refererName is not in the path hierarchy.
         */
        String getOuterPath(String refererName);

        /**
         * Checks whether refererName denotes the defining class of this element. This is the class which contains 
         * a reference to this element and defines a reference to this element. If such a class can not be found in
         * the parent hierarchy of this element, an appropriate class name is created.
         * @param refererName The java name of the class which references this element. 
         */
        boolean isOuterClass(String refererName);

        /**
         * @return The default naming structure of this element which is used almost everywhere except when a clash occurs.
        */
        LocalNameMapping getLocalMapping();

        /**
         * @return The xml name path of this model element inclusive the type of the model element.
         */
        String getPath();

        /**
         * Sets the default naming structure of this element which is used almost everywhere except when a clash occurs.
        */
        void setLocalMapping(LocalNameMapping localMapping);

        /**
         * @return The java name of this model element.
         */
        String getName();
    }

    /**
     * This class represents a model element.
     */
    abstract class AbstractElement
        implements Element, Serializable {
        /**
         * The Java name is also what getName returns and what isOuterClass compares against, so
         * changing it renames the element everywhere.
         */
        private String javaName;
        private LocalNameMapping localMapping;
        private String wsdlName;
        private String packageName;
        /**
         * The kind code uses the same numbers as the global mapping tables, for example 1 for
         * types and 7 for port types.
         */
        private int kind;
        private static final long serialVersionUID = 1156194321948330063L;

        /**
         * The constructor calls init, which calls the abstract getNewLocalNamemapping before
         * subclass fields are set, so subclasses must not rely on their own fields in that method.
         */
        AbstractElement(GlobalNameMapping globalNames,
                        String typeName,
                        String packageName,
                        String wsdlName,
                        int kind) {
            init(globalNames, typeName, packageName, wsdlName, kind);
        }

        abstract LocalNameMapping getNewLocalNamemapping(GlobalNameMapping globalNames,
                                                         Element outerElement);

        /**
         * Changes only the Java name; the full name and outer class checks follow it, but the
         * local mapping is not rebuilt.
         */
        final void setJavaName(String name) {
            javaName = name;
        }

        /**
         * Assigns fields first and builds the local mapping last, because the new local mapping
         * receives this element and may read its name.
         */
        final void init(GlobalNameMapping globalMapping, String javaName,
                        String packageName, String wsdlName, int kind) {
            this.javaName = javaName;
            this.packageName = packageName;
            this.wsdlName = wsdlName;
            this.kind = kind;
            localMapping = getNewLocalNamemapping(globalMapping, this);
        }

        abstract String getType();

        final int getKind() {
            return kind;
        }

        final String getWsdlName() {
            return wsdlName;
        }

        /**
         * @return The fullname of the element as package.Name if a 
         * package exists, else returns only a className
         */
        public String getFullName() {
            // A null, empty or blank package gives only the bare name, so "com.x" with "Foo"
            // yields "com.x.Foo" but " " with "Foo" yields "Foo".
            if (packageName != null && !packageName.trim().equals("")) {
                return packageName + "." + javaName;
            } else {
                return javaName;
            }
        }

        /**
         * @return The java name of the parameter or field, 
         * which later is used to generate the proxy code.
         */
        public final String getJavaName() {
            return javaName;
        }

        /**
         * @return The default naming structure of this element which is used almost everywhere except
         * when a clash occurs.
        */
        public final LocalNameMapping getLocalMapping() {
            return localMapping;
        }

        /**
         * @return The java name of this element.
         */
        public final String getName() {
            return javaName;
        }

        /**
         * @return The type name type path of this element.
         */
        public String getPath() {
            // For example a type "Type" with WSDL name "{urn:a}Order" gives "Type {urn:a}Order".
            return getType() + " " + getWsdlName();
        }

        /**
         * The base version ignores refererName and has no parent path; subclasses with nesting
         * override it.
         */
        public String getOuterPath(String refererName) {
            return getPath();
        }

        /**
         * Comparison ignores case, so "order" matches the Java name "Order"; refererName must not
         * be null.
         */
        public boolean isOuterClass(String refererName) {
            return refererName.equalsIgnoreCase(javaName);
        }

        /**
         * Sets the default naming structure of this element which is used almost everywhere except
         * when a clash occurs.
        */

        public final void setLocalMapping(LocalNameMapping localMapping) {
            this.localMapping = localMapping;
        }

    } // AbstractElement

} // NameMapping
