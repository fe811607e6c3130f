package com.sap.aii.mapping.key;

/**
 * A group of representations that stand for the same object in different systems.
 */
public interface IGroup {
}
