package com.sap.aii.af.service.administration.monitoring;

import java.io.Serializable;

/**
 * Represents an adapter within the Adapter Engine of AS JAVA. Instances of this class must be handled
 * as being immutable. It can be used within object containers supporting an equivalence of objects.
 */
public class Adapter implements Serializable, Comparable {

  /** Holds the name of the represented adapter. */
  private String adapterName;

  /** Holds the namespace of the represented adapter. */
  private String adapterNamespace;

  /**
   * Name and namespace are never reassigned, so the cached string and hash stay valid for the
   * object's life.
   */
  private String toStringCache = null;

  private int hashCode;

  private boolean hashCodeCached = false;

  /**
   * Creates a new adapter identification object.
   *
   * @param adapterNamespace the namespace of the adapter.
   * @param adapterName the name of the adapter.
   */
  public Adapter(String adapterNamespace, String adapterName) {
    this.adapterName = adapterName;
    this.adapterNamespace = adapterNamespace;
  }

  /**
   * Gets the name of the adapter.
   *
   * @return the name of the adapter.
   */
  public String getAdapterName() {
    return adapterName;
  }

  /**
   * Gets the namespace of the adapter.
   *
   * @return the namespace of the adapter.
   */
  public String getAdapterNamespace() {
    return adapterNamespace;
  }

  /* Overridden Object method */

  /**
   * @return if equals
   * @param obj
   *          the object to check
   */
  @Override
  public boolean equals(Object obj) {

    if (obj instanceof Adapter) {
      Adapter other = (Adapter) obj;
      // Fails with NullPointerException when this object's name or namespace is null.
      return adapterName.equals(other.adapterName)
             && adapterNamespace.equals(other.adapterNamespace);
    }
    return false;
  }

  /*
   * Overrides the default hashcode implementation used to support equivalence of Objects of this class, like
   * being used within object containers supporting an equivalence of objects.
   */
  @Override
  public int hashCode() {

    if (!hashCodeCached) {
      // The hash comes from "namespace:name". Example: namespace "ns" and name "File" hash the
      // same as "ns:File".
      hashCode = this.toString().hashCode();
      hashCodeCached = true;
    }
    return hashCode;
  }

  /**
   * Overridden Object method
   */
  @Override
  public String toString() {

    if (toStringCache == null) {
      toStringCache = adapterNamespace + ":" + adapterName;
    }
    return toStringCache;
  }

  /**
   * Allows to make a com parison between two adapter id objects.
   *
   * @param o
   *          any ID
   */
  public int compareTo(Object o) {

    // Orders by namespace, then by name; throws ClassCastException for any object that is not an
    // Adapter.
    Adapter other = (Adapter) o;
    int nsComparison = adapterNamespace.compareTo(other.adapterNamespace);

    if (nsComparison == 0) {
      return adapterName.compareTo(other.adapterName);
    }
    return nsComparison;
  }

}
