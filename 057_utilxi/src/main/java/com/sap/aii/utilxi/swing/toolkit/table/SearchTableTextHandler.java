/*
 * Searches the text of a JTable's cells one by one, row by row, and highlights each hit.
 * startSearch moves the cursor (row, col) to the first cell; searchNext carries on from the cell
 * after the last hit, so the cursor persists between calls and startSearch must come first. For
 * each cell the table's renderer component is prepared, and its text and look are copied into one
 * of several lazily created text components. That copy is matched with StringUtil.equalsPattern;
 * on a hit it is painted over the cell with a light gray background. Progress goes to
 * SearchListeners through SearchSupport as "searching", "found" and "finished" events.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.textsearch.ISearcher;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchEvent;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchListener;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchSupport;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class SearchTableTextHandler implements ISearcher {

  protected JTable table;
  protected SearchSupport searchSupport = new SearchSupport(this);
  protected JTextComponent renderer;
  /**
   * Search cursor: the next cell to examine. After a hit, col is one past it and may equal the
   * column count, in which case the inner loop ends at once and moves to the next row.
   */
  protected int row = -1, col = -1;
  /**
   * Cell of the most recent hit, repainted without highlight by searchNext and cancelSearch.
   * startSearch sets both to 0, so hasPreviousHit holds from then on.
   */
  protected int lastHitRow = -1, lastHitCol = -1;
  /**
   * Hits since the last startSearch; it is sent with every "searching" and "found" event.
   */
  protected int hitCount = 0;
  /**
   * Reusable copy targets, created on first use and shared by all cells; srcTreeTextField holds
   * the tree table editor component last copied from.
   */
  protected JTextField textField;
  protected JTextPane textPane;
  protected JTextPane htmlTextPane;
  protected TreeTableTextField treeTextField;
  protected TreeTableTextField srcTreeTextField;
  protected JTextArea textArea;

  public SearchTableTextHandler(JTable table) {
    super();
    this.table = table;
  }

  public void reset() {
  }

  /**
   * Resets the cursor, hit cell and count before searching, so each search begins at cell (0, 0).
   */
  public void startSearch(String searchPattern, boolean caseSensitive) {
    lastHitRow = 0;
    lastHitCol = 0;
    hitCount = 0;
    row = 0;
    col = 0;
    search(searchPattern, caseSensitive);
  }

  /**
   * Clears the previous highlight, then resumes from the cursor that the previous call left.
   */
  public void searchNext(String searchPattern, boolean caseSensitive) {
    if (hasPreviousHit()) {
      restoreCell(lastHitRow, lastHitCol);
    }
    search(searchPattern, caseSensitive);
  }

  /**
   * Only forward searching is provided; this and searchAll always throw
   * UnsupportedOperationException.
   */
  public void searchPrevious(String searchPattern, boolean caseSensitive) {
    throw new UnsupportedOperationException();
  }

  public List searchAll(String searchPattern, boolean caseSensitive) {
    throw new UnsupportedOperationException();
  }

  /**
   * Cancels the search and repaints the cell of the last hit
   * without highlight.
   */
  public void cancelSearch() {
    if (hasPreviousHit()) {
      restoreCell(lastHitRow, lastHitCol);
    }
  }

  public int getHitCount() {
    return hitCount;
  }

  public void addSearchListener(SearchListener l) {
    searchSupport.addSearchListener(l);
  }

  public void removeSearchListener(SearchListener l) {
    searchSupport.removeSearchListener(l);
  }

  public void addSearchListener(String propertyName, SearchListener l) {
    searchSupport.addSearchListener(propertyName, l);
  }

  public void removeSearchListener(String propertyName, SearchListener l) {
    searchSupport.removeSearchListener(propertyName, l);
  }

  protected void search(String searchPattern, boolean caseSensitive) {
    // Editing is stopped first, so the value read for each cell is the committed one and no editor
    // component sits over the table.
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
    // Case-insensitive matching upper-cases both the pattern and each cell text with
    // Locale.ENGLISH, so the result does not depend on the default locale.
    if (!caseSensitive) {
      searchPattern = searchPattern.toUpperCase(Locale.ENGLISH);
    }
    searchSupport.fireSearchEvent(new SearchEvent(this, "searching", hitCount));
    // Row-major scan from the cursor. In a 2x3 table with a hit at (0,1), the next call checks
    // (0,2), then (1,0), (1,1) and (1,2).
    while (row < table.getRowCount()) {
      while (col < table.getColumnCount()) {
        configureTextCellRenderer(row, col);
        if (renderer != null) {
          String text = renderer.getText();
          // Cells with no component to copy into, or with empty text, are skipped.
          if (text != null && text.length() > 0) {
            boolean found = false;
            // Text and HTML panes are matched leaf by leaf on their document, so HTML markup
            // returned by getText is not matched.
            if (renderer instanceof JEditorPane) {
              found = searchDocument(renderer.getDocument(), searchPattern, caseSensitive);
            } else {
              if (!caseSensitive) {
                text = text.toUpperCase(Locale.ENGLISH);
              }
              found = StringUtil.equalsPattern(text, searchPattern);
            }
            if (found) {
              lastHitRow = row;
              lastHitCol = col;
              hitCount++;
              searchSupport.fireSearchEvent(new SearchEvent(this, "found", hitCount));
              // Scroll the hit into view and paint it highlighted.
              Rectangle cellRect = table.getCellRect(row, col, false);
              table.scrollRectToVisible(cellRect);
              renderer.setBackground(Color.lightGray);
              table.add(renderer);
              renderer.setBounds(cellRect);
              renderer.validate();
              table.paintImmediately(cellRect);
              table.remove(renderer);
              renderer = null;
              // Advancing past the hit makes the next searchNext start at the following cell
              // rather than find this one again.
              col++;
              return;
            }
          }
          renderer = null;
        }
        col++;
      }
      row++;
      col = 0;
    }
    // Once all cells are done, row stays at the row count, so any further searchNext fires
    // "finished" at once until startSearch is called.
    searchSupport.fireSearchEvent(new SearchEvent(this, "finished"));
  }

  /**
   * Searches a Document for the search string
   * on its leaf Elements.
   *
   * @param doc Document
   * @param searchPattern String
   * @param caseSensitive boolean
   * @return boolean
   */
  protected boolean searchDocument(
      Document doc, String searchPattern, boolean caseSensitive) {
    // Returns true at the first leaf element whose text alone matches; a match spanning two leaves
    // is not found.
    boolean matched = false;
    ElementIterator elemIter = new ElementIterator(doc);
    for (Element elem = elemIter.first(); elem != null; elem = elemIter.next()) {
      if (elem.isLeaf()) {
        int start = elem.getStartOffset();
        int end = elem.getEndOffset();
        String s = "";
        try {
          // If the offsets are bad, the error is logged and this leaf counts as no match; the loop
          // goes on with the next leaf.
          s = doc.getText(start, end - start);
          if (!caseSensitive) {
            s = s.toUpperCase(Locale.ENGLISH);
          }
          matched = StringUtil.equalsPattern(s, searchPattern);
        } catch (BadLocationException e1) {
          Logger.getLogger(getClass()).
              log(Level.ERROR, (Category) null, "IBF.lib_gui.005275",
                  "Bad Location - {0} to {1} for StyledDocument", e1, new Object[]
              {Integer.valueOf(start), Integer.valueOf(end - start)});
        }
      }
      if (matched) {
        return matched;
      }
    }
    return matched;
  }

  /**
   * True once a search has started, since startSearch sets the hit cell to (0, 0).
   */
  protected boolean hasPreviousHit() {
    return lastHitRow >= 0 && lastHitCol >= 0;
  }

  protected boolean isSameCell(int r1, int c1, int r2, int c2) {
    return r1 == r2 && c1 == c2;
  }

  protected JTextField getTextField() {
    if (textField == null) {
      textField = Guitilities.createTextField();
    }
    return textField;
  }

  protected TreeTableTextField getTreeTextField() {
    if (treeTextField == null) {
      treeTextField = new TreeTableTextField();
      // The copy starts with an offset of 0; configureTreeTextFieldRenderer later overwrites it
      // with the source field's offset.
      treeTextField.offset = 0;
    }
    return treeTextField;
  }

  protected JTextArea getTextArea() {
    if (textArea == null) {
      textArea = new JTextArea();
      Guitilities.createTextArea();
    }
    return textArea;
  }

  protected JTextPane getTextPane() {
    if (textPane == null) {
      textPane = new JTextPane();
    }
    return textPane;
  }

  /**
   * The HTML editor kit and its fresh default document make label markup get parsed into elements
   * that searchDocument can walk.
   */
  protected JTextPane getHtmlTextPane() {
    if (htmlTextPane == null) {
      htmlTextPane = new JTextPane();
      htmlTextPane.setContentType("text/html");
      HTMLEditorKit editorKit = new HTMLEditorKit();
      HTMLDocument doc =
          (HTMLDocument) editorKit.createDefaultDocument();
      htmlTextPane.setEditorKit(editorKit);
      htmlTextPane.setDocument(doc);
    }
    return htmlTextPane;
  }

  /**
   * Requires renderer to already be the JTextField set by configureRendererComponent, because of
   * the cast below.
   */
  public void configureTextFieldRenderer(JLabel aLabel) {
    renderer.setFont(aLabel.getFont());
    renderer.setBackground(aLabel.getBackground());
    renderer.setForeground(aLabel.getForeground());
    renderer.setAlignmentX(aLabel.getAlignmentX());
    ( (JTextField) renderer).setHorizontalAlignment(aLabel.getHorizontalAlignment());
    renderer.setText(aLabel.getText());
  }

  /**
   * Setting the label text on the HTML pane parses it into the pane's HTMLDocument.
   */
  public void configureHTMLPaneRenderer(JLabel aLabel) {
    renderer.setFont(aLabel.getFont());
    renderer.setBackground(aLabel.getBackground());
    renderer.setForeground(aLabel.getForeground());
    renderer.setAlignmentX(aLabel.getAlignmentX());
    renderer.setText(aLabel.getText());
  }

  public void configureTextFieldRenderer(JTextField aTextField) {
    configureTextComponentRenderer(aTextField);
    ( (JTextField) renderer).setHorizontalAlignment(aTextField.getHorizontalAlignment());
  }

  /**
   * Besides the text, the alignment and the offset are copied, so a highlighted hit lines up with
   * the tree column's own rendering.
   */
  public void configureTreeTextFieldRenderer(TreeTableTextField aTextField) {
    configureTextComponentRenderer(aTextField);
    ( (JTextField) renderer).setHorizontalAlignment(aTextField.getHorizontalAlignment());
    ( (TreeTableTextField) renderer).offset = aTextField.offset;
  }

  public void configureTextAreaRenderer(JTextArea aTextArea) {
    configureTextComponentRenderer(aTextArea);
    ( (JTextArea) renderer).setWrapStyleWord(aTextArea.getWrapStyleWord());
    ( (JTextArea) renderer).setLineWrap(aTextArea.getLineWrap());
  }

  public void configureTextPaneRenderer(JTextPane aTextPane) {
    configureTextComponentRenderer(aTextPane);
  }

  /**
   * Font, colors, alignment and text are copied from the source component, which resets any
   * highlight left on a reused copy.
   */
  protected void configureTextComponentRenderer(JTextComponent textComp) {
    renderer.setFont(textComp.getFont());
    renderer.setBackground(textComp.getBackground());
    renderer.setForeground(textComp.getForeground());
    renderer.setAlignmentX(textComp.getAlignmentX());
    renderer.setAlignmentY(textComp.getAlignmentY());
    renderer.setText(textComp.getText());
  }

  /**
   * Guards against a hit cell that no longer exists, for example after rows were removed since the
   * hit.
   */
  protected boolean cellExists(int r, int c) {
    return (r < table.getRowCount() && r >= 0 && c >= 0 && c < table.getColumnCount());
  }

  public void restoreCell(int r, int c) {
    if (cellExists(r, c)) {
      paintCell(r, c, true);
    }
  }

  /**
   * The table repaints the cell area with its own renderer, which covers the highlighted copy.
   */
  public void paintCell(int r, int c, boolean restore) {
    // Let the table repaint the cell area, which removes the highlight.
    Rectangle rect = table.getCellRect(r, c, false);
    table.paintImmediately(rect);
  }

  public void configureTextCellRenderer(int r, int c) {
    // The renderer is cleared first, so it stays null when the cell's component is not a supported
    // text type, and search then skips the cell.
    renderer = null;
    TableCellRenderer tcr = table.getCellRenderer(r, c);
    Component rendererComp = prepareRenderer(tcr, r, c, false);
    configureRendererComponent(rendererComp, r, c);
  }

  public void configureRendererComponent(Component rendererComp, int r, int c) {
    if (rendererComp instanceof JComponent) {
      // Wrapped text renderers are unwrapped first, so the type checks below see the inner text
      // component.
      if (rendererComp instanceof ITextRenderer) {
        rendererComp = ( (ITextRenderer) rendererComp).getTextComponent();
      }
      if (rendererComp instanceof JTree) {
        // In a tree table's tree column the renderer is a JTree, so the text comes from the cell's
        // editor component instead. The search goes on only if that component is a
        // TreeTableTextField.
        if (table instanceof TreeTable &&
            table.getColumnClass(c) == TreeTableModel.class) {
          TableCellEditor editor = table.getCellEditor(r, c);
          Component edcomp = table.prepareEditor(editor, r, c);
          if (! (edcomp instanceof TreeTableTextField)) {
            return;
          }
          srcTreeTextField = (TreeTableTextField) edcomp;
        } else {
          // Outside the tree column of a tree table there is no source text field, so renderer
          // stays null and the cell is not searched.
          return;
        }
        renderer = getTreeTextField();
        configureTreeTextFieldRenderer(srcTreeTextField);
      } else if (rendererComp instanceof JLabel) {
        JLabel aLabel = (JLabel) rendererComp;
        String labelText = aLabel.getText();
        if (labelText == null || labelText.length() <= 0) {
          // nothing to search in an empty label
        } else if (Pattern.matches(".*<\\s*[hH][tT][mM][lL]\\s*>.*", labelText)) {
          // HTML labels are searched through a text pane
          renderer = getHtmlTextPane();
          configureHTMLPaneRenderer(aLabel);
        } else {
          renderer = getTextField();
          configureTextFieldRenderer(aLabel);
        }
      } else if (rendererComp instanceof JTextField) {
        JTextField aTextField = (JTextField) rendererComp;
        renderer = getTextField();
        configureTextFieldRenderer(aTextField);
      } else if (rendererComp instanceof JTextArea) {
        JTextArea aTextArea = (JTextArea) rendererComp;
        renderer = getTextArea();
        configureTextAreaRenderer(aTextArea);
      } else if (rendererComp instanceof JTextPane) {
        JTextPane aTextPane = (JTextPane) rendererComp;
        renderer = getTextPane();
        configureTextPaneRenderer(aTextPane);
      }
    }
  }

  public Component prepareRenderer(TableCellRenderer renderer,
                                   int r, int c, boolean restore) {
    Object value = table.getValueAt(r, c);
    boolean isSelected = table.isCellSelected(r, c);
    boolean rowIsAnchor = (table.getSelectionModel().getAnchorSelectionIndex() == r);
    boolean colIsAnchor = (table.getColumnModel().getSelectionModel().getAnchorSelectionIndex() == c);
    // With restore false, as configureTextCellRenderer passes, hasFocus is always true. With
    // restore true, it holds only when the cell is the anchor in both the row and column selection
    // models and the table has focus.
    boolean hasFocus = restore ? rowIsAnchor && colIsAnchor && table.hasFocus() : true;
    return renderer.getTableCellRendererComponent(table,
                                                  value,
                                                  isSelected,
                                                  hasFocus,
                                                  r, c);
  }
}
