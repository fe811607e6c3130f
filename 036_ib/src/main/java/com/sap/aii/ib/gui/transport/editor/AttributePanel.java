/*
 * Builds a read-only Swing property sheet that shows the details of one transport: its id,
 * direction, type and state, followed by grouped content, change management, file and
 * administration details. The GenericView given at construction is used only to find the owner
 * window for error dialogs. The data arrives later through setTpInformation, which stores it, asks
 * createPropertyLines for the rows, feeds them into the sheet, and then installs renderers and
 * mouse listeners on the sheet's table. createPropertyLines builds all four groups for every
 * transport and picks the top-level rows by transport type, while each group builder also picks
 * its own children by type. The transport request id is rendered by a private agent as a link: the
 * listeners show a hand cursor over it and open the request details on press.
 */
package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.constants.VersionsetType;
import com.sap.aii.ib.core.transport.api.transportInfo.TpAdminInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpContentInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpFileInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.gui.editor.GenericView;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.transport.search.OpenTpRequestDetails;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.propertysheet.GroupPropertyImpl;
import com.sap.aii.utilxi.swing.framework.propertysheet.IGroupPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyFactory;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertySheetPanel;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyTable;
import com.sap.aii.utilxi.swing.framework.propertysheet.TreeTblCellRenderer;
import com.sap.aii.utilxi.swing.framework.propertysheet.agents.StringAgent;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.guid.IGUID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <h1>Transport Details Panel</h1>
 * <p>
 * This Panel displays the details of a transport provided as such. It contains a property sheet with all details of a
 * transport.
 * </p>
 */

public class AttributePanel extends JPanel
{
    private static final long serialVersionUID = 42L;

    /**
     * Bundle key prefix: every localized text below is looked up as this prefix followed by its
     * own key name.
     */
    private static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";

    /**
     * Default title for error dialogs, used by the one-argument showException overload.
     */
    protected static final String TITLE_EXCEPTION = BabelMessage.createString(RB + "TITLE_EXCEPTION");
    
    /**
     * Property sheet created once in the constructor; setTpInformation refills its factory and
     * reads its table to attach renderers and listeners.
     */
    protected PropertySheetPanel psPanel;

    /**
     * Transport currently shown. It is null until setTpInformation is called, and then
     * createPropertyLines produces no rows. Every group builder reads the transport type from this
     * field directly.
     */
    protected TpInformation data;

    /**
     * Editor view whose container supplies the owner window for error dialogs.
     */
    protected GenericView view;

    /**
     * Receives the exceptions caught while building rows, after they have been shown to the user.
     */
    protected Logger logger = Logger.getLogger(AttributePanel.class.getName());

    /**
     * Localized captions are resolved once per panel instance; yes and no render the boolean flags
     * system copy, migration mode, double format and anonymization.
     */
    private String LABEL_YES = BabelMessage.createString(RB + "LABEL_YES");

    private String LABEL_NO = BabelMessage.createString(RB + "LABEL_NO");

    private String LABEL_TRANS_ID = BabelMessage.createString(RB + "LABEL_TRANS_ID");

    private String LABEL_CONTENT = BabelMessage.createString(RB + "LABEL_CONTENT");

    private String LABEL_SOURCE = BabelMessage.createString(RB + "LABEL_SOURCE");

    private String LABEL_SRC_TYPE = BabelMessage.createString(RB + "LABEL_SRC_TYPE");

    private String LABEL_CONTENT_TYPE = BabelMessage.createString(RB + "LABEL_CONTENT_TYPE");

    private String LABEL_SP = BabelMessage.createString(RB + "LABEL_SP");

    private String LABEL_WORSKPACE_ID = BabelMessage.createString(RB + "LABEL_WORSKPACE_ID");

    private String LABEL_WORSKPACE = BabelMessage.createString(RB + "LABEL_WORSKPACE");

    private String LABEL_VC_ID = BabelMessage.createString(RB + "LABEL_VC_ID");

    private String LABEL_CONTAINED_VS_IDS = BabelMessage.createString(RB + "LABEL_CONTAINED_VS_IDS");

    private String LABEL_VS_CAPTION = BabelMessage.createString(RB + "LABEL_VS_CAPTION");

    private String LABEL_SYSCOPY = BabelMessage.createString(RB + "LABEL_SYSCOPY");

    private String LABEL_MIGMODE = BabelMessage.createString(RB + "LABEL_MIGMODE");

    private String LABEL_XI_RELEASE = BabelMessage.createString(RB + "LABEL_XI_REL");

    private String LABEL_XI_SP = BabelMessage.createString(RB + "LABEL_XI_SP");
    
    private String LABEL_SUPP_LANG = BabelMessage.createString(RB + "LABEL_SUPP_LANG");
        
    /**
     * The next three texts replace the raw language string: null means all languages, the master
     * marker means master language only, and the empty string means none.
     */
    private String LABEL_ALL_AVAIL = BabelMessage.createString(RB + "LABEL_ALL_AVAIL");
	 
    private String LABEL_MASTER_LANG = BabelMessage.createString(RB + "LABEL_MASTER_LANG");
	 
    private String LABEL_NO_LANG = BabelMessage.createString(RB + "LABEL_NO_LANG");
    
    private String LABEL_FILE = BabelMessage.createString(RB + "LABEL_FILE");

    private String LABEL_ORIG_FILE = BabelMessage.createString(RB + "LABEL_ORIG_FILE");

    private String LABEL_TRANS_FILE = BabelMessage.createString(RB + "LABEL_TRANS_FILE");

    private String LABEL_FILE_SIZE = BabelMessage.createString(RB + "LABEL_FILE_SIZE");

    private String LABEL_NUM_OBJECTS = BabelMessage.createString(RB + "LABEL_NUM_OBJECTS");

    private String LABEL_EXPORT_ID = BabelMessage.createString(RB + "LABEL_EXPORT_ID");

    private String LABEL_CHANGE_MGM_SYS = BabelMessage.createString(RB + "LABEL_CHANGE_MGM_SYS");

    private String LABEL_TPREQUEST_ID = BabelMessage.createString(RB + "LABEL_TPREQUEST_ID");

    private String LABEL_TPREQUEST_CAPTION = BabelMessage.createString(RB + "LABEL_TPREQUEST_CAPTION");

    private String LABEL_ADMIN = BabelMessage.createString(RB + "LABEL_ADMIN");

    private String LABEL_EXPORT_USER = BabelMessage.createString(RB + "LABEL_EXPORT_USER");

    private String LABEL_IMPORT_USER = BabelMessage.createString(RB + "LABEL_IMPORT_USER");

    private String LABEL_EXPORT_TIME = BabelMessage.createString(RB + "LABEL_EXPORT_TIME");

    private String LABEL_IMPORT_TIME = BabelMessage.createString(RB + "LABEL_IMPORT_TIME");

    private String LABEL_CREATOR = BabelMessage.createString(RB + "LABEL_CREATOR");

    private String LABEL_CREATE_TIME = BabelMessage.createString(RB + "LABEL_CREATE_TIME");

    private String LABEL_ANONYM = BabelMessage.createString(RB + "LABEL_ANONYM");

    private String LABEL_TRANS_TYPE = BabelMessage.createString(RB + "LABEL_TRANS_TYPE");

    private String LABEL_FILE_TRANSPORT = BabelMessage.createString(RB + "LABEL_FILE_TRANSPORT");

    private String LABEL_CMS_TRANSPORT = BabelMessage.createString(RB + "LABEL_CMS_TRANSPORT");

    private String LABEL_CMS_LANGUAGE_TRANSPORT = BabelMessage.createString(RB + "LABEL_CMS_LANG_TP");

    private String LABEL_FILE_LANGUAGE_TRANSPORT = BabelMessage.createString(RB + "LABEL_FILE_LANG_TP");

    private String LABEL_CMS_NOTIFICATION = BabelMessage.createString(RB + "LABEL_CMS_NOTIFICATION");

    private String LABEL_CTS_TRANSPORT = BabelMessage.createString(RB + "LABEL_CTS_TRANSPORT");

    private String LABEL_CTS_LANGUAGE_TRANSPORT = BabelMessage.createString(RB + "LABEL_CTS_LANG_TP");

    private String LABEL_CTS_NOTIFICATION = BabelMessage.createString(RB + "LABEL_CTS_NOTIFICATION");

    private String LABEL_DIRECTION = BabelMessage.createString(RB + "LABEL_DIRECTION");

    private String LABEL_EXPORT = BabelMessage.createString(RB + "LABEL_EXPORT");

    private String LABEL_IMPORT = BabelMessage.createString(RB + "LABEL_IMPORT");

    private String LABEL_TPSTATE = BabelMessage.createString(RB + "LABEL_TPSTATE");

    private String LABEL_TARGET_RELEASE = BabelMessage.createString(RB + "LABEL_TARGET_RELEASE");

    private String LABEL_VS_TYPE = BabelMessage.createString(RB + "LABEL_VS_TYPE");
    
    private String LABEL_VS_TYPE_CL = BabelMessage.createString(RB + "LABEL_VS_TYPE_CL");
    
    private String LABEL_VS_TYPE_PL = BabelMessage.createString(RB + "LABEL_VS_TYPE_PL");
    
    private String LABEL_DOUBLE_FORMAT = BabelMessage.createString(RB + "LABEL_DOUBLE_FORMAT");

    /**
     * Fallback text for an unrecognized transport type or version set type, and for a file size of
     * -1.
     */
    private String LABEL_UNKNOWN = BabelMessage.createString(RB + "LABEL_UNKNOWN");

    /**
     * Builds the sheet before any data is known. createPropertySheetPanel leaves the sheet
     * editable, so making it read-only has to happen after that call. The sheet's panel fills the
     * center of the border layout.
     */
    public AttributePanel(GenericView view)
    {
        this.view = view;
        this.setLayout(new BorderLayout());
        psPanel = createPropertySheetPanel();
        psPanel.setEditable(false);
        this.add(psPanel.getPanel(), BorderLayout.CENTER);
    }

    /**
     * Replaces the shown transport. The steps run in order: rows are built from the new data and
     * added to the factory, the sheet is rebuilt from that factory, and then the table is looked
     * up so listeners and renderers attach to the table that now holds the rows. If building the
     * rows fails, the error is shown and logged and the sheet is still updated.
     */
    public void setTpInformation(TpInformation data)
    {
        this.data = data;
        PropertyFactory pfac = psPanel.getPropertyFactory();
        try
        {
            // The rows go into the factory that the sheet already holds, and Update below redraws
            // the sheet from it.
            pfac.addPropertyLines(this.createPropertyLines(pfac));
        }
        catch (Exception e)
        {
            showException(e);
            logger.error("setTpInformation", e);
        }
        psPanel.Update(pfac, true, true);

        // The attribute listener is installed after the update, once the new rows are in place.
        psPanel.setPropertyListener(new AttributeListener());

        // The table is found by searching the sheet's component tree; the mouse listeners need it
        // to map mouse points to cells.
        PropertyTable table = this.getPropertyTable(psPanel);

        table.addMouseMotionListener(getTpAgentMouseMotionListener(table));
        table.addMouseListener(getTpAgentMouseListener(table));

        // The name column gets the wrapping renderer only when the default tree-table renderer is
        // a TreeTblCellRenderer; otherwise column 0 keeps its current renderer.
        TableCellRenderer renderer = table.getDefaultRenderer(TreeTableModel.class);

        if (renderer instanceof TreeTblCellRenderer)
        {
            TreeTblCellRenderer treeRenderer = (TreeTblCellRenderer) renderer;
            TableCellRenderer nameRenderer = new NameCellRenderer(treeRenderer);
            table.getColumnModel().getColumn(0).setCellRenderer(nameRenderer);
        }

        // Column 1 holds the values, so it gets its own value renderer.
        TableCellRenderer valueRenderer = new ValueCellRenderer();
        table.getColumnModel().getColumn(1).setCellRenderer(valueRenderer);
        // Widths are first fitted to the content. Capping the name column at its fitted width then
        // keeps that column from growing, so extra width on resize goes to the other columns.
        Guitilities.adjustColumnWidth(table);
        TableColumn tc = table.getColumnModel().getColumn(0);
        tc.setMaxWidth(tc.getPreferredWidth());
    }

    /**
     * Creates and returns new property sheet panel for the {@link AttributePanel}.
     * 
     * @return new instance of property sheet panel for attributes tab.
     */
    public PropertySheetPanel createPropertySheetPanel()
    {
        PropertyFactory pfac = new PropertyFactory();
        PropertySheetPanel pPanel = new PropertySheetPanel(pfac);
        pPanel.setSheetColor(Color.white);

        // The value renderer becomes the default for Object cells, so every column without a
        // renderer of its own draws through it. The sheet is left editable here and made read-only
        // by the constructor.
        PropertyTable table = getPropertyTable(pPanel);
        TableCellRenderer renderer = new ValueCellRenderer();
        table.setDefaultRenderer(Object.class, renderer);
        pPanel.setEditable(true);

        return pPanel;
    }

    /**
     * Create the ToolBar with expand and collapse buttons for the property list.
     * 
     * @return the new toolbar
     */
    public JToolBar createToolBar()
    {
        // Two buttons with the expand-all and collapse-all icons, told apart by the action
        // commands EXPND and CLPSE, share one listener.
        JToolBar toolBar = Guitilities.createToolBar();

        JButton expandButton = new JButton(XiIcons.EXPANDALL);
        JButton collapseButton = new JButton(XiIcons.COLLAPSEALL);

        expandButton.setActionCommand("EXPND");
        collapseButton.setActionCommand("CLPSE");

        ActionListener lstn = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };

        expandButton.addActionListener(lstn);
        collapseButton.addActionListener(lstn);

        toolBar.add(expandButton);
        toolBar.add(collapseButton);

        return toolBar;
    }

    /**
     * Converts a time stamp to a string
     * 
     * @param ts - time stamp to convert
     * @return string representation of the time stamp
     */
    public String timestampToString(Timestamp ts)
    {
        // A null timestamp gives null, which callers pass on as the row's value, leaving that row
        // empty.
        if (ts == null) return null;
        String rval = null;
        // The locale's default date-time format is cast to SimpleDateFormat so that a fixed
        // pattern can replace it: full weekday name, two-digit day, full month name and four-digit
        // year joined by dots, then 24-hour time with seconds. Only the weekday and month names
        // still follow the locale.
        DateFormat dateformat = DateFormat.getDateTimeInstance();
        SimpleDateFormat sdf = (SimpleDateFormat) dateformat;
        sdf.applyPattern("EEEE, dd.MMMM.yyyy HH:mm:ss");
        // The millisecond value is wrapped in a java.sql.Date, which DateFormat formats like any
        // java.util.Date, so the time of day is kept for the pattern's hour, minute and second
        // fields.
        long milliseconds = ts.getTime();
        rval = dateformat.format(new Date(milliseconds));
        return rval;
    }

    /**
     * Creation of the property list entries.
     * 
     * @param fac - the property factory
     * @return array of property lines
     */
    public Object[] createPropertyLines(PropertyFactory fac)
    {
        // Without data no rows are built, and the empty array leaves the sheet empty.
        if (data == null) return new IPropertyLine[0];

        Object[] lines = null;

        // Any exception while reading the transport, for example from a null transport id or null
        // content info, is shown and logged; lines then stays null, and null is returned.
        try
        {
            TpAdminInfo ai = data.getAdminInfo();
            IGUID guid = data.getTransportId();
            String strval = guid.toHexString();
            IPropertyLine transGuid = fac.createPropertyLine(LABEL_TRANS_ID, LABEL_TRANS_ID, strval, null, new StringAgent(strval), false);
            TransportDirection dir = data.getTransportDirection();
            // Anything other than export mode, null included, is labeled as import.
            if (dir == TransportDirection.EXPORT_MODE) strval = LABEL_EXPORT;
            else strval = LABEL_IMPORT;
            IPropertyLine tdir = fac.createPropertyLine(LABEL_DIRECTION, LABEL_DIRECTION, strval, null, new StringAgent(strval), false);
            TransportType tt = data.getTransportType();
            // getTransportTypeLabel maps the type to a localized caption and falls back to the
            // unknown text.
            strval = getTransportTypeLabel(tt);
            IPropertyLine ttype = fac.createPropertyLine(LABEL_TRANS_TYPE, LABEL_TRANS_TYPE, strval, null, new StringAgent(strval), false);
            TpState tpState = data.getTpState();
            strval = TpState.getCaption(tpState).toString();
            IPropertyLine stateLine = fac.createPropertyLine(LABEL_TPSTATE, LABEL_TPSTATE, strval, null, new StringAgent(strval), false);

            // All four groups are built for every type, including groups that the chosen row list
            // then leaves out, so their source data is read in each case.
            IGroupPropertyLine contentGroup = createContentGroup(data.getTransportType(), ai, fac);
            IGroupPropertyLine changeManagamnetGroup = createChangeManagementGroup(data.getTransportType(), fac);
            IGroupPropertyLine fileGroup = createFileGroup(data.getTransportType(), fac);
            IGroupPropertyLine adminGroup = createAdminGroup(data.getTransportType(), ai, dir, fac);

            // The top-level rows depend on the transport type. A CTS transport shows the four
            // plain rows followed by the content, change management, file and admin groups, while
            // a CMS notification shows only the content and admin groups after the four plain
            // rows. The final else covers file transports, language transports via CMS or file,
            // and any other type.
            if (TransportType.CMS_NOTIFICATION.equals(data.getTransportType()))
            {
                lines = new IPropertyLine[] { transGuid, tdir, ttype, stateLine, contentGroup, adminGroup };
            }
            else if (TransportType.CMS_TRANSPORT.equals(data.getTransportType()))
            {
                lines = new IPropertyLine[] { transGuid, tdir, ttype, stateLine, contentGroup, fileGroup, adminGroup };
            }
            else if (TransportType.CTS_NOTIFICATION.equals(data.getTransportType()))
            {
                lines = new IPropertyLine[] { transGuid, tdir, ttype, stateLine, contentGroup, changeManagamnetGroup, adminGroup };
            }
            else if (TransportType.CTS_TRANSPORT.equals(data.getTransportType()))
            {
                lines = new IPropertyLine[] { transGuid, tdir, ttype, stateLine, contentGroup, changeManagamnetGroup, fileGroup,
                        adminGroup };
            }
            else if (TransportType.LANGUAGE_TRANSPORT_VIA_CTS.equals(data.getTransportType()))
            {
                // Language transports via CTS show the same rows as CTS transports, change
                // management group included.
                lines = new IPropertyLine[] { transGuid, tdir, ttype, stateLine, contentGroup, changeManagamnetGroup, fileGroup,
                        adminGroup };
            }
            else
            {
                lines = new IPropertyLine[] { transGuid, tdir, ttype, stateLine, contentGroup, fileGroup, adminGroup };
            }
            
        }
        catch (Exception e)
        {
            showException(e);
            logger.error("createPropertyLines", e);
        }

        return lines;
    }

    /**
     * Searches for the property table inside a property sheet panel.
     * 
     * @param psPanel - {@link PropertySheetPanel} to search for the {@link PropertyTable}.
     * @return the {@link PropertyTable} if found, <code>null</code> otherwise.
     */
    public PropertyTable getPropertyTable(PropertySheetPanel psPanel)
    {
        // Returns null when no PropertyTable lies anywhere in the panel's tree.
        JComponent c = psPanel.getPanel();
        return (PropertyTable) searchComponent(c, PropertyTable.class);
    }

    /**
     * Searches the specified container for the desired class
     * 
     * @param c the container
     * @param toSearch the desired class
     * @return the component found or null
     */
    protected Component searchComponent(Container c, Class<?> toSearch)
    {
        // Depth-first search: the container itself is tested first, then each child container in
        // component order, and the first match wins. For example, if the panel holds a scroll pane
        // whose viewport holds the table, the search goes down into the pane, then into the
        // viewport, and returns the table.
        Component found = null;

        if ((c == null) || (toSearch == null)) return found;

        // isAssignableFrom makes subclasses of the searched class match as well.
        if (toSearch.isAssignableFrom(c.getClass())) return c;

        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            // The match test runs only on the container passed in, so only Container instances can
            // ever be returned; components that are not containers are passed over.
            if (comps[i] instanceof Container)
            {
                found = searchComponent((Container) comps[i], toSearch);
                if (found != null) return found;
            }
        }

        return found;
    }

    /**
     * Shows the error using the default localized title.
     */
    protected void showException(Throwable e)
    {
        showException(e, TITLE_EXCEPTION);
    }

    /**
     * The dialog is parented to the view container's dialog owner, so the view given to the
     * constructor has to be set before any error can be shown.
     */
    protected void showException(Throwable e, String title)
    {
        ExceptionDialog exD = new ExceptionDialog(e, view.getContainer().getDialogOwner(), title);
        exD.showIt();
    }

    /**
     * Every candidate row is created first and added afterwards according to the transport type,
     * so all content fields are read even when their rows stay hidden.
     */
    private IGroupPropertyLine createContentGroup(TransportType transportType, TpAdminInfo ai, PropertyFactory fac) throws Exception
    {
        IGroupPropertyLine contentGroup = new GroupPropertyImpl(LABEL_CONTENT, LABEL_CONTENT, null, null);

        // A null content info ends the build with an exception, which createPropertyLines shows
        // and logs.
        TpContentInfo ci = data.getTpContentInfo();

        String strval = ci.getSourceSystem();
        IPropertyLine source = fac.createPropertyLine(LABEL_SOURCE, LABEL_SOURCE, strval, null, new StringAgent(strval), false);
        strval = ci.getSourceType();
        IPropertyLine sourceType = fac.createPropertyLine(LABEL_SRC_TYPE, LABEL_SRC_TYPE, strval, null, new StringAgent(strval),
                false);
        strval = TransportContentType.getCaption(ci.getContentType());
        IPropertyLine contentType = fac.createPropertyLine(LABEL_CONTENT_TYPE, LABEL_CONTENT_TYPE, strval, null, new StringAgent(
                strval), false);
        // A service pack number of -1 is displayed as an empty value; any other value, null
        // included, is shown as it is.
        strval = "-1".equals(ci.getSpNumber()) ? "" : ci.getSpNumber();
        IPropertyLine sp = fac.createPropertyLine(LABEL_SP, LABEL_SP, strval, null, new StringAgent(strval), false);

        IGUID guid = ci.getSwcv();
        // The display name of the software component version comes from the shared
        // SwcInformationProvider. The hex id row below guards against a null guid and then has no
        // value.
        String workspaceCaption = SwcInformationProvider.getInstance().getDisplayName(guid);
        IPropertyLine swcvcaption = fac.createPropertyLine(LABEL_WORSKPACE, LABEL_WORSKPACE, workspaceCaption, null, new StringAgent(
                workspaceCaption), false);

        strval = guid == null ? null : guid.toHexString();
        IPropertyLine swcvguid = fac.createPropertyLine(LABEL_WORSKPACE_ID, LABEL_WORSKPACE_ID, strval, null, new StringAgent(strval),
                false);

        guid = ci.getVersionsetId();
        strval = guid == null ? null : guid.toHexString();
        IPropertyLine versionSetId = fac.createPropertyLine(LABEL_VC_ID, LABEL_VC_ID, strval, null, new StringAgent(strval), false);

        // Each contained version set id becomes its own row, and only the first row carries the
        // caption. For three ids, rows 0, 1 and 2 get the contained-ids caption, an empty caption
        // and an empty caption, so they read as one list. A null id gives a row with no value, and
        // a null array gives no rows.
        IGUID[] rawContainedVsIds = ci.getContainedVsIds();
        IPropertyLine[] containedVsIds = null;
        if (rawContainedVsIds != null)
        {
            containedVsIds = new IPropertyLine[rawContainedVsIds.length];
            for (int i = 0; i < rawContainedVsIds.length; i++)
            {
                strval = rawContainedVsIds[i] == null ? null : rawContainedVsIds[i].toHexString();
                String label = i == 0 ? LABEL_CONTAINED_VS_IDS : "";
                containedVsIds[i] = fac.createPropertyLine(LABEL_VC_ID, label, strval, null, new StringAgent(strval), false);
            }
        }

        // Change lists and propagation lists get their own captions; any other version set type
        // shows the unknown text.
        strval = getVersionsetTypeLabel(ci.getVersionsetType());
        IPropertyLine versionSetType = fac.createPropertyLine(LABEL_VS_TYPE, LABEL_VS_TYPE, strval, null, new StringAgent(strval), false);
        
        strval = ci.getVersionsetCaption();
        IPropertyLine versionSetCaption = fac.createPropertyLine(LABEL_VS_CAPTION, LABEL_VS_CAPTION, strval, null, new StringAgent(
                strval), false);

        boolean systemCopy = ci.isSystemCopy();
        strval = systemCopy ? LABEL_YES : LABEL_NO;
        IPropertyLine syscopy = fac.createPropertyLine(LABEL_SYSCOPY, LABEL_SYSCOPY, strval, null, new StringAgent(strval), false);

        boolean migrationMode = ci.isMigrationTransport();
        strval = migrationMode ? LABEL_YES : LABEL_NO;
        IPropertyLine migMode = fac.createPropertyLine(LABEL_MIGMODE, LABEL_MIGMODE, strval, null, new StringAgent(strval), false);

        strval = ci.getXiRelease();
        IPropertyLine xiRelease = fac.createPropertyLine(LABEL_XI_RELEASE, LABEL_XI_RELEASE, strval, null, new StringAgent(strval),
                false);

        strval = ci.getXiSp();
        IPropertyLine xiSp = fac.createPropertyLine(LABEL_XI_SP, LABEL_XI_SP, strval, null, new StringAgent(strval), false);
        
        TransportTargetRelease targetRelease = ci.getTargetRelease();
        // The target release caption comes from TransportTargetRelease.getCaption, whose result is
        // turned into text with toString.
        strval = TransportTargetRelease.getCaption(targetRelease).toString();
        IPropertyLine targetRelLine = fac.createPropertyLine(LABEL_TARGET_RELEASE, LABEL_TARGET_RELEASE, strval, null,
                new StringAgent(strval), false);
        
        boolean isDouble = ci.isDoubleFormat();
        strval = isDouble ? LABEL_YES : LABEL_NO;
        IPropertyLine doubleFormat = fac.createPropertyLine(LABEL_DOUBLE_FORMAT, LABEL_DOUBLE_FORMAT, strval, null, new StringAgent(strval), false);
        
        // The raw language string is mapped like this: null shows the all-available text, the
        // master language marker shows the master text, an empty string shows the no-languages
        // text, and anything else is shown unchanged.
        if (ci.getLanguages() == null)
		    strval = LABEL_ALL_AVAIL;
	    else if (Language.MASTER.toString().equals(ci.getLanguages()))
		    strval = LABEL_MASTER_LANG;
	    else if ("".equals(ci.getLanguages()))
		    strval = LABEL_NO_LANG;
	    else
		    strval = ci.getLanguages();
        IPropertyLine supportedLanguages = fac.createPropertyLine(LABEL_CONTENT_TYPE, LABEL_SUPP_LANG, strval, null, new StringAgent(strval), false);

        // Notifications show a reduced set, without the system copy, migration mode, double
        // format, language and contained version set rows.
        if (TransportType.CMS_NOTIFICATION.equals(data.getTransportType())
                || TransportType.CTS_NOTIFICATION.equals(data.getTransportType()))
        {
            contentGroup.addChild(source);
            contentGroup.addChild(sourceType);
            contentGroup.addChild(contentType);
            // The software component version rows appear only when the running application reports
            // the id REPOSITORY.
            if ("REPOSITORY".equals(ApplicationComponent.getApplicationId()))
            {
                contentGroup.addChild(swcvcaption);
                contentGroup.addChild(swcvguid);
            }
            contentGroup.addChild(versionSetId);
            contentGroup.addChild(versionSetCaption);
            contentGroup.addChild(versionSetType);
            contentGroup.addChild(sp);
            contentGroup.addChild(xiRelease);
            contentGroup.addChild(xiSp);
        	contentGroup.addChild(targetRelLine);
        	
        }
        else if (TransportType.FILE_TRANSPORT.equals(data.getTransportType())
                 || TransportType.CMS_TRANSPORT.equals(data.getTransportType())
                 || TransportType.CTS_TRANSPORT.equals(data.getTransportType()))
        {
            // File, CMS and CTS transports show the full set, with the contained version set ids
            // placed between the version set id and the caption. Any other type, such as the
            // language transports, gets an empty content group.
            contentGroup.addChild(source);
            contentGroup.addChild(sourceType);
            contentGroup.addChild(contentType);
            if ("REPOSITORY".equals(ApplicationComponent.getApplicationId()))
            {
                contentGroup.addChild(swcvcaption);
                contentGroup.addChild(swcvguid);
            }
            contentGroup.addChild(versionSetId);
            if (containedVsIds != null)
            {
                for (int i = 0; i < containedVsIds.length; i++)
                {
                    // Null slots are skipped.
                    if (containedVsIds[i] != null) contentGroup.addChild(containedVsIds[i]);
                }
            }
            contentGroup.addChild(versionSetCaption);
            contentGroup.addChild(versionSetType);
            contentGroup.addChild(sp);
            contentGroup.addChild(syscopy);
            contentGroup.addChild(migMode);
            contentGroup.addChild(xiRelease);
            contentGroup.addChild(xiSp);            	
        	contentGroup.addChild(targetRelLine);
        	contentGroup.addChild(doubleFormat);
        	contentGroup.addChild(supportedLanguages);        
        }
        return contentGroup;
    }

    /**
     * Builds the change management group from the request id and the caption stored on the
     * transport. Both rows pass null as the plain value, so their text is carried only by their
     * agents.
     */
    private IGroupPropertyLine createChangeManagementGroup(TransportType transportType, PropertyFactory fac) throws Exception
    {
        IGroupPropertyLine changeManagementSytemGroup = new GroupPropertyImpl(LABEL_CHANGE_MGM_SYS, LABEL_CHANGE_MGM_SYS, null, null);

        String strval = data.getTpRequestId();
        // TransportIdAgent renders the id as a link and lets the mouse listeners open the request
        // from it; a null id gives an empty label and no link.
        IPropertyLine tpRequestId = fac.createPropertyLine(LABEL_TPREQUEST_ID, LABEL_TPREQUEST_ID, null, null, new TransportIdAgent(
                strval), false);
        changeManagementSytemGroup.addChild(tpRequestId);
        strval = data.getTpRequestCaption();
        IPropertyLine tpRequestCaption = fac.createPropertyLine(LABEL_TPREQUEST_CAPTION, LABEL_TPREQUEST_CAPTION, null, null,
                new StringAgent(strval), false);
        changeManagementSytemGroup.addChild(tpRequestCaption);

        return changeManagementSytemGroup;
    }

    /**
     * Like the content group, every file row is built before the transport type decides which rows
     * are attached.
     */
    private IGroupPropertyLine createFileGroup(TransportType transportType, PropertyFactory fac) throws Exception
    {
        IGroupPropertyLine fileGroup = new GroupPropertyImpl(LABEL_FILE, LABEL_FILE, null, null);

        // File info is read for every type, including types that get no file rows, so a null here
        // fails the whole build.
        TpFileInfo fi = data.getTpFileInfo();

        String strval = fi.getOriginalFileName();
        IPropertyLine ofile = fac.createPropertyLine(LABEL_ORIG_FILE, LABEL_ORIG_FILE, strval, null, new StringAgent(strval), false);
        strval = fi.getTransportFileName();
        IPropertyLine tfile = fac.createPropertyLine(LABEL_TRANS_FILE, LABEL_TRANS_FILE, strval, null, new StringAgent(strval), false);
        int fileSize = fi.getFileSizeInKb();
        // A size of -1 is shown as the unknown text; any other value is shown as a plain number of
        // kilobytes, so 0 appears as 0.
        if (fileSize == -1) strval = LABEL_UNKNOWN;
        else strval = Integer.toString(fi.getFileSizeInKb());
        IPropertyLine fsize = fac.createPropertyLine(LABEL_FILE_SIZE, LABEL_FILE_SIZE, strval, null, new StringAgent(strval), false);
        strval = Integer.toString(fi.getNumObjInFile());
        IPropertyLine num = fac.createPropertyLine(LABEL_NUM_OBJECTS, LABEL_NUM_OBJECTS, strval, null, new StringAgent(strval), false);

        IGUID guid = fi.getExportId();
        strval = guid == null ? null : guid.toHexString();
        IPropertyLine exguid = fac.createPropertyLine(LABEL_EXPORT_ID, LABEL_EXPORT_ID, strval, null, new StringAgent(strval), false);

        // CMS notifications get an empty file group. CMS and CTS transports show only the export
        // id and the object count. File transports show all five rows in their own order. Any
        // other type gets an empty group.
        if (TransportType.CMS_NOTIFICATION.equals(data.getTransportType())) return fileGroup;
        else if (TransportType.CMS_TRANSPORT.equals(data.getTransportType())
                 || TransportType.CTS_TRANSPORT.equals(data.getTransportType()))
        {
            fileGroup.addChild(exguid);
            fileGroup.addChild(num);
        }
        else if (TransportType.FILE_TRANSPORT.equals(data.getTransportType()))
        {
            fileGroup.addChild(ofile);
            fileGroup.addChild(tfile);
            fileGroup.addChild(fsize);
            fileGroup.addChild(num);
            fileGroup.addChild(exguid);
        }

        return fileGroup;
    }

    /**
     * Creator, creation time, export user and export time are always listed. Timestamps go through
     * timestampToString, so a missing date leaves its row empty.
     */
    private IGroupPropertyLine createAdminGroup(TransportType transportType, TpAdminInfo ai, TransportDirection dir, PropertyFactory fac)
            throws Exception
    {
        IGroupPropertyLine adminGroup = new GroupPropertyImpl(LABEL_ADMIN, LABEL_ADMIN, null, null);

        String strval = ai.getCreationUser();
        IPropertyLine cusr = fac.createPropertyLine(LABEL_CREATOR, LABEL_CREATOR, strval, null, new StringAgent(strval), false);
        strval = timestampToString(ai.getCreationDate());
        IPropertyLine ctime = fac.createPropertyLine(LABEL_CREATE_TIME, LABEL_CREATE_TIME, strval, null, new StringAgent(strval), false);
        strval = ai.getExportUser();
        IPropertyLine usr = fac.createPropertyLine(LABEL_EXPORT_USER, LABEL_EXPORT_USER, strval, null, new StringAgent(strval), false);
        strval = timestampToString(ai.getExportDate());
        IPropertyLine exptime = fac.createPropertyLine(LABEL_EXPORT_TIME, LABEL_EXPORT_TIME, strval, null, new StringAgent(strval), false);

        adminGroup.addChild(cusr);
        adminGroup.addChild(ctime);
        adminGroup.addChild(usr);
        adminGroup.addChild(exptime);

        // Import user and import time are added only for imports; export mode or a null direction
        // skips them.
        if (dir == TransportDirection.IMPORT_MODE)
        {
            strval = ai.getImportUser();
            IPropertyLine impusr = fac.createPropertyLine(LABEL_IMPORT_USER, LABEL_IMPORT_USER, strval, null, new StringAgent(strval),
                    false);
            adminGroup.addChild(impusr);
            strval = timestampToString(ai.getImportDate());
            IPropertyLine imptime = fac.createPropertyLine(LABEL_IMPORT_TIME, LABEL_IMPORT_TIME, strval, null, new StringAgent(strval),
                    false);
            adminGroup.addChild(imptime);
        }

        boolean anonymized = ai.getAnonymized();
        strval = anonymized ? LABEL_YES : LABEL_NO;
        IPropertyLine anonym = fac.createPropertyLine(LABEL_ANONYM, LABEL_ANONYM, strval, null, new StringAgent(strval), false);

        // Only file and CMS transports end with the anonymization row. Notifications return before
        // it is added, and all other types fall through without it.
        if (TransportType.CMS_NOTIFICATION.equals(data.getTransportType())) return adminGroup;
        else if (TransportType.CTS_NOTIFICATION.equals(data.getTransportType())) return adminGroup;
        else if (TransportType.FILE_TRANSPORT.equals(data.getTransportType()) || TransportType.CMS_TRANSPORT.equals(data.getTransportType())) adminGroup.addChild(anonym);

        return adminGroup;
    }

    /**
     * Checks the known types one at a time; a null or unlisted type gets the unknown text.
     */
    private String getTransportTypeLabel(TransportType tt)
    {
        if (TransportType.CMS_TRANSPORT.equals(tt)) return LABEL_CMS_TRANSPORT;
        if (TransportType.FILE_TRANSPORT.equals(tt)) return LABEL_FILE_TRANSPORT;
        if (TransportType.LANGUAGE_TRANSPORT_VIA_CMS.equals(tt)) return LABEL_CMS_LANGUAGE_TRANSPORT;
        if (TransportType.LANGUAGE_TRANSPORT_VIA_FILE.equals(tt)) return LABEL_FILE_LANGUAGE_TRANSPORT;
        if (TransportType.LANGUAGE_TRANSPORT_VIA_CTS.equals(tt)) return LABEL_CTS_LANGUAGE_TRANSPORT;
        if (TransportType.CMS_NOTIFICATION.equals(tt)) return LABEL_CMS_NOTIFICATION;
        if (TransportType.CTS_TRANSPORT.equals(tt)) return LABEL_CTS_TRANSPORT;
        if (TransportType.CTS_NOTIFICATION.equals(tt)) return LABEL_CTS_NOTIFICATION;
        return LABEL_UNKNOWN;
    }
    
    /**
     * A null or unlisted version set type gets the unknown text.
     */
    private String getVersionsetTypeLabel(VersionsetType versionsetType)
    {
        if (VersionsetType.CHANGELIST_TYPE.equals(versionsetType)) return LABEL_VS_TYPE_CL;
        if (VersionsetType.PROPAGATIONSET_TYPE.equals(versionsetType)) return LABEL_VS_TYPE_PL;
        return LABEL_UNKNOWN;
    }

    /**
     * Builds the press listener that opens transport request details. The mouse point is mapped to
     * a cell, and only a property line whose agent is a TransportIdAgent with a non-empty id
     * reacts, so pressing any other row does nothing.
     */
    private MouseAdapter getTpAgentMouseListener(final PropertyTable table)
    {
        return new MouseAdapter()
        {
            /**
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e)
            {
                super.mousePressed(e);
            }

            /**
             * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
             */
            @Override
            public void mousePressed(MouseEvent e)
            {
                int col = table.columnAtPoint(e.getPoint());
                int row = table.rowAtPoint(e.getPoint());

                Object val = table.getValueAt(row, col);

                if (val instanceof IPropertyLine)
                {
                    IPropertyLine pLine = (IPropertyLine) val;
                    Object agent = pLine.getAgentObject();

                    if (agent instanceof TransportIdAgent)
                    {
                        TransportIdAgent transportIdAgent = (TransportIdAgent) agent;
                        if (transportIdAgent.getAgentValue() != null && !"".equals(transportIdAgent.getAgentValue()))
                        {
                            TransportIdAgent tpAgent = (TransportIdAgent) agent;
                            // openDetails runs the cached request details command through the
                            // application's default execution context.
                            tpAgent.openDetails();
                        }
                    }
                }
            }
        };
    }

    /**
     * Builds the motion listener that gives the table a hand cursor over a clickable request id.
     * Over any property line the cursor is first reset to the default and then switched to the
     * hand only for a non-empty TransportIdAgent. Over cells that hold anything else, the cursor
     * keeps its last shape.
     */
    private MouseMotionAdapter getTpAgentMouseMotionListener(final PropertyTable table)
    {
        return new MouseMotionAdapter()
        {

            /**
             * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseMoved(MouseEvent e)
            {
                int col = table.columnAtPoint(e.getPoint());
                int row = table.rowAtPoint(e.getPoint());

                Object val = table.getValueAt(row, col);

                if (val instanceof IPropertyLine)
                {
                    IPropertyLine pLine = (IPropertyLine) val;
                    Object agent = pLine.getAgentObject();
                    table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    if (agent instanceof TransportIdAgent)
                    {
                        TransportIdAgent transportIdAgent = (TransportIdAgent) agent;
                        if (transportIdAgent.getAgentValue() != null && !"".equals(transportIdAgent.getAgentValue()))
                        {
                            table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        }
                    }
                }
            }
        };
    }

    /**
     * String agent for the transport request id. It renders the id as a blue, underlined HTML
     * label and can open the request details. The id is fixed at construction, and both the label
     * and the command are built from it.
     */
    private static class TransportIdAgent extends StringAgent
    {

        private String val;

        private Command tprequestDetailsCommand;

        /**
         * Label returned as the property renderer; it is created once and reused on every paint.
         */
        private JLabel renderer;

        public TransportIdAgent(String transportId)
        {
            this.val = transportId;
            renderer = new JLabel();
            renderer.setIcon(null);
            // With a null id the label stays empty, and the mouse listeners also ignore this agent
            // because they require a non-empty value.
            if (val != null)
            {
                // Render the request id as an underlined link
                String hText = "<html><body><table cellpadding=0 cellspacing=0><tr><td nowrap><style color=\"blue\">" + "<u>" + val
                               + "</u>" + "</style>" + "</td></tr>" + "</table>" + "</body></html>";
                renderer.setText(hText);
                renderer.setOpaque(false);
                renderer.setForeground(ColorFactory.getColor(9));
            }
        }

        public int getPropertyType()
        {
            return 4;
        }

        public Component getPropertyRenderer()
        {
            return renderer;
        }

        public String getAgentValue()
        {
            return val;
        }

        /**
         * Runs the details command through the application's default execution context.
         */
        public void openDetails()
        {
            Application.getInstance().getDefaultExecutionContext(null).executeSafe(getTpMaintainanceCommand());
        }

        /**
         * Creates the details command on first use and returns the same instance afterwards, so
         * repeated presses reuse one command for this id.
         */
        private Command getTpMaintainanceCommand()
        {
            if (tprequestDetailsCommand == null)
            {
                tprequestDetailsCommand = new OpenTpRequestDetails(val);
            }
            return tprequestDetailsCommand;
        }
    }
}
