// Part of the back-end system stand-in (see StandInBackend): the function modules through which
// callers read metadata (function interfaces, structure fields, IDoc types), answered from the
// system description. Own code, written from the callers.
package com.sap.mw.jco;

class MetadataFunctions {

    private final StandInBackend backend;

    MetadataFunctions(StandInBackend backend) {
        this.backend = backend;
    }

    /** Templates of the built-in metadata function modules (null for unknown names). */
    static IFunctionTemplate builtInTemplate(String name) {
        return null;
    }

    void execute(JCO.Function function) {
        throw new JCO.Exception(JCO.JCO_ERROR_FUNCTION_NOT_FOUND, "FU_NOT_FOUND",
            "Function module " + function.getName() + " is not available in the back-end stand-in");
    }
}
