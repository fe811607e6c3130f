package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Small class of displaying the wizard pages in a JList.
 *
 */
public class StepList implements IStepVisualisation {

    protected JList stepList = null;
    protected JScrollPane jsp = null;
    protected BasicWizard basicWizard = null;
    
    private boolean stepListVisible = true;
    private boolean stepListEnabled = true;

    /**
     * Constructor. Create the step list.
     *
     */
    public StepList() {
        initGUI();
    }
    
    public void checkEnabling() {
        // The list is enabled only when the wizard and this component both allow it; either flag
        // alone disables it.
        stepList.setEnabled(basicWizard.isStepListEnabled() && stepListEnabled);
    }
    
    private void initGUI() {
        
        // we don't want this component to be focusable.
        stepList = new JList() {
            // The list is kept out of keyboard focus traversal, so tabbing moves between the page
            // controls only.
            public boolean isFocusTraversable() {
                return false;
            }
        };
       
        // The custom selection model vetoes clicks on pages that may not be reached yet.
        stepList.setSelectionModel(new StepListModel(stepList));
        // this is necessary, otherwise the list takes the size of the
        // longest entry
        stepList.setFixedCellHeight(30);
        stepList.setCellRenderer(new WizardListPainter());
        stepList.addListSelectionListener(new WizardSelect());

        // Hint: Here is the important step to prohibit, that the list gets a
        // very large size.
        stepList.setMinimumSize(new Dimension(0, 0));
        // The scroll pane, not the list, is the component that gets embedded.
        jsp = Guitilities.createScrollPane(stepList);
    }
    
    public JComponent getComponent() {
        return jsp;
    }	
    
    

    /**
     * Sets the wizard, it will listen to
     * 
     * @param bz
     *            The new Wizard value
     */
    public void setWizard(BasicWizard bz) {
        basicWizard = bz;
    }

    /**
     * Refreshes the display of the content from the visible pages of the
     * wizard.
     * 
     * @param selPage
     *            the page to be selected
     */
    public void refreshDisplay(BasicWizardPage selPage) {
        // Falls back to index 0 when selPage is not among the visible pages.
        int sel = 0;
        stepList.removeAll();
        Collection c = basicWizard.getVisiblePages();
        DefaultListModel dlm = new DefaultListModel();
        int i = 1;
        for (Iterator it = c.iterator(); it.hasNext();) {
            BasicWizardPage bwp = (BasicWizardPage) it.next();
            if (bwp == selPage) {
            	sel = i - 1;
            }
            // The display number i counts visible pages from 1. The stored page number is the
            // wizard's own index and can differ when pages are hidden. Example: the third visible
            // page may be wizard page 5.
            ListItem li = new ListItem("  " + i + ". " + bwp.getTitle() + " ", bwp, basicWizard.getPageNum(bwp));
            dlm.addElement(li);
            i++;
        }
        // Replacing the whole model drops the old selection, so it is set again below.
        stepList.setModel(dlm);
        if (sel >= 0) {
            stepList.setSelectedIndex(sel);
        }
    }

    /**
     * Selects the list entry of the passed page.
     * 
     * @param page BasicWizardPage
     */
    public void setPage(BasicWizardPage page) {
        DefaultListModel dtm = (DefaultListModel) stepList.getModel();
        // Compares by identity; if the page is not listed, the selection is left unchanged.
        for (int i = 0; i < dtm.getSize(); i++) {
            ListItem item = (ListItem) dtm.get(i);
            if (item.getPage() == page) {
                stepList.setSelectedIndex(i);
            }
        }
    }
    
    /**
     * @see com.sap.aii.utilxi.swing.framework.wizard.IStepVisualisation#setEnabled(boolean)
     */
    public void setEnabled(boolean state) {
        // The local flag is kept apart from the wizard's flag, so checkEnabling can combine the
        // two.
        stepListEnabled = state;
        checkEnabling();
    }
    
    public class WizardListPainter extends JLabel implements
            ListCellRenderer {

        private Color selectFore;
        private Color selectBack = UIManager.getColor("List.selectionBackground");
        private Color plainFore;
        private Color plainBack;

        public WizardListPainter() {
            selectFore = UIManager.getColor("List.selectionForeground");
            plainFore  = UIManager.getColor("List.foreground");
            plainBack  = UIManager.getColor("List.background");
            setOpaque(true);
            setHorizontalTextPosition(SwingConstants.LEFT); 
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            ListItem l = (ListItem) value;
            BasicWizardPage bwp = l.getPage();
            int pindex = l.getPageNum();
            String li = l.toString();
            // The dirty test uses the wizard page number, not the list index.
            if (basicWizard.isPageDirty(pindex)) {
                // page has been modified, so print in italics
            	setFont(UIManager.getFont("List.font").deriveFont(Font.ITALIC));
                setText(li);           
            } else {
                setFont(UIManager.getFont("List.font"));
                setText(li);
            }
            // set the icon for this page.
            Icon icon = bwp.getIcon();
            setIcon(icon);
            setBackground(isSelected ? selectBack : plainBack);
            setForeground(isSelected ? selectFore : plainFore);
            return this;
        }
    }
    
    public class StepListModel extends DefaultListSelectionModel {
        protected JList list;
        public StepListModel(JList list) {
            this.list = list;
            // only allow single selection, because the wizard does not support
            // multi-selection
            list.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        }

        /**
         * This is a veto filter: the request is applied only if the rules below allow it,
         * otherwise it is silently ignored.
         */
        public void setSelectionInterval(int index0, int index1) {
            
            //Do only whitelist computation if index0 is not the first page
            // (first page is allowed when it's an index0 = 0 )
            
            ListItem i1 = (ListItem) list.getModel().getElementAt(index0);
            int i1pageIndex = i1.getPageNum();
            // The first list entry counts as having an allowed predecessor.
            boolean prevSel = index0 == 0;
            if (index0 > 0) {
                ListItem i2 = (ListItem) list.getModel().getElementAt(index0 - 1);
                int i2pageIndex = i2.getPageNum();
                //Check if current page is dirty and we're going to next
                //the previous selected is allowed.
                //canNext is tested because in the last page our prev must be allowed, eben so we're dirty
                prevSel = basicWizard.isPageDirty(i2pageIndex) &&
                                 basicWizard.canNext();
            }
            //When we are going forward in the wizard
            if (i1pageIndex >= basicWizard.getCurrentPageNum()) {
                //current page is allowed, the previous page must be dirty , we want to select the current page
                if (basicWizard.isPageDirty(i1pageIndex) || prevSel || i1pageIndex == basicWizard.getCurrentPageNum()) {
                	// Forward jumps are allowed to the current page itself, to a dirty page, or
                	// just past an allowed predecessor.
                	super.setSelectionInterval(index0, index1);
                }
            //When we are going backward in the wizard 
            } else
            // i1pageIndex < basicWizard.getCurrentPageNum()
            {
                //current page is allowed is dirty, we want to select the current page
                if (basicWizard.isPageDirty(i1pageIndex) && basicWizard.canBack()) {
                    // Going back needs a page already dirty and the wizard allowing back.
                    super.setSelectionInterval(index0, index1);
                }
            }
        }
    }


    /**
     * Class to store the list entries
     * 
     *  
     */
    class ListItem {

        protected String text;
        protected BasicWizardPage page;
        protected int pageNum;

        /**
         * Constructor for the ListItem object
         * 
         * @param text
         *            The text of the wizard
         * @param page
         *            The page
         * @param pageNum
         *            The number of the page in the wizard
         */
        public ListItem(String text, BasicWizardPage page, int pageNum) {
            this.text = text;
            this.page = page;
            this.pageNum = pageNum;
        }

        /**
         * Gets the page attribute of the ListItem object
         * 
         * @return The Page attribute
         */
        public BasicWizardPage getPage() {
            return page;
        }

        /**
         * Gets the pageNum attribute of the ListItem object
         * 
         * @return The PageNum value
         */
        public int getPageNum() {
            return pageNum;
        }

        /**
         * Returns the display text of the entry
         * 
         * @return the display text
         */
        public String toString() {
            return text;
        }
    }
      
    
    public class WizardSelect implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            JList list = (JList) e.getSource();
            ListItem item = (ListItem) list.getSelectedValue();
            // Null when the selection was cleared, for example while the model is replaced.
            if (item == null) {
                return;
            }
            item.getPage();
            int pindex = item.getPageNum();

            // check if it is necessary to clear all pages after pindex
            // clear means: the pages are no longer visited, and so they
            // will be checked/loaded as if they have never been seen.
            // we need to do this, if we hop backwards to a page other the
            // the last page. then all pages after this page are not valid
            // and must be reset.
            // that is not done, if the wizard is in editing mode, because we
            // do not hop back to the last page then.
            if (basicWizard.getCurrentPageNum() > pindex && !basicWizard.canNext()) {
                basicWizard.clearDirtyPages(pindex);
            }
            
            if (pindex != basicWizard.getCurrentPageNum()) {
                if (pindex >= 0) {
                    // first "goto".
                    basicWizard.setCurrentPage(pindex);
                    // Marks the target page dirty so it stays selectable afterwards.
                    basicWizard.markAsDirtyPage(pindex);
                }
            } else {
                // mark all items as dirty, which are between pindex and
                // e.getFirstIndex.
                DefaultListModel dtm = (DefaultListModel) list.getModel();
                // The last index is excluded. When first equals last, no page is marked.
                for (int i = e.getFirstIndex(); i < e.getLastIndex(); i++) {
                    ListItem li = (ListItem) dtm.get(i);
                    basicWizard.markAsDirtyPage(li.getPageNum());
                }
            }
        }
    }
    
}
