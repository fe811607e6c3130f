/*
 * Wraps the adapter framework's Trace for one location: each method passes its arguments straight
 * to the matching Trace call, so the adapter's classes depend on this one type. Signatures name
 * the traced method; messages may hold placeholders such as {0}, filled from the argument array,
 * as the callers' messages show.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.Trace;

/**
 * The SFTP adapter's trace: the adapter framework's trace for one location, with the calls that
 * return nothing, as the adapter's classes and its trace interface (trace.ITrace) use them.
 */
public class XITrace {

  private final Trace trace;

  /**
   * The string names the trace location; the adapter's classes pass their class name.
   */
  public XITrace(String versionString) {
    this.trace = new Trace(versionString);
  }

  public void entering(String signature) {
    trace.entering(signature);
  }

  public void entering(String signature, Object[] args) {
    trace.entering(signature, args);
  }

  public void exiting(String signature) {
    trace.exiting(signature);
  }

  public void exiting(String signature, Object result) {
    trace.exiting(signature, result);
  }

  /**
   * catching records an exception that the caller handles; throwing records one that it passes on.
   */
  public void catching(String signature, Throwable t) {
    trace.catching(signature, t);
  }

  public void throwing(String signature, Throwable t) {
    trace.throwing(signature, t);
  }

  /**
   * Tells whether a message of this severity would be written, so a caller can skip building
   * costly text.
   */
  public boolean beLogged(int severity) {
    return trace.beLogged(severity);
  }

  public void debugT(String signature, String msg) {
    trace.debugT(signature, msg);
  }

  public void debugT(String signature, String msg, Object[] args) {
    trace.debugT(signature, msg, args);
  }

  /**
   * The Category overloads also take a log category, such as one from XIAdapterCategories, as
   * SPIManagedConnectionFactory does with CONFIG.
   */
  public void debugT(String signature, Category category, String msg, Object[] args) {
    trace.debugT(signature, category, msg, args);
  }

  public void infoT(String signature, String msg) {
    trace.infoT(signature, msg);
  }

  public void infoT(String signature, String msg, Object[] args) {
    trace.infoT(signature, msg, args);
  }

  public void infoT(String signature, Category category, String msg) {
    trace.infoT(signature, category, msg);
  }

  public void warningT(String signature, String msg) {
    trace.warningT(signature, msg);
  }

  public void warningT(String signature, String msg, Object[] args) {
    trace.warningT(signature, msg, args);
  }

  public void errorT(String signature, String msg) {
    trace.errorT(signature, msg);
  }

  public void errorT(String signature, String msg, Object[] args) {
    trace.errorT(signature, msg, args);
  }

  public void errorT(String signature, Category category, String msg, Object[] args) {
    trace.errorT(signature, category, msg, args);
  }

  public void fatalT(String signature, String msg) {
    trace.fatalT(signature, msg);
  }

  public void fatalT(String signature, String msg, Object[] args) {
    trace.fatalT(signature, msg, args);
  }
}
