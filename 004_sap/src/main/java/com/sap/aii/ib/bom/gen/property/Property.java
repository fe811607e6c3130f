/*
 * Models one named, typed property value and coordinates how it is stored, validated and kept in
 * step with its hooks. Values normally live in the object. For the three text types with a
 * listener attached, they are read from and written to the listener under a qualified name built
 * from the GUID. Setting a value raises a one-shot change flag, notifies the listener and then
 * runs update on every attached behaviour. Validation combines an optional value filter with keyed
 * check agents, element by element for multiline properties, and compliance checks compare two
 * definitions and report the first mismatch as an error message.
 */
package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Property implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String MSG_PARAM_MISSING = PropertyConstants.RB_CHECK + "PARAM_MISSING";
    public static final String MSG_PARAM_DEF_REMOVED = PropertyConstants.RB_CHECK + "PARAM_DEF_REMOVED";
    public static final String MSG_PARAM_MULTI_MISMATCH = PropertyConstants.RB_CHECK + "PARAM_MULTI_MISMATCH";
    public static final String MSG_PARAM_MAND_MISMATCH = PropertyConstants.RB_CHECK + "PARAM_MAND_MISMATCH";
    public static final String MSG_PARAM_TYPE_MISMATCH = PropertyConstants.RB_CHECK + "PARAM_TYPE_MISMATCH";

    public static final String QNAME_NAMESPACE = "urn:com-sap:xi:property";

    public static final String QNAME_SUFFIX_DESCR = ":descr";
    public static final String QNAME_SUFFIX_SHORT = ":short";
    public static final String QNAME_SUFFIX_LONG = ":long";

    public static final String QNAME_FRAGMENT_TOKEN = "#";



    private static final Logger logger = Logger.getLogger(Property.class.getName());


    private String name = null;
    /**
     * Set by setValue and cleared by isChanged(); it is transient, so a deserialized property
     * reads as unchanged.
     */
    private transient boolean isChanged;
    /**
     * Holds the value for non-text types, or for text types while no listener is attached;
     * setValue clears it to null when the text goes to the listener instead.
     */
    private Object value = null;
    private String type = null;
    private IGUID guid = null;
    private PropertySet parent = null;
    protected PropertyListener owner = null;
    private boolean multiline = false;
    private boolean mandatory = false;
    private PropertyValueFilter filter = null;
    private ITextSource textSource = null;
    private boolean valueCheck = false;
    /**
     * Check agents keyed by their agent id, so adding an agent with an existing id replaces the
     * earlier one; Hashtable iteration order is unspecified, so agents run in no fixed order.
     */
    private final Hashtable checkAgents = new Hashtable();
    /**
     * Behaviours keyed by the string given to addBehaviour; init, update and cleanup fan out to
     * all of them.
     */
    private final Map behaviours = new Hashtable();
    private MsgResource msgResource;


    public Property(String name, String type) {
        this(name, null, type, null);
    }

    public Property(String name, Object value, String type) {
        this(name, value, type, null);
    }

    public Property(String name, Object value, String type, MsgResource msgResource) {
        this.name = name;
        this.type = type;
        this.setValue(value);
        this.setMsgResource(msgResource);
        // The value assigned above counts as the initial state, so the change flag raised by
        // setValue is cleared here; no listener is attached yet, so the value is stored locally
        // and not reported.
        this.isChanged = false;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        // translatable texts are held by the listener, keyed by the property's qualified name
        PropertyListener listener = this.getListener();
        // For a text type with a listener, the listener's description under getPropertyQName is
        // the value and the local field is ignored; a missing description reads as an empty
        // string, so the result is never null in that case.
        if (listener != null && this.isTranslatableEntity()) {
            String descr = listener.getDescription(Property.getPropertyQName(this));
            if (descr == null) descr = "";
            return descr;
        } else {
            return this.value;
        }
    }

    public void setValue(Object value) {
        // Arrays are compared element by element, so an equal but distinct array counts as no
        // change; other values use equals against the current getValue(), which for text types is
        // the listener's description. Example: current null and new null gives no change and
        // returns before anything is notified.
        if (this.value instanceof Object[] && value instanceof Object[]) {
            this.isChanged = !Arrays.equals((Object[]) this.value, (Object[]) value);
        } else {
            this.isChanged = (getValue() != null ? (!getValue().equals(value)) : (value != null));
        }
        if (this.isChanged == false) return;

        // The local field is cleared first so that text values routed to the listener leave no
        // stale copy here.
        this.value = null;
        PropertyListener listener = this.getListener();
        if (listener != null && this.isTranslatableEntity()) {
            String oldDescr = listener.getDescription(Property.getPropertyQName(this));
            if (oldDescr == null) oldDescr = "";
            String newDescr = value == null ? "" : value.toString();
            // The listener is only written when the text really differs; a null value is stored as
            // an empty string.
            if (!oldDescr.equals(newDescr)) {
                listener.setDescription(Property.getPropertyQName(this), newDescr);
            }
        } else {
            this.value = value;
        }

        // The flag is always true here because of the early return above; the listener hears of
        // the change before the behaviours run in update().
        if (this.isChanged == true && this.getListener() != null) {
            this.getListener().onPropertyChanged(this);
        }

        this.update();
    }


    public void enableValueCheck(boolean check) {
        this.valueCheck = check;
    }

    public boolean hasEnabledValueCheck() {
        return this.valueCheck;
    }


    public String getType() {
        return this.type;
    }


    /**
     * A text source, when set, fully decides the text; otherwise the message resource is asked,
     * and an empty message or no resource falls back to the property name.
     */
    public String getText() {
        if (this.textSource != null) {
            return this.textSource.getText(this);
        } else {
            String text = "";
            if (this.msgResource != null) {
                text = this.msgResource.getMessage(this).toString();
            }
            if (text.length() == 0) text = this.getName();
            return text;
        }
    }

    public void setTextSource(ITextSource textSource) {
        this.textSource = textSource;
    }


    public void setMsgResource(MsgResource msgResource) {
        this.msgResource = msgResource;
    }



    /**
     * Created on first use and also replaced when a nil GUID was set, so callers always get a
     * non-nil GUID; getPropertyQName is built from it, so changing the GUID changes the key under
     * which text values are found in the listener.
     */
    public IGUID getGUID() {
        if (this.guid == null) {
            this.guid = GUIDFactory.getInstance().createGUID();
        }
        if (this.guid.isNil()) {
            this.guid = GUIDFactory.getInstance().createGUID();
        }
        return this.guid;
    }

    public void setGUID(IGUID guid) {
        this.guid = guid;
    }



    public PropertySet getParent() {
        return this.parent;
    }

    public void setParent(PropertySet parent) {
        this.parent = parent;
    }

    public PropertyListener getListener() {
        return this.owner;
    }

    /**
     * update() runs afterwards because attaching a listener can change what getValue returns for
     * text types, and behaviours read that value.
     */
    public void setListener(PropertyListener owner) {
        this.owner = owner;
        this.update();
    }


    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


    /**
     * The type must be non-null, otherwise the equals call throws NullPointerException.
     */
    public boolean isTranslatableEntity() {
        return this.type.equals(PropertyConstants.PROPTYPE_TEXT_DESCR)
            || this.type.equals(PropertyConstants.PROPTYPE_TEXT_SHORT)
            || this.type.equals(PropertyConstants.PROPTYPE_TEXT_LONG);
    }


    public boolean isMultiline() {
        return this.multiline;
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    /**
     * Reading the flag consumes it: the first call after a change returns true and resets it, and
     * later calls return false until the next change.
     */
    public boolean isChanged() {
        if (this.isChanged == true) {
            this.isChanged = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text types are initial when null or empty, without trimming. Otherwise null, a blank string
     * such as "  " or an empty array is initial; any Boolean or XiReference never is; expressions
     * and conditions decide for themselves; any other type counts as initial.
     */
    public boolean isInitial() {
        if (this.isTranslatableEntity()) {
            return (this.getValue() == null || this.getValue().equals(""));
        }
        if (this.value == null) {
            return true;
        } else if (this.value instanceof String) {
            if (((String) this.value).trim().length() > 0) {
                return false;
            }
            return true;
        } else if (this.value instanceof Boolean) {
            return false;
        } else if (this.value instanceof XiReference) {
            return false;
        } else if (this.value instanceof Expression) {
            return ((Expression) this.value).isInitial();
        } else if (this.value instanceof Condition) {
            return ((Condition) this.value).isInitial();
        } else if (this.value instanceof Object[]) {
            if (((Object[]) value).length == 0) return true;
            return false;
        }
        return true;
    }

    public boolean isPropertySet() {
        return false;
    }


    @Deprecated
    public boolean isValidValue(Object value, int index, ICheckResult checkResult) {
        return this.validateValue(value, index, checkResult);
    }

    public boolean validateValue(final Object value, final int index, final ICheckResult checkResult) {
        return this.validateValue(value, index, checkResult, false);
    }

    public boolean validateValue(final Object value, final int index, final ICheckResult checkResult,
                                 final boolean withAgents) {
        return this.validateValue(value, index, checkResult, withAgents, null);
    }

    /**
     * The filter result is the starting point and agents can only turn it to false, so every agent
     * still runs and appends its messages after an earlier failure. Agents check the property
     * itself at the given index, not the value argument.
     */
    public boolean validateValue(final Object value, final int index, final ICheckResult checkResult,
                                 final boolean withAgents, final NavigationTarget target) {
        boolean result = true;

        if (this.hasValueFilter()) {
            result = this.filter.checkConstraints(this, value, index, checkResult);
        }

        if (withAgents && !this.checkAgents.isEmpty()) {
            Iterator agentIterator = this.checkAgents.values().iterator();
            while (agentIterator.hasNext()) {
                CheckAgent agent = (CheckAgent) agentIterator.next();

                // When a target is given, each agent's own navigation target is saved, replaced
                // for the check and put back after it.
                NavigationTarget temp;
                if (target != null) {
                    temp = agent.getNavigationTarget();
                    agent.setNavigationTarget(target);
                } else {
                    temp = target;
                }

                if (!agent.check(this, index, checkResult)) {
                    result = false;
                }

                agent.setNavigationTarget(temp);
            }
        }
        return result;
    }

    /**
     * A null result from the index scan, which comes from a caught exception, counts as no invalid
     * value.
     */
    public boolean hasInvalidValue() {
        int[] invalidIndices = this.getInvalidValueIndices();
        if (invalidIndices != null && invalidIndices.length != 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs the validation only for the messages it appends to checkResult; the returned indices
     * are dropped.
     */
    public void check(ICheckResult checkResult) {
        this.check(checkResult, null);
    }

    public void check(ICheckResult checkResult, NavigationTarget target) {
        this.getInvalidValueIndices(checkResult, target);
    }

    public int[] getInvalidValueIndices() {
        return this.getInvalidValueIndices(null);
    }

    private int[] getInvalidValueIndices(ICheckResult checkResult) {
        return this.getInvalidValueIndices(checkResult, null);
    }

    /**
     * Returns the indices that fail validation: an empty array when all pass or when neither a
     * filter nor an agent exists, or null when an exception occurs.
     */
    private int[] getInvalidValueIndices(ICheckResult checkResult, NavigationTarget target) {
        if (!this.hasValueFilter() && !this.hasCheckAgents()) {
            return new int[0];
        }

        // A single-line value is validated as one unit at index 0, so the result is either [] or
        // [0].
        if (this.isMultiline() == false) {
            if (this.validateValue(this.getValue(), 0, checkResult, true, target) == true) {
                return new int[0];
            } else {
                return new int[]{0};
            }
        } else {
            Vector indexVector = new Vector();
            try {
                // An initial multiline value, such as null or an empty array, is validated as a
                // whole at index 0 and so never reaches the array cast below.
                if (this.isInitial()) {
                    if (this.validateValue(this.getValue(), 0, checkResult, true)) {
                        return new int[0];
                    }
                    return new int[]{0};
                }
                Object[] valueArray = (Object[]) this.getValue();
                int i;
                // Each element is validated at its own index and failures are collected in order;
                // example: elements a, b, c where only b fails gives [1].
                for (i = 0; i < valueArray.length; i++) {
                    if (this.validateValue(valueArray[i], i, checkResult, true) == false) {
                        indexVector.add(new Integer(i));
                    }
                }
                int[] indices = new int[indexVector.size()];
                for (i = 0; i < indexVector.size(); i++) {
                    indices[i] = ((Integer) indexVector.get(i)).intValue();
                }
                return indices;
            } catch (Exception e) {
                logger.error("getInvalidValueIndices(): unknown exception", e);
                return null;
            }
        }
    }

    public void getInvalidValueCheckResults(ICheckResult checkResult) {
        this.getInvalidValueIndices(checkResult);
    }


    public void init() {
        Iterator it = behaviours.values().iterator();
        while (it.hasNext()) {
            PropertyBehaviour behaviour = (PropertyBehaviour) it.next();
            behaviour.init();
        }
    }

    public void update() {
        Iterator it = behaviours.values().iterator();
        while (it.hasNext()) {
            PropertyBehaviour behaviour = (PropertyBehaviour) it.next();
            behaviour.update();
        }
    }

    public void cleanup() {
        Iterator it = behaviours.values().iterator();
        while (it.hasNext()) {
            PropertyBehaviour behaviour = (PropertyBehaviour) it.next();
            behaviour.cleanup();
        }
    }


    /**
     * The owner is set before init so the behaviour can already read the owner's value during
     * init; an entry under the same key is replaced by put.
     */
    public boolean addBehaviour(String key, PropertyBehaviour behaviour) {
        if (key == null || behaviour == null) {
            return false;
        }
        this.behaviours.put(key, behaviour);
        behaviour.setOwner(this);
        behaviour.init();
        return true;
    }

    /**
     * Returns false for a null or unknown key; otherwise the removed behaviour gets its cleanup
     * call.
     */
    public boolean removeBehaviour(String key) {
        if (key == null) {
            return false;
        }
        PropertyBehaviour behaviour = (PropertyBehaviour) behaviours.remove(key);
        if (behaviour == null) {
            return false;
        }
        behaviour.cleanup();
        return true;
    }



    public boolean hasValueFilter() {
        if (this.filter != null) {
            return true;
        }
        return false;
    }

    public void setValueFilter(PropertyValueFilter filter) {
        this.filter = filter;
    }

    public PropertyValueFilter getValueFilter() {
        return this.filter;
    }



    public boolean hasCheckAgents() {
        if (this.checkAgents.isEmpty()) {
            return false;
        }
        return true;
    }

    public boolean hasBehaviour(String behaviourId) {
        return this.behaviours.containsKey(behaviourId);
    }

    public boolean hasCheckAgent(String agentId) {
        if (this.getCheckAgent(agentId) == null) {
            return false;
        }
        return true;
    }

    public void addCheckAgent(CheckAgent agent) {
        this.checkAgents.put(agent.getAgentId(), agent);
    }

    public CheckAgent getCheckAgent(String agentId) {
        return (CheckAgent) this.checkAgents.get(agentId);
    }

    /**
     * Read-only view backed by the live map, so later additions and removals show through it.
     */
    protected Map getCheckAgents() {
        return Collections.unmodifiableMap(this.checkAgents);
    }

    public void removeCheckAgent(String agentId) {
        this.checkAgents.remove(agentId);
    }

    public void clearCheckAgents() {
        this.checkAgents.clear();
    }



    /**
     * Copies this property's value into the target, with the target's value check switched off
     * during the copy and set back afterwards; exceptions are logged, not rethrown. Strings are
     * copied by value, expressions are rebuilt from their definition with the editor constraints
     * carried over, conditions are cloned, and anything else, arrays included, is shared by
     * reference.
     */
    public void clone(Property cloneTarget) {
        if (cloneTarget == null) {
            return;
        }

        try {
            boolean enableCheck = cloneTarget.hasEnabledValueCheck();
            cloneTarget.enableValueCheck(false);

            if (this.value instanceof String && !this.isTranslatableEntity()) {
                cloneTarget.setValue(this.getValue() + "");
            } else if (this.getValue() instanceof Expression) {
                if (!this.isInitial()) {
                    Expression e = (Expression) this.getValue();
                    Expression.BpExprEditorConstraints c = e.getEditorConstraints();
                    e = Expression.createFromExpressionDef(e.getExpressionDef());
                    e.setEditorConstraints(c);
                    cloneTarget.setValue(e);
                } else if (cloneTarget.getValue() == null) {
                    Expression e = (Expression) this.getValue();
                    Expression.BpExprEditorConstraints c = e.getEditorConstraints();
                    e = Expression.create();
                    e.setEditorConstraints(c);
                    cloneTarget.setValue(e);
                }
            } else if (this.getValue() instanceof Condition) {
                // An initial condition leaves the target's value as it is.
                if (!this.isInitial()) {
                    cloneTarget.setValue(((Condition) this.getValue()).clone());
                }
            } else {
                cloneTarget.setValue(this.getValue());
            }

            cloneTarget.enableValueCheck(enableCheck);
        } catch (Exception e) {
            logger.error("clone(): cannot clone property: " + this.name, e);
        }
    }



    /**
     * Uses a throwaway CheckResult, so only the boolean outcome is available to the caller.
     */
    public boolean complies(Property prop) {
        return this.complies(prop, new CheckResult(), PropertyFactory.EMPTY_NAV_TARGET);
    }


    /**
     * Checks run in a fixed order and stop at the first mismatch, which adds one error message
     * here for a null definition, the mandatory flag, the multiline flag or the value types, while
     * the filter reports its own. Filters are compared only when this property has one.
     */
    public boolean complies(Property prop, ICheckResult result, NavigationTarget location) {
        if (prop == null) {
            this.appendCheckMessage(result, location, MSG_PARAM_DEF_REMOVED, new Object[]{ getName() });
            return false;
        }

        if (this.isMandatory() != prop.isMandatory()) {
            this.appendCheckMessage(result, location, MSG_PARAM_MAND_MISMATCH, new Object[]{ getName() });
            return false;
        }

        if (this.isMultiline() != prop.isMultiline()) {
            this.appendCheckMessage(result, location, MSG_PARAM_MULTI_MISMATCH, new Object[]{ getName() });
            return false;
        }

        if (this.getValueFilter() != null && !this.getValueFilter().complies(prop.getValueFilter(), result, location)) {
            return false;
        }

        if (!compliantValues(this, prop, result, location)) {
            return false;
        }

        return true;
    }



    /**
     * Builds QNAME_NAMESPACE, then "#", then the GUID in hex; calling getGUID here may create a
     * GUID as a side effect.
     */
    public static String getPropertyQName(Property prop) {
        StringBuffer qname = new StringBuffer();
        qname.append(QNAME_NAMESPACE);
        qname.append(QNAME_FRAGMENT_TOKEN);
        qname.append(prop.getGUID().toHexString());
        return qname.toString();
    }


    /**
     * Takes the second fragment after splitting on "#" as the hex GUID; a name without "#" gives
     * null, and a malformed hex part throws GUIDFormatException.
     */
    public static IGUID getGuidFromQname(String qName) throws GUIDFormatException {
        String[] fragments = qName.split(QNAME_FRAGMENT_TOKEN);
        if (fragments.length < 2) return null;
        return GUIDFactory.getInstance().parseHexGUID(fragments[1]);
    }



    private static boolean compliantValues(Property p1, Property p2, ICheckResult result,
                                           NavigationTarget location) {
        // Values are compared only when both are present and both are expressions; every other
        // combination counts as compliant.
        if (p1.getValue() == null || p2.getValue() == null) return true;

        if (p1.getValue() instanceof Expression && p2.getValue() instanceof Expression) {
            Expression e1 = (Expression) p1.getValue();
            Expression e2 = (Expression) p2.getValue();
            Expression.BpExprEditorConstraints c1 = e1.getEditorConstraints();
            Expression.BpExprEditorConstraints c2 = e2.getEditorConstraints();

            // The required type shown in the message is picked in order: extended category, then
            // simple type (each only if non-empty), then message type.
            Object reqType1 = null;

            if (c1.requiredExtendedCategory != null && !c1.requiredExtendedCategory.equals("")) {
                reqType1 = c1.requiredExtendedCategory;
            } else if (c1.requiredSimpleType != null && !c1.requiredSimpleType.equals("")) {
                reqType1 = c1.requiredSimpleType;
            } else if (c1.requiredMessageType != null) {
                reqType1 = c1.requiredMessageType;
            }

            // Compliance is decided by equality of the whole editor constraints, not only the
            // required type; for the message the type is wrapped in parentheses, e.g. T becomes
            // (T), or left empty when none is set.
            if (!c1.equals(c2)) {
                reqType1 = (reqType1 == null) ? "" : ("(" + reqType1.toString() + ")");
                appendCheckMessage(result, location, MSG_PARAM_TYPE_MISMATCH, new Object[]{ p1.getName(), reqType1 });
                return false;
            }
        }
        return true;
    }


    public static void appendCheckMessage(ICheckResult result, NavigationTarget location, String key) {
        appendCheckMessage(result, location, key, new Object[0]);
    }

    /**
     * Every message appended here has ERROR severity and carries the given location; params fill
     * the message named by key.
     */
    public static void appendCheckMessage(ICheckResult result, NavigationTarget location, String key,
                                          Object[] params) {
        CheckMessage message = new CheckMessage(new BabelMessage(key, params));
        message.setSeverity(Level.ERROR);
        message.setErrorLocation(location);
        result.append(message);
    }



    /**
     * Names must match, and this property's name must be non-null. Non-initial expressions on both
     * sides use Expression.equals, a null value on the other side matches only a null value here,
     * and other values use equals, which for Object[] is reference identity.
     */
    public boolean isEquals(Object obj) {
        if (obj instanceof Property) {
            Property propertyToCompare = (Property) obj;
            if (!this.getName().equals(propertyToCompare.getName())) {
                return false;
            } else {
                Object value = propertyToCompare.getValue();
                if (!propertyToCompare.isInitial() && !this.isInitial()
                        && value instanceof Expression && this.getValue() instanceof Expression) {
                    return ((Expression) value).equals((Expression) this.getValue());
                }
                if (value == null) {
                    return this.getValue() == null;
                }
                if (!value.equals(this.getValue())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Flat row form of a property; ordering compares hostId only, so rows with the same hostId
     * sort as equal, and comparing with another type throws ClassCastException.
     */
    public static class RelationalLine implements Comparable {
        public String hostId = "";
        public IGUID guid = null;
        public String name = "";
        public String value = "";
        public String propType = "";
        public String valueType = "";
        public int counter = 0;
        public IGUID parentguid = null;
        public String direction = "";

        public int compareTo(Object o) {
            RelationalLine other = (RelationalLine) o;
            return this.hostId.compareTo(other.hostId);
        }
    }
}
