package com.sap.mdi;

/**
 * Names a parameter field of a business object method (object type, method, parameter, field)
 * whose values go through a conversion exit, the release from which on it is used, and whether
 * the exit is marked dangerous (not to be called).
 */
public final class ConversionExitDescriptor {

    final String conversionExit;
    final String objectType;
    final String methodName;
    final String parameterName;
    final String fieldName;
    final String release;
    /**
     * Not final, unlike the other fields, so the package can mark an exit dangerous after
     * construction.
     */
    boolean dangerous;

    /**
     * Only created inside the package, through ConversionExitDescriptors.add.
     */
    ConversionExitDescriptor(String conversionExit, String objectType, String methodName, String parameterName,
                             String fieldName, String release, boolean dangerous) {
        this.conversionExit = conversionExit;
        this.objectType = objectType;
        this.methodName = methodName;
        this.parameterName = parameterName;
        this.fieldName = fieldName;
        this.release = release;
        this.dangerous = dangerous;
    }

    public String getConversionExit() { return conversionExit; }
    public String getObjectType() { return objectType; }
    public String getMethodName() { return methodName; }
    public String getParameterName() { return parameterName; }
    public String getFieldName() { return fieldName; }
    public String getMinimumSupportedRelease() { return release; }
    public boolean isDangerous() { return dangerous; }
}
