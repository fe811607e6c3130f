/*
 * Resolves an XPath extension call, given as namespace URI, function name and argument count, to
 * one public Java method or constructor found by reflection. The constructor loads the class and
 * keeps the members with matching name and arity; "new" selects constructors, and an instance
 * method counts its target object as an extra first argument. typeCheck must run next: it filters
 * by argument types, breaks ties by the lowest summed conversion cost, and sets what the getters
 * return.
 */
package com.sap.aii.mapping.xslt.saxon;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class JavaExpressionInternal {
  
  private final static String[] numericTypes = { "double", "float", "long", "int", "short", "byte", "java.lang.Double", "java.lang.Long", "java.lang.Integer", "java.lang.Short", "java.lang.Byte" };
  
  public final static int XS = 512;
  private static final int XS_ANY_ATOMIC_TYPE = 632;
  private static final int XS_STRING = 513;
  private static final int XS_BOOLEAN = 514;
  private static final int XS_NUMERIC = 635;
  private static final int XS_DECIMAL = 515;
  private static final int XS_INTEGER = 533;
  public static final int XS_NEGATIVE_INTEGER = 535;
  public static final int XS_LONG = 536;
  public static final int XS_INT = 537;
  public static final int XS_SHORT = 538;
  public static final int XS_BYTE = 539;

  
  /**
   * Maps each primitive class to its wrapper, so that wrap compares types in boxed form; an int
   * parameter and an Integer argument both become Integer and match.
   */
  private static HashMap<Class,Class> wrappers = new HashMap<Class, Class>();
  
  static{
    wrappers.put(boolean.class,Boolean.class);
    wrappers.put(void.class,Void.class);
    wrappers.put(char.class,Character.class);
    wrappers.put(int.class,Integer.class);
    wrappers.put(short.class,Short.class);
    wrappers.put(byte.class,Byte.class);
    wrappers.put(long.class,Long.class);
    wrappers.put(float.class,Float.class);
    wrappers.put(double.class,Double.class);
  }
  

  private final String functionName;
  private String className = null;

  /**
   * Candidates found by name and arity; each typeCheck replaces the list with a narrower one
   * computed from it.
   */
  private List<AccessibleObject> methods = null;
  private AccessibleObject resolvedMethod = null;

  /**
   * Before typeCheck this holds the single candidate's return type, the class itself for a
   * constructor, or Object when several candidates remain.
   */
  private Class returnType = null;

  /**
   * Loaded class; evaluateEffort checks an instance method's target object against it.
   */
  private Class clazz;
  private Class[] paramTypes;

  // 1 when the first argument is the target object of an instance method
  private int offset;


  /**
   * Lookup errors and an empty candidate list surface as JavaLibraryException. For example,
   * "java:java.lang.Math" with "max" and two arguments keeps all public static two-parameter max
   * methods, and returnType stays Object.
   */
  public JavaExpressionInternal(String uri, String functionName, int argumentCount) throws JavaLibraryException {
    this.functionName = functionName;
    this.className = resolveClassName(uri);
    offset = 0;

    try {
      clazz = loadClass(className);
      methods = findMatchingMethodsByNameAndParameterCount(clazz, functionName, argumentCount);
      
      if (methods.isEmpty()) {
        throw new JavaLibraryException("Function " + functionName + " not found in class " + className);
      } else if (methods.size() == 1) {
        resolvedMethod = methods.get(0);

        if (resolvedMethod instanceof Method) {
          returnType = ((Method)resolvedMethod).getReturnType();
        } else if (resolvedMethod instanceof Constructor) {
          returnType = clazz;
        }
      } else {
        returnType = Object.class;
      }
    } catch (SecurityException e) {
      throw new JavaLibraryException(e);
    } catch (ClassNotFoundException e) {
      throw new JavaLibraryException(e);
    }

  }

  /**
   * Expects one static type per argument, including the target object of an instance method.
   * Narrowing starts from the current list, so a repeated call can only keep or drop candidates.
   */
  public void typeCheck(SType[] arguments) throws JavaLibraryException {
    try {
      methods = findMatchingMethodsByType(methods, functionName, arguments);

      if (methods.isEmpty()) {
        throw new JavaLibraryException("Function " + this.functionName + " not found in class " + this.className);
      } else if (methods.size() == 1) {
        resolvedMethod = methods.get(0);
      } else {
        // Several members accept the arguments: the one with the strictly lowest total cost wins.
        // A null result means every cost was infinite or the minimum was shared.
        resolvedMethod = findMostSpecific(methods, arguments);
        
        if (resolvedMethod == null)
          throw new JavaLibraryException("Ambiguous Java method invocation.");
      }

      paramTypes = null;
      if (resolvedMethod instanceof Method) {
        Method m = (Method)resolvedMethod;

        // The first argument is the target object, so parameters line up with arguments from index
        // 1; offset is only ever raised to 1 here.
        if (!Modifier.isStatic(m.getModifiers()))
          offset = 1;

        returnType = m.getReturnType();
        paramTypes = m.getParameterTypes();
      } else if (resolvedMethod instanceof Constructor) {
        paramTypes = ((Constructor) resolvedMethod).getParameterTypes();
        returnType = clazz;
      }

      if (returnType == null)
        returnType = Object.class;
    } catch (SecurityException e) {
      throw new JavaLibraryException(e);
    } catch (RuntimeException e) {
      throw new JavaLibraryException(e);
    }
  }

  public Class getReturnType() {
    return returnType;
  }

  public Class[] getParamTypes() {
    return paramTypes;
  }

  public int getArgumentOffset() {
    return offset;
  }

  public AccessibleObject getResolvedMethod() {
    return resolvedMethod;
  }

  /**
   * Returns this same object, so the copy shares and changes the original's resolution state.
   */
  public JavaExpressionInternal copy() {
    return this;
  }

  /**
   * Example: f(int) and f(double) with one XS_DECIMAL argument cost 6 and 0, so f(double) wins.
   * f(long) and f(Long) with a string argument cost 4 and 3, so f(Long) wins.
   */
  private AccessibleObject findMostSpecific(List<AccessibleObject> methods, SType[] arguments) {
    int length = methods.size();
    double[] efforts = new double[length];
    double minEffort = Double.POSITIVE_INFINITY;
    int position = -1;

    for (int i = 0; i < length; i++) {
      AccessibleObject accessibleObject = methods.get(i);
      if (accessibleObject instanceof Constructor)
        efforts[i] = evaluateEffort(arguments, (Constructor)accessibleObject);
      else if (accessibleObject instanceof Method)
        efforts[i] = evaluateEffort(arguments, (Method)accessibleObject);
      System.out.println(efforts[i] + "\t" + accessibleObject);
    }

    // The strict comparison keeps the first index that reaches the minimum; the next loop rejects
    // it if any other index has the same cost.
    for (int i = 0; i < efforts.length; i++) {
      if (efforts[i] < minEffort) {
        minEffort = efforts[i];
        position = i;
      }
    }

    if (minEffort == Double.POSITIVE_INFINITY)
      return null;

    for (int i = 0; i < efforts.length; i++) {
      if (efforts[i] == minEffort && i != position) {
        return null;
      }
    }

    return methods.get(position);
  }

  /**
   * For instance methods the check starts at argument 1, so the target object's type is not tested
   * here; only evaluateEffort tests it, when several candidates remain.
   */
  private static List<AccessibleObject> findMatchingMethodsByType(List<AccessibleObject> candidates, String functionName, SType[] arguments) {
    LinkedList<AccessibleObject> result = new LinkedList<AccessibleObject>();

    for (AccessibleObject candidate : candidates) {
      if (candidate instanceof Constructor) {
        Class[] parameterTypes = ((Constructor)candidate).getParameterTypes();

        if (parameterTypes.length == arguments.length) {
          if (checkParameters(parameterTypes, 0, arguments)) {
            result.add(candidate);
          }
        }
      } else if (candidate instanceof Method) {
        Method method = (Method) candidate;
        Class[] parameterTypes = method.getParameterTypes();

        if (Modifier.isStatic(method.getModifiers())) {
          if (parameterTypes.length == arguments.length && checkParameters(parameterTypes, 0, arguments)) {
            result.add(candidate);
          }
        } else {
          if (parameterTypes.length + 1 == arguments.length && checkParameters(parameterTypes, 1, arguments)) {
            result.add(candidate);
          }
        }
      }
    }

    return result;
  }

  /**
   * A non-array parameter passes if assignable in boxed form or if effort is finite. A string
   * argument to an int parameter is not assignable but costs 4, so it passes. An array parameter
   * needs its component type assignable from the argument's Java type, with no cost fallback.
   */
  private static boolean checkParameters(Class[] parameterTypes, int offset, SType[] arguments) {
    for (int i = 0; i < parameterTypes.length; i++) {
      Class parameter = wrap(parameterTypes[i]);
      SType itemType = arguments[i+offset];
      Class javaType = wrap(getJavaType(itemType));
      if (parameter.isArray()) {
        if (!parameter.getComponentType().isAssignableFrom(javaType))
          return false;
      } else {
        double effort = effort(itemType, parameter);
        if (!parameter.isAssignableFrom(javaType) && effort == Double.POSITIVE_INFINITY)
          return false;
      }
    }

    return true;
  }

  /**
   * External objects report their own class, and the listed built-in codes map to fixed classes,
   * XS_INT to primitive int. Every other case, XS_DECIMAL and XS_NUMERIC included, yields Object.
   */
  private static Class getJavaType(SType itemType) {
    String typeClassName = itemType.getTypeClassName();
    if (typeClassName.equals(SType.EXTERNAL_OBJECT_TYPE)) {
      return itemType.getJavaClass();
    } else if (SType.BUILTIN_ATOMIC_TYPE.equals(typeClassName)) {
      int primitiveType = itemType.getPrimitiveType();
      if (XS_STRING == primitiveType) {
        return String.class;
      } else if (XS_INT == primitiveType) {
        return int.class;
      } else if (XS_INTEGER == primitiveType) {
        return Integer.class;
      } else if (XS_BOOLEAN == primitiveType) {
        return Boolean.class;
      } else if (XS_LONG == primitiveType) {
        return Long.class;
      } else if (XS_BYTE == primitiveType) {
        return Byte.class;
      } else if (XS_SHORT == primitiveType) {
        return Short.class;
      }
    }
    return Object.class;
  }

  public static Class wrap(Class clazz) {
    Class res = wrappers.get(clazz);

    return (res != null) ? res : clazz;
  }

  /**
   * Only public members are seen, including inherited public methods. Arity counts the target
   * object, so "length" with one argument matches String's instance method length().
   */
  public static List<AccessibleObject> findMatchingMethodsByNameAndParameterCount(Class clazz, String functionName, int numberOfArguments) {
    LinkedList<AccessibleObject> result = new LinkedList<AccessibleObject>();

    if (functionName.equals("new")) {
      Constructor[] constructors = clazz.getConstructors();

      for (int i=0; i < constructors.length; i++) {
       Class[] parameterTypes = constructors[i].getParameterTypes();

       if (parameterTypes.length == numberOfArguments)
        result.add(constructors[i]);
      }
    } else {
      Method[] methods = clazz.getMethods();

      for (int i=0; i < methods.length; i++) {
        if (methods[i].getName().equals(functionName)) {
          Class[] parameterTypes = methods[i].getParameterTypes();

          if (Modifier.isStatic(methods[i].getModifiers())) {
            if (parameterTypes.length == numberOfArguments)
              result.add(methods[i]);
          } else {
            if (parameterTypes.length + 1 == numberOfArguments)
              result.add(methods[i]);
          }
        }
      }
    }

    return result;
  }

  /**
   * A "java:" prefix is stripped ("java:java.lang.Math" gives "java.lang.Math"). One fixed
   * namespace URI maps to a fixed class. Otherwise the text after the last slash is used
   * ("a/b/pkg.Util" gives "pkg.Util"), or the whole URI if it has no slash.
   */
  public static String resolveClassName(String uri) {
    String clName = null;

    if (uri.startsWith("java:")) {
      clName = uri.substring(5);
    } else if(uri.equals("http://xml.apache.org/xalan/xsltc")) {
      clName="com.sap.aii.ib.server.mapping.execution.XSLTCCastFunction";
    } else {
      if (uri.indexOf('/') >= 0) {
        int index = uri.lastIndexOf('/');

        clName = uri.substring(index + 1);
      } else {
        clName = uri;
      }
    }
    return clName;
  }



  /**
   * Any exception from the context class loader, including a NullPointerException when none is
   * set, falls back to Class.forName, whose ClassNotFoundException reaches the caller.
   */
  public static Class loadClass(String className) throws ClassNotFoundException {
    java.lang.ClassLoader loader = Thread.currentThread().getContextClassLoader();
    Class clazz = null;

    try {

      clazz = loader.loadClass(className);
    } catch (Exception e) {
      System.err.println(e);
      clazz = Class.forName(className);

    }

    return clazz;
  }

  private static boolean areMatching(SType[] a, Method m) {
    Class[] types = m.getParameterTypes();
    
    if (Modifier.isStatic(m.getModifiers()))
      return a.length == types.length;
    else
      return a.length == types.length + 1;
  }

  private static boolean areMatching(SType[] a, Constructor c) {
    Class[] types = c.getParameterTypes();
    
    return a.length == types.length;
  }

  /**
   * Costs infinity when the arity does not fit, or when an instance method's first argument is not
   * an external object assignable to clazz. Otherwise each parameter's effort is summed, skipping
   * the target object; static g(String, double) with a string and a numeric argument costs 0 + 0.
   */
  private double evaluateEffort(SType[] a, Method m) {
    boolean isStatic = Modifier.isStatic(m.getModifiers());
    
    if (!areMatching(a, m))
      return Double.POSITIVE_INFINITY;
    
    double sum = 0.0D;
    Class[] types = m.getParameterTypes();
    
    if (!isStatic) {
      if (a[0].getTypeClassName().equals(SType.EXTERNAL_OBJECT_TYPE)) {
        SType o = a[0];

        if (clazz.isAssignableFrom(o.getJavaClass())) {
          for (int i=0; i<a.length-1; i++)
            sum += effort(a[i+1], types[i]);

          return sum;
        } else
          return Double.POSITIVE_INFINITY;
      } else
        return Double.POSITIVE_INFINITY;
    } else {
      for (int i=0; i<a.length; i++)
        sum += effort(a[i], types[i]);

      return sum;
    }
  }

  private static double evaluateEffort(SType[] a, Constructor c) {
    if (!areMatching(a, c))
      return Double.POSITIVE_INFINITY;
    
    double sum = 0.0D;
    Class[] types = c.getParameterTypes();
    
    for (int i=0; i<a.length; i++)
      sum += effort(a[i], types[i]);

    return sum;
  }

  // Conversion cost from an XPath type to a Java type; lower is better, infinity means not convertible
  private static double effort(SType from, Class to) {
    // The cost depends on the argument's type code and the parameter's class name, so int and
    // java.lang.Integer can cost differently.
    int xtype = from.getPrimitiveType();

    String type = to.getName();

    // Codes without a case here, such as XS_INT, XS_LONG, XS_SHORT and XS_BYTE, cost infinity for
    // every parameter type.
    switch(xtype) {
      // A string costs 0 for String, 1 for any class not listed, and 2 to 7 for char, numeric and
      // boolean targets.
      case XS_STRING:
        if (type.equals("boolean")) return 6.0D;
        if (type.equals("java.lang.Boolean")) return 7.0D;
        if (type.equals("byte")) return 4.0D;
        if (type.equals("java.lang.Byte")) return 5.0D;
        if (type.equals("char")) return 2.0D;
        if (type.equals("java.lang.Character")) return 3.0D;
        if (type.equals("double")) return 4.0D;
        if (type.equals("java.lang.Double")) return 5.0D;
        if (type.equals("float")) return 4.0D;
        if (type.equals("java.lang.Float")) return 5.0D;
        if (type.equals("int")) return 4.0D;
        if (type.equals("java.lang.Integer")) return 5.0D;
        if (type.equals("long")) return 4.0D;
        if (type.equals("java.lang.Long")) return 3.0D;
        if (type.equals("short")) return 4.0D;
        if (type.equals("java.lang.Short")) return 5.0D;
        
        if (type.equals("java.lang.String")) return 0.0D;

        return 1.0D;
      // A boolean costs 0 for either boolean form, infinity for char forms, and 1 for classes not
      // listed.
      case XS_BOOLEAN:
        if (type.equals("boolean")) return 0.0D;
        if (type.equals("java.lang.Boolean")) return 0.0D;
        
        if (type.equals("byte")) return 3.0D;
        if (type.equals("java.lang.Byte")) return 4.0;
        if (type.equals("char")) return Double.POSITIVE_INFINITY;
        if (type.equals("java.lang.Character")) return Double.POSITIVE_INFINITY;
        if (type.equals("double")) return 3.0D;
        if (type.equals("java.lang.Double")) return 4.0D;
        if (type.equals("float")) return 3.0D;
        if (type.equals("java.lang.Float")) return 4.0D;
        if (type.equals("int")) return 3.0D;
        if (type.equals("java.lang.Integer")) return 4.0D;
        if (type.equals("long")) return 3.0D;
        if (type.equals("java.lang.Long")) return 4.0D;
        if (type.equals("short")) return 3.0D;
        if (type.equals("java.lang.Short")) return 4.0D;
        
        if (type.equals("java.lang.String")) return 2.0D;
        
        return 1.0D;
      // Numbers prefer double (0) and Double (1), then float, long, int, short, char, byte and
      // boolean at rising cost. String costs 16 and classes not listed cost 17, so any numeric
      // overload beats a String one.
      case XS_DECIMAL:
      case XS_INTEGER:
      case XS_NUMERIC:
        if (type.equals("boolean")) return 14.0D;
        if (type.equals("java.lang.Boolean")) return 15.0D;
        if (type.equals("byte")) return 12.0D;
        if (type.equals("java.lang.Byte")) return 13.0D;
        if (type.equals("char")) return 10.0D;
        if (type.equals("java.lang.Character")) return 11.0D;
        if (type.equals("double")) return 0.0D;
        if (type.equals("java.lang.Double")) return 1.0D;
        if (type.equals("float")) return 2.0D;
        if (type.equals("java.lang.Float")) return 3.0D;
        if (type.equals("int")) return 6.0D;
        if (type.equals("java.lang.Integer")) return 7.0D;
        if (type.equals("long")) return 4.0D;
        if (type.equals("java.lang.Long")) return 5.0D;
        if (type.equals("short")) return 8.0D;
        if (type.equals("java.lang.Short")) return 9.0D;
        
        if (type.equals("java.lang.String")) return 16.0D;

        return 17.0D;
      case XS_ANY_ATOMIC_TYPE:
        if (type.equals("boolean")) return Double.POSITIVE_INFINITY;
        if (type.equals("java.lang.Boolean")) return Double.POSITIVE_INFINITY;
        if (type.equals("byte")) return 4.0D;
        if (type.equals("java.lang.Byte")) return 5.0D;
        if (type.equals("char")) return 2.0D;
        if (type.equals("java.lang.Character")) return 3.0D;
        if (type.equals("double")) return 4.0D;
        if (type.equals("java.lang.Double")) return 5.0D;
        if (type.equals("float")) return 4.0D;
        if (type.equals("java.lang.Float")) return 5.0D;
        if (type.equals("int")) return 4.0D;
        if (type.equals("java.lang.Integer")) return 5.0D;
        if (type.equals("long")) return 4.0D;
        if (type.equals("java.lang.Long")) return 3.0D;
        if (type.equals("short")) return 4.0D;
        if (type.equals("java.lang.Short")) return 5.0D;

        // String and Object cost 1. Any other class costs 0 if it is assignable from the
        // argument's Java class, and infinity otherwise.
        if (type.equals("java.lang.String")) return 1.0D;
        if (type.equals("java.lang.Object")) return 1.0D;
        if (!to.isAssignableFrom(from.getJavaClass()))
          return Double.POSITIVE_INFINITY;
        return 0.0D;
    }

    return Double.POSITIVE_INFINITY;
  }
}
