/*
 * Defines a fixed set of eight comparison operators, each with an id, an icon whose description is
 * a translated tooltip, and a flag for lower and upper values. The static block creates each
 * operator in display order into QUERY_OPERATORS, and each constructor registers itself in
 * operatorMap, so getOperator can resolve an id such as "GE" back to its instance.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Operator that comprises an identification and a GUI representation, usually an icon.-
 */
public final class Operator {
    public static final Operator EQUAL;
    public static final Operator NOT_EQUAL;
    public static final Operator LIKE;
    public static final Operator NOT_LIKE;
    public static final Operator GE;
    public static final Operator GT;
    public static final Operator LE;
    public static final Operator LT;

    public static final Operator[] QUERY_OPERATORS;

    private static final HashMap operatorMap;

    static {

        // Sizes both the array and the map. Adding an operator means raising this count too, or
        // the array store overflows.
        final short totalNumberOfOperators = 8;

        short index = -1; // index+1 before usage in order to avoid accidently forgotten increments

        QUERY_OPERATORS = new Operator[totalNumberOfOperators];

        // Must be created before the first constructor call, because each constructor puts itself
        // into this map. A load factor of 1 lets all eight entries fit without a resize.
        operatorMap = new HashMap(totalNumberOfOperators, 1);

        // Starting from -1, each pre-increment fills slots 0 through 7 in order: EQUAL at 0 up to
        // LT at 7.
        QUERY_OPERATORS[++index] = EQUAL = new Operator("EQ", ToolkitIcons.OPERATOR_EQUAL, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_EQUAL");

        QUERY_OPERATORS[++index] = NOT_EQUAL = new Operator("NOT_EQ", ToolkitIcons.OPERATOR_NOT_EQUAL, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_NOT_EQUAL");

        QUERY_OPERATORS[++index] = LIKE = new Operator("LIKE", ToolkitIcons.OPERATOR_LIKE, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_LIKE");

        QUERY_OPERATORS[++index] = NOT_LIKE = new Operator("NOT_LIKE", ToolkitIcons.OPERATOR_NOT_LIKE, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_NOT_LIKE");

        QUERY_OPERATORS[++index] = GE = new Operator("GE", ToolkitIcons.OPERATOR_GREATER_EQUAL, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_GREATER_EQUAL");

        QUERY_OPERATORS[++index] = GT = new Operator("GT", ToolkitIcons.OPERATOR_GREATER, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_GREATER");

        QUERY_OPERATORS[++index] = LE = new Operator("LE", ToolkitIcons.OPERATOR_LESS_EQUAL, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_LESS_EQUAL");

        QUERY_OPERATORS[++index] = LT = new Operator("LT", ToolkitIcons.OPERATOR_LESS, "com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_LESS");
    }

    private final String id;

    private final ImageIcon caption;

    private final boolean admitsLowerAndUpperValue;

    public final static Operator getOperator( String id ) {
        // Returns null for an id that was never registered.
        return (Operator) operatorMap.get(id);
    }

    private Operator( String id, SAPIcon icon, String resourceIdForIconToolTip ) {
        // Every operator in the static block is built through this constructor, so
        // admitsLowerAndUpperValue is false for all eight.
        this(id, icon, resourceIdForIconToolTip, false);
    }

    private Operator( String id, SAPIcon icon, String resourceIdForIconToolTip, boolean admitsLowerAndUpperValue ) {

        this.id = id;
        caption = new ImageIcon(icon.getImage()); // copy icon in order not to loose given description in case the given
        // SAPIcon is used elsewhere
        caption.setDescription(BabelMessage.createString(resourceIdForIconToolTip, new Object[0]));

        this.admitsLowerAndUpperValue = admitsLowerAndUpperValue;

        // A repeated id would replace the earlier entry in the map, while both would stay in
        // QUERY_OPERATORS.
        operatorMap.put(id, this);

    }

    public ImageIcon getIcon() {
        return caption;
    }

    public String getId() {
        return id;
    }

    public boolean admitsLowerAndUpperValue() {
        return admitsLowerAndUpperValue;
    }

}
