/*
 * Holds one mapping request as an unchangeable, serializable value. The constructor rejects each
 * missing argument, requires the trace to be serializable, loads the kernel code blob into memory
 * and only then fills the final fields. The getters just hand back the stored references, so an
 * instance is fully checked once it exists and needs no call order. MapInput.Factory.getInstance
 * forwards its arguments here unchanged.
 */
package com.sap.aii.ib.core.mapping.exec;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Standard implementation of the MapInput interface.
 *
 */
public class MapInputImpl implements MapInput {

    private static final long serialVersionUID = 435l;

    /**
     * The caller's XML array itself is stored, not a copy, so later changes the caller makes to it
     * show through getXmlInstance.
     */
    private final byte[] xmlInst;
    /**
     * Holds the in-memory form of the code blob given to the constructor, as returned by
     * BlobServices.getBlobIntoMemory.
     */
    private final AIIBlobMemory code;
    private final String fullProgramName;
    private final String objectName;
    private final Map params;
    private final int level;
    private final List inputAndOutputParams;
    private final AbstractTrace trace;


    /**
     * Standard constructor.
     * @param xmlInstance the input xml
     * @param aCode the kernel
     * @param aParams the transformation parameters
     * @param aObjectName the name of the mapping object
     * @param aFullProgramName the full program name
     * @param traceLevel the trace level
     * @param aInputAndOutputParams the list of input and output parameters
     * @param aTrace trace object
     */
    public MapInputImpl(byte[] xmlInstance, AIIBlob aCode, String aFullProgramName, String aObjectName,
                        Map aParams, int traceLevel, List aInputAndOutputParams, AbstractTrace aTrace) {
        // All null checks run before any field is set or the blob is loaded, so a bad argument
        // fails at once and BlobServices never receives a null blob. traceLevel is a primitive and
        // any int value is accepted.
        if (xmlInstance == null) {
            throw new InvalidArgumentException("xmlInstance", "null");
        }
        if (aCode == null) {
            throw new InvalidArgumentException("aCode", "null");
        }
        if (aParams == null) {
            throw new InvalidArgumentException("aParams", "null");
        }
        if (aFullProgramName == null) {
            throw new InvalidArgumentException("aFullProgramName", "null");
        }
        if (aObjectName == null) {
            throw new InvalidArgumentException("aObjectName", "null");
        }

        if (aInputAndOutputParams == null) {
            throw new InvalidArgumentException("aInputAndOutputParams", "null");
        }
        
        if (aTrace == null) {
            throw new InvalidArgumentException("aTrace", "null");
        }

        // MapInput is Serializable through Input, so a trace that cannot be serialized would only
        // fail when this object is serialized; it is rejected here with IllegalArgumentException
        // instead.
        if (!(aTrace instanceof Serializable)) {
            throw new IllegalArgumentException("Parameter aTrace must be serializable.");
        }

        xmlInst = xmlInstance;
        try {
            code = BlobServices.getBlobIntoMemory(aCode);
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
        params = aParams;
        level = traceLevel;
        fullProgramName = aFullProgramName;
        objectName = aObjectName;
        inputAndOutputParams = aInputAndOutputParams;
        trace = aTrace;
    }

    /**
     * {@inheritDoc}
     */
    public int getTraceLevel() {
        return level;
    }

    /**
     * {@inheritDoc}
     */
    public byte[] getXmlInstance() {
        return xmlInst;
    }

    /**
     * {@inheritDoc}
     */
    public AIIBlob getCode() {
        return code;
    }

    /**
     * {@inheritDoc}
     */
    public Map getTransformationParameters() {
        return params;
    }

    /**
     * {@inheritDoc}
     */
    public String getFullProgramName() {
        return fullProgramName;
    }

    /**
     * {@inheritDoc}
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * {@inheritDoc}
     */
    public List getInputAndOutputParameters() {
        return inputAndOutputParams;
    }

    /**
     * {@inheritDoc}
     */
    public AbstractTrace getTrace() {
        return trace;
    }
}
