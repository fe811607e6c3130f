package com.sap.aii.ib.bom.gen.container;

import com.sap.aii.ib.bom.bpm.BpmXiReferenceQuery;
import com.sap.aii.ib.bom.bpm.BpmXiReferenceQueryProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.type.CollectionTypeException;
import com.sap.aii.ib.bom.gen.container.type.XiReferenceAccess;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Locale;

/**
 * This class implements the logic for a BPM container element.
 * <p>
 * A container element has some properties such as name, description,
 * and direction parameters.<br>
 * The type of the container element is set by params type, type descriptor, and a
 * multiline flag.
 * <p>
 * 
 * @see Container
 * @see ContainerConstants
 */
public class ContainerElement implements Serializable, Comparable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    // Resource bundle keys

    // Element creation
    protected static final String mc_duplicate_name = "CONTAINER_DUPLICATE_NAME";
    protected static final String mc_invalid_name_length_min = "CONTAINER_NAME_LENGTH_MIN";
    protected static final String mc_invalid_name_length_max = "CONTAINER_NAME_LENGTH_MAX";
    protected static final String mc_invalid_name_start_char = "CONTAINER_NAME_START";
    protected static final String mc_invalid_name_charset = "CONTAINER_NAME_CHARSET";
    protected static final String mc_invalid_name_null = "CONTAINER_NAME_NULL";

    // Element consistency check
    protected static final String mc_invalid_typedescr = "ELEMENT_INVALID_TYPEDESCR";
    protected static final String mc_invalid_xilink = "ELEMENT_INVALID_XILINK";
    protected static final String mc_unknown_interface = "XIREF_IFS_UNKNOWN";
    protected static final String mc_unknown_subprocess = "XIREF_SUBPROC_UNKNOWN";
    protected static final String mc_unknown_channel = "XIREF_CHANNEL_UNKNOWN";
    protected static final String mc_invalid_receiver = "ELEMENT_INVALID_RECEIVER";
    protected static final String mc_invalid_agent = "ELEMENT_INVALID_AGENT";
    protected static final String mc_invalid_channel = "ELEMENT_INVALID_CHANNEL";

    protected static final String mc_initial_type = "ELEMENT_INITIAL_TYPE";
    protected static final String mc_unsupported_xsd_type = "ELEMENT_UNSUPPORTED_XSD_TYPE";
    protected static final String mc_type_incompliant = "ELEMENT_TYPE_INCOMPLIANT";
    protected static final String mc_value_incompliant = "ELEMENT_VALUE_INCOMPLIANT";
    protected static final String mc_typedescr_no_value = "ELEMENT_TYPEDESCR_NO_VALUE";

    // Private members
    private String m_name;
    private boolean m_isMultiline = false;
    private String m_typeDescriptor;
    private Object m_type;
    private String m_value;
    private ContainerConstants.Direction m_dir = ContainerConstants.Direction.UNSPECIFIED; // direction of
                                               // parameter
    private boolean m_isSymbol = false;
    private IGUID m_guid = ContainerHelper.newGuid();
    private Container m_owner; // if the element is added to a Container, then
                       // the m_owner points to the container
    private XiReferenceAccess m_xiLinkFacade = null;
    private ContainerElementState m_state = ContainerElementState
            .toggleStateInitial();
    private static Logger m_logger = Logger
            .getLogger(ContainerElement.class.getName());

    // Constructors
    /**
     * Basic constructor for container element.
     */
    public ContainerElement() {
    }

    /**
     * Convenience constructor for container element.
     * <p>
     * 
     * @param name the name of the container element. Use
     *            <code>setName(String)</code>, if exceptions should be handled.
     */
    public ContainerElement(String name) throws CollectionException {
        this();
        setName(name);
    }

    /**
     * Convenience constructor for container element.
     * <p>
     * 
     * @param name The name of the container element. Use
     *            <code>setName(String)</code>, if exceptions should be
     *            handled.
     * @param typeDescriptor Type descriptor of container element. Use
     *            <code>setTypeDescriptor(typeDescriptor)</code>, if
     *            exceptions should be handled.
     * @param type Type of the container element. Use
     *            <code>setType(type)</code>, if exceptions should be
     *            handled.
     * @param isMultiline Use <code>setMultiline(isMultiline)</code>, if
     *            exceptions should be handled.
     */
    public ContainerElement(final String name, final String typeDescriptor,
        final Object type, final boolean isMultiline)
        throws CollectionException {
        // The order matters. The descriptor is set before the type because setType(Object) is
        // ignored unless the state derived from the descriptor supports OTYPE.
        this();
        setName(name);
        setType(typeDescriptor, type);
        setMultiline(isMultiline);
    }

    // public methods
    /**
     * Returns the GUID of the container element.
     * <p>
     * The GUID uniquely identifies the container element, whereas the name can
     * be changed.
     * 
     * @return The GUID of the container element.
     */
    public IGUID getGUID() {
        // If setGUID(null) was called, a new GUID is created on demand, so this never returns
        // null.
        if (m_guid == null) {
            setGUID(ContainerHelper.newGuid());
        }
        return m_guid;
    }

    /**
     * Returns the state of this container element.
     * <p>
     * The state governs the allowed access via getters/setters/resets.
     * 
     * @return The actual state of this container element.
     */
    public ContainerElementState getState() {
        return m_state;
    }

    /**
     * Sets the GUID of this container element.
     * <p>
     * The GUID uniquely identifies a container element.
     * 
     * @param newGUID The new GUID of the container element.
     */
    public void setGUID(IGUID newGUID) {
        m_guid = newGUID;
    }

    /**
     * @return The name of the container element. <code>null</code> if no
     *         name has been set yet.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Upper-cases with a fixed locale so the result does not depend on the default locale. For
     * example, "myVar" becomes "MYVAR". A name must already be set.
     */
    public String getUniqueName() {
        return m_name.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Provides the type descriptor for the <code>ContainerElement</code>'s
     * basic type.<br>
     * Supported type descriptors are
     * <ul>
     * <li>DXILINK = XI link
     * <li>DSUBPROC = sub process
     * <li>DRECEIVER = dynamic receiver
     * <li>DAGENT = dynamic agent
     * <li>DCOMCHAN = dynamic communications channel
     * </ul>
     * and
     * <ul>
     * <li>DXSDSIMP = simple XSD type
     * </ul>
     * 
     * @return The type descriptor of the container element. Empty String if not
     *         set yet.
     */
    public String getTypeDescriptor() {
        if (m_typeDescriptor == null) {
            return "";
        }
        return m_typeDescriptor;
    }

    /**
     * Provides the type (further qualified by the type descriptor!) for the
     * <code>ContainerElement</code>'s basic type.
     * 
     * <p>
     * If the type is set, it will be one of the following kinds
     * <ul>
     * <li>XI reference object represented by XiReference
     * <li>String representing the name of an XML Schema simple type
     * </ul>
     * 
     * @return One of the types mentioned above. Empty String if not set yet.
     */
    public Object getType() {
        // Resolves the pending XI link lazily. The facade is dropped only once it yields a
        // non-null reference, so an unresolved link is retried on every call. Until then m_type
        // stays null.
        if (m_xiLinkFacade != null) {
            m_type = m_xiLinkFacade.getXiReference();
            if (m_type != null) {
                m_xiLinkFacade = null;
            }
        }
        // A missing type reads as "" for every descriptor except DXILINK. An unresolved or unset
        // XI link is returned as null, so callers must handle both "" and null.
        if (m_type == null
            && !this.getTypeDescriptor().equals("DXILINK")) {
            return "";
        }
        return m_type;
    }

    /**
     * @return The value of the container element.
     */
    public String getValue() {
        return m_value;
    }

    /**
     * @return The description of the container element.
     */
    public String getDescription() {
        // The description is held by the owning container's host. A detached element, or one
        // without a host, always reports "".
        if ((m_owner != null) && (m_owner.m_host != null)) {
            String descr = m_owner.m_host
                    .getDescription(ContainerHelper.getCntElemQName(this));
            if (descr == null) {
                descr = "";
            }
            return descr;
        }
        return "";
    }

    /**
     * Determines the multiline flag of the container element.
     * <p>
     * 
     * @return The multiline flag of the container element.
     */
    public boolean isMultiline() {
        return m_isMultiline;
    }

    /**
     * Allows to know to which container this element is attached
     * 
     * @return The container which contains this container element. null, if no
     *         container context is set yet.
     * 
     */
    public Container getOwner() {
        return m_owner;
    }

    /**
     * Determines the symbol flag of the container element.
     * <p>
     * 
     * @return The symbol flag of the container element.
     */
    public boolean isSymbol() {
        return m_isSymbol;
    }

    public ContainerConstants.Direction getDirection() {
        return m_dir;
    }

    
    /**
     * returns true, if the container element is a parameter element, i.e.
     * its direction has been set to [IN|OUT|INOUT].
     * @return true, if the direction is not unspecified.
     */
    public boolean isParameter(){
        // Every direction other than UNSPECIFIED makes the element a parameter.
        return !m_dir.isUnspecified();
    }

    /**
     * Sets the name of this container element.
     * <p>
     * Allowed: 2-32 characters, first character [a-z|A-Z] or '_', only [a-z|A-Z]
     * [0-9] or '_' are permitted
     * <p>
     * 
     * @param name The name of the container element.
     * @throws CollectionException Thrown in the case that:
     *             <p>
     *             <ul>
     *             <li>the name is <code>null</code>
     *             <li>the name has an invalid length or invalid characters
     *             </ul>
     */
    protected void setName(String name) throws CollectionException {
        validateName(name);
        m_name = name;
    }

    /**
     * Sets the type descriptor of this container element.<br>
     * 
     * <ul>
     * <li>XI link
     * <li>sub process
     * <li>dynamic receiver
     * <li>dynamic agent
     * <li>dynamic communications channel
     * <li>a simple XSD attribute type
     * </ul>
     * 
     * @param typeDescriptor The type of this container element
     */
    public void setTypeDescriptor(final String typeDescriptor) {

        if (ContainerHelper.isValidTypeCategory(typeDescriptor)) {
            m_typeDescriptor = typeDescriptor;
        } else {
            m_typeDescriptor = null;
        }

        // change state
        m_state = ContainerElementState.toggleState(m_typeDescriptor);
        if (!m_state.isInitial()) {
            m_state.refreshDependencies("OCATEGORY", this);
        }

        // notify container, if anything attached
        if ((m_owner != null) && !ContainerHelper.isInitial(m_name)) {
            m_owner.notifyChange(new Name(getName(), getUniqueName()));
        }
    }

    /**
     * Sets the type of this container element.
     * <p>
     * Depending on the type, it can be
     * <ul>
     * <li>an XiReference object
     * <li>a String representing the name of an XSD simple type
     * </ul>
     * </p>
     * 
     * @param type The type for this container element.
     * @see XiReference
     */
    public void setType(final Object type) {
        // If the current state does not support a type, the call returns without a change or an
        // exception. setSymbol and setDirection throw in the same situation.
        if (!m_state.isAttributeSupported("OTYPE")) {
            return;
        }

        // For a communication channel element whose host is a mapping, an empty
        // type is replaced by an empty XiReference of type id
        // "XiTypeId.ADAPTERMETADATA".
        Object tempType = type;
        if ((tempType == "")
            && "DCOMCHAN".equals(m_typeDescriptor)) {
            if ((m_owner != null) && (m_owner.m_host != null)
                && (m_owner.m_host.getHost() != null)) {
                XiTypeId tempId = m_owner.m_host.getHost().getXiKey()
                        .getTypeId();
                if (XiTypeId.XI_TRANSFORMATION.equals(tempId)
                    || XiTypeId.MAPPING.equals(tempId)
                    || XiTypeId.MAPPING_TEMPLATE.equals(tempId)) {
                    XiKey key = XiKey.getNameInstance(XiTypeId.ADAPTERMETADATA,
                        "", "");
                    tempType = XiReference.Factory.getInstance(key, null, null);
                }
            }
        }

        // notify container, if anything attached
        boolean l_changed = false;
        // This is a null-safe comparison of the old and new type, so the owner is notified only on
        // a real change. Dependencies are refreshed either way.
        if (((m_type == null) && (tempType != null))
            || ((m_type != null) && (tempType == null))
            || ((m_type != null) && (tempType != null) && !m_type
                    .equals(tempType))) {
            l_changed = true;
        }

        m_type = tempType;

        m_state.refreshDependencies("OTYPE", this);

        if (l_changed && (m_owner != null) && !ContainerHelper.isInitial(m_name)) {
            m_owner.notifyChange(new Name(getName(), getUniqueName()));
        }
    }

    /**
     * Sets an XiLink for the container element. This may be unresolved yet. In
     * ContainerElement.getType() we try to resolve the link for the first time.
     * <p>
     * 
     * @param xiLinkFacade asynchronous XiLink.
     * @see #getType()
     */
    public void setType(final XiReferenceAccess xiLinkFacade) {
        // Clears any old type first, which refreshes the state and notifies the owner. The facade
        // is stored afterwards because the next getType() resolves it and overwrites m_type.
        setType((Object)null);
        m_xiLinkFacade = xiLinkFacade;
    }

    /**
     * Sets the type descriptor and the type of this container element.
     * 
     * @param typeDescriptor The type descriptor
     * @param type The type
     */
    public void setType(final String typeDescriptor, final Object type) {
        setTypeDescriptor(typeDescriptor);
        setType(type);
        // Drops any pending facade so an explicitly set type cannot be replaced later by a lazy
        // resolution in getType().
        m_xiLinkFacade = null;
    }

    /**
     * Sets the value for this container element.
     * <p>
     * The type descriptor must be set in advance (if this is a typed element!),
     * and the value will be checked against it!!<br>
     * 
     * @param value The value for this container element.
     * @throws CollectionTypeException The value is incompatible with the type
     *             of this container element.
     */
    public void setValue(final String value) throws CollectionTypeException {
        // If values are not supported in the current state, the call is a silent no-op.
        if (!m_state.isAttributeSupported("OVALUE")) {
            return;
        }
        ICheckResult result = new CheckResult();
        // The value is checked before it is stored, so a rejected value leaves the previous value
        // in place. Only the first check message is used as the exception text.
        checkValue(result, null, value);
        if (result.size() > 0) {
            throw new CollectionTypeException(result.get(0).toString());
        }
        m_value = value;

        // change state
        m_state.refreshDependencies("OVALUE", this);
    }

    /**
     * Sets the description of this container element.
     * <p>
     * 
     * @param description The description of this container element.
     */
    public void setDescription(final String description) {
        // Description is managed by the host.
        if ((m_owner != null) && (m_owner.m_host != null)) {
            String oldDescr = m_owner.m_host
                    .getDescription(ContainerHelper.getCntElemQName(this));
            if (oldDescr == null) {
                oldDescr = "";
            }
            // The host is written only when the text actually differs, with a missing description
            // treated as "".
            if (!oldDescr.equals(description))
            {
                m_owner.m_host.setDescription(
                    ContainerHelper.getCntElemQName(this), description);
            }
            return;
        }
        // Without a host, the description is discarded.
        return; // without a host, there is no place to store the description
    }

    /**
     * Allows to specify if the container element is a table rather than a
     * single-line attribute.
     * <p>
     * 
     * @param isMultiline Defines if the container element is a table or not.
     */
    public void setMultiline(final boolean isMultiline) {
        m_isMultiline = isMultiline;
    }

    /**
     * Allows to add a container element to a container.
     * 
     * @param owner the container to which this element shall be added.
     */
    public void setOwner(final Container owner) {
        m_owner = owner;
    }

    /**
     * This allows to add the container to symbol table.
     * <p>
     * isSymbol() is independent of isParameter(), i.e. an element may be a
     * member of the symbol table and ALSO a parameter.
     * 
     * @param symbol Defines whether this container element shall be added to the
     *            symbol table
     * @throws CollectionException Thrown in the case that this is not allowed
     */
    public void setSymbol(final boolean symbol) throws CollectionException {
        // Symbol membership is independent of direction, but the current state must allow it.
        if (!m_state.isAttributeSupported("OSYMBOL")) {
            throw new CollectionException("Option not supported");
        }
        m_isSymbol = symbol;

        // change state
        m_state.refreshDependencies("OSYMBOL", this);
    }

    /**
     * Sets the direction of the parameter. Only meaningful, if this is a
     * parameter.
     * <p>
     * 
     * @param dir direction of the parameter.
     * @throws CollectionException thrown in case the direction is not
     *             supported in the current state
     */
    public void setDirection(final ContainerConstants.Direction dir) throws CollectionException {
        if (!m_state.isAttributeSupported("ODIRECTION")) {
            throw new CollectionException("Option not supported");
        }
        m_dir = dir;

        // change state
        m_state.refreshDependencies("ODIRECTION", this);
    }

    /**
     * Resets an attribute of an element.
     * 
     * @param attr Name of the attribute to be reset.
     *            <ul>
     *            <li>ONAME</li>
     *            <li>OCATEGORY</li>
     *            <li>OTYPE</li>
     *            <li>OVALUE</li>
     *            <li>ODESCRIPTION</li>
     *            <li>OMULTILINE</li>
     *            <li>OSYMBOL</li>
     *            <li>ODIRECTION</li>
     *            </ul>
     *            Unknown attribute names are ignored.
     */
    protected void resetAttribute(final String attr) {
        // Fields are cleared directly, without refreshing the state or notifying the owner. Only
        // ODESCRIPTION goes through the host, via setDescription.
        if ("ONAME".equals(attr)) {
            m_name = null;
        } else if ("OCATEGORY".equals(attr)) {
            m_typeDescriptor = null;
        } else if ("OTYPE".equals(attr)) {
            m_type = null;
            m_xiLinkFacade = null;
        } else if ("OVALUE".equals(attr)) {
            m_value = null;
        } else if ("ODESCRIPTION".equals(attr)) {
            setDescription(null);
        } else if ("OMULTILINE".equals(attr)) {
            m_isMultiline = false;
        } else if ("OSYMBOL".equals(attr)) {
            m_isSymbol = false;
        } else if ("ODIRECTION".equals(attr)) {
            m_dir = ContainerConstants.Direction.UNSPECIFIED;
        }
    }

    /**
     * Allows to clone the container element.
     * <p>
     * A new GUID is assigned and the description is copied.
     * 
     * @return clone of container element.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the clone shares the owner, the state
            // object and any pending XI link facade with this element.
            ContainerElement clone = (ContainerElement) super.clone();
            // A fresh GUID keeps the clone distinguishable from its source, whatever the name.
            clone.setGUID(ContainerHelper.newGuid());
            if (!ContainerHelper.isInitial(getDescription())) {
                // The description lives in the owner's host, keyed by the element's qualified
                // name, not in a field. It is copied through the shared owner, and only when it is
                // non-empty.
                clone.setDescription(this.getDescription());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // should never happen...
            m_logger.error("clone(): cannot clone element " + m_name, e);
            return null;
        }
    }

    /**
     * Allows to clone a container element with a new name.
     * <p>
     * Note an assigned GUID is ALWAYS re-assigned to the clone.
     * 
     * @return clone of container element.
     */
    public Object clone(final String name) {
        return clone(name, false);
    }

    /**
     * Allows to clone a container element with a new name.
     * <p>
     * Note an assigned GUID is ALWAYS re-assigned to the clone.
     * 
     * @param withoutDescription if <b>true</b>, the description is NOT cloned,
     *                otherwise it is cloned (default for clone(name))
     * @return clone of container element.
     */
    public Object clone(final String name, final boolean withoutDescription) {
        try {
            ContainerElement clone = (ContainerElement) super.clone();
            clone.setGUID(ContainerHelper.newGuid());
            // An invalid new name is logged, and the method returns null instead of throwing.
            clone.setName(name);
            boolean withDescription = !withoutDescription;
            if (withDescription && !ContainerHelper.isInitial(this.getDescription())) {
                clone.setDescription(this.getDescription());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // should never happen...
            m_logger.error("clone(): cannot clone element "+m_name, e);
            return null;
        } catch (CollectionException e) {
            // invalid new name
            m_logger.error("clone(): cannot clone element "+m_name, e);
            return null;
        }
    }

    /**
     * Checks whether a name is a valid container element name. Refer to
     * {@link #setName(String)} for the naming guidelines.
     * 
     * @param name Name to be checked.
     * @return Returns <b>true</b> if <b>name</b> is a valid name for a
     *         container element.
     */
    public static boolean isValidName(final String name) {
        try {
            validateName(name);
        } catch (CollectionException ce) {
            return false;
        }
        return true;
    }

    /**
     * Validates a name according to our naming conventions.
     * Checks are done for <ul><li>Valid length</li>
     * <li>Valid characters</li></ul>
     * If the name is valid, the method returns without throwing an exception.
     * @param name Name to be checked
     * @throws CollectionException if the name is invalid.
     */
    protected static void validateName(final String name)
        throws CollectionException {
        // Null is rejected before any length or character test, because those tests dereference
        // the name.
        if (name == null) { // bail out early
            throw new CollectionException(new BabelMessage(
                "com.sap.aii.ib.bom.gen.container.rb_check."
                        + mc_invalid_name_null, new Object[] { name }));
        }
        int length = name.length();
        // The length must be between 2 and 32 inclusive. For example, "a" fails the minimum and a
        // 33-character name fails the maximum.
        if (name.length() < 2) {
            throw new CollectionException(new BabelMessage(
                "com.sap.aii.ib.bom.gen.container.rb_check."
                        + mc_invalid_name_length_min, new Object[] { name }));
        }
        if (name.length() > 32) {
            throw new CollectionException(new BabelMessage(
                "com.sap.aii.ib.bom.gen.container.rb_check."
                        + mc_invalid_name_length_max, new Object[] { name }));
        }

        // name not null
        // valid length
        char current = name.charAt(0);
        // The first character must be '_' or a Basic Latin letter, never a digit. "_x1" and "ab"
        // pass, and "1x" fails here.
        if (!((current == '_') || isBasicLatin(current, false))) {
            throw new CollectionException(new BabelMessage(
                "com.sap.aii.ib.bom.gen.container.rb_check."
                        + mc_invalid_name_start_char, new Object[] { name }));
        }

        // starts with alpha char
        for (int i = 1; i < length; i++) {
            current = name.charAt(i);
            // The remaining characters may be '_' or Basic Latin letters or digits. An accented
            // letter or '-' anywhere fails.
            if (!((current == '_') || isBasicLatin(current))) {
                throw new CollectionException(new BabelMessage(
                    "com.sap.aii.ib.bom.gen.container.rb_check."
                            + mc_invalid_name_charset, new Object[] { name }));
            }
        }
        // valid set of characters: specified by basic Latin character set.
        // All ok ...
    }

    /**
     * returns whether the specified character is in the set of basic latin characters.
     * @param c the character to be tested
     * @return boolean indicating wether c is a basic latin character (A-Za-z0-9).
     */
    protected static boolean isBasicLatin(char c) {
        return isBasicLatin(c, true);
    }
    
    /**
     * returns whether the specified character is in the set of basic latin characters.
     * @param c the character to be tested
     * @param toggleNumerics true, if numbers shall be accepted as basic latin, too, otherwise not.
     * @return boolean indicating wether c is a basic latin character (A-Za-z[0-9]).
     */
    protected static boolean isBasicLatin(char c, boolean toggleNumerics) {
        // Character.isLetter and isLetterOrDigit accept letters and digits from any script. The
        // block test narrows them to the Basic Latin range, so 'a' passes and 'é' fails.
        if (toggleNumerics ? Character.isLetterOrDigit(c) : Character.isLetter(c)) {
            return Character.UnicodeBlock.BASIC_LATIN.equals(Character.UnicodeBlock.of(c));
        }
        return false;
    }
    

    /**
     * Convenience method to avoid code duplication.
     * <p>
     * 
     * @param target
     * @param errorLabel
     * @return the CheckMessage
     */
    private CheckMessage createCheckError(NavigationTarget target,
        String errorLabel) {
        CheckMessage message = new CheckMessage(new BabelMessage(
            "com.sap.aii.ib.bom.gen.container.rb_check."
                    + errorLabel, new Object[] {}));
        message.setSeverity(Level.ERROR);
        message.setErrorLocation(target);
        return message;
    }

    /**
     * Convenience method to avoid code duplication.
     * <p>
     * 
     * @param target
     * @param errorLabel
     * @param arg
     * @return the CheckMessage
     */
    private CheckMessage createCheckError(NavigationTarget target,
        String errorLabel, String arg) {
        CheckMessage message = new CheckMessage(new BabelMessage(
            "com.sap.aii.ib.bom.gen.container.rb_check."
                    + errorLabel, new Object[] { arg }));
        message.setSeverity(Level.ERROR);
        message.setErrorLocation(target);
        return message;
    }

    /**
     * Convenience method to avoid code duplication.
     * <p>
     * 
     * @param target
     * @param errorLabel
     * @param arg1
     * @param arg2
     * @return the CheckMessage
     */
    private CheckMessage createCheckError(NavigationTarget target,
        String errorLabel, String arg1, String arg2) {
        CheckMessage message = new CheckMessage(new BabelMessage(
            "com.sap.aii.ib.bom.gen.container.rb_check."
                    + errorLabel, new Object[] { arg1, arg2 }));
        message.setSeverity(Level.ERROR);
        message.setErrorLocation(target);
        return message;
    }

    /**
     * Consistency check for the container element.
     * <p>
     * If the consistency check reveals problems, an entry will be added to the
     * checkResult parameter.
     * 
     * @param checkResult The CheckResult object that will enclose any
     *            errors/warnings
     * @param target The error location of the added messages
     */
    public void checkConsistency(ICheckResult checkResult,
        NavigationTarget target) {
        try {
            // Name problems are collected as check messages instead of being thrown, so the
            // remaining checks still run.
            validateName(getName());
        } catch (CollectionException e) {
            CheckMessage message = new CheckMessage(e.getBabelMessage());
            message.setSeverity(Level.ERROR);
            message.setErrorLocation(target);
            checkResult.append(message);
        }

        // A missing descriptor is reported, but the element still falls through to the value check
        // below.
        if (ContainerHelper.isInitial(getTypeDescriptor())) {
            checkResult.append(createCheckError(target, mc_initial_type,
                getName()));
        }

        if (getTypeDescriptor()
                .equals("DXSDSIMP")) {
            if (ContainerHelper.isInitial(getType())) {
                checkResult.append(createCheckError(target, mc_initial_type,
                    getName()));
            } else {
                String type = getType().toString();
                if (!ContainerHelper.isValidXsdType(type)) {
                    checkResult.append(createCheckError(target,
                        mc_unsupported_xsd_type, type));
                }
            }
        } else if (getTypeDescriptor().equals("DXILINK")) {
            Object type = getType();
            if (ContainerHelper.isInitial(type)) {
                checkResult.append(createCheckError(target, mc_initial_type,
                    getName()));
            } else if (type instanceof XiReference) {
                XiReference xiRef = (XiReference) type;
                // The host's query buffer is used when the element is attached to a hosted
                // container. Otherwise the query runs without a buffer.
                BpmXiReferenceQuery query =
                    BpmXiReferenceQueryProvider.getImplementation();
                if (getOwner() != null && getOwner().m_host != null) {
                    query.setBuffer(getOwner().m_host.getQueryBuffer());
                    query.setBufferActive(true);
                }
                BpmXiReferenceQuery.InterfaceInfo info = query
                        .getInterfaceInfo(xiRef);
                if (info == null) {
                    checkResult.append(createCheckError(target,
                        mc_unknown_interface, xiRef.getKey().getName()));
                } else if (!info.isAbstract() || !info.isAsynchron()) {
                    checkResult
                            .append(createCheckError(target, mc_invalid_xilink,
                                xiRef.getKey().getName(), getName()));
                }
            }
        } else if (getTypeDescriptor().equals("DSUBPROC")) {
            Object type = getType();
            if (ContainerHelper.isInitial(type)) {
                checkResult.append(createCheckError(target, mc_initial_type,
                    getName()));
            } else if (type instanceof XiReference) {
                XiReference xiRef = (XiReference) type;
                // A subprocess type must reference an object of type REPSUBPROCESS.
                if (!xiRef.getTypeId().equals(XiTypeId.REPSUBPROCESS)) {
                    checkResult.append(createCheckError(target,
                        mc_unknown_subprocess, xiRef.getKey().getName()));
                }
            }
        } else if (getTypeDescriptor().equals("DCOMCHAN")) {
            Object type = getType();
            if (ContainerHelper.isInitial(type)) {
                checkResult.append(createCheckError(target, mc_initial_type,
                    getName()));
            } else if (type instanceof XiReference) {
                XiReference xiRef = (XiReference) type;
                // A channel type must reference adapter metadata.
                if (!xiRef.getTypeId().equals(XiTypeId.ADAPTERMETADATA)) {
                    checkResult.append(createCheckError(target,
                        mc_unknown_channel, xiRef.getKey().getName()));
                }
            }
        } else if (getTypeDescriptor().equals(
            "DRECEIVER")) {
            // Receiver and agent elements must carry no type at all. Any non-initial type is an
            // error.
            if (!ContainerHelper.isInitial(getType())) {
                checkResult.append(createCheckError(target, mc_invalid_receiver,
                    getName(), ""));
            }
        } else if (getTypeDescriptor().equals(
            "DAGENT")) {
            if (!ContainerHelper.isInitial(getType())) {
                checkResult.append(createCheckError(target, mc_invalid_agent,
                    getName(), ""));
            }
        }
        // The value is checked only where the state allows a value, which keeps checkValue from
        // reporting untyped elements that cannot hold one.
        if (m_state.isAttributeSupported("OVALUE")) {
            checkValue(checkResult, target, m_value);
        }
    }

    /**
     * Allows to check, whether two ContainerElements are compatible Note that
     * the check relates primarily to the container elements' types, i.e. their
     * type descriptor and type.<br>
     * Depending on the type descriptor, different rules apply to the type
     * checking:
     * <ul>
     * <li>for initial types, a compatibility check between source and target
     * is met by default
     * <li>for xsd simple types, the XSD namespace is stripped from the type
     * before comparison
     * <li>for XI link, sub process, and dynamic channel, the XiKey's of the
     * target elements are compared
     * <li>for dynamic receiver and dynamic agent, the type descriptors of the
     * target elements are compared
     * </ul>
     * In addition, the multiline flag is compared.
     * <p>
     * 
     * @param source The ContainerElement that is the source of an assignment
     * @param target The ContainerElement that is is the target of an assignment
     * @return True: the two elements fullfill the compatibility rules False:
     *         otherwise, source or target are null.
     */
    public static boolean checkCompatibility(ContainerElement source,
        ContainerElement target) {
        return checkCompatibility(source, target, false);
    }

    /**
     * Get more details here: checkCompatibility(ContainerElement source,
     * ContainerElement target).
     * <p>
     * 
     * @param source
     * @param target
     * @param ignoreMultiline If true, multiline flag is omitted
     * @return True, if the two elements are compatible.
     */
    public static boolean checkCompatibility(ContainerElement source,
        ContainerElement target, boolean ignoreMultiline) {
        boolean isCompatible = false;
        if ((source != null) && (target != null)) {
            boolean sourceIsTable = source.isMultiline();
            boolean targetIsTable = target.isMultiline();
            // a multi-line element isn't compatible with a single-line one
            if (!ignoreMultiline && (sourceIsTable != targetIsTable)) {
                return false;
            }

            String sourceDescr = source.getTypeDescriptor();
            String targetDescr = target.getTypeDescriptor();
            // If exactly one side has no descriptor, the elements are incompatible. If neither
            // side has one, they are compatible.
            if ((sourceDescr
                    .equals("")
                && !targetDescr.equals("") || (targetDescr
                    .equals("") && !sourceDescr
                    .equals("")))) {
                return false;
            }
            if (sourceDescr.equals("")
                && targetDescr.equals("")) {
                return true; // both initial
            }

            if (!sourceDescr.equals(targetDescr)) {
                return false;
            }
            Object sourceType = source.getType();
            Object targetType = target.getType();

            if (sourceDescr.equals("DXSDSIMP")) {
                // An unset type on either side is treated as compatible, so only fully typed
                // elements are compared.
                if ((sourceType == null) || sourceType.equals("")
                        || (targetType == null)
                        || targetType.equals("")) {
                    return true;
                }
                String source_type = source.getType().toString();
                if (source_type == null) {
                    source_type = "";
                }
                String target_type = target.getType().toString();
                if (target_type == null) {
                    target_type = "";
                }
                // The "xsd:" prefix is optional. "xsd:int" and "int" compare equal after
                // stripping.
                if (source_type.startsWith("xsd:")) {
                    source_type = source_type.substring(4);
                }
                if (target_type.startsWith("xsd:")) {
                    target_type = target_type.substring(4);
                }
                return source_type.equals(target_type);
            } else if (sourceDescr.equals("DXILINK")
                || sourceDescr.equals("DSUBPROC")
                || sourceDescr.equals("DCOMCHAN")) {
                if ((sourceType == null) || sourceType.equals("")
                        || (targetType == null)
                        || targetType.equals("")) {
                    return true;
                }

                // Types that are not XI references cannot be compared by key and are accepted as
                // compatible.
                if (!(sourceType instanceof XiReference)) {
                    return true;
                }
                if (!(targetType instanceof XiReference)) {
                    return true;
                }

                XiReference sourceLink = (XiReference) sourceType;
                XiReference targetLink = (XiReference) targetType;

                if ((sourceLink == null) || (targetLink == null)) {
                    return true;
                }

                // for xi link and subprocess
                // and site, the keys have to match
                return sourceLink.equalsKeyAndContext(targetLink);
            } else if (sourceDescr
                    .equals("DRECEIVER")) {
                return targetDescr
                        .equals("DRECEIVER");
            } else if (sourceDescr.equals("DAGENT")) {
                return targetDescr.equals("DAGENT");
            }
            // Descriptors outside the known set are never compatible, even when both sides are
            // equal.
            return false;
        }
        // This is reached only when source or target is null, and then the result is false.
        return isCompatible;
    }

    /**
     * The value of this ContainerElement is checked according to the XSD type.
     * <p>
     * If a problem is identified, an entry is added to the CheckResult object.
     * 
     * @param checkResult The CheckResult object that will accept entries
     *            representing problems.
     * @param target
     * @param value The actual value to be tested.
     */
    protected void checkValue(ICheckResult checkResult,
        NavigationTarget target, Object value) {
        if ("DXSDSIMP".equals(m_typeDescriptor)) {
            if (!ContainerHelper.isValidXsdType(m_type)) {
                checkResult.append(createCheckError(target,
                    mc_unsupported_xsd_type, m_type instanceof String ? m_type
                            .toString() : ""));
                return;
            }
            // An empty value is always accepted once the XSD type itself is valid.
            if (ContainerHelper.isInitial(value)) {
                return;
            }
            // does the simple type represent a valid XSD type?
            String type = m_type.toString();
            // The prefix is stripped before validation, so "xsd:date" is validated as "date".
            if (type.startsWith("xsd:")) {
                type = type.substring(4);
            }
            if (!XsdValidator.checkValueForType(null, type, value.toString())) {
                checkResult.append(createCheckError(target,
                    mc_value_incompliant, value.toString(), type));
            }
        } else if ((m_typeDescriptor != null)
            && !m_typeDescriptor.equals("")) {
            // only simple XSD types carry a value
            checkResult.append(createCheckError(target,
                mc_typedescr_no_value, getName()));
        }
    }

    /**
     * Creates a real container element from the information passed by the
     * typeString. Signals failure by returning null.
     * 
     * @param typeString
     * @return ContainerElement
     */
    public static ContainerElement createFromTypeString(final String typeString) {
        ContainerElement element = new ContainerElement();
        String l_typeString = typeString;
        // A single surrounding pair of braces is removed. The argument must not be null.
        if (l_typeString.startsWith("{") && l_typeString.endsWith("}"))
            {
            l_typeString = l_typeString.substring(1, l_typeString.length() - 1);
        }
        try {
            // An unknown descriptor makes typeDescriptorFromString throw, and the whole creation
            // then yields null. For example, "{DXSDSIMP:X:int}" gives descriptor DXSDSIMP, type
            // "int" and multiline true.
            element.setType(typeDescriptorFromString(l_typeString),
                typeFromString(l_typeString));
        } catch (CollectionException e) {
            m_logger.error("createFromTypeString(): cannot set type"+l_typeString, e);
            return null;
        }
        element.setMultiline(multilineFromString(l_typeString));
        return element;
    }

    /**
     * Allows to retrieve the actual container element type
     * 
     * @return type, for instance DXSDSIMP:_:int.
     */
    public String typeToString() {
        // The result is built as descriptor, ":", the flag ('X' for a table, '_' otherwise), ":",
        // and then the type for simple XSD types only. Examples are "DXSDSIMP:_:int" and
        // "DXILINK:X:". With no descriptor, the result is ":_:".
        String typeString = "";
        String typeDescriptorString = "";

        if (m_typeDescriptor != null) {
            typeDescriptorString = m_typeDescriptor;
        }
        if (m_typeDescriptor == null) {
            typeString = "";
        } else if (m_typeDescriptor.equals("DXSDSIMP")) {
            if (m_type == null) {
                typeString = ":";
            } else {
                // For DXSDSIMP, m_type must be a String, otherwise the cast throws
                // ClassCastException.
                typeString = ":"
                        + ((String) m_type);
            }
        } else if (m_typeDescriptor.equals("DXILINK")
            || m_typeDescriptor.equals("DSUBPROC")
            || m_typeDescriptor.equals("DRECEIVER")
            || m_typeDescriptor.equals("DAGENT")
            || m_typeDescriptor.equals("DCOMCHAN")) {
            typeString = ":";
        }
        if (typeString.equals("")) {
            typeString = ":";
        }
        if (isMultiline()) {
            typeString = ":X" + typeString;
        } else {
            typeString = ":_" + typeString;
        }
        return typeDescriptorString + typeString;
    }

    /**
     * Extracts the type descriptor from a type string in BPM notation. BPM
     * notation is as follows.
     * <ul>
     * <li>one of the type descriptors DXILINK, DSUBPROC, DRECEIVER, DAGENT,
     * DCOMCHAN<br>
     * or
     * <li>the type descriptor DXSDSIMP</ul>
     * The type descriptor is followed by ":", the multiline flag and another ":"<br>
     * 
     * Examples: <br>
     * &nbsp;&nbsp;&nbsp;&nbsp;{DXILINK:_:}<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;{DXSDSIMP:_:int}<br>
     * <p>
     * 
     * @return String The type descriptor as specified by the String in it, or
     *         the empty string, if the typestring is null or starts with ":".
     * @throws CollectionException if the type descriptor is unknown
     */
    protected static String typeDescriptorFromString(final String typeString)
        throws CollectionException {
        if ((typeString == null)
            || typeString.startsWith(":")) {
            return "";
        }

        // extract the type descriptor
        if (typeString.startsWith("DXSDSIMP")) {
            return "DXSDSIMP";
        } else if (typeString.startsWith("DXILINK")) {
            return "DXILINK";
        } else if (typeString.startsWith("DSUBPROC")) {
            return "DSUBPROC";
        } else if (typeString.startsWith("DRECEIVER")) {
            return "DRECEIVER";
        } else if (typeString.startsWith("DAGENT")) {
            return "DAGENT";
        } else if (typeString.startsWith("DCOMCHAN")) {
            return "DCOMCHAN";
        }
        // but anyhow...
        String cat = typeString;
        // Only the first two characters are put into the error message. For example, "FOO:_:"
        // reports "FO".
        if (cat.length() > 2) {
            cat = cat.substring(0, 2);
        }
        throw new CollectionException(new BabelMessage(
            "com.sap.aii.ib.bom.gen.container.rb_check."
                    + mc_invalid_typedescr, new Object[] { cat }));
    }

    /**
     * Extracts the multiline flag from a String of type info.
     * <p>
     * If the type descriptor in the type string is followed by ":X:", the
     * result is true, otherwise false is returned. This is implemented
     * according to BPM container element notation.
     * <p>
     * 
     * @return boolean
     */
    protected static boolean multilineFromString(final String typeString) {
        if (typeString == null) {
            return false;
        }
        int tlen;
        try {
            // An unknown descriptor counts as single-line instead of failing.
            tlen = typeDescriptorFromString(typeString).length();
        } catch (CollectionException e) {
            return false;
        }
        // The two separators and the flag must follow the descriptor. For "DXSDSIMP" (length 8),
        // this needs at least 11 characters, with ':' at 8 and 10 and the flag at 9.
        if (typeString.length() < tlen + 3) {
            return false;
        }
        if (!(typeString.substring(tlen, tlen + 1)
                .equals(":") && typeString
                .substring(tlen + 2, tlen + 3).equals(
                    ":"))) {
            return false;
        }
        return typeString.substring(tlen + 1, tlen + 2).equals(
            "X");
    }

    /**
     * Extracts the type from a String of type info.
     * <p>
     * The information stored in the typeString must be in compliance with
     * BPM container element notation. The information determined as type depends
     * on the type descriptor.
     * <ul>
     * <li>"DXILINK:_:" => empty</li>
     * <li>"DSUBPROC:_:" => empty</li>
     * <li>"DCOMCHAN:_:" => empty</li>
     * <li>"DAGENT:_:" => empty</li>
     * <li>"DRECEIVER:_:" => empty</li>
     * <li>"DXSDSIMP:_:int" => "int"</li>
     * </ul>
     * If the multiline flag part is missing for a simple XSD type, everything
     * after the first ":" is returned. For an unknown type descriptor, null is
     * returned.
     * <p>
     * 
     * @return Object
     */
    protected static Object typeFromString(final String typeString) {
        String l_typedescr = "";
        try {
            l_typedescr = typeDescriptorFromString(typeString);
        } catch (CollectionException e) {
            return null; // Definitely something wrong...
        }
        if (l_typedescr.equals("DXSDSIMP")) {
            // "DXSDSIMP:_:int" yields "int", taken from index 11. Without a flag, "DXSDSIMP:int"
            // also yields "int", taken from index 9.
            if (typeString
                    .substring(l_typedescr.length()).startsWith(":_:")
                    || typeString
                            .substring(l_typedescr.length()).startsWith(":X:")) {
                return typeString.substring(l_typedescr.length()
                        + 3);
            }
            // Everything after the first character following the descriptor is returned. If the
            // string is exactly "DXSDSIMP", this throws StringIndexOutOfBoundsException.
            return typeString.substring(l_typedescr.length()
                    + 1);
        } else if (l_typedescr.equals("DXILINK")) {
            return "";
        } else if (l_typedescr.equals("DSUBPROC")) {
            return "";
        } else if (l_typedescr.equals("DRECEIVER")) {
            return "";
        } else if (l_typedescr.equals("DAGENT")) {
            return "";
        } else if (l_typedescr.equals("DCOMCHAN")) {
            return "";
        }
        return null;
    }

    /**
     * Orders elements case-insensitively by their upper-cased names. The argument must be a
     * ContainerElement with a name.
     */
    public int compareTo(Object o) {
        return getUniqueName().compareTo(((ContainerElement) o).getUniqueName());
    }

    /**
     * Compares name, descriptor, type, value, flags and direction. This is separate from equals,
     * which this class does not override.
     */
    public boolean isEquals(Object obj) {
        boolean isEqual = true;
        if (obj instanceof ContainerElement) {
            ContainerElement containerElementToCompare = (ContainerElement) obj;
            if (!m_name.equals(containerElementToCompare.getName())) {
                isEqual = false;
            }
            String typeDescToCompare =
                containerElementToCompare.getTypeDescriptor();
            if (m_typeDescriptor != null
                && !m_typeDescriptor.equals(containerElementToCompare
                        .getTypeDescriptor())) {
                isEqual = false;
            }

            Object type = this.getType();
            Object typeToCompare = containerElementToCompare.getType();

            if (type != null && typeToCompare != null) {
                if ("DXSDSIMP"
                        .equals(typeDescToCompare)) {
                    if (!containerElementToCompare.getType().equals(
                        type.toString())) {
                        isEqual = false;
                    }
                } else if ("DXILINK"
                        .equals(typeDescToCompare)) {
                    if (type instanceof XiReference
                        && typeToCompare instanceof XiReference) {
                        XiReference xiRef = (XiReference) type;
                        XiReference xiRefToCompare =
                            (XiReference) typeToCompare;
                        if (!xiRefToCompare.equalsKeyAndContext(xiRef)) {
                            isEqual = false;
                        }
                    } else {
                        isEqual = false;
                    }
                } else if ("DSUBPROC"
                        .equals(typeDescToCompare)
                    || "DCOMCHAN".equals(typeDescToCompare)) {
                    if (type instanceof XiReference
                        && typeToCompare instanceof XiReference) {
                        XiReference xiRef = (XiReference) type;
                        XiReference xiRefToCompare =
                            (XiReference) typeToCompare;
                        if (!xiRef.getTypeId().equals(
                            xiRefToCompare.getTypeId())) {
                            isEqual = false;
                        }
                    } else if (typeToCompare instanceof XiReference) {
                        isEqual = false;
                    }
                }
            } else if ((type != null && typeToCompare == null)
                || (type == null && typeToCompare != null)) {
                isEqual = false;
            }

            if (m_value != null
                && !m_value.equals(containerElementToCompare.getValue())) {
                isEqual = false;
            }
            // "!a == b" is true exactly when the two multiline flags differ.
            if (!m_isMultiline == containerElementToCompare.isMultiline()) {
                isEqual = false;
            }
            // This is true exactly when the two symbol flags differ.
            if (!m_isSymbol == containerElementToCompare.isSymbol()) {
                isEqual = false;
            }
            if (!m_dir.equals(containerElementToCompare.getDirection())) {
                isEqual = false;
            }
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Simple holder for names.
     */
    public static class Name {

        /**
         * static name instance covering all names.
         */
        public static final Name ALL = new Name("*", "*");

        private Name() {
        }

        /**
         * Ctor for name holder.
         * 
         * @param displayName the name to be shown to the user.
         * @param uniqueName the case-insensitive unique name.
         */
        public Name(String displayName, String uniqueName) {
            this.displayName = displayName;
            this.uniqueName = uniqueName;
        }

        /**
         * @return the displayed name.
         */
        public String getDisplayName() {
            return displayName;
        }

        /**
         * setter for the displayed name.
         * 
         * @param displayName new values of display name.
         */
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * getter for unique name.
         * 
         * @return the name which must be used for internal storage and compare
         *         operations.
         */
        public String getUniqueName() {
            return uniqueName;
        }

        /**
         * setter for unique name.
         * 
         * @param uniqueName the new unique name.
         */
        public void setUniqueName(String uniqueName) {
            this.uniqueName = uniqueName;
        }

        private String displayName;

        private String uniqueName;

    }
}
