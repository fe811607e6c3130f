package com.sap.aii.utilxi.swing.toolkit.fc;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.mtaction.IBToolButton;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A Swing control for selecting directories in a hierarchical tree (JTree). Similar
 * to the MS Windows Explorer the user can browse the folders on local devices.
 * This control is also used for selecting MTool directories. 
 */
public class DirectoryChooser extends JTree implements TreeSelectionListener, MouseListener {

/** Constant which stores the default name of the user defined directory list */
    private static final String DEFAULT_LAST_USED_NAME = "lastUsedDirs";
    /**
     * Limits both the stored list and the entries read back by getLastUsedList.
     */
    private static final int    MAX_USED_NAMES = 7;

    private static FileSystemView fsv = FileSystemView.getFileSystemView();
    private static Logger         log = Logger.getLogger(DirectoryChooser.class);
    /**
     * Loaded lazily on first access by either static accessor, then shared by all instances and
     * never reloaded.
     */
    private static Properties     props;

    public JTextField             textField;
    private String                listName;
    private File                  selectedDir; // the last selected directory

    /**
     * Create a new Directory chooser.
     */
    public DirectoryChooser()
    {
        this(null);
    }

    /**
     * Create a new Directory chooser with default dir.
     * @param dir Default selected directory.
     */
    public DirectoryChooser(File dir)
    {
            // The tree root is the first file system root, and every selectable path must descend
            // from it through the file system view.
            super(new DirNode(fsv.getRoots()[0]));
		    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            // Runs before listName is assigned and before textField exists; valueChanged checks
            // textField for null for this reason.
            setSelectedDirectory(dir);
		    addTreeSelectionListener(this);
		    addMouseListener(this);
		    setShowsRootHandles(true);
            listName = DEFAULT_LAST_USED_NAME;
    }

    /**
     * Adds an action listener.
     * @param l ActionListener.
     */
    public void addActionListener(ActionListener l)
    {
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Add static property to properties file.
     * @param _name Name of a property.
     * @param value Property value.
     */
    public static void addStaticProperty(String _name, String value)
    {
        if (props == null)
        {
            props = new Properties();
            // A missing or unreadable file leaves props empty, and the next write creates the file
            // with only the new values.
            try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), "mtool.ini")))
            {
                props.load(in);
            }
            catch (IOException e)
            {
                log.log(Level.ERROR, (Category)null, "IBF.lib_gui.005261", "Failed to read property file {0}", e, new Object[]{new File(System.getProperty("user.home"), "mtool.ini")});
            }
        }
        
        try
        {
            props.setProperty(_name, value);
            // The whole property set is rewritten on every call, so each entry of a list update
            // causes one file write.
            try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("user.home"), "mtool.ini")))
            {
                props.store(out, "MTool");
            }
        }
        catch (IOException ex)
        {
            log.log(Level.ERROR, (Category)null, "IBF.lib_gui.005273", "Failed to write properties to file {0}", ex, new Object[]{new File(System.getProperty("user.home"), "mtool.ini")});
        }
    }

    /**
     * Returns all added action listeners.
     * @return array of ActionListener.
     */
    public ActionListener[] getActionListeners()
    {
        return listenerList.getListeners(ActionListener.class);
    }

    /**
     * Creates a list containing all saved directories.
     * @param listName The name of the list added to the properties file
     *
     * @return A List object containing all saved directories for this
     * specified list name.
     */
    public List getLastUsedList(String listName) {
        List names = new ArrayList();
        // Keys are listName followed by 0 to 6, for example "lastUsedDirs0". Missing indices are
        // skipped, so gaps are closed up.
        for (int i=0; i<7; i++) {
            String name = getStaticProperty(listName+i);
            if (name != null) {
                names.add(name);               
             }
        }
        
        return names;
    }

    /**
     * Returns the current selected directory.
     * @return Selected dir.
     */
    public File getSelectedDir()
    {
        return selectedDir;
    }

    /**
     * Returns the current selected directory.
     * @return The current selected dir.
     */
    public File getSelectedDirectory()
    {
        DirNode node = (DirNode) getLastSelectedPathComponent();
        if (node != null)
            return node.getDir();
        else
            return null;
    }

    /**
     * Return a property.
     * @param _propName Name of the property.
     * @return The property.
     */
    public static String getStaticProperty(String _propName)
    {
        if (props == null)
        {
            props = new Properties();
            try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), "mtool.ini")))
            {
                props.load(in);
            }
            catch (Exception e)
            {
                log.log(Level.ERROR, (Category)null, "IBF.lib_gui.005261", "Failed to read property file {0}", e, new Object[]{new File(System.getProperty("user.home"), "mtool.ini")});
            }
        }
        return props.getProperty(_propName);
    }

    public static void main(String[] args)
    {
        DirectoryChooser chooser = new DirectoryChooser(new File("C:\\mt"));

        chooser.showDialog(new JFrame());
    }

    /**
     * Event handler interface.
     * @param e e.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    /**
     * Event handler interface.
     * @param e e.
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * Event handler interface.
     * @param e e.
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Event handler interface.
     * @param e e.
     */
    public void mousePressed(MouseEvent e)
    {
        // Only a double click on the row that is already selected confirms it; a double click
        // elsewhere only changes the selection.
        if (e.getClickCount() == 2)
        {
            TreePath path = getPathForLocation(e.getX(), e.getY());

            if (path != null && path.equals(getSelectionPath()))
                if (getSelectedDirectory() != null)
                    fireActionPerformed("dirSelected", e);
        }
    }

    /**
     * Event handler interface.
     * @param e e.
     */
    public void mouseReleased(MouseEvent e)
    {
    }

    /** 
     * Removes an action listener.
     * @param l ActionListener.
     */
    public void removeActionListener(ActionListener l)
    {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Set the current selected directory.
     * @param dir The selected dir.
     */
    public void setSelectedDirectory(File dir)
    {
        // A null directory falls back to the C: drive root.
        if (dir == null)
            dir = new File("c:\\");

        // mkPath returns null when the directory cannot be reached from the tree root, and the
        // selection is then cleared.
        TreePath path = mkPath(dir);

        setSelectionPath(path);
        scrollPathToVisible(path);
     }

    /**
     * Open a Directory Chooser dialog.
     * @param _parent The parent component with respect to which the dialog appears.
     */
    public void showDialog(Component _parent)
    {
        showDialog(_parent, new Rectangle(200, 200, 300, 350), DEFAULT_LAST_USED_NAME);
    }

    /**
     * Open a Directory Chooser dialog.
     * @param _parent The parent component with respect to which the dialog appears.
     * @param _bounds The x,y coordinates of the dialog, width and height.
     */
    public void showDialog(Component _parent, Rectangle _bounds)
    {
        showDialog(_parent, _bounds, DEFAULT_LAST_USED_NAME);
    }

    /**
     * Open a Directory Chooser dialog.
     * @param _parent The parent component with respect to which the dialog appears.
     * @param _bounds The x,y coordinates of the dialog, width and height.
     * @param _listName listName.
     */
    public void showDialog(Component _parent, Rectangle _bounds, String _listName)
    {
        listName = _listName;
        // Cleared so that a cancelled dialog leaves getSelectedDir null.
        this.selectedDir = null;
        // Modal, so show at the end blocks until dispose is called by one of the listeners.
        final JDialog dialog = new JDialog(findRoot(_parent), true);
        final DirectoryChooser dc = this;
        final JButton okButton = new JButton("OK");
        final JButton cancelButton = new JButton("Cancel");

        dialog.getContentPane().add(new JScrollPane(dc), BorderLayout.CENTER);

        final JPanel panel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel();

        textField = new JTextField(40);
        final JPanel tfPanel = new JPanel(new BorderLayout());
        tfPanel.add(textField, BorderLayout.CENTER);
        // select the whole text when the text field gains the focus
        textField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                textField.selectAll();
            }
            
            public void focusLost(FocusEvent e) {
            }
            });
        final JButton submitButton = new JButton(ToolkitIcons.SUBMIT);
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File f = new File(textField.getText());
                if (f.exists() && f.isDirectory()) {
                    // the folder from the text field exists - treat it as selected
                    setSelectedDirectory(f);
                } else {
                    f = f.getParentFile();
                    if (f != null && f.exists() && f.isDirectory()) {
                        // the parent folder of the folder from the text exists - treat it as selected
                        setSelectedDirectory(f);
                    }
                }
            }
        });
        tfPanel.add(submitButton, BorderLayout.EAST);
        panel.add(tfPanel, BorderLayout.NORTH);
        panel.add(buttonPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(panel, BorderLayout.SOUTH);

        ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    Object c = e.getSource();

                    // OK and a double click in the tree both accept; Cancel only disposes and
                    // leaves selectedDir null.
                    if (c == okButton || c == dc)
                    {
                        selectedDir = dc.getSelectedDirectory();
                        if (selectedDir != null)
                            updateLastUsedList(listName, selectedDir.getAbsolutePath());
                    }

                    dialog.dispose();
                }
            };

        // The listeners stay registered on this tree, so calling showDialog again on the same
        // instance adds another set.
        dc.addActionListener(actionListener);
        okButton.addActionListener(actionListener);
        cancelButton.addActionListener(actionListener);
        dc.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent ev)
                {
                    if (ev.getPropertyName().equals("selectedDirectory"))
                        okButton.setEnabled(dc.getSelectedDirectory() != null);
                }
            });

        JButton createFolderButton = new JButton(ToolkitIcons.CREATE);
        createFolderButton.setText("New folder");
        createFolderButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File parent = getSelectedDirectory();
                if (parent != null) {
                    // Cancelling the input returns null, and no folder is created in that case.
                    String folderName = JOptionPane.showInputDialog(DirectoryChooser.this, "Enter folder name");
                    File nf = null;
                    if (folderName != null) {
                        nf = new File(parent.getAbsoluteFile(), folderName);
                        nf.mkdirs();
                    }
                    // update the view 
                    TreePath parentPath = mkPath(parent);
                    DirNode node = (DirNode)parentPath.getLastPathComponent();
                    node.update();
                    DefaultTreeModel model = (DefaultTreeModel)getModel();
                    model.nodeStructureChanged(node);              
                    // Selected after the update, whose structure change clears a selection below the node.
                    if (nf != null)
                        setSelectedDirectory(nf);
                }
            }
        });
        buttonPanel.add(createFolderButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // The menu is built once from the stored list at dialog creation and does not change while
        // the dialog is open.
        buttonPanel.add(new IBToolButton(new LastUsedDirsGroup(listName)));        
  
        dialog.setBounds(_bounds);

        SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    // Keeps up to four rows above the selection visible. This is deferred so it
                    // runs after the dialog has been laid out.
                    scrollRowToVisible(Math.max(0, dc.getMinSelectionRow() - 4));
                }
            });

        dialog.show();
    }

    /**
     * Adds a value to the front of a list in the properties file.
     * Duplicates are removed and the list is limited to the maximum
     * number of entries.
     *
     * @param _listName The name of the list in the property file to which
     *                  the new value has to be added.
     * @param _value2add The value to add. If this value is null nothing is added,
     *                   but the number of directories in the list may be reduced
     *                   to the maximum allowed.
     */
    public void updateLastUsedList(String _listName, String _value2add) {
        try {
            List names = getLastUsedList(_listName);

            // The new value is placed first, so a duplicate found later in the list is dropped and
            // the value moves to the front.
            if (_value2add != null)
                names.add(0, _value2add);

            List newNames = new ArrayList();

            // Example: the stored list is [A,B,C] and B is added, giving [B,A,B,C] and then
            // [B,A,C]. At most seven entries are kept.
            for (int i=0; i<names.size(); i++) {
                Object o = names.get(i);
                if (!newNames.contains(o) && newNames.size() < MAX_USED_NAMES) {
                    newNames.add(o);
                }
            }

            Object[] listNames = newNames.toArray();
            // Only indices below the new length are written. Higher indices from a longer stored
            // list stay in the file.
            for (int i = 0; i < listNames.length; i++)
                addStaticProperty(_listName+i, listNames[i].toString());
            
        } catch (Exception ex) {
            log.error("IBF.lib_gui.005262", "Failed to update last used directory list", ex);
        }
    }

    /**
     * Event handler interface.
     * @param ev ev.
     */
    public void valueChanged(TreeSelectionEvent ev)
    {
        File oldDir = null;
        TreePath oldPath = ev.getOldLeadSelectionPath();

        if (oldPath != null)
            oldDir = ((DirNode) oldPath.getLastPathComponent()).getDir();

        File newDir = getSelectedDirectory();

        // put the selected folder into the selected folder text field
        if (newDir != null && textField != null) {
            textField.setText(newDir.toString());
        }

        // The property change keeps the OK button enabled only while a directory is selected.
        firePropertyChange("selectedDirectory", oldDir, newDir);
    }

    /**
     * Find the parent Frame of a swing component.
     * @param _parent A Swing component.
     * @return The parent Frame of the component.
     */
    private Frame findRoot(Component _parent)
    {
        if (_parent == null)
            throw new NullPointerException("Component cannot be null.");

        // Walks up to the top-level container. If that is not a Frame, the dialog gets an unowned
        // new JFrame.
        while (_parent.getParent() != null)
            _parent = _parent.getParent();

        if (_parent instanceof Frame)
            return (Frame) _parent;

        return new JFrame();
    }

    /**
     * Fires an action event to all registered listeners.
     * @param command The command string of the action event.
     * @param evt The input event that caused the action event to
     *            be fired.
     */
    private void fireActionPerformed(String command, InputEvent evt)
    {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, evt.getModifiers());

        ActionListener[] listeners = getActionListeners();

        // Listeners are notified in reverse order of registration.
        for (int i = listeners.length - 1; i >= 0; i--)
            listeners[i].actionPerformed(e);
    }

    /**
     * Recursively creates dir nodes from root to dir to populate selection.
     * @param dir Dir.
     * @return Tree path to directory.
     */
    private TreePath mkPath(File dir)
    {
        // Recursion ends at the tree root, or with null when the file system view finds no parent.
        if (dir == null)
            return null;

        DirNode root = (DirNode) getModel().getRoot();

        if (root.getDir().equals(dir))
            return new TreePath(root);

        TreePath parentPath = mkPath(fsv.getParentDirectory(dir));

        if (parentPath == null)
            return null;

        DirNode parentNode = (DirNode) parentPath.getLastPathComponent();

        // Enumerating the children makes the parent list its directory, so the nodes on the path
        // are created only as needed.
        for (Enumeration enumeration = parentNode.children(); enumeration.hasMoreElements();)
        {
            DirNode child = (DirNode) enumeration.nextElement();

            // Matching uses File.equals, so the spelling of the path must be the same as in the
            // file system view's listing.
            if (dir.equals(child.getDir()))
                return parentPath.pathByAddingChild(child);
        }

        return null;
    }

    private class LastUsedDirsGroup extends MTActionGroup {
        String listName;
        
        public LastUsedDirsGroup(String _listName) {
            listName = _listName;
            setName("LastDirs");
            super.putValue("st", "Last folders");
            setPopup(true);
            setIcon(IconFactory.getInstance().getIconByName("ICON_OPEN_FOLDER"));
            populateFolders();
        }

        private void populateFolders() {
            super.removeAll();
            List list = getLastUsedList(listName);

            for (int i=0; i<list.size(); i++) {
                String s = (String)list.get(i);
                add(new SetFolderAction(s));
            }
        }
    }
    
    private class SetFolderAction extends MTAction {
        
        public SetFolderAction(String name) {
            super(name);
            setIcon(IconFactory.getInstance().getIconByName("ICON_FOLDER"));
        }

        public void actionPerformed(ActionEvent e) {
            setSelectedDirectory(new File(getName()));
        }
    }

    /**
     * Class for tree nodes of directory structure.
     */
    private static class DirNode extends DefaultMutableTreeNode
    {
        /**
         * Create a new Dirnode.
         * @param dir Directory.
         */
        DirNode(File dir)
        {
            super(dir);
        }

        /**
         * Return an enumeration over all children.
         * @return The enumeration over all children.
         */
        public Enumeration children()
        {
            // Children are loaded lazily the first time the tree asks for them, and are not
            // reloaded until update is called.
            populateChildren();

            return super.children();
        }

        /**
         * Return the number of children.
         * @return The number of children.
         */
        public int getChildCount()
        {
            // Set to false by populateChildren when the directory cannot be listed, so the node
            // then reports no children.
            if (!allowsChildren)
                return 0;

            populateChildren();

            return super.getChildCount();
        }

        /**
         * Return the directory.
         * @return The directory.
         */
        public File getDir()
        {
            return (File) userObject;
        }

        /**
         * Return false because any dir node may have children.
         * @return Always false.
         */
        public boolean isLeaf()
        {
            // Every node shows an expand handle, even for a directory that has no subdirectories.
            return false;
        }

        /**
         * Return the string representation of this node.
         * @return The dir's name if it has a parent dir, otherwise
         *         <code>File.toString()</code> is returned. For a
         *         dir without a parent in the file system view the
         *         "Desktop" string is returned.
         */
        public String toString()
        {
            if (getDir() == null) {
                return "";
            }
            
            File file = getDir();

            // this dir is a root dir if getParent returns null
            File parent = new File(file.getAbsolutePath()).getParentFile();

            // Drive and file system roots have no parent, so they show their full path.
            if (parent == null) {
                return file.toString();
            }

            // A directory with a parent path but no parent in the file system view is shown as
            // "Desktop".
            if (fsv.getParentDirectory(file) == null) {
                return "Desktop";
            }
            String text = file.toString();
            if (new File(text).isAbsolute())
            {
                return file.getName();
              }
            else {
               return file.toString();
            }
        }

                /**
                 * Sets the childern object to null so that the tree reloads
                 * all directories next time they are requested.
                 */
                public void update() {
                    // The next children or getChildCount call lists the directory again.
                    super.children = null;
                }

                /**
                 * Equality depends only on the directory, which lets a node that was built again
                 * match the old one.
                 */
                public boolean equals(Object o) {
                    if (!(o instanceof DirNode)) {
                        return false;
                    }
                    if (this.userObject == null && ((DirNode)o).userObject == null) {
                        return true;
                    } else if (this.userObject != null) {
                        return this.userObject.equals(((DirNode)o).userObject); 
                    }
                    return false;           
                }

                public int hashCode() {
                    int hash = 1;
                    if (this.userObject != null) {
                        hash = hash*13 + this.userObject.hashCode();
                    }
                    return hash;
                }

        /**
         * Populate children with DirNodes if not already populated.
         */
        private void populateChildren()
        {
            if (children == null) {
                // The true flag makes the file system view leave out hidden files.
                File[] files = fsv.getFiles(getDir(), true);
                if (files == null)
                {
                    allowsChildren = false;

                    return;
                }
                // Sorts by File order, which depends on the platform and on whether it ignores
                // case.
                Arrays.sort(files);

                for (int i = 0; i < files.length; i++)
                {
                    File f = files[i];

                    if (f.isDirectory())
                        insert(new DirNode(f), children == null ? 0 : children.size());
                }
            }
        }
    }
}
