// Stand-in for the RFC connector's (classic API) function template: the interface of one
// function module, from which callable functions are made. Own code, from the callers.
package com.sap.mw.jco;

public interface IFunctionTemplate {

    String getName();

    JCO.Function getFunction();

    IMetaData getImportParameterList();

    IMetaData getExportParameterList();

    IMetaData getTableParameterList();
}
