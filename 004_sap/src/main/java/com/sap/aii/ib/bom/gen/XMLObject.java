package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLServices;

public class XMLObject extends XiBlob
{

  private static final long serialVersionUID = 42L;

  /**
   * Shared default content, so every new XMLObject starts as the same "<empty/>" blob with mime
   * type "xml".
   */
  private static final byte[] EMPTY_XML = StringUtil.getUTF8fromString("<empty/>");
  
  public static final AIIBlobMemory EMPTY_XML_BLOB;
  
  static
  {
    EMPTY_XML_BLOB = BlobServices.getBlobFromArray(EMPTY_XML,"xml");
  }

  /**
   * Constructor for the XMLObject object. The default blob is &lt;empty/>
   */
  public XMLObject(XiKey key)
  {
    super(key);
    try
    {
      // The default blob has mime type "xml", so this can fail only through the superclass.
      this.setBlob(EMPTY_XML_BLOB);
    } catch (ResourceException e)
    {
      throw new UnexpectedException(e);
    }
  }

  /**
   * This is a special object, supporting exactly one special blob type!
   * 
   * @param blob
   * @throws ResourceException
   */
  public void setBlob(AIIBlob blob) throws ResourceException
  {
    if (!blob.getMimeType().equals("xml"))
    {
      throw new ResourceException(
        XMLException.createMsg_WRONG_MIME(blob.getMimeType(),
          "xml")); 
    }
    super.setBlob(blob);
  }

  /**
   * returns a xml object from a <code>XiBlob</code> of this object.
   */
  public XML getXML()
  {
    try
    {
      return XMLServices.getXML(this.getBlob());
    } catch (InvalidArgumentException e)
    {
      // should never happen, since the blob's mime type should be correct
      throw new UnexpectedException(e);
    }
  }

  /**
   * sets the content of this object to the blob of the given
   * xml tree.
   *
   */
  public void setXML(XML xml) throws ResourceException
  {
    // Passes through setBlob, so a tree whose blob is not of type "xml" is refused.
    this.setBlob(xml.getBlob());
  }

}
