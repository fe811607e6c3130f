package com.sap.aii.utilxi.swing.toolkit.memento;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Short methods for storing and retrieving generic sub-memento states.
 */
public class MementoHelper
{

  /**
   * If a memento has submementos this method retrieves all the submementos
   * and notifies their sources of the new mementos. The source object must
   * implement <code>IMementoHandler</code> for this to have any effect.
   *
   * @param state the memento that should retrieve its submementos and set their source states
   */
  public static void setSubMementos(IMemento state)
  {
    // Submementos whose source is not an IMementoHandler are skipped; a null state throws
    // NullPointerException.
    IMemento[] mementos = state.getSubMementos();
    if(mementos!=null && mementos.length!=0)
    {
      for(int m=0; m<mementos.length; m++)
      {
        Object source = mementos[m].getSource();

        if(source instanceof IMementoHandler)
        {
          IMementoHandler handler = (IMementoHandler)source;

          handler.setMemento( mementos[m] );
        }

      }

    }

  }

  /**
   * Recurses though all sub-panels and collects all them into the memento
   * state vector.
   * @param container the container to traverse
   * @param state the vector collecting the created mementos
   */
  public static void createSubMementos(Container container, Vector state)
  {
    if(container == null || state == null) return;
      
    int numComp = container.getComponentCount();
    for(int i=0;i<numComp;i++) 
    {
      Component comp = container.getComponent(i);
      // A handler component is not descended into; its own createMemento is expected to cover its
      // children. Null mementos are dropped.
      if(comp instanceof IMementoHandler)
      {
        IMemento mem = ((IMementoHandler)comp).createMemento();
        if(mem != null) state.add(mem);
      }
      else if(comp instanceof Container)
      {
        createSubMementos((Container)comp, state);
      }
    }
  }

  /**
   * Traverses all expansion nodes and creates a HashMap containing mappings
   * between unique paths and the actual expansion state of this path. The map
   * is put as an entry into the memento using the <code>"expanded_rows"</code> key.
   * <p>
   * The String path that is used as a key for the expansion state is constructed using
   * all path elements in the JTree that represent the hierarchy of the path. The path
   * separator used is "/". No other separator is used.
   *
   * @param tree the tree to retrieve the expansion state from
   * @param memento the memento to store the expansion state in
   */
  protected static void createExpansionState(JTree tree, IMemento memento)
  {
    HashMap map = new HashMap();

    boolean expanded = false;
    TreePath treePath = null;
    String pathString = null;
    Boolean b = null;

    // Row count grows as rows expand, but only visible rows are recorded here; rows under
    // collapsed nodes get no entry.
    for(int row=0; row<tree.getRowCount(); row++ ){
      expanded = tree.isExpanded(row);
      treePath = tree.getPathForRow(row);
      pathString = convertPathToString(tree, treePath);
      b = ((expanded) ? Boolean.TRUE : Boolean.FALSE);
      map.put(pathString, b);
    }

    memento.setStateEntry( "expanded_rows", map );
  }

  /** 
   * Modify the expansion state of all expandable path levels in this JTree
   * with the expansion state found in the memento.
   * Rows are traversed by row number and expanded if they
   * were found to be expanded when the memento was created.
   *
   * @param tree the tree to set the expansion state for
   * @param state the state, most likely {@link TreeTableMemento TreeTableMemento} representing this trees' state
   */
  protected static void setExpansionState(JTree tree, IMemento state)
  {
    if(state == null) return;
    // Only TreeTableMemento carries the expansion map, so other memento types leave the tree
    // untouched.
    if( ! (state instanceof TreeTableMemento)) return;
    
    Map expMap = (Map)((TreeTableMemento)state).getExpansionState();

    TreePath treePath = null;
    String stringPath = null;
    Boolean expand = null;
    // Expanding a row inserts its children as new rows, which the loop then reaches too, so nested
    // expansion is restored in one pass. Nothing is ever collapsed here.
    for(int row=0; row<tree.getRowCount(); row++)
    {
      treePath = tree.getPathForRow(row);
      stringPath = convertPathToString(tree, treePath);
      expand = (Boolean) expMap.get(stringPath);
      if(expand!=null && expand.booleanValue())
      {
          tree.expandPath(treePath);
      }
    }

}

  /**
   * Converts an entire TreePath to a String where all path elements
   * are concatenated to one String beginning with <code>/</code> and
   * then each path element separated by <code>/</code>.
   *
   * @param tree the tree the path was extracted from
   * @param path the path to convert
   * @return string forming unique representation of the given path
   */
  protected static String convertPathToString(JTree tree, TreePath path)
  {
    // Keys are built from rendered node text, so two siblings showing the same text map to the
    // same key and share one expansion state.
    StringBuffer sb = new StringBuffer();
    Object[] pathObjects = path.getPath();
    Vector partialPath = new Vector();
    TreeModel model = tree.getModel();
    int row = -1;
    boolean selected = false;
    boolean expanded = false;
    boolean isLeaf = false;
    // Focus is not taken into consideration
    boolean hasFocus = false;
    TreeCellRenderer renderer = null;
    Component c = null;
    DefaultTreeCellRenderer dtcr = null;
    TreePath p = null;

    for(int i=0; i<pathObjects.length; i++)
    {
      partialPath.add(pathObjects[i]);
      p = new TreePath(partialPath.toArray());
      row = tree.getRowForPath(p);
      // Selected and expanded are taken from the whole path, not the prefix p, so each prefix is
      // rendered with the state of the full path.
      selected = tree.isPathSelected(path);
      expanded = tree.isExpanded(path);
      isLeaf = model.isLeaf(p.getLastPathComponent());
      renderer = tree.getCellRenderer();
      c = renderer.getTreeCellRendererComponent(tree, p.getLastPathComponent(), selected, 
        expanded, isLeaf, row, hasFocus);
      sb.append("/");
      if (c instanceof DefaultTreeCellRenderer)
      {
        dtcr = (DefaultTreeCellRenderer)c;
        sb.append(dtcr.getText());
      }
      else 
      {
        // For custom renderers the key depends on the component's toString, which may not reflect
        // the node.
        sb.append( c.toString() );
      }
    }
    return sb.toString();
  }

}
