/*
 * Runs one validation request for XML bytes by reading the root element, borrowing a Validator
 * from the pool for that root plus the interface namespace, name and swcv, and returning the
 * Validator once it has validated the bytes. IO, SAX and parser configuration failures are
 * rethrown as ResourceException, and XMLValidationException passes through unchanged.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;
import com.sap.guid.IGUID;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

final class Validation {
    private static final Logger LOG = Logger.getLogger(Validation.class.getName());

    private final ValidationPool pool;
    private final ProgramMessenger messenger;
    private final String interfaceName;
    private final String interfaceNamespace;
    private final IGUID swcv;

    Validation(ValidationPool pool, String interfaceNamespace, String interfaceName, IGUID swcv, ProgramMessenger messenger) {
        this.pool = pool;
        this.interfaceName = interfaceName;
        this.interfaceNamespace = interfaceNamespace;
        this.swcv = swcv;
        // A null messenger is accepted here and only logged, but addMessage and isLoggable call it
        // directly, so they need a non-null one.
        if (messenger == null) {
            LOG.warning("MappingMessenger Object is null");
        }
        this.messenger = messenger;
    }

    final void execute(byte[] xml) throws XMLValidationException, ResourceException {
        try {
            RootTag rootTag = RootTagFinder.getRootTag(xml);
            // The message type is always the empty string here, so every scope built on this path
            // carries "" as its message type.
            Validator validator = getPool().checkOut("", interfaceNamespace, interfaceName, rootTag.getNamespace(), rootTag.getName(), getSwcv(), getProgramMessenger());
            try {
                validator.validate(xml);
            } finally {
                // The validator is returned to the pool whether or not validation succeeds.
                getPool().checkIn(validator);
            }
            // This runs only when validate did not throw, because the finally block checks the
            // validator in first and then lets any exception out.
            addMessage(LOG, Level.INFO, "Returned form validator. ");
        } catch (IOException e) {
            throw new ResourceException(e);
        } catch (SAXException e) {
            throw new ResourceException(e);
        } catch (ParserConfigurationException e) {
            throw new ResourceException(e);
        }
    }

    final ProgramMessenger getProgramMessenger() {
        return this.messenger;
    }

    final String getInterfaceName() {
        return this.interfaceName;
    }

    /**
     * The order is interface name, interface namespace, then swcv.
     */
    final Object[] getArgs() {
        return new Object[] { getInterfaceName(), getNamespace(), getSwcv() };
    }

    final String getNamespace() {
        return this.interfaceNamespace;
    }

    final IGUID getSwcv() {
        return this.swcv;
    }

    final void addMessage(Logger log, Level level, String message) {
        messenger.addMessage(log, level, message);
    }

    final void addMessage(Logger log, Level level, String message, Throwable error) {
        messenger.addMessage(log, level, message, error);
    }

    final boolean isLoggable(Logger logger, Level level) {
        return messenger.isLoggable(logger, level);
    }

    final ValidationPool getPool() {
        return this.pool;
    }
}
