package com.sap.aii.proxy.framework.core;

/***
 * Interface implemented by the impl packages for meta data that applies specifically to attributes of
 * proxy types.
 */
public interface AttributeMetaData extends MetaData
{
}
