/*
 * Reaches System's output streams, exit and setProperty through reflection rather than direct
 * calls. Every reflective failure, including an exception thrown by the invoked method itself, is
 * rethrown wrapped in UnexpectedException, so callers see only unchecked exceptions. The class
 * cannot be instantiated.
 */
package com.sap.aii.utilxi.misc.api;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IbSystem gives access to some facilities of java.lang.System
 * by reflection.
 * 
 */

public final class IbSystem
{
  private IbSystem() {}
  
  /**
   * Both streams are read once, when the class is initialized, so a later System.setOut or
   * System.setErr is not seen through these fields.
   */
  public static final PrintStream out = createSystemPrintStream("out");
  public static final PrintStream err = createSystemPrintStream("err");

  private static PrintStream createSystemPrintStream(String pPort)
  {
    try 
    {
      Field field = System.class.getField(pPort);
      return (PrintStream) field.get(null);
    }
    catch (SecurityException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (IllegalArgumentException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (NoSuchFieldException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (IllegalAccessException ex)
    {
      throw new UnexpectedException(ex);
    }
  }
  
  public static void exit(int pStatus)
  {
    try 
    {
      Method m = System.class.getDeclaredMethod("exit", new Class[] {int.class});
      // System.exit is static, so the System.class receiver is ignored by invoke; an exception
      // raised inside exit arrives as InvocationTargetException.
      m.invoke(System.class, new Object[] {Integer.valueOf(pStatus)});
    }
    catch (SecurityException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (IllegalArgumentException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (NoSuchMethodException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (IllegalAccessException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (InvocationTargetException ex)
    {
      throw new UnexpectedException(ex);
    }
  }
  
  public static String setProperty(final String pKey, final String pValue)
  {
    try 
    {
      Method m = System.class.getDeclaredMethod("setProperty", new Class[] {String.class, String.class});
      // Returns the property's previous value, or null if it was unset, as System.setProperty
      // does.
      return (String) m.invoke(System.class, new Object[] {pKey, pValue});
    }
    catch (SecurityException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (IllegalArgumentException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (NoSuchMethodException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (IllegalAccessException ex)
    {
      throw new UnexpectedException(ex);
    }
    catch (InvocationTargetException ex)
    {
      throw new UnexpectedException(ex);
    }
  }
  
}
