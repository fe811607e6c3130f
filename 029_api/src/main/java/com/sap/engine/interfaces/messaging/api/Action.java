/*
 * Pairs an action name with a type string as a value object: equals, hashCode and compareTo all
 * work on the (type, name) pair. The two-argument constructor turns nulls into empty strings. The
 * one-argument constructor stores the name unchanged, so a null name survives there.
 */
package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.Serializable;

public final class Action implements Serializable, Comparable {

  public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/Action.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * -1 marks "not yet computed"; a pair whose XOR really is -1 is recomputed on every call.
   */
  private int hashCode = -1;
  private final String name;
  private final String type;


  /**
   * Null arguments become "", so equals and compareTo can call methods on both fields without null
   * checks.
   */
  public Action(String name, String type) {
    final String SIGNATURE = "Action(String, String)";
    TRACE.entering(SIGNATURE, new Object[]{name, type});

    this.name = (name != null ? name : "");
    this.type = (type != null ? type : "");
    TRACE.exiting(SIGNATURE);
  }


  /**
   * A null name is kept here; equals and compareTo on such an object then throw
   * NullPointerException, while hashCode treats it as 0.
   */
  public Action(String name) {
    final String SIGNATURE = "Action(String)";
    TRACE.entering(SIGNATURE, new Object[]{ name });

    this.name = name;
    this.type = "";
    TRACE.exiting(SIGNATURE);
  }


  public String getName() {
    final String SIGNATURE = "getName()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, name);
    return name;
  }


  public String getType() {
    final String SIGNATURE = "getType()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, type);
    return type;
  }

  public boolean equals(Object obj) {
    final String SIGNATURE = "equals(Object)";
    TRACE.entering(SIGNATURE, new Object[]{obj});

    boolean equal;
    if (obj == this) {
      equal = true;
    }
    else if (!(obj instanceof Action)) {
      equal = false;
    }
    else {
      Action a = (Action) obj;
      equal = name.equals(a.getName()) && type.equals(a.getType());
    }
    TRACE.exiting(SIGNATURE, equal ? Boolean.TRUE : Boolean.FALSE);
    return equal;
  }

  public int hashCode() {
    final String SIGNATURE = "hashCode()";
    TRACE.entering(SIGNATURE);

    if (hashCode == -1) {
      int h1 = name != null ? name.hashCode() : 0;
      int h2 = type != null ? type.hashCode() : 0;
      // XOR is symmetric, so Action("x","y") and Action("y","x") share a hash while being unequal;
      // Action("A","A") hashes to 65^65 = 0.
      hashCode = h1 ^ h2;
    }
    TRACE.exiting(SIGNATURE, new Integer(hashCode));
    return hashCode;
  }


  public String toString() {
    final String SIGNATURE = "toString()";
    TRACE.entering(SIGNATURE);

    // With a type the result is "type name", for example Action("Order","urn:x") gives "urn:x
    // Order"; with an empty type it is the name alone.
    String s = (type != null && type.length() > 0 ? type + " " + name : name);
    TRACE.exiting(SIGNATURE, s);
    return s;
  }


  public int compareTo(Object o) {
    final String SIGNATURE = "compareTo(Object)";
    TRACE.entering(SIGNATURE);

    // A non-Action argument throws ClassCastException here.
    Action a = (Action) o;
    // Type decides first, so Action("b","a") sorts before Action("a","b"); names are compared only
    // when the types are equal.
    int typeCompare = type.compareTo(a.getType());
    int result;
    if (typeCompare != 0) {
      result = typeCompare;
    }
    else {
      result = name.compareTo(a.getName());
    }
    TRACE.exiting(SIGNATURE, new Integer(result));
    return result;
  }


}
