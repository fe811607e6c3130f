package com.sap.aii.utilxi.swing.toolkit;

import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class StructuredTreeNode extends DefaultMutableTreeNode {
  
  /*------------------------------------------------------------*/
  /*                   *** Static attribute ***                 */
  /*------------------------------------------------------------*/
  
  private static final String nullLabel = "";

  /*------------------------------------------------------------*/
  /*                      *** Attribute ***                     */
  /*------------------------------------------------------------*/
  
  private Comparable[][] myAttributes;
  private int[] myStructureIndex;
  
  /*------------------------------------------------------------*/
  /*                      *** Methods ***                       */
  /*------------------------------------------------------------*/
  
  /**
   * Creates an unstructured tree node. The tree node contains no subnodes.
   */
  public StructuredTreeNode() {
    super();
  }
  
  /**
   * Creates a structured tree node according to the specified structure information.
   * Each row of the two-dimensional attributes array describes one entry.
   * <code>int[] structureIndex</code> contains the column information from the 
   * attributes array how to arrange the nodes.
   * 
   * @param attributes
   *          a two-dimensional array that stores all the possible attributes
   * @param structureIndex
   *          the structure of the nodes
   */
  public StructuredTreeNode( Comparable[][] attributes, int[] structureIndex ) {
    super();
    setNodeStructure(attributes,structureIndex);
  }
  
  /**
   * Sets the attributes and the matching structure information for the nodes (recalculates the
   * complete node structure).
   * @param attributes
   *          a two-dimensional array that stores all the possible attributes
   * @param structureIndex
   *          the structure of the nodes
   */
  public void setNodeStructure(Comparable[][] attributes, int[] structureIndex) {
    myAttributes = attributes;
    changeStructure(structureIndex);
  }
  
  /**
   * Changes the structure information for the nodes (recalculates the
   * complete node structure).
   * @param structureIndex
   *          the structure of the nodes
   */
  public void changeStructure(int[] structureIndex) {
    myStructureIndex = structureIndex;
    buildNodeStructure();
  }
  
  /**
   * Builds up the structure of subnodes. 
   * Erases all previously created subnodes. 
   *
   */
  private void buildNodeStructure() {
    // With no attributes the method returns early, and existing children are not removed.
    if (myAttributes == null || myAttributes.length==0) return;
    
    // The root starts with every row index, 0 to n-1, each in order.
    int[] index = new int[myAttributes.length];
    for(int i=0;i<index.length;i++) {
      index[i]=i;
    }
    buildTreeNode(this, index, 0);
  }
  
  /**
   * Each level removes this node's old children, then groups the rows by the column
   * myStructureIndex[level].
   */
  private void buildTreeNode(DefaultMutableTreeNode node, int[] index, int level) {
    // delete potential old structure
    node.removeAllChildren();
    
    // determine all necessary nodes and their row indices for the given level
    TreeMap nodeMap = buildNodeMap(index, level);
    // create a node for all determined labels
    int nodeSize = nodeMap.size();
    // TreeMap keys come out in ascending order, so the child nodes are sorted by label.
    Object[] nodeLabels = nodeMap.keySet().toArray();
    
    level ++;
    for (int i=0;i<nodeSize;i++) {
      Object nodeLabel = nodeLabels[i];
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(nodeLabel);
      node.insert(newNode,node.getChildCount());
      int[] indexArray = (int[])nodeMap.get(nodeLabel);
      // We don't use more levels than defined by the structure information
      if (level < myStructureIndex.length) {
        // compute all further subnodes recursively
        buildTreeNode(newNode, indexArray, level);
      }
    }
  }
  
  private TreeMap buildNodeMap(int[] index, int level) {
    TreeMap result = new TreeMap();
    // Every row must have at least structureIndex+1 columns, or an ArrayIndexOutOfBoundsException
    // is thrown.
    int structureIndex = myStructureIndex[level];
    for(int i=0;i<index.length;i++) {
      // determine node label
      int actIndex = index[i];
      Comparable attribute = myAttributes[actIndex][structureIndex];
      // Rows with a null attribute in this column are left out of this subtree, along with all
      // their deeper levels.
      if (attribute != null) {
        Comparable nodeLabel = attribute;
  
        // do we have already such a node?
        int[] oldIndexArray = (int[])result.get(nodeLabel);
        int[] indexArray;
        if (oldIndexArray == null) {
          // create index array for a single element
          indexArray = new int[]{actIndex};
        } else {
          // copy old array and enlarge it by one
          indexArray = new int[oldIndexArray.length + 1];
          // The array grows by one for each matching row, so a label shared by k rows costs O(k²)
          // copying.
          System.arraycopy(oldIndexArray, 0, indexArray, 0, oldIndexArray.length);
          indexArray[oldIndexArray.length] = actIndex;
        }
        result.put(nodeLabel, indexArray);
      }
    }
    
    return result;
  }
}
