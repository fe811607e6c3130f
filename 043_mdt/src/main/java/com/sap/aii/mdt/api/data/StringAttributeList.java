/*
 * Specializes the generic attribute list for StringAttribute elements, adding only a fixed
 * serialization version.
 */
package com.sap.aii.mdt.api.data;

/**
 * List of StringAttribute.
 *
 */

public class StringAttributeList
  extends AttributeListImpl<StringAttribute>
{
  /**
   * Keeping this value fixed lets serialized lists still deserialize after compatible class
   * changes.
   */
  private static final long serialVersionUID = 6594270995831526644L;
}
