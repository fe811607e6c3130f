/*
 * Asks the user to pick one reference from a list in a modal dialog and returns the choice. The
 * outer object holds the title, two column headings, an optional message and a map from XiTypeId
 * to Renderer. Each call to selectReference hands these to a fresh MyDialog, which shows the
 * message above a sortable two-column table built on ReferenceTableModel. The model fills each
 * cell through the Renderer registered for the row's type, or else from the key's name and
 * namespace. The choice is read from the table only when the first button is pressed or a row is
 * double-clicked; any other way of closing returns null.
 */
package com.sap.aii.ib.gui.util;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.mapping.util.RfcMessageUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessageUtils;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultPolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * A helper class to query a user regarding which reference data object should be used.
 * The class can also display a message to the user and UI renderers for special reference types.
 */
public class ReferenceSelectionDialog
{
    /**
     * Null until setDialogOwner is called; a null owner makes selectReference use the Dialog
     * constructor of MyDialog, since casting null to Dialog succeeds.
     */
    private Object dialogOwner;
    private final String title;
    private final String column1Name;
    private final String column2Name;
    private final Message message;
    /**
     * Maps an XiTypeId to the Renderer used for rows of that type. The constructor adds one entry
     * and registerRenderer adds or replaces entries. The same map object is passed to each dialog
     * and table model built later, so registrations made before selectReference take effect there.
     */
    private final Map renderers = new HashMap();


    /**
     * Construct a new instance.
     * @param aTitle the dialog title, never null
     * @param aColumn1Name the column 1 name, never null
     * @param aColumn2Name the column 2 name, never null
     * @param aMessage the message to be displayed above the reference table (or null)
     */
    public ReferenceSelectionDialog(String aTitle, String aColumn1Name, String aColumn2Name, Message aMessage)
    {
        if (aTitle == null)
        {
            throw new InvalidArgumentException("aTitle", "null");
        }
        if (aColumn1Name == null)
        {
            throw new InvalidArgumentException("aColumn1Name", "null");
        }
        if (aColumn2Name == null)
        {
            throw new InvalidArgumentException("aColumn2Name", "null");
        }
        title = aTitle;
        column1Name = aColumn1Name;
        column2Name = aColumn2Name;
        // The message may be null; createTextArea then returns no panel and the table fills the
        // dialog alone.
        message = aMessage;

        // register default renderers
        renderers.put(XiTypeId.CLASSIC_FUNCTION_MSG, new RfcMessageRenderer());
    }


    /**
     * Sets the owner for the dialog. This defaults to null.
     * @param owner the parent dialog or frame
     * @throws IllegalArgumentException if owner is neither a Frame nor a Dialog
     */
    public void setDialogOwner(Object owner)
    {
        // A null owner fails both instanceof tests and is rejected too, so the null default is
        // kept only if this method is never called.
        if (!(owner instanceof Dialog) && (!(owner instanceof Frame)))
        {
            throw new IllegalArgumentException("owner must be  of type Frame or Dialog.");
        }
        dialogOwner = owner;
    }


    /**
     * Registers a special UI renderer for a certain reference data object type.
     * This enables the customization of the dialog.
     * @param typeId the type id for which to custom rendering is needed.
     * @param renderer the renderer object, never null
     */
    public void registerRenderer(XiTypeId typeId, Renderer renderer)
    {
        if (typeId == null)
        {
            throw new NullPointerException("typeId must not be null.");
        }
        if (renderer == null)
        {
            throw new NullPointerException("renderer must not be null.");
        }
        // A later call with the same typeId replaces the earlier renderer, including the default
        // one added by the constructor.
        renderers.put(typeId, renderer);
    }



    /**
     * Displays the reference selection dialog and waits for the user's selection.
     * @param references the reference that are available to the user
     * @return the reference object that the user selected, or null if nothing was selected
     * @throws InvalidArgumentException if references is null or empty
     */
    public XiReference selectReference(XiReference[] references)
    {
        // An empty array is rejected as well as null, with the same exception.
        if (references == null || references.length < 1)
        {
            throw new InvalidArgumentException("references", "null");
        }
        MyDialog dialog;
        // Any owner that is not a Frame, including null, goes to the Dialog constructor;
        // setDialogOwner admits only these two types.
        if (dialogOwner instanceof Frame)
        {
            dialog = new MyDialog((Frame)dialogOwner, references, title, column1Name, column2Name, message, renderers);
        }
        else
        {
            dialog = new MyDialog((Dialog)dialogOwner, references, title, column1Name, column2Name, message, renderers);
        }
        Guitilities.packAndCenterDialog(dialog);
        dialog.show(); // this is a modal dialog, so execution will only continue after the dialog has been closed!
        // Null when the dialog was closed by the window, by Escape or by the second button, or
        // when no row was selected.
        return dialog.getSelectedReference();
    }




    /**
     * The dialog for selecting reference data objects
     */
    private static class MyDialog extends BaseDialog implements ActionListener, MouseListener
    {
        private static final long serialVersionUID = 1L;
        /**
         * Padding around the message icon: 6 pixels at top, left and bottom, and 12 on the right
         * to keep it apart from the text.
         */
        private static Border ICON_BORDER = BorderFactory.createEmptyBorder(6, 6, 6, 12);
        /**
         * Lower bound in pixels for the table height set in calculateHeight.
         */
        private static final int HEIGHT_MIN = 200;

        /**
         * Index 0 is the select button and index 1 only closes; actionPerformed depends on this
         * order.
         */
        private JButton[] buttons;
        private JButton initialButton;
        /**
         * Set only by getReference, so it stays null unless a row was taken before dispose.
         */
        private XiReference selectedRef;
        private XiReference[] references;
        private PolyTable table;
        private ReferenceTableModel model;
        private Message message;

        MyDialog(Dialog owner, XiReference[] references, String aTitle, String column1Name, String column2Name, Message mess, Map colRenderers)
        {
            // The true flag makes the dialog modal, which lets selectReference block in show until
            // the user closes it.
            super(owner, aTitle, true);
            this.references = references;
            message = mess;
            init(column1Name, column2Name, colRenderers);
        }

        MyDialog(Frame owner, XiReference[] references, String aTitle, String column1Name, String column2Name, Message mess, Map colRenderers)
        {
            super(owner, aTitle, true);
            this.references = references;
            message = mess;
            init(column1Name, column2Name, colRenderers);
        }

        public XiReference getSelectedReference()
        {
            return selectedRef;
        }


        public void show()
        {
            // Clears any earlier choice so a dialog shown again cannot return a stale reference.
            selectedRef = null;
            super.show();
        }

        public void onEscape()
        {
            // Escape closes without reading the table, so selectReference returns null.
            dispose();
        }

        private void init(String column1Name, String column2Name, Map colRenderers)
        {
            JPanel messPanel = createTextArea(message);
            JPanel tablePanel = createTable(column1Name, column2Name, colRenderers);
            configureButtons();

            JPanel panel =  getContentPanel();
            panel.setLayout(new BorderLayout());
            // createTextArea returns null when there is no message, and the north slot then stays
            // empty.
            if (messPanel != null)
            {
                panel.add(messPanel, BorderLayout.NORTH);
            }
            panel.add(tablePanel, BorderLayout.CENTER);
        }


       private JPanel createTable(String column1Name, String column2Name, Map colRenderers)
       {
            model = new ReferenceTableModel(references, column1Name, column2Name, colRenderers);
            // Wraps the model in a sorter on which both columns can be sorted; the table reads its
            // rows through this wrapper rather than through model directly.
            table = new DefaultPolyTable(new SortableObjectTableModel(model, new int[] {0, 1}));
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The dialog handles the table's mouse events itself, so that a double-click can
            // select and close (see mouseClicked).
            table.addMouseListener(this);
            table.setEditable(false);
            PolyTablePanel tablePanel = new PolyTablePanel(table);
            tablePanel.showToolBar(false);
            tablePanel.setMinimumSize(new Dimension(30, 130));
            tablePanel.setPreferredSize(new Dimension(500, calculateHeight()));

            // set the column sizes
            table.getColumnModel().getColumn(0).setPreferredWidth(150);
            table.getColumnModel().getColumn(1).setPreferredWidth(20);

            // sort by column zero
            if (table.getRowCount() > 0)
            {
                // Sorting ascending by the first column and then selecting the first row means the
                // select button returns a reference even if the user clicks nothing. There is
                // always at least one row here, because selectReference rejects empty arrays.
                SortableObjectTableModel model = (SortableObjectTableModel)table.getModel();
                model.sort(0, true);
                table.getSelectionModel().setSelectionInterval(0, 0);
            }
            return tablePanel;
        }


        private int calculateHeight()
        {
            // Allows 10 pixels per reference, with HEIGHT_MIN as the floor: 5 references give 50,
            // which is raised to 200, and 40 give 400.
            int height = 10 * references.length;
            if (height < HEIGHT_MIN)
            {
                height = HEIGHT_MIN;
            }
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // A height is cut only when it is taller than the whole screen, and then to 100 pixels
            // less than the screen height: on a 768-pixel screen, 800 becomes 668 while 760 is
            // kept.
            if (height > screenSize.height)
            {
                height = screenSize.height - 100;
            }
            return height;
        }

        private JPanel createTextArea(Message msg)
        {
            if (msg == null)
            {
                return null;
            }
            JPanel p = Guitilities.createPanel();
            // Icon and message sit side by side on the x axis. Both are aligned to the top, so a
            // message of several lines starts level with the icon.
            p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
            JLabel iconLabel = new JLabel(IBMessageUtils.getIcon(3));
            iconLabel.setBorder(ICON_BORDER);
            iconLabel.setAlignmentY(Component.TOP_ALIGNMENT);
            p.add(iconLabel);
            Component c = IBMessageUtils.wrapMessage(msg);
            // wrapMessage may return no component, and the panel then holds only the icon.
            if (c != null)
            {
                if (c instanceof JComponent)
                {
                    ((JComponent)c).setAlignmentY(Component.TOP_ALIGNMENT);
                }
                p.add(c);
            }
            return p;
        }

        private void configureButtons()
        {
            // buttons
            buttons = new JButton[2];
            buttons[0] = addSpecialButton(0);
            buttons[1] = addSpecialButton(3);
            // This button gets keyboard focus when the window opens, through the window listener
            // added below.
            initialButton = buttons[0];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].addActionListener(this);
            }

            // other configuration
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            // focus
            addWindowListener(
                    new WindowAdapter()
                    {
                        // windowOpened runs once the window is first shown, when a focus request
                        // can take effect.
                        public void windowOpened(WindowEvent e)
                        {
                            if (initialButton != null)
                            {
                                initialButton.requestFocus();
                            }
                        }
                    }
            );
        }


        /**
         * Each button closes the dialog. Only the first copies the selected row into selectedRef
         * before dispose, so the second acts as cancel.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            for (int i = 0;  i < buttons.length;  ++i)
            {
                if (source == buttons[i])
                {
                    if (i == 0)  // the select button
                    {
                        getReference();
                    }
                    dispose();
                }
            }
        }


        private void getReference()
        {
            // getSelectedRow is -1 when nothing is selected, which leaves selectedRef null.
            int row = table.getSelectedRow();
            if (row < 0)
            {
                return;
            }
            // The row comes from the sorting wrapper, which is the table's own model, so the
            // selected index is resolved against it rather than against the unsorted
            // ReferenceTableModel.
            SortableObjectTableModel model = (SortableObjectTableModel)table.getModel();
            Object rowObject = model.getRow(row);
            if (rowObject == null)
            {
                return;
            }
            // Rows are the XiReference objects added by ReferenceTableModel; for any other object
            // selectedRef stays unchanged.
            if (rowObject instanceof XiReference)
            {
                selectedRef = (XiReference)rowObject;
            }
        }



        ////// implementation of MouseListener /////
        public void mouseClicked(MouseEvent e)
        {
            // A double-click with a row selected picks that row and closes. A double-click with no
            // selection does nothing.
            if (e.getClickCount() == 2 && table.getSelectedRow() != -1)
            {
                getReference();
                dispose();
            }
        }
        public void mouseEntered(MouseEvent e){}
        public void mouseExited(MouseEvent e) {}
        public void mousePressed(MouseEvent e){}
        public void mouseReleased(MouseEvent e){}



    }


    private static class ReferenceTableModel extends AbstractObjectTableModel
    {
        private static final long serialVersionUID = 42;

        private final Map columnRenderers;

        public ReferenceTableModel(XiReference[] refs, String column1Name, String column2Name, Map colRenderers)
        {
            // The super call and the column classes give the model two String columns, named after
            // the given headings.
            super(2);
            setColumnClasses(new Class[]{String.class, String.class});
            setColumnNames(new String[]{column1Name, column2Name});
            if (refs != null && refs.length > 0)
            {
                for (int i = 0;  i < refs.length;  ++i)
                {
                    addRow(refs[i]);
                }
            }
            // The renderer map is checked only after the rows are added; a null map still aborts
            // construction with NullPointerException.
            if (colRenderers == null)
            {
                throw new NullPointerException("colRenderers must not be null.");
            }
            columnRenderers = colRenderers;
        }


        public Object createRowObject()
        {
            // No rows are ever created through the model, so there is no row object to return.
            return null;
        }


        public Object getValueAt(int rowIndex, int columnIndex)
        {
            XiReference link = (XiReference) super.getRow(rowIndex);
            XiTypeId typeId = link.getTypeId();
            // A type with no registered renderer gets null here and falls back to the key's name
            // and namespace. For example, a row of type XiTypeId.CLASSIC_FUNCTION_MSG uses
            // RfcMessageRenderer unless another renderer replaced it.
            Renderer renderer = (Renderer)columnRenderers.get(typeId);
            switch (columnIndex)
            {
                case 0:
                    if (renderer != null)
                    {
                        return renderer.getFirstColumnValue(link);
                    }
                    else
                    {
                        return link.getKey().getName();
                    }

                case 1:
                    if (renderer != null)
                    {
                        return renderer.getSecondColumnValue(link);
                    }
                    else
                    {
                        return link.getKey().getNamespace();
                    }

                default:
                    // Only columns 0 and 1 exist; any other index yields null.
                    return null;
            }
        }


        /**
         * Edits are ignored. Together with isCellEditable returning false and setEditable(false)
         * in createTable, this keeps the table read-only.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }
    }



    private static final class RfcMessageRenderer implements Renderer
    {
        public Object getFirstColumnValue(XiReference ref)
        {
            // The first column shows the sub-name that RfcMessageUtil derives from the key instead
            // of the key's name. The second column shows the namespace, the same as the default.
            return RfcMessageUtil.getSubname(ref.getKey());
        }

        public Object getSecondColumnValue(XiReference ref)
        {
            return ref.getKey().getNamespace();
        }

    }

    /**
     * An interface for a class that generates the values for the two columns
     * of the reference table.
     * This interface allows the customization of the appearance of a reference
     * when its type does not have a default renderer.
     */
    public interface Renderer
    {
        /**
         * Either method may return any object, though the model declares both columns as String.
         */
        public Object getFirstColumnValue(XiReference ref);

        public Object getSecondColumnValue(XiReference ref);
    }





}
