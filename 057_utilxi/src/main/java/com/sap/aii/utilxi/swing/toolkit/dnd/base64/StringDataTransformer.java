package com.sap.aii.utilxi.swing.toolkit.dnd.base64;

import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTransformer;
import com.sap.aii.utilxi.swing.toolkit.dnd.DnDInfoObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implementation of DataTransformer class. Transfers the given DnDInfoObject
 * as serialized data and as string.
 *
 */
public class StringDataTransformer extends DataTransformer
{
  
  public StringDataTransformer() { }

  /**
   * Indicates whether the DataTransformer is able to transform the given data flavour (s)
   * into an DnDObject.
   * @param flavors The data flavour (s) transfered by the drag source.
   * @return true if the data flavour (s) is (are) supported, false otherwise.
   */
  public boolean isFlavorSupported(DataFlavor[] flavors)
  {
    // The result is true if any flavor is the string flavor or an xi/dnd type. An empty array
    // gives false.
    boolean result = false;
    for (int i=0; i<flavors.length; i++)
    {
      result |= (flavors[i].equals(DataFlavor.stringFlavor) || flavors[i].getMimeType().startsWith("xi/dnd"));
    }
    return result;
  }

  public DnDInfoObject getDnDInfoObject(DataFlavor[] df)
  {
    Vector ids     = null;
    Vector classes = null;
    String id = "";
    String className = null;

    for (int i=0; i<df.length; i++)
    {
      if (df[i].getMimeType().startsWith("xi/dnd"))
      {
        String s = df[i].getMimeType();
        StringTokenizer st = new StringTokenizer(s, ";", false);
        
        if (st.hasMoreTokens())
        {
          // The first token is the base type "xi/dnd" and carries no list.
          st.nextToken();
        }
        
        while (st.hasMoreTokens())
        {
          String str = st.nextToken().trim();
          
          // If several xi/dnd flavors are present, the lists of the last one win.
          if (str.startsWith("ids="))
          {
            ids = parseList(str);
          }
          if (str.startsWith("cl="))
          {
            classes = parseList(str);
          }
        }
      }
    }
    // Without class names there is nothing to describe, so null is returned. The ids may still be
    // null here.
    return (classes != null && !classes.isEmpty())? new DnDInfoObject(classes, ids) : null;
  }
  
  /**
   * Classes accepted when reading xi/dnd transfer data.
   */
  private static boolean isAllowedClass(String name)
  {
    String n = name;
    boolean array = false;
    // Array descriptors are reduced to their element name, so "[[Ljava.lang.String;" is checked as
    // "java.lang.String". Primitive arrays such as "[B" are accepted outright.
    while (n.startsWith("["))
    {
      n = n.substring(1);
      array = true;
    }
    if (array && n.length() == 1)
    {
      return true;
    }
    if (array && n.startsWith("L") && n.endsWith(";"))
    {
      n = n.substring(1, n.length() - 1);
    }
    // com.sap.guid holds the object ids inside dragged XI links (XiKeyImpl, Link.getSwc);
    // java.sql.Timestamp holds the version set times inside a dragged VersionConflictListLink.
    return n.startsWith("com.sap.aii.") || n.startsWith("com.sap.guid.")
        || n.startsWith("java.lang.") || n.startsWith("java.util.") || n.equals("java.sql.Timestamp");
  }

  protected Vector parseList(String str)
  {
    Vector result = new Vector();
    // For "cl={A#B}" the tokens are "cl=", "A" and "B". The first token is the key and is dropped,
    // so "cl={}" gives an empty list.
    StringTokenizer st = new StringTokenizer(str, "{#}");
    st.nextToken();
    while (st.hasMoreTokens())
    {
      String s1 = st.nextToken();
      result.add(s1);
    }
    return result;
  }

  /**
   * Get the DnDInfoObject from the platform specific Transferable object.
   *
   * This implementation evaluates DataFlavor.stringFlavor and xi/dnd and 
   * fetches the transferable data from the transferable object and 
   * unserializes the DnDInfoObject from xi/dnd data.
   *
   * If StringFlavor is supported then the transferable data will get into
   * DnDInfoObject as string data.
   *
   * @param trans The platform specific Transferable object. 
   * @return a DnDInfoObject object if translation is possible, null otherwise.
   */
  public DnDInfoObject getDnDInfoObject(Transferable trans)
  {
    DataFlavor[] flavors = trans.getTransferDataFlavors();

    boolean isXI = false;
    boolean isString = false;
    DataFlavor xidf = null;
        
    for (int i=0; i<flavors.length; i++)
    {
      if (flavors[i].equals(DataFlavor.stringFlavor))
      {
        isString = true;
      }
      if (flavors[i].getMimeType().startsWith("xi/dnd"))
      {
        isXI = true;
        xidf = flavors[i];
      }
    }
        
    // xi/dnd data takes precedence over the string flavor. If xi/dnd reading fails, there is no
    // fallback to the string and null is returned.
    if (isXI)
    {
      try
      {
        Object o = trans.getTransferData(xidf);
        
        DnDInfoObject dndObj = null;
        
        if (o instanceof byte[])
        {
          Vector v = new Vector();
          
          ByteArrayInputStream is = new ByteArrayInputStream((byte [])o);
          ObjectInputStream ois = new ObjectInputStream(is)
          {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
              // resolveClass is consulted for every class descriptor in the stream, including
              // nested field types. So each class is checked before it is loaded. A rejection
              // surfaces as an IOException and ends in null.
              if (!isAllowedClass(desc.getName()))
              {
                throw new InvalidClassException(desc.getName(), "class not accepted for xi/dnd data");
              }
              return super.resolveClass(desc);
            }
          };
          Object obj = ois.readObject();
          // A stream that deserializes to anything other than a DnDInfoObject, or data that is not
          // a byte array, gives null.
          if (obj instanceof DnDInfoObject)
          {
            dndObj = (DnDInfoObject) obj;
          }
          
          ois.close();
        }
        
        return dndObj;
        
      } catch (IOException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
      } catch (UnsupportedFlavorException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
      } catch (ClassNotFoundException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
      }
    }
    else
    if (isString)
    {
      try
      {
        String ret = (String) trans.getTransferData(DataFlavor.stringFlavor);
        
        DnDInfoObject obj = new DnDInfoObject();
        // A plain string drop is wrapped under the type "stringDataType".
        obj.addObject(ret, "stringDataType");
        
        return obj;
        
      } catch (IOException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
      } catch (UnsupportedFlavorException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
      }
    }
    return null;
  }

  /**
   * Wrap the given DnDInfoObject up into a Base64StringSelection.
   * 
   * @param obj The DnDInfoObject (not null)
   * @return a Transferable object (base64 wrapped string selection)
   */
  public Transferable makeTransferable(DnDInfoObject obj, boolean clipboard)
  {
    try
    {
      // The object is serialized once here, so an object that cannot be serialized produces null
      // rather than a selection that fails later at drop time.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(obj);
      oos.close();
      Base64.encode(baos.toByteArray());
      
      Transferable sel = null;
      
      /*
       * obj.getStringInfo() holds the string representation of the object.
       */
      if (obj.getStringInfo() != null)
      {
        sel = new Base64StringSelection(obj.getStringInfo(), obj, obj.getClassNames(), obj.getIds());
      }
      else
      {
        // Without string info, the string flavors deliver the fixed text "XXX".
        sel = new Base64StringSelection("XXX", obj, obj.getClassNames(), obj.getIds());
      }
      return sel;
    }
    catch (IOException ex)
    {
      ExceptionUtil.handleIgnoredException(ex);
    }
    return null;
  }
}
