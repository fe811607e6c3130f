/*
 * Base class for mapping programs run by Transformer, which receives this object as its source in
 * execute. Output goes through an IOutputHandler that suppressOutput and restoreOutput swap with a
 * DummyHandler, nested by a depth counter. getMethod finds function methods by reflection,
 * creating and caching one instance per class name in si. Two separate parameter stores exist: the
 * Map given to setParameter(Map), and a lazily created map filled by setParameter(String, Object).
 */
package com.sap.aii.mappingtool.tf;

import com.sap.aii.mapping.api.StreamTransformation;
import com.sap.aii.mappingtool.tf.rt.Container;
import com.sap.aii.mappingtool.tf.rt.Context;
import com.sap.aii.mappingtool.tf.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf.rt.ResultList;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class AMappingProgram
  implements ITransformerSource, StreamTransformation, GlobalContainer
{
  protected IValueStorage storage = null;
  // temporarily stores handler which is replaced by dummyHandler for suppression
  protected IOutputHandler tmpStor = null;
  /**
   * Discards output while suppression is active, but still tracks tags so path queries keep
   * working.
   */
  protected final IOutputHandler dummyHandler = new DummyHandler();
  protected TreeMap dvm = new TreeMap();
  protected Method method = null;
  protected int index = 0;
  protected Map params;

  protected String tmpVal;
  protected String tmpValAtr;
  /**
   * The same marker string that ValueMapping passes through without mapping.
   */
  protected static final String SUPPRESS = "_sUpPresSeD_";

  protected boolean __deflt = false;
  protected IOutputHandler handler;
  /**
   * Nesting depth of suppressOutput calls. The real handler is swapped only on the 0 to 1 and 1 to
   * 0 transitions.
   */
  private int supressDepth = 0;
  private Map globals;

  /**
   * Maps a class name to the instance whose methods are invoked. Seeding it with this lets
   * getMethod use the program itself without creating a new instance.
   */
  protected TreeMap si = new TreeMap();
  protected Logger logger = Logger.getLogger(this.getClass().getName());

  public AMappingProgram()
  {
    si.put(this.getClass().getName(), this);
  }

  /**
   * Returns the first public method named methodName that has one of two signatures. The first is
   * n String parameters followed by Context or Container. The second is n String[] parameters
   * followed by ResultList and then Context or Container. For n = 2, (String, String, Container)
   * and (String[], String[], ResultList, Context) both match. A missing class, failed
   * instantiation or no match raises BaseRuntimeException.
   */
  protected Method getMethod(String className, String methodName, int n, ClassLoader loader)
  {
    Method method = null;
    // try if functions are instantiated in instance variables of the mapping instance
    Object obj = si.get(className);
    if (obj == null)
    {
      try
      {
        obj = Class.forName(className, true, loader).newInstance();
        si.put(className, obj);
      }
      catch (Exception ex)
      {
        throw new BaseRuntimeException(ex);
      }
    }
    try
    {
      Method[] methods = obj.getClass().getMethods();
      for (int ii = 0; ii < methods.length; ii++)
      {
        if (methods[ii].getName().equals(methodName))
        {
          Class[] pTypes = methods[ii].getParameterTypes();
          int len = pTypes.length;

          // Per-value form: every leading parameter must be exactly String.
          if (len == n + 1)
          {
            boolean typesCorrect = true;
            for (int i = 0; i < n; i++)
            {
              Class type = pTypes[i];
              if (type != String.class)
              {
                typesCorrect = false;
                break;

              }
            }
            if (pTypes[n] != Context.class && pTypes[n] != Container.class)
              typesCorrect = false;
            if (typesCorrect)
            {
              method = methods[ii];
              break;
            }
          }
          else if (len == n + 2)
          {
            // Queue form: every leading parameter must be exactly String[], followed by a
            // ResultList.
            boolean typesCorrect = true;
            for (int i = 0; i < n; i++)
            {
              Class type = pTypes[i];
              if (type != String[].class)
              {
                typesCorrect = false;
                break;

              }
            }
            if (pTypes[n] != ResultList.class
              || (pTypes[n + 1] != Context.class && pTypes[n + 1] != Container.class))
              typesCorrect = false;
            if (typesCorrect)
            {
              method = methods[ii];
              break;
            }

          }
        }
      }
    }
    catch (Exception e)
    {
      throw new BaseRuntimeException(e);
    }

    if (method == null)
      throw new BaseRuntimeException(
        "Method " + methodName + " with " + n + " arguments not found in class " + className);
    return method;
  }

  public void setValueStorage(IValueStorage storage)
  {
    this.storage = storage;
  }

  /**
   * Only the default XML output is supported, so any contentType parameter is rejected before a
   * handler is created.
   */
  public void setOutputStream(OutputStream out)
  {
    if (params != null && params.get("contentType") != null)
    {
      throw new IllegalArgumentException(
        "Content type " + params.get("contentType").toString() + "is not supported.");
    }
    handler = new XMLOutputHandler(out);
  }

  /**
  * Returns parameter map
  */
  public Map getParameters()
  {
    return params;
  }

  /**
   * Calls must be paired with restoreOutput. For example, suppressing twice and restoring once
   * leaves depth 1, and output is still discarded.
   */
  protected void suppressOutput()
  {
    if (supressDepth == 0)
    {
      tmpStor = handler;
      handler = dummyHandler;
    }
    supressDepth++;
  }

  protected void restoreOutput()
  {
    supressDepth--;
    if (supressDepth == 0)
      handler = tmpStor;
  }

  public void setParameter(Map param)
  {
    params = param;
  }

  /**
   * The values stored here are returned by getParameter, not by getParameters.
   */
  public void setParameter(String name, Object obj)
  {
    if (globals == null)
      globals = new HashMap(3);
    globals.put(name, obj);
  }

  public Object getParameter(String name)
  {
    if (globals == null)
      return null;
    return globals.get(name);
  }

  public void testExecute() throws Exception
  {
    execute(new FileInputStream("c:\\src.xml"), new FileOutputStream("c:\\output.xml"));
  }

  /**
   * Starts the Transformer with this program as source, the input converted by
   * Transformer.getURLForStream, and out as the output stream.
   */
  public void execute(InputStream in, OutputStream out)
  {
    (new Transformer()).start(this, Transformer.getURLForStream(in), out);
  }

}
