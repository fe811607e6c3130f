/*
 * Defines a fixed set of access modifiers whose toString yields the keyword with a trailing space,
 * or nothing for package access, ready to prepend to generated declarations.
 */
package com.sap.aii.proxy.generation.core;

class AccessLevel {

  static final AccessLevel PUBLIC = new AccessLevel("public ");
  static final AccessLevel PROTECTED = new AccessLevel("protected ");
  static final AccessLevel PRIVATE = new AccessLevel("private ");
  static final AccessLevel DEFAULT = new AccessLevel("");
  
  private final String accessLevel;

  private AccessLevel(String accessLevel) {
    
    this.accessLevel = accessLevel;
  }

    public final String toString() {
    
    return this.accessLevel;
  }
  
}
