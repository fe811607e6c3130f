package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.pool.GlobalStamp;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;
import com.sap.guid.IGUID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Entry point for validating XML against registered schemas; all calls share one validator pool.
 */
public final class ValidationHandler {
    private static final Logger LOG = Logger.getLogger(ValidationHandler.class.getName());

    /**
     * These are public mutable statics, so a change affects every handler in the JVM.
     */
    public static int maxValueOfMaxOccurs = 500;

    public static int maxValueOfMinOccurs = 500;
    
    private final ValidationPool pool;

    ValidationHandler(SchemaReader mappingReader, SwcvDependencyReader swcvDependencyReader, GlobalStamp globalStamp) {
        pool = ValidationPool.createValidationPool(globalStamp, mappingReader, swcvDependencyReader);
    }

    /**
     * Validates a XML by a registered schema.
     * 
     * @param source
     * @param interfaceName
     * @param namespace
     * @param swcv
     * @param programMessenger
     * @throws XMLValidationException
     * @throws ResourceException
     */
    public void validate(InputStream source, String interfaceName, String namespace, IGUID swcv, Messenger programMessenger) throws XMLValidationException, ResourceException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The whole stream is buffered in memory, because root-tag detection and validation
            // each read the bytes separately.
            for (int ch = source.read(); ch != -1; ch = source.read()) {
                out.write(ch);
            }
            // The caller's stream is closed here, but only on success; if read throws, it stays
            // open.
            source.close();
            out.close();
            // The argument order changes here: this overload takes interfaceName before namespace,
            // and the byte overload takes namespace first.
            validate(out.toByteArray(), namespace, interfaceName, swcv, programMessenger);
        } catch (IOException e) {
            throw new ResourceException(e);
        }
    }

    /**
     * Validates a XML by a registered schema.
     * 
     * @param source XML
     * @param interfaceNamespace
     * @param interfaceName 
     * @param swcv the swcv of the validation scheme
     * @param mappingMessenger messenger object for logging
     * @throws XMLValidationException during syntax validation
     * @throws ResourceException during schema imports
     */
    public void validate(byte[] source, String interfaceNamespace, String interfaceName, IGUID swcv, Messenger mappingMessenger) throws XMLValidationException, ResourceException {
        LOG.path("Enter method: validate().");
        // Each call wraps the caller's messenger, so pooled validators never keep a caller's
        // messenger between requests.
        ProgramMessenger programMessenger = new ProgramMessenger(mappingMessenger);
        Validation validation = new Validation(pool, interfaceNamespace, interfaceName, swcv, programMessenger);
        validation.execute(source);
        LOG.path("Leave method validate().");
    }

    /**
     * Clears the validator pool.
     * 
     * @throws ResourceException
     */
    public void clearPool() throws ResourceException {
        pool.clearPool();
    }
}
