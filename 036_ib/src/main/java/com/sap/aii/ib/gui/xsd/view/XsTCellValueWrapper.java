/*
 * Stores a raw value, its display text and an optional check message as an AllowedValue. The value
 * is either copied field by field from another AllowedValue or built from strings. toString
 * returns the display text, so wrappers rendered as text show that text.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.AllowedValue;
import com.sap.aii.utilxi.misc.api.CheckMessage;

/**
 * Wrapper for allowed values.
 */
public class XsTCellValueWrapper implements AllowedValue {
    String value;
    String displayValue;
    CheckMessage message;

    /**
     * A null source leaves all three fields null instead of failing.
     */
    public XsTCellValueWrapper(AllowedValue allowedValue) {
        if (allowedValue != null) {
            this.value = allowedValue.getValue();
            this.displayValue = allowedValue.getDisplayValue();
            this.message = allowedValue.getMessage();
        }
    }

    public XsTCellValueWrapper(String value, String displayValue, CheckMessage message) {
        this.value = value;
        this.displayValue = displayValue;
        this.message = message;
    }

    public XsTCellValueWrapper(String value, String displayValue) {
        // Values built from plain strings carry no check message, so message columns render empty
        // for them.
        this(value, displayValue, null);
    }

    /*
     * @see com.sap.aii.ib.core.xsd.table.AllowedValue#getValue()
     */
    public String getValue() {
        return value;
    }

    /*
     * @see com.sap.aii.ib.core.xsd.table.AllowedValue#getDisplayValue()
     */
    public String getDisplayValue() {
        return displayValue;
    }

    /*
     * @see com.sap.aii.ib.core.xsd.table.AllowedValue#getMessage()
     */
    public CheckMessage getMessage() {
        return message;
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // May return null when the wrapper was built without display text.
        return displayValue;
    }
}
