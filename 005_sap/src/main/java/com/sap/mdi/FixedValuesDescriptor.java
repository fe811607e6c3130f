package com.sap.mdi;

/**
 * Names a parameter field of a business object method (object type, method, parameter, field)
 * whose values come from the fixed values of a domain, and the release from which on this is supported.
 */
public final class FixedValuesDescriptor {

    /**
     * The name is the key in FixedValuesDescriptors, and it need not be unique there.
     */
    final String name;
    final String objectType;
    final String methodName;
    final String parameterName;
    final String fieldName;
    final String release;

    /**
     * Package-private, so descriptors are created only within the package, for example through
     * FixedValuesDescriptors.add.
     */
    FixedValuesDescriptor(String name, String objectType, String methodName, String parameterName, String fieldName,
        String release) {
        this.name = name;
        this.objectType = objectType;
        this.methodName = methodName;
        this.parameterName = parameterName;
        this.fieldName = fieldName;
        this.release = release;
    }

    public String getName() { return name; }
    public String getObjectType() { return objectType; }
    public String getMethodName() { return methodName; }
    public String getParameterName() { return parameterName; }
    public String getFieldName() { return fieldName; }
    /**
     * The release is returned exactly as given; nothing here parses or compares it.
     */
    public String getMinimumSupportedRelease() { return release; }
}
