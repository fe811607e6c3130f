package com.sap.aii.proxy.generation.core;

/**
 * Generator whose result is a single top-level generated class.
 */
interface GlobalSimpleGenerator extends Generator {
    GenericOuterClass getGenericClass();
}
