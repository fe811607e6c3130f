/*
 * A Swing date picker panel with a header for moving between months and years, a table grid
 * showing six weeks of one month with week numbers, and an optional modal OK/Cancel dialog that
 * returns the picked Date. The outer panel holds the locale, time zone and localized labels, and
 * builds its view through initView. The inner CalenderTable stores the selected year, month and
 * day, using -1 for none, and its CalenderTableModel stores the visible month plus 6x7 grids
 * giving each cell's day, month and year. Header buttons, the month combo box and the year field
 * change the model, and adjustLabel copies the model's month and year back into those widgets.
 * okButton and cancelButton are set only when OKCancelDialog builds its buttons, so every shortcut
 * that clicks them checks for null first.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.RB_framework;
import com.sap.aii.utilxi.swing.toolkit.AccessibleTextField;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DateTimeChooser extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(DateTimeChooser.class);

    /**
     * Holds the listeners that fireValueModified notifies; transient, so Java serialization skips
     * it.
     */
    private transient ModificationSupport modSupport = new ModificationSupport();

    /**
     * A new table is created on every initView call, so the header listeners and adjustLabel
     * always reach the current grid through this field.
     */
    private CalenderTable myCalenderTable;

    /**
     * Digits-only year input; its document listener pushes every edit into the table's visible
     * year.
     */
    private IntegerField myYearField;

    /**
     * Shows the visible month's name; refreshed by adjustLabel.
     */
    private JLabel monthLabel;

    /**
     * Shows the visible year; refreshed by adjustLabel and also by CalenderTable.setYear when the
     * year field is edited.
     */
    private JLabel yearLabel;

    /**
     * Holds twelve month names in Calendar.MONTH order, so a selected index doubles as the
     * Calendar month (0 is January).
     */
    private JComboBox myMonthBox;

    private Locale myLocale;

    private TimeZone myTimeZone;

    /**
     * Full month names from DateFormatSymbols; the array can have a 13th entry for calendars with
     * 13 months, and buildTableHeader copies only the first 12.
     */
    private String[] myMonthLabels;

    /**
     * Short weekday names indexed by the Calendar day constants (SUNDAY is 1 through SATURDAY is
     * 7), which is how getValueAt reads them.
     */
    private String[] myDayLabels;

    private DateFormat myTimeFormat;

    /**
     * Auto-repeat timer shared by all four navigation buttons; it exists only while one of them is
     * held down.
     */
    private Timer myTimer;

    /**
     * Non-null only while showDialog is running; updateDialogButtons uses it to decide whether
     * okButton may be touched.
     */
    private OKCancelDialog myDialog;

    /**
     * Assigned by OKCancelDialog.buildButtonPanel and stays null when the panel is used without a
     * dialog.
     */
    private JButton okButton;

    private JButton cancelButton;

    /**
     * Remembered so that setDate can reapply it to the new table that initView creates.
     */
    private boolean isEditable = false;

    /**
     * Prefix for the resource keys of the navigation button tooltips.
     */
    private static final String RB = "com.sap.aii.utilxi.swing.toolkit."
            + "rb_toolkit.";

    /**
     * Builds an editable chooser and shows it in a modal dialog. Returns the selected day at
     * midnight on OK, and null on Cancel, on window close, or when OK is pressed with no day
     * selected. A null date opens on today's month with no selection.
     */
    public static Date showOptionPane(
            Component parent, String title, Date date, Locale locale, TimeZone timezone) {
        DateTimeChooser dateTimeChooser = new DateTimeChooser(date, locale, timezone);
        dateTimeChooser.setEditable(true);
        return dateTimeChooser.showDialog(parent, title);
    }
    
    /**
     * Delegates with null locale and time zone, so the JVM defaults apply.
     */
    public DateTimeChooser(Date actDate) {
        this(actDate, null, null);
    }
    
    /**
     * Forwards to the table: when editable, mouse clicks select days and the grid takes the
     * editable background color.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable  = isEditable;
        this.myCalenderTable.setEditable(isEditable);
    }
    
    /**
     * A null locale or time zone falls back to the JVM default. With a null date the grid shows
     * today's month but the selection is cleared, so getDate returns null until the user picks a
     * day. initView must run first because it creates the table and the header widgets that
     * adjustLabel and the listeners use.
     */
    public DateTimeChooser(Date actDate, Locale locale, TimeZone timezone) {
        this.myLocale = locale != null ? locale : Locale.getDefault();
        this.myTimeZone = timezone != null ? timezone : TimeZone.getDefault();
        DateFormatSymbols dfs = new DateFormatSymbols(this.myLocale);
        myTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, this.myLocale);
        myTimeFormat.setTimeZone(this.myTimeZone);
        myDayLabels = dfs.getShortWeekdays();
        myMonthLabels = dfs.getMonths();
        if (actDate != null) {
            initView(actDate);
        } else {
            initView(new Date());
            myCalenderTable.resetSelections();
        }
        // Runs before the listeners are attached, so setting the initial month index and year text
        // does not call setMonth or setYear, both of which would clear the selection.
        adjustLabel();
        myMonthBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection also fires a DESELECTED event for the old item; only the
                // new item is acted on.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int month = myMonthBox.getSelectedIndex();
                    myCalenderTable.setMonth(month);
                }
            }
        });
        myYearField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }

            // While the field is empty, getValue yields 0, so clearing the text sets the visible
            // year to 0 until digits are typed again.
            public void removeUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }

            public void changedUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }
        });
    }

    /**
     * A null date only clears the selection and keeps the view. Any other date rebuilds the whole
     * view, including a new combo box and year field, which is why the listeners are attached
     * again here.
     */
    public void setDate(Date actDate) {
        if (actDate == null) {
            myCalenderTable.resetSelections();
            return;
        }
        DateFormatSymbols dfs = new DateFormatSymbols(this.myLocale);
        myDayLabels = dfs.getShortWeekdays();
        myMonthLabels = dfs.getMonths();
        // adjustLabel runs before the new listeners exist, so syncing the header does not clear
        // the selection taken from actDate.
        initView(actDate);
        adjustLabel();
        myMonthBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int month = myMonthBox.getSelectedIndex();
                    myCalenderTable.setMonth(month);
                }
            }
        });
        myYearField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }

            public void removeUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }

            public void changedUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }
        });
        // The table created by initView starts non-editable, so the stored flag is applied again.
        setEditable(isEditable);
    }

    /**
     * Combines the table's selected year, month and day with time 00:00:00 in the chooser's time
     * zone. Returns null when any of the three is -1, which is the marker resetSelections sets.
     */
    public Date getDate() throws ParseException {
        int minute = 0, hour = 0, sec = 0;
        
        int day = myCalenderTable.getSelectedDay();
        int month = myCalenderTable.getSelectedMonth();
        int year = myCalenderTable.getSelectedYear();
        if (day != -1 && month != -1 && year != -1) { 
            Calendar calendar = Calendar.getInstance(this.myTimeZone, this.myLocale);
            calendar.set(year, month, day, hour, minute, sec);
            return calendar.getTime(); 
        }
        return null;
    }
    
    /**
     * Discards all child components and builds a new table for newDate, with the header above the
     * grid. It also creates new header widgets, so callers must run adjustLabel afterwards.
     */
    private void initView(Date newDate) {
        removeAll();
        setLayout(new BorderLayout());
        myCalenderTable = new CalenderTable(newDate);
        Box box = Box.createVerticalBox();
        setLayout(new GridBagLayout());
        box.add(buildTable());
        // Places the box at gridy 1, filling horizontally and anchored top-left, with a 10-pixel
        // top inset.
        add(box, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));
    }

    private JComponent buildTable() {
        JPanel panel = Guitilities.createPanel();
        panel.setLayout(new BorderLayout());
        panel.add(myCalenderTable, BorderLayout.CENTER);
        panel.add(buildTableHeader(), BorderLayout.NORTH);
        return panel;
    }

    /**
     * Builds the header row in this order: previous-year button, previous-month button, glue,
     * month label, year label, glue, next-month button, next-year button. It also creates
     * myMonthBox and myYearField, which are not added to the header. They still hold the month and
     * year that adjustLabel writes and their listeners read.
     */
    private JComponent buildTableHeader() {

        JButton left = Guitilities.createButton();
        left.setIcon(ToolkitIcons.COLUMN_LEFT);
        left.setToolTipText(BabelMessage.createString(RB + "TTIP_PREV_MONTH"));
        // One 17x14 size shared by all four navigation buttons.
        Dimension ICONDIM = new Dimension(17, 14);
        left.setMinimumSize(ICONDIM);
        left.setPreferredSize(ICONDIM);
        left.setMaximumSize(ICONDIM);
        // A press moves one month back at once, then the timer repeats the move after 1000 ms and
        // every 100 ms after that until release. For example, holding the button for 1.5 s moves
        // back on the press and again at 1000, 1100, 1200, 1300, 1400 and 1500 ms, about seven
        // months in all.
        left.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                myCalenderTable.shiftMonthLeft();
                adjustLabel();
                myTimer = new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        myCalenderTable.shiftMonthLeft();
                        adjustLabel();
                    }
                });
                // The 1000 ms passed to the constructor is replaced here by a 100 ms repeat
                // interval; the first firing is controlled separately by the initial delay.
                myTimer.setDelay(100);
                myTimer.setInitialDelay(1000);
                myTimer.start();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // The timer field is shared by all four buttons, so it is stopped and cleared on
                // release.
                if (myTimer != null) {
                    myTimer.stop();
                    myTimer = null;
                }
            }
        });
        left.setBorderPainted(false);
        left.setMargin(new Insets(0, 2, 0, 2));

        JButton right = Guitilities.createButton();
        right.setIcon(ToolkitIcons.COLUMN_RIGHT);
        right.setToolTipText(BabelMessage
                .createString(RB + "TTIP_NEXT_MONTH"));
        right.setMinimumSize(ICONDIM);
        right.setPreferredSize(ICONDIM);
        right.setMaximumSize(ICONDIM);
        // Uses the same press-and-hold repeat as the previous-month button, moving forward one
        // month each time.
        right.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                myCalenderTable.shiftMonthRight();
                adjustLabel();
                myTimer = new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        myCalenderTable.shiftMonthRight();
                        adjustLabel();
                    }
                });
                myTimer.setDelay(100);
                myTimer.setInitialDelay(1000);
                myTimer.start();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (myTimer != null) {
                    myTimer.stop();
                    myTimer = null;
                }
            }
        });
        right.setBorderPainted(false);
        right.setMargin(new Insets(0, 2, 0, 2));

        // Copies only the twelve regular month names into the combo box.
        String[] monthLabels = new String[12];
        System.arraycopy(myMonthLabels, 0, monthLabels, 0, 12);
        myMonthBox = Guitilities.createComboBox();
        for (int i = 0; i < monthLabels.length; i++) {
            myMonthBox.addItem(monthLabels[i]);
        }
        myMonthBox.setEditable(false);
        // The popup list shows four months at a time.
        myMonthBox.setMaximumRowCount(4);
        Dimension monthDim = new Dimension(80, 24);
        myMonthBox.setMinimumSize(monthDim);
        myMonthBox.setPreferredSize(monthDim);
        myMonthBox.setMaximumSize(monthDim);

        // Four columns wide; IntegerDocument drops any non-digit input.
        myYearField = new IntegerField(4);
        myYearField.setHorizontalAlignment(SwingConstants.CENTER);
        Dimension yearDim = new Dimension(30, 24);
        myYearField.setMinimumSize(yearDim);
        myYearField.setPreferredSize(yearDim);
        myYearField.setMaximumSize(yearDim);

        JButton yearLeft = Guitilities.createButton();
        yearLeft.setIcon(ToolkitIcons.PAGE_LEFT);
        yearLeft.setToolTipText(BabelMessage
                .createString(RB + "TTIP_PREV_YEAR"));
        yearLeft.setMinimumSize(ICONDIM);
        yearLeft.setPreferredSize(ICONDIM);
        yearLeft.setMaximumSize(ICONDIM);
        // Uses the press-and-hold repeat, moving back one year per step.
        yearLeft.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                myCalenderTable.shiftYearLeft();
                adjustLabel();
                myTimer = new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        myCalenderTable.shiftYearLeft();
                        adjustLabel();
                    }
                });
                myTimer.setDelay(100);
                myTimer.setInitialDelay(1000);
                myTimer.start();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (myTimer != null) {
                    myTimer.stop();
                    myTimer = null;
                }
            }
        });
        yearLeft.setBorderPainted(false);
        yearLeft.setMargin(new Insets(0, 2, 0, 2));

        JButton yearRight = Guitilities.createButton();
        yearRight.setIcon(ToolkitIcons.PAGE_RIGHT);
        yearRight.setToolTipText(BabelMessage.createString(RB
                + "TTIP_NEXT_YEAR"));
        yearRight.setMinimumSize(ICONDIM);
        yearRight.setPreferredSize(ICONDIM);
        yearRight.setMaximumSize(ICONDIM);
        // Uses the press-and-hold repeat, moving forward one year per step.
        yearRight.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                myCalenderTable.shiftYearRight();
                adjustLabel();
                myTimer = new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        myCalenderTable.shiftYearRight();
                        adjustLabel();
                    }
                });
                myTimer.setDelay(100);
                myTimer.setInitialDelay(1000);
                myTimer.start();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (myTimer != null) {
                    myTimer.stop();
                    myTimer = null;
                }
            }
        });
        yearRight.setBorderPainted(false);
        yearRight.setMargin(new Insets(0, 2, 0, 2));

        JPanel header = Guitilities.createPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.X_AXIS));
        header.add(yearLeft);
        header.add(Box.createHorizontalStrut(4));
        header.add(left);
        header.add(Box.createHorizontalGlue());
        // Placeholder texts; adjustLabel replaces both at the end of the constructor or setDate.
        monthLabel = Guitilities.createLabel("Month");
        header.add(monthLabel);
        header.add(Box.createHorizontalStrut(5));
        yearLabel = Guitilities.createLabel("Year");
        header.add(yearLabel);
        header.add(Box.createHorizontalGlue());
        header.add(right);
        header.add(Box.createHorizontalStrut(4));
        header.add(yearRight);
        // Leaves a 10-pixel gap between the header and the grid.
        header.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        return header;
    }

    /**
     * Copies the model's visible year and month into the combo box, both labels and the year
     * field, then refits the column widths to the new texts. Once listeners are attached, a
     * changed combo index and the year field's new text call setMonth and setYear on the table,
     * and both of those clear the selection.
     */
    private void adjustLabel() {
        int year = myCalenderTable.getVisibleYear();
        int month = myCalenderTable.getVisibleMonth();
        myMonthBox.setSelectedIndex(month);
        // The label text is read back from the combo box, so it is the localized month name.
        monthLabel.setText(myMonthBox.getSelectedItem().toString());
        yearLabel.setText(String.valueOf(year));
        myYearField.setValue(year);
        Guitilities.updateColumnWidth(myCalenderTable);
    }

    /**
     * Picks the dialog owner, shows the dialog modally, and loops until the user confirms or
     * cancels. The window ancestor checks run after the direct parent checks, so the enclosing
     * Frame or Dialog wins when both match. With a null parent, an iconified frame is created just
     * to own the dialog.
     */
    private Date showDialog(Component parent, String title) {
        if (parent == null) {
            JFrame frame = new JFrame(title);
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // Puts the helper frame's top-left corner at the center of the screen.
            frame.setLocation(dim.width / 2, dim.height / 2);
            frame.setState(Frame.ICONIFIED);
            myDialog = new OKCancelDialog(frame, this, title);
        } else {
            if (parent instanceof Frame) {
                myDialog = new OKCancelDialog((Frame) parent, this, title);
            }
            if (parent instanceof Dialog) {
                myDialog = new OKCancelDialog((Dialog) parent, this, title);
            }
            Window window = SwingUtilities.getWindowAncestor(parent);
            if (window instanceof Frame) {
                myDialog = new OKCancelDialog((Frame) window, this, title);
            }
            if (window instanceof Dialog) {
                myDialog = new OKCancelDialog((Dialog) window, this, title);
            }
        }
        while (true) {
            // Blocks because the dialog is modal; myResult is set by the button actions before the
            // dialog hides.
            int result = myDialog.showDialog();
            if (result == JOptionPane.OK_OPTION) {
                try {
                    // Returns null if OK was pressed with no day selected.
                    return getDate();
                } catch (ParseException ex) {
                    LOG.warning("time has invalid format!", ex);
                    // On a parse failure the user is told, and the loop shows the dialog again.
                    JOptionPane.showMessageDialog(parent,
                                                  "Time has invalid format!");
                }
            } else {
                break;
            }
        }
        // Cleared so that updateDialogButtons stops touching okButton after the dialog is closed.
        myDialog = null;
        return null;
    }

    private void updateDialogButtons() {
        if (myDialog != null) {
            // OK is enabled only while all three selection parts are set.
            okButton.setEnabled(myCalenderTable.hasSelection());
        }
    }

    public void addModificationListener(ModificationListener l) {
        modSupport.addModificationListener(l);
    }

    public void removeModificationListener(ModificationListener l) {
        modSupport.removeModificationListener(l);
    }

    /**
     * The passed event is not used; listeners receive an event built from this panel by
     * modSupport.
     */
    public void fireValueModified(ModificationEvent modificationEvent) {
        modSupport.fireValueModified(this);
    }


    /**
     * A 7x8 grid: row 0 holds the weekday names, column 0 the week numbers, and the other cells
     * one day each. The chosen day is kept in three ints, separate from JTable's own selection
     * model, with -1 meaning none. The visible month lives in the model and can differ from the
     * selected one.
     */
    private class CalenderTable extends JTable {

      private int mySelectedYear;

      private int mySelectedMonth;

      private int mySelectedDay;

      private Calendar calendar;

      /**
       * The background while editable; setEditable switches between this and displayColor.
       */
      protected final Color editColor = UITableSettings.getEditableBackground();

      protected final Color displayColor = UITableSettings.getBackground();

      /**
       * A single instance, so that setEditable can remove the same listener it added.
       */
      private final DateSelectionListener dateListener = new DateSelectionListener();

      private CalenderTableModel myCalenderTableModel;

      private boolean isEditable;
        
      /**
       * Turning editing off also cancels any cell edit in progress and detaches the click
       * listener, so clicks no longer change the selection.
       */
      public void setEditable(boolean pIsEditable) {
          isEditable = pIsEditable;
          if (!isEditable) {
             this.cancelEditing();
             this.removeMouseListener(dateListener);
          } else {
             this.addMouseListener(dateListener);
          }
          setBackground(isEditable ? editColor : displayColor);
      }

      public void cancelEditing() {
          if (isEditing()) {
              getCellEditor().cancelCellEditing();
          }
      }
        
      class DateSelectionListener extends MouseAdapter {
          
            /**
             * A single click selects the clicked cell's date; a double click then also presses OK
             * when a dialog has built that button.
             */
            public void mouseClicked(MouseEvent e) {
                CalenderTable.this.adjustSelectionTo(e.getPoint());
                if (e.getClickCount() == 2 && okButton != null) {
                        okButton.doClick(); // shortcut: take date and close dialog
                }
            }
      }
      
      public CalenderTable() {
          this(new Date());
      }
      
      /**
       * The model must exist before setDate, because setDate's initView installs it. Arrow keys
       * move the selection by one day (left or right) or one week (up or down). Enter presses OK.
       * Escape, and any other key, press Cancel when those buttons exist.
       */
      public CalenderTable(Date newDate) {
          calendar = Calendar.getInstance(myTimeZone, myLocale);
          myCalenderTableModel = new CalenderTableModel(newDate);
          setDate(newDate);
          setCellSelectionEnabled(true);
          addKeyListener(new KeyAdapter() {
              public void keyPressed(KeyEvent e) {
                  switch (e.getKeyCode()) {
                      case KeyEvent.VK_LEFT :
                          rollSelection(-1);
                          break;
                      case KeyEvent.VK_UP :
                          rollSelection(-7);
                          break;
                      case KeyEvent.VK_RIGHT :
                          rollSelection(1);
                          break;
                      case KeyEvent.VK_DOWN :
                          rollSelection(7);
                          break;
                      case KeyEvent.VK_ENTER :
                          if (okButton != null) { // shortcut: take date and close dialog
                              okButton.doClick();
                          }
                          break;
                      case KeyEvent.VK_ESCAPE :
                          if (cancelButton != null) {
                              cancelButton.doClick();
                          }
                          break;
                      default :
                          if (cancelButton != null) {
                              cancelButton.doClick();
                          }
                  }
              }
          });
      }
      
      /**
       * Installs the model and renderer, then sets the selection to newDate's year, month and day.
       * It does not change the model's visible month.
       */
      public void setDate(Date newDate) {
          initView(newDate);
          calendar.setTime(newDate);
          mySelectedMonth = calendar.get(Calendar.MONTH);
          mySelectedYear = calendar.get(Calendar.YEAR);
          mySelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
      }

      public boolean hasSelection() {
          return mySelectedDay != -1 && mySelectedYear != -1 && mySelectedMonth != -1;
      }

      /**
       * Starts from the selected day, or from day 1 of the visible month when nothing is selected.
       * Calendar.roll then wraps within that month without changing it. Example: day 30 of a
       * 31-day month plus 7 gives 37, which wraps to 6 of the same month; with no selection, -1
       * from day 1 wraps to 31.
       */
      private void rollSelection(int amount) {
          if (hasSelection()) {
              calendar.set(mySelectedYear, mySelectedMonth, mySelectedDay);
          } else {
              calendar.set(getVisibleYear(), getVisibleMonth(), 1);
          }
          calendar.roll(Calendar.DAY_OF_MONTH, amount);
          setDate(calendar.getTime());
          // The selection changed here without going through adjustSelectionTo, so the OK button
          // state is refreshed directly.
          updateDialogButtons();
      }

      public int getVisibleYear() {
          return myCalenderTableModel.getYear();
      }

      public int getVisibleMonth() {
          return myCalenderTableModel.getMonth();
      }

      public int getSelectedDay() {
          return mySelectedDay;
      }
      
      public int getSelectedMonth() {
          return mySelectedMonth;
      }
      
      public int getSelectedYear() {
          return mySelectedYear;
      }


      /**
       * Converts a mouse point to a cell; rowAtPoint and columnAtPoint return -1 outside the grid,
       * which the next method ignores.
       */
      private void adjustSelectionTo(Point p) {
          int row = rowAtPoint(p);
          int col = columnAtPoint(p);
          adjustSelectionTo(row, col);
      }

      /**
       * Only date cells (row > 0 and column > 0) change the selection. Header cells, week numbers
       * and points outside the grid leave it unchanged. The modification event, the OK button
       * update and the repaint happen on every click.
       */
      private void adjustSelectionTo(int row, int col) {
           if (row > 0 && col > 0) {
               mySelectedYear = myCalenderTableModel.getYear(row, col);
               mySelectedMonth = myCalenderTableModel.getMonth(row, col);
               mySelectedDay = myCalenderTableModel.getDay(row, col);
           }
           fireValueModified(new ModificationEvent(this));
           updateDialogButtons();
           repaint();
       }           

      /**
       * Every change of the visible month or year goes through the model and then clears the
       * selection.
       */
      private void setMonth(int month) {
          myCalenderTableModel.setMonth(month);
          resetSelections();
          repaint();
      }
      
      private void shiftMonthLeft() {
          myCalenderTableModel.shiftMonthLeft();
          resetSelections();
          repaint();
      }

      private void shiftMonthRight() {
          myCalenderTableModel.shiftMonthRight();
          resetSelections();
          repaint();
      }

      /**
       * The year label is set directly because this path is driven by the year field, not by
       * adjustLabel.
       */
      private void setYear(int year) {
          myCalenderTableModel.setYear(year);
          yearLabel.setText(String.valueOf(year));
          resetSelections();
          repaint();
      }
      
      private void shiftYearLeft() {
          myCalenderTableModel.shiftYearLeft();
          resetSelections();
          repaint();
      }

      private void shiftYearRight() {
          myCalenderTableModel.shiftYearRight();
          resetSelections();
          repaint();
      }
      
      private void initView(Date newDate) {
          setModel(myCalenderTableModel);
          setDefaultRenderer(Object.class, new CalendarTableCellRenderer());
          // table layout
          setShowHorizontalLines(false);
          setShowVerticalLines(false);
      }
      
      /** reset selections after action like "shift month" */
      private void resetSelections() {
          // -1 is the marker checked by hasSelection and getDate; updateDialogButtons then
          // disables OK while a dialog is open.
          mySelectedYear = -1;
          mySelectedMonth = -1;
          mySelectedDay = -1;
          updateDialogButtons();
      }
      
      /**
       * Styles each cell by region. Header row: bold. Week column: a smaller bold font in the
       * table background color on white. Days of the visible month: bold on white. Days of
       * adjacent months: disabled on the panel background. The selected cell takes the table
       * background, and today's day gets a blue border.
       */
      private class CalendarTableCellRenderer extends DefaultTableCellRenderer {

          private Border myBorder = new LineBorder(Color.blue, 1);

          private Font myWeekFont;
          private Font myNormalFont;
          private Font myBoldFont;
          
          public CalendarTableCellRenderer() {
              myNormalFont = getFont();
              myBoldFont = myNormalFont.deriveFont(Font.BOLD);
              // 90 percent of the bold size; for example, a 12-point font gives a 10.8-point
              // week-number font.
              myWeekFont = myBoldFont.deriveFont((float)(myBoldFont.getSize()*0.9));
          }
          
          public Component getTableCellRendererComponent(
                  JTable table, Object value, 
                  boolean isSelected, boolean hasFocus, int row, int column) {
              
              // One component renders every cell, so font, border and colors are reset before each
              // cell is styled.
              setBackground(Color.white);
              setBorder(null); 
              setFont(myNormalFont);
              if (row == 0) { // Tage
                  setFont(myBoldFont);
                  if (column == 0) { // Woche der Jahres
                      setBackground(Color.white);
                      setForeground(UITableSettings.getBackground());
                  } else {
                      setForeground(UITableSettings.getForeground());
                      setBackground(UITableSettings.getBackground());
                  }
                  setEnabled(true);
                  setHorizontalAlignment(SwingConstants.CENTER);
              } else if (column == 0) { // Woche Nummern
                  setFont(myWeekFont);
                  setBackground(Color.white);
                  setEnabled(true);
                  setForeground(UITableSettings.getBackground());
              } else {
                  if (CalenderTable.this.myCalenderTableModel.isBold(row, column)) {             
                      setFont(myBoldFont);
                      setBackground(Color.white);
                      setForeground(UITableSettings.getForeground());
                      setEnabled(true);
                  } else { // nur am Rande! muss grau sein!!
                      setEnabled(false);
                      setBackground(UIPanelSettings.getBackground());
                      setForeground(UITableSettings.getForeground());
                  }
              }
              // The selection highlight is applied after the region styling, so it overrides that
              // styling.
              if (CalenderTable.this.myCalenderTableModel.isSelected(
                  row, column, CalenderTable.this.mySelectedYear, CalenderTable.this.mySelectedMonth, CalenderTable.this.mySelectedDay)) {
                  setForeground(UITableSettings.getForeground());
                  setBackground(UITableSettings.getBackground());
              }
              // Today's date comes from a Calendar in the JVM default time zone and locale.
              Calendar cal = Calendar.getInstance();
              int day = cal.get(Calendar.DAY_OF_MONTH);
              int month = cal.get(Calendar.MONTH);
              // Borders a cell whose text matches today's day number, but only if the cell is
              // enabled (a day of the visible month), the visible month is the current month, and
              // the cell is not in the week column.
              if (value.equals(String.valueOf(day)) && isEnabled() && month == CalenderTable.this.myCalenderTableModel.getMonth() && column != 0) {
                  setBorder(myBorder);
              }
              setText(value != null ? value.toString() : null);
              // Every cell requests a 20x20 size.
              Dimension cellDim = new Dimension(20, 20);
              setPreferredSize(cellDim);
              setMaximumSize(cellDim);
              setMinimumSize(cellDim);
              return this;
          }
      }

      /**
       * Table coordinates are offset by one against the grids, because row 0 and column 0 are
       * headers: cell (r, c) reads index [r-1][c-1]. adjust must run after every change of myMonth
       * or myYear so the grids match them.
       */
      private class CalenderTableModel extends AbstractTableModel {

            private int myMonth;

            private int myYear;

            private int myDayPerMonth;

            /**
             * Grid column (1 to 7) where the first of the visible month falls, in the locale's
             * week order.
             */
            private int myDayOfTheWeek;

            private int myDayPerLastMonth;

            /**
             * Week-of-year number of the first of the visible month; the first week row shows it.
             */
            private int myMinWeek;

            private boolean myFirstDayOfTheWeekIsSunday;

            private Calendar myCalendar;
        
            /**
             * Filled together by adjust, so entries at the same index describe one date.
             */
            private int[][] years = new int[6][7];

            private int[][] months = new int[6][7];

            private int[][] days = new int[6][7];

            /**
             * Only the month and year of initDate matter; the day is ignored here.
             */
            public CalenderTableModel(Date initDate) {
                myCalendar = Calendar.getInstance(myTimeZone, myLocale);
                myCalendar.setTime(initDate);
                myMonth = myCalendar.get(Calendar.MONTH);
                myYear = myCalendar.get(Calendar.YEAR);
                adjust();
            }

            public int getYear() {
                return myYear;
            }

            public int getMonth() {
                return myMonth;
            }
            
            public boolean isFirstDayOfTheWeekSunday() {
              return myFirstDayOfTheWeekIsSunday;
            }
            
            /**
             * January wraps to December of the previous year.
             */
            private void shiftMonthLeft() {
                if (myMonth > 0) {
                    myMonth--;
                } else {
                    myMonth = 11;
                    myYear--;
                }
                adjust();
            }
            
            /**
             * Any int is accepted, including the 0 that an empty year field produces.
             */
            public void setYear(int year) {
                myYear = year ;
                adjust();
            }
            
            /**
             * Indexes outside 0 to 11 are ignored and leave the view unchanged.
             */
            public void setMonth(int month) {
                if (0 <= month && month < 12) {
                    myMonth = month;
                    adjust(); 
                }
            }

            private void shiftMonthRight() {
                if (myMonth == 11) {
                    myMonth = 0;
                    myYear++;
                } else {
                    myMonth++;
                }
                adjust();
            }

            private void shiftYearLeft() {
                myYear--;
                adjust();
            }
                        
            private void shiftYearRight() {
                myYear++;
                adjust();
            }

            /**
             * Example with a Monday-first locale where the 1st is a Wednesday: DAY_OF_WEEK is 4,
             * decremented to 3, so the 1st sits in column 3. In row 1, column 1 gives 1+1-3 = -1,
             * which becomes 30 of the previous month if that month has 31 days.
             */
            private void adjust() {
                // Berechnung der Anzahl der Tage für den Monat in welchem das neue 
                // Datum gesetzt wurde.
                myCalendar.set(myYear, myMonth, 1, 12, 0, 0);
                // Noon on the 1st is the reference point for the week number, the month length and
                // the weekday.
                myMinWeek = myCalendar.get(Calendar.WEEK_OF_YEAR);
                myFirstDayOfTheWeekIsSunday = myCalendar.getFirstDayOfWeek() == Calendar.SUNDAY;
                myDayPerMonth = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                myDayOfTheWeek = myCalendar.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. For a Monday-first week it is
                // shifted so Monday is 1, and Sunday becomes 0, which the next check turns into 7.
                if (!myFirstDayOfTheWeekIsSunday) {
                    myDayOfTheWeek--;
                }
                if (myDayOfTheWeek == 0) {
                  myDayOfTheWeek = 7;
                }
                // Berechnung der Anzahl der Tage des Vormonats
                myCalendar.set(myYear, myMonth-1, myCalendar.getMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
                // For January, month -1 is resolved by the lenient Calendar to December of the
                // previous year.
                myDayPerLastMonth = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int row = 1; row < 7; row++) {
                  for (int col = 1; col < 8; col++) {
                    int month = myMonth;
                    int year = myYear;
                    int day;
                    if (row == 1) {
                      // The first week row can start in the previous month: a non-positive day is
                      // counted back from that month's length.
                      day = col + 1 - myDayOfTheWeek;
                      if (day < 1) {
                        day = myDayPerLastMonth + day;
                        if (myMonth > 0) {
                          month = myMonth-1;
                        } else {
                          month = 11;
                          year=year-1;
                        }
                      }
                    } else {
                      // In rows 2 to 6 the value is at least 2, so it never goes negative; values
                      // past the month's length move into the next month. Example for a 31-day
                      // month starting in column 3: row 6, column 7 gives 7+1-3+35 = 40, which
                      // becomes day 9 of the next month.
                      day = (col + 1 - myDayOfTheWeek + (row-1)*7);
                      if (day > myDayPerMonth) {
                        day = day - myDayPerMonth;
                        if (myMonth == 11) {
                          month = 0;
                          year = year+1;
                        } else {
                          month = myMonth + 1;
                        }
                      }
                    }
                    days[row-1][col-1] = day;
                    months[row-1][col-1] = month;
                    years[row-1][col-1] = year;
                  }
                }
            }

            /**
             * One header row plus six week rows.
             */
            public int getRowCount() {
                return 7;
            }

            /**
             * One week-number column plus seven day columns.
             */
            public int getColumnCount() {
                return 8;
            }

            public String getColumnName(int columnIndex) {
                return "";
            }

            public Class getColumnClass(int columnIndex) {
                return Object.class;
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            /**
             * Row 0 returns the weekday names in the locale's week order, and an empty string in
             * the corner cell. Column 0 returns the first week's number plus the row offset, and
             * values above 52 are reduced modulo 52; for example, a first week of 51 in row 3
             * gives 53, shown as 1. All other cells return the day number as text.
             */
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (rowIndex == 0) { // days + single Header Cell
                    if (columnIndex > 0) {
                      if (myFirstDayOfTheWeekIsSunday) {
                          switch (columnIndex) {
                              case 1: return myDayLabels[Calendar.SUNDAY];
                              case 2: return myDayLabels[Calendar.MONDAY];
                              case 3: return myDayLabels[Calendar.TUESDAY];
                              case 4: return myDayLabels[Calendar.WEDNESDAY];
                              case 5: return myDayLabels[Calendar.THURSDAY];
                              case 6: return myDayLabels[Calendar.FRIDAY];
                              case 7: return myDayLabels[Calendar.SATURDAY];
                              }
                      } else {
                          switch (columnIndex) {
                              case 1: return myDayLabels[Calendar.MONDAY];
                              case 2: return myDayLabels[Calendar.TUESDAY];
                              case 3: return myDayLabels[Calendar.WEDNESDAY];
                              case 4: return myDayLabels[Calendar.THURSDAY];
                              case 5: return myDayLabels[Calendar.FRIDAY];
                              case 6: return myDayLabels[Calendar.SATURDAY];
                              case 7: return myDayLabels[Calendar.SUNDAY];
                              }
                      }
                    }
                    return "";
                }
                if (columnIndex == 0) { // cw number
                   int week = myMinWeek + rowIndex - 1;
                   if (week > 52) {
                       week %= 52;
                   }
                   return String.valueOf(week);
                 }
                return String.valueOf(days[rowIndex-1][columnIndex-1]);                
            }

            /**
             * Expects row and column of at least 1; the renderer calls it only for date cells.
             * Cells of adjacent months are not bold.
             */
            public boolean isBold(int row, int column) {
               return months[row-1][column-1] == myMonth;
            }

            /**
             * Header cells never match, because of the bounds check.
             */
            public boolean isSelected(int row, int column, int year, int month, int day) {
                return row > 0 && column > 0 && 
                    years[row-1][column-1] == year && 
                    months[row-1][column-1] == month && 
                    days[row-1][column-1] == day;
            }

            /**
             * Header cells return -1, the same none marker the selection uses.
             */
            public int getMonth(int row, int column) {
                if (row > 0 && column > 0) {
                    return months[row-1][column-1];
                }
                return -1;
            }
            
            public int getYear(int row, int column) {
                if (row > 0 && column > 0) {
                    return years[row-1][column-1];
                }
                return -1;
            }
            
            public int getDay(int row, int column) {
                if (row > 0 && column > 0) {
                    return days[row-1][column-1];
                }
                return -1;
            }
            
            /**
             * Cells are never editable, so the value is only logged.
             */
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                LOG.debug("Set Value not supported");
            }


        }
      
    }
    
    
    /**
     * A text field whose document keeps only leading digits, so getText is empty or all digits.
     */
    private static class IntegerField extends AccessibleTextField {

        private static final long serialVersionUID = 42; 

        public IntegerField(int cols) {
            super(cols);
        }

        protected Document createDefaultModel() {
            return new IntegerDocument();
        }

        private static class IntegerDocument extends PlainDocument {

            private static final long serialVersionUID = 42;

            /**
             * Inserts only the leading run of digits in str and beeps if anything was dropped.
             * Example: pasting "12a4" inserts "12" and beeps. A null string is ignored.
             */
            public void insertString(int offs, String str, AttributeSet a)
                    throws BadLocationException {

                if (str == null) { return; }

                int pos;
                int len = str.length();
                for (pos = 0; pos < len; pos++) {
                    if (!Character.isDigit(str.charAt(pos))) {
                        break;
                    }
                }
                // not valid string
                if (pos < len) { 
                  Toolkit.getDefaultToolkit().beep();  
                }
                super.insertString(offs, str.substring(0, pos), a);
            }
        }

        /**
         * Returns 0 for an empty field, or when the digits exceed the int range, such as
         * "99999999999".
         */
        public int getValue() {
            try {
                return Integer.parseInt(getText());
            } catch (NumberFormatException ex) {
                ExceptionUtil.handleIgnoredException(ex);
                return 0;
            }
        }

        public void setValue(int value) {
            setText(Integer.toString(value));
        }

    }
    
    /**
     * A modal dialog that wraps the chooser. The button actions record the outcome in myResult and
     * hide the dialog, which returns control to showDialog. Building the buttons also stores them
     * in the outer okButton and cancelButton fields, which enables the table's keyboard and
     * double-click shortcuts.
     */
    public class OKCancelDialog extends BaseDialog {

        private int myResult;
        
        public OKCancelDialog(Frame parent, Component comp, String title) {
            super(parent, title, true);
            init(comp);
        }

        public OKCancelDialog(Dialog parent, Component comp, String title) {
            super(parent, title, true);
            init(comp);
        }

        /**
         * The result starts as CLOSED_OPTION, so closing the window without either button counts
         * as Cancel.
         */
        public int showDialog() {
            myResult = JOptionPane.CLOSED_OPTION; 
            // Blocks here until a button action or the window close hides the dialog, because it
            // is constructed as modal.
            setVisible(true);
            return myResult;
        }
        
        /**
         * The dialog is disposed when its window is closed. It is packed and centered after the
         * content is added, so the size fits the chooser.
         */
        private void init(Component comp) {
            getContentPanel().setLayout(new BorderLayout());
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            getContentPanel().add(buildPane(comp), BorderLayout.CENTER);
            Guitilities.packAndCenterDialog(this);
        }

        private JPanel buildPane(Component comp) {
            JPanel panel = Guitilities.createPanel();
            panel.setLayout(new BorderLayout());
            panel.add(comp, BorderLayout.CENTER);
            // The buttons are added to the dialog's own button area by the BaseDialog helpers, not
            // to this panel.
            buildButtonPanel();
            return panel;
        }

        /**
         * OK is registered as the default button. setAction replaces the button's text with the
         * action's framework label.
         */
        private void buildButtonPanel() {
            okButton = addButtonToPanel(new BabelMessage(
                    "com.sap.aii.utilxi.swing.framework.rb_framework.TT_BUTTON_OK"));
            setStandardDefaultButton(okButton);
            okButton.setAction(getOKButtonHandler());
            cancelButton = addSpecialButton(3);
            cancelButton.setAction(getCancelButtonHandler());
        }

        /**
         * Sets the result before hiding, because setVisible(false) lets the blocked showDialog
         * call continue and read myResult.
         */
        private Action getOKButtonHandler() {
            return new AbstractAction(RB_framework.BUTTON_OK.toString(), null) {
                          public void actionPerformed(ActionEvent e) {
                              myResult = JOptionPane.OK_OPTION;
                              setVisible(false);
                          }
                      };
        }

        /**
         * CANCEL_OPTION makes the showDialog loop break and return null.
         */
        private Action getCancelButtonHandler() {
            return new AbstractAction(RB_framework.BUTTON_CANCEL.toString(), null) {
                          public void actionPerformed(ActionEvent e) {
                             myResult = JOptionPane.CANCEL_OPTION; 
                             setVisible(false);
                          }
                      };
        }

    }


}
