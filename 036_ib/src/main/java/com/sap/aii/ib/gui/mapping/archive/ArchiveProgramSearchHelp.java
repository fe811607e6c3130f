/*
 * Offers a table-based value help for archive programs of the repository. The nested accessor
 * loads archive program items through the generic item accessor, gives the name column its own
 * caption and shows the subtype values "class" and "xsl" as localized Java and XSL captions. After
 * loading, getData keeps only items whose program type, derived from each item's key, equals a
 * subtype the user asked for with an EQ condition, searching nested complex conditions
 * depth-first. The outer class wraps the accessor in a table selection control and sets a
 * localized title built from the archive program type label.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.mapping.ProgramUtil;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.f4.DefaultAttributeRenderer;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.f4.XiItemAttributeRenderer;
import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;
import com.sap.aii.ib.gui.f4.table.XiItemTableAccessor;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides a search help for archive programs.
 */
public final class ArchiveProgramSearchHelp extends AbstractTableSearchHelp {

  /**
   * Operates on archive programs of the repository.
   */
  private static class ArchiveProgramTableAccessor extends XiItemTableAccessor {

    /**
     * Resolved once at class initialization and shared by every accessor instance and both
     * renderers.
     */
    private static final XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ARCHIVE_PROGRAM);

    public ArchiveProgramTableAccessor() {
      super(typeInfo);

      /* replace generic with specific attribute renderer */
      addAttributeRenderer("NAME", new XiItemAttributeRenderer("NAME", typeInfo) {
        public String getCaption() {
          return RB_archive.ARCHIVE_NAME.toString();
        }
      });
      // The caption comes from the type's own SUBTYPE attribute label, while the cell values are
      // translated below.
      addAttributeRenderer("SUBTYPE", new DefaultAttributeRenderer(typeInfo.getAttributeInformation("SUBTYPE").getLabel().toString()) {
        public Object getRenderingValue(Object value) {
          if ("class".equals(value)) {
            return RB_archive.CAPTION_JAVA.toString();
          }
          else if ("xsl".equals(value)) {
            return RB_archive.CAPTION_XSL.toString();
          }
          // Any subtype other than "class" or "xsl" is shown unchanged.
          return value;
        }
      });
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.XiItemTableAccessor#getData()
     */
    public List getData() throws BaseException {
      // Filtering by program type happens here, on the client, after the generic accessor has
      // returned its items.
      return filterProgramTypes(super.getData());
    }

    private List filterProgramTypes(List items) {
      int size = items.size();
      // An empty result is returned as is, without inspecting the query.
      if (size < 1) {
        return items;
      }

      // get search criterion for program type
      QueryCondition cond = SearchHelpUtilities.deriveQuerySettings(getUsedConditions()).getQueryCondition();
      // Without a query condition, or below without a subtype criterion, the unfiltered list is
      // returned.
      if (cond == null) {
        return items;
      }
      String type = getProgramType(cond);
      if (type == null) {
        return items;
      }

      // and now: filter the returned archive objects
      ArrayList list = new ArrayList(size);
      for (int i = 0; i < size; i++) {
        XiItem item = (XiItem) items.get(i);
        // Example: with SUBTYPE EQ "xsl", only items whose key yields "xsl" survive, and a "class"
        // program is dropped.
        if (type.equals(ProgramUtil.getProgramType(item.getLink().getKey()))) {
          list.add(item);
        }
      }
      return list;
    }

    /**
     * Returns the value of the first single condition that has SUBTYPE among its keys and uses
     * operator EQ; complex conditions are searched recursively and the first non-null result wins.
     * Other operators are ignored, so a subtype condition with "NE" leaves the list unfiltered.
     */
    private String getProgramType(QueryCondition cond) {
      if (cond instanceof SingleValueCondition) {
        SingleValueCondition sc = (SingleValueCondition) cond;
        List list = sc.getKeys();
        if (list == null) {
          return null;
        }
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
          Object key = iter.next();
          if ("SUBTYPE".equals(key) && "EQ".equals(sc.getOperator())) {
            // The condition value is cast to String, so it must be a String or null.
            return (String) sc.getValue();
          }
        }
      }
      else if (cond instanceof ComplexQueryCondition) {
        ComplexQueryCondition complexCon = (ComplexQueryCondition) cond;

        QueryCondition[] condArray = complexCon.getQueryConditions();
        if (condArray == null || condArray.length < 1) {
          return null;
        }
        for (int i = 0; i < condArray.length; i++) {
          String result = getProgramType(condArray[i]);
          if (result != null) {
            return result;
          }
        }
      }
      return null;
    }
  }

  public ArchiveProgramSearchHelp() {
    // The table accessor is created per search help instance.
    super(new TableSelectionControl(new ArchiveProgramTableAccessor()));
    setTitle(BabelMessage.createString(
      "com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE", new Object[]{TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ARCHIVE_PROGRAM).getLabel().toString()}));
  }

}
