/*
 * Keeps key/value configuration in one Hashtable loaded from a properties file, a caller's table
 * or the JVM system properties. Each load replaces the backing table rather than merging into it.
 * get() returns that same live table, so put writes into whichever source was loaded last.
 */
package com.sap.aii.messaging.adapter;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class Parameter {

  // ================= member variables

  private Hashtable hashtable;

  // ================= constructor

  public Parameter() {

    hashtable = new Hashtable();

  }

  public Parameter(
    java.io.File propertyFile) {

    hashtable = new Hashtable();
    load(propertyFile);

  }

  public Parameter(
    Hashtable hashtable) {

    load(hashtable);

  }

  // ================= public methods

  public Object get(
    Object key) {

    return hashtable.get(key);

  }

  public Object getWithDefault(
    Object key,
    String defaultValue) {

    // Hashtable cannot hold null values, so a null lookup means the key is absent; only then is
    // the default returned.
    Object value = hashtable.get(key);

    if (value == null) {
      value = defaultValue;
    }

    return value;

  }

  public Hashtable get() {

    return hashtable;

  }

  public Enumeration keys() {

    return hashtable.keys();

  }

  public void load(
    java.io.File propertyFile) {

    // The table is swapped only after the whole file has loaded. On any failure the stack trace is
    // printed and the previous contents stay, so the file constructor is left with an empty table.
    try {

      Properties props = new Properties();
      try (FileInputStream in = new FileInputStream(propertyFile)) {
        props.load(in);
      }

      hashtable = props;

    } catch (Exception e) {

      e.printStackTrace();

    }

  }

  public void load(
    Hashtable hashtable) {

    this.hashtable = hashtable;

  }

  public void load() {

    hashtable = System.getProperties();

  }

  public void put(
    Object key,
    Object value) {

    hashtable.put(key, value);

  }

}
