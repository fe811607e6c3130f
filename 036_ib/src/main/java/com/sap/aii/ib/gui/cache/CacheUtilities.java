/*
 * Static helpers for the cache screens: resource key prefixes, JLabel factories for table cells in
 * focus, selection and plain states, a map from object list type codes to display text, deletion
 * prompts, status icon arrays for legends, and the time and user filter combo boxes. Extending
 * DefaultTableCellRenderer lets the label factories use its inherited noFocusBorder. Each time
 * filter initializer pairs with one start-time method that reads the selected index:
 * initializeTimeFilter with getFromTime, initializeTimeFilterObjectView with
 * getFromTimeObjectView.
 */
package com.sap.aii.ib.gui.cache;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.Component;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public final class CacheUtilities
    extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 3298871258424907572L;
    /**
     * Each prefix ends with a dot and is joined to a key name before being passed to
     * BabelMessage.createString.
     */
    public static final String RB = "com.sap.aii.ib.gui.cache.rb_cache.";    // RB for the cache GUI
    public static final String RB1 = "com.sap.aii.ibdir.gui.cache.rb_cache.";    // RB for the dir GUI
    public static final String RB2 = "com.sap.aii.ib.gui.cache.rb_messages.";    // RB for messages
    public static final String LABEL_NUMBER_OF_RESULTS =
        "com.sap.aii.ib.gui.shelp.rb_shelp.LABEL_NUMBER_OF_RESULTS"; // RB of the search help and its subcomponents
   

    /**
     * 86,400,000 ms; the time methods divide a long epoch time by it to get whole days since the
     * epoch.
     */
    private static final int millisecondsPerDay = 24 * 60 * 60 * 1000;

    /**
     * Instantiates and returns a JLabel suitable to be used as a textual cell renderer in JTables, with the border set for the situation in which the cell has focus.
     */
    public static final JLabel createCellWithFocus()
    {
        JLabel cellWithFocus = new JLabel(ToolkitIcons.EMPTY_ICON, JLabel.LEADING);

        cellWithFocus.setBorder(UITableSettings.getFocusCellHighlightBorder());

        return cellWithFocus;
    }

    /**
     * Instantiates and returns a JLabel suitable to be used as a textual cell renderer in JTables and with the colors set for the situation in which the cell is selected without focus.
     */
    public static final JLabel createCellWithSelection()
    {
        JLabel cellWithSelection = new JLabel(ToolkitIcons.EMPTY_ICON, JLabel.LEADING);

        cellWithSelection.setBorder(noFocusBorder);
        // A JLabel is not opaque by default, so without this the selection background would not be
        // painted.
        cellWithSelection.setOpaque(true);
        cellWithSelection.setForeground(UITableSettings.getSelectionForeground());
        cellWithSelection.setBackground(UITableSettings.getSelectionBackground());

        return cellWithSelection;
    }

    /**
     * Instantiates and returns a JLabel suitable to be used as a textual cell renderer in JTables for the default situation in which the cell has neither focus nor is selected.
     */
    public static final JLabel createCellWithoutFocusNorSelection()
    {
        JLabel cellWithoutFocusNorSelection = new JLabel(ToolkitIcons.EMPTY_ICON, JLabel.LEADING);

        cellWithoutFocusNorSelection.setBorder(noFocusBorder);

        return cellWithoutFocusNorSelection;
    }

    /**
     * D and DI share one text, and F, DO and DX come from the messages prefix RB2 rather than RB;
     * looking up any other code returns null.
     */
    public static final HashMap createObjectListTypeMap()
    {
        HashMap stateMap = new HashMap(5, 1.0f);
        stateMap.put("D", BabelMessage.createString(CacheUtilities.RB + "OBJECT_LIST_TYPE_D"));
        stateMap.put("DI", BabelMessage.createString(CacheUtilities.RB + "OBJECT_LIST_TYPE_D"));
        stateMap.put("RC", BabelMessage.createString(CacheUtilities.RB + "OBJECT_LIST_TYPE_RC"));
        stateMap.put("RI", BabelMessage.createString(CacheUtilities.RB + "OBJECT_LIST_TYPE_RI"));
        stateMap.put("RS", BabelMessage.createString(CacheUtilities.RB + "OBJECT_LIST_TYPE_RS"));
        stateMap.put("RM", BabelMessage.createString(CacheUtilities.RB + "OBJECT_LIST_TYPE_RM"));
        stateMap.put("F", BabelMessage.createString(CacheUtilities.RB2 + "FULL_REFRESH"));
        stateMap.put("DO", BabelMessage.createString(CacheUtilities.RB2 + "SINGLE_OBJECT_REFRESH"));
        stateMap.put("DX", BabelMessage.createString(CacheUtilities.RB2 + "SINGLE_OBJECT_REFRESH_XSD"));

        return stateMap;
    }

    /**
     * Uses the default deletion title and warning text and returns whatever IBMessages.promptUser
     * returns for the user's choice.
     */
    public static final int sendDeletionWarning(Component parentComponent)
    {
        return sendDeletionWarning(
            parentComponent,
            BabelMessage.createString(CacheUtilities.RB + "TITLE_DELETION"),
            BabelMessage.createString(CacheUtilities.RB + "WARNING_DELETION"));
    }

    public static final int sendDeletionWarning(
        Component parentComponent,
        String title,
        String message)
    {
        String rb_cmd = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";

        return IBMessages.promptUser(
            parentComponent,
            title,
            message,
            BabelMessage.createString(rb_cmd + "BUTTON_DELETE"));
    }

    /**
     * Icons in index order: green OK, yellow not yet confirmed, inactive not yet started, then for
     * directories only red almost OK, and last the alert icon for failed. The array has 4 entries,
     * or 5 when forDirectory is true, so failed sits at index 3 or 4; each description carries the
     * localized text that Legend shows.
     */
    public static final ImageIcon[] getStatusIcons(boolean forDirectory)
    {
      ImageIcon[] statusIcons;
      int i = 0;
      if (forDirectory)
        {
          statusIcons = new ImageIcon[5];
          statusIcons[i] = new ImageIcon(ToolkitIcons.ICON_LED_GREEN.getImage(), BabelMessage.createString(CacheUtilities.RB + "STATUS_OK"));
        }
        else
      {
      statusIcons = new ImageIcon[4];
      statusIcons[i] = new ImageIcon(ToolkitIcons.ICON_LED_GREEN.getImage(), BabelMessage.createString(CacheUtilities.RB + "STATUS_OK"));
      }

        // The pre-increment moves past the slot filled in either branch, so i ends on the array's
        // last index.
        statusIcons[++i] =
            new ImageIcon(
                ToolkitIcons.ICON_LED_YELLOW.getImage(),
                BabelMessage.createString(
                    CacheUtilities.RB + "STATUS_NOT_YET_CONFIRMED"));
        statusIcons[++i] =
            new ImageIcon(
                ToolkitIcons.ICON_LED_INACTIVE.getImage(),
                BabelMessage.createString(CacheUtilities.RB + "STATUS_NOT_YET_STARTED"));      
        if(forDirectory)
          {
        statusIcons[++i] = new ImageIcon(ToolkitIcons.ICON_LED_RED.getImage(),BabelMessage.createString(CacheUtilities.RB + "STATUS_ALMOST_OK"));
          }
        statusIcons[++i] = new ImageIcon(ToolkitIcons.ICON_ALERT.getImage(), BabelMessage.createString(CacheUtilities.RB + "STATUS_FAILED"));

        return statusIcons;
    }

    /**
     * Filled out of order; by index the entries are 0 OK, 1 not yet confirmed, 2 out of date, 3
     * failed.
     */
    public static final ImageIcon[] getObjectStatusIcons()
  {

    ImageIcon[] statusIcons = new ImageIcon[4];

    statusIcons[0] = new ImageIcon(ToolkitIcons.ICON_LED_GREEN.getImage(),BabelMessage.createString(CacheUtilities.RB + "STATUS_OK"));
    statusIcons[3] = new ImageIcon(ToolkitIcons.ICON_ALERT.getImage(),BabelMessage.createString(CacheUtilities.RB + "STATUS_FAILED"));
    statusIcons[2] = new ImageIcon(ToolkitIcons.ICON_LED_INACTIVE.getImage(),BabelMessage.createString(CacheUtilities.RB + "STATUS_OUTOFDATE"));
    statusIcons[1] = new ImageIcon(ToolkitIcons.ICON_LED_YELLOW.getImage(),BabelMessage.createString(CacheUtilities.RB + "STATUS_NOT_YET_CONFIRMED"));

    return statusIcons;
  }
   
    /**
     * Turns an index of the box filled by initializeTimeFilter into a start time at a UTC day
     * boundary, in epoch milliseconds; index 7 and any unknown index return 0, leaving the caller
     * to supply a date.
     */
    public static final long getFromTime(int selectedIndex)
    {
        int shiftByDays = 0;

        switch (selectedIndex)
        {
            case 0 :
                shiftByDays = 1;
                break;
            case 1 :
                shiftByDays = 3;
                break;
            case 2 :
                shiftByDays = 5;
                break;
            case 3 :
                shiftByDays = 7;
                break;
            case 4 :
                shiftByDays = 14; //2 weeks
                break;
            case 5 :
                shiftByDays = calculateDaysFromMonthsAgo(1);
                break;
            case 6 :
                shiftByDays = calculateDaysFromMonthsAgo(6);
                break;
            case 7 : // can be also explicitly dated (fall through)
            default :
                return 0; //not specified must be defined explicitly outside this method
        }

        // The window counts today, so N days starts N-1 midnights back. Example: index 1 gives 3,
        // then 2; if now falls in day 19000 since the epoch, the result is (19000 - 2) *
        // 86,400,000, the UTC midnight two days earlier. Index 0 gives today's UTC midnight.
        shiftByDays--;

        return ((System.currentTimeMillis() / millisecondsPerDay) - shiftByDays) * millisecondsPerDay;
    }

    /**
     * Index 0 returns exactly one hour (3,600,000 ms) before now with no day rounding; 1, 2 and 3
     * use getFromTime's day-boundary calculation for today, 7 days and one month; index 4 and
     * unknown indices return 0.
     */
    public static final long getFromTimeObjectView(int selectedIndex)
    {
      int shiftByDays = 0;

      switch (selectedIndex)
      {
          case 0 :
            return (System.currentTimeMillis() - 3600000); //hour    
          case 1 :
              //today
            shiftByDays = 1;
              break;
          case 2 :
              //7 days
            shiftByDays = 7;
              break;
          case 3 :
            //1 month
            shiftByDays = calculateDaysFromMonthsAgo(1);
              break;
          case 4 : // can be also explicitly dated (fall through)
          default :
            return 0; //not specified must be defined explicitly outside this method
      }

      shiftByDays--;

      return ((System.currentTimeMillis() / millisecondsPerDay) - shiftByDays) * millisecondsPerDay;
    }

    /**
     * Whole days between now and the same local time the given number of months earlier, so month
     * lengths count; the millisecond difference is truncated. Example: from 15 March back to 15
     * February in a common year, with no clock change between, gives 28.
     */
    private static int calculateDaysFromMonthsAgo(int arbitraryAgoUnits)
    {

        GregorianCalendar cal = new GregorianCalendar();
        long now = cal.getTime().getTime();
    cal.add(Calendar.MONTH, -arbitraryAgoUnits);
        long interval = now - cal.getTime().getTime();
        return (int) (interval / millisecondsPerDay); // interval in days
    }

    /**
     * Replaces the model with the localized arbitrary entry at index 0 followed by the users in
     * their order; an empty users array leaves only that entry, and an element that is not a
     * String makes System.arraycopy throw ArrayStoreException.
     */
    public static void initializeUserFilter(
        JComboBox usersBoxObjectView,
        Object[] users)
    {
        String[] allUsers = new String[users.length + 1];
        allUsers[0] =
            BabelMessage.createString(CacheUtilities.RB + "ARBITRARY");
        System.arraycopy(users, 0, allUsers, 1, users.length);
        usersBoxObjectView.setModel(new DefaultComboBoxModel(allUsers));
    }

    /**
     * Appends the eight entries whose positions getFromTime expects: today, 3 days, 5 days, one
     * week, 2 weeks, one month, 6 months, arbitrary. A box that already has items would shift
     * these indices; index 0, today, is selected.
     */
    public static void initializeTimeFilter(JComboBox _timeBox)
    {
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "TODAY"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "X_DAYS", "3"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "X_DAYS", "5"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "ONE_WEEK"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "X_WEEKS", "2"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "ONE_MONTH"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "X_MONTHS", "6"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "ARBITRARY"));   //display for filter
        _timeBox.setSelectedIndex(0);
    }

    /**
     * Appends the five entries matching getFromTimeObjectView's indices: hour, today, one week,
     * one month, arbitrary, and selects the hour entry.
     */
    public static void initializeTimeFilterObjectView(JComboBox _timeBox)
    {

        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "HOUR"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "TODAY"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "ONE_WEEK"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "ONE_MONTH"));
        _timeBox.addItem(
            BabelMessage.createString(CacheUtilities.RB + "ARBITRARY"));   //display for filter    
        _timeBox.setSelectedIndex(0);
    }

}
