package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.mapping.api.AbstractHelper;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Default implementation of the helper.
 *
 */
final class MappingHelper extends AbstractHelper {

    private final static Logger LOG = Logger.getLogger(MappingHelper.class);

    private final ClassLoader classLoader;
    private final AbstractTrace trace;
    private final Messenger messenger;

    /**
     * Created once for each helper and shared by all callers of getEntityResolver.
     */
    private final EntityResolver resolver = new DefaultEntityResolver();


    MappingHelper(ClassLoader aClassLoader, AbstractTrace aTrace, Messenger aMessenger) {
        classLoader = aClassLoader;
        messenger = aMessenger;
        trace = aTrace;
    }

    /**
     * {@inheritDoc}
     */
    public InputStream getResourceAsStream(String aResourceName) {
        return classLoader.getResourceAsStream(aResourceName);
    }

    /**
     * {@inheritDoc}
     */
    public EntityResolver getEntityResolver() {
        return resolver;
    }

    /**
     * {@inheritDoc}
     */
    public AbstractTrace getTrace() {
        return trace;
    }

    /**
     * Resolves entities by loading the system id as a resource of the class loader.
     */
    private class DefaultEntityResolver implements EntityResolver {
        public InputSource resolveEntity(String aPublicId, String aSystemId) {
            addMessage(Level.INFO, "Search Entity with systemId = '" + aSystemId + "'.");

            // The system id is used directly as a class-loader resource name, so it must match the
            // resource path exactly.
            final InputStream dtd = getResourceAsStream(aSystemId);
            if (dtd == null) {
                addMessage(Level.INFO, "Entity with systemId = '" + aSystemId + "' not found.");
                // Returning null makes the SAX parser fall back to its default resolution of the
                // system id.
                return null;
            } else {
                addMessage(Level.INFO, "Entity with systemId = '" + aSystemId + "' found.");
                return new InputSource(dtd);
            }
        }
    }


    /**
     * Logs a message and passes it on to the messenger.
     *
     * @param aLogLevel the severity of the message.
     * @param aMessage the message to log.
     */
    private void addMessage(final Level aLogLevel, final String aMessage) {
        // Written to both the local logger and the messenger. The messenger's isLoggable is not
        // consulted here.
        LOG.log(aLogLevel, aMessage);
        messenger.addMessage(aLogLevel, aMessage);
    }
}
