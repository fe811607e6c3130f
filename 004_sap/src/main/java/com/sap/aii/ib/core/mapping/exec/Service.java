package com.sap.aii.ib.core.mapping.exec;

/**
 * Interface to service like execute. Together with the input and output objects, this can be used
 * to replace the services API.
 *
 */
public interface Service {
    /**
     * The one and only service method.
     * @param input the input object
     * @return the result object.
     * @throws ExecuteException in case of an error.
     */
    Output execute(Input input) throws ExecuteException;

}
