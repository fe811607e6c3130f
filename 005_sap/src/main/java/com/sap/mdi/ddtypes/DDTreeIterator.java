/*
 * Walks a tree of DDObject nodes depth first, starting from a root: getChild goes down, getNext
 * moves to a sibling, and either getParent or a recorded parent map climbs back up. nextByWalk is
 * the single step that the other methods build on. It updates the shared currentNode,
 * currentDirection and currentDepth, so each call on an instance advances the same walk. navigate
 * sends start and end events to a DDTreeContentHandler, next wraps each step in a DDNode, and
 * nextForward returns only nodes reached while moving down.
 */
package com.sap.mdi.ddtypes;

import java.util.HashMap;

public class DDTreeIterator { 

  /**
   * Maps each IDDCacheableObject child to the node it was reached from, because the climb for such
   * nodes reads this map instead of calling getParent.
   */
  private HashMap parentChildPairs = new HashMap();
  private DDObject root = null;
  private DDTreeContentHandler treeContentHandler = null;
  private DDObject currentNode = null;
  /**
   * Tells whether the node returned by the last step was entered going down (1) or returned to
   * going up (-1).
   */
  private int currentDirection = 1; // 1 down, -1 up
  private int currentDepth = 0;
  /**
   * Set after next returns the opening DDNode of a DDBuiltInType, so that the following call
   * returns its closing DDNode without moving the walk.
   */
  private boolean builtInIsOpen = false;

  public DDTreeIterator(
    DDObject aRoot
  ) {
    this.root = aRoot;
    currentNode = aRoot;
  }

  public DDTreeIterator(
    DDObject aRoot,
    DDTreeContentHandler aTreeContentHandler
  ) {
    this.root = aRoot;
    currentNode = aRoot;
    treeContentHandler = aTreeContentHandler;
  }

  /**
   * Needs the two-argument constructor; with the one-argument one, treeContentHandler is null and
   * startTree throws NullPointerException. The root's start event is sent here at depth 0, and its
   * end event comes from the walk's final upward return to it.
   */
  public void navigate() {
    DDObject ddObject = null;
    treeContentHandler.startTree();
    treeContentHandler.startNode(root, 0);
    while ((ddObject = nextByWalk()) != null) {
      // Built-in types get their start and end events in one step; other nodes get startNode on
      // the way down and endNode when the walk climbs back to them.
      if (ddObject instanceof DDBuiltInType) {
        treeContentHandler.startNode(ddObject, currentDepth);
        treeContentHandler.endNode(ddObject, currentDepth);
      }
      else {
        if (currentDirection > 0) {
          treeContentHandler.startNode(ddObject, currentDepth);
        }
        else {
          treeContentHandler.endNode(ddObject, currentDepth);        
        }
      }
    }
    treeContentHandler.endTree();
  }

  /**
   * Makes the next nextByWalk treat the current node as finished, so it moves to that node's
   * sibling or parent without visiting its children.
   */
  public void skipSubtree() {
    currentDirection = -1;
  }
  
  /**
   * Skips upward steps and returns the next node entered going down, or null once the walk ends.
   */
  public DDObject nextForward() {
    DDObject ddObject = null;
    do {
      ddObject = nextByWalk();
    } while (currentDirection < 0 && ddObject != null);
    return ddObject;
  }
  
  public DDNode next() {
    DDNode result = null;
    DDObject ddObject = null;
    if (builtInIsOpen) {
      builtInIsOpen = false;
      result = new DDNode(currentNode, false, currentDepth);
    }
    else {
      ddObject = nextByWalk();
      if (ddObject == null) {
        result = null;
      }
      else {
        if (ddObject instanceof DDBuiltInType) {
          builtInIsOpen = true;
        }
        result = new DDNode(ddObject, currentDirection == 1, currentDepth);      
      }
    }
    return result;
  }

  protected DDObject getParentForChild(DDObject aChild) {
    return (DDObject)parentChildPairs.get(aChild);
  }
  
  protected void setParentChildPair(DDObject aChild, DDObject aParent) {
    parentChildPairs.put(aChild, aParent);
  }
  
  /**
   * For example, take root R with children A and B. The first call descends to A at depth 1. The
   * second finds no child, turns upward, takes A's sibling B and turns down again. The third
   * climbs to R at depth 0 with direction -1. The fourth returns null.
   */
  public DDObject nextByWalk() {
    DDObject node = null;
    if (currentDirection > 0) {
      node = currentNode.getChild();
      if (node == null) {
        currentDirection = -1; 
      }
      else {
        if (node instanceof IDDCacheableObject) {
          setParentChildPair(node, currentNode);
        }
        currentNode = node;
        currentDepth++;
      }
    }
    if (currentDirection < 0) {
      // Stopping at the root keeps the walk inside the subtree and stops it from visiting the
      // root's own siblings.
      if (currentNode == root) {
        return null;
      }
      else {
        if ((node = currentNode.getNext()) == null) {
          if (currentNode instanceof IDDCacheableObject) {
            currentNode = getParentForChild(currentNode);  
          }
          else {
            currentNode = currentNode.getParent();
          }
          currentDepth--;
        }
        else {
          currentNode = node;
          currentDirection = 1;
        }
      }
    }
    return currentNode;
  }
  
  /**
   * Prints each downward node on standard output after two spaces per depth level and the depth
   * number.
   */
  public DDObject nextWithPrint() {
    DDObject node = nextForward();
    if (node != null) {
      String output = "";
      for (int i=1; i<=currentDepth; i++) {
        output += "  ";
      }
      System.out.println(output + currentDepth + "  " + node);
    }
    return node;
  }
  
  public int getCurrentDirection() {
    return currentDirection;
  }

  public int getCurrentDepth() {
    return currentDepth;
  }

}
