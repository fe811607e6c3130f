package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.List;

/**
 * Standard implementation of the MapOutput interface.
 *
 */
final class MapOutputImpl implements MapOutput {

    private static final long serialVersionUID = 435l;
    /**
     * May be null when the mapping produced no output.
     */
    private final byte[] byteArray;
    /**
     * The two fields below are never reassigned after construction, although they are not declared
     * final.
     */
    private Message mList = null;
    private AIIBlobMemory compiledByteCodeJar = null;
    private final List inputAndOutputParams;


    /**
     * Standard constructor.
     * @param aByteArray the converted output
     * @param aWriter the log message
     * @param aByteCodeJar the compiled byte code
     * @param aInputAndOutputParams a list of input and output parameters
     */
    MapOutputImpl(byte[] aByteArray, Message aWriter, AIIBlobMemory aByteCodeJar, List aInputAndOutputParams) {
        // The converted output, message and jar are stored without checks, so any of them may be
        // null.
        byteArray = aByteArray;
        mList = aWriter;
        compiledByteCodeJar = aByteCodeJar;
        // Only the parameter list is required, because output values are read back from it after
        // execution.
        if (aInputAndOutputParams == null) {
            throw new InvalidArgumentException("aInputAndOutputParams", "null");
        }
        inputAndOutputParams = aInputAndOutputParams;
    }

    /**
     * {@inheritDoc}
     */
    public byte[] getByteArray() {
        return byteArray;
    }

    /**
     * {@inheritDoc}
     */
    public Message getMessage() {
        return mList;
    }

    /**
     * {@inheritDoc}
     */
    public AIIBlob getByteCodeJar() {
        return compiledByteCodeJar;
    }
    
    /**
     * {@inheritDoc}
     */
    public List getInputAndOutputParameters() {
        return inputAndOutputParams;
    }
}
