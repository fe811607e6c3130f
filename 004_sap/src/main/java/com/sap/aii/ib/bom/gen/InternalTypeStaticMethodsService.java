/*
 * Creates XiObject instances for one XI type from an XiKey. DefaultImpl does this by reflection,
 * holding either the class itself or only its name, and in the second case it loads the class on
 * the first call to newInstance.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.lang.reflect.Constructor;

/** 
 * SPI service for calling static type specific methods of a BOM type.
 */
public interface InternalTypeStaticMethodsService extends InternalService {

   XiTypeId getTypeId();

   XiObject newInstance(XiKey key);

   public class DefaultImpl implements InternalTypeStaticMethodsService {

      private XiTypeId type;

      private String className;

      /**
       * Stays null until the first newInstance call when the instance was built from a class name.
       */
      private Class c;

      public DefaultImpl(XiTypeId type, Class c) {
         this.type = type;
         this.c = c;
      }

      public DefaultImpl(XiTypeId type, String className) {
         this.type = type;
         this.className = className;
         this.c = null;
      }

      public XiTypeId getTypeId() {
         return type;
      }

      public XiObject newInstance(XiKey key) {
         try {
            // load the class lazily when only its name is known
            if (this.c == null)
               c = HelperFunctions.classForName(className);
            // The class must have a public constructor that takes a single XiKey; any failure,
            // including in class loading, is wrapped in BaseRuntimeException.
            Constructor constr = c.getConstructor(new Class[] { XiKey.class });
            return (XiObject) constr.newInstance(new Object[] { key });
         }
         catch (Exception e) {
            throw new BaseRuntimeException(e);
         }
      }

   }

}
