/*
 * Shared names for the additional mapping metadata XML: its UTF-8 encoding, the namespace and
 * prefix qualifying the elements, and the element names for the root, the Source and Target
 * structure descriptions with imported file name and root element name and namespace, and the
 * incomplete-mapping message.
 */
package com.sap.aii.ib.bom.mapping;

public abstract interface AdditionalMetaDataConstants
{
  public static final String ENCODING = "UTF-8";
  public static final String SERIALIZE_NAMESPACE = "urn:sap-com:xi:maptemplref";
  public static final String SERIALIZE_PREFIX = "rf";
  public static final String TAG_ROOT = "root";
  public static final String TAG_SOURCE = "Source";
  public static final String TAG_TARGET = "Target";
  public static final String TAG_FILE_NAME = "ImportedFileName";
  public static final String TAG_ROOT_ELEMENT = "RootElement";
  public static final String TAG_NAMESPACE = "Namespace";
  public static final String TAG_NAME = "Name";
  public static final String TAG_INCOMPLETE_INFO = "IncompleteInfo";
  public static final String TAG_ADDITONAL_META_DATA = "AdditionalMetaData";
}
