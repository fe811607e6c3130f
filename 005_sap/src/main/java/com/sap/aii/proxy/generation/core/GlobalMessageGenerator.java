/*
 * Builds the proxy type class for a WSDL message. It looks up the message's Java package and names
 * through the global name mapping, records the previously generated file, creates a
 * GlobalProxyTypeClass with no SAP type, and adds the message content. For RFC messages whose
 * local name ends in ".Exception", the connection type is first switched to the XML constant. A
 * PathException is given a path part naming the message, logged and rethrown.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;

class GlobalMessageGenerator extends MessageGenerator implements GlobalItemGenerator {
    private static final Logger LOG = Logger.getLogger(GlobalMessageGenerator.class.getName());
    private GlobalProxyTypeClass typeClass;

    GlobalMessageGenerator(WsdlMessage message, GlobalNameMapping globalNames, Info.ClassMap oldFiles, Wsdl wsdl, SapBinding binding, boolean isRfc) throws ProxyGenerationException {
        super(globalNames, wsdl, binding, isRfc);

        XsdQName messageQName = message.getQName();
        LOG.info("generating  Message: " + messageQName.toString());

        try {
            String fullJavaMessageName = globalNames.getFullNameMessage(messageQName);
            setOldFile(oldFiles, fullJavaMessageName);
            LOG.info("generating rfc Message: " + fullJavaMessageName);

            // the connection type is emitted as source text into the generated class
            if (isRfc && message.getQName().getLocalName().endsWith(".Exception")) {
                // The override must come before the type class is built, because the type class
                // reads getConnectionType() when it is created.
                setConnectionType("com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML");
            }

            String pkg = globalNames.getPackageName(messageQName);
            String javaName = globalNames.getLocalNameMessage(messageQName);
            // A message has no SAP type, so null is passed.
            typeClass = new GlobalProxyTypeClass(pkg, javaName, message, getConnectionType(), null);

            addContent(message, messageQName);
        }
        catch (PathException e) {
            e.addPathPart("<message " + messageQName.toString() + ">");
            LOG.log(Level.ERROR, "IBF.aiiprx.002410", "Unexpected error while instantiating \"{0}\".", e, getClass().toString());
            throw e;
        }
    }

    public GlobalProxyTypeClass getOuterProxyTypeClass() {
        return typeClass;
    }

    // --------------------------------------------------------------------------------------------
    // Restricted
    // --------------------------------------------------------------------------------------------
    ProxyTypeClass getProxyTypeClass() {
        return getOuterProxyTypeClass();
    }

    final GenericOuterClass getGenericOuterClass() {
        // The cast relies on newClass of GlobalProxyTypeClass producing a GenericOuterClass. The
        // null argument is passed through to getGenericClass as is.
        return (GenericOuterClass) typeClass.getGenericClass(null);
    }
}
