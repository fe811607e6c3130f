package com.sap.aii.utilxi.auth.core.ab;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.security.Permission;
import java.util.Vector;

/**
 * Objects of this class represent instances of the TA permission entity abstraction in the AS abstraction scheme. Permissions can be granting or requesting (see
 * {@link #isGranting isGranting()}). They can be trivial, unconstrained or constrained (see {@link #isTrivial isTrivial()},
 * {@link #isUnconstrained isUnconstrained()}).
 */
public class AbPermission extends Permission {

    /**
     * Objects of this class are serializable.
     * 
     */
    private static final long serialVersionUID = 42L;

    /**
     * The logger.
     */
    private static final Logger sLogger = Logger.getLogger(AbPermission.class.getName());

    /**
     * Is this an unconstrained permission? Ignored if {@link #iKeyConstraint iKeyConstraint} != null. You get the value of this field by calling
     * {@link #isUnconstrained isUnconstrained()}
     */
    private boolean iUnconstrained;

    /**
     * The key constraint of this permission, null if this is a requested permission.
     */
    private AbKeyConstraint iKeyConstraint;

    /**
     * The key of this permission, null if this is a granted permission.
     */
    private AbKey iKey;

    /**
     * The action set of this permission.
     */
    private String[] iActions;

    /**
     * Implementation of {@link Permission#implies Permission#implies(Permission aRequestedPermission)}.
     * 
     */
    @Override
    public boolean implies(Permission aRequestedPermission) {

        // Wrong type of aRequestedPermission -> return false.

        if (!(aRequestedPermission instanceof AbPermission)) {
            // A permission of another type is never implied, and nothing is logged for it.
            return false;
        }

        if (sLogger.isLoggable(Level.DEBUG)) {
            sLogger.debug(toString() + ".implies(" + aRequestedPermission + ") ...");
        }

        // Wrong type of this -> throw exception.

        if (iKey != null) {
            String lMsg = "This permission is not a granting permission! " + "(its key is not null)";
            sLogger.debug(lMsg + " => throwing UnsupportedOperationException now ...");
            throw new UnsupportedOperationException(lMsg);
        }

        AbPermission lRequestedPermission = (AbPermission) aRequestedPermission;

        // Wrong type of aRequestedPermission -> throw exception.

        if (lRequestedPermission.iKey == null) {
            String lMsg = "This permission is not a requesting permission! " + "(its key is null)";
            sLogger.debug(lMsg + " => throwing UnsupportedOperationException now ...");
            throw new UnsupportedOperationException(lMsg);
        }

        // Check whether entity is element of this granting permission's entity set

        boolean lEntityOk = iKeyConstraint != null ? iKeyConstraint.isKeyAllowed(lRequestedPermission.iKey) : iUnconstrained;

        sLogger.debug(lEntityOk ? "Entity is element of entity set." : "Entity is not element of entity set.");

        // Return false if entity is not OK

        if (!lEntityOk) {
            return false;
        }

        // Check whether *all* requested actions are elements of this granting permission's action set

        String[] lGrantedActions = iActions;
        String[] lRequestedActions = lRequestedPermission.iActions;

        // Go through all requested actions ...

        A_REQUESTED_ACTION: for (int r = 0; r < lRequestedActions.length; r++) {
            // Search current requested action in all granted actions ...
            for (int g = 0; g < lGrantedActions.length; g++) {
                if (lRequestedActions[r].equalsIgnoreCase(lGrantedActions[g])) {
                    // Current requested action correct => continue with next
                    continue A_REQUESTED_ACTION;
                }
            }
            sLogger.debug("Requested action " + lRequestedActions[r] + " is not element of action set");
            return false;
        }

        // Entity ok, action ok => true
        sLogger.debug("Both entity and action are OK => implies returns true");
        return true;
    }

    /**
     * Implementation of {@link Permission#equals Permission#equals}.
     * 
     */
    @Override
    public boolean equals(Object aObject) {
        // Two permissions are equal only if they are the same object, so two permissions with the
        // same content still count as different.
        return this == aObject;
    }

    /**
     * Implementation of {@link Permission#hashCode Permission#hashCode}.
     * 
     */
    @Override
    public int hashCode() {

        if (iKeyConstraint != null) {
            return iKeyConstraint.hashCode();
        } else if (iKey != null) {
            return iKey.hashCode();
        } else {
            // These are fixed hash values for unconstrained and constrained trivial permissions;
            // identity equality keeps them consistent with equals.
            return iUnconstrained ? 1234567 : 2345678;
        }
    }

    /**
     * Implementation of {@link Permission#getActions Permission#getActions}.
     * 
     */
    @Override
    public String getActions() {
        return ArrayUtil.arrayToString(iActions);
    }

    /**
     * Returns a copy of the action set of this permission as a String array.
     */
    public String[] getActionsSA() {

        // The shared empty array is returned as is; since it has length 0 it cannot be changed.
        if (iActions == sEmptyActionSet) {
            return sEmptyActionSet;
        } else {

            String[] lCopy = new String[iActions.length];
            for (int i = 0; i < lCopy.length; i++) {
                lCopy[i] = iActions[i];
            }
            return lCopy;
        }
    }

    /**
     * Creates a granting permission from an entity set definition and a comma-separated action set.
     */
    public AbPermission(String aEntitySet, String aActionSet) {
        // Permission's name is the raw entity-set text, while the other constructors use a fixed
        // label.
        super(aEntitySet);
        sLogger.debug("ENTERED CONSTRUCTOR AbPermission(String aEntitySet, String aActionSet)");
        initialize(aEntitySet, aActionSet);
        sLogger.debug("LEAVING CONSTRUCTOR AbPermission(String aEntitySet, String aActionSet)");
    }

    /**
     * Static constructor for <tt>AbPermission</tt>.
     * 
     */
    public static AbPermission createInstance(boolean aUnconstrained, String[] aActions) {
        return new AbPermission(aUnconstrained, aActions);
    }

    /**
     * Static constructor for <tt>AbPermission</tt>.
     * 
     */
    public static AbPermission createInstance(AbKeyConstraint aKeyConstraint, String[] aActions) {
        return new AbPermission(aKeyConstraint, aActions);
    }

    /**
     * Static constructor for <tt>AbPermission</tt>.
     * 
     */
    public static AbPermission createInstance(AbKey aKey, String[] aActions) {
        return new AbPermission(aKey, aActions);
    }

    /**
     * Static constructor for <tt>AbPermission</tt>.
     * 
     */
    public static AbPermission createInstance(AbKey aKey, String aAction) {
        return new AbPermission(aKey, new String[] { aAction });
    }

    @Override
    public String toString() {
        // G marks a granting permission, one with a null key, and R marks a requesting one.
        return HelperFunctions.tupelToString("" + (iKey == null ? "G" : "R"), String.valueOf(iUnconstrained), iKeyConstraint, iKey,
                ArrayUtil.arrayToString(iActions));
    }

    /**
     * Is this an unconstrained permission?
     * 
     * 
     * @exception java.lang.UnsupportedOperationException
     *                thrown, if !isTrivial().
     * @see #isTrivial
     * @return true if yes, and false if no.
     */
    public boolean isUnconstrained() {

        // This throws for a constrained or requesting permission, because iUnconstrained only
        // means something when there is neither a key nor a constraint.
        if (!isTrivial()) {
            throw new UnsupportedOperationException("!isTrivial()");
        }
        return iUnconstrained;
    }

    /**
     * Get the ,,key constraint'' of this permission.
     * 
     * 
     * @return this permission's key constraint or null, if there is none.
     */
    public AbKeyConstraint getKeyConstraint() {
        return iKeyConstraint;
    }

    /**
     * Is this a granting permission?
     * 
     * 
     * @return true if yes, and false if no.
     */
    public boolean isGranting() {
        return iKey == null;
    }

    /**
     * Is this a trivial permission?
     * 
     * 
     * @return true if yes, and false if no.
     */
    public boolean isTrivial() {
        return iKey == null && iKeyConstraint == null;
    }

    /**
     * Is this a requesting permission?
     * 
     * 
     * @return true if yes, and false if no.
     */
    public boolean isRequesting() {
        return iKey != null;
    }

    /**
     * The empty action set.
     */
    private static String[] sEmptyActionSet = new String[0];

    /**
     * Get the empty action set.
     */
    public static String[] getEmptyActionSet() {
        return sEmptyActionSet;
    }

    /**
     * Checks whether all elements in an array of Strings are non-null.
     * 
     * @param aElements
     *            the array to check
     * @param aName
     *            the name of the String array to be used within exception backtraces.
     * @exception java.lang.IllegalArgumentException
     *                thrown if (a) one of the arguments is null or (b) at least one element within <em>aElements</em> is null.
     */
    private static void assertElementsNotNull(
            String[] aElements,
            String aName) {

        if (aElements == null) {
            throw new IllegalArgumentException("Argument aElements must not be null!");
        }
        if (aName == null) {
            throw new IllegalArgumentException("Argument aName must not be null!");
        }
        for (int i = 0; i < aElements.length; i++) {
            if (aElements[i] == null) {
                throw new IllegalArgumentException(aName + "[" + i + "] must not be null!");
            }
        }
    }

    /**
     * Create a trivial permission.
     */
    protected AbPermission(boolean aUnconstrained, String[] aActions) {

        super("AbPermission(boolean)");
        iUnconstrained = aUnconstrained;
        iKeyConstraint = null;
        iKey = null;
        // trimActionSet calls trim on each element, so a null element throws NullPointerException
        // before assertElementsNotNull can report it.
        iActions = (aActions == null ? sEmptyActionSet : trimActionSet(aActions));
        assertElementsNotNull(iActions, "aActions");
    }

    /**
     * Create a constrained permission.
     */
    protected AbPermission(AbKeyConstraint aKeyConstraint, String[] aActions) {

        super("AbPermission(AbKeyConstraint)");
        if (aKeyConstraint == null) {
            throw new IllegalArgumentException("Argument aKeyConstraint must not be null!");
        }
        iUnconstrained = false;
        iKeyConstraint = aKeyConstraint;
        iKey = null;
        iActions = (aActions == null ? sEmptyActionSet : trimActionSet(aActions));
        assertElementsNotNull(iActions, "aActions");
    }

    /**
     * Create a requesting permission.
     */
    protected AbPermission(AbKey aKey, String[] aActions) {

        super("AbPermission(AbKey)");
        if (aKey == null) {
            throw new IllegalArgumentException("Argument aKey must not be null!");
        }
        iUnconstrained = false;
        iKey = aKey;
        iKeyConstraint = null;
        iActions = (aActions == null ? sEmptyActionSet : trimActionSet(aActions));
        assertElementsNotNull(iActions, "aActions");
    }

    /**
     * Performs construction.
     */
    private void initialize(String aEntitySet, String aActionSet) {

        if (aEntitySet == null) {

            String lMsg = "aEntitySet == null";
            sLogger.debug(lMsg);
            throw new IllegalArgumentException(lMsg);
        }

        Reader lSource = new StringReader(aEntitySet);

        AbPermission lEntitySetPermission;

        try {
            // The key constraint and the unconstrained flag of the compiled permission are used.
            lEntitySetPermission = AbCompiler.compile(lSource);
        }
        catch (IOException e) {
            String lMsg = "Invalid entity set defintion! " + "(definition: " + aEntitySet + "=)";

            sLogger.log(Level.ERROR, null, "IBF.lib_srv.000606", "{0}", e, new Object[] { lMsg });
            throw new BaseRuntimeException(lMsg, e);
        }

        AbKeyConstraint lKeyConstraint = lEntitySetPermission.getKeyConstraint();

        iUnconstrained = lEntitySetPermission.iUnconstrained;
        iKeyConstraint = lKeyConstraint;
        iKey = null;

        // A null action set gives a permission that grants no actions; it is logged as a warning,
        // not rejected.
        if (aActionSet == null) {
            iActions = sEmptyActionSet;
            sLogger.warning("Action set is null!");
        }
        else {
            iActions = parseAndTrimActionSet(aActionSet);
            sLogger.debug("Action set = " + ArrayUtil.arrayToString(iActions));
        }
        assertElementsNotNull(iActions, "aActionSet");

    }

    /**
     * Parses an action set. The Methods splits aActionSet about comma-seperators, and trims each resulting substring.
     * Empty substrings are skipped.
     */
    public static String[] parseAndTrimActionSet(String aActionSet) {

        // split drops trailing empty pieces, and trim never returns null, so the null branch below
        // is never taken. For example, " a, ,b ," gives ["a","b"].
        String[] lActionArray = aActionSet.split(",");
        Vector<String> lActions = new Vector<String>();
        for (int i = 0; i < lActionArray.length; i++) {
            String lAction = lActionArray[i].trim();
            if (lAction == null) {
                break;
            }
            else {
                String lActionTrimmed = lAction.trim();
                if (lActionTrimmed.length() > 0) {
                    lActions.add(lActionTrimmed);
                }
            }
        }
        return lActions.toArray(new String[lActions.size()]);
    }

    /**
     * Trims an action set.
     * 
     */
    public static String[] trimActionSet(String[] aActions) {

        // aActions must not be null or contain null elements, since each element is trimmed
        // without a check.
        String[] lActions = new String[aActions.length];
        for (int i = 0; i < lActions.length; i++) {
            lActions[i] = aActions[i].trim();
        }
        return lActions;
    }

}
