/*
 * Lets callers collect the set of additional classes a generator has produced.
 */
package com.sap.aii.proxy.generation.core;

import java.util.Set;

interface Generator {

  public Set getAdditionalClasses();

}
