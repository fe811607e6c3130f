package com.sap.aii.mappingtool.tf7.rt;

import java.util.HashMap;
import java.util.Map;

/**
 * MethodInfo encapsulates all necessary information about particular method details necessary for
 * calling method properly
 */
public class MethodSignature {
  private Class[] methodArgClasses; // Classes of Java method arguments (check Container as last argument)
  private int[] argIndices; // Relation between indexes of message argunments and java method arguments
  private int[] resIndices; // Java method arguments having type ResultList
  private Map paramIndices; // indices of named parameters among the java method arguments
  private String[] paramNames; // names of parameters

  /**
   * _argNames runs parallel to _argClasses. A non-null name marks a named parameter. Example:
   * classes (String, ResultList, int) with names (null, null, "p") give argIndices [0], resIndices
   * [1], paramIndices {p=2}, and four methodArgClasses ending in Container.
   */
  public MethodSignature(Class[] _argClasses, String[] _argNames) {
    // a Container is always appended as the last method argument
    int len = _argClasses.length;
    this.methodArgClasses = new Class[len + 1];
    System.arraycopy(_argClasses, 0, this.methodArgClasses, 0, len);
    this.methodArgClasses[len] = Container.class;
    
    // parameters
    this.paramNames = _argNames;
    
    // other indexing
    int[] tmpArgIndices = new int[this.methodArgClasses.length];
    int[] tmpResIndices = new int[this.methodArgClasses.length];

    int resCount = 0;
    int argCount = 0;
    // This loop covers only the caller's arguments. The appended Container slot never becomes an
    // arg, result or param index.
    for (int i = 0; i < this.paramNames.length; i++) {
      String name = this.paramNames[i];
      if (name != null) {
        // it is param
        if (this.paramIndices == null) {
          this.paramIndices = new HashMap();
        }
        this.paramIndices.put(name, new Integer(i));
      } else if (ResultList.class == this.methodArgClasses[i]) {
        // ResultList
        tmpResIndices[resCount] = i;
        resCount++;
      } else {
        tmpArgIndices[argCount] = i;
        argCount++;
      }
    }

    // The scratch arrays are trimmed to the counted length. getArgCount and getResCount depend on
    // these lengths.
    this.argIndices = new int[argCount];
    for (int i = 0; i < this.argIndices.length; i++) {
      this.argIndices[i] = tmpArgIndices[i];
    }

    this.resIndices = new int[resCount];
    for (int i = 0; i < this.resIndices.length; i++) {
      this.resIndices[i] = tmpResIndices[i];
    }
  }

  public int getArgCount() {
    return argIndices.length;
  }

  public int[] getArgIndices() {
    return argIndices;
  }

  public Class[] getMethodArgClasses() {
    return methodArgClasses;
  }

  /**
   * Returns 0 when no name was given. In that case getParamIndices returns null.
   */
  public int getParamCount() {
    return paramIndices == null ? 0 : paramIndices.size();
  }

  public Map getParamIndices() {
    return paramIndices;
  }

  public String[] getParamNames() {
    return paramNames;
  }

  public int getResCount() {
    return resIndices.length;
  }

  public int[] getResIndices() {
    return resIndices;
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append('(');
    for (int i = 0; i < methodArgClasses.length; i++) {
      Class aClass = methodArgClasses[i];
      buf.append(aClass.getName());
      if (i < methodArgClasses.length - 1) {
        buf.append(',');
      }
    }
    buf.append(')');
    return buf.toString();
  }
}
