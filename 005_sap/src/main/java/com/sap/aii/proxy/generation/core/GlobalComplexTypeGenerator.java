/*
 * Builds the proxy type class for an XSD complex type. It resolves the package, the local Java
 * name, the SAP type and the local name mapping through the global name mapping, then creates a
 * GlobalProxyTypeClass and fills it through the inherited addAttributes and addContent. The first
 * constructor handles a named global complex type. The second handles the anonymous complex type
 * of a global element, identified by the element's QName. In both, a PathException is given a path
 * part naming the type, logged and rethrown.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.binding.sap.SapType;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdQName;

/**
 * This class produces java representation of complexType and writes it to the
 * provided java writer.
 */
class GlobalComplexTypeGenerator extends ComplexTypeGenerator implements GlobalItemGenerator {
    private static final Logger LOG = Logger.getLogger(GlobalComplexTypeGenerator.class.getName());

    GlobalComplexTypeGenerator(XsdComplexType cType, GlobalNameMapping globalNames, Info.ClassMap oldFiles, Wsdl wsdl, SapBinding binding, boolean isRfc)
            throws ProxyGenerationException {
        super(globalNames, wsdl, binding, isRfc);

        XsdQName typeQName = cType.getQName();
        LOG.info("generate global complexType: " + typeQName.toString());
        // Registers the previously generated file under the type's fully qualified Java name.
        setOldFile(oldFiles, globalNames.getFullNameType(typeQName));

        SapType sapType = RfcHelper.getSapType(typeQName, binding);

        String pkg = globalNames.getPackageName(typeQName);
        String javaName = globalNames.getLocalNameType(typeQName);

        // Created before addAttributes and addContent run. Unlike the second constructor, this one
        // passes the binding to getConnectionType.
        typeClass = new GlobalProxyTypeClass(pkg, javaName, cType, getConnectionType(binding), sapType);

        localNames = globalNames.getLocalMappingType(typeQName);

        try {
            addAttributes(cType.getAttributes());
            addContent(cType, sapType);
        }
        catch (PathException e) {
            // Each level that catches the exception adds its own element and rethrows it, so the
            // path to the failing item builds up as the exception travels outward.
            e.addPathPart("<complexType " + typeQName.toString() + ">");
            LOG.log(Level.ERROR, "IBF.aiiprx.002410", "Unexpected error while instantiating \"{0}\".", e, getClass().toString());
            throw e;
        }
    }

    GlobalComplexTypeGenerator(XsdQName qName, XsdComplexType cType, GlobalNameMapping globalNames, Info.ClassMap oldFiles, Wsdl wsdl, SapBinding binding,
            boolean isRfc) throws ProxyGenerationException {
        super(globalNames, wsdl, binding, isRfc);

        // Here qName names the global element, and cType is its anonymous type, which is generated
        // under the element's name.
        LOG.info("generate local complexType of global element: " + qName.toString());

        String javaName = globalNames.getLocalNameType(qName);
        SapType sapType = RfcHelper.getSapType(qName, binding);

        // Uses getConnectionType() without the binding, unlike the first constructor.
        typeClass = new GlobalProxyTypeClass(globalNames.getPackageName(qName), javaName, cType, getConnectionType(), sapType);

        try {
            setOldFile(oldFiles, globalNames.getFullNameType(qName));
            localNames = globalNames.getLocalMappingType(qName);

            addAttributes(cType.getAttributes());
            addContent(cType, sapType);
        }
        catch (PathException e) {
            e.addPathPart("<complexType " + qName.toString() + ">");
            LOG.log(Level.ERROR, "IBF.aiiprx.002410", "Unexpected error while instantiating \"{0}\".", e, getClass().toString());
            throw e;
        }
    }

    /**
     * Returns the same object as getProxyTypeClass, but typed as GlobalProxyTypeClass for the
     * GlobalItemGenerator contract.
     */
    public GlobalProxyTypeClass getOuterProxyTypeClass() {
        return typeClass;
    }

    // --------------------------------------------------------------------------------------------
    // Restricted
    // --------------------------------------------------------------------------------------------
    ProxyTypeClass getProxyTypeClass() {
        return typeClass;
    }

    // --------------------------------------------------------------------------------------------
    // Private
    // --------------------------------------------------------------------------------------------
    private GlobalProxyTypeClass typeClass;
}
