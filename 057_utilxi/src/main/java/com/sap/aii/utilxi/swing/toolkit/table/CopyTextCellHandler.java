/*
 * Lets users select and copy text from non-editable table cells by laying a read-only text
 * component over the cell under the mouse. A press or click on such a cell builds the cell's
 * normal renderer and picks a matching text field, HTML text pane, tree text field or text area.
 * It copies the renderer's font, colors, alignment and text onto that component and adds it to the
 * table at the cell's bounds with focus. The fields renderer, row and col hold the one installed
 * overlay and its cell; uninstallRenderer clears them and repaints the covered cell. Moving to
 * another cell, losing focus, or a column, model or "editable" change removes the overlay, while
 * mouse handlers on the overlay send double clicks and popup triggers back to the table.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class CopyTextCellHandler
implements MouseListener, MouseMotionListener, FocusListener, PropertyChangeListener, TableColumnModelListener, TableModelListener {
	/**
	 * Yellow one-pixel line border shared by all instances; it marks the overlay and any cell
	 * painted by paintCell with restore false.
	 */
	public static final Border mouseCellBorder = BorderFactory.createLineBorder(Color.yellow, 1);
	
	protected JTable table;
	/**
	 * The overlay currently added to the table, or null when none is installed; it points at one
	 * of the lazily created components below.
	 */
	protected JTextComponent renderer;
	/**
	 * Row and column of the cell the overlay covers; both are -1 when no overlay is installed,
	 * which isTableCell treats as no cell.
	 */
	protected int row = -1;
	protected int col = -1;
	protected JTextField textField;
	protected JTextPane textPane; // for HTML
	protected TreeTableTextField treeTextField;
	/**
	 * Editor component taken in mouseClicked for a tree column cell; installRenderer copies its
	 * styling and offset when the cell renderer is a JTree, so it must be set before that path
	 * runs.
	 */
	protected TreeTableTextField srcTreeTextField;
	protected JTextArea textArea;
	/**
	 * Key and selection watcher that removes the overlay; uninstallRenderer unregisters it from
	 * the keyboard focus manager.
	 */
	CopyComponentRemover copyCompRemover;
	RendererMouseListener rendererMouseListener;

	
	/**
	 * Registers this handler on the table, its column model and the model present at construction
	 * time; reset removes exactly these registrations.
	 */
	public CopyTextCellHandler(JTable table) {
		super();
		this.table = table;
		// install listeners
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		table.addPropertyChangeListener("editable", this);
		table.getColumnModel().addColumnModelListener(this);
		table.getModel().addTableModelListener(this);
		copyCompRemover = new CopyComponentRemover();
		rendererMouseListener = new RendererMouseListener(this, this.table);
	}

	
	/**
	 * Detaches every listener added by the constructor and removes any overlay, so the table stops
	 * driving this handler.
	 */
	public void reset() {
		table.removeMouseListener(this);
		table.removeMouseMotionListener(this);
		table.removePropertyChangeListener("editable", this);
		table.getColumnModel().removeColumnModelListener(this);
		table.getModel().removeTableModelListener(this);
		uninstallRenderer();
	} // reset



	/**
	 * Created once and reused for every plain-text cell; the dispatcher is attached only at
	 * creation, so it is never added twice.
	 */
	protected JTextField getTextField() {
		if (textField == null) {
			textField = Guitilities.createTextField();
			textField.addMouseListener(new MouseEventDispatcher(table, textField));
		}
		return textField;
	} // getTextField

	
	/**
	 * Offset starts at 0 and is overwritten from srcTreeTextField on each install.
	 */
	protected TreeTableTextField getTreeTextField() {
		if (treeTextField == null) {
			treeTextField = new TreeTableTextField();
			treeTextField.offset = 0;
			treeTextField.addMouseListener(new MouseEventDispatcher(table, treeTextField));
		}
		return treeTextField;
	} // getTreeTextField

	
	protected JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
			Guitilities.createTextArea();
			textArea.addMouseListener(new MouseEventDispatcher(table, textArea));
		}
		return textArea;
	} // getTextArea
	
	
	/**
	 * Used for HTML labels and text pane renderers; configureHTMLPaneRenderer replaces its editor
	 * kit and document on each HTML install.
	 */
	protected JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
			textPane.addMouseListener(new MouseEventDispatcher(table, textPane));
		}
		return textPane;
	} // getTextPane
	
	
	/**
	 * Repaints a cell with its normal look, skipping -1 indices and cells beyond the current row
	 * or column count, for example after rows were removed.
	 */
	public void restoreCell(int r, int c) {
		if (isTableCell(r, c) && doesCellExist(r, c)) {
			paintCell(r, c, true);
		}
	} // restoreCell
	
	
	/**
	 * Paints one cell synchronously: the prepared renderer component is briefly added to the table
	 * at the cell rectangle, that rectangle is painted at once, and the component is removed
	 * again. With restore false the component also gets the yellow border.
	 */
	public void paintCell(int r, int c, boolean restore) {
		TableCellRenderer tcr = table.getCellRenderer(r, c);
		Component renderer = prepareRenderer(tcr, r, c, restore);
		Rectangle rect = table.getCellRect(r, c, false);
		if (!restore && renderer instanceof JComponent) {
			((JComponent) renderer).setBorder(mouseCellBorder);
		}
		renderer.setBounds(rect);
		table.add(renderer);
		renderer.validate();
		table.paintImmediately(rect);
		table.remove(renderer);
	} // paintCell


	protected boolean isTableCell(int r, int c) {
		return r > -1 && c > -1;
	}


	protected boolean doesCellExist(int r, int c) {
		return r < table.getRowCount() && c < table.getColumnCount();
	}


	protected boolean isSameCell(int r1, int c1, int r2, int c2) {
		return r1 == r2 && c1 == c2;
	}

	
	/**
	 * Copies a label's look and text onto the installed overlay; renderer must already hold a
	 * JTextField, or the cast fails.
	 */
	public void configureTextFieldRenderer(JLabel aLabel) {
		renderer.setFont(aLabel.getFont());
		renderer.setBackground(aLabel.getBackground());
		renderer.setForeground(aLabel.getForeground());
		renderer.setAlignmentX(aLabel.getAlignmentX());
		renderer.setFocusCycleRoot(false);
		((JTextField) renderer).setHorizontalAlignment(aLabel.getHorizontalAlignment());
		renderer.setText(aLabel.getText());
	}	


	/**
	 * Shows label HTML in the text pane. A new HTMLEditorKit and HTMLDocument are set on every
	 * call, so each install starts from an empty document before setText parses the label text.
	 */
	public void configureHTMLPaneRenderer(JLabel aLabel) {
		renderer.setFont(aLabel.getFont());
		renderer.setBackground(aLabel.getBackground());
		renderer.setForeground(aLabel.getForeground());
		renderer.setAlignmentX(aLabel.getAlignmentX());
		renderer.setFocusCycleRoot(false);
		((JTextPane)renderer).setContentType("text/html");
		HTMLEditorKit editorKit = new HTMLEditorKit();
		HTMLDocument doc = (HTMLDocument)editorKit.createDefaultDocument();
		((JTextPane)renderer).setEditorKit(editorKit);
		((JTextPane)renderer).setDocument(doc);
		renderer.setText(aLabel.getText());
	}	

	
	public void configureTextFieldRenderer(JTextField aTextField) {
		configureTextComponentRenderer(aTextField);
		((JTextField) renderer).setHorizontalAlignment(aTextField.getHorizontalAlignment());
	}
	
	
	/**
	 * Besides the shared styling, carries the source's offset value over to the overlay.
	 */
	public void configureTreeTextFieldRenderer(TreeTableTextField aTextField) {
		configureTextComponentRenderer(aTextField);
		((JTextField) renderer).setHorizontalAlignment(aTextField.getHorizontalAlignment());
		((TreeTableTextField) renderer).offset = aTextField.offset;
	}
	

	public void configureTextAreaRenderer(JTextArea aTextArea) {
		configureTextComponentRenderer(aTextArea);
		((JTextArea) renderer).setWrapStyleWord(aTextArea.getWrapStyleWord());
		((JTextArea) renderer).setLineWrap(aTextArea.getLineWrap());
	}
	
	
	public void configureTextPaneRenderer(JTextPane aTextPane) {
		configureTextComponentRenderer(aTextPane);
	}


	/**
	 * Shared copy step for the text-component cases. Disabling focus traversal keys makes Tab and
	 * similar keys reach the overlay as key events instead of moving focus.
	 */
	protected void configureTextComponentRenderer(JTextComponent textComp) {
		renderer.setFont(textComp.getFont());
		renderer.setBackground(textComp.getBackground());
		renderer.setForeground(textComp.getForeground());
		renderer.setAlignmentX(textComp.getAlignmentX());
		renderer.setAlignmentY(textComp.getAlignmentY());
		renderer.setFocusCycleRoot(false);
		renderer.setFocusTraversalKeysEnabled(false);
		renderer.setText(textComp.getText());
	}


	/**
	 * Picks and shows the overlay for cell (r, c) by reusing the renderer field, so callers remove
	 * any previous overlay first, as mouseClicked does.
	 */
	public void installRenderer(int r, int c) {
		TableCellRenderer tcr = table.getCellRenderer(r, c);
		Component rendererComp = prepareRenderer(tcr, r, c, false);
		Rectangle rect = table.getCellRect(r, c, false);
		if (rendererComp instanceof JComponent) {
			// A renderer implementing ITextRenderer is replaced by the text component it exposes,
			// which then goes through the type checks below.
			if (rendererComp instanceof ITextRenderer) {
				rendererComp = ((ITextRenderer) rendererComp).getTextComponent();
			}
			// A JTree renderer takes its styling from srcTreeTextField, not from the tree itself.
			if (rendererComp instanceof JTree) {
				renderer = getTreeTextField();
				configureTreeTextFieldRenderer(srcTreeTextField);
			}
			else if (rendererComp instanceof JLabel) {
				JLabel aLabel = (JLabel) rendererComp;
				String labelText = aLabel.getText();
				// Null or empty label text chooses no component here.
				if (labelText != null && labelText.length() > 0) {
					// Text containing an html tag in any letter case, with optional spaces inside
					// the brackets, goes to the text pane: "<HTML><b>x</b>" and "< html >y" match,
					// "a < b" does not.
					if (Pattern.matches(".*<\\s*[hH][tT][mM][lL]\\s*>.*", labelText)) {
						renderer = getTextPane();
						configureHTMLPaneRenderer(aLabel);
					} else {
						renderer = getTextField();
						configureTextFieldRenderer(aLabel);
					}
				}
			}
			else if (rendererComp instanceof JTextField) {
				JTextField aTextField = (JTextField) rendererComp;
				renderer = getTextField();
				configureTextFieldRenderer(aTextField);
			}
			else if (rendererComp instanceof JTextArea) {
				JTextArea aTextArea = (JTextArea) rendererComp;
				renderer = getTextArea();
				configureTextAreaRenderer(aTextArea);
			}
			else if (rendererComp instanceof JTextPane) {
				JTextPane aTextPane = (JTextPane) rendererComp;
				renderer = getTextPane();
				configureTextPaneRenderer(aTextPane);
			}
			
			// An overlay is shown only if it ended up with text; with empty text renderer is
			// cleared and nothing is added.
			if (renderer != null) {
				String text = renderer.getText();
				if (text != null && text.length() > 0) {
					renderer.addFocusListener(this);
					renderer.addMouseListener(rendererMouseListener);
					renderer.setBorder(mouseCellBorder);
					// Read-only but focusable, so text can be selected and copied but not changed.
					renderer.setEditable(false);
					renderer.setRequestFocusEnabled(true);
					renderer.setFocusable(true);
					// Bounds equal the cell rectangle in table coordinates, since the overlay
					// becomes a child of the table.
					renderer.setBounds(rect);
					table.add(renderer);
					renderer.validate();
					renderer.setNextFocusableComponent(table);
					
					// Focus moves to the overlay so keyboard selection and copy act on it; losing
					// this focus later runs focusLost.
					renderer.requestFocus();
					table.paintImmediately(rect);
					// Recorded last, only when an overlay is actually shown.
					row = r;
					col = c;
				} else {
					renderer = null;
				}
			}
		}	
	} // installRenderer
	
	
	/**
	 * Listeners come off before transferFocus so this handler's focusLost does not run again
	 * during removal. restoreCell still needs row and col, so they are reset only afterwards.
	 */
	public void uninstallRenderer() {
		if (renderer != null) {
			copyCompRemover.rendererUninstalled();
			renderer.removeMouseListener(rendererMouseListener);
			renderer.removeFocusListener(this);
			renderer.transferFocus();
			table.remove(renderer);
			restoreCell(row, col);
			renderer = null;
			row = -1;
			col = -1;
		}
	} // uninstallRenderer
	
	
	/**
	 * Outside restore mode the cell is always drawn as focused; in restore mode it is focused only
	 * if it is both the row and column selection anchor and the table has focus. For example,
	 * anchors at row 3 and column 1 with a focused table give focus to cell (3, 1) only.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int r, int c, boolean restore) {
		Object value = table.getValueAt(r, c);
		boolean isSelected = table.isCellSelected(r, c);
		boolean rowIsAnchor = table.getSelectionModel().getAnchorSelectionIndex() == r;
		boolean colIsAnchor = table.getColumnModel().getSelectionModel().getAnchorSelectionIndex() == c;
		boolean hasFocus = restore ? rowIsAnchor && colIsAnchor && table.hasFocus() : true;
		return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
	} // prepareRenderer
	
	
	/**
	 * Copies a key event with the same id, time, modifiers, key code, character and location,
	 * retargeted to destination, or to the original source when destination is null.
	 */
	protected KeyEvent convertKeyEvent(KeyEvent keyEvent, Component destination) {
		Component newSource;
		if (destination != null) {
			newSource = destination;
		} else {
			newSource = (Component) keyEvent.getSource();
		}
		KeyEvent newKeyEvent =
			new KeyEvent(newSource,
				keyEvent.getID(),
				keyEvent.getWhen(),
				keyEvent.getModifiers(),
				keyEvent.getKeyCode(),
				keyEvent.getKeyChar(),
				keyEvent.getKeyLocation());
		return newKeyEvent;
	} // convertKeyEvent

	
	// Mouse listener
	
	public void mouseClicked(MouseEvent e) {
		// Double clicks return at once and leave any overlay in place.
		if (e.getClickCount() == 2) {
			return;
		}
		Point p = e.getPoint();
		int r = table.rowAtPoint(p);
		int c = table.columnAtPoint(p);
		
		// Any current overlay goes first, which also resets row and col to -1.
		if (renderer != null) {
			uninstallRenderer();
		}
		
		// rowAtPoint and columnAtPoint give -1 outside the cells; such clicks only remove the
		// overlay.
		if (!isTableCell(r, c)) {
			return;
		}
		
		boolean installRenderer = false;

		// Tree columns of a TreeTable ask the cell editor instead of the table, and an editor
		// component that is not a TreeTableTextField installs nothing.
		if (table instanceof TreeTable && table.getColumnClass(c) == TreeTableModel.class) {
			TableCellEditor editor = table.getCellEditor(r, c);
			Component edcomp = table.prepareEditor(editor, r, c);	
			if (!(edcomp instanceof TreeTableTextField)) {
				return;
			}
			srcTreeTextField = (TreeTableTextField) edcomp;	
			((TreeTable) table).getTree().setEnabled(false);
			installRenderer = !editor.isCellEditable(e);
			((TreeTable) table).getTree().setEnabled(true);
		}
		else {
			installRenderer = !table.isCellEditable(r, c);
		}

		// Skips installing again for the cell that is already covered.
		if (installRenderer && !isSameCell(row, col, r, c)) {
			installRenderer(r, c);
		}
	} // mouseClicked
	
	
	/**
	 * Presses run the same logic, so the overlay appears on press.
	 */
	public void mousePressed(MouseEvent e) {
		mouseClicked(e);
	}

	
	/**
	 * Removes the overlay when the button is released over another cell, unless text is selected
	 * in it, so a drag selection that ended outside the cell survives.
	 */
	public void mouseReleased(MouseEvent e) {
		Point p = e.getPoint();
		int r = table.rowAtPoint(p);
		int c = table.columnAtPoint(p);
		if (!isSameCell(row, col, r, c)
				&& renderer != null && renderer.getSelectedText() == null) {
			uninstallRenderer();
		}
	}

	
	public void mouseEntered(MouseEvent e) {}

	
	/**
	 * Removes the overlay when the pointer leaves to a point outside any cell, but not while
	 * button 1 is held, so a drag selection can continue.
	 */
	public void mouseExited(MouseEvent e) {
		Point p = e.getPoint();
		int r = table.rowAtPoint(p);
		int c = table.columnAtPoint(p);
		if (renderer != null && !isTableCell(r, c) && (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != MouseEvent.BUTTON1_DOWN_MASK ) {
			uninstallRenderer();
		}
	} // mouseExited


	// MouseMotionListener
	public void mouseDragged(MouseEvent e) {
		if (renderer != null) {
			MouseEvent nme = SwingUtilities.convertMouseEvent(table, e, renderer);
			renderer.dispatchEvent(nme);
		}
	}


	/**
	 * Moving to a different cell removes the overlay; moving within it keeps it.
	 */
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		int r = table.rowAtPoint(p);
		int c = table.columnAtPoint(p);
		
		if (!isSameCell(row, col, r, c) && renderer != null) {
			uninstallRenderer();
		}
	} // mouseMoved

	
	// FocusListener
	
	public void focusGained(FocusEvent e) {}

	
	/**
	 * Removes the overlay, then gives focus to the component that took it, unless that component
	 * is the table or null.
	 */
	public void focusLost(FocusEvent e) {
		Component opposite = e.getOppositeComponent(); 
		uninstallRenderer();
		if (opposite != null && opposite != table) {
			opposite.requestFocus();
		}
	} // focusLost
	
	
	// PropertyChangeListener
	
	public void propertyChange(PropertyChangeEvent e) {
		// A change of the table's editable state removes the overlay.
		if (e.getSource() == table && "editable".equals(e.getPropertyName())) {
			uninstallRenderer();
		} // if
	} // propertyChange


	// TableColumnModelListener listener
	
	public void columnAdded(TableColumnModelEvent e) {
		// Adding, removing, moving or resizing columns shifts cells, so the overlay is removed
		// rather than left over a wrong cell.
		uninstallRenderer();
	}


	public void columnRemoved(TableColumnModelEvent e) {
		uninstallRenderer();
	}


	public void columnMoved(TableColumnModelEvent e) {
		uninstallRenderer();
	}


	public void columnMarginChanged(ChangeEvent e) {
		uninstallRenderer();
	}


	public void columnSelectionChanged(ListSelectionEvent e) {}


	// TableModelListener
	
	public void tableChanged(TableModelEvent e) {
		// Any model change may alter the text or the cell itself, so the overlay is removed.
		uninstallRenderer();
	}


	// Inner classes
	
	public static class MouseEventDispatcher extends MouseAdapter {
		/**
		 * Attached to each overlay component; sends double clicks and popup triggers back to the
		 * table in table coordinates.
		 */
		private JTable table;
		private JComponent renderer;


		public MouseEventDispatcher(JTable table, JComponent renderer) {
			this.table = table;
			this.renderer = renderer;
		}
		
		
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				MouseEvent nme = SwingUtilities.convertMouseEvent(renderer, e, table);
				// Focus leaves the overlay before the table receives the double click.
				renderer.transferFocus();
				table.dispatchEvent(nme);
			}
		}
		
		
		public void mousePressed(MouseEvent e) {
			// Checked on both press and release because platforms differ on which of them is the
			// popup trigger.
			if (e.isPopupTrigger()) {
				MouseEvent nme = SwingUtilities.convertMouseEvent(renderer, e, table);
				table.dispatchEvent(nme);
			}
		}
		
		
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				MouseEvent nme = SwingUtilities.convertMouseEvent(renderer, e, table);
				table.dispatchEvent(nme);
			}
		}
		
	}
	
	
	/**
	 * Removes the overlay when the pointer leaves it across its top edge; other edges are left to
	 * the table's own mouse handlers.
	 */
	public static class RendererMouseListener extends MouseAdapter {
		private JTable table;
		private CopyTextCellHandler ctcHandler;

		
		public RendererMouseListener(CopyTextCellHandler ctcHandler, JTable table) {
			this.ctcHandler = ctcHandler;
			this.table = table;
		}
		
		public void mouseExited(MouseEvent e) {
			Component src = e.getComponent();
			// border check
			Rectangle r = src.getBounds();
			MouseEvent nme = SwingUtilities.convertMouseEvent(src, e, table);
			Point mp = nme.getPoint();
			// The converted point and the overlay bounds are both in table coordinates. With
			// bounds at y 40, an exit at y 39 or 40 removes the overlay, while an exit below it at
			// y 60 does not.
			if (mp.y <= r.y) {
				ctcHandler.uninstallRenderer();
			}
		}
	}


	/**
	 * Watches keys and list selections to remove the overlay; it sees keys only while registered
	 * through rendererInstalled.
	 */
	protected class CopyComponentRemover implements KeyEventDispatcher, ListSelectionListener {
		/**
		 * True when the last key press mapped to the copy action, so the key typed event that
		 * follows keeps the overlay.
		 */
		protected boolean isCopyAction = false;
	
		public void rendererInstalled() {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		}
		
		
		public void rendererUninstalled() {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
		}

		
		/**
		 * Always returns false, so every key event still goes through normal dispatch; the event
		 * source must be a JComponent. A press bound to the copy action sets isCopyAction, and a
		 * later typed key bound to the default typed action removes the overlay unless that flag
		 * is set. The flag is cleared either way, so a copy keystroke keeps the overlay and typing
		 * a letter removes it.
		 */
		public boolean dispatchKeyEvent(KeyEvent e) {
			if (renderer == null) {
				return false;
			}
			JComponent jcomp = (JComponent)(e.getSource());
			KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
			ActionListener actionListener = jcomp.getActionForKeyStroke(keyStroke);
			if (actionListener == null) {
				return false;
			}
			if (e.getID() == KeyEvent.KEY_PRESSED)  {
				isCopyAction = actionListener instanceof DefaultEditorKit.CopyAction;
			}
			if (e.getID() == KeyEvent.KEY_TYPED)  {
				if (actionListener instanceof DefaultEditorKit.DefaultKeyTypedAction) {
					if (!isCopyAction) {
						uninstallRenderer();
					}
					isCopyAction = false;
				}
			}
			return false;
		} // dispatchKeyEvent

		
		/**
		 * Acts only on the final event of a selection change, skipping intermediate adjusting
		 * ones.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				uninstallRenderer();
			}
		}
		
	} // CopyComponentRemover
	
}
