/*
 * Registers the business object enhancement type with the type and link services at startup.
 * registerIbCoreStartupCodeEntry builds a throwaway instance, whose initializer blocks fill the
 * link, label and attribute maps, and then walks the types array twice: first to register type
 * information, then to register link services. Both passes look up their data in the maps by type
 * id. Type information gets the repository key attributes first and then any attributes from the
 * attribute map.
 */
package com.sap.aii.ib.bom.businessobject.enhancement;

import com.sap.aii.ib.bom.businessobject.TextId;
import com.sap.aii.ib.bom.gen.DefaultInnerObjectKeyCalculation;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.HashMap;
import java.util.Map;

public class BOEnhTypeRegistration {

    private final String REPOSITORY = "REPOSITORY";
    /**
     * Drives both registration loops. Each type listed here needs an entry in labels, or
     * createTypeInfoWithKeys fails on the null lookup.
     */
    private XiTypeId[] types = new XiTypeId[]{XiTypeId.BO_ENHANCEMENT};
    private final Map links = new HashMap();

    {

            // These are the types a BO enhancement may link to, including itself.
            // registerLinkService passes the list on unchanged.
            links.put(XiTypeId.BO_ENHANCEMENT, new XiTypeId[]{XiTypeId.BUSINESS_OBJECT, XiTypeId.BO_ENHANCEMENT, XiTypeId.UI_TEXTS, XiTypeId.BO_QUERY, XiTypeId.BO_NODE});

    }

    private final Map labels = new HashMap();

    {
        // Only label is read during registration; the null name label is never used.
        labels.put(XiTypeId.BO_ENHANCEMENT,
                new Labels(TextId.TYPE_BO_ENHANCEMENT_LABEL, null));
    }

    
    private final Map attributes = new HashMap();

    {
        // An empty array means the type gets only the key attributes added by
        // createTypeInfoWithKeys.
        attributes.put(XiTypeId.BO_ENHANCEMENT, new Attribute[0]);
    }

    private BOEnhTypeRegistration() {
    }

    /**
     * Instance initializers run before the constructor body, so the maps are filled before either
     * registration pass starts. Type information is registered before link services.
     */
    public static final void registerIbCoreStartupCodeEntry() {

        BOEnhTypeRegistration registry = new BOEnhTypeRegistration();
        registry.registerTypeServices();
        registry.registerLinkServices();

    }

    private void registerTypeServices() {

        for (int i = 0; i < types.length; i++) {
            registerTypeInformation(types[i]);
        }
    }

    private void registerLinkServices() {

        for (int i = 0; i < types.length; i++) {
            registerLinkService(types[i]);
        }
    }

    private void registerTypeInformation(XiTypeId id) {

        XiTypeInformation info = createTypeInfoWithKeys(id);
        // A missing map entry counts as no attributes, so the loop below simply does nothing.
        Attribute[] attributes = (Attribute[]) this.attributes.get(id);
        if (attributes == null) {
            attributes = new Attribute[0];
        }
        for (int i = 0; i < attributes.length; i++) {
            Attribute attribute = attributes[i];
            info.addAttributeInformation(attribute.getName(), attribute.getBaseType(), false,
                    attribute.getLabel());
        }
        TypeServiceProvider.registerInternalTypeInformationService(id, info);
    }

    private final void registerLinkService(XiTypeId id) {

        // This local array shadows the types field and holds the link targets for the given id. A
        // missing entry registers the type with no targets.
        XiTypeId[] types = (XiTypeId[]) links.get(id);
        if (types == null) {
            types = new XiTypeId[0];
        }
        // The target list and the flags are handed to the link service as they are, with every
        // link registered as RELATIVE.
        ObjectLinkServiceProvider.registerService(id, types, 'S', ObjectLink.Type.RELATIVE);
    }

    private XiTypeInformation createTypeInfoWithKeys(XiTypeId id) {

        final Labels labels = (Labels) this.labels.get(id);
        // The type information is always created for BO_ENHANCEMENT in the REPOSITORY. Its display
        // label is taken from the labels map.
        XiTypeInformation info = new XiTypeInformation(XiTypeId.BO_ENHANCEMENT, "NORMALXIOBJECT", REPOSITORY, false,
                labels.label);

        // Key attributes are added here, before registerTypeInformation appends the attributes
        // from the map.
        StartupCodeEntry.addIfrKeyAttributes(info);

        return info;
    }

    private static class Labels {

        private final BabelMessage label;
        private final BabelMessage nameLabel;

        Labels(BabelMessage label, BabelMessage nameLabel) {
            this.label = label;
            this.nameLabel = nameLabel;
        }
    }

    private static class Attribute {

        private final String name;
        private final int baseType;
        private final BabelMessage label;

        private Attribute(String name, BabelMessage label, int baseType) {
            super();
            this.name = name;
            this.baseType = baseType;
            this.label = label;
        }

        static Attribute newString(String name, BabelMessage label) {
            return new Attribute(name, label, 0);
        }

        static Attribute newBoolean(String name, BabelMessage label) {
            return new Attribute(name, label, 4);
        }

        private String getName() {
            return name;
        }

        private BabelMessage getLabel() {
            return label;
        }

        int getBaseType() {
            return baseType;
        }
    }

    public static interface AttributeNames {

        public static final String IS_TRANSFORMATION = "IS_TRANSFORMATION";
        public static final String IS_NODEID_UUID = "IS_NODEID_UUID";

        public static final String TARGET_CARD = "TARGET_CARD";

        public static final String ASSOCIATION_TYPE = "ASSOCIATION_TYPE";
        public static final String CARDINALITY = "CARDINALITY";

        public static final String ACTION_FOR_PROCESS_AGENT = "FOR_PROCESS_AGENT";
        public static final String ACTION_WITH_AUTHORITY_CHECK = "WITH_AUTH_CHECK";

    }
    
    private static class NodeKeyCalculation extends DefaultInnerObjectKeyCalculation {

        @Override
        public XiKey getNewInnerKey(final XiKey originalParent,
                final XiKey newParent,
                final XiKey originalInnerKey) {
            return super.getNewInnerKey(originalInnerKey, newParent, originalInnerKey);
        }
    }

}
