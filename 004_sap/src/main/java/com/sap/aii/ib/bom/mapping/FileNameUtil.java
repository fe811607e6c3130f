/*
 * Stores and reads a transformation jar's file name as a link to a MAP_FILE_NAME object, kept
 * through MapLinkUtil under role FILE_NAME at position 0. On the way in, the name becomes a key
 * made of its extension and the full name, bound to the archive's version context. On the way out,
 * the PROGNAME key element is read at an index looked up once from the type service when the class
 * loads.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.mapping.util.Extension;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

class FileNameUtil
{
  private static final String LINK_ROLE = "FILE_NAME";
  private static final int LINK_POSITION = 0;
  /**
   * Resolved during class initialization, so the type service must be reachable before this class
   * is first used.
   */
  private static final int nameIndex = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.MAP_FILE_NAME).getKeyElementIndex("PROGNAME");
  
  static void setFileName(String fileName, TransformationJar archive)
  {
    if (archive == null) {
      throw new InvalidArgumentException("archive", "null");
    }
    // A null file name yields a null reference, which is handed to MapLinkUtil as is.
    XiReference ref = getFileNameRef(fileName, archive.getVersionContext());
    
    MapLinkUtil.setLink(ref, "FILE_NAME", 0, archive);
  }
  
  static String getFileName(TransformationJar archive)
  {
    XiReference ref = MapLinkUtil.getLink("FILE_NAME", 0, archive);
    
    return getFileName(ref);
  }
  
  private static XiReference getFileNameRef(String fileName, VersionContext context)
  {
    assert (context != null) : "context is null";
    if (fileName == null) {
      return null;
    }
    // When no extension is found, the empty string is used so the key still has both elements.
    String ext = Extension.getExtension(fileName);
    if (ext == null) {
      ext = "";
    }
    XiKey key = XiKey.getInstance(XiTypeId.MAP_FILE_NAME, ext, fileName);
    
    return XiReference.Factory.getInstance(key, context);
  }
  
  private static String getFileName(XiReference ref)
  {
    // A missing link or key yields null instead of an error.
    if (ref == null) {
      return null;
    }
    XiKey key = ref.getKey();
    if (key == null) {
      return null;
    }
    return key.getKeyElement(nameIndex);
  }
  
  private FileNameUtil() {}
}
