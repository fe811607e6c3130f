package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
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

/**
 * Panel containing a calendar view as well as time using a combo box.
 * External users should call {@link #showOptionPane(Component, String, Date, Locale, TimeZone, boolean)}
 * to show the calender.
 */
public class DateTimeChooser extends JPanel {

    private static final Logger LOG = Logger.getLogger(DateTimeChooser.class);

    /** Values for the defaut time field */
    private String[] TIMES;

    // ------------------------------------------------------------------------
    // Inner Classes
    // ------------------------------------------------------------------------

    /** 
     * Table (View) component for calender panel.
     */
    private class CalenderTable extends JTable {

        /** currently selected day */
        private int mySelectedDay;

        /** currently selected month */
        private int mySelectedMonth;

        /** currently selected year */
        private int mySelectedYear;

        /** internal reference to a calendar object */
        private Calendar calendar;
        
        /** Table Model for Calendar */
        private CalenderTableModel myCalenderTableModel;
        
        // --------------------------------------------------------------------
        // Initialisation
        // --------------------------------------------------------------------
        
        /** Create view for calendar i.e. the initial date to set is "now" */
        public CalenderTable() {
            this(new Date());
        }

        /** Create view for calendar panel 
         * @param newDate   current date is set to newDate
         */
        public CalenderTable(Date newDate) {
            calendar = Calendar.getInstance(myTimeZone, myLocale);
            myCalenderTableModel = new CalenderTableModel(newDate);
            setDate(newDate);
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    adjustSelectionTo(e.getPoint());
                    // A double-click first selects the cell under the pointer and then confirms
                    // it, as if OK had been pressed.
                    if (e.getClickCount() == 2) {
                        // simulate ok. 
                        if (okButton != null) {
                            okButton.doClick();
                        }
                    }                    
                }
            });
            setCellSelectionEnabled(true);
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    switch (e.getKeyCode()) {
                        // use default ok button to dispatch keyevent
                        case KeyEvent.VK_ENTER :
                            if (okButton != null) {
                                okButton.doClick();
                            }                                
                            break;
                        case KeyEvent.VK_ESCAPE :
                        // use default cancel button to dispatch keyevent
                            if (cancelButton != null) {
                                cancelButton.doClick();
                            }                                
                            break;
                            
                        case KeyEvent.VK_LEFT :                    
                            // roll changes only the day of month, so arrow keys wrap within the
                            // month (from the 1st, left moves to the last day) and never change
                            // month or year.
                            calendar.roll(Calendar.DAY_OF_MONTH, -1);
                            // setDate also rebuilds the model and renderer through initView; the
                            // visible month shown by the model does not follow this change.
                            setDate(calendar.getTime());
                            break;
                        case KeyEvent.VK_UP :
                            calendar.roll(Calendar.DAY_OF_MONTH, -7);
                            setDate(calendar.getTime());                                
                            break;
                        case KeyEvent.VK_RIGHT :
                            calendar.roll(Calendar.DAY_OF_MONTH, 1);
                            setDate(calendar.getTime());
                            break;
                        case KeyEvent.VK_DOWN :
                            calendar.roll(Calendar.DAY_OF_MONTH, 7);
                            setDate(calendar.getTime());
                            break;
                        default :
                            break;
                    }
                }
            });
        }

        /** set current date to date and select it */
        public void setDate(Date newDate) {
            // The model and renderer are applied before the calendar and selection fields are
            // updated from the new date.
            initView(newDate);
            calendar.setTime(newDate);
            
            mySelectedMonth = calendar.get(Calendar.MONTH);
            mySelectedYear = calendar.get(Calendar.YEAR);
            mySelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        
        // --------------------------------------------------------------------
        // Update / Access
        // --------------------------------------------------------------------
        /** has a current selection (i.e. there is a current day) */
        public boolean hasSelection() {
            // Any of the three fields at -1 means there is no selection; resetSelections sets all
            // three together.
            return (mySelectedDay != -1) && (mySelectedYear != -1) && (mySelectedMonth != -1);
        }

        /** get currently visible year */
        public int getVisibleYear() {
            return myCalenderTableModel.getYear();
        }

        /** get currently visible month */
        public int getVisibleMonth() {
            return myCalenderTableModel.getMonth();
        }

        /** get currently selected day */
        public int getSelectedDay() {
            return mySelectedDay;
        }

        /** get currently selected month */
        public int getSelectedMonth() {
            return mySelectedMonth;
        }

        /** get currently selected year */
        public int getSelectedYear() {
            return mySelectedYear;
        }

        /** adjust selection to point */
        private void adjustSelectionTo(Point p) {
            final int row = rowAtPoint(p);
            final int col = columnAtPoint(p);
            adjustSelectionTo(row, col);
        }
        
        /** adjust selection to row and column. Internally
         * modifies by one, as row = 0 is header row and column = 0 is 
         * column showing the week indicator 
         */
        private void adjustSelectionTo(int row, int col) {
            // Clicks on the header row or the week column keep the old selection; buttons are
            // still updated and the table repainted.
            if (row > 0 && col > 0) {
                mySelectedYear = myCalenderTableModel.getYear(row, col);
                mySelectedMonth = myCalenderTableModel.getMonth(row, col);
                mySelectedDay = myCalenderTableModel.getDay(row, col);
            }
            updateDialogButtons();
            repaint();
        }
        
        /** set month currently visible */
        private void setMonth(int month) {
            myCalenderTableModel.setMonth(month);
            // Every change of visible month or year clears the selection, which also disables OK
            // while the dialog is shown.
            resetSelections();
            repaint();
        }

        /** shift to previous month */
        private void shiftMonthLeft() {
            myCalenderTableModel.shiftMonthLeft();
            resetSelections();
            repaint();
        }

        /** shift to next month */
        private void shiftMonthRight() {
            myCalenderTableModel.shiftMonthRight();
            resetSelections();
            repaint();
        }

        
        /** set year currently visible */
        private void setYear(int year) {
            myCalenderTableModel.setYear(year);
            resetSelections();
            repaint();
        }


        /** shift to previous year */
        private void shiftYearLeft() {
            myCalenderTableModel.shiftYearLeft();
            resetSelections();
            repaint();
        }

        /** shift to next year */
        private void shiftYearRight() {
            myCalenderTableModel.shiftYearRight();
            resetSelections();
            repaint();
        }

                
        // --------------------------------------------------------------------
        // Initialise View
        // --------------------------------------------------------------------
        
        
        /** initialise view to show date newDate 
         * 
         * @param newDate   date to show
         */
        private void initView(Date newDate) {
            setModel(myCalenderTableModel);
            setDefaultRenderer(Object.class, new CalendarTableCellRenderer());
            setShowHorizontalLines(false);
            setShowVerticalLines(false);            
        }

        // --------------------------------------------------------------------
        // Helpers
        // --------------------------------------------------------------------
        /** reset selection values */
        private void resetSelections() {
            mySelectedYear = -1;
            mySelectedMonth = -1;
            mySelectedDay = -1;
            updateDialogButtons();
        }

        /**
         * Table Model for the calender panel.
         * Internally starts counting columns and rows from 0. But as the days of
         * the month are displayed as well this is transparent to external users.
         * Calculates layout of the calender and sets the days of the month
         * accordingly. Allows switching visible month and year.
         */
        private class CalenderTableModel extends AbstractTableModel {
            // --------------------------------------------------------------------
            // Data
            // --------------------------------------------------------------------
            /** current month */
            private int myMonth;

            /** current year */
            private int myYear;

            /** number of days per month in current month */
            private int myDayPerMonth;

            /** day of the week */
            private int myDayOfTheWeek;
            
            /** number of days last month */
            private int myDayPerLastMonth;
            
            /** start week of the month */
            private int myMinWeek;        
            
            /** is first day of the week sunday */
            private boolean myFirstDayOfTheWeekIsSunday;
            
            /** internal calendar reference */
            private Calendar myCalendar;
            
            /** Matrix of all years for the current 6 rows of the calendar view */
            private int[][] years;
            
            /** Matrix of all months for the current 6 rows of the calendar view */
            private int[][] months;

            /** Matrix of all days for the current 6 rows of the calendar view */
            private int[][] days; 
            
            // --------------------------------------------------------------------
            // Constructor
            // --------------------------------------------------------------------
        
            public CalenderTableModel(Date initDate) {
                super();
                years = new int[6][7];
                months = new int[6][7];
                days = new int[6][7];
                myCalendar = Calendar.getInstance(myTimeZone, myLocale);
                myCalendar.setTime(initDate);
                myMonth = myCalendar.get(Calendar.MONTH);
                myYear = myCalendar.get(Calendar.YEAR);

                adjust();
            }
            
            // --------------------------------------------------------------------
            // Access
            // --------------------------------------------------------------------
            /** get year */
            public int getYear() {
                return myYear;
            }

            /** get month */
            public int getMonth() {
                return myMonth;
            }
            
            /** return true if first day of the week is sunday.
             * Look at {@link java.util.Calendar#getFirstDayOfWeek()} to understand 
             * where the day constants (e.g. SUNDAY) come from
             * @return  true if first day of the week is sunday, false otherwise
             */
            public boolean isFirstDayOfTheWeekSunday() {
                return myFirstDayOfTheWeekIsSunday;
            }
            
            // --------------------------------------------------------------------
            // Shifting Year & Month
            // --------------------------------------------------------------------
            /** Go to previous month */
            private void shiftMonthLeft() {
                if (myMonth > 0) {
                    myMonth--;
                } else {
                    myMonth = 11;
                    myYear--;
                }
                adjust();
            }

            /** set current year to year */
            public void setYear(int year) {
                myYear = year;
                adjust();
            }

            /** set current month to month */
            public void setMonth(int month) {
                if ((0 <= month) && (month < 12)) {
                    this.myMonth = month;
                    adjust();
                }
            }

            /** Go to next month */
            private void shiftMonthRight() {
                if (myMonth == 11) {
                    myMonth = 0;
                    myYear++;
                } else {
                    myMonth++;
                }
                adjust();
            }


            /** Go to previous year */
            private void shiftYearLeft() {
                myYear--;
                adjust();
            }
            
            /** Go to next year */
            private void shiftYearRight() {
                myYear++;
                adjust();
            }
            
            // --------------------------------------------------------------------
            // Adjusting Model
            // --------------------------------------------------------------------
            /** Adjust days in table */
            private void adjust() {
                // Noon on the 1st is used, so daylight-saving changes around midnight cannot move
                // the date to the previous day.
                myCalendar.set(myYear, myMonth, 1, 12, 0, 0);            
                // This is the week number of the 1st and the base for the week column; it must be
                // read before the calendar is moved to the previous month below.
                myMinWeek = myCalendar.get(Calendar.WEEK_OF_YEAR);
                myFirstDayOfTheWeekIsSunday = myCalendar.getFirstDayOfWeek() == Calendar.SUNDAY;

                myDayPerMonth = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                myDayOfTheWeek = myCalendar.get(Calendar.DAY_OF_WEEK);
                
                // modify by one to suit the rest of the math (sunday = 1,
                // monday = 2) then brings it into the 1-7 range
                if (! myFirstDayOfTheWeekIsSunday) {
                    // With Monday as the first week day, Monday (2) becomes column 1 and Sunday
                    // (1) becomes 0, which the next check moves to column 7.
                    myDayOfTheWeek--;
                }
                if (myDayOfTheWeek == 0) {
                    myDayOfTheWeek = 7;
                }
               
                // get the days of the last month
                myCalendar.set(myYear, myMonth - 1,
                                myCalendar.getMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
                myDayPerLastMonth = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int r = 1; r < 7; r++) {
                    for (int c = 1; c < 8; c++) {
                        int currentDay = -1; 
                        // visible year and month 
                        int changedYear = myYear; 
                        int changedMonth = myMonth;
                                            
                        // roll days back or forward depending on row
                        if (r == 1) {
                            // Row 1 holds the week of the 1st; with the 1st in column c ==
                            // myDayOfTheWeek, day = c + 1 - myDayOfTheWeek gives 1 there, and
                            // cells to the left go to zero or below and are taken from the
                            // previous month.
                            currentDay = (c + 1) - myDayOfTheWeek;
                            if (currentDay < 1) {
                                // A result of 0 maps to the last day of the previous month; with
                                // 31 days last month, -1 becomes 30.
                                currentDay = myDayPerLastMonth + currentDay;
                                if (myMonth > 0) {
                                    changedMonth = myMonth - 1;
                                } else {
                                    changedMonth = 11;
                                    changedYear--;
                                }                           
                            }                    
                        } else {
                            // Each later row adds 7 days; once the count passes the month length
                            // it wraps to 1, 2, ... of the next month, so six rows always fill 42
                            // cells.
                            currentDay = (c + 1) - myDayOfTheWeek + ((r - 1) * 7);
                            if (currentDay > myDayPerMonth) {
                                currentDay -= myDayPerMonth;
                                if (myMonth == 11) {
                                    changedMonth = 0;
                                    changedYear++;
                                } else {
                                    changedMonth = myMonth + 1;                                
                                }                        
                            }                    
                        }
                        days[r - 1][c - 1] = currentDay;
                        months[r - 1][c - 1] = changedMonth;
                        years[r - 1][c - 1] = changedYear;
                    }
                }
            }

            // --------------------------------------------------------------------
            // AbstractTableModel Interface
            // --------------------------------------------------------------------
            /** Numeber of rows in table */
            public int getRowCount() {
                return 7;
            }

            /** Numeber of columns in table */
            public int getColumnCount() {
                return 8;
            }

            /** get column name */
            public String getColumnName(int columnIndex) {
                return "";
            }

            /** get column class */
            public Class getColumnClass(int columnIndex) {
                return Object.class;
            }

            /** return true, if cell is editable */
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            /** set value at position rowIndex and columnIndex */
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                // ignore
            }
            
            /** get value at position rowIndex and columnIndex */
            public Object getValueAt(int rowIndex, int columnIndex) {
                if (rowIndex == 0) {                
                    if (columnIndex > 0) {
                        // poor hack, there should be some methods in calendar to do it (sigh)
                        if (myFirstDayOfTheWeekIsSunday) {
                            switch(columnIndex) {
                                // myDayLabels comes from getShortWeekdays, indexed by the Calendar
                                // day constants 1 to 7, so the constants can be used directly as
                                // indices.
                                case 1 : return myDayLabels[Calendar.SUNDAY]; 
                                case 2 : return myDayLabels[Calendar.MONDAY]; 
                                case 3 : return myDayLabels[Calendar.TUESDAY]; 
                                case 4 : return myDayLabels[Calendar.WEDNESDAY]; 
                                case 5 : return myDayLabels[Calendar.THURSDAY]; 
                                case 6 : return myDayLabels[Calendar.FRIDAY]; 
                                case 7 : return myDayLabels[Calendar.SATURDAY];
                                default : return "";                        
                            }
                        }  else {
                            switch(columnIndex) {
                                case 1 : return myDayLabels[Calendar.MONDAY]; 
                                case 2 : return myDayLabels[Calendar.TUESDAY]; 
                                case 3 : return myDayLabels[Calendar.WEDNESDAY]; 
                                case 4 : return myDayLabels[Calendar.THURSDAY]; 
                                case 5 : return myDayLabels[Calendar.FRIDAY]; 
                                case 6 : return myDayLabels[Calendar.SATURDAY]; 
                                case 7 : return myDayLabels[Calendar.SUNDAY];                            
                                default : return "";
                            }                    
                        }
                    } 
                    return "";
                } else {
                    if (columnIndex == 0) {
                        // Week numbers count up from the first row; values above 52 wrap, so row
                        // numbers in late December show 1, 2, ... instead of 53.
                        int minCol = myMinWeek + (rowIndex - 1);
                        if (minCol > 52) {
                            minCol = minCol % 52;
                        }
                        return String.valueOf(minCol);
                    }
                    return String.valueOf(days[rowIndex - 1][columnIndex - 1]);
                }
            }

            /** is table position at rowIndex, columnIndex in current month
             * @param rowIndex  index of the row
             * @param columnIndex   index of the column
             * @return true, if position at rowIndex, columnIndex is in current month
             */
            public boolean isBold(int rowIndex, int columnIndex) {  
                // Row and column are table indices starting at 1; index 0 (header or week column)
                // would go out of the array bounds, so the renderer only calls this for rows and
                // columns above 0.
                return months[rowIndex - 1][columnIndex - 1] == myMonth;
            }
            
            /** is position at rowIndex and columnIndex, year, month and day
             * @param rowIndex  index of the row
             * @param columnIndex   index of the column
             * @param year  year
             * @param month month
             * @param day   day
             * @return true, if position at rowIndex and columnIndex is year, month and day
             */
            public boolean isSelected(int rowIndex, int columnIndex, int year, int month, int day) {
                // Header and week-column cells never match, so selection highlighting only appears
                // on day cells.
                return (rowIndex > 0) && (columnIndex > 0) &&  
                       (years[rowIndex - 1][columnIndex - 1] == year) &&
                       (months[rowIndex - 1][columnIndex - 1] == month) &&
                       (days[rowIndex - 1][columnIndex - 1] == day);
            }

            /** get month on position rowIndex and columnIndex
             * @param rowIndex  index of the row
             * @param columnIndex   index of the column
             * @return get month on position rowIndex and columnIndex
             */
            public int getMonth(int rowIndex, int columnIndex) {
                if (rowIndex > 0 && columnIndex > 0) {
                    return months[rowIndex - 1][columnIndex - 1];
                }
                return -1;
            }

            /** get year on position rowIndex and columnIndex
             * @param rowIndex  index of the row
             * @param columnIndex   index of the column
             * @return get year on position rowIndex and columnIndex
             */
            public int getYear(int rowIndex, int columnIndex) {
                if (rowIndex > 0 && columnIndex > 0) {
                    return years[rowIndex - 1][columnIndex - 1];
                }
                return -1;
            }
            
            /** get day on position rowIndex and columnIndex
             * @param rowIndex  index of the row
             * @param columnIndex   index of the column
             * @return get day on position rowIndex and columnIndex
             */
            public int getDay(int rowIndex, int columnIndex) {
                if (rowIndex > 0 && columnIndex > 0) {
                    return days[rowIndex - 1][columnIndex - 1];
                }
                return -1;
            }
        };
        
        /**
         * Renderer for the cells. Is sensitive for which month cell lies. 
         */
        private class CalendarTableCellRenderer extends DefaultTableCellRenderer {
            /** border in case a cell was selected */
            private Border myBorder;

            /** color for a saturday */
            private Color mySaturdayColor;
            
            /** color for a sunday */
            private Color mySundayColor;
            
            /** font for week column */
            private Font myWeekFont;
            
            /** font for normal columns */
            private Font myNormalFont;
            
            /** bold font colun */
            private Font myBoldFont;
            

            public CalendarTableCellRenderer() {
                super();
                myBorder = new LineBorder(Color.blue, 2);
                mySaturdayColor = new Color(230, 230, 230);
                mySundayColor = new Color(205, 205, 205);
                myNormalFont = getFont();
                myBoldFont = myNormalFont.deriveFont(Font.BOLD);
                // The week-number column uses a bold font at 80 % of the normal size.
                myWeekFont =  myBoldFont.deriveFont((float)(myBoldFont.getSize() * 0.8));
            }
            
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column) {
                setBackground(Color.white);
                setBorder(null);            
                setFont(myNormalFont);
                
                if (row == 0) {
                    setFont(myBoldFont);
                    setHorizontalAlignment(SwingConstants.CENTER);
                } else if (column == 0) {
                    setFont(myWeekFont);
                } else if (myCalenderTableModel.isBold(row, column)) {
                    setFont(myBoldFont);
                }
                if (myCalenderTableModel.isFirstDayOfTheWeekSunday()) {
                    if (column == 1) {
                        setBackground(mySundayColor);
                    }
                    if (column == 7) {
                        setBackground(mySaturdayColor);
                    }
                } else {
                    if (column == 6) {
                        setBackground(mySaturdayColor);
                    }
                    if (column == 7) {
                        setBackground(mySundayColor);
                    }
                }
                // The selection is checked last, so its yellow background replaces the weekend
                // shading.
                if (myCalenderTableModel.isSelected(row, column, mySelectedYear, mySelectedMonth, mySelectedDay)) {
                    setBorder(myBorder);
                    setBackground(Color.YELLOW);
                }
                setText((value != null) ? value.toString() : null);
                return this;
            }

            
        }
    };

    /** Date time field component
     * 
     */
    private static class IntegerField extends AccessibleTextField  {

        private static final long serialVersionUID = 42L;

        public IntegerField(int cols) {
            super(cols);
        }

        @Override
        protected Document createDefaultModel() {
            return new IntegerDocument();
        }

        private static class IntegerDocument extends PlainDocument {
            private static final long serialVersionUID = 42L;

            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                int i = 0;
                int len = str.length();
                // Only the leading run of digits is kept; at the first other character the rest of
                // the inserted text is dropped and a beep is given, so pasting "20a5" inserts
                // "20".
                while (i < len && Character.isDigit(str.charAt(i))) {
                    i++;
                }

                if (i < len) {
                    Toolkit.getDefaultToolkit().beep();
                }
                super.insertString(offs, str.substring(0, i), a);
            }
        }

        /** Get the value represented by the document (by parsing it into a numeric value).
         * 
         */
        public int getValue() {
            int retVal = 0;
            try {
                // An empty field or one too long for an int yields 0, which then becomes the
                // visible year.
                retVal = Integer.parseInt(getText());
            } catch (NumberFormatException ignore) {
                ExceptionUtil.handleIgnoredException(ignore);
            }
            return retVal;
        }

        public void setValue(int value) {
            setText(Integer.toString(value));
        }
    }
    
    /** 
     * Dailog for content.
     */
    public class OKCancelDialog extends BaseDialog {

        // --------------------------------------------
        // Data
        // --------------------------------------------
        /** result */
        private int myResult;
        
        
        /** Create dialog with parent
         * @param parent parent Frame to use
         * @param comp  component to show
         * @param title title of dialog
         */
        public OKCancelDialog(Frame parent, Component comp, String title) {
            super(parent, title, true);
            init(comp);
        }

        /** Create dialog with parent
         * @param parent parent Dialog to use
         * @param comp  component to show
         * @param title title of dialog
         */
        public OKCancelDialog(Dialog parent, Component comp, String title) {
            super(parent, title, true);
            init(comp);
        }

        // --------------------------------------------
        // Showing / Open
        // --------------------------------------------
        /** Show possible options. */
        public int showDialog() {
            // A window closed by its close box leaves the result at CLOSED_OPTION, so closing is
            // treated like Cancel.
            myResult = JOptionPane.CLOSED_OPTION;
            setVisible(true);
            return myResult;
        }
        
        // --------------------------------------------
        // Init Dialog
        // --------------------------------------------
        /** Init dialog and display comp.
         * Shows Ok Canel Button*/
        private void init(Component comp) {
            getContentPanel().setLayout(new BorderLayout());
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            getContentPanel().add(buildPane(comp), BorderLayout.CENTER);
            Guitilities.packAndCenterDialog(this);
        }
        
        // --------------------------------------------
        // Panel Building
        // --------------------------------------------

        private JPanel buildPane(Component comp) {
            JPanel panel = Guitilities.createPanel();
            panel.setLayout(new BorderLayout());
            panel.add(comp, BorderLayout.CENTER);
            buildButtonPanel();
            return panel;
        }
        
        private void buildButtonPanel() {
            // These fields belong to the outer panel so that key and mouse handlers in the
            // calendar table can trigger OK and Cancel.
            okButton = addButtonToPanel(
                new BabelMessage("com.sap.aii.utilxi.swing.framework.rb_framework.TT_BUTTON_OK"));
            setStandardDefaultButton(okButton);
            okButton.setAction(getOKButtonHandler());
            // special button 3: cancel
            cancelButton = addSpecialButton(3);
            cancelButton.setAction(getCancelButtonHandler());
        }
        
        // --------------------------------------------
        // Button Handlers
        // --------------------------------------------

        /** action handler for ok button pressed
         * @return the handler
         */
        private Action getOKButtonHandler() {
            return new AbstractAction("OK", null) {
                public void actionPerformed(ActionEvent e) {
                    // The dialog is modal, so setVisible(false) returns control to showDialog,
                    // which then reads myResult.
                    OKCancelDialog.this.myResult = JOptionPane.OK_OPTION;
                    OKCancelDialog.this.setVisible(false);
                }
            };        
        }
        
        /** action handler for cancel button pressed
         * @return the handler
         */
        private Action getCancelButtonHandler() {
            return new AbstractAction("Cancel", null) {
                public void actionPerformed(ActionEvent e) {
                    OKCancelDialog.this.myResult = JOptionPane.CANCEL_OPTION;
                    OKCancelDialog.this.setVisible(false);
                }
            };
        }
    }

    // ------------------------------------------------------------------------
    // Data
    // ------------------------------------------------------------------------
    /** true <=> show time combo box */ 
    private boolean myShowTime;
    
    /** current selected date */
    private Date myDate;

    /** calender table showing days of current month */
    private CalenderTable myCalenderTable;
    
    /** table header pane containing combo box showing current month and field for year */
    private JPanel myTableHeaderPanel;
    
    /** year input field. 
     * Is an instance of IntegerField.
     * */
    private IntegerField myYearField;
    
    /** month combo box */
    private JComboBox myMonthBox;

    /** time combo box */
    private JComboBox myTimeBox;

    /** the time format for this locale */
    private DateFormat myTimeFormat;
    
    /** time zone for viewing */
    private TimeZone myTimeZone;
    
    /** locale for viewing */
    private Locale myLocale;
    
    /** internal timer for handling left/ right arrows */
    private Timer myTimer;
    
    /** month labels for month combo box */
    private String[] myMonthLabels;

    /** day labels for header of date table */
    private String[] myDayLabels;
    
    /** the dialog for showing calender view */
    private OKCancelDialog myDialog;

    /** ok button for dialog */
    private JButton okButton;
    
    /** cancel button for dialog */
    private JButton cancelButton;    

    /** rb key for localized strings */
    private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit."; 
    

    /** show dialog with content panel (currently it is this panel itself)
     * 
     * @param parent    parent component
     * @param title
     * @param date   date that is to be shown in calendar panel
     * @param showTime  true <=> show time selection
     * @return the seleced date or null if no date was selected (Cancel pressed).
     */
    public static Date showOptionPane(Component parent, String title, Date date,
                                      Locale locale, TimeZone timezone, boolean showTime) {
        return new DateTimeChooser(date, locale, timezone, showTime).showDialog(parent, title);
    }
    
    /** Create dlendar panel showing date view of newDate.
     * By default this will be the current date.
     * Time selection is enabeld by default. 
     */
    public DateTimeChooser(Date actDate) {
        // Null locale and zone fall back to the JVM defaults in the main constructor.
        this(actDate, null, null, true);
    }

    /** Create dlendar panel showing date view of newDate.
     * By default this will be the current date.
     */
    public DateTimeChooser(Date actDate, Locale locale, TimeZone timezone, boolean showTime) {
        super();
        myLocale = (locale != null) ? locale : Locale.getDefault();
        myTimeZone = (timezone != null) ? timezone : TimeZone.getDefault();
        myShowTime = showTime;

        if (actDate == null) {
            actDate = new Date();
        }
        
        DateFormatSymbols dfs = new DateFormatSymbols(myLocale);        
        myTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, myLocale);
        myTimeFormat.setTimeZone(myTimeZone);

        myDayLabels = dfs.getShortWeekdays();
        myMonthLabels = dfs.getMonths();

        // TIMES must exist before initView builds the time box from it.
        initTime();
        // initView creates the month box and year field, which adjustLabel and the listeners below
        // need.
        initView(actDate);
        // adjustLabel runs before the listeners are added, so filling the fields does not reset
        // the selection taken from the start date.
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
                // Every edit, including each single keystroke and each setValue from adjustLabel,
                // sets the year straight away and clears the selection.
                myCalenderTable.setYear(myYearField.getValue());
            }
            public void removeUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }
            public void changedUpdate(DocumentEvent e) {
                myCalenderTable.setYear(myYearField.getValue());
            }
        });

    }

    /** Init date values for time combo box */
    private void initTime() {
        
        TIMES = new String[48];
        Date date = new Date(0); 
        long _30min = 1800000;
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, myLocale);
        // The raw offset of the zone returned here is set to zero below, so the steps are
        // formatted as plain clock times from midnight; with 48 steps of 30 minutes (1800000 ms)
        // the list covers one full day, 00:00 to 23:30.
        TimeZone timeZone = TimeZone.getDefault();
        // format the half-hour steps with a raw offset of zero
        timeZone.setRawOffset(0*60*60*1000);
        timeFormat.setTimeZone(timeZone);
        for (int i = 0; i < TIMES.length; i++) {
            TIMES[i] = timeFormat.format(date);
            date.setTime(date.getTime()+_30min);
        }
    }

    /** get currently selected date
     * @return the currently selected date
     */
    public Date getDate() throws ParseException {
        int minute = 0;
        int hour = 0;
        
        if (myShowTime) {
            String item = (String)myTimeBox.getSelectedItem();
            // An edited entry that the short time format cannot read throws ParseException here;
            // showDialog catches it and reopens the dialog.
            Date time = (Date)myTimeFormat.parseObject(item);
            // Time-box entries are formatted with a zero raw offset, so adding back the format
            // zone's offset at the parsed instant turns it into milliseconds since midnight; with an
            // offset of +1 h, "10:30" parses to 09:30 UTC, becomes 10:30 again, and gives hour 10,
            // minute 30.
            long myMills = (time.getTime() + (long)myTimeFormat.getTimeZone().getOffset(time.getTime()));
            // Integer division by 60000 gives whole minutes since the epoch; modulo 60 keeps the
            // minute within the hour.
            minute = (int)(myMills / 1000 / 60) % 60;
            // Modulo 24 folds the hour into 0..23 even when the offset pushes the sum past one day
            // or the parsed value lies before the epoch.
            hour = (int)(myMills / 1000 / 60 / 60) % 24;
        }        
                        
        int day = myCalenderTable.getSelectedDay();
        int month = myCalenderTable.getSelectedMonth();
        int year = myCalenderTable.getSelectedYear();
        
        // A value of -1 in any part means the visible month or year changed after the last click,
        // so no date is returned until a cell is chosen again.
        if (day != -1 && month != -1 && year != -1) {
            Calendar calendar = Calendar.getInstance(myTimeZone, myLocale);
            // Seconds and milliseconds are not set here and keep whatever the new calendar
            // instance took from the current time.
            calendar.set(year, month, day, hour, minute);
            return calendar.getTime(); 
        }
        return null;
    }

    
    // --------------------------------------------------------------------
    // Initialise View
    // --------------------------------------------------------------------
    /** init view 
     * @param newDate date to show in date view
     */
    private void initView(Date newDate) {
        setLayout(new BorderLayout());
        myCalenderTable = new CalenderTable(newDate);
        add(buildTable(), BorderLayout.CENTER);
        if (myShowTime) {
            add(buildTimeBox(newDate), BorderLayout.EAST);
        }
    }
    
    /** build panel with table column */
    private JComponent buildTable() {
        JPanel panel = Guitilities.createPanel();
        panel.setLayout(new BorderLayout());
        panel.add(myCalenderTable, BorderLayout.CENTER);
        panel.add(buildTableHeader(), BorderLayout.NORTH);
        return panel;
    }
    
    /** build panel for header of month table i.e. buttons to navigate month/ years. */
    private JComponent buildTableHeader() {
        // month buttons
        JButton left = Guitilities.createButton();
        left.setIcon(ToolkitIcons.COLUMN_LEFT);
        left.setToolTipText(BabelMessage.createString(RB + "TTIP_PREV_MONTH"));
        final Dimension ICONDIM =  new Dimension(20, 24);
        left.setMinimumSize(ICONDIM);
        left.setPreferredSize(ICONDIM);
        left.setMaximumSize(ICONDIM);
        left.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                myCalenderTable.shiftMonthLeft();
                adjustLabel();
                // The action runs first at 1000 ms (initial delay) and then every 100 ms while the
                // button is held; the first step happens straight away on press.
                myTimer = new Timer(1000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        myCalenderTable.shiftMonthLeft();
                        adjustLabel();
                    }
                });
                myTimer.setDelay(100);
                myTimer.setInitialDelay(1000);
                myTimer.start();                
            }

            public void mouseReleased(MouseEvent e) {
                // Only one timer is held; release stops it, so a press without a matching release
                // keeps repeating.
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
        right.setToolTipText(BabelMessage.createString(RB + "TTIP_NEXT_MONTH"));
        right.setMinimumSize(ICONDIM);
        right.setPreferredSize(ICONDIM);
        right.setMaximumSize(ICONDIM);
        right.addMouseListener(new MouseAdapter() {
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
            public void mouseReleased(MouseEvent e) {
                if (myTimer != null) {
                    myTimer.stop();
                    myTimer = null;
                }
            }
        });
        right.setBorderPainted(false);
        right.setMargin(new Insets(0, 2, 0, 2));
        
        // month combo box
        String[] monthLabels = new String[12];
        // getMonths can return a 13th, possibly empty, entry for lunar calendars; only the first
        // twelve are used, so the combo index equals the Calendar month 0..11.
        System.arraycopy(myMonthLabels, 0, monthLabels, 0, 12);
        myMonthBox = Guitilities.createComboBox();
        for (int i = 0; i < monthLabels.length; i++) {
            myMonthBox.addItem(monthLabels[i]);
        } 
        myMonthBox.setEditable(false);
        myMonthBox.setMaximumRowCount(4);

        final Dimension MAXVALUE = new Dimension(80, 24);
        myMonthBox.setMinimumSize(MAXVALUE);
        myMonthBox.setPreferredSize(MAXVALUE);
        myMonthBox.setMaximumSize(MAXVALUE);

        // year field
        myYearField = new IntegerField(4);
        myYearField.setHorizontalAlignment(SwingConstants.CENTER);
        final Dimension MAXVALUE2 = new Dimension(30, 24);
        myYearField.setMinimumSize(MAXVALUE2);
        myYearField.setPreferredSize(MAXVALUE2);
        myYearField.setMaximumSize(MAXVALUE2);

        // year buttons
        JButton yearLeft = Guitilities.createButton();
        yearLeft.setIcon(ToolkitIcons.PAGE_LEFT);
        yearLeft.setToolTipText(BabelMessage.createString(RB + "TTIP_PREV_YEAR"));
        yearLeft.setMinimumSize(ICONDIM);
        yearLeft.setPreferredSize(ICONDIM);
        yearLeft.setMaximumSize(ICONDIM);
        yearLeft.addMouseListener(new MouseAdapter() {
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
        yearRight.setToolTipText(BabelMessage.createString(RB + "TTIP_NEXT_YEAR"));
        yearRight.setMinimumSize(ICONDIM);
        yearRight.setPreferredSize(ICONDIM);
        yearRight.setMaximumSize(ICONDIM);
        yearRight.addMouseListener(new MouseAdapter() {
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
        header.add(Box.createHorizontalStrut(2));
        header.add(left);
        header.add(Box.createHorizontalGlue());
        header.add(myMonthBox);
        header.add(Box.createHorizontalStrut(5));
        header.add(myYearField);
        header.add(Box.createHorizontalGlue());
        header.add(right);
        header.add(Box.createHorizontalStrut(2));
        header.add(yearRight);

        header.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        return header;
    } 

    /** build time box */
    private JComponent buildTimeBox(Date newDate) {
        final String time = myTimeFormat.format(newDate);
        myTimeBox = Guitilities.createComboBox();

        // The editable box starts from the half-hour list but can hold any text; getDate parses
        // whatever is selected or typed.
        myTimeBox.setModel(new DefaultComboBoxModel<String>(TIMES));
        myTimeBox.setEditable(true);
        // The start time is formatted in the viewing zone and may match no half-hour entry; it
        // then appears only as the edited text.
        myTimeBox.setSelectedItem(time);

        FontMetrics metrics = myTimeBox.getFontMetrics(myTimeBox.getFont());
        // all Dates have same Format -> only one Time is neccesary for calculation
        int maxLength = metrics.stringWidth(TIMES[0]);
        myTimeBox.setPreferredSize(new Dimension(maxLength + 30, 20));

        // put combo box in center panel
        JPanel panel = Guitilities.createPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = GridBagConstraints.RELATIVE;
        // fill top - horizontally not all the place...
        gc.weightx = 1.0;
        panel.add(Guitilities.createPanel(), gc);
        // center the combo box...
        gc.weightx = 0.0;
        panel.add(myTimeBox, gc);
        // ... padd the rest on the bottom
        gc.weightx = 1.0;
        panel.add(Guitilities.createPanel(), gc);
        return panel;        
    }

    /** adjusts labels in top of table according to the current month and year */
    private void adjustLabel() {
        int year = myCalenderTable.getVisibleYear();
        int month = myCalenderTable.getVisibleMonth();
        // Selecting the month fires the item listener, which sets the same month again and clears
        // the selection; this is harmless because the month already matches.
        myMonthBox.setSelectedIndex(month);
        myYearField.setValue(year);
        // update month year section. This could change the size of the month combo box.
        Guitilities.updateColumnWidth(myCalenderTable);
    }

    /** Show dialog with input. */
    private Date showDialog(final Component parent, final String title) {
        
        // Without a parent, an iconified frame is created only to own the modal dialog.
        if (parent == null) {
            JFrame frame = new JFrame(title);
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            frame.setLocation(dim.width / 2, dim.height / 2);
            frame.setState(Frame.ICONIFIED);

            myDialog = new OKCancelDialog(frame, this, title);

        } else {

            if (parent instanceof Frame)  {
                myDialog = new OKCancelDialog((Frame)parent, this, title);
            }

            if (parent instanceof Dialog)  {
                myDialog = new OKCancelDialog((Dialog)parent, this, title);
            }

            // The window ancestor of the parent is checked last and wins when present, replacing
            // any dialog created for the parent itself; if no case matches, myDialog stays null
            // and showDialog fails.
            Window window = SwingUtilities.getWindowAncestor(parent);
             
            if (window instanceof Frame)  {
                myDialog = new OKCancelDialog((Frame)window, this, title);
            }

            if (window instanceof Dialog)  {
                myDialog = new OKCancelDialog((Dialog)window, this, title);
            }
        }
        
        // On OK with an unreadable time, a message is shown and the dialog opens again with the
        // same state; only a valid OK or a cancel leaves the loop.
        while (true) {
            int result = myDialog.showDialog();

            if (result == JOptionPane.OK_OPTION) {
                try {
                    return getDate();
                } catch (ParseException ex) {
                    LOG.warning("time has invalid format!", ex);
                    JOptionPane.showMessageDialog(parent, "Time has invalid format!");
                }
            } else {
                break;
            }
        }                
        
        // Clearing the dialog makes updateDialogButtons do nothing afterwards, since okButton may
        // belong to a disposed dialog.
        myDialog = null;
        return null;
    }
    
    /** update buttons in dialog */
    private void updateDialogButtons() {
        if (myDialog != null) {
            // okButton is set in buildButtonPanel while the dialog is built, so it is not null
            // once myDialog is set.
            okButton.setEnabled(myCalenderTable.hasSelection());
        }
    }
}
