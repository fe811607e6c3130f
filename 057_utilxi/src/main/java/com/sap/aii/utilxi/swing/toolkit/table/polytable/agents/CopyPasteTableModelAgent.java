/*
 * Connects a PolyTable whose model implements ICopyPasteTableModel to cut, copy and paste actions
 * and to drag-and-drop transfer. setup builds a DataSource on a hidden text field and a DataTarget
 * on the table's parent (or the table itself). It then listens to row and column selection, the
 * "editable" property and hierarchy changes so that action enabling and the drop target stay
 * current. The actions set dndMode and trigger the DataSource or DataTarget, while getDataItems
 * collects cut or copied items from the model and acceptData and setData paste at a location
 * derived from the drop point. dndMode is shared state: cut and copy set it before data is
 * collected, and getDataItems and endOperation set it back to MODE_NONE.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataTarget;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class CopyPasteTableModelAgent extends AbstractTableModelAgent
										      implements ITableModelAgent,
                                                         ListSelectionListener,
                                                         PropertyChangeListener,
                                                         HierarchyListener,
                                                         IDataTarget,
                                                         IDataProvider {

    public static final String COPY_ACTION  = "CopyAction";
    public static final String CUT_ACTION   = "CutAction";
    public static final String PASTE_ACTION = "PasteAction";
    
    /**
     * The values are powers of two (0, 1, 2, 4), but dndMode holds one of them at a time and this
     * class only compares it by equality.
     */
    public static final int MODE_NONE = 0; // TODO ENUM-ize this!!!!
    public static final int MODE_COPY = 1;
    public static final int MODE_MOVE = 2;
    public static final int MODE_LINK = 4;

	/**
	 * getDataItems reads this to choose between cutting and copying, and any value other than
	 * MODE_MOVE leads to a copy.
	 */
	protected int dndMode = MODE_NONE;

    /**
     * Assigned only when setup receives a model implementing ICopyPasteTableModel; the actions and
     * the data callbacks dereference it directly.
     */
    protected ICopyPasteTableModel cpyModel;
    protected TableAction cutAction;
    protected TableAction copyAction;
    protected TableAction pasteAction;

    /**
     * When false, addToToolBar skips the Ctrl+Insert and "copy"/"paste" bindings, so it has to be
     * set through setActiveKeyboard before addToToolBar runs.
     */
    private boolean isKeyboardActive=true;

    protected DataSource dataSource;
    protected DataTarget dataTarget;

    /**
     * Hidden component handed to DataSource.makeDefaultDataSource; the table itself is never given
     * to the DataSource.
     */
    protected JTextField dummy = new JTextField();

    /**
     * Always true, so whether reset acts depends only on isSetup.
     */
    public boolean canReset() {
		return true;
	}

	/**
	 * Does nothing unless the model implements ICopyPasteTableModel, so a table with any other
	 * model gets no actions, listeners or transfer support from this agent.
	 */
	public void setup( PolyTable table, TableModel model ) {
	    if ( model instanceof ICopyPasteTableModel ) {
	        cpyModel = (ICopyPasteTableModel) model;

            // Register dataTarget now in the parent,
            // so the Drag/Drop in the ViewPort-(Column)Header pertains to the View too.
            Container parent = table.getParent();

            dataSource = DataSource.makeDefaultDataSource( dummy, this );
            if (parent != null) {
                // Without a parent yet, the table itself becomes the drop target, and
                // hierarchyChanged moves the target to a viewport once the table is placed in one.
                dataTarget = DataTarget.makeDefaultDropTargetRec(parent, this);
            } else {
                dataTarget = DataTarget.makeDefaultDropTargetRec(table, this);
            }

            super.setup( table, model );

		    ListSelectionModel lsm = table.getSelectionModel();
		    ListSelectionModel csm = table.getColumnModel().getSelectionModel();

		    // Listening to both selection models lets selection changes in either dimension reach
		    // this agent, and reset removes exactly these two registrations.
		    lsm.addListSelectionListener( this );
            csm.addListSelectionListener( this );

            table.addHierarchyListener( this );
            // Only "editable" changes are routed to propertyChange, because cut and paste enabling
            // depends on whether the table is editable.
            table.addPropertyChangeListener( "editable", this );

			selectionModelListener = new AbstractTableAgent.SelectionModelChangeListener( this );
			selectionModelListener.setup();
	    }
	}

	/**
	 * Removes the selection, property and hierarchy listeners that setup added, releases the
	 * selection-model helper, and then lets the superclass finish.
	 */
	public void reset() {
	    if ( isSetup() && canReset() ) {
		    ListSelectionModel lsm = table.getSelectionModel();
		    ListSelectionModel csm = table.getColumnModel().getSelectionModel();

		    lsm.removeListSelectionListener( this );
            csm.removeListSelectionListener( this );

		    table.removePropertyChangeListener( "editable", this );
            table.removeHierarchyListener( this );

			selectionModelListener.reset();

		    super.reset();
	    }
	}

	public Class getModelInterfaceType() {
		return ICopyPasteTableModel.class;
	}

	/**
	 * Attaches this agent to a newly installed selection model so that selection events keep
	 * arriving after the table swaps its model; the column variant below does the same for
	 * columns.
	 */
	public void rowSelectionModelChanged( PropertyChangeEvent e ) {
		table.getSelectionModel().addListSelectionListener( this );
	}

	public void columnSelectionModelChanged( PropertyChangeEvent e ) {
		table.getColumnModel().getSelectionModel().addListSelectionListener( this );
	}

	/**
	 * Registered only for the "editable" property, so every call here means editability changed
	 * and the action states are recomputed.
	 */
	public void propertyChange( PropertyChangeEvent e ) {
		updateActionEnabling();
	}

    protected void addToToolBar() {
        super.addToToolBar();

        // Ctrl+Insert is mapped to the "copy" key, and the "copy" and "paste" action map entries
        // are replaced. As a result, any keystroke the table's input map binds to those keys runs
        // this agent's actions instead of Swing's default transfer actions.
        if (isKeyboardActive) {
            KeyStroke STROKE_COPY2 = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_MASK);

            // Register Ctrl+Insert as an additional copy shortcut and bind the copy/paste actions
            String action;
            action = "copy";
            table.getInputMap().put(STROKE_COPY2, action);
            table.getActionMap().put(action, copyAction);
            action = "paste";
            table.getActionMap().put(action, pasteAction);
        }
    }

	/**
	 * Order matters: setShowObjectCopyIcon reaches the actions by index and expects cut at 0, copy
	 * at 1 and paste at 2.
	 */
	protected void createActions() {
	    setActionTitleKey( "T_CMD_EDIT_LABEL" );
		actions = new Vector<>();

        cutAction = new CutAction( this );
        copyAction = new CopyAction( this );
        pasteAction = new PasteAction( this );

		actions.add( cutAction );
		actions.add( copyAction );
		actions.add( pasteAction );
	}

	/**
	 * Enabled only when the table is editable and the model agrees to cut the current selection.
	 */
	public class CutAction extends TableAction {

        private static final long serialVersionUID = 42L;

        public CutAction( ITableAgent owner ) {
            super(ToolkitIcons.CUT,
                    BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_CUT", new Object[0]),
                    BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_CMD_CUT", new Object[0]));

                    setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, ActionEvent.CTRL_MASK ) );
                setEnabled( false );
                setOwner( owner );
                setActionId( CUT_ACTION );
		}

		/**
		 * Computed on every call from the live table and model, so the false passed to setEnabled
		 * in the constructor does not decide what this returns.
		 */
		public boolean isEnabled() {
			return CopyPasteTableModelAgent.this.table.isEditable()
				   && CopyPasteTableModelAgent.this.cpyModel.canCut( new TableSelection( CopyPasteTableModelAgent.this.table ) );
		}

		public void actionPerformed( ActionEvent e ) {
			if ( isEnabled() ) {
			    // Ends any active cell edit before the selection is captured and the cut starts.
			    CopyPasteTableModelAgent.this.table.stopEditing();

			    // MODE_MOVE is set before cutData because getDataItems reads dndMode to choose
			    // cpyModel.cut over cpyModel.copy and then resets it to MODE_NONE.
			    CopyPasteTableModelAgent.this.setDndMode(MODE_MOVE);
                TableSelection ts = new TableSelection( CopyPasteTableModelAgent.this.table );
                CopyPasteTableModelAgent.this.dataSource.cutData();
				if ( !ts.isEmpty() ) {
					// do not clear selection because the row might be moved,
					// painting is triggered by the model change
				}
				CopyPasteTableModelAgent.this.updateActionEnabling();
			}
		}
	}
	/**
	 * Only addToToolBar consults this flag.
	 */
	public void setActiveKeyboard(boolean isKeyboardActive) {
	    this.isKeyboardActive = isKeyboardActive;
	}
	
  /**
   * With true, the copy icon becomes COPY_OBJECT. With false, the icon goes back to COPY and the
   * short descriptions of cut, copy and paste are set to their title strings. Indices 0 to 2 are
   * used, so createActions must have run first.
   */
  public void setShowObjectCopyIcon(boolean showObjectCopyIcon) {
      if (showObjectCopyIcon) {
          ((TableAction)actions.get(1)).setIcon(ToolkitIcons.COPY_OBJECT);
      } else {
          ((TableAction)actions.get(1)).setIcon(ToolkitIcons.COPY);

          ((TableAction)actions.get(0)).setShortDescription( BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_CUT", new Object[0]));
          ((TableAction)actions.get(1)).setShortDescription( BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_COPY", new Object[0]));
          ((TableAction)actions.get(2)).setShortDescription( BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_PASTE", new Object[0]));
      }
  }

	/**
	 * Unlike cut and paste, enabling depends only on a non-empty selection and not on editability;
	 * whether the model's copy or Swing's copy runs is decided when the action fires.
	 */
	public class CopyAction extends TableAction {

        private static final long serialVersionUID = 42L;

        protected Action tableCopyAction;

        public CopyAction( ITableAgent owner ) {
            super(ToolkitIcons.COPY,
                    BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_COPY", new Object[0]),
                    BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_CMD_COPY", new Object[0]));
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_C, ActionEvent.CTRL_MASK ) );
            setEnabled( false );
            setOwner( owner );
            setActionId( COPY_ACTION );
		}

		public void setTable( PolyTable table ) {
			super.setTable( table );
			// Swing's standard TransferHandler copy action is kept as the fallback for selections
			// the model refuses to copy.
			tableCopyAction = TransferHandler.getCopyAction();
		}

        public boolean isEnabled() {
            TableSelection ts = new TableSelection(CopyPasteTableModelAgent.this.table);
            return !ts.isEmpty();
        }

		/**
		 * Ends editing first, then copies through the model if it allows this selection, otherwise
		 * through Swing's copy; action enabling is refreshed in both cases.
		 */
		public void actionPerformed( ActionEvent e ) {
			CopyPasteTableModelAgent.this.table.stopEditing();
			if ( CopyPasteTableModelAgent.this.cpyModel.canCopy( new TableSelection( CopyPasteTableModelAgent.this.table ) ) ) {

				// MODE_COPY is set before copyData so that getDataItems asks the model to copy
				// rather than cut.
				CopyPasteTableModelAgent.this.setDndMode(MODE_COPY);
                CopyPasteTableModelAgent.this.dataSource.copyData();
			}
            else {
                // The event is re-sent with the table as its source because TransferHandler's copy
                // action exports from the component that is the event source.
                ActionEvent newActionEvent = new ActionEvent(CopyPasteTableModelAgent.this.table,
                                                             e.getID(),
                                                             e.getActionCommand(),
                                                             e.getWhen(), e.getModifiers());
                this.tableCopyAction.actionPerformed(newActionEvent);
            }

			CopyPasteTableModelAgent.this.updateActionEnabling();
		}
	}

	/**
	 * Enabled when the table is editable and the model accepts a paste at the current selection
	 * with no class name or name given; row and column -1 mean that no point-based target is
	 * involved.
	 */
	public class PasteAction extends TableAction {

        private static final long serialVersionUID = 42L;

        public PasteAction( ITableAgent owner ) {
            super(ToolkitIcons.PASTE,
                    BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_PASTE", new Object[0]),
                    BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_CMD_PASTE", new Object[0]));
            setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_V, ActionEvent.CTRL_MASK ) );
            setEnabled( false );
            setOwner( owner );
            setActionId( PASTE_ACTION );
		}

		public boolean isEnabled() {
		    ICopyPasteTableModel.IPasteLocation ploc = ICopyPasteTableModel.Factory.createPasteLocation(new TableSelection(CopyPasteTableModelAgent.this.table), -1, -1);
            return CopyPasteTableModelAgent.this.table.isEditable() && CopyPasteTableModelAgent.this.cpyModel.canPaste(ploc, null, null);
		}

		public void actionPerformed( ActionEvent e ) {
			if (isEnabled()) {
			    TableSelection ts = new TableSelection( CopyPasteTableModelAgent.this.table );
                CopyPasteTableModelAgent.this.dataTarget.pasteData();
				if ( !ts.isEmpty() ) {
					// Reselects the rows, and the columns when column selection is allowed, that
					// were selected before pasteData; for example, a selection of rows 2 to 4 is
					// set back to rows 2 to 4.
					CopyPasteTableModelAgent.this.table.setRowSelectionInterval( ts.getMinRow(), ts.getMaxRow() );
					if ( CopyPasteTableModelAgent.this.table.getColumnSelectionAllowed() ) {
						CopyPasteTableModelAgent.this.table.setColumnSelectionInterval( ts.getMinColumn(), ts.getMaxColumn() );
					}
				}
				CopyPasteTableModelAgent.this.updateActionEnabling();
			}
		}
	}

    /**
     * When the table is placed into a viewport, the drop target is registered
     * on that viewport, so drops into the viewport area reach the table too.
     *
     * @param e the hierarchy event
     */
    public void hierarchyChanged( HierarchyEvent e ) {
        // Only parent changes are relevant
        long flags = e.getChangeFlags();
        // Only a JViewport that is now the table's direct parent receives the drop target; any
        // other hierarchy change leaves the current target as it is.
        if ((flags & HierarchyEvent.PARENT_CHANGED) != 0) {
            Container c = e.getChangedParent();
            if (c instanceof JViewport) {
                if (c == table.getParent()) {
                    dataTarget = DataTarget.makeDefaultDropTargetRec(c, this);
                }
            }
        }
    }

	/**
	 * The start callbacks record the kind of transfer in dndMode, and endOperation clears it
	 * whether or not the transfer succeeded.
	 */
	public void startCopyOperation(DataContext ctx) {
		dndMode =  MODE_COPY;
	}

	public void startCutOperation(DataContext ctx) {
	    dndMode = MODE_MOVE;
	}

	public void startLinkOperation(DataContext ctx) {
		dndMode = MODE_LINK;
	}

    public void endOperation(boolean success) {
        dndMode = MODE_NONE;
    }

    public void setDndMode(int dndMode) {
        this.dndMode = dndMode;
    }
	
    /**
     * Cuts or copies the current selection through the model, depending on dndMode, and adds each
     * item to obj under its type name. The string representations are joined with newlines and no
     * trailing newline, so three items a, b and c give "a\nb\nc".
     */
    public void getDataItems(IDataObject obj) {
        TableSelection ts = new TableSelection( table );
        ICopyPasteTableModel.ICcpData[] copiedData = null;
        if (dndMode==MODE_MOVE) {
            copiedData = cpyModel.cut(ts);
        } else {
            copiedData = cpyModel.copy(ts);
        }

        //set dndMode to default value in case that any custom implementation
        //did not reset it
        dndMode = MODE_NONE;

        StringBuffer strBuffer = new StringBuffer();

        for (int i=0;i<copiedData.length;i++) {
            String typeInfo = copiedData[i].getTypeName();
            Serializable content = copiedData[i].getData();
            // String arrays are wrapped in DndContainer, and setData unwraps the container again,
            // so the model receives the original array on paste.
            Serializable s =
                ((content instanceof String[]) ? new DndContainer(content)
                                               : content);
            obj.addObject(s, typeInfo);

            strBuffer.append(copiedData[i].getStringRepresentation());
            if(i<copiedData.length-1){
                strBuffer.append('\n');
            }
        }

        obj.setStringInfo(strBuffer.toString());
    }

    /**
     * startDataSend and stopDataSend bracket a transfer by notifying the model through pasteStarts
     * and pasteEnded.
     */
    public void startDataSend() {
        cpyModel.pasteStarts();
    }

    public void stopDataSend() {
        cpyModel.pasteEnded();
    }
	
	public boolean acceptData( DataContext context, String className, String name ) {
        // Drop only supported if the table is editable
		if ((table != null) && table.isEditable()) {
		    // createPasteLocation turns the drop point into view row and model column before the
		    // model is asked.
		    return cpyModel.canPaste(createPasteLocation(context), className, name);
		}
        return false;
	}

	public void setData( DataContext context, Object data, String id ) {
	    // Editing stops before the editability check, so an active edit ends even when the paste
	    // is then skipped.
	    table.stopEditing();

        // Serializable data is passed as is and a DndContainer is replaced by its wrapped value,
        // while anything else leaves content null, which is still passed to paste.
        Serializable content = null;

        if (data instanceof Serializable) {
            content = (Serializable) data;
        }

        if (data instanceof DndContainer) {
            content = ((DndContainer) data).data;
        }

        // Check again if the paste is allowed ... maybe clients has changed the table status  in the meantime?
        if (!table.isEditable()) return;

        cpyModel.paste(createPasteLocation(context), content);
	}

	// helper classes

    /** Wraps string array data for the dnd transfer. */
	public static class DndContainer implements Serializable {
    	private static final long serialVersionUID = 42L;

		/**
		 * Public and mutable; setData reads the field directly.
		 */
		public Serializable data;

		public DndContainer(Serializable data) {
			this.data = data;
		}
	}

    // private methods_________________________________

    private ICopyPasteTableModel.IPasteLocation createPasteLocation(DataContext context) {
        // Combines the current selection with the drop point. Without a context, point or table,
        // row and column stay -1, and rowAtPoint and columnAtPoint also return -1 for points
        // outside the rows or columns.
        Point p = null;
        if(context!=null) p = context.getLoc();

        int locationRow = -1;
        int locationColumn = -1;
        if ((p != null) && (table != null)) {
            locationRow = table.rowAtPoint(p);
            locationColumn = table.columnAtPoint(p);
            // if the sorter is on we need the unsorted modelindex
            if (locationColumn >= 0) {
                // columnAtPoint gives a view index, which getModelIndex maps to the model column;
                // for example, model column 3 shown at view position 0 yields 3 for a drop there.
                locationColumn = table.getColumnModel().getColumn(locationColumn).getModelIndex();
            }
        }

        return ICopyPasteTableModel.Factory.createPasteLocation(new TableSelection(table), locationRow, locationColumn);
    }
}
