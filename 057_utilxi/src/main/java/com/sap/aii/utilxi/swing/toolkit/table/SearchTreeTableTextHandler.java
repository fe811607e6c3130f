package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchEvent;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Locale;
import java.util.Stack;

import javax.swing.JEditorPane;
import javax.swing.RepaintManager;
import javax.swing.tree.TreePath;

public class SearchTreeTableTextHandler extends SearchTableTextHandler {
	
    /**
     * Stack used to operate on expanded nodes, expand and recollapse them for searching
     */ 	
    protected Stack<Integer> stack = new Stack<Integer>();
    
   /**
    * Constructor
    * @param tp TreeTable to search in
    */ 
    public SearchTreeTableTextHandler(TreeTable tp) {
    	super(tp);
    }

	/**
	 * Starts the search of a certain String in a TreeTable
	 * @param searchPattern String to search for
	 * @param caseSensitive case sensitive search
	 */     
	public void startSearch(String searchPattern, boolean caseSensitive) {
		// Resetting the cursor to the top-left cell and dropping any remembered expansions makes
		// each new search begin from row 0 instead of continuing after the last hit.
		lastHitRow = 0;
		lastHitCol = 0;
		hitCount = 0;
		row = 0;
		col = 0;
		// Entries left over from an earlier, interrupted search would name rows that no longer
		// match what this search expanded, so they must not be collapsed later.
		stack.clear();
		search(searchPattern, caseSensitive);
	}	
    
	/**
	 * Starts the search for Strings
	 * @param searchPattern The String to search for in all cells of the JTable
	 * @param caseSensitive If true then the search is case sensitive, else case insensitive
	 */      
	protected void search(String searchPattern, boolean caseSensitive) {
		// An open editor is stopped first so that the renderer reads the committed value and not
		// the value from before the edit.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		if (!caseSensitive)
			searchPattern = searchPattern.toUpperCase(Locale.ENGLISH);
		searchSupport.fireSearchEvent(new SearchEvent(this, "searching", hitCount));
		while (row < table.getRowCount()) {
			while (col < table.getColumnCount()) {
				// Each cell renderer is set to null after it is checked, so one cell never reuses
				// the renderer of another.
				configureTextCellRenderer(row, col);
				if (renderer != null) {   
					String str = renderer.getText();
					if (str != null && str.length() > 0) {
						boolean foundPattern = false;
						if (renderer instanceof JEditorPane) {
							// HTML or styled cells are searched through their document, because
							// getText on an editor pane returns markup and not the visible text.
							foundPattern = searchDocument(renderer.getDocument(), searchPattern, caseSensitive);							
						}
						else {
							if (!caseSensitive)
								str = str.toUpperCase(Locale.ENGLISH);	
							foundPattern = StringUtil.equalsPattern(str, searchPattern);
						}
                        if (foundPattern) {
							lastHitRow = row;
							lastHitCol = col;
							hitCount++;
							searchSupport.fireSearchEvent(new SearchEvent(this, "found", hitCount));
							Rectangle cellRect = table.getCellRect(row, col, false);
							table.scrollRectToVisible(cellRect);
                            renderer.setBackground(Color.lightGray);
                            // The renderer is added to the table only long enough to paint the
                            // highlighted cell once, then removed, so the grey marking is not kept
                            // after the next repaint.
                            table.add(renderer);
							renderer.setBounds(cellRect); // bounds must be same as cell rect for correct positioning
							renderer.validate();
							table.paintImmediately(cellRect);							
							table.remove(renderer);
							renderer = null;
							// Advancing past the hit before returning lets the next call resume at
							// the following cell, so the same hit is not reported twice.
							col++;
							return;
						}
					}
					renderer = null;
				}
				col++;				
			}
       
            // Next Row
            TreeTable treeTable = (TreeTable)table;
       	    // Expand current row if there are childs
            if ( !treeTable.isLeaf(row) && treeTable.isCollapsed(row) ) {
                // Collapsed nodes are expanded so their children become rows that the scan can
                // reach, and the row is pushed so it can be closed again afterwards.
                treeTable.expandRow(row);
                RepaintManager rm = RepaintManager.currentManager(treeTable);
				// Layout is flushed at once so that getRowCount and getPathForRow already see the
				// new child rows in the next step.
				rm.validateInvalidComponents();
				rm.paintDirtyRegions();
                stack.push(new Integer(row));  
            }
            
            row++;
            col = 0;
            
            // Check if expand done on current or parent nodes
            while ( stack.size() > 0 ) {
                Integer it = stack.peek();
                TreePath expandedPath = treeTable.getTree().getPathForRow(it.intValue());
                TreePath currentPath =  treeTable.getTree().getPathForRow(row);

                // If current node is not descendant anymore -> close opened parent nodes.
                if ( !expandedPath.isDescendant(currentPath) ) {
                    treeTable.collapsePath(expandedPath);
                    RepaintManager rm = RepaintManager.currentManager(treeTable);
				    rm.validateInvalidComponents();
				    rm.paintDirtyRegions();
                    stack.pop();                     
                    // Example: expanding row 4 to show rows 5 to 7, then reaching row 8 outside
                    // it, collapses row 4 and continues at row 5, which now holds the next
                    // sibling.
                    row = it.intValue() + 1; // continue with the row after the collapsed node
                } else {
                    break;
                }

			} 
		}

        // When the end of the table is reached, every node this search still has open is
        // collapsed, deepest first; a null current path means the scan ran past the last row.
        if ( stack.size() > 0 ) {
            TreeTable treeTable = (TreeTable)table;
            // restore the closed nodes
            while ( stack.size() > 0 ) {
                Integer it = stack.pop();

                TreePath expandedPath = treeTable.getTree().getPathForRow(it.intValue());
                TreePath currentPath =  treeTable.getTree().getPathForRow(row);

                if ( currentPath == null || !expandedPath.isDescendant(currentPath) ) {
                    treeTable.collapsePath(expandedPath);
                }
            }
        }
		// "finished" is fired only when no further hit exists; a hit returns early and fires
		// "found" instead.
		searchSupport.fireSearchEvent(new SearchEvent(this, "finished"));   
	}    


    
}
