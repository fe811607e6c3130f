package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the column settings of table based GUI controls, keyed by the table
 * id, and reads and writes them as XML.
 */
public class TableResource extends AbstractResource {

    /** Element Name for Table Settings */
    private static String ELEM_TABLE_SETTING = "TableSetting";
    /** Attribute Name for ID within the TableSettings */
    private static String ATTR_ID = "id";

    /** Element Name for Column Settings */
    private static String ELEM_COLUMN_SETTING = "ColumnSetting";
    /** Element Name for the column name */
    private static String ELEM_NAME = "name";
    /** Element Name for the Columns Order */
    private static String ELEM_ORDER = "order";
    /** Element Name for the Sort Order */
    private static String ELEM_SORT_ORDER = "sortOrder";
    /** Element Name for the sort direction */
    private static String ELEM_SORT_ASCENDING = "sortAscending";
    /** Element Name for visibility */
    private static String ELEM_VISIBLE = "visible";
    /** Element Name for the width of the column */
    private static String ELEM_WIDTH = "width";

    /**
     * Same prefix as RB_pers.RB, kept here as a separate copy; if the bundle is moved, both values
     * have to change together or keys built from this one stop matching the bundle.
     */
    protected static final String RB = "com.sap.aii.utilxi.swing.framework.personalization.rb_pers.";

    /**
     * The logger is named after GeneralResource, so warnings from this class appear under that
     * logger's name and level settings, not under TableResource.
     */
    private static final Logger log = Logger.getLogger(GeneralResource.class
            .getName());

    /**
     * Stays null until first use and is set back to null by reset; always read it through
     * getSettingsMap so that callers never see null. The map is keyed by table id and holds
     * TableSettings values.
     */
    private Map settingsMap = null;

    /**
     * Pairs a table id with its column settings. columnSettings may be null when the default
     * column settings are null.
     */
    protected static class TableSettings {
        String id;
        ColumnSetting[] columnSettings = null;

        public TableSettings(String id, ColumnSetting[] columnSettings) {
            this.id = id;
            this.columnSettings = columnSettings;
        }
    }

    /**
     * One column's persisted state. The field defaults are what a column gets when its XML element
     * is null: order -1, width 0, visible, sort order 0, ascending.
     */
    public class ColumnSetting {
        public String colName = null;
        public int orderNumber = -1;
        public int width = 0;
        public boolean visible = true;
        public int sortOrder = 0;
        public boolean sortAscending = true;
    }

    public String getName() {
        return "TableResource";
    }

    public int getScope() {
        return 0;
    }

    /**
     * Resets the settings of the internal HashMap.
     * 
     * @param fireEvent
     *            fireEvent
     */
    @Override
    public void reset(boolean fireEvent) {
        // The map is dropped rather than cleared, so the next getSettingsMap call builds a fresh
        // empty map. It is marked default before the superclass reset runs, and the superclass
        // decides on fireEvent.
        settingsMap = null;
        setDefault(true);
        super.reset(fireEvent);
    }

    protected Map getSettingsMap() {
        if (settingsMap == null)
            settingsMap = new HashMap();

        return settingsMap;
    }

    /**
     * Write the settings as an XML stream
     * 
     * @param xmlStream
     *            xmlStream
     */
    @Override
    public void encodeXML(XMLStream xmlStream) {
        // Tables are written in HashMap iteration order, which is unspecified; an exception stops
        // the encoding after the tables already written and is only logged, so a partial document
        // can result.
        try {
            Map m = getSettingsMap();
            Iterator iter = m.values().iterator();
            while (iter.hasNext()) {
                TableSettings settings = (TableSettings) (iter.next());
                xmlStream.openTag(ELEM_TABLE_SETTING);
                xmlStream.addAttr(ATTR_ID, settings.id);
                // The false result is ignored, so a table whose columns failed still gets its
                // closing tag and encoding goes on with the next table.
                encodeColumnSettings(settings.columnSettings, xmlStream);
                xmlStream.closeTag(ELEM_TABLE_SETTING);
            }
        } catch (Exception ex) {
            log.warning("Encoding failed", ex);
        }
    }

    protected boolean encodeColumnSettings(ColumnSetting[] cols,
            XMLStream xmlStream) {
        boolean result = true;
        try {
            // A null array throws here and is caught below, giving false after the TableSetting
            // tag has already been opened.
            for (int i = 0; i < cols.length; i++) {
                xmlStream.openTag(ELEM_COLUMN_SETTING);
                xmlStream.addTextTag(ELEM_NAME, cols[i].colName);
                xmlStream.addTextTag(ELEM_ORDER, String
                        .valueOf(cols[i].orderNumber));

                xmlStream.addTextTag(ELEM_SORT_ORDER, String
                        .valueOf(cols[i].sortOrder));
                xmlStream.addTextTag(ELEM_SORT_ASCENDING, String
                        .valueOf(cols[i].sortAscending));

                xmlStream.addTextTag(ELEM_VISIBLE, String
                        .valueOf(cols[i].visible));
                xmlStream.addTextTag(ELEM_WIDTH, String.valueOf(cols[i].width));
                xmlStream.closeTag(ELEM_COLUMN_SETTING);
            }
        } catch (Exception ex) {
            log.warning("XML encoding table data failed", ex);
            result = false;
        }

        return result;
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.personalization.AbstractResource#decodeXML(XElement,
     *      String)
     */
    @Override
    public void decodeXML(XElement element, String version) {
        // Every TableSetting child is decoded in document order; an id that occurs twice keeps the
        // columns of the last occurrence, because setColumnSetting replaces them.
        XElement[] nodes = XDOMHelper.selectSubElements(element,
                ELEM_TABLE_SETTING);
        try {
            for (int i = 0; i < nodes.length; i++) {
                String id = nodes[i].getAttributeValue(ATTR_ID);
                ColumnSetting[] cols = decodeColumnSettings(nodes[i], null);
                // A table with no ColumnSetting children falls back to the defaults instead of
                // keeping an empty array.
                if (cols.length == 0)
                    cols = getDefaultColumnSetting();
                setColumnSetting(id, cols);
            }
        }
        catch (Exception ex) {
            // Any failure, such as a non-numeric order or width, discards all tables including
            // those already decoded, not just the failing one, and fires a reset event.
            reset(true);
            log.warning("All table information is set to default", ex);
        }
    }

    /**
     * Decodes the column settings of a table from the XML element
     * 
     * @param element
     *            element
     * @param version
     *            version
     *@throws Exception
     *             Exception
     *@throws NumberFormatException
     *             NumberFormatException
     * @return ColumnSetting[] Array containing the settings
     */
    protected ColumnSetting[] decodeColumnSettings(XElement element,
            String version) throws NumberFormatException, Exception {
        XElement[] nodes = XDOMHelper.selectSubElements(element,
                ELEM_COLUMN_SETTING);
        // The array length equals the number of ColumnSetting elements, and the order follows the
        // document; an element without children yields an empty array.
        ColumnSetting[] result = new ColumnSetting[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            result[i] = new ColumnSetting();
            // A null node leaves the ColumnSetting with its field defaults instead of failing.
            if (nodes[i] != null) {
                result[i].colName = decodeNamedString(nodes[i], ELEM_NAME);
                result[i].orderNumber = decodeNamedInteger(nodes[i], ELEM_ORDER);

                result[i].sortOrder = decodeNamedInteger(nodes[i], ELEM_SORT_ORDER);
                result[i].sortAscending = decodeNamedBoolean(nodes[i], ELEM_SORT_ASCENDING);

                result[i].visible = decodeNamedBoolean(nodes[i], ELEM_VISIBLE);
                result[i].width = decodeNamedInteger(nodes[i], ELEM_WIDTH);
            }
        }

        return result;
    }

    protected TableSettings createDefaultTableSettings(String id) {
        return new TableSettings(id, getDefaultColumnSetting());
    }

    public void setColumnSetting(String id, ColumnSetting[] columnSettings) {
        // A missing entry is first created with the default columns and then overwritten at once;
        // the net effect is that the given array is stored, even null, and the resource no longer
        // counts as default.
        TableSettings settings = (TableSettings) getSettingsMap().get(id);
        if (settings == null) {
            settings = createDefaultTableSettings(id);
            getSettingsMap().put(id, settings);
        }
        settings.columnSettings = columnSettings;
        setDefault(false);
    }

    /**
     * Retrieve the column settings for the specified table id. If there are
     * no settings stored for it, the default column settings are returned.
     * 
     * @param id
     *            id Table ID
     * @return ColumnSetting[] an array containing the actual column settings
     *         for the control specified
     */
    public ColumnSetting[] getColumnSetting(String id) {
        // The stored array itself is returned, not a copy, so a caller's changes to its elements
        // alter the persisted settings.
        ColumnSetting[] result = null;
        TableSettings settings = (TableSettings) getSettingsMap().get(id);
        if (settings != null)
            result = settings.columnSettings;
        else
            result = getDefaultColumnSetting();

        return result;
    }

    /**
     * Returns null here, so tables without stored settings and tables decoded with no columns end
     * up with null unless a subclass overrides this; encoding such a null array fails and is
     * logged.
     */
    protected ColumnSetting[] getDefaultColumnSetting() {
        return null;
    }

}
