package com.sap.aii.ib.gui.condition.freetexteditor.agents;

import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorBusinessObject;
import com.sap.aii.ib.gui.condition.freetexteditor.OperatorTokenObject;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

/** This class is used to extract the configuration data from the configuration file. 
 *  The xml-file bundled as a resource is loaded and stored into the local data attributes. 
 *  The operators configured in the business object decide which
 *  operators of the configuration are relevant and how they must be filtered.
 * 
 * 
 */

public class ConditionEditorConfigAgent
{

  /**
   * Resolved relative to this class's package by getResource.
   */
  private final String inputFileName = "condEditorConfigByApplication.xml";

  private XElement oprDoc = null;

  InputStream fis = null;

  private ArrayList configureOperatorList = new ArrayList();

  public ConditionEditorConfigAgent(ConditionEditorBusinessObject obj)
    {
      try
        {
          // A missing file makes getResource return null; the resulting NullPointerException is
          // not caught and aborts construction.
          fis = ConditionEditorConfigAgent.class.getResource(inputFileName)
              .openStream();
          // available() is taken as the full length of the stream; the blob size depends on it.
          AIIBlob blob = BlobServices.getBlob(fis, fis.available(), "xml");
          XML myxml = null;
          // On any caught exception oprDoc stays null and getAllOperators then returns an empty
          // map.
          myxml = XMLServices.getXML(blob);

          //Get the xmldom document
          oprDoc = XMLServices.getXDOM(myxml);
        }
      catch (IOException e)
        {
          e.printStackTrace();
        }
      catch (XDOMException e)
        {
          e.printStackTrace();
        }
      catch (ResourceException e)
        {
          e.printStackTrace();
        }
      // Stored by reference; this line runs even when the file failed to load.
      configureOperatorList = obj.getConfiguredOperator();
    }

  /**
   * Creates the HasMap containing all the operators available for the editor.
   * 
   * @return oprList
   */
  public HashMap getAllOperators()
    {
      HashMap oprList = new HashMap();
      ArrayList array = new ArrayList();
      ImageIcon iIcon = null;

      try
        {

          // Only direct child operator elements of the root are read.
          XElement[] oprerators = XDOMHelper.selectSubElements(oprDoc,
              "operator");
          for (int i = 0; i < oprerators.length; i++)
            {
              XElement opr = oprerators[i];

              String id = opr.getAttributeValue("id");
              String oprName = opr.getAttributeValue("name");
              String rep = opr.getAttributeValue("representation");
              String order = opr.getAttributeValue("order");
              String imageIcon = opr.getAttributeValue("imageIcon");
              String dragIcon = opr.getAttributeValue("dragIcon");
              String group = opr.getAttributeValue("group");
              OperatorTokenObject ele = new OperatorTokenObject(id, oprName,
                  rep, imageIcon, dragIcon, order, group);
              // Keyed by id: an operator repeating an earlier id replaces it, and a missing id is
              // stored under the null key.
              oprList.put(id, ele);
            }
        }
      catch (Exception e)
        {
        }
      return oprList;
    }

  /**
   * Creates the Array List containing the known operators to the Viwe. If the
   * operator names passed are not present in the opeartor.xml then they are not
   * included.
   * 
   * @return ArrayList
   */
  public ArrayList getConfiguredOperators()
    {
      ArrayList array = new ArrayList();
      HashMap allOperators = getAllOperators();
      Iterator itr = null;
      // An empty configured list means every operator is offered, in HashMap order rather than
      // file or order attribute order.
      if (configureOperatorList.size() == 0)
        {
          itr = allOperators.entrySet().iterator();
          while (itr.hasNext())
            {
            array.add(((Map.Entry) itr.next()).getValue());
            } 
        }
      else
        {
          // The configured list keeps its own order and may repeat an id, which then appears
          // twice; entries must be String ids.
          itr = configureOperatorList.iterator();
          while (itr.hasNext())
            {
              String id = (String) itr.next();
              OperatorTokenObject tempObj = (OperatorTokenObject) allOperators.get(id);
              // Ids not in the config file are dropped silently.
              if(tempObj != null)
                array.add(tempObj);
            }
        }
      return array;
    }
  
}
