package com.sap.aii.ib.bom.gen;

/**
 * Interface for all XI object types that are 'inner' objects. Inner object types are those that are owned by another XI business object and only
 * accessible as content of this outer business object.
 */
public interface IInnerXiObject extends IXiObject {
}
