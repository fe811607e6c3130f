package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.mapping.lookup.Channel;

import java.io.Serializable;

/**
 * Represents a parameter for the mapping services.
 */
public abstract class MappingParameter implements Serializable {

    private static final long serialVersionUID = 340543512l;

    private final String name;
    private final Type type;

    MappingParameter(String aName, Type aType) {
        if (aName == null) {
            throw new NullPointerException("The name of an parameter must not be null.");
        }
        // name is assigned before the type check, but the constructor still throws, so no instance
        // ever has a null type.
        name = aName;
        if (aType == null) {
            throw new NullPointerException("The type of an parameter must not be null.");
        }
        type = aType;
    }

    /**
     * The name of this parameter.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Reveals the type of this input paramter
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * Extracts a value of this parameter from this instance.
     * @return the actual value of the input parameter
     */
    public abstract Object getValue();

    /**
     * Is this an output parameter?
     * @return true if this is an output paramter
     */
    public boolean isOutput() {
        // Only InputParameter and OutputParameter appear as subclasses, so this decides the
        // direction.
        return this instanceof OutputParameter;
    }

    /**
     * Newly created input parameter with given value.
     * @param aName the parameter name.
     * @param aType the parameter type
     * @param aValue the actual value of the parameter.
     * @return with value <code>aValue</code>
     */
    public static InputParameter newInputParameter(String aName, Type aType, String aValue) {
        return new InputParameter(aName, aType, aValue);
    }

    /**
     * Newly created input parameter with given value.
     * @param aName the parameter name.
     * @param aType the parameter type
     * @param aValue the actual value of the parameter.
     * @return with value <code>aValue</code>
     */
    public static InputParameter newInputParameter(String aName, Type aType, Integer aValue) {
        return new InputParameter(aName, aType, aValue);
    }

    /**
     * Newly created input parameter with given value.
     * @param aName the parameter name.
     * @param aType the parameter type
     * @param aValue the actual value of the parameter.
     * @return with value <code>aValue</code>
     */
    public static InputParameter newInputParameter(String aName, Type aType, Channel aValue) {
        return new InputParameter(aName, aType, aValue);
    }

    /**
     * Newly created input parameter with given value.
     * @param aName the parameter name.
     * @param aType the parameter type
     * @param aValue the actual value of the parameter.
     * @return with value <code>aValue</code>
     */
    public static InputParameter newInputParameter(String aName, Type aType, int aValue) {
        // Boxes the int so the value passes the Integer class check for SIMPLE_INTEGER.
        return new InputParameter(aName, aType, new Integer(aValue));
    }

    /**
     * Newly created output parameter.
     * @param aName the parameter name.
     * @param aType the parameter type
     * @return with <code>aName</code> and type
     */
    public static OutputParameter newOutputParameter(String aName, Type aType) {
        return new OutputParameter(aName, aType);
    }

    /**
     * Determines the exact type of the parameter.
     * @param category category information
     * @param type type information
     * @return the paramter type which determines how to interpret the value of the paramter.
     */
    public static Type getParameterType(String category, Object type) {
        // Unlike parseType, this method throws unchecked exceptions, and it compares type with
        // equals, so a non-String type never matches.
        if (category == null) {
            throw new NullPointerException("Paramter category is null.");
        }

        if (type == null) {
            throw new NullPointerException("Parameter type is null.");
        }

        if (Type.DXSDSIMP.equals(category)) {
            if (Type.TYPE_STRING.equals(type)) {
                return Type.SIMPLE_STRING;
            }

            if (Type.TYPE_INTEGER.equals(type)) {
                return Type.SIMPLE_INTEGER;
            }
        } else if (Type.DCOMCHAN.equals(category)) {
            return Type.CHANNEL;
        }

        // Also reached for DXSDSIMP with an unknown type, because that branch falls through.
        throw new IllegalArgumentException("A paramter type could not be determined for category " + category
                                           + " and type " + type + ".");
    }

    /**
     * Parameter type description.
     */
    public static class Type implements Serializable {

        private static final long serialVersionUID = 4200l;

        private static final String DCOMCHAN = "DCOMCHAN";

        private static final String DXSDSIMP = "DXSDSIMP";

        private static final String TYPE_STRING = "xsd:string";

        private static final String TYPE_INTEGER = "xsd:integer";

        /**
         * Channel parameters have no type string, so this empty value is what parseType requires
         * for DCOMCHAN.
         */
        private static final String TYPE_CHANNEL = "";

        /**
         * Paramter of type string.
         */
        public static final Type SIMPLE_STRING = new Type(DXSDSIMP, TYPE_STRING, String.class);

        /**
         * Paramter of type integer.
         */
        public static final Type SIMPLE_INTEGER = new Type(DXSDSIMP, TYPE_INTEGER, Integer.class);

        /**
         * Paramter of type channel.
         */
        public static final Type CHANNEL = new Type(DCOMCHAN, TYPE_CHANNEL, Channel.class);


        /**
         * Constructor.
         * @param aCategory the category.
         * @param aType the type.
         * @param anExpectedClass the class for the value as it is applied to the input parameter type.
         */
        private Type(String aCategory, String aType, Class anExpectedClass) {
            // These fields are declared after the constants, but this causes no problem: instance
            // fields are set when each constructor runs.
            cat = aCategory;
            typ = aType;
            expectedClass = anExpectedClass;
        }

        private final String cat;
        private final String typ;
        private final Class expectedClass;

/**
 * Returns the type information.
 *
 * @param aCategory category
 * @param aType type
 * @return the object representation of the type.
 * @throws UnsupportedParameterTypeException aCategory and aType describe a type unknown by the map runtime framework.
 */
public static Type parseType(String aCategory, String aType) throws UnsupportedParameterTypeException {
    // This is the strict variant: any unknown combination throws the checked
    // UnsupportedParameterTypeException.
    if (DXSDSIMP.equals(aCategory)) {
        if (TYPE_STRING.equals(aType)) {
            return SIMPLE_STRING;
        } else if (TYPE_INTEGER.equals(aType)) {
            return SIMPLE_INTEGER;
        } else {
            throw new UnsupportedParameterTypeException(aCategory, aType);
        }
    }

    if (DCOMCHAN.equals(aCategory)) {
        if (TYPE_CHANNEL.equals(aType)) {
            return CHANNEL;
        } else {
            throw new UnsupportedParameterTypeException(aCategory, aType);
        }
    }

    throw new UnsupportedParameterTypeException(aCategory, aType);
}

        /**
         * Categroy information.
         * @return cat
         */
        public String getCategory() {
            return cat;
        }

        /**
         * Type information.
         * @return type.
         */
        public String getType() {
            return typ;
        }

        /**
         * {@inheritDoc}
         */
        public String toString() {
            // Also the basis of hashCode, so it must stay in step with equals, which compares
            // category and type.
            return cat + ":" + typ;
        }

        /**
         * {@inheritDoc}
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || !(o instanceof Type)) {
                return false;
            }

            // expectedClass is left out of equality, since the category and type pair already
            // picks out the constant.
            final Type c = (Type)o;
            return cat.equals(c.cat) && typ.equals(c.typ);
        }

        /**
         * {@inheritDoc}
         */
        public int hashCode() {
            return toString().hashCode();
        }

        /**
         * Returns the expected java class of the object which is used as value of the parameter.
         * @return the class represented by this type.
         */
        public Class getExpectedJavaClass() {
            return expectedClass;
        }
    }
}
