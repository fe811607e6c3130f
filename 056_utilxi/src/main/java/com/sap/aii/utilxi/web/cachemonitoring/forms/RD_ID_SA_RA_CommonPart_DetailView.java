/*
 * Provides shared detail-view rendering for these object types. Each extractor is shown as a
 * titled group whose fields depend on its type code, and the type code is turned into a localized
 * label. A namespace prefix table is built from row data supplied by the caller. The count field
 * is advanced after every group so that field ids stay distinct when several extractors appear on
 * one page. setPrefixTableModel must be called before addPrefixTable, which reads the model it
 * stores.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.Extractor;
import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.enums.CellVAlign;
import com.sapportals.htmlb.enums.GroupDesign;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableViewModel;

import java.util.Vector;

public abstract class RD_ID_SA_RA_CommonPart_DetailView extends ADetailView {

  ///////////////////////////////////////////////////////////////////////////
  // FIELDS
  ///////////////////////////////////////////////////////////////////////////

  RD_ID_SA_RA_CommonPart_SessionData sessionData;
  public CacheMonitoringSortableTable prefixTable;
  public TableViewModel prefixTableModel;

  /**
   * Appended to every field id and incremented by renderExtractor. For example, the second
   * extractor titled "Cond" gets the value id "CondcoV1".
   */
  private int count = 0;

  //////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  //////////////////////////////////////////////////////////////////////////

  public RD_ID_SA_RA_CommonPart_DetailView(RD_ID_SA_RA_CommonPart_SessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
  }

  public void addExtractor(GridLayout grid, int row, int col, Extractor extr, String fieldName ) {

    // The cell id is fieldName plus "c1". The cell holds the group built by renderExtractor and is
    // aligned to the top of its grid cell.
    GridLayoutCell jspCell_1 = new GridLayoutCell(fieldName + "c1");
    jspCell_1.setColSpan(0);
    jspCell_1.setContent(renderExtractor(extr, fieldName));
    jspCell_1.setVAlignmentExt(CellVAlign.TOP);

    grid.addCell(row, col, jspCell_1);
  }


  public void renderContObj(Extractor extr, Container cont, String fieldName) {

    GridLayout  grid = new GridLayout();
    // Context-object extractors show four fields: value, name, namespace and the converted type
    // label. Each field is set to width "100".
    InputField field = addFieldRow(grid, 1, 1, fieldName + "coV" + count , extr.getValue(), sessionData.label_value);
    field.setWidth("100");
    field = addFieldRow(grid, 1, 3, fieldName + "coNm" + count , extr.getName(), sessionData.label_name);
    field.setWidth("100");
    field = addFieldRow(grid, 1, 5, fieldName + "coNS" + count , extr.getNameSpace(), sessionData.label_namespace);
    field.setWidth("100");
    // The raw type code is not shown. convertType maps it to a localized label.
    field = addFieldRow(grid, 1, 7, fieldName + "coTYpe" + count , convertType(extr.getType()), sessionData.label_type);
    field.setWidth("100");
    cont.addComponent(grid);
  }

  public void renderXPath(Extractor extr, Container cont, String fieldName) {

    GridLayout  grid = new GridLayout();

    InputField field = addFieldRow(grid, 1, 1, fieldName + "coV" + count , extr.getValue(), sessionData.label_value);
    // The tooltip repeats the full XPath value on the field.
    field.setTooltip(extr.getValue());

    field.setWidth("100");
    field = addFieldRow(grid, 1, 3, fieldName + "coTYpe" + count , convertType(extr.getType()), sessionData.label_type);
    field.setWidth("100");
    cont.addComponent(grid);
  }

  public void renderConstant(Extractor extr, Container cont, String fieldName) {

    GridLayout  grid = new GridLayout();
    InputField field = addFieldRow(grid, 1, 1, fieldName + "coV" + count , extr.getValue(), sessionData.label_value);
    field.setTooltip(extr.getValue());
    field.setWidth("100");
    field = addFieldRow(grid, 1, 3, fieldName + "coTYpe" + count , convertType(extr.getType()), sessionData.label_type);
    field.setWidth("100");
    cont.addComponent(grid);
  }

  /**
   * Used when the extractor is null. It shows empty value and type fields so the group keeps the
   * same shape.
   */
  public void renderExptyExtractor(Container cont, String fieldName) {

    GridLayout  grid = new GridLayout();
    InputField field = addFieldRow(grid, 1, 1, fieldName + "coV" + count , "", sessionData.label_value);
    field.setWidth("100");
    field = addFieldRow(grid, 1, 3, fieldName + "coTYpe" + count , "", sessionData.label_type);
    field.setWidth("100");
    cont.addComponent(grid);
  }

  /**
   * "XP" maps to the XPath label. "CO", "CT" and "HE" map to the context-object label, and "KO"
   * maps to the constant label. Any other code yields an empty string. type must be non-null
   * because equals is called on it.
   */
  public String convertType(String type)
  {

    if(type.equals("XP")) {
        return sessionData.label_x_path;
    } 
    else if( type.equals("CO") || type.equals("CT")  || type.equals("HE") )  {
      return sessionData.label_context_object;
    } 
    else if( type.equals("KO") )  {
      return sessionData.label_constant;
    }
    return "";
  }


  public Group renderExtractor(Extractor extr, String fieldName)
  {

    Group extgroup = new Group();
    extgroup.setDesignExt(GroupDesign.SECONDARYBOXCOLOR);

    extgroup.setTitle(fieldName);

    // A null extractor gets the empty layout. A non-null extractor with an unrecognized type gets
    // a group that carries only its title.
    if(extr != null) {
      if (extr.getType().equals("XP")) {
        renderXPath(extr, extgroup, fieldName);
      }
      else if (extr.getType().equals("CO") || extr.getType().equals("CT") || extr.getType().equals("HE")) {
        renderContObj(extr, extgroup, fieldName);
      }
      else if (extr.getType().equals("KO")) {
        renderConstant(extr, extgroup, fieldName);
      }
    } 
    else {
      renderExptyExtractor(extgroup, fieldName);
    }
    // count advances in every branch, including the null and unrecognized cases, so ids from
    // different calls never collide.
    count++;

    return extgroup;
  }


  public void setPrefixTableModel(Vector rows) {
    // The rows come from the caller. The column names are the prefix label followed by the
    // namespace label from the session data.
    prefixTableModel = new DefaultTableViewModel(rows, sessionData.getPrefixTableColumnNames(), true);
  }

  public void addPrefixTable(Container cont) {
      GridLayout grid = new GridLayout();
      grid.setCellSpacing(5);
      prefixTable = new CacheMonitoringSortableTable("prfTbl", sessionData.getPrefixTableColumnNames());
      // This uses the model stored by setPrefixTableModel. Without that earlier call, the model is
      // null.
      prefixTable.getTable().setModel(prefixTableModel);
      prefixTable.getTable().setHeaderText(sessionData.title_ns_prefixes);
      prefixTable.getTable().setWidth("100%");

      GridLayoutCell jspCell = new GridLayoutCell("splitjspCell");
      jspCell.setContent(prefixTable.getTable());

      grid.addCell(1, 1, jspCell);
      jspCell.setColSpan(160);
      jspCell.setWidth("100%");

      cont.addComponent(grid);
    }

}
