package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.utilxi.blob.api.AIIBlob;

import java.util.List;
import java.util.Map;

/**
 * Use this interface to construct input for the mapping service.
 *
 */
public interface MapInput extends Input {

    /**
     * Gives access to the xml instance.
     * @return the input XML.
     */
    byte[] getXmlInstance();

    /**
     * kernel byte jar.
     * @return the jar for the kernel.
     */
    AIIBlob getCode();

    /**
     * Contains the transformation parameters.
     * @return the map with name to string mapping
     */
    Map getTransformationParameters();

    /**
     * The trace level.
     * @return log-level
     */
    int getTraceLevel();

    /**
     * The full program name (object.name)
     * @return program name
     */
    String getFullProgramName();

    /**
     * The object name of the program
     * @return object name
     */
    String getObjectName();

    /**
     * Contains a list of input and output parameters. Output paramters have a null value.
     * @return a list of parameters.
     */
    List getInputAndOutputParameters();
    
    /**
     * Contains a trace object.
     * @return a trace object.
     */
    AbstractTrace getTrace();

    /**
     * Factory to get a standard implementation of this interface.
     */
    public static class Factory {

        /**
        * Return a standard implementation of this interface.
        * @param xmlInstance the input XML
        * @param aCode byte code with kernel
        * @param aFullProgramName the full program name
        * @param aObjectName the object name
        * @param aParams a map of String to Integer or String, constants and variables
        * @param traceLevel the trace level
        * @param inputAndOutputParams a list of input and output parameters
        * @param aTrace the trace object
        * @return the standard implementation
        */
        public static MapInput getInstance(byte[] xmlInstance, AIIBlob aCode, String aFullProgramName, String aObjectName,
                                           Map aParams, int traceLevel, List inputAndOutputParams, AbstractTrace aTrace) {
            // Every argument except traceLevel must be non-null and aTrace must be Serializable,
            // or the constructor throws. The code blob is read into memory when the object is
            // built.
            return new MapInputImpl(xmlInstance, aCode, aFullProgramName, aObjectName, aParams, traceLevel,
                                    inputAndOutputParams, aTrace);
        }

        /**
         * Private so the factory acts only as a holder for the static method and is never
         * instantiated.
         */
        private Factory() {
        }
    }


}
