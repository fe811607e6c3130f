/*
 * Compares two objects by calling every public no-argument get-prefixed method of a given class on
 * both and comparing the returned values. getInstance builds one ETester per class from those
 * methods and caches it in a static map, so later calls reuse the same method list.
 */
package com.sap.aii.utilxi.misc.api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EqualityTester {

  public static class ETester {
      private List <Method> toBeCompared;
      
      public ETester(List <Method> toBeTested) {
          toBeCompared = toBeTested;
      }
      
      /**
       * Starts from true and checks each getter in turn: two null results count as equal, one null
       * as unequal, otherwise equals decides, and the first mismatch ends the loop. For getters
       * getA and getB, where getA returns null on both objects and getB returns "x" and "y", the
       * result is false; with no getters it is true.
       */
      @SuppressWarnings("unchecked")
      public boolean isEqual(Object o1, Object o2) {

          boolean result = true;
          for (Method method : toBeCompared) {
              try {
                  Object comp1 = method.invoke(o1, (Object[])null);
                  Object comp2 = method.invoke(o2,  (Object[])null);
                  if ((comp1 == null) && (comp2 == null)) {
                      continue;
                  } else if ((comp1 == null) || (comp2 == null)) {
                      result = false;
                  } else {
                      result = comp1.equals(comp2);
                  }
                  
                  if (!result) {
                      break;
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
          return result;
      }
  }

  /**
   * Keyed by the class passed to getInstance; the first call for a class stores its tester.
   */
  private static Map<Class, ETester> testers = new HashMap<Class, ETester>();

  private EqualityTester() {
  }

  public static ETester getInstance(Class itf) {

      ETester result = testers.get(itf);
      if (result == null) {
          try {
              result = new ETester(getTesterMethods(itf, "get"));
          } catch (NoSuchMethodException e) {
              e.printStackTrace();
          }
          testers.put(itf, result);
      }

      return result;
  }

  @SuppressWarnings("unchecked")
  private static List <Method> getTesterMethods(Class itf, String prefix) throws NoSuchMethodException {
      List <Method> toBeCompared = new ArrayList<Method>();
      Method[] allMethods = itf.getMethods();

      for (int i = 0; i < allMethods.length; i++) {
          String currentName = allMethods[i].getName();

          // Every public no-argument method whose name starts with the prefix is picked up; getMethod
          // with no parameter types then looks up that no-argument method by name.
          if (currentName.startsWith(prefix) && allMethods[i].getParameterTypes().length == 0) {
              if (!allMethods[i].getReturnType().equals(itf)) {
                  // skip getters returning the tested type itself
                  toBeCompared.add(itf.getMethod(currentName, (Class[])null));
              }
          }
      }
      return toBeCompared;
  }

}
