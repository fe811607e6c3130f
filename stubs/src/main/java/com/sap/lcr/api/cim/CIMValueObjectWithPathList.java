// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

import java.util.ArrayList;
import java.util.Collection;

/** A list of {@link CIMValueObjectWithPath}. */
public class CIMValueObjectWithPathList extends ArrayList<CIMValueObjectWithPath> {

  private static final long serialVersionUID = 1L;

  public CIMValueObjectWithPathList() {
  }

  public CIMValueObjectWithPathList(Collection<CIMValueObjectWithPath> c) {
    super(c);
  }
}
