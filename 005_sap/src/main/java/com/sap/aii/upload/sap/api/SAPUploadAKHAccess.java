package com.sap.aii.upload.sap.api;

import java.io.Serializable;

/**
 * In this special Adapter mode the SAPUploadSource object is  used in a slightly extended way. 
 * In order to get access to the special PopAPI in the back-end its getSpecialService() method  
 * expects an SAPConnection parameter.It then returns an SAPUploadAKHAccess object.
 * <p>
 * SAPUploadAKHAccess objects can be used to traverse the "AppKnowledgeHierarchy",
 * a hierachical classification of all ApplicationContent, available in the backend.
 * <p>
 * Sample code:
 * <pre> 
 *        SAPConnection con = new SAPConnection();
 *        SAPUploadSource source = new SAPUploadSource(con);
 *        SAPUploadAKHAccess akh = source.getSpecialService(SAPUploadAKHAccess.class);
 *        
 *        SAPUploadAKHNode root = akh.getAKHRoot();
 *        iterateSAPUploadAKHNodes(root,".");
 *        source.disconnect();
 *        
 *        private void iterateSAPUploadAKHNodes(SAPUploadAKHNode node, String spaces){
 *          if(node==null){ 
 *             return;
 *          }
 *          
 *          log.info(mytools.getTernary((node.isEmptySubTree())?("(*)"):("---"),spaces+"+ "+node.getName()+","+node.getDescription()));
 *                     
 *          SAPUploadAKHNodes childs = node.getChildren();
 *          if (childs!=null){
 *            SAPUploadAKHNode child = childs.getFirstChild();
 *            while (child != null){  
 *              iterateSAPUploadAKHNodes(child,(spaces+"."));
 *              child = childs.getNextChild();
 *            }
 *          }
 *        }
 * 
 * </pre>
 */
public interface SAPUploadAKHAccess extends Serializable {
  
  /**
   * returns the root of the AppKnowledgeHierarchy.
   * @return SAPUploadAKHNode object. This is the "root" node of the AKH.
   */
  SAPUploadAKHNode getAKHRoot();
  
}
