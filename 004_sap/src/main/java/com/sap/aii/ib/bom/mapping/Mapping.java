package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.IInnerXiObject;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.access.ContainerHost;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.ifr.InterfaceCategory;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mapping object that holds the information about a mapping set-up:
 * <li>from which interfaces
 * <li>to which interfaces
 * <li>which programs are used for the mapping
 * together with the property sets, the container and the splitting and merging settings.
 */
public final class Mapping
    extends XiObject
    implements SplitMergeAttributes, ContainerHost, MapContainerHost
{
    private static final long serialVersionUID = 420L;

    /**
     * Shared empty result for the program getters when a direction has no program links, so
     * callers get a zero-length array rather than null.
     */
    private static final ProgramWithPropertySet[] EMPTY_PROGS_ARRAY = new ProgramWithPropertySet[0];

    // ********************************************************************************************
    // *** The following constants represent program types and link roles
    // ********************************************************************************************

    public static final class ProgType {
        /**
         * Program type codes are compared as plain strings, so the mixed case ("IDENTITY" against
         * "class") is part of the contract and must be kept as is.
         */
        public static final String IDENTITY = "IDENTITY";
        public static final String CLASS = "class";
        public static final String XSL = "xsl";
        public static final String XI_TRAFO = "XI_TRAFO";
    }

    public static final class LinkRoleConst {
        /**
         * Link role names are the persisted keys under which links are stored. Renaming a value
         * breaks lookup of links that were already saved, even if the constant name stays the
         * same.
         */
        public static final String SOURCE_IF = "OUTBOUND_IF";
        public static final String TARGET_IF = "INBOUND_IF";
        public static final String REQUEST_TRAFO = "REQUEST_TRAFO";
        public static final String RESPONSE_TRAFO = "RESPONSE_TRAFO";
        public static final String FAULT_TRAFO = "FAULT_TRAFO";
        public static final String SOURCE_IF_FAULT_MES = "FAULT_OUT_MES";
        public static final String TARGET_IF_FAULT_MES = "FAULT_IN_MES";
        public static final String TARGET_IF_TARGET_MES = "REQUEST_IN_MES";
        public static final String SOURCE_IF_SOURCE_MES = "REQUEST_OUT_MES";
        public static final String SOURCE_IF_TARGET_MES = "RESPONSE_IN_MES";
        public static final String TARGET_IF_SOURCE_MES = "RESPONSE_OUT_MES";
    }

    // All link role names used by this mapping, including the inner object names
    public static final Set USED_LINK_ROLE_NAMES = new HashSet();
    static {
        // Every LinkRoleConst value is listed here. A new role constant must also be added to this
        // set, or it will be missing from the set of role names used by this mapping.
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.SOURCE_IF);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.TARGET_IF);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.REQUEST_TRAFO);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.RESPONSE_TRAFO);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.FAULT_TRAFO);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.SOURCE_IF_FAULT_MES);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.TARGET_IF_FAULT_MES);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.TARGET_IF_TARGET_MES);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.SOURCE_IF_SOURCE_MES);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.SOURCE_IF_TARGET_MES);
        USED_LINK_ROLE_NAMES.add(LinkRoleConst.TARGET_IF_SOURCE_MES);
        // The inner-object role names are not in LinkRoleConst but are still listed, so the set
        // covers every role name this object can carry.
        USED_LINK_ROLE_NAMES.add("_inner");
        USED_LINK_ROLE_NAMES.add("_original");
    }

    /**
     * The single-letter codes MIXED and EMPTY sit next to the interface category codes. They must
     * stay different from those codes, because Category strings are built by concatenating two of
     * them.
     */
    public static final class InterfacesCategory {
        /**
         * Category code for local (abstract) <code>Interface</code>s.
         */
        public static final String LOCAL = InterfaceCategory.ABSTRACT.getCode();

        /**
         * Category code for outbound <code>Interface</code>s.
         */
        public static final String OUTBOUND = InterfaceCategory.OUTBOUND.getCode();

        /**
         * Category code for inbound <code>Interface</code>s.
         */
        public static final String INBOUND = InterfaceCategory.INBOUND.getCode();

        /**
         * Category code for mixed <code>Interface</code>s.
         */
        public static final String MIXED = "M";

        /**
         * One or both of the <code>Interface</code>s don't exist (or are empty -> e.g. no message
         * type set-up yet).
         */
        public static final String EMPTY = "E";

    } // class InterfacesCategory

    /**
     * Mapping categories, each built from the category code of the source interface followed by
     * the category code of the target interface.
     */
    public static final class Category {

        /**
         * category for source interface being local and target local
         */
        public static final String SOURCE_LOCAL_TARGET_LOCAL = InterfacesCategory.LOCAL
                + InterfacesCategory.LOCAL;

        /**
         * Each category is the source code followed by the target code. For example, outbound
         * followed by inbound gives OUTBOUND + INBOUND, so the order of the two parts matters.
         */
        public static final String SOURCE_OUTBOUND_TARGET_INBOUND = InterfacesCategory.OUTBOUND
                + InterfacesCategory.INBOUND;

        public static final String SOURCE_MIXED_TARGET_MIXED = InterfacesCategory.MIXED
                + InterfacesCategory.MIXED;

        public static final String SOURCE_LOCAL_TARGET_INBOUND = InterfacesCategory.LOCAL
                + InterfacesCategory.INBOUND;

        public static final String SOURCE_LOCAL_TARGET_MIXED = InterfacesCategory.LOCAL
                + InterfacesCategory.MIXED;

        public static final String SOURCE_OUTBOUND_TARGET_MIXED = InterfacesCategory.OUTBOUND
                + InterfacesCategory.MIXED;

        public static final String SOURCE_OUTBOUND_TARGET_LOCAL = InterfacesCategory.OUTBOUND
                + InterfacesCategory.LOCAL;

        public static final String SOURCE_MIXED_TARGET_INBOUND = InterfacesCategory.MIXED
                + InterfacesCategory.INBOUND;

        public static final String SOURCE_MIXED_TARGET_LOCAL = InterfacesCategory.MIXED
                + InterfacesCategory.LOCAL;

        public static final String SOURCE_EMPTY_TARGET_EMPTY = InterfacesCategory.EMPTY
                + InterfacesCategory.EMPTY;

        public static final String SOURCE_EMPTY_TARGET_INBOUND = InterfacesCategory.EMPTY
                + InterfacesCategory.INBOUND;

        public static final String SOURCE_EMPTY_TARGET_MIXED = InterfacesCategory.EMPTY
                + InterfacesCategory.MIXED;

        /**
         * The name is spelt LOCL, not LOCAL. Callers refer to it by this exact name.
         */
        public static final String SOURCE_EMPTY_TARGET_LOCL = InterfacesCategory.EMPTY + InterfacesCategory.LOCAL;

        public static final String SOURCE_OUTBOUND_TARGET_EMPTY = InterfacesCategory.OUTBOUND
                + InterfacesCategory.EMPTY;

        public static final String SOURCE_LOCAL_TARGET_EMPTY = InterfacesCategory.LOCAL
                + InterfacesCategory.EMPTY;

        public static final String SOURCE_MIXED_TARGET_EMPTY = InterfacesCategory.MIXED
                + InterfacesCategory.EMPTY;

        public static final String SOURCE_INBOUND_TARGET_OUTBOUND = InterfacesCategory.INBOUND
                + InterfacesCategory.OUTBOUND;

        public static final String SOURCE_LOCAL_TARGET_OUTBOUND = InterfacesCategory.LOCAL
                + InterfacesCategory.OUTBOUND;

        public static final String SOURCE_INBOUND_TARGET_MIXED = InterfacesCategory.INBOUND
                + InterfacesCategory.MIXED;

        public static final String SOURCE_INBOUND_TARGET_LOCAL = InterfacesCategory.INBOUND
                + InterfacesCategory.LOCAL;

        public static final String SOURCE_MIXED_TARGET_OUTBOUND = InterfacesCategory.MIXED
                + InterfacesCategory.OUTBOUND;

        public static final String SOURCE_EMPTY_TARGET_OUTBOUND = InterfacesCategory.EMPTY
                + InterfacesCategory.OUTBOUND;

        public static final String SOURCE_INBOUND_TARGET_EMPTY = InterfacesCategory.INBOUND
                + InterfacesCategory.EMPTY;

    } // Category

    // ********************************************************************************************
    // *** Internal fields
    // ********************************************************************************************

    // ////////////////////////////////////////////////////////////////
    // Fields for Splitting ans Merging

    /**
     * Category of the inbound and outbound interfaces.
     */
    private String category = Category.SOURCE_EMPTY_TARGET_EMPTY;

    /**
     * Settings for Splitting and Marging.
     */
    private SplitMergeAttributes splitMergeAtts;

    /**
     * Attached container
     */
    private Container container;

    // ////////////////////////////////////////////////////////////////
    // Rules and filters

    private final ContainerHelper containerHelper;

    /** Kind of the map program */
    private MappingKind kind = MappingKind.JDK_XML_PARSER;

    /** XOP include setting */
    private XOPIncludeEnum xopInclude = XOPIncludeEnum.DOES_NOT_UNDERSTAND_XOP_INCLUDES;
    
    /** ATTACHMENTS setting */
    private AttachmentEnum attachement = AttachmentEnum.DOES_NOT_READ_ATTACHMENTS;

    // Property sets keyed by the string built from direction and step or fault map number.
    private  Map propertyMap = new HashMap();

    // Possible fault message links; not serialized.
    private transient XiReference[] possibleFaultMessagLinks = null;

    /**
     * Creates new message mapping with given key.
     *
     * @param key
     *      of the new mapping.
     */
    public Mapping(XiKey key) {
        // The super constructor runs first. The split/merge attributes and the container helper
        // are created afterwards, so nothing used during super construction may rely on them.
        super(key);
        splitMergeAtts = SplitMergeAttributes.Factory.getNewInstance();
        // The helper wraps this mapping and is attached as the container host every time
        // getContainer() is called.
        this.containerHelper = new ContainerHelper(this);
    }

    // ********************************************************************************************
    // *** Setter methods for interface links
    // ********************************************************************************************

    // ////////////////////////////////////////////////////////////////
    // Interface link setters

    public void setTargetIfTargetMessages(XiReference[] messLinks) {
        MapLinkUtil.setLinks(messLinks, LinkRoleConst.TARGET_IF_TARGET_MES, this);
    }

    public void setSourceIfSourceMessages(XiReference[] messLinks) {
        MapLinkUtil.setLinks(messLinks, LinkRoleConst.SOURCE_IF_SOURCE_MES, this);
    }

    public void setSourceIfTargetMessages(XiReference[] messLinks) {
        MapLinkUtil.setLinks(messLinks, LinkRoleConst.SOURCE_IF_TARGET_MES, this);
    }

    public void setTargetIfSourceMessages(XiReference[] messLinks) {
        MapLinkUtil.setLinks(messLinks, LinkRoleConst.TARGET_IF_SOURCE_MES, this);
    }

    public void setTargetIfFaultMessages(XiReference[] messLinks) {
        MapLinkUtil.setLinks(messLinks, LinkRoleConst.TARGET_IF_FAULT_MES, this);
    }

    // ////////////////////////////////////////////////////////////////
    // Request program link setters

    public void setRequestProgramLinks(XiReference[] progLinks) {
        MapLinkUtil.setLinks(progLinks, LinkRoleConst.REQUEST_TRAFO, this);
    }
    
    /**
     * Set the request programs that this map uses to perform this map. If the
     * programs are not <code>null</code> the appropriate property set is
     * automatically stored for each program. Note that these properties can be
     * reassigned by the {@link #setPropertySet} method. For more help on how to
     * handle program and property sets see {@link MappingPropertySetUtil}.
     */
    public void setRequestPrograms(ProgramWithPropertySet[] progs) {

        // Old links and property sets are cleared before the new ones are written. Without this, a
        // shorter new array would leave stale steps and property sets at the higher positions.
        removeRequestProgramLinks();
        removePropertySets(Direction.REQUEST);

        // A null array only clears the request programs. An empty array has the same effect.
        if (progs == null)
            return;

        for (int i = 0; i < progs.length; i++) {
            ProgramWithPropertySet prog = progs[i];
            // The array index is the step position, so the link and its property set share the
            // same position key. A null element in progs throws a NullPointerException after the
            // earlier steps have already been written.
            setRequestProgramLink(prog.getProgram(), i);

            setPropertySet(Direction.REQUEST, i, prog.getPropertySet());
        }
    }

    public void setRequestProgramLink(XiReference progLink, int pos) {
        MapLinkUtil.setLink(progLink, LinkRoleConst.REQUEST_TRAFO, pos, this);
    }

    // ////////////////////////////////////////////////////////////////
    // Response program link setters

    /**
     * Set the response programs that this map uses to perform this map.
     * 
     */
    public void setResponsePrograms(ProgramWithPropertySet[] progs) {

        // Same clear-then-write order as for request programs. Stale response steps beyond the new
        // length would otherwise survive.
        removeResponseProgramLinks();
        removePropertySets(Direction.RESPONSE);

        if (progs == null)
            return;

        for (int i = 0; i < progs.length; i++) {
            ProgramWithPropertySet prog = progs[i];
            setResponseProgramLink(prog.getProgram(), i);

            setPropertySet(Direction.RESPONSE, i, prog.getPropertySet());
        }
    }

    public void setResponseProgramLinks(XiReference[] progLinks) {
        MapLinkUtil.setLinks(progLinks, LinkRoleConst.RESPONSE_TRAFO, this);
    }

    public void setResponseProgramLink(XiReference progLink, int pos) {
        MapLinkUtil.setLink(progLink, LinkRoleConst.RESPONSE_TRAFO, pos, this);
    }

    // ////////////////////////////////////////////////////////////////
    // Fault program link setters

    /**
     * Sets only the fault program link for the given fault map number; the property set is
     * left unchanged.
     */
    public void setFaultProgramLink(XiReference progLink, int mapNumber) {
        MapLinkUtil.setLink(progLink, LinkRoleConst.FAULT_TRAFO, mapNumber, this);
    }

    /**
     * All fault program-related values must be set in one call.
     */
    public void setFaultProgram(ProgramWithPropertySet prog, int mapNumber) {

        // Passing a null program removes both the link and the property set for this fault map
        // number, so the two never get out of step.
        if (prog == null) {
            MapLinkUtil.setLink(null, LinkRoleConst.FAULT_TRAFO, mapNumber, this);

            setPropertySet(Direction.FAULT, mapNumber, null);
        } else {
            MapLinkUtil.setLink(prog.getProgram(), LinkRoleConst.FAULT_TRAFO, mapNumber, this);

            setPropertySet(Direction.FAULT, mapNumber, prog.getPropertySet());
        }
    }

    // ////////////////////////////////////////////////////////////////
    // Message link setters

    public void setSourceIfFaultMessage(XiReference messLink, int pos) {
        MapLinkUtil.setLink(messLink, LinkRoleConst.SOURCE_IF_FAULT_MES, pos, this);
    }

    public void setTargetIfFaultMessage(XiReference messLink, int pos) {
        MapLinkUtil.setLink(messLink, LinkRoleConst.TARGET_IF_FAULT_MES, pos, this);
    }

    /**
     * Sets the possible fault message links.
     * 
     * @param possibleFaultMessLinks The possible fault message links. A copy is
     *   NOT created.
     */
    public void setPossibleFaultMessageLinks(XiReference[] possibleFaultMessLinks) {
        // The array is kept by reference and the field is transient. Its contents are lost after
        // serialization, and later changes made by the caller are visible here.
        possibleFaultMessagLinks = possibleFaultMessLinks;
    }

    // ********************************************************************************************
    // *** Getter methods for links
    // ********************************************************************************************

    // ////////////////////////////////////////////////////////////////
    // Interface link getters

    public XiReference[] getTargetIfTargetMessages() {
        return MapLinkUtil.getLinks(LinkRoleConst.TARGET_IF_TARGET_MES, this);
    }

    public XiReference[] getSourceIfSourceMessages() {
        return MapLinkUtil.getLinks(LinkRoleConst.SOURCE_IF_SOURCE_MES, this);
    }

    public XiReference[] getSourceIfTargetMessages() {
        return MapLinkUtil.getLinks(LinkRoleConst.SOURCE_IF_TARGET_MES, this);
    }

    public XiReference[] getTargetIfSourceMessages() {
        return MapLinkUtil.getLinks(LinkRoleConst.TARGET_IF_SOURCE_MES, this);
    }

    public XiReference[] getTargetIfFaultMessages() {
        return MapLinkUtil.getLinks(LinkRoleConst.TARGET_IF_FAULT_MES, this);
    }

    public XiReference[] getSourceIfFaultMessages() {
        return MapLinkUtil.getLinks(LinkRoleConst.SOURCE_IF_FAULT_MES, this);
    }

    public XiReference[] getSourceIterfaces() {
        return MapLinkUtil.getLinks(LinkRoleConst.SOURCE_IF, this);
    }

    public XiReference getSourceInterface(int position) {
        return getLink(ILinkRole.Factory.getInstance(LinkRoleConst.SOURCE_IF, position));
    }

    public XiReference[] getTargetInterfaces() {
        return MapLinkUtil.getLinks(LinkRoleConst.TARGET_IF, this);
    }

    public XiReference getTargetInterface(int position) {
        return getLink(ILinkRole.Factory.getInstance(LinkRoleConst.TARGET_IF, position));
    }

    // ////////////////////////////////////////////////////////////////
    // Request program link getters

    public XiReference[] getRequestProgramLinks() {
        return MapLinkUtil.getLinks(LinkRoleConst.REQUEST_TRAFO, this);
    }

    public ProgramWithPropertySet[] getPrograms(Direction direction) {
        if (direction == null) {
            // A null direction is rejected with its own message, before the comparisons against
            // the known directions.
            throw new InvalidArgumentException("direction", "null");
        } else if (direction == Direction.REQUEST) {
            return getRequestPrograms();
        } else if (direction == Direction.RESPONSE) {
            return getResponsePrograms();
        } else if (direction == Direction.FAULT) {
            return getFaultPrograms();
        } else {
            // Any direction other than REQUEST, RESPONSE and FAULT is rejected.
            throw new InvalidArgumentException("direction", direction);
        }
    }

    /**
     * Convenience method to get all assigned request programs. Missing property
     * sets are replaced by newly created ones.
     */
    private ProgramWithPropertySet[] getRequestPrograms() {

        XiReference[] refs = MapLinkUtil.getLinks(LinkRoleConst.REQUEST_TRAFO, this);

        // A null or empty link list gives the shared empty array and never null.
        if ((refs == null) || (refs.length < 1)) {
            return EMPTY_PROGS_ARRAY;
        } else {

            ProgramWithPropertySet[] progs = new ProgramWithPropertySet[refs.length];

            for (int i = 0; i < refs.length; i++) {

                // The property set is looked up by the link's index in the array. This assumes the
                // stored positions run from zero without gaps.
                PropertySet set = getPropertySet(Direction.REQUEST, i);

                if (set == null) {
                    // The new set is only returned to the caller and is not stored in propertyMap.
                    set = MappingPropertySetUtil.createPropertySet();
                }

                progs[i] = MappingPropertySetUtil.getInstance(refs[i], set);
            }

            return progs;
        }
    }

    public XiReference getRequestProgramLink(int step) {
        return MapLinkUtil.getLink(LinkRoleConst.REQUEST_TRAFO, step, this);
    }

    // ////////////////////////////////////////////////////////////////
    // Response program link getters

    public XiReference[] getResponseProgramLinks() {
        return MapLinkUtil.getLinks(LinkRoleConst.RESPONSE_TRAFO, this);
    }

    /**
     * Convenience method to get all assigned response programs. Missing property
     * sets are replaced by newly created ones.
     */
    private ProgramWithPropertySet[] getResponsePrograms() {

        XiReference[] refs = MapLinkUtil.getLinks(LinkRoleConst.RESPONSE_TRAFO, this);

        if ((refs == null) || (refs.length < 1)) {
            return EMPTY_PROGS_ARRAY;
        } else {

            ProgramWithPropertySet[] progs = new ProgramWithPropertySet[refs.length];

            for (int i = 0; i < refs.length; i++) {

                PropertySet set = getPropertySet(Direction.RESPONSE, i);

                if (set == null) {
                    set = MappingPropertySetUtil.createPropertySet();
                }

                progs[i] = MappingPropertySetUtil.getInstance(refs[i], set);
            }

            return progs;
        }
    }

    public XiReference getResponseProgramLink(int step) {
        return MapLinkUtil.getLink(LinkRoleConst.RESPONSE_TRAFO, step, this);
    }

    // ////////////////////////////////////////////////////////////////
    // Fault program link getters

    /*
     * @see Mapping#getFaultProgLinkRoles
     */
    public XiReference[] getFaultProgramLinks() {
        ILinkRole[] roles = getFaultProgLinkRoles();

        // Unlike the request and response getters, this one returns null rather than an empty
        // array when no fault program is linked.
        if ((roles == null) || (roles.length < 1)) {
            return null;
        } else {
            XiReference[] result = new XiReference[roles.length];

            for (int i = 0; i < roles.length; i++) {
                // Fault links are read through the actual role positions, so gaps in the fault map
                // numbers are kept as they are rather than compacted.
                result[i] = getLink(roles[i]);
            }

            return result;
        }
    }

    public XiReference getFaultProgramLink(int mapNumber) {
        return getLink(ILinkRole.Factory.getInstance(LinkRoleConst.FAULT_TRAFO, mapNumber));
    }

    /**
     * Gets the fault program for a fault map number, <code>null</code> if no
     * fault program is linked for it.
     */
    public ProgramWithPropertySet getFaultProgram(int mapNumber) {
        XiReference ref = getFaultProgramLink(mapNumber);

        if (ref == null) {
            return null;
        } else {

            PropertySet set = getPropertySet(Direction.FAULT, mapNumber);

            if (set == null) {
                set = MappingPropertySetUtil.createPropertySet();
            }

            return new ProgramWithPropertySet(ref, set);
        }
    }

    /**
     * Convenience method to get all assigned fault programs, one entry per
     * fault program link role.
     */
    private ProgramWithPropertySet[] getFaultPrograms() {

        ILinkRole[] roles = getFaultProgLinkRoles();

        // This assumes getLinkRoles never returns null here. getFaultProgramLinks guards against
        // null, but this method does not.
        ProgramWithPropertySet[] result = new ProgramWithPropertySet[roles.length];

        for (int i = 0; i < roles.length; i++) {
            // The role position is the fault map number, so each entry's property set is looked up
            // under the same number used by setFaultProgram.
            result[i] = getFaultProgram(roles[i].getRolePos());
        }

        return result;
    }

    public XiReference getSourceIfFaultMessage(int pos) {
        return getLink(ILinkRole.Factory.getInstance(LinkRoleConst.SOURCE_IF_FAULT_MES, pos));
    }

    public XiReference getTargetIfFaultMessage(int pos) {
        return getLink(ILinkRole.Factory.getInstance(LinkRoleConst.TARGET_IF_FAULT_MES, pos));
    }

    /**
     * Gets all assigned fault program link roles.
     * 
     * @return An array of link roles. The link roles consist of the role name
     *         {@link LinkRoleConst#FAULT_TRAFO} and the link position.
     */
    public ILinkRole[] getFaultProgLinkRoles() {
        return getLinkRoles(LinkRoleConst.FAULT_TRAFO);
    }

    /**
     * Gets all assigned request program link roles.
     * 
     * @return An array of link roles. The link roles consist of the role name
     *         {@link LinkRoleConst#REQUEST_TRAFO} and the link position.
     */
    public ILinkRole[] getRequestProgLinkRoles() {
        return getLinkRoles(LinkRoleConst.REQUEST_TRAFO);
    }

    /**
     * Gets all assigned response program link roles.
     * 
     * @return An array of link roles. The link roles consist of the role name
     *         {@link LinkRoleConst#RESPONSE_TRAFO} and the link position.
     */
    public ILinkRole[] getResponseProgLinkRoles() {
        return getLinkRoles(LinkRoleConst.RESPONSE_TRAFO);
    }

    /**
     * Gets the possible fault message links.
     * 
     * @return The possible fault message links. NOT a copy.
     */
    public XiReference[] getPossibleFaultMessageLinks() {
        return possibleFaultMessagLinks;
    }

    // ********************************************************************************************
    // *** Convenience remove methods for links
    // ********************************************************************************************

    public void removeRequestMessageLinks() {
        removeLinks(LinkRoleConst.TARGET_IF_TARGET_MES);
        removeLinks(LinkRoleConst.SOURCE_IF_SOURCE_MES);
    }

    public void removeResponseMessageLinks() {
        removeLinks(LinkRoleConst.SOURCE_IF_TARGET_MES);
        removeLinks(LinkRoleConst.TARGET_IF_SOURCE_MES);
    }

    public void removeSourceIfFaultMessage(int pos) {
        removeLink(ILinkRole.Factory.getInstance(LinkRoleConst.SOURCE_IF_FAULT_MES, pos));
    }

    public void removeFaultMessageLinks() {
        removeLinks(LinkRoleConst.TARGET_IF_FAULT_MES);
        removeLinks(LinkRoleConst.SOURCE_IF_FAULT_MES);
    }

    public void removeTargetFaultMessageLinks() {
        removeLinks(LinkRoleConst.TARGET_IF_FAULT_MES);
    }

    public void removeResponseProgramLinks() {
        removeLinks(LinkRoleConst.RESPONSE_TRAFO);
    }

    public void removeRequestProgramLinks() {
        removeLinks(LinkRoleConst.REQUEST_TRAFO);
    }

    public void removeFaultProgramLinks() {
        removeLinks(LinkRoleConst.FAULT_TRAFO);
    }

    /**
     * Removes the target fault message links, the fault program links and the
     * fault property sets. Source fault message links are kept.
     */
    public void removeFaultLinksAndProperties() {
        // Source fault message links are deliberately left in place. Only the target side, the
        // programs and the property sets are cleared.
        removeLinks(LinkRoleConst.TARGET_IF_FAULT_MES);
        removeFaultProgramLinks();
        removePropertySets(Direction.FAULT);
    }
    
    /**
     * Removes all links and properties necessary for response mappings.
     */
    public void removeResponseLinksAndProperties() {
        removeResponseProgramLinks();
        removeResponseMessageLinks();
        removePropertySets(Direction.RESPONSE);
    }

    

    // ********************************************************************************************
    // *** Getter/setter methods splitting and merging
    // ********************************************************************************************
    // ////////////////////////////////////////////////////////////////
    // Simple field settings
    /**
     * Returns one of the SplitMergeAttributes.Mulitplicity constants that defines the splitting &
     * merging multiplicity.
     *
     * @return One of the SplitMergeAttributes.Multiplicity constants.
     */
    public String getMultiplicity() {
        return splitMergeAtts.getMultiplicity();
    }

    /**
     * Returns the category that depends on the nature of the inbound and outbound interfaces.
     */
    public String getCategory() {
        return category;
    }

    /**
     * Returns the splitting/merging parameters for the sources.
     *
     * @return An array that contains one parameter per source.
     */
    public SplitMergeAttributes.Parameter[] getSourceParameters() {
        return splitMergeAtts.getSourceParameters();
    }

    /**
     * @return An array that contains one parameter per target.
     *
     * @see SplitMergeAttributes.Parameter
     */
    public SplitMergeAttributes.Parameter[] getTargetParameters() {
        return splitMergeAtts.getTargetParameters();
    }

    public void setMultiplicity(String aMultiplicity) {
        splitMergeAtts.setMultiplicity(aMultiplicity);
    }

    public void setCategory(String aCategory) {
        category = aCategory;
    }

    /**
     *
     * @see SplitMergeAttributes.Parameter
     */
    public void setSourceParameters(SplitMergeAttributes.Parameter[] aParameters) {
        splitMergeAtts.setSourceParameters(aParameters);
    }

    /**
     *
     * @see SplitMergeAttributes.Parameter
     */
    public void setTargetParameters(SplitMergeAttributes.Parameter[] aParameters) {
        splitMergeAtts.setTargetParameters(aParameters);
    }

    /**
     * Returns the zipped form of the test data associated with this map, <code>null</code> if no
     * test data is associated with this map.
     *
     * @param direction
     *      of the transformation to test.
     * @param fromStepOrFaultProgNr
     *      The position of the transformation in the request or the fault program number of the
     *      fault program to test.
     */
    public AIIBlob getZippedTestDataFor(Direction direction, int fromStepOrFaultProgNr) {

        // The test data lives in an inner object whose key is derived from the mapping key, the
        // direction and the step or fault number.
        XiKey testKey = MappingTestUtil.getMappingTestKey(getXiKey(), direction, fromStepOrFaultProgNr);
        MappingTest test = (MappingTest) getInnerObject(testKey);

        if (test == null) {
            return (AIIBlob)null;
        } else {
            return test.getTestData();
        }
    }

    /**
     * Sets the zipped form of the test for this map.
     *
     * @param testData
     *      The zipped form of the test data to set or <code>null</code> to remove the test data.
     * @param direction
     *      of the transformation to test.
     * @param fromStepOrFaultProgNr
     *      The position of the transformation in the request or the fault program number of the
     *      fault program to test.
     */
    public void setZippedTestData(final AIIBlob testData, final Direction direction,
                                  final int fromStepOrFaultProgNr) {

        if (direction == null) {
            throw new InvalidArgumentException("direction", "null");
        }

        XiKey testKey = MappingTestUtil.getMappingTestKey(getXiKey(), direction,
                                                          fromStepOrFaultProgNr);

        if (testData == null) {
            // Passing null test data removes the whole inner test object, not just its data.
            removeInnerLink(testKey);
        } else {

            MappingTest test = (MappingTest) getInnerObject(testKey);

            if (test == null) {
                // Adding the inner link is expected to create the object through
                // createEmptyInnerObject, which is why it is looked up a second time.
                addInnerLink(testKey);
                test = (MappingTest) getInnerObject(testKey);
            }

            test.setTestData(testData);
        }
    }

    protected IInnerXiObject createEmptyInnerObject(XiKey innerObjKey) {

        if (innerObjKey == null) {
            throw new InvalidArgumentException("innerObjKey", "null");
        }

        // Every inner object of a mapping is created as a MappingTest. The casts in the test data
        // methods rely on this.
        return new MappingTest(innerObjKey, this);
    }

    /**
     * Returns the container filtered by {@link XiMappingUtil}. A filter that is not a
     * {@link ContainerDefaultsFilters} is logged and replaced by the empty filter.
     *
     * @return <code>{@link #getContainer()}</code> unfiltered if
     *         <code>filter==null</code>.
     */
    public Container getContainer(Object filter) {
        Container cont = getContainer();

        if (filter == null) {
            return cont;
        }

        ContainerDefaultsFilters defaultFilter;
        try {
            // A filter of the wrong type makes the cast throw ClassCastException. That is caught
            // here, the filter falls back to the empty filter, and an error is logged instead of
            // the exception propagating.
            defaultFilter = (ContainerDefaultsFilters) filter;
        } catch (RuntimeException e) {
            defaultFilter = ContainerDefaultsFilters.EMPTY_FILTER;
            Logger.getLogger(this.getClass()).errorWithID("IBF.corelib.003752",
                                                          "getContainer(): an incompliant filter was passed");
        }

        return XiMappingUtil.filterContainer(cont, defaultFilter);
    }

    public Container getContainer() {
        // The container is created lazily with a fresh GUID. Calling the getter therefore changes
        // the state of a mapping that had no container.
        if (container == null) {
            container = new Container();
            container.setGUID(GUIDFactory.getInstance().createGUID());
        }
        // The host is set again on every call. This also covers a container passed in through
        // setContainer, which does not set the host itself.
        container.setHost(containerHelper);
        return container;
    }

    public void setContainer(Container aContainer) {
        container = aContainer;
    }

    public PropertySet getPropertySet(Direction direction, int stepOrMapNr) {

        if (direction == null) {
            throw new NullPointerException("direction is null.");
        }

        // The key combines direction and step or map number, so request step 0 and fault map 0 do
        // not collide.
        return (PropertySet) propertyMap
                .get(MappingPropertySetUtil.getKey(direction, stepOrMapNr));
    }

    public void setPropertySet(Direction direction, int stepOrMapNr, PropertySet set) {

        if (direction == null) {
            throw new NullPointerException("direction is null.");
        }

        String setKey = MappingPropertySetUtil.getKey(direction, stepOrMapNr);

        if (set == null) {
            propertyMap.remove(setKey);
        } else {
            propertyMap.put(setKey, set);
        }
    }

    /**
     * Gets rid of all property sets that belong to the given direction.
     * 
     * @param direction
     *            The direction on which property sets the method gets rid of all
     *            property sets for. Must not be <code>null</code>.
     */
    private void removePropertySets(Direction direction) {

        if (direction == null) {
            throw new NullPointerException("direction is null.");
        }

        // Matching keys are collected first and removed in a second pass. Removing them while
        // iterating over the key set would throw ConcurrentModificationException.
        Set keys = propertyMap.keySet();
        List list = new LinkedList();

        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            String key = (String) iter.next();

            // The direction is recovered by parsing the key, so getKey and getDirection must agree
            // on the key format.
            if (direction.toString().equals(MappingPropertySetUtil.getDirection(key))) {
                list.add(key);
            }
        }

        for (Iterator removeIter = list.iterator(); removeIter.hasNext();) {
            propertyMap.remove((String) removeIter.next());
        }
    }

    /**
     * @param mappingKind
     *            The kind to set. Must not be <code>null</code>.
     */
    public void setKind(MappingKind mappingKind) {
        
        if(mappingKind == null){
            throw new NullPointerException("mapping kind must not be null.");
        }
        
        kind = mappingKind;
    }

    /**
     * @return Returns the kind.
     */
    public MappingKind getKind() {
        return kind;
    }
    
    /**
     * @param aXopInclude
     *            The xopInclude to set. Must not be <code>null</code>.
     */
    public void setXopInclude(XOPIncludeEnum aXopInclude) {
        
        if(aXopInclude == null){
            throw new NullPointerException("XOP include must not be null.");
        }
        
        xopInclude = aXopInclude;
    }

    /**
     * @return Returns the xopInclude.
     */
    public XOPIncludeEnum getXopInclude() {
        return xopInclude;
    }
    
    /**
     * @param aAttachement
     *            The attachment setting to set. Must not be <code>null</code>.
     */
    public void setAttachments(AttachmentEnum aAttachement) {
        
        if(aAttachement == null){
            throw new NullPointerException("attachement must not be null.");
        }
        
        attachement = aAttachement;
    }

    /**
     * @return Returns the attachment setting.
     */
    public AttachmentEnum getAttachment() {
        return attachement;
    }
}
