/*
 * Holds static helpers shared by FunctionWrapper and MultiOutFunctionWrapper. convertObjectToType
 * turns one value into a method argument's class, convertListToArray turns a cached list into a
 * typed array, putParamToMethodArgs puts a named parameter into its slot, and executeMethod
 * invokes the stored method on the stored instance with the stored argument array. Conversion
 * failures inside convertObjectToType and reflective failures are rethrown as BaseRuntimeException
 * naming the method.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.Attachment;
import com.sap.aii.mappingtool.tf7.ProfilingDataCollector;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.sql.Time;
import java.util.Arrays;
import java.util.List;

public final class MethodImplementedIteratorHelper {
  /**
   * Private constructor: the class offers only static methods.
   */
  private MethodImplementedIteratorHelper() {
  }

  /**
   * Special convertor to transform List to typesafe Arrays
   */
  public static Object convertListToTypedArray(List _list, Class _type,
    MethodImplementedIterator _iter) {
    // Delegates unchanged to convertListToArray.
    return convertListToArray(_list, _type, _iter);
  }

  public static Object convertListToArray(List _list, Class _type,
    MethodImplementedIterator _iter) {
    // The target must be an array class; its component type decides the conversion.
    if (!_type.isArray()) {
      throw new IllegalArgumentException("the " + _type.getName() + " is not of array type");
    }
    Class compClass = _type.getComponentType();
    int n = _list.size();
    Object result;
    // Of the primitive component types, only int, boolean and float are handled; any other
    // primitive throws.
    if (compClass.isPrimitive()) {
      if (compClass == Integer.TYPE) {
        result = new int[n];
        for (int i = 0; i < n; i++) {
          Object item = _list.get(i);
          // Null items leave the primitive default, so ["3", null, 7] for int[] gives {3, 0, 7}; a
          // non-numeric string throws NumberFormatException.
          if (item != null) {
            if (item instanceof Integer) {
              ((int[])result)[i] = ((Integer)item).intValue();
            } else {
              ((int[])result)[i] = Integer.parseInt(item.toString());
            }
          }
        }
      } else if (compClass == Boolean.TYPE) {
        result = new boolean[n];
        for (int i = 0; i < n; i++) {
          Object item = _list.get(i);
          if (item != null) {
            // Strings go through Boolean.parseBoolean, so only "true" in any case gives true and
            // "yes" gives false.
            if (item instanceof Boolean) {
              ((boolean[])result)[i] = ((Boolean)item).booleanValue();
            } else {
              ((boolean[])result)[i] = Boolean.parseBoolean(item.toString());
            }
          }
        }
      } else if (compClass == Float.TYPE) {
        result = new float[n];
        for (int i = 0; i < n; i++) {
          Object item = _list.get(i);
          if (item != null) {
            if (item instanceof Float) {
              ((float[])result)[i] = ((Float)item).floatValue();
            } else {
              ((float[])result)[i] = Float.parseFloat(item.toString());
            }
          }
        }
      } else {
        throw new IllegalArgumentException("The primitive type " + compClass.getName()
          + " is not supported yet");
      }
    } else {
      // Each non-null item becomes its toString(); null items stay null.
      if (compClass == String.class) {
        result = new String[n];
        for (int i = 0; i < n; i++) {
          Object item = _list.get(i);
          if (item != null) {
            ((String[])result)[i] = item.toString();
          }
        }
      } else {
        result = Array.newInstance(compClass, n);
        for (int i = 0; i < n; i++) {
          Object item = _list.get(i);
          // Items already of the component class are stored as is, and others are converted one by
          // one, so the string "2" becomes Integer 2 for an Integer[] target.
          if (item == null || compClass.isAssignableFrom(item.getClass())) {
            Array.set(result, i, item);
          } else {
            Array.set(result, i,
              MethodImplementedIteratorHelper.convertObjectToType(item, compClass, _iter));
          }
        }
      }
    }

    return result;
  }

  /**
   * convert _value to type _type usual convert method
   */
  public static Object convertObjectToType(Object _value, Class _type, MethodImplementedIterator iter) {
    // Null passes through as null for any target type.
    if (_value == null) {
      return null;
    } else {
      // A value already of the target class, or any value when the target is Object, is returned
      // unchanged.
      if (_type.isAssignableFrom(_value.getClass())) {
        return _value;
      }
      try {
        Object ret;
        // An Attachment can only become a String, its base64-encoded content.
        if (_value instanceof Attachment) {
          if (String.class == _type) {
            ret = ((Attachment)_value).getBase64EncodedContent();
          } else {
            throw new IllegalArgumentException("Impossible to convert "
                                               + _value.getClass().getName() + " to " + _type.getName());
          }
        } else {
          // Other values are parsed from their toString(), so "12" for int.class becomes Integer
          // 12, which Method.invoke unboxes; java.sql Date and Time expect yyyy-mm-dd and hh:mm:ss
          // text.
          String _strVal = _value.toString();
           if (String.class == _type) {
            ret = _strVal;
          } else if ((Integer.class == _type) || (int.class == _type)) {
            ret = Integer.valueOf(_strVal);
          } else if ((Float.class == _type) || (float.class == _type)) {
            ret = Float.valueOf(_strVal);
          } else if ((Boolean.class == _type) || (boolean.class == _type)) {
            ret = Boolean.valueOf(_strVal);
          } else if (Date.class == _type) {
            ret = Date.valueOf(_strVal);
          } else if (Time.class == _type) {
            ret = Time.valueOf(_strVal);
          } else {
            throw new IllegalArgumentException("Impossible to convert "
                                               + _value.getClass().getName() + " to " + _type.getName());
          }
        }                 
        return ret;
      } catch (IllegalArgumentException e) {
        // This also catches NumberFormatException, a subclass of IllegalArgumentException; the
        // message reads the method from iter, so setMethod must already have been called.
        throw new BaseRuntimeException(
                                       "Exception while converting function argument " + _value + " to type " + _type
                                         + " to invoke method " + iter.getMethod().getDeclaringClass().getName() + '.'
                                         + iter.getMethod().getName() + "()",

                                       e);
      }
    }
  }

  public static void putParamToMethodArgs(String _name, Object _value, MethodImplementedIterator iter) {
    // With no signature, nothing is written.
    if (iter.getSignature() != null) {
      String[] paramNames = iter.getSignature().getParamNames();
      for (int i = 0; i < paramNames.length; i++) {
        String paramName = paramNames[i];
        if (_name.equals(paramName)) {
          // The slot index comes from the signature's name-to-index map.
          int ind = ((Integer)iter.getSignature().getParamIndices().get(_name)).intValue();
          iter.getMethodArgs()[ind] = _value;
        }
      }
    }

  }

  public static Object executeMethod(MethodImplementedIterator iter, ProfilingDataCollector _profiler) {
    try {

      // The profiler is optional; when present, aboutToIvoke and invoked bracket the call, and
      // invoked is skipped if the call throws.
      boolean b = _profiler != null;

      if (b)
        _profiler.aboutToIvoke(iter);

      // Returns the method's result; for a void method Method.invoke returns null.
      Object o = iter.getMethod().invoke(iter.getInstance(), iter.getMethodArgs());

      if (b)
        _profiler.invoked(iter);

      return o;

    } catch (InvocationTargetException ex) {
      // Reports the exception thrown inside the invoked method, not the wrapper.
      String text = "Exception:[" + ex.getTargetException() + "] in class ";
      text = text + iter.getInstance().getClass().getName() + " method " + iter.getMethod().getName();
      // Adds the argument array to the message, e.g. "[5, abc, ...]", including the trailing
      // Container.
      List list = Arrays.asList(iter.getMethodArgs());
      text = text + list.toString();

      throw new BaseRuntimeException(text, ex);

    } catch (IllegalAccessException ex) {
      String text = "Exception:[" + ex.toString() + "] in class ";
      text = text + iter.getInstance().getClass().getName() + " method " + iter.getMethod().getName();
      List list = Arrays.asList(iter.getMethodArgs());
      text = text + list.toString();

      throw new BaseRuntimeException(text, ex);

    } catch (IllegalArgumentException ex) {
      String text = "Exception:[" + ex.toString() + "] in class ";
      text = text + iter.getInstance().getClass().getName() + " method " + iter.getMethod().getName();
      List list = Arrays.asList(iter.getMethodArgs());
      text = text + list.toString();

      throw new BaseRuntimeException(text, ex);
    }

  }
}
