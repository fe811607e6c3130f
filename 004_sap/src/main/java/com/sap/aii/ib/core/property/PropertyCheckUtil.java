package com.sap.aii.ib.core.property;

import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.core.mapping.exec.MapParameter;
import com.sap.aii.ib.core.mapping.execution.MappingParameter;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.Iterator;
import java.util.List;

/**
 * Utility class that performs checks on property and parameter values.
 */
public abstract class PropertyCheckUtil {

    /**
     * The private constructor stops instantiation even though the class is declared abstract; all
     * members are static.
     */
    private PropertyCheckUtil() {
    }

    /**
     * The resource bundle string.
     */
    private static final String RB = "com.sap.aii.ib.core.property.rb_property_check_util.";

    /**
     * Direction and category labels come from the container UI bundle, while check messages use
     * RB.
     */
    private static final String RB_UI = "com.sap.aii.ib.gui.container.rb_containerui.";

    // label constants for localized expression direction error messages
    /**
     * The label for the direction IMPORTING
     */
    private static final String LABEL_DIRECTION_INBOUND = BabelMessage.createString(RB_UI + "PARAMIN", new Object[0]);

    /**
     * The label for the direction EXPORTING
     */
    private static final String LABEL_DIRECTION_OUTBOUND = BabelMessage.createString(RB_UI + "PARAMOUT", new Object[0]);

    /**
     * The label for the direction CHANGING
     */
    private static final String LABEL_DIRECTION_CHANGING = BabelMessage.createString(RB_UI + "PARAMCHANGE", new Object[0]);

    /**
     * The label for the direction UNSPECIFIED
     */
    private static final String LABEL_DIRECTION_UNSPECIFIED = BabelMessage.createString(RB_UI + "PARAMUNSPECIFIED", new Object[0]);

    /**
     * The label for the direction IMPORTING_OPTIONAL
     */
    private static final String LABEL_DIRECTION_INBOUND_OPTIONAL = BabelMessage.createString(RB_UI + "PARAMINOPT", new Object[0]);

    /**
     * The label for the category DCOMMCHANNEL
     */
    private static final String LABEL_CATEGORY_DCOMMCHANNEL = BabelMessage.createString(RB_UI + "DCOMMCHANNEL", new Object[0]);

    /**
     * The label for the category DXSDSIMP
     */
    private static final String LABEL_CATEGORY_DXSDSIMP = BabelMessage.createString(RB_UI + "DXSDSIMP", new Object[0]);

    /**
     * The localized communication channel label (to be used in messages).
     */
    public static final String LABEL_CHANNEL = BabelMessage.createString(RB_UI + "DCOMMCHANNEL", new Object[0]);

    // names of XSD simple types needed in this class
    /**
     * The name of the simple XSD type String.
     */
    public static final String XSD_STRING = "xsd:string";

    /**
     * The name of the simple XSD type Integer.
     */
    public static final String XSD_INTEGER = "xsd:integer";

    /**
     * Checks whether the value is compatible with the given simple type.
     * 
     * @param dataType
     *            The data type may either be String or Integer at the moment.
     * @param value
     *            The value of the parameter.
     * @return True if value is compatible to dataType (a string is always compatible).
     */
    public static boolean isCorrectXsdSimpleTypeValue(final String dataType, final String value) {
        boolean result = true;

        // A null argument is an error here instead of a false result, so callers can tell a bad
        // call apart from an incompatible value.
        if (dataType == null) {
            throw new InvalidArgumentException("dataType", "null");
        } else if (value == null) {
            throw new InvalidArgumentException("value", "null");
        }

        // Any non-null string fits xsd:string, so no parsing is done for that type.
        if (XSD_STRING.equals(dataType)) {
            // do nothing, valid
        } else if (XSD_INTEGER.equals(dataType)) {
            // validate whether value is an integer
            try {
                // This uses Java int range, so a well-formed integer outside it, such as
                // "3000000000", gives false although xsd:integer is unbounded.
                Integer.parseInt(value);
            } catch (NumberFormatException e) {
                result = false;
            }
        } else {
            // this is an unknown type
            throw new InvalidArgumentException("dataType", dataType);
        }

        return result;
    }

    /**
     * Gets the checkpoint category label.
     * 
     * @param category
     *            The property category.
     * @return The label.
     */
    public static String getCategoryLabel(final String category) {
        // The category key "DCOMCHAN" differs from the bundle key "DCOMMCHANNEL" it maps to; keep
        // both spellings as they are.
        if ("DCOMCHAN".equals(category)) {
            return LABEL_CATEGORY_DCOMMCHANNEL;
        } else if ("DXSDSIMP".equals(category)) {
            return LABEL_CATEGORY_DXSDSIMP;
        }
        // unknown categories are returned unchanged
        return category;
    }

    /**
     * Gets the label for the Direction parameter. In order not to confuse the user it should be
     * called in same context as the method setContainerElements of ExpressionNode is called.
     * 
     * @param direction
     *            The direction.
     * @return The label.
     */
    public static String getDirectionLabel(final ContainerConstants.Direction direction) {
        assert direction != null : "Parameter \"direction\" is null.";

        // Directions are compared by their toString() text, not by identity, so equal-looking
        // instances from elsewhere still match.
        if (ContainerConstants.Direction.EXPORTING.toString().equals(direction.toString())) {
            return LABEL_DIRECTION_OUTBOUND;
        } else if (ContainerConstants.Direction.IMPORTING_MANDATORY.toString().equals(direction.toString())) {
            return LABEL_DIRECTION_INBOUND;
        } else if (ContainerConstants.Direction.IMPORTING.toString().equals(direction.toString())) {
            return LABEL_DIRECTION_INBOUND_OPTIONAL;
        } else if (ContainerConstants.Direction.CHANGING.toString().equals(direction.toString())) {
            return LABEL_DIRECTION_CHANGING;
        } else {
            return LABEL_DIRECTION_UNSPECIFIED;
        }
    }

    /**
     * Checks whether importing parameters have a value. Integer and string parameters without a value
     * are initialized with a default value (reported as warning); channel parameters without a value
     * are reported as error.
     * 
     * @param params
     *            The importing parameters. Must not be null.
     * @return A checkresult where every failed test is represented by a checkmessage.
     * @exception NullPointerException
     *                If <code>params</code> is null.
     */
    public static ICheckResult checkImportingParameter(final List params) {
        // Every element must be a MapParameter; any other type in the list fails with
        // ClassCastException.
        if (params == null) {
            throw new NullPointerException("Parameter \"params\" should not be null.");
        }

        ICheckResult result = new CheckResult();

        // check importing parameters
        Iterator iter = params.iterator();

        MapParameter pa;
        MapParameter.Input inPa;
        Object value;
        while (iter.hasNext()) {
            pa = (MapParameter) iter.next();
            // Only input parameters are checked; output parameters are skipped whatever their
            // value.
            if (pa instanceof MapParameter.Input) {
                value = pa.getValue();
                if (value == null) {
                    inPa = (MapParameter.Input) pa;
                    CheckMessage msg;

                    // The default is written back into the parameter, so the list passed in is
                    // changed, not just reported on.
                    if (MappingParameter.Type.SIMPLE_INTEGER.equals(pa.getType())) {// XSD integer
                        inPa.setValue(new Integer(0));
                        msg = new CheckMessage(
                                new BabelMessage(RB + "MESS_IMP_PA_INITIALIZED", new Object[] {pa.getName(), Integer.toString(0)}), Level.WARNING);
                        result.append(msg);
                    } else if (MappingParameter.Type.SIMPLE_STRING.equals(pa.getType())) {// XSD string
                        inPa.setValue("");
                        msg = new CheckMessage(new BabelMessage(RB + "MESS_IMP_PA_INITIALIZED", new Object[] {pa.getName(),
                                "\"\""}), Level.WARNING);
                        result.append(msg);
                    } else if (MappingParameter.Type.CHANNEL.equals(pa.getType())) {// Channel
                        // A channel has no usable default, so it is left null and reported as an
                        // error.
                        msg = new CheckMessage(
                                new BabelMessage(RB + "MESS_IMP_PA_NO_VALUE", new Object[] {pa.getName()}), Level.ERROR);
                        result.append(msg);
                    } else {
                        // An input parameter of any other type stops the whole check instead of
                        // adding a message.
                        throw new IllegalStateException("The parameter " + pa.getName() + " has an invalid type "
                                + pa.getType());
                    }
                }
            }
        }

        // compareTo > -1 means severity is ERROR or higher, so the headline appears only when at
        // least one channel has no value.
        if (result.getMaxSeverity().compareTo(Level.ERROR) > -1) {
            result.addHeadline(new BabelMessage(RB + "MESS_EXECUTION_NOT_POSS", new Object[] {}));
        }

        return result;
    }
}
