package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents an IR Message Mapping.
 */
public final class XiTransformation extends XiMapping implements SplitMergeAttributes {

    /**
     * Uid.
     */
    private static final long serialVersionUID = -1551132125124477056L;


    /**
     * The internal structure types of mappings.
     */
    public interface StructureType {
        /**
         * Structure type of a XML schema.
         */
        String XSD = "xsd";

        /**
         * Structure type of a XML instance document.
         */
        String XML = "xml";
    }


    /**
     * Both roles are made from the LinkRolePart names with index 1; the role names must stay
     * within 32 characters.
     */
    public interface LinkRole {
        // The role names must not be longer than 32 characters.

        /**
         * The role of a link from a MapProgram to the source message or message interface.
         */
        ILinkRole SOURCE_IFR_MESS =
            ILinkRole.Factory.getInstance(LinkRolePart.SOURCE_IFR_MESS, 1);

        /**
         * The role of a link from a MapProgram to the target message or message interface.
         */
        ILinkRole TARGET_IFR_MESS =
            ILinkRole.Factory.getInstance(LinkRolePart.TARGET_IFR_MESS, 1);


    }


    // role parts

    public interface LinkRolePart {

        /**
         * Role name of the link to the source message.
         */
        String SOURCE_IFR_MESS = "SOURCE_IFR_MESS";

        /**
         * Role name of the link to the target message.
         */
        String TARGET_IFR_MESS = "TARGET_IFR_MESS";


    }


    /**
     * Link role names used by transformations.
     */
    public static final Set USED_LINK_ROLE_NAMES = new HashSet();

    static {
        // Besides the two message roles, this set also collects fixed role names used by
        // transformations, so callers can tell these links apart from other ones.
        USED_LINK_ROLE_NAMES.add(LinkRole.SOURCE_IFR_MESS.getRole());
        USED_LINK_ROLE_NAMES.add(LinkRole.TARGET_IFR_MESS.getRole());
        // These literal names are not "p_"-prefixed, so the parameter-link removal in
        // XiMappingUtil never deletes them.
        USED_LINK_ROLE_NAMES.add("_inner");
        USED_LINK_ROLE_NAMES.add("_original");
        USED_LINK_ROLE_NAMES.add("TEMPLATE_REF");
        USED_LINK_ROLE_NAMES.add("dbtab");
        USED_LINK_ROLE_NAMES.add("RFC");
    }


    /**
     * Package of transformation implementations.
     */
    public static final String PACKAGE_NAME = "com.sap.xi.tf";

    /*
     * Fields for split and merge attributes.
     */
    private SplitMergeAttributes splitMergeAtts = SplitMergeAttributes.Factory.getNewInstance();


    /**
     * Creates a transformation for a particular XiKey.
     * 
     * @param key
     *            The key of the transformation.
     */
    public XiTransformation(XiKey key) {
        super(key);
    }


    /**
     * Every transformation shares the fixed package "com.sap.xi.tf", no matter what key it has.
     */
    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }


    @Override
    public String getFullProgramName() {
        // The class name comes from the key name through XiMapping.getClassName, so renaming the
        // key changes the generated class name.
        return getFullClassName(getXiKey().getName());
    }


    /**
     * Returns the full Java class name of a message mapping from its short name.
     * 
     * @param messageMapName
     *            The name of the message mapping.
     * @return The fully qualified class name.
     */
    public static String getFullClassName(String messageMapName) {
        return PACKAGE_NAME + "." + XiMapping.getClassName(messageMapName);
    }


    /**
     * Returns the references to the source messages.
     * 
     * @return the references
     */
    public XiReference[] getSourceMessages() {
        // Looks up links by the role part rather than a full role, so all indexed source-message
        // links are returned.
        return MapLinkUtil.getLinks(LinkRolePart.SOURCE_IFR_MESS, this);

    }


    public XiReference getSourceMessage(int position) {
        // The position selects one indexed link with the same role part; what happens for an
        // unknown position is left to MapLinkUtil.
        return MapLinkUtil.getLink(LinkRolePart.SOURCE_IFR_MESS, position, this);
    }


    public XiReference getTargetMessage(int position) {
        return MapLinkUtil.getLink(LinkRolePart.TARGET_IFR_MESS, position, this);
    }


    /**
     * Returns the references to the target messages.
     * 
     * @return the references
     */
    public XiReference[] getTargetMessages() {
        return MapLinkUtil.getLinks(LinkRolePart.TARGET_IFR_MESS, this);
    }


    /**
     * @see com.sap.aii.ib.bom.mapping.SplitMergeAttributes#getMultiplicity()
     */
    public String getMultiplicity() {
        // The split and merge attributes are delegated to a per-instance object made when the
        // field is initialised.
        return splitMergeAtts.getMultiplicity();
    }


    /**
     * @see com.sap.aii.ib.bom.mapping.SplitMergeAttributes#getSourceParameters()
     */
    public SplitMergeAttributes.Parameter[] getSourceParameters() {
        return splitMergeAtts.getSourceParameters();
    }


    /**
     * @see com.sap.aii.ib.bom.mapping.SplitMergeAttributes#getTargetParameters()
     */
    public SplitMergeAttributes.Parameter[] getTargetParameters() {
        return splitMergeAtts.getTargetParameters();
    }


    /**
     * @see com.sap.aii.ib.bom.mapping.SplitMergeAttributes#setMultiplicity(java.lang.String)
     */
    public void setMultiplicity(String aMultiplicity) {
        splitMergeAtts.setMultiplicity(aMultiplicity);
    }


    /**
     * @see com.sap.aii.ib.bom.mapping.SplitMergeAttributes#setSourceParameters(com.sap.aii.ib.bom.mapping.SplitMergeAttributes.Parameter[])
     */
    public void setSourceParameters(SplitMergeAttributes.Parameter[] aParameters) {
        splitMergeAtts.setSourceParameters(aParameters);
    }


    /**
     * @see com.sap.aii.ib.bom.mapping.SplitMergeAttributes#setTargetParameters(com.sap.aii.ib.bom.mapping.SplitMergeAttributes.Parameter[])
     */
    public void setTargetParameters(SplitMergeAttributes.Parameter[] aParameters) {
        splitMergeAtts.setTargetParameters(aParameters);
    }
}
