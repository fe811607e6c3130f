package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.List;

/**
 * Output of the mapping service.
 *
 */
public interface MapOutput extends Output {


    /**
     * The converted output, can be null.
     * @return a byte array containing the converted XML, if any.
     */
    byte[] getByteArray();

    /**
     * Return the log information belonging to this message.
     * @return the log
     */
    Message getMessage();

    /**
     * Compiled byte code, in case of compilation.
     * @return a blob containing the byte code jar or null.
     */
    AIIBlob getByteCodeJar();

    /**
     * Contains a list of input and output paramters. Output paramteres have a value set.
     * @return a list of prameters.
     */
    List getInputAndOutputParameters();

    /**
     * Factory to create standard implementation of this interface.
     */
    public static class Factory {
        /**
         * Returns a standard implementation of the MapOutput inteface.
         * @param aByteArray the converted output
         * @param aWriter the log message
         * @param byteCodeJar byte code jar
         * @param inputAndOutputParams a list of input and output parameters
         * @return the standard implementation of MapOutput
         */
        public static MapOutput getInstance(byte[] aByteArray, Message aWriter, AIIBlobMemory byteCodeJar,
                                            List inputAndOutputParams) {
            // byteCodeJar takes the in-memory blob type, so the serialized output carries the jar
            // bytes. Only the parameter list must be non-null.
            return new MapOutputImpl(aByteArray, aWriter, byteCodeJar, inputAndOutputParams);
        }

        /**
         * Private so the factory acts only as a static holder.
         */
        private Factory() {}
    }

}
