package com.sap.aii.ib.gui.editor.mme.ca.editor;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mme.ca.CustomAttribute;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.gui.editor.XiDocument;

/**
 * The Custom Attribute Document provides the data binding of a Custom Attribute object
 * for generic editor handling.
 */
public class CustomAttributeDocument extends XiDocument {

  /**
   * Provides the version context of the reference of the object handled by this Document,
   * or null if there is none.
   */
  @Override
  public final VersionContext getVersionContext() throws ObjectAccessException, 
      ChangeListException {
    // Null when the document has no link or the link carries no version context.
    XiReference key = getXiLink();
    if ( key == null )
      return null;
    else {
      if ( key.getContext() != null ) {
        return key.getContext();
      }
      else {
        return null;
      }
    }
  }
  
  public CustomAttribute getCustomAttributeObject() {
    return ( CustomAttribute ) getXiObject();
  }

}
