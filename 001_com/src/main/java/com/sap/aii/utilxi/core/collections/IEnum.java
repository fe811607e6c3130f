package com.sap.aii.utilxi.core.collections;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * An enumerated value: its code and its (translatable) label.
 * @see EnumBase
 */
public interface IEnum {

    /**
     * Returns the string representation of the enum element
     * @return the code, e.g. "NONE"
     */
    String getCode();

    /**
     * Returns the enum element in form of a Babel message
     * @return the label
     */
    BabelMessage getLabel();
}
