package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.mapping.lookup.Channel;

/**
 * Used to  feed input parameters into the mapping service.
 *
 */
public final class InputParameter extends MappingParameter {

    private static final long serialVersionUID = 340543242l;

    private final Object value;

    /**
     * Create a new input parameter.
     * @param aName the parameter name.
     * @param aType the parameter type
     * @param aValue the actual value of the parameter.
     */
    InputParameter(String aName, MappingParameter.Type aType, Object aValue) {
        super(aName, aType);
        // Null values are never allowed, so an input parameter always carries a value.
        if (aValue == null) {
            throw new IllegalArgumentException("The value for the input paramter " + aName + " must not be null!");
        }

        // Each known type is checked against its value class; for example SIMPLE_INTEGER with the
        // String "5" throws. A type outside these three would pass unchecked.
        if (MappingParameter.Type.CHANNEL.equals(aType) && !(aValue instanceof Channel)) {
            throw new IllegalArgumentException("The value for the input paramter " + aName + " must have type " +
                    Channel.class.getName());
        }

        if (MappingParameter.Type.SIMPLE_INTEGER.equals(aType) && !(aValue instanceof Integer)) {
            throw new IllegalArgumentException("The value for the input paramter " + aName + " must have type " +
                    Integer.class.getName());
        }

        if (MappingParameter.Type.SIMPLE_STRING.equals(aType) && !(aValue instanceof String)) {
            throw new IllegalArgumentException("The value for the input paramter " + aName + " must have type " +
                    String.class.getName());
        }

        value = aValue;
    }

    /**
     * {@inheritDoc}.
     */
    public Object getValue() {
        return value;
    }
}
