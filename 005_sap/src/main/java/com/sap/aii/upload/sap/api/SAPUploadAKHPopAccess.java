package com.sap.aii.upload.sap.api;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * In this special Adapter mode the SAPUploadSource object is used in a slightly extended way. 
 * In order to get access to the special PopAPI in the back-end its getSpecialService() method  
 * expects an SAPConnection parameter.It then returns an SAPUploadAKHPopAccess object.
 * <p>
 * SAPUploadAKHPopAccess objects can be used to query back-ends (R/3 plugins)
 * for "ApplicationComponents" and "Applicationobjects" that are contained
 * in a particular node of the "AppKnowledgeHierarchy".
 * <p>
 * Sample code:
 * <pre> 
 *      SAPConnection con = new SAPConnection();
 *      SAPUploadSource source = new SAPUploadSource(con);
 *      SAPUploadAKHPopAccess akhpop = source.getSpecialService(SAPUploadAKHPopAccess.class);
 *      
 *      String fullnodeName = "000TESTFOLDER";
 *      boolean isempty = akhpop.isEmptySubTree(fullnodeName);
 *      
 *      Set aiis = akhpop.getObjectsInNode(fullnodeName);
 *      for (Iterator it = aiis.iterator();it.hasNext();){
 *        String element = ""+it.next();
 *      }
 *      
 *      Map objectinfos = akhpop.getObjectInfos(fullnodeName);
 *      for (Iterator it = objectinfos.entrySet().iterator();it.hasNext();){
 *        Map.Entry aiiinfo = (Map.Entry) it.next();
 *      }
 *      
 *      source.disconnect();
 * 
 * </pre>
 */
public interface SAPUploadAKHPopAccess extends Serializable {
  
  /**
   * returns the objects in a particular node.
   * @param fullname String. Check the AppKnowledgeHierarchy (SE81) for the full name of the nodes. 
   * @return Set.
   */
  Set getObjectsInNode(String fullname);
  
  /**
   * returns the object(AII)-informations in a particular node.
   * @param fullname String. Check the AppKnowledgeHierarchy (SE81) for the full name of the nodes. 
   * @return Map.
   */
  Map getObjectInfos(String fullname);
  
  /**
   * returns the result if the sub tree of a particular node is empty.
   * @param fullname String. Check the AppKnowledgeHierarchy (SE81) for the full name of the nodes. 
   * @return boolean.
   */
  boolean isEmptySubTree(String fullname);
  
}
