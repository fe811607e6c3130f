package com.sap.aii.ib.sbeans.keygen;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.keygen.KeyGenException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

/**
 * Interface for the Key Generator component. The interface allows for
 * assigning values to fields. Such fields can be unique fields of multi-valued
 * referenced classes, for example unique interface numbers of interfaces.
 *
 */

public interface KeyGenBI extends GeneralBusinessInterface
{
    /**
     * Generates values for specific fields, which are unique for a type and
     * temporarily reserves them. This method must not be used, when no
     * persistent instances of the type for which the fields should be generated
     * already exist.
     * 
     * <p>Example: if the prefix of an entry point for web services shall be a
     * unique value, the method looks for a unique value to be assigned as prefix.
     *
     * @param natureId
     *            Nature ID of the object for which already saved instances need
     *            to be checked for the field values.
     * @param type
     *            Set of XiTypeId of fields that need to be generated.
     * @return Map storing the generated field values for each natureID. The key
     *         of this Map is the XiTypeId of the respective field, the value
     *         its generated value that is unique within the already saved
     *         objects that match the given nature ID.
     * @throws KeyGenException
     * @throws RemoteException
     */
    Map
    generateFieldValues(XiTypeId natureId, Set type) throws
        KeyGenException, RemoteException;
}
