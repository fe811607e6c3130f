/*
 * Converts proxy objects (`AbstractType` with `BaseTypeData`, `AbstractList` with `BaseList`) to
 * and from JCo records, tables and requests, and turns JCo exceptions into proxy exceptions.
 * `marshalRequest` builds a `JcoRequest` from the request and response metadata and fills it
 * through `marshalRecord`. That method recurses into structure fields and uses `marshalList` for
 * table fields. Data already held in `JcoBaseTypeData` or `JcoBaseList` marshals itself instead of
 * being copied field by field. Unmarshaling wraps a JCo record or table in `JcoBaseTypeData` or
 * `JcoBaseList` and attaches it to a reflectively created or caller-supplied proxy object.
 * `unmarshalException` never returns normally: it throws either a `JcoProxyException` or a built
 * `ApplicationFaultException`.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.mw.jco.JCO;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

final class JcoMarshaler {
   // Private constructor
   private JcoMarshaler() { }

	static final int HIDDEN_PARAMETER = 64;

   // Get element from JCO record/table, taking the semantics, especially
   // of conversion exits of date and time, into account
   static Object getElementValueFromJco(JCO.Record data, int idx) {
      // A null date stays null; otherwise the millisecond value is kept in a `java.sql.Date`.
      // Time.valueOf requires an hh:mm:ss string and throws IllegalArgumentException otherwise.
      if (data.getType(idx) == JCO.TYPE_DATE) {
         Date dat = data.getDate(idx);
         return dat == null? null : new java.sql.Date(dat.getTime());
      }
      else if (data.getType(idx) == JCO.TYPE_TIME)
         return Time.valueOf(data.getString(idx));
      else if (data.getType(idx) == JCO.TYPE_INT1 || data.getType(idx) == JCO.TYPE_INT2)
         return new Short ((short) data.getInt(idx)); //  use Java primitive wrapper class
      else
         return data.getValue(idx);
   }

   // Method to create a JCO.Structure or JCO.ParameterList object
   static JCO.Record newRecord(JcoBaseTypeDescriptor typeDescriptor, int encoding) {
      // `encoding` is passed straight to `getJcoMetaData`; a JCo failure is rethrown as
      // DataAccessException naming the proxy's Java class.
      JCO.Record rec = null;
      try {
         if (typeDescriptor.getXsdlType() == 5) { // Function parameter
            rec = new JCO.ParameterList(typeDescriptor.getJcoMetaData(encoding));
         }
         else { // Complex type
            rec = new JCO.Structure(typeDescriptor.getJcoMetaData(encoding));
         }
      }
      catch (JCO.Exception e) {
         throw new DataAccessException("Failed to create JCo data container for "
            + typeDescriptor.getJavaClass().toString(), e);
      }
      return rec;
   }

   // Method to create a JCO.Structure or JCO.ParameterList object
   static JCO.Record newRecord(JcoBaseTypeDescriptor typeDescriptor) {
      // Uses encoding 1 for callers that supply none.
      return newRecord(typeDescriptor, 1);
   }

   //--------------------------------------------------------------------------
   // Methods for the marshaling of lists
   // to instances of JCO.Table
   //--------------------------------------------------------------------------

   static JCO.Table marshalList(XsdlElementProperties elProperties, AbstractList val, int encoding) {
      // A null list gives a null table; a list already backed by `JcoBaseList` marshals itself.
      JCO.Table imTab =null;
      if(val != null) {
         BaseList baseList = val.baseList();
         if (baseList instanceof JcoBaseList) {
            imTab = ((JcoBaseList) baseList).marshal(encoding);
         }
         else {
            // A non-null descriptor means rows are complex types: each element becomes a
            // `JCO.Structure` whose raw data is copied into row `i`. Rows are appended first so
            // that `setRow(i)` is valid; for 3 elements, rows 0, 1 and 2 are filled in order.
            JcoBaseTypeDescriptor descriptor =
               (JcoBaseTypeDescriptor) elProperties.getDescriptor();
            JcoTable table =null;
            if(descriptor != null) {
               table = new JcoTable(descriptor.getJcoMetaData(encoding));
               table.appendRows(val.size());
               for(int i = 0; i < val.size(); i++) {
                  JCO.Structure row = (JCO.Structure) marshalRecord(descriptor, (BaseType) val.get(i), encoding);
                  table.setRow(i);
                  table.copyRawData(row);
               }
            }
            else {
               // Simple list: the element properties carry the single-field metadata
               table = new JcoTable(((JcoSimpleListElementProperties) elProperties).getJcoMetaData(encoding));
               // A simple list writes each element to column 0; a null element leaves that row as
               // appended.
               table.appendRows(val.size());
               for(int i = 0; i < val.size(); i++) {
                  Object el = val.get(i);
                  table.setRow(i);
                  if (el != null)
                     table.setValue(el, 0);
               }

            }
            imTab=table;
         }
      }
      return imTab;
   }

   /**
    * Field index `i` of `rec` is used directly as the element index in the proxy data, so both
    * must share one field order.
    */
   static void marshalRecord(JCO.Record rec, BaseType val, int encoding) {
      BaseTypeData baseTypeData = ((AbstractType) val).baseTypeData();
      // The mandatory check runs only for requests: a field whose flags have bit value 4 clear and
      // that has no value aborts marshaling, leaving earlier fields already set.
      boolean doCheck = rec instanceof JCO.Request;
      for (int i = 0; i < rec.getFieldCount(); i++) {
         boolean hasElementValue = baseTypeData.hasElementValue(i);
         if (doCheck
               && ((rec.getFlags(i) & 4) == 0) && ! hasElementValue)
            throw new DataAccessException(
               "Mandatory parameter " + rec.getName(i) +
               " of method " + rec.getName() + " missing");
         int typeRec = rec.getType(i);
         // Date and time go in as strings, so JCo converts them itself.
         if (typeRec == JCO.TYPE_DATE || typeRec == JCO.TYPE_TIME) {
            String str = baseTypeData.getElementValueAsString(i);
            if (str != null)
               rec.setValue(str, i);
         }
         else if (typeRec == JCO.TYPE_BCD) {
            BigDecimal bcd = baseTypeData.getElementValueAsBigDecimal(i);
            if (bcd != null)
               rec.setValue(bcd, i);
         }
         else if (typeRec == JCO.TYPE_FLOAT) {
            double flo = baseTypeData.getElementValueAsDouble(i);
            // A value of 0.0 is written only when the element actually has a value; otherwise the
            // field keeps its JCo default.
            if (flo != 0.0 || hasElementValue)
               rec.setValue(flo, i);
         }
         else if (typeRec == JCO.TYPE_INT || typeRec == JCO.TYPE_INT1 || typeRec == JCO.TYPE_INT2) {
            int in4 = baseTypeData.getElementValueAsInt(i);
            // As for floats, 0 is written only for a present value, so an explicit 0 still reaches
            // JCo.
            if (in4 != 0 || hasElementValue)
               rec.setValue(in4, i);
         }
         else if (typeRec == JCO.TYPE_BYTE || typeRec == JCO.TYPE_XSTRING) {
            byte[] byta = baseTypeData.getElementValueAsByteArray(i);
            if (byta != null)
               rec.setValue(byta, i);
         }
         else if (typeRec == JCO.TYPE_TABLE) {
            // A table field must hold an `AbstractList`; the element's properties from the proxy
            // descriptor drive `marshalList`.
            Object obj = baseTypeData.getElementValue(i);
            if (obj != null) {
               XsdlElementProperties elProperties =
                     ((AbstractType) val).baseTypeDescriptor.getElementProperties(i);
               JCO.Table tab = null;
               if (obj instanceof AbstractList)
                  tab = marshalList(elProperties, (AbstractList) obj, encoding);
               else
                  throw new DataAccessException("Data conversion error, field " + rec.getName(i) +
                     ", complex type " + elProperties.getJavaClass().toString() + ", expected list type");
               rec.setValue(tab, i);
            }
         }
         else if (typeRec == JCO.TYPE_STRUCTURE) {
            // A structure field must hold a `BaseType`; it is marshaled recursively and cast to
            // `JCO.Structure`.
            Object obj = baseTypeData.getElementValue(i);
            if (obj != null) {
               BaseTypeDescriptor descriptor =
                     ((AbstractType) val).baseTypeDescriptor.getElementProperties(i).getDescriptor();
               JCO.Structure subRec;
               if (obj instanceof BaseType)
                  subRec = (JCO.Structure) marshalRecord(descriptor, (BaseType) obj, encoding);
               else
                  throw new DataAccessException("Data conversion error, field " + rec.getName(i) +
                     ", complex type " + descriptor.getJavaClass().toString() + ", expected structure type");
               rec.setValue(subRec, i);
            }
         }
         else {
            // Remaining types are passed as objects for JCo to convert; null leaves the field
            // unset.
            Object obj = baseTypeData.getElementValue(i);
            if (obj != null)
               rec.setValue(obj, i);
         }
      }
   }

   /**
    * A null value gives null; data not backed by JCo gets a fresh record that is then filled field
    * by field.
    */
   static JCO.Record marshalRecord(BaseTypeDescriptor descriptor, BaseType val, int encoding) {
      JCO.Record o =null;
      if(val != null) {
         BaseTypeData baseTypeData  = ((AbstractType) val).baseTypeData();
         if (baseTypeData  instanceof JcoBaseTypeData)
            o = ((JcoBaseTypeData) baseTypeData ).marshal(encoding);
         else {
            o = newRecord((JcoBaseTypeDescriptor) descriptor, encoding);
            marshalRecord(o, val, encoding);
         }
      }
      return o;
   }

   //--------------------------------------------------------------------------
   // Methods for the unmarshaling of JCO.Tables
   // to instances of BaseListProper or JcoBaseList
   //--------------------------------------------------------------------------

   static AbstractList unmarshalList(XsdlElementProperties elProperties, JCO.Table jcoTable) {
      // The list class needs an accessible no-argument constructor; any failure, including a
      // failed cast, becomes DataAccessException.
      if (jcoTable != null) {
         try {
            AbstractList el = (AbstractList) elProperties.getJavaClass().newInstance();

            el.baseList(new JcoBaseList(el.properties, jcoTable));
            return el;
         }
         catch (Exception e) {
            throw new DataAccessException( "Failed to instantiate proxy instance "
               + elProperties.getJavaClass().toString(), e);
         }
      }
      else
         return null;
   }


   static AbstractType unmarshalRecord(BaseTypeDescriptor baseTypeDescriptor, JCO.Record data) {
      if (data != null) {
         try {
            // The JCo data is wrapped before the proxy is created; only the two reflection
            // exceptions are wrapped, so a failed cast propagates unchanged.
            JcoBaseTypeData baseTypeData = new JcoBaseTypeData(baseTypeDescriptor, data);

            AbstractType el = (AbstractType) baseTypeDescriptor.getJavaClass().newInstance();
            el.baseTypeData(baseTypeData);
            return el;
         }
         catch (IllegalAccessException e) {
            throw new DataAccessException( "Failed to instantiate proxy instance "
               + baseTypeDescriptor.getJavaClass().toString(), e);
         }
         catch (InstantiationException e) {
            throw new DataAccessException( "Failed to instantiate proxy instance "
               + baseTypeDescriptor.getJavaClass().toString(), e);
         }
      }
      else
         return null;
   }

   static AbstractType unmarshalRecord(BaseType responseType, JCO.Record data) {
      if (data != null) {
         // Reuses the caller's response object and replaces its data; for null data it returns
         // null and leaves the object untouched.
         BaseTypeDescriptor baseTypeDescriptor = ((AbstractType) responseType).baseTypeDescriptor;
         JcoBaseTypeData baseTypeData = new JcoBaseTypeData(baseTypeDescriptor, data);
         ((AbstractType) responseType).baseTypeData(baseTypeData);
         return (AbstractType) responseType;
      }
      else
         return null;
   }

   static JCO.Request marshalRequest(String functionName, BaseType requestType, BaseType responseType,
                                     BaseTypeDescriptor faultMessageDesc, int encoding) throws JcoProxyException {
      JCO.Request o = null;

      // Both descriptors must be JCo descriptors, otherwise a `JcoProxyException` is thrown and no
      // request is built.
      if (((AbstractType) requestType).baseTypeDescriptor instanceof JcoBaseTypeDescriptor &&
          ((AbstractType) responseType).baseTypeDescriptor instanceof JcoBaseTypeDescriptor) {
          // `exceptions` stays null when there is no fault descriptor, no "Name" element or no
          // restrictions. The array is sized to the enumeration and filled in the Set's iteration
          // order.
          JCO.AbapException[] exceptions = null;
          if (faultMessageDesc != null) {
            try {
            // ABAP exceptions are taken from the enumeration of the fault's "Name" element
            int idx = faultMessageDesc.getElementIndex("Name");
            if(idx > -1) {
             XsdlTypeRestrictions  restrictions = faultMessageDesc.getElementProperties(idx).getRestrictions();
             if(restrictions != null) {
               Set enumerations = restrictions.getEnumeration();
               exceptions = new JCO.AbapException[enumerations.size()];
               Iterator iter = enumerations.iterator();
               int i = 0;
               while(iter.hasNext()) {
          	      String ex = (String)iter.next();
          	      exceptions[i++] = new JCO.AbapException(ex);
               }
             }
            }
            } catch (Throwable t) {
               // Any failure while collecting exceptions is printed and the request is still
               // built, with whatever `exceptions` holds at that point.
               t.printStackTrace();
            }
          }
          o = new JcoRequest(functionName,
            ((JcoBaseTypeDescriptor) ((AbstractType) requestType).baseTypeDescriptor).getJcoMetaData(encoding),
            ((JcoBaseTypeDescriptor) ((AbstractType) responseType).baseTypeDescriptor).getJcoMetaData(encoding),
            exceptions);

         // `JcoRequest` is a `JCO.Request`, so the mandatory-parameter check in `marshalRecord`
         // applies here.
         marshalRecord(o, requestType, encoding);
      }
      else
         throw new JcoProxyException(
            "Marshal exception: Invalid metadata for request or response message: " + functionName);

      return o;
   }

   //--------------------------------------------------------------------------
   // Conversion of JCO exceptions to proxy exceptions
   //--------------------------------------------------------------------------

   static ApplicationFaultException unmarshalException(JCO.Exception jcoEx, BaseProxyDescriptor baseProxyDesc, BaseTypeDescriptor faultMessageDesc)
      throws ApplicationFaultException, JcoProxyException {
      // Group 102 and every group other than 105 and 126 that is not an `AbapException` raise
      // `JcoProxyException`. Only the remaining cases reach the application-fault path.
      int errorGroup = jcoEx.getGroup();
      if (errorGroup == 102) {
         throw new JcoProxyException(jcoEx.getMessage() +", error key: " + jcoEx.getKey(), jcoEx);
      }
      else if (errorGroup != 105 &&
               errorGroup != 126 &&
               !(jcoEx instanceof JCO.AbapException)) {
         throw new JcoProxyException(jcoEx.getMessage() +", error key: " + jcoEx.getKey(), jcoEx);
      }

      // Application exception
      ApplicationFaultException o =null;
      if(faultMessageDesc != null) {
            try {
                  // Create the exception and throw it
                  AbstractType fault = (AbstractType) faultMessageDesc.getJavaClass().newInstance();

                  // create the Message type
                  int index = faultMessageDesc.getElementIndex("Message");
                  BaseTypeDescriptor descriptor = faultMessageDesc.getElementProperties(index).getDescriptor();
                  AbstractType msgType = (AbstractType)descriptor.getJavaClass().newInstance();

                  // For generation version "1.0" the key is stored as a string. Otherwise it is
                  // converted through the Name type's static `fromString`, where the invoke target
                  // is ignored.
                  if (fault.generationInfo.getVersion().equals("1.0")) {
                     fault.baseTypeData().setElementValue(faultMessageDesc.getElementIndex("Name"), jcoEx.getKey());
                  }
                  else {
                     Class nameTypeClass = faultMessageDesc.getElementProperties(faultMessageDesc.getElementIndex("Name")).getJavaClass();
                     Method nameTypeMethod = nameTypeClass.getMethod("fromString", new Class[]{java.lang.String.class});
                     Object nameType = nameTypeMethod.invoke(nameTypeClass, new String[]{jcoEx.getKey()});
                     fault.baseTypeData().setElementValue(faultMessageDesc.getElementIndex("Name"), nameType);
                  }

                  // Text receives the localized JCo message; Message receives a new, empty
                  // instance of its type.
                  fault.baseTypeData().setElementValue(faultMessageDesc.getElementIndex("Text"), jcoEx.getLocalizedMessage());
                  fault.baseTypeData().setElementValue(faultMessageDesc.getElementIndex("Message"), msgType);

                  // The exception class is looked up by the fault's resolved WSDL name and loaded
                  // through the proxy's class loader when one is set.
                  String exceptionClassName = ((JcoBaseProxyDescriptor) baseProxyDesc).
                  getResultTypeAsString(faultMessageDesc.getWsdlName().getResolvedName());

                  ClassLoader loader = ((JcoBaseProxyDescriptor) baseProxyDesc).getClassLoader();
                  Class exCls = null;
                  if(loader == null) {
                    exCls = Class.forName(exceptionClassName);
                  }
                  else {
                    exCls = Class.forName(exceptionClassName, true, loader);
                  }
                  // The exception class needs an accessible no-argument constructor; the fault and
                  // JCo root cause are attached afterwards.
                  o = (ApplicationFaultException) exCls.newInstance();

                  o.fault = fault;
                  o.setRootCause(jcoEx);
            } catch (Exception e) {
              // Any build failure is reported with both messages, and the JCo exception, not the
              // build failure, is the cause.
              throw new JcoProxyException("Application exception raised in the R/3 system: " + jcoEx.getMessage() +
                 " . Could not create application fault message: " + e.getMessage(), jcoEx);
            }
      }
      else {
      // Without a fault descriptor the application exception cannot be mapped.
      throw new JcoProxyException("Unknown application exception raised in the R/3 system: " + jcoEx.getMessage(), jcoEx);
      }
      throw o;
   } // unmarshalException
}
