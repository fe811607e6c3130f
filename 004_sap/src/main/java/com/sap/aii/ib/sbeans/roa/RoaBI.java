package com.sap.aii.ib.sbeans.roa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.roa.RoaCoreException;
import com.sap.aii.ib.core.roa.RoaMultiObjectAccessException;
import com.sap.aii.ib.core.roa.RoaObjectAccessException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;

/**
 * This interface provides the business methods of the session bean Roa in a generated component.
 */
public interface RoaBI extends GeneralBusinessInterface {

  /**
   * Reads the object from the IR.
   *
   * @param xiRef
   *
   * @return The object read from the IR
   *
   * @exception RemoteException
   * @exception RoaCoreException
   * @exception RoaObjectAccessException
   *
   */
  public XiObject readObject (XiReference xiRef)
      throws RemoteException, RoaCoreException, RoaObjectAccessException;

  /**
   * Reads an IR Object from the database in the
   * ObjectAdministration-Service. The object is converted from the serialized
   * byte[] form into POJO. Note the following:
   * <ul>
   * <li>If the {@link com.sap.aii.ib.bom.gen.XiTypeId type-id} of the object
   * determined from the serialaized byte[] is not same as the {@code args}
   * {@link com.sap.aii.ib.bom.gen.XiTypeId type-id}, you will run into a
   * {@link com.sap.aii.ib.core.util.RoaException}</li>
   *
   * <li>If the {@link com.sap.aii.ib.bom.gen.XiTypeId type-id} of the object
   * determined from the serialaized byte[] is not same the type-ids of one of
   * the layers in the objects Classlibrary according to the
   * {@link com.sap.aii.ib.bom.gen.CLDeserializationObject serialized byte[]}
   * object attached to the object, you will run into a
   * {@link com.sap.aii.ib.core.util.RoaException}</li>
   * </ul>
   *
   *
   * @param xiRef
   *          {@link com.sap.aii.ib.bom.gen.XiReference} to the object that
   *          shall be read
   * @param xiDeserializationObject
   *          {@link com.sap.aii.ib.bom.gen.CLDeserializationObject
   *          serialized byte[]} object
   * @return XiObject {@link com.sap.aii.ib.bom.gen.XiObject} pojo
   *         {@link com.sap.aii.ib.bom.gen.XiObject} object
   * @throws RoaObjectAccessException
   * @throws RemoteException
   * @throws RoaCoreException
   */
  public XiObject readObject (XiReference xiRef, byte[] xiDeserializationObject)
      throws RemoteException, RoaCoreException, RoaObjectAccessException;

  /**
   * Reads a list of IR objects from the database in the ObjectAdministration service.
   *
   * @param xiRefList
   *
   * @return An array of the objects read from the IR
   *
   * @exception RemoteException
   * @exception RoaCoreException
   * @exception RoaMultiObjectAccessException
   */
  public XiObject[] readObjects (XiReference[] xiRefList)
      throws RemoteException, RoaCoreException, RoaMultiObjectAccessException;

  /**
   * Reads an IR object from the database in the
   * ObjectAdministration-Service. If an object has more than one
   * POJO-representation, the targeted POJO is necessary for deserialization.
   * Note the following:
   * <ul>
   * <li>In case there is a {@link #readObject(XiReference, byte[]) byte[] for
   * the object as well as an targeted POJO} all attributes of the targeted
   * POJO which are not present in the byte[] are filled by reading data from
   * the Database.</li>
   *
   * <li>If the {@link com.sap.aii.ib.bom.gen.XiTypeId type-id} of the object
   * determined from the serialaized byte[] is not same as the {@code args}
   * {@link com.sap.aii.ib.bom.gen.XiTypeId type-id}, you will run into a
   * {@link com.sap.aii.ib.core.util.RoaException}</li>
   *
   * <li>If the {@link com.sap.aii.ib.bom.gen.XiTypeId type-id} of the object
   * determined from the serialaized byte[] is not same the type-ids of one of
   * the layers in the objects Classlibrary according to the
   * {@link com.sap.aii.ib.bom.gen.CLDeserializationObject serialized byte[]}
   * object attached to the object, you will run into a
   * {@link com.sap.aii.ib.core.util.RoaException}</li>
   * </ul>
   *
   * @param targetPojoType
   *          the targeted POJO type
   * @param xiRef
   *          {@link com.sap.aii.ib.bom.gen.XiReference} to the object that
   *          shall be read
   * @return XiObject {@link com.sap.aii.ib.bom.gen.XiObject} object
   * @throws RoaObjectAccessException
   * @throws RemoteException
   * @throws RoaCoreException
   */

  public XiObject readObject (String targetPojoType, XiReference xiRef)
      throws RemoteException, RoaCoreException, RoaObjectAccessException;

  /**
   * Reads several objects as the given POJO type, which selects the representation used for
   * deserialization when an object has more than one. Unlike the single-object variant, access
   * failures are reported together as a RoaMultiObjectAccessException rather than per object.
   * Parameter and return semantics follow readObjects(XiReference[]), except that the POJO type
   * name is passed as its first argument. The returned array holds XiObject instances, so callers
   * needing a specific subtype must cast each element themselves.
   */
  public XiObject[] readObjects (String PojoTypeToRead, XiReference[] xiRefs)
      throws RemoteException, RoaCoreException, RoaMultiObjectAccessException;
}
