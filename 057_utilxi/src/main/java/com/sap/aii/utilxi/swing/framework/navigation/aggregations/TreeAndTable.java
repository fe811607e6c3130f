package com.sap.aii.utilxi.swing.framework.navigation.aggregations;

import com.sap.aii.utilxi.swing.framework.navigation.table.ITableHolder;
import com.sap.aii.utilxi.swing.framework.navigation.table.IThreadedTable;
import com.sap.aii.utilxi.swing.framework.navigation.table.ThreadedTable;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ITreeHolder;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ThreadedTree;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 *  Aggregates a threaded tree model and a (threaded) table above
 *  each other in a simple splitpane container.
 */
public class TreeAndTable extends JPanel implements ITreeHolder, ITableHolder
{
    /**
     * The tree sits in the top pane and the table in the bottom pane of this vertical split.
     */
    private JSplitPane splitPane;
	private IThreadedTree tree;
	private IThreadedTable table;

	private JScrollPane treeScrollPane;
	private JScrollPane tableScrollPane;

	/**
	 * Constructs the tree and table and keeps the divider
	 * at its default location when shown or resized.<br><br>
	 *
	 */
	public TreeAndTable()
	{
		init();
		addAncestorListener(new AncestorListener()
		{
			@Override
			public void ancestorAdded(AncestorEvent event)
			{
				// Reapplied when the panel gets an ancestor, because the location computed during
				// construction used the fixed fallback or a zero height.
				splitPane.setDividerLocation(getDefaultDividerLocation());
			}

			@Override
			public void ancestorMoved(AncestorEvent event)
			{
			}

			@Override
			public void ancestorRemoved(AncestorEvent event)
			{
			}
		});

		addComponentListener(new ComponentListener()
		{
			@Override
			public void componentHidden(ComponentEvent e)
			{
			}

			@Override
			public void componentMoved(ComponentEvent e)
			{
			}

			@Override
			public void componentResized(ComponentEvent e)
			{
				// Every resize snaps the divider back to two thirds, so a divider position dragged
				// by the user is lost on the next resize.
				splitPane.setDividerLocation(getDefaultDividerLocation());
			}

			@Override
			public void componentShown(ComponentEvent e)
			{
			}
		});

	}

	private void init()
	{
		setLayout(new BorderLayout());

		tree = new ThreadedTree();
		treeScrollPane = new JScrollPane();
		treeScrollPane.getViewport().add(tree.getComponent());

		table = new ThreadedTable();
		tableScrollPane = new JScrollPane();
		tableScrollPane.getViewport().add(table.getComponent());

	    this.splitPane = Guitilities.createSplitPane();
	    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
	    splitPane.setTopComponent(treeScrollPane);
	    splitPane.setBottomComponent(tableScrollPane);
	    // A resize weight of 0 gives all extra space to the bottom table, but the resize listener
	    // overrides this by resetting the divider anyway.
	    splitPane.setResizeWeight(0);
	    // Called during construction, before the panel has a size, so this yields 300 or 0
	    // depending on visibility.
	    splitPane.setDividerLocation(getDefaultDividerLocation());
	    add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Two thirds of the current height when visible, otherwise a fixed default.
	 */
	private int getDefaultDividerLocation()
	{
		// A JPanel is visible by default, so before layout this branch runs with height 0 and
		// returns 0, not 300.
		if(isVisible())
		{
			// Multiplies before dividing to keep integer precision, e.g. height 500 gives 1000 / 3
			// = 333.
			return 2 * getSize().height /3;
		}
		else
		{
			return 300;
		}
	}
	/**
	 * Sets the root of the given model into the embedded tree,
	 * hides the root and selects the first row.
	 *
	 * @param model The hierarchy model to show.
	 */
	public void setModel(IHierarchyModel model)
	{
		final IThreadedTree tt = getTree();
		// Only the root is taken from the model; getModel reads it back from the root, so the
		// model and root must stay consistent.
		tt.setRoot(model.getRoot());
		tt.setRootVisible(false);
		// Row 0 is the first child of the root, because the root is hidden just before; with an
		// empty root no row is selected.
		tt.setSelectionRow(0);
	}

	/**
	 * Return the model of the tree that is embedded into
	 * the aggregated component.<br><br>
	 *
	 * @return Returns the model of the tree root.<br><br>
	 */
	public IHierarchyModel getModel()
	{
		return getTree().getRoot().getModel();
	}

	/**
	 * This method answers the tree component
	 * contained in this aggregation.<br><br>
	 *
	 * @return Returns the tree.<br><br>
	 */
	public IThreadedTree getTree()
	{
		return tree;
	}

	/**
	 * This method answers the table component
	 * contained in this aggregation.<br><br>
	 *
	 * @return Returns the table.<br><br>
	 */
	@Override
	public IThreadedTable getTable()
	{
		return table;
	}
}
