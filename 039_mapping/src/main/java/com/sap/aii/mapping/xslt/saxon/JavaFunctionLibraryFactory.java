/*
 * Registers an extension function library with a Saxon transformer factory by reflection. The
 * library class is loaded through the thread's context class loader, and its static register
 * method receives the factory. A missing class only logs a warning, while other reflection
 * failures become a TransformerConfigurationException.
 */
package com.sap.aii.mapping.xslt.saxon;

import com.sap.aii.utilxi.log.api.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

public class JavaFunctionLibraryFactory {
  private final static String JAVA_FUNCTION_LIBRARY = "com.sap.aii.mapping.xslt.saxon.JavaExtensions$JavaFunctionLibrary";
  private static final Logger LOG = Logger.getLogger(JavaFunctionLibraryFactory.class.getName());
  
  public static void register(TransformerFactory transformerFactory)  throws  TransformerConfigurationException {
  final String SIGNATURE= "register(TransformerFactory)";
  
    // Null factories and any other implementation are skipped; the exact class-name match also
    // skips subclasses of the Saxon factory.
    if (transformerFactory != null && transformerFactory.getClass().getName().equals("net.sf.saxon.TransformerFactoryImpl")) {
      try {
        Class clazz = Class.forName(JAVA_FUNCTION_LIBRARY, true, Thread.currentThread().getContextClassLoader());
        
        Method method = clazz.getMethod("register", new Class[]{TransformerFactory.class });
        
        method.invoke(null, new Object[] {transformerFactory});
      } catch (SecurityException e) {
        throw new TransformerConfigurationException(e);
      } catch (IllegalArgumentException e) {
        throw new TransformerConfigurationException(e);
      } catch (ClassNotFoundException e) {
        // An absent library is not fatal: register returns normally without registering anything.
        LOG.warning(e.toString());
      } catch (NoSuchMethodException e) {
        throw new TransformerConfigurationException(e);
      } catch (IllegalAccessException e) {
        throw new TransformerConfigurationException(e);
      } catch (InvocationTargetException e) {
        throw new TransformerConfigurationException(e);
      }
    }
  }

}
