/*
 * Offers a dragged object both as its plain string and, under a custom "xi/dnd" flavor, as
 * Java-serialized bytes. The constructor joins the class names and ids into brace lists and embeds
 * them as flavor parameters. getTransferDataFlavors puts that flavor first, ahead of the string
 * flavors from StringSelection. getTransferData serializes the held object again on each xi/dnd
 * request.
 */
package com.sap.aii.utilxi.swing.toolkit.dnd.base64;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

/**
 * Wrapper class for XI-DragAndDrop transfer which offers the transfered content
 * as serialized data in addition to its string representation.
 */
public class Base64StringSelection extends StringSelection
{
  private static final Logger LOG = Logger.getLogger(Base64StringSelection.class);
  /**
   * Stays null when building the flavor throws, since the constructor only logs the exception.
   */
  DataFlavor df = null;
  protected Object data = null;
  protected String info = null;

  public Base64StringSelection(String info, Object data, Enumeration classnames, Enumeration ids)
  {
    super(info);
    this.data = data;
    try
    {
      StringBuffer sb1 = new StringBuffer("{");
            
      // A '#' is added only when another element follows, so names "A","B" give "{A#B}" and an
      // empty enumeration gives "{}".
      while (classnames.hasMoreElements())
      {
        sb1.append((String)classnames.nextElement());
        if (classnames.hasMoreElements())
        {
          sb1.append("#");
        }
      }
      sb1.append("}");
      
      StringBuffer sb2 = new StringBuffer("{");
      
      while (ids.hasMoreElements())
      {
        sb2.append((String)ids.nextElement());
        if (ids.hasMoreElements())
        {
          sb2.append("#");
        }
      }      
      sb2.append("}");
      
      
      // With ids {1#2} and classes {A} this yields: xi/dnd; ids="{1#2}"; cl={A};
      // class=java.lang.String.
      df = new DataFlavor("xi/dnd; ids=\"" + sb2.toString() + "\"; cl=" + sb1.toString() + "; class=java.lang.String");
    }
    catch (Exception ex)
    {
      LOG.warning("", ex);
    }
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    DataFlavor[] old = super.getTransferDataFlavors();
    DataFlavor[] n = new DataFlavor[old.length+1];
    n[0] = df;
    for (int i=0; i<old.length; i++)
    {
      n[i+1] = old[i];
    }
    return n.clone();
  }

  /**
   * Implementation of {@link java.awt.datatransfer.Transferable#getTransferData(DataFlavor)}.
   *
   * This method offers:
   * <ul>
   * <li>DataFlavor.stringFlavor: the string info</li>
   * <li>DataFlavor.plainTextFlavor: the string info</li>
   * <li>xi/dnd mimetypes: the serialized data object.</li>
   * </ul>
   */
  public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException, IOException
  {
    // Both text flavors are answered by StringSelection with the info string.
    if (flavor.equals(DataFlavor.stringFlavor) || flavor.equals(DataFlavor.plainTextFlavor))
    {
      return super.getTransferData(flavor);
    }    
    else if (flavor.getMimeType().startsWith("xi/dnd"))
    {
      // Any flavor whose MIME type starts with xi/dnd receives the serialized bytes, not only df.
      byte [] buf = null;
      try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(data);
        oos.flush();
        oos.close();
        baos.close();
        buf = baos.toByteArray().clone();
        return(buf);
      }
      catch (IOException ex)
      {
        
        // A serialization failure is handed to ExceptionUtil and execution falls through to return
        // null.
        ExceptionUtil.handleIgnoredException(ex);
      }
    }
    // Unrecognized flavors also yield null here instead of an UnsupportedFlavorException.
    return null;
  }
}
