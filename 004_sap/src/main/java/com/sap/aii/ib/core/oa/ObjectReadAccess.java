package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.service.Service;

import java.util.Collection;
import java.util.Map;

/**
 * Object Access Interface for reading objects with key knowledge
 *
 */
public interface ObjectReadAccess extends Service
{
  /**
   * Reads the current version of the supplied object.
   * @param xiRef the object reference of the Object, which needs to be read
   * @param langSettings the language settings to use. For performance reasons,
   *         only those languages	are loaded, which are listed in the language settings.
   * @return the object
   */
  XiObject read(XiReference xiRef, LanguageSettings langSettings) throws
      OaPermissionException,
      NotFoundException,
      ObjectAccessException
      ;
  /**
   * @param type the object type of the supplied reads
   * @param objectReads the object reads of objects of the given type
   * @return the read result for each supplied object read. If an object does not exist,
   *         the result reports a NotFoundException.
   */
  Map read(XiTypeId type, Collection objectReads) throws
      ObjectAccessException;
  /**
   * @param xiRef is the reference to an object or an item (the corresponding object
   *        will be read to check this case).
   * @return true if an object having the given reference exists.
   */
  boolean exists(XiReference xiRef) throws
    OaPermissionException,
    ObjectAccessException;
  /**
   * @param refs object references of one object type
   * @return the object references in set as key. The value is
   *        either a NotFoundException, if no object could be found, another
   *        exception if the check failed, or true otherwise
   */
  Map exists(Collection refs) throws
    OaPermissionException,
    ObjectAccessException;
}
