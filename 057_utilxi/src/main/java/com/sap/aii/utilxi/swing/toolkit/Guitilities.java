package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.personalization.GeneralResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * Factory and helper methods for the toolkit's Swing components: every screen builds its labels,
 * fields, buttons, panels and dialogs through here, so they share one look and one focus handling.
 */
public final class Guitilities {

    /** Key stroke that opens the selected object. */
    public static final KeyStroke STROKE_OPEN = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
    /** Key stroke that switches the selected program to change mode. */
    public static final KeyStroke STROKE_PROG_CHANGE = KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.CTRL_DOWN_MASK);

    /** Suffix that marks the text of a mandatory field's label. */
    private static final String MANDATORY_MARK = " *";
    private static final int STRUT = 5;
    private static final Color FOCUS_COLOR = Color.DARK_GRAY;

    private Guitilities() {
    }

    // ---------------------------------------------------------------- look and feel, focus

    public static void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception e) {
            ExceptionUtil.handleIgnoredException(e);
        }
    }

    public static boolean isFrogLookAndFeel() {
        return UIManager.getLookAndFeel() != null && UIManager.getLookAndFeel().getName().indexOf("Frog") >= 0;
    }

    /** True when the user switched on the accessibility mode (extended focusing) in the personalization. */
    public static boolean isExtendedFocusOn() {
        GeneralResource res = (GeneralResource) PersonalizationManager.getResource("GeneralResource");
        return res != null && res.getBooleanProperty(GeneralResource.EXTENDED_FOCUSING);
    }

    public static void setFocusable(Component c, boolean focusable) {
        c.setFocusable(focusable);
    }

    public static Component getFocusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    public static Component getPermanentFocusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    }

    /** Moves the focus to the first focusable component in the given container. */
    public static void focusNextComponent(Container c) {
        Component first = getInitialFocusComponent(c);
        if (first != null) {
            first.requestFocusInWindow();
        }
    }

    public static Component getInitialFocusComponent(Container c) {
        if (c.getFocusTraversalPolicy() != null && c.isFocusCycleRoot()) {
            return c.getFocusTraversalPolicy().getFirstComponent(c);
        }
        for (Component child : c.getComponents()) {
            if (child.isVisible() && child.isEnabled() && child.isFocusable() && !(child instanceof Container && ((Container) child).getComponentCount() > 0)) {
                return child;
            }
            if (child instanceof Container) {
                Component inner = getInitialFocusComponent((Container) child);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Draws the dotted focus rectangle around a component's focused area. */
    public static void drawFocusBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (g == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(FOCUS_COLOR);
        g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f, new float[] {1f, 1f}, 0f));
        g2.drawRect(x, y, width - 1, height - 1);
        g2.dispose();
    }

    public static void setKeyStrokeAction(JComponent c, KeyStroke stroke, String name, Action action) {
        c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stroke, name);
        c.getActionMap().put(name, action);
    }

    public static void prepareTextComponent(JTextComponent c) {
        c.setFont(UIManager.getFont("TextField.font"));
        c.setDisabledTextColor(UIManager.getColor("TextField.inactiveForeground"));
    }

    // ---------------------------------------------------------------- labels and text

    public static JLabelExt createLabel() {
        return new JLabelExt();
    }

    public static JLabelExt createLabel(String text) {
        return new JLabelExt(text);
    }

    public static JLabelExt createLabel(BabelMessage text) {
        return new JLabelExt(text == null ? null : text.toString());
    }

    public static JLabelExt createMandatoryLabel(String text) {
        JLabelExt label = new JLabelExt(text);
        makeRequired(label);
        return label;
    }

    public static JLabelExt createMandatoryLabel(BabelMessage text) {
        return createMandatoryLabel(text == null ? "" : text.toString());
    }

    /** Marks the label as the label of a mandatory field. */
    public static void makeRequired(JLabel label) {
        String text = label.getText() == null ? "" : label.getText();
        if (!text.endsWith(MANDATORY_MARK)) {
            label.setText(text + MANDATORY_MARK);
        }
        label.getAccessibleContext().setAccessibleDescription(getMandatoryAccessibleDescription(text));
        if (label instanceof JLabelExt && !((JLabelExt) label).isMandatory()) {
            ((JLabelExt) label).setMandatory(true);
        }
    }

    /** The label text without its mandatory mark. */
    public static String unmarkAsMandatory(String text) {
        return text != null && text.endsWith(MANDATORY_MARK) ? text.substring(0, text.length() - MANDATORY_MARK.length()) : text;
    }

    public static String getMandatoryAccessibleDescription(String text) {
        return unmarkAsMandatory(text) + " (" + BabelMessage.createString(RB_toolkit.RB + "MANDATORY") + ")";
    }

    /** A read-only text field that looks like a label but lets the user select and copy its text. */
    public static JTextField createSelectableLabel(String text) {
        JTextField f = new AccessibleTextField();
        f.setText(text);
        f.setEditable(false);
        f.setBorder(null);
        f.setOpaque(false);
        return f;
    }

    public static JTextField createTextField() {
        return new AccessibleTextField();
    }

    public static JTextField createTextField(int columns) {
        return new AccessibleTextField(columns);
    }

    public static JTextField createTextField(String text) {
        JTextField f = new AccessibleTextField();
        f.setText(text);
        return f;
    }

    public static LimitedTextField createLimitedTextField(int maxLength) {
        return new LimitedTextField(maxLength);
    }

    public static JPasswordField createPasswordField(int columns) {
        JPasswordField f = new JPasswordField(columns);
        prepareTextComponent(f);
        return f;
    }

    public static JTextArea createTextArea() {
        return new AccessibleTextArea();
    }

    public static JEditorPane createEditorPane() {
        JEditorPane p = new JEditorPane();
        prepareTextComponent(p);
        return p;
    }

    public static AccessibleHTMLArea createHTMLEditorPane() {
        return new AccessibleHTMLArea();
    }

    public static HTMLEditorKitExt createHTMLEditorKit() {
        return new HTMLEditorKitExt();
    }

    // ---------------------------------------------------------------- buttons, menus, toolbars

    public static JButtonExt createButton() {
        return new JButtonExt();
    }

    public static JButtonExt createButton(Action action) {
        return new JButtonExt(action);
    }

    /** A button drawn as a hyperlink: no border, no fill. */
    public static JButtonExt createLinkButton(Action action) {
        JButtonExt b = new JButtonExt(action);
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
        b.setForeground(Color.BLUE);
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return b;
    }

    public static JCheckBoxExt createCheckBox(String text, boolean selected) {
        return new JCheckBoxExt(text, selected);
    }

    public static JCheckBoxExt createCheckBox(BabelMessage text, boolean selected) {
        return new JCheckBoxExt(text == null ? null : text.toString(), selected);
    }

    public static JRadioButton createRadioButton(String text, boolean selected) {
        return new JRadioButton(text, selected);
    }

    public static JRadioButton createRadioButton(BabelMessage text, boolean selected) {
        return new JRadioButton(text == null ? null : text.toString(), selected);
    }

    public static JComboBoxExt createComboBox() {
        return new JComboBoxExt();
    }

    /** A combo box with the given entries, the given one selected (none if null). */
    public static JComboBoxExt createComboBox(Object[] entries, Object selected) {
        JComboBoxExt box = new JComboBoxExt(entries);
        if (selected != null) {
            box.setSelectedItem(selected);
        }
        return box;
    }

    public static JToolBar createToolBar() {
        JToolBar t = new JToolBar();
        t.setFloatable(false);
        t.setRollover(true);
        t.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        return t;
    }

    /** The application's main toolbar. */
    public static JToolBar createAppToolBar() {
        return createToolBar();
    }

    public static JButtonExt createToolbarButton() {
        JButtonExt b = new JButtonExt();
        setButtonStyle(b, false);
        return b;
    }

    /** A toolbar button showing the action's icon only; the name becomes the tool tip. */
    public static JButtonExt createToolbarButton(Action action) {
        JButtonExt b = new JButtonExt(action);
        if (b.getIcon() != null) {
            b.setText(null);
        }
        setButtonStyle(b, false);
        return b;
    }

    public static JButtonExt createToolbarButtonWithText(Action action) {
        JButtonExt b = new JButtonExt(action);
        setButtonStyle(b, false);
        return b;
    }

    public static JButtonExt createAppToolbarButton(Action action) {
        JButtonExt b = createToolbarButton(action);
        setButtonStyle(b, false, true);
        return b;
    }

    public static JToggleButton createToolbarToggleButton() {
        JToggleButton b = new JToggleButton();
        setToggleButtonStyle(b, false, false);
        return b;
    }

    public static JToggleButton createToolbarToggleButton(Action action) {
        JToggleButton b = new JToggleButton(action);
        if (b.getIcon() != null) {
            b.setText(null);
        }
        setToggleButtonStyle(b, false, false);
        return b;
    }

    public static JToggleButton createToolbarToggleButton(ImageIcon icon, String text, String toolTip) {
        JToggleButton b = new JToggleButton(text, icon);
        b.setToolTipText(toolTip);
        setToggleButtonStyle(b, false, false);
        return b;
    }

    public static JToggleButton createAppToolbarToggleButton(Action action) {
        JToggleButton b = createToolbarToggleButton(action);
        setToggleButtonStyle(b, false, true);
        return b;
    }

    public static void setButtonStyle(JButton b, boolean focusable) {
        setButtonStyle(b, focusable, false);
    }

    /** Toolbar style: no focus unless asked for, small margins, the border only on roll-over. */
    public static void setButtonStyle(JButton b, boolean focusable, boolean applicationButton) {
        b.setFocusable(focusable);
        b.setRolloverEnabled(true);
        b.setMargin(applicationButton ? new java.awt.Insets(2, 2, 2, 2) : new java.awt.Insets(1, 1, 1, 1));
    }

    public static void setToggleButtonStyle(JToggleButton b, boolean focusable, boolean applicationButton) {
        b.setFocusable(focusable);
        b.setRolloverEnabled(true);
        b.setMargin(applicationButton ? new java.awt.Insets(2, 2, 2, 2) : new java.awt.Insets(1, 1, 1, 1));
    }

    public static JMenu createMenu(String text) {
        return new JMenu(text);
    }

    public static JMenu createMenu(Action action) {
        return new JMenu(action);
    }

    public static JMenuBar createMenuBar() {
        return new JMenuBar();
    }

    public static JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    // ---------------------------------------------------------------- containers

    public static JPanel createPanel() {
        return new JPanel();
    }

    public static GroupBox createGroupBox() {
        return new GroupBox();
    }

    public static GroupBox createGroupBox(String title) {
        return new GroupBox(title);
    }

    public static JScrollPane createScrollPane(Component view) {
        return new JScrollPane(view);
    }

    /** A scroll pane whose view shows at least the given number of rows and columns of characters. */
    public static JScrollPane createScrollPane(Component view, int rows, int columns) {
        JScrollPane sp = new JScrollPane(view);
        int h = view.getFontMetrics(view.getFont() != null ? view.getFont() : UIManager.getFont("Label.font")).getHeight();
        sp.setPreferredSize(new Dimension(columns * h / 2 + 20, rows * h + 4));
        return sp;
    }

    public static JSplitPane createSplitPane() {
        JSplitPane sp = new JSplitPane();
        sp.setBorder(null);
        sp.setContinuousLayout(true);
        return sp;
    }

    public static JTabbedPane createTabbedPane() {
        return new AccessibleTabbedPane();
    }

    public static JList createList() {
        return new JList();
    }

    public static JTree createTree() {
        return new BasicTree();
    }

    public static JTable createTable() {
        return new JTable();
    }

    public static Component createHorizontalStrut() {
        return Box.createHorizontalStrut(STRUT);
    }

    public static Component createVerticalStrut() {
        return Box.createVerticalStrut(STRUT);
    }

    public static Border createEmptyBorder() {
        return BorderFactory.createEmptyBorder(STRUT, STRUT, STRUT, STRUT);
    }

    /** A line frame with the title on it (no title if null or empty). */
    public static Border createFramedBorder(String title) {
        Border line = BorderFactory.createLineBorder(Color.GRAY);
        return title == null || title.length() == 0 ? line : BorderFactory.createTitledBorder(line, title);
    }

    public static Border createEditorBorder() {
        return UILayoutSettings.getEditorContentBorder();
    }

    public static ShieldComponent installShieldComponent(Component c) {
        return ShieldComponent.installShieldComponent(c);
    }

    public static void removeShieldComponent(ShieldComponent shield) {
        ShieldComponent.removeShieldComponent(shield);
    }

    public static UITableSettings getTableSettings() {
        return UITableSettings.getInstance();
    }

    // ---------------------------------------------------------------- tables

    /** Width that shows the header and every cell of the column unclipped. */
    public static int getPreferredColumnWidth(JTable table, int column) {
        TableColumn tc = table.getColumnModel().getColumn(column);
        TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer()
                : table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer() : null;
        int width = 0;
        if (hr != null) {
            width = hr.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, column).getPreferredSize().width;
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
            width = Math.max(width, c.getPreferredSize().width);
        }
        return width + table.getIntercellSpacing().width + 4;
    }

    /** Sets every column of the table to its preferred width. */
    public static void adjustColumnWidth(JTable table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn tc = table.getColumnModel().getColumn(i);
            int w = getPreferredColumnWidth(table, i);
            tc.setPreferredWidth(w);
            tc.setWidth(w);
        }
    }

    /** Widens the columns whose content no longer fits; never narrows one. */
    public static void updateColumnWidth(JTable table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn tc = table.getColumnModel().getColumn(i);
            int w = getPreferredColumnWidth(table, i);
            if (w > tc.getPreferredWidth()) {
                tc.setPreferredWidth(w);
            }
        }
    }

    // ---------------------------------------------------------------- windows and placement

    /** The frame or dialog that holds the component, or null. */
    public static Window findParentFrameOrDialog(Component c) {
        for (Component p = c; p != null; p = p.getParent()) {
            if (p instanceof Frame || p instanceof Dialog) {
                return (Window) p;
            }
        }
        return null;
    }

    public static void packAndCenterDialog(Window dialog) {
        packAndCenterDialog(dialog, true);
    }

    /** Packs the window (if asked) and centers it over its owner, or over the screen without one. */
    public static void packAndCenterDialog(Window dialog, boolean pack) {
        if (pack) {
            dialog.pack();
        }
        Window owner = dialog.getOwner();
        Rectangle parent = owner != null && owner.isShowing() ? owner.getBounds() : screenBounds();
        dialog.setLocation(centerWithin(parent, dialog.getSize(), screenBounds().getSize()));
    }

    public static void packAndCenterDialogToScreen(Window dialog) {
        dialog.pack();
        dialog.setLocation(centerWithin(screenBounds(), dialog.getSize(), screenBounds().getSize()));
    }

    /** The top-left point that centers size within parent, kept on the screen. */
    public static Point centerWithin(Rectangle parent, Dimension size, Dimension screen) {
        int x = parent.x + (parent.width - size.width) / 2;
        int y = parent.y + (parent.height - size.height) / 2;
        x = Math.max(0, Math.min(x, screen.width - size.width));
        y = Math.max(0, Math.min(y, screen.height - size.height));
        return new Point(x, y);
    }

    /**
     * Moves a popup location (relative to the invoker) so that a popup of the given size stays on
     * the screen; returns the location relative to the invoker again.
     */
    public static Point adjustLocationToScreen(Point location, Component invoker, Dimension size) {
        if (invoker == null || !invoker.isShowing()) {
            return location;
        }
        Point onScreen = new Point(location);
        SwingUtilities.convertPointToScreen(onScreen, invoker);
        Rectangle screen = screenBounds();
        if (onScreen.x + size.width > screen.x + screen.width) {
            onScreen.x = screen.x + screen.width - size.width;
        }
        if (onScreen.y + size.height > screen.y + screen.height) {
            onScreen.y = screen.y + screen.height - size.height;
        }
        onScreen.x = Math.max(onScreen.x, screen.x);
        onScreen.y = Math.max(onScreen.y, screen.y);
        SwingUtilities.convertPointFromScreen(onScreen, invoker);
        return onScreen;
    }

    private static Rectangle screenBounds() {
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle(0, 0, 1024, 768);
        }
        return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    }

    /** A cursor from the icon's image with the hot spot at the given point. */
    public static Cursor getCustomCursorFromImageIcon(ImageIcon icon, Point hotSpot, String name) {
        if (icon == null || GraphicsEnvironment.isHeadless()) {
            return Cursor.getDefaultCursor();
        }
        Image img = icon.getImage();
        if (img.getWidth(null) <= 0) {
            img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        }
        return Toolkit.getDefaultToolkit().createCustomCursor(img, hotSpot, name);
    }

    // ---------------------------------------------------------------- exceptions

    public static void showExceptionDialog(Throwable t, Component owner) {
        showExceptionDialog(t, owner, null);
    }

    /** Shows the exception dialog for t, owned by the frame or dialog holding owner. */
    public static void showExceptionDialog(Throwable t, Component owner, String title) {
        Window w = owner instanceof Window ? (Window) owner : findParentFrameOrDialog(owner);
        ExceptionDialog d;
        if (w instanceof Dialog) {
            d = new ExceptionDialog(t, (Dialog) w, title);
        } else {
            d = new ExceptionDialog(t, (Frame) w, title);
        }
        d.showIt();
    }

    public static void showExceptionDialogWithInvokeLater(final Throwable t, final Component owner, final String title) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showExceptionDialog(t, owner, title);
            }
        });
    }
}
