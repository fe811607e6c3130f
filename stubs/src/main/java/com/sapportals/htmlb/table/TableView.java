// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Document;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.enums.TableSelectionMode;
import com.sapportals.htmlb.enums.TableViewDesign;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.type.AbstractDataType;

import java.util.HashMap;
import java.util.Map;

/**
 * A table showing a page of the rows of its model. Row selection, header clicks and paging are
 * sent back as events with parameters "row", "column" and "firstVisibleRow".
 */
public class TableView extends Component {

  private TableViewModel model = new DefaultTableViewModel();
  private ICellRenderer cellRenderer;
  private final Map<Integer, TableColumn> columns = new HashMap<Integer, TableColumn>();
  private String headerText;
  private boolean headerVisible = true;
  private String onHeaderClick;
  private String onNavigate;
  private String onRowSelection;
  private int rowSelection = -1;
  private int visibleFirstRow = 1;
  private int visibleRowCount = 10;
  private TableViewDesign design;
  private TableSelectionMode selectionMode;

  public TableView(String id) {
    super(id);
  }

  public void setModel(TableViewModel model) {
    this.model = model;
  }

  public TableViewModel getModel() {
    return model;
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public AbstractDataType getValueAt(int row, int column) {
    return model.getValueAt(row, column);
  }

  public TableColumn getColumn(int column) {
    TableColumn c = columns.get(column);
    if (c == null) {
      c = new TableColumn();
      columns.put(column, c);
    }
    return c;
  }

  public void setCellRenderer(ICellRenderer cellRenderer) {
    this.cellRenderer = cellRenderer;
  }

  public void setDesignExt(TableViewDesign design) {
    this.design = design;
  }

  /**
   * This stub only stores the selection mode and renderHtml never reads it, so any mode gives the
   * same select buttons, shown just when onRowSelection is set; the library's TableView uses the
   * mode to decide how rows can be selected and how the selection column looks.
   */
  public void setSelectionModeExt(TableSelectionMode selectionMode) {
    this.selectionMode = selectionMode;
  }

  public void setHeaderText(String headerText) {
    this.headerText = headerText;
  }

  public void setHeaderVisible(boolean headerVisible) {
    this.headerVisible = headerVisible;
  }

  public void setOnHeaderClick(String onHeaderClick) {
    this.onHeaderClick = onHeaderClick;
  }

  public void setOnNavigate(String onNavigate) {
    this.onNavigate = onNavigate;
  }

  public void setOnRowSelection(String onRowSelection) {
    this.onRowSelection = onRowSelection;
  }

  public void setRowSelection(int rowSelection) {
    this.rowSelection = rowSelection;
  }

  public void setVisibleFirstRow(int visibleFirstRow) {
    this.visibleFirstRow = visibleFirstRow < 1 ? 1 : visibleFirstRow;
  }

  public void setVisibleRowCount(int visibleRowCount) {
    this.visibleRowCount = visibleRowCount;
  }

  private String eventButton(String action, String param, int value, String text) {
    return "<button type=\"submit\" name=\"htmlbevt_" + esc(action) + "\" value=\"" + esc(id) + "|" + param + "="
        + value + "\">" + esc(text) + "</button>";
  }

  protected void renderHtml(final StringBuilder out) {
    IPageContext cellContext = new IPageContext() {
      public void setSection508Rendering(boolean accessible) {
      }

      public Event getCurrentEvent() {
        return null;
      }

      public Form getOldForm() {
        return null;
      }

      public Form createForm() {
        throw new UnsupportedOperationException("no forms inside a table cell");
      }

      public Document getDocument() {
        return null;
      }

      public void write(String html) {
        out.append(html);
      }
    };
    out.append("<table");
    attrs(out);
    out.append(" class=\"table").append(design == null ? "" : " " + design.name().toLowerCase()).append("\">");
    int cols = model.getColumnCount();
    if (headerVisible && headerText != null) {
      out.append("<caption>").append(esc(headerText)).append("</caption>");
    }
    out.append("<tr>");
    if (onRowSelection != null) {
      out.append("<th></th>");
    }
    for (int c = 1; c <= cols; c++) {
      TableColumn tc = columns.get(c);
      out.append("<th").append(tc != null && tc.getWidth() != null ? " style=\"width:" + esc(tc.getWidth()) + "\"" : "")
          .append(">");
      if (onHeaderClick != null) {
        out.append(eventButton(onHeaderClick, "column", c, model.getColumnName(c)));
      } else {
        out.append(esc(model.getColumnName(c)));
      }
      out.append("</th>");
    }
    out.append("</tr>");
    int rows = model.getRowCount();
    int last = Math.min(rows, visibleFirstRow + visibleRowCount - 1);
    for (int r = visibleFirstRow; r <= last; r++) {
      out.append(r == rowSelection ? "<tr class=\"selected\">" : "<tr>");
      if (onRowSelection != null) {
        out.append("<td>").append(eventButton(onRowSelection, "row", r - visibleFirstRow + 1, ">")).append("</td>");
      }
      for (int c = 1; c <= cols; c++) {
        out.append("<td>");
        if (cellRenderer != null) {
          cellRenderer.renderCell(r, c, this, cellContext);
        } else {
          out.append(esc(model.getValueAt(r, c).getValueAsString()));
        }
        out.append("</td>");
      }
      out.append("</tr>");
    }
    out.append("</table>");
    if (onNavigate != null && rows > visibleRowCount) {
      out.append("<div class=\"navigation\">");
      if (visibleFirstRow > 1) {
        out.append(eventButton(onNavigate, "firstVisibleRow", Math.max(1, visibleFirstRow - visibleRowCount), "<"));
      }
      if (last < rows) {
        out.append(eventButton(onNavigate, "firstVisibleRow", last + 1, ">"));
      }
      out.append("</div>");
    }
  }
}
