package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.ib.core.mapping.execution.InputParameter;
import com.sap.aii.ib.core.mapping.execution.MappingParameter;
import com.sap.aii.ib.core.mapping.execution.OutputParameter;
import com.sap.aii.mapping.lookup.Channel;

import java.io.Serializable;

/**
 * Represents a parameter for the mapping framework.
 */
public abstract class MapParameter implements Serializable {

    private static final long serialVersionUID = 340543512l;

    private final String name;
    private final MappingParameter.Type type;

    /**
     * Mutable on purpose: output parameters receive their value after the kernel has run. For
     * input parameters it stays null unless set.
     */
    private Object value;

    /**
     * Private, so only the nested Input and Output classes can extend this class, and isOutput can
     * rely on an instanceof test.
     */
    private MapParameter(String aName, MappingParameter.Type aType) {
        if (aName == null) {
            throw new NullPointerException("The name of an parameter must not be null.");
        }
        if (aType == null) {
            throw new NullPointerException("The type of an parameter must not be null.");
        }
        name = aName;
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
    public MappingParameter.Type getType() {
        return type;
    }

    /**
     * Is this an output parameter?
     * @return true if this is an output paramter
     */
    public boolean isOutput() {
        // The subclass decides the direction; the type carries no input or output information.
        return this instanceof MapParameter.Output;
    }

    /**
     * Output paramters have values as well.
     * @return the actual value of the parameter
     */
    public Object getValue() {
        return value;
    }

    /**
     * Set the value of the output parameter after the mapping kernel has been executed.
     * @param object the new value of the output parameter.
     */
    public void setValue(Object object) {
        // No type check is made against getType here. A mismatch only shows up when transform
        // builds an InputParameter.
        value = object;
    }

    /**
     * Our equality operator only depends
     * on the name of the paramter.
     * @param o comparison object
     * @return equality operator
     */
    public boolean equals(Object o) {
        // Equality uses only the name, so an input and an output parameter with the same name,
        // type or value count as equal. hashCode is not overridden to match.
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof MapParameter)) {
            return false;
        }

        final MapParameter elem = (MapParameter)o;
        return name.equals(elem.name);
    }


    /**
     * Create a new input parameter.
     * @param name the parameter name.
     * @param type the parameter type
     * @return the new input parameter
     */
    public static MapParameter getInputParameter(String name, MappingParameter.Type type) {
        return new MapParameter.Input(name, type);
    }

    /**
     * Create a new output parameter.
     * @param name the parameter name
     * @param type the parameter type
     * @return with <code>name</code> and type
     */
    public static MapParameter getOutputParameter(final String name, final MappingParameter.Type type) {
        return new MapParameter.Output(name, type);
    }

    /**
     * Transforms this map paramter into a mapping parameter.
     * @return newly created parameter
     */
    public MappingParameter transform() {
        // Output parameters copy the current value. Input parameters go through the value-type
        // dispatch below, which throws for null or unsupported values.
        if (isOutput()) {
            OutputParameter op = MappingParameter.newOutputParameter(name, type);
            op.setValue(getValue());
            return op;
        } else {
            return getInputParameter(name, type, getValue());
        }
    }
    
    
    /**
     * Create a new input parameter out of an object.
     * @param aName name
     * @param aType the type
     * @param aValue the new value
     * @return the new object. Value can be a String, an Integer or a Channel
     */
    public static InputParameter getInputParameter(String aName, MappingParameter.Type aType, Object aValue) {
        if (aValue == null) {
            // The null value still fails, because the InputParameter constructor rejects null
            // values.
            return MappingParameter.newInputParameter(aName, aType, (String)null);
        }
        
        if (aValue instanceof String) {
            return MappingParameter.newInputParameter(aName, aType, (String)aValue);
        }
        if (aValue instanceof Integer) {
            return MappingParameter.newInputParameter(aName, aType, (Integer)aValue);
        }
        if (aValue instanceof Channel) {
            return MappingParameter.newInputParameter(aName, aType, (Channel)aValue);
        }
        
        // Only String, Integer and Channel values are accepted. For example, a Long value of 5
        // ends up here.
        throw new IllegalArgumentException("An importing parameter can not have values of type " + aValue.getClass().getName());
    }

    /**
     * An input parameter.
     */
    public static final class Input extends MapParameter {

        private static final long serialVersionUID = 340543242l;

        private Input(final String name, final MappingParameter.Type type) {
            super(name, type);
        }

    }

    /**
     * An output parameter.
     */
    public static final class Output extends MapParameter {

        private static final long serialVersionUID = 420l;

        private Output(final String name, final MappingParameter.Type type) {
            super(name, type);
        }

    }
}
