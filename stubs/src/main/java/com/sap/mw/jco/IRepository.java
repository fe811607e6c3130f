// Stand-in for the RFC connector's (classic API) repository interface: hands out function
// templates and structure definitions read from the back-end system. Own code, from the callers.
package com.sap.mw.jco;

public interface IRepository {

    String getName();

    IFunctionTemplate getFunctionTemplate(String name);

    IMetaData getStructureDefinition(String name);
}
