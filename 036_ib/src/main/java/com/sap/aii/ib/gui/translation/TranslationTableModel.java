/*
 * Presents a Translations object as an editable table with one row per text key. Column 0 holds
 * the key, column 1 the caption, and each further column the text in one language, in the order of
 * the translations' language list. The constructor builds column names and types through
 * TableModelDescription, then builds each row with TableRow, sorted by the caption in the original
 * language. Edits flow back through setValueAt into the shared Translations object. The two
 * mapping methods between columns and languages both rely on the fixed offset ADD_COLUMNS, so the
 * language list order must match the column order set at construction.
 */
package com.sap.aii.ib.gui.translation;

import com.sap.aii.ib.client.translation.ITranslations;
import com.sap.aii.ib.client.translation.TextEntry;
import com.sap.aii.ib.client.translation.Translations;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;

public class TranslationTableModel extends AbstractObjectTableModel<String[]> {

  private static final long serialVersionUID = 1L;

  /**
   * Number of fixed columns (key and caption) in front of the language columns, so language i sits
   * at model column i + ADD_COLUMNS.
   */
  static final int ADD_COLUMNS = 2;

  private final Translations translations;

  public TranslationTableModel(final Translations tr) {
    // The column count is fixed here from the number of languages at construction time; nothing in
    // this class changes it afterwards.
    super(tr.getLanguages().size() + ADD_COLUMNS);
    this.translations = tr;
    List<Language> languages = tr.getLanguages();

    TableModelDescription descr = new TableModelDescription();
    descr.addColumnDescriptor(String.class, "Key");
    descr.addColumnDescriptor(String.class, "Caption");
    for (Language language : languages) {
      descr.addColumnDescriptor(String.class, language.getDisplayText());
    }
    /*
     * now call the parent method with the column titles and types
     */
    this.setColumnClasses(descr.getColumnTypes());
    this.setColumnNames(descr.getColumnNames());

    /*
     * now define the data
     */
    List<String> keys = tr.getKeys();
    // Sorting happens before rows are added, so row order follows each key's caption in the
    // original language.
    Collections.sort(keys, createTextEntryComparator(tr));
    for (String key : keys) {
      TableRow<String> row = new TableRow<String>();

      Map<Language, ITranslations.LocalizedText> texts = tr.getTranslations(key);
      // Key and caption always come from the original-language entry; the other languages only
      // supply their text column.
      ITranslations.LocalizedText origText = texts.get(tr.getOriginalLanguage());
      row.addValue(origText.key);
      row.addValue(origText.displayName);
      for (Language language : languages) {
        ITranslations.LocalizedText text = texts.get(language);
        if (text != null) {
          row.addValue(text.text);
        } else {
          // A language with no text for this key gets an empty string, so cells built here hold ""
          // rather than null.
          row.addValue("");
        }
      }
      addRow(row.getValues(new String[0]));
    }
  }

  /**
   * Orders keys by the display name of their original-language text using plain String.compareTo,
   * which is case-sensitive: "Zebra" sorts before "apple" because uppercase letters come first.
   */
  private static Comparator<String> createTextEntryComparator(final Translations pTranslations) {
    return new Comparator<String>() {
      public int compare(final String key1, final String key2) {

        Map<String, ITranslations.LocalizedText> texts = pTranslations.getTranslations(pTranslations.getOriginalLanguage());
        ITranslations.LocalizedText origText = texts.get(key1);
        String s1 = origText.displayName;

        origText = texts.get(key2);
        String s2 = origText.displayName;
        return s1.compareTo(s2);
      }
    };
  }

  /**
   * Returns the stored string directly: column 0 is the key, column 1 the caption, column 2 onward
   * a language text.
   */
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    String[] row = getRow(rowIndex);
    return row[columnIndex];
  }

  public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
    String[] row = getRow(rowIndex);
    // An unchanged value returns early, so no translation entry is written and no event fires.
    if (((String) aValue).equals(row[columnIndex])) {
      return;
    }
    // an empty value for a cell that is still null is no change
    if (row[columnIndex] == null && ((String) aValue).equals("")) {
      return;
    }
    // the value has really changed
    row[columnIndex] = (String) aValue;
    // notify the backing translations object
    Language lang = getLanguageForColumn(columnIndex);
    // The new entry carries the row's key and caption with the language derived from the column;
    // with languages [de, fr], column 3 maps to fr.
    translations.addTranslation(new TextEntry(row[0], row[1], lang, (String) aValue));
    // The event covers only the edited cell, so views repaint that cell rather than the whole
    // table.
    fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
  }

  @Override
  public boolean isCellEditable(final int rowIndex, final int columnIndex) {
    // A model-wide read-only flag overrides every per-column rule below.
    if (!isEditable()) {
      return false;
    }
    // shall this column be disabled?
    List<Language> deprecatedLanguages = translations.getDeprecatedLanguages();
    // A deprecated language's column is locked even though it lies past the fixed columns; a
    // language not in the current list yields -1, which matches no column.
    for (int i = 0; i < deprecatedLanguages.size(); i++) {
      Language l = deprecatedLanguages.get(i);
      int modelColumn = getColumnForLanguage(l);
      if (columnIndex == modelColumn) {
        return (false);
      }
    }
    // Key and caption, columns 0 and 1, are never editable.
    return (columnIndex >= ADD_COLUMNS);
  }

  public String[] createRowObject() {
    // Every cell starts as an empty string, matching how the constructor fills missing texts.
    String[] row = new String[columnCount];
    for (int i = 0; i < columnCount; i++) {
      row[i] = "";
    }

    return row;
  }

  /**
   * Adds the language only to the backing translations, by writing a null text under the first
   * row's key and caption. It reads row 0, so the table must hold at least one row, and it does
   * not touch the table's columns.
   */
  public void addLanguageColumn(final Language l) {
    if (!translations.getLanguages().contains(l)) {
      // add a translation to the resource and thus the language
      String[] row = getRow(0);
      translations.addTranslation(new TextEntry(row[0], row[1], l, null));
    }
  }

  /**
   * Removes the language from the backing translations only if it is present; like
   * addLanguageColumn, it leaves the table's columns as they are.
   */
  public void removeLanguageColumn(final Language l) {
    if (translations.getLanguages().contains(l)) {
      // remove the language from the resource
      translations.removeLanguage(l);
    }
  }

  /**
   * Matches languages by reference identity, not equals, and adds the offset: with languages [de,
   * fr], fr is at index 1 and so at column 3. An unknown language gives -1.
   */
  public int getColumnForLanguage(final Language l) {
    List<Language> lang = translations.getLanguages();
    int count = lang.size();
    for (int i = 0; i < count; i++) {
      if (lang.get(i) == l) {
        return i + ADD_COLUMNS;
      }

    }
    return (-1);
  }

  /**
   * Inverse of getColumnForLanguage: with [de, fr], column 3 gives index 3 - 2 = 1, so fr. Columns
   * 0 and 1 give a negative index, and any column past the last language gives null.
   */
  public Language getLanguageForColumn(final int columnIndex) {
    List<Language> lang = translations.getLanguages();
    if (columnIndex - ADD_COLUMNS < 0 || columnIndex - ADD_COLUMNS > lang.size() - 1) {
      return (null);
    }
    return (lang.get(columnIndex - ADD_COLUMNS));
  }

  /**
   * Pairs a column type with its column name as a BabelMessage; both are fixed once built.
   */
  public class TableModelColumnDescriptor {

    private final Class _colType;

    private final BabelMessage _colName;

    /**
     * Constructor for {@link com.sap.aii.ib.gui.translation.TranslationTableModel.TableModelColumnDescriptor}
     * @param pColType
     * @param pColName
     */
    public TableModelColumnDescriptor(final Class pColType, final BabelMessage pColName) {
      this._colType = pColType;
      this._colName = pColName;
    }

    /**
     * Returns the ColName.
     * @return Returns the ColName.
     */
    public BabelMessage getColName() {
      return _colName;
    }

    /**
     * Returns the ColType.
     * @return Returns the ColType.
     */
    public Class getColType() {
      return _colType;
    }

  }

  /**
   * Collects column descriptors in insertion order, which becomes the model column order when
   * names and types are read back.
   */
  public class TableModelDescription {

    private final List<TableModelColumnDescriptor> _tableColumns;

    public TableModelDescription() {
      this._tableColumns = new ArrayList<TableModelColumnDescriptor>();
    }

    public void addColumnDescriptor(final TableModelColumnDescriptor pDescriptor) {
      _tableColumns.add(pDescriptor);
    }

    public void addColumnDescriptor(final Class pColType, final String pColName) {
      addColumnDescriptor(pColType, BabelMessage.createFromString(pColName));
    }

    public void addColumnDescriptor(final Class pColType, final BabelMessage pColName) {
      addColumnDescriptor(new TableModelColumnDescriptor(pColType, pColName));
    }

    /**
     * Names and types are read from the same list, so index i in both arrays refers to the same
     * column.
     */
    public String[] getColumnNames() {
      List<String> result = new ArrayList<String>();
      for (TableModelColumnDescriptor descriptor : _tableColumns) {
        result.add(descriptor.getColName().toString());
      }
      return result.toArray(new String[0]);
    }

    public Class[] getColumnTypes() {
      List<Class> result = new ArrayList<Class>();
      for (TableModelColumnDescriptor descriptor : _tableColumns) {
        result.add(descriptor.getColType());
      }
      return result.toArray(new Class[0]);
    }
  }

  /**
   * Accumulates cell values in order and copies them into a typed array. The constructor passes a
   * zero-length String[], so toArray allocates an array of the right size.
   */
  public static class TableRow<T> {

    final List<T> _values = new ArrayList<T>();

    public void addValue(final T pValue) {
      _values.add(pValue);
    }

    public T[] getValues(final T[] pToArray) {
      return _values.toArray(pToArray);
    }

  }

}
