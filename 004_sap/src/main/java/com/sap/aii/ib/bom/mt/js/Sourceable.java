package com.sap.aii.ib.bom.mt.js;

/**
 * An interface representing an object (Expression, Program Statement, etc.), which may be converted to Java-source.
 */
public interface Sourceable {
    /**
     * Create Java source for this object and store object's local variables in javaSource
     *
     * @param javaSource - the object containing Java source
     * @return Variable[] - this object results, which will be used by next Sourceable object.
     * @throws com.sap.aii.ib.bom.mt.js.IncompleteMappingExc
     *
     */
    public Variable[] store(JavaSource javaSource) throws IncompleteMappingExc;
}
