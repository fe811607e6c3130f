package com.sap.aii.proxy.xiruntime.core;

import java.math.BigInteger;

/**
 * Metadata of a generated type as its callers read it (through the generated
 * <code>typeMetaData()</code> method): names, texts, lengths and the metadata of its elements
 * and attributes.
 */
public interface TypeMetaData extends MetaData {

    /**
     * Attributes and elements are looked up by their position ID.
     */
    AttributeMetaData getAttribute(int posId);

    ElementMetaData getElement(int posId);

    boolean isList();

    /**
     * The description is chosen by the language passed in.
     */
    String getDescription(String language);

    String getRelease();

    String getSourceSystem();

    String getCategory();

    BigInteger getInternalLength1();

    BigInteger getFieldCount();

    /**
     * getFieldCount returns a BigInteger, while the field accessors take an int index.
     */
    String getFieldName(int i);

    String getFieldType(int i);

    String getItemType();

    boolean isSimpleType();

    boolean hasHelpValues();

    boolean hasFixedValues();

    boolean isMixedCase();

    boolean isSignedNumber();

    String getDataElementName();

    String getDataElementType();

    BigInteger getOutputLength();
}
