/*
 * Provides a dialog for editing free text in which container elements appear as names wrapped in a
 * delimiter, with an editable container table below the text. The text pane displays the
 * DefaultStyledDocument owned by TextParser, which re-parses it on every key press to restyle
 * tokens. Ctrl+Space opens a popup of simple-type elements. Choosing one, or dropping an element
 * onto the pane, goes through insertText, which replaces a half-typed token when the caret sits
 * inside one. Renaming an element in the table rewrites its occurrences in the text. Call the
 * constructor, then the setters that configure the panel, then addComponents before show or
 * getNonDialogComponent; Apply copies the text into the value that getValue returns.
 */
package com.sap.aii.ib.gui.TextEditor;

import com.sap.aii.ib.bom.bpm.BpModellingElement;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.property.util.IParseHelper;
import com.sap.aii.ib.gui.TextEditor.Intellisence.AbstractObjectModel;
import com.sap.aii.ib.gui.TextEditor.Intellisence.IntellisenceWindow;
import com.sap.aii.ib.gui.TextEditor.Intellisence.SelectionListener;
import com.sap.aii.ib.gui.container.ContainerPanel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.ib.gui.container.DefaultContainerUIListener;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.DndGenericTarget;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.IGenericIBTargetListener;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * "Text Editor" representation of Container elements in ContainerPanel.
 */
public class TextEditorDialog extends BaseDialog implements IGenericIBTargetListener {
    /**
     * Prefix for this dialog's resource keys; a key name is appended before each BabelMessage
     * lookup.
     */
    private static final String                  RB                        = "com.sap.aii.ib.gui.TextEditor.rb_textEditor.";
    /* Variables declaration */private static Color NORMAL_COLOR             = Color.BLACK;
    private static Color                         TOKEN_COLOR               = Color.BLUE;
    private static Color                         ERROR_COLOR               = Color.RED;

    /**
     * A delimiter whose preceding character equals one of these entries is not counted as a
     * delimiter. The comparison takes one character at a time, so only single-character entries
     * can match.
     */
    private String                               arrEscCharacters[]        = { "/" };
    /**
     * Placed on both sides of every element name that insertText adds, so a name Order becomes
     * &Order& with the default value.
     */
    private String                               sDelimiter                = "&";
    /**
     * Shown below the container table; when null, addComponents adds no help label. refreshPanel
     * also puts it back into msgPanel.
     */
    private String                               showHelpText              = BabelMessage.createString(RB
                                                                                   + "TEXT_EDITOR_HELP_TEXT", new Object[0]);

    /**
     * Filled in by the constructor; text inserted by this class uses normalAttribute.
     */
    SimpleAttributeSet                           tokenAttribute            = null;
    SimpleAttributeSet                           normalAttribute           = null;
    SimpleAttributeSet                           errorAttribute            = null;
    JPanel                                       contentPanel              = null;
    JSplitPane                                   splitter                  = null;
    JPanel                                       editPanel                 = null;
    Container                                    container                 = null;
    /**
     * The parser's document, shared with tPane, so edits made through doc appear in the pane at
     * once.
     */
    DefaultStyledDocument                        doc                       = null;
    JTextPane                                    tPane                     = null;
    /**
     * Holds the constructor's text until Apply replaces it with the pane's current text.
     */
    String                                       value                     = null;
    /**
     * Frame whose coordinates are used to place the popup on screen.
     */
    Frame                                        owner                     = null;
    /** for storing the selected Container Elements */
    HashMap                                      hashContainerObject       = new HashMap();
    /**
     * Zero means no limit; otherwise popup selection and element drops insert only while the
     * parser's token count is below it. With a limit of 2 and two tokens already present, nothing
     * is inserted.
     */
    int                                          maxElementCount           = 0;
    /**
     * Owns the document and restyles it through parseText; limits set on this dialog are forwarded
     * to it.
     */
    TextParser                                   textParser                = null;

    private BpModellingElement                   step;

    // resource bundle
    public static final String                   SWINGUTILS_RESOURCE       = "com.sap.aii.utilxi.swing.framework.rb_framework.";

    //OPTIONAL members
    ContainerPanel                               panel                     = null;
    /**
     * Rebuilt by errorOccured each time the container panel reports an error.
     */
    private MessageComponent                     msgComponent              = null;
    //msgPanel for message component (for List of errors) or help text
    private JPanel                               msgPanel                  = new JPanel();
    private String                               containerPanelTitle       = BabelMessage.createString(RB
                                                                                   + "TEXT_EDITOR_CONTAINER", new Object[0]);

    // add additnal members to have details for both the starting modes 
    private static int                           DIALOG_MODE               = 1;
    private static int                           NON_DIALOG_MODE           = 2;
    private int                                  mode                      = DIALOG_MODE;
    private JScrollPane                          testPane;

    /**
     * Null means no limit. Before an insert, the text's current length is compared with it, so a
     * text exactly at the limit still accepts one more insertion.
     */
    private Integer                              maxTextLength;

    /** Creates a new instance of TextEditorDialog */
    public TextEditorDialog(Frame owner, String title, boolean modal, Container cont, String val) {
        super(owner, title, modal, true);
        container = cont;
        value = val;
        this.owner = owner;

        tokenAttribute = new SimpleAttributeSet();
        StyleConstants.setBold(tokenAttribute, true);
        StyleConstants.setForeground(tokenAttribute, TOKEN_COLOR);

        normalAttribute = new SimpleAttributeSet();
        StyleConstants.setForeground(normalAttribute, NORMAL_COLOR);

        errorAttribute = new SimpleAttributeSet();
        StyleConstants.setBold(errorAttribute, true);
        StyleConstants.setForeground(errorAttribute, ERROR_COLOR);

        // The helper lets the parser check names against the container, read the caret and reset
        // the message panel.
        textParser = new TextParser(val, new TextParseHelper());

        // The pane is built on the parser's document, and doc is taken from the same getter, so
        // styling by the parser shows in the pane.
        tPane = new JTextPane(textParser.getDocument());
        doc = textParser.getDocument();
        tPane.addKeyListener(new keyAdapter());
        // Drops on the text pane are routed to canDrop and Drop of this dialog.
        DataTarget.makeDefaultDropTarget(tPane, new DndGenericTarget(this));
        setResizable(true);

        // add focus listener to panel to get the focus back to editor after container prompt popup
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                requestFocusBack();
            }
        });

    }

    /**
     * Add components to the dialog
     */
    public void addComponents() {
        splitter = Guitilities.createSplitPane();
        splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitter.setTopComponent(getEditPanel());

        JPanel jp = Guitilities.createPanel();
        jp.setLayout(new BorderLayout());
        JLabel containerLable = Guitilities.createLabel(containerPanelTitle);
        containerLable.setFocusable(true);
        jp.add(containerLable, BorderLayout.NORTH);
        jp.add(prepareContainerPanel(), BorderLayout.CENTER);

        if (showHelpText != null) {
            JLabel helpLabel = Guitilities.createLabel(showHelpText);
            helpLabel.setFocusable(true);
            jp.add(helpLabel, BorderLayout.SOUTH);
        }

        splitter.setBottomComponent(jp);
        // Puts the divider in the middle, and a resize weight of 0.5 shares any extra height
        // equally between the two halves.
        splitter.setDividerLocation(0.5);
        splitter.setResizeWeight(0.5);
        splitter.setPreferredSize(new Dimension(400, 300));

        contentPanel = getContentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.add(Guitilities.createScrollPane(splitter));

        addUtilButtons();
    }

    /**
     * Packs and centres the dialog before it becomes visible, so its size follows the preferred
     * sizes set in addComponents.
     */
    public void show() {
        Guitilities.packAndCenterDialog(this);
        super.show();
    }

    public String getValue() {
        return value;
    }

    private void requestFocusBack() {
        tPane.requestFocus();
    }

    /**
     * Apply stores the text and then disposes the dialog; Cancel only disposes it, so getValue
     * still returns the constructor's text.
     */
    private void addUtilButtons() {
        String okbuttontext = BabelMessage.createString(SWINGUTILS_RESOURCE + "BUTTON_APPLY", new Object[0]);
        AbstractAction okbuttonAction = new AbstractAction(okbuttontext, null) {

            public void actionPerformed(ActionEvent e) {
                setResult();
                killDialog();
            }
        };

        addButtonToPanel(okbuttonAction);
        String cancelbuttontext = BabelMessage.createString(SWINGUTILS_RESOURCE + "BUTTON_CANCEL", new Object[0]);

        AbstractAction cancelbuttonAction = new AbstractAction(cancelbuttontext, null) {

            public void actionPerformed(ActionEvent e) {
                killDialog();
            }
        };
        addButtonToPanel(cancelbuttonAction);
    }

    /**
     * Set The container Value to a String Object
     */
    private void setResult() {
        // Captures the plain text, delimiters included; styling is not kept.
        value = tPane.getText();
    }

    /**
     * disposing the dialog window
     */
    private void killDialog() {
        dispose();
    }

    /**
     * get The editPanel.
     */
    private Component getEditPanel() {
        // Sets a white background; setTextAreaReadOnly later overrides it.
        tPane.setBackground(Color.WHITE);
        JPanel p = Guitilities.createPanel();
        p.setLayout(new BorderLayout());
        p.setBorder(Guitilities.createFramedBorder(""));
        p.add(tPane, BorderLayout.CENTER);
        return p;
    }

    public Component getContainerPanel() {
        return panel;
    }

    /**
     * Prepares the container UI and adds the container listener.
     */
    private Component prepareContainerPanel() {

        panel = new ContainerPanel();
        if (container == null) {
            return panel;
        }

        // define the fields that should be displayed
        panel.enableMultilineColumn(false);
        panel.enableVariableModeWithSymbols(true);
        panel.setParamFilter(true);
        // Elements in the DXSDSIMP category are the only ones getContainerElements offers in the
        // popup, and new elements default to this category.
        panel.addCategory("DXSDSIMP", "com.sap.aii.ib.gui.container.typeAgents.SimpleContainerTypeAgent", null);
        panel.setSymbols(true);

        panel.removeAction(ContainerUIglobals.WHERE_USED_ACTION);
        panel.removeAction(ContainerUIglobals.FILTER_ACTION);

        // add the defaults for this type of field
        panel.addDefault("OCATEGORY", "DXSDSIMP", false);

        panel.enableUsedColumn(true);
        panel.init();
        panel.setContainerEditable(true);

        // The listener is attached after init, so the rename, add and error callbacks reach
        // containerListener.
        panel.addListener(new containerListener());

        if (!StringUtil.isStringEmpty(containerPanelTitle)) {
            panel.getTableComponent().setAccessibleTitle(containerPanelTitle);
        }

        try {
            // Loads the container into the table; failures are printed and the panel is still
            // returned.
            panel.refresh(container, true);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return panel;
    }

    // getter and setter
    public Container getContainer() {
        return container;
    }

    /**
     * Only replaces the field; the table is reloaded only by prepareContainerPanel or
     * enableSymbolsInPanel.
     */
    public void setContainer(Container container) {
        this.container = container;
    }

    /**
     * check if the character before the given index is an Escape Character.
     */
    private boolean checkEscCharater(int index, String text) {
        if (index != 0) {
            for (int i = 0; i < arrEscCharacters.length; i++) {
                if (text.substring((index - 1), index).equals(arrEscCharacters[i])) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * insert text into doc.
     */
    private void insertText(int caretPorition, String arg) {
        try {
            String text = doc.getText(0, doc.getLength());

            // start process of check if maxTextLength is set.
            if (maxTextLength != null && maxTextLength.intValue() < text.length()) {
                return;
            }
            // end

            int lastIndex = getLastOccurence(text, caretPorition);

            // wrap the arg value with the delimiter required by the parser
            arg = sDelimiter + arg + sDelimiter;

            if (lastIndex >= 0) {
                if (checkOdd(text, caretPorition)) {
                    int iNext = getNextOccurence(text, lastIndex);

                    // With no closing delimiter, only the text from the opening delimiter up to
                    // the caret is removed; anything after the caret stays.
                    if (iNext == -1) {
                        doc.remove(lastIndex, (caretPorition - lastIndex));
                    } else {
                        // A closing delimiter exists, so the whole old token is removed including
                        // both delimiters. For &Fo& x with the caret at 3, indexes 0 to 3 are
                        // removed.
                        doc.remove(lastIndex, (iNext - lastIndex) + 1); //+1 for Length
                    }
                    doc.insertString(lastIndex, arg, normalAttribute);
                } else {
                    doc.insertString(caretPorition, arg, normalAttribute);
                }
            } else {
                doc.insertString(caretPorition, arg, normalAttribute);
            }

        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * check if there are odd occurrence of sDelimiter before the caretPosition.
     */
    private boolean checkOdd(String text, int lastIndex) {
        int count = 0;
        for (int i = 0; i < lastIndex; i++) {
            if (text.substring(i, (i + 1)).equals(sDelimiter)) {
                if (!checkEscCharater(i, text)) {
                    count++;
                }
            }
        }

        if ((count > 0) && ((count % 2) != 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get next index of the given startIndex.
     */
    private int getNextOccurence(String text, int lastIndex) {
        int nextIndex = -1;
        for (int i = (lastIndex + 1); i < text.length(); i++) {
            nextIndex = text.indexOf(sDelimiter, i);
            if (nextIndex >= 0) {
                if (checkEscCharater(nextIndex, text)) {
                    continue;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return nextIndex;
    }

    /**
     * get last index of the given position.
     */
    private int getLastOccurence(String text, int index) {
        int lastIndex = -1;
        for (int i = (index - 1); i >= 0; i--) {
            lastIndex = text.lastIndexOf(sDelimiter, i);
            if ((lastIndex == -1) || !checkEscCharater(lastIndex, text)) {
                break;
            }
        }
        return lastIndex;
    }

    /**
     * get The container elements, marking those that match the prefix pattern as selected.
     */
    private ArrayList getContainerElements() {

        ArrayList arr = new ArrayList();
        int count = 0;
        // if there is no container attached to the dialog, return a single empty element object
        if (container == null) {
            AbstractObjectModel objModel = new AbstractObjectModel("", "", false);
            arr.add(objModel);
            return arr;
        }

        container.getElementNames(false);
        Iterator itr = container.getIterator();

        while (itr.hasNext()) {
            ContainerElement element = (ContainerElement) itr.next();

            //To get only particular types
            if (!element.getTypeDescriptor().equals("DXSDSIMP")) {
                continue;
            }
            AbstractObjectModel objModel = null;

            // flag carries whether the object displayed in the Intellisence Dialog has to be preSelected or not. 
            String text = null;
            String sourcePattern = null;
            try {
                text = doc.getText(0, tPane.getCaretPosition());
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
            int lastIndex = getLastOccurence(text, tPane.getCaretPosition());
            // A delimiter at position 0 gives lastIndex 0, so no prefix is taken and nothing is
            // preselected.
            if (lastIndex > 0) {
                sourcePattern = text.substring(lastIndex + 1, tPane.getCaretPosition());
            }

            boolean isSelected = false;
            if (lastIndex > 0) {
                if (StringUtil.equalsPattern(element.getName(), sourcePattern + "*")) {
                    isSelected = true;
                }
            }

            objModel = new AbstractObjectModel(element, element.getName(), isSelected);
            // check if the element is the inherited one and set the icon accordingly.
            if (!(element.getOwner()).equals(panel.getContainer())) {
                objModel.setIcon(XiIcons.INHERIT);
            }
            arr.add(objModel);
        }
        return arr;
    }

    /**
     * 
     * implemented for listening the key events. 
     */
    private class keyAdapter extends KeyAdapter {

        boolean checkForCntl = false;

        /**
         * Parses the text on every key press so token styling stays current. Ctrl is remembered so
         * a space typed while it is held opens the popup.
         */
        public void keyPressed(KeyEvent e) {
            textParser.parseText(true);
            int count = textParser.getTokenCount();

            if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                checkForCntl = true;
            }
        }

        public void keyReleased(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                checkForCntl = false;
            }
        }

        public void keyTyped(KeyEvent e) {
            if (e.getKeyChar() == KeyEvent.VK_SPACE) {
                // The Ctrl flag is cleared after a Ctrl+Space and when Ctrl is released, so a
                // later plain space does not open the popup.
                if (checkForCntl) {
                    // Takes the document from the parser again before the popup, because
                    // insertText works through doc.
                    doc = textParser.getDocument();
                    showIntellisenceDialog();
                    checkForCntl = false;
                }
            }
        }
    }

    /**
     * Intellisence Dialog is ready to show, this method prepares the required data for the dialog and show the dialog.
     */
    private void showIntellisenceDialog() {
        ArrayList arrContElement = getContainerElements();
        if (arrContElement.size() == 0) {
            return;
        }
        if (!tPane.isEditable()) {
            return; // do not show the Popup for a read-only text pane.
        }

        IntellisenceWindow intlWindow = null;
        // check for the parent window.
        if (mode == DIALOG_MODE) {
            Window ownerWin = this;
            if (!isShowing()) {
                ownerWin = (Frame) tPane.getTopLevelAncestor();
            }
            intlWindow = new IntellisenceWindow(ownerWin);
        } else {
            intlWindow = new IntellisenceWindow((Frame) testPane.getTopLevelAncestor());
        }

        intlWindow.setSelectionListener(new selectionListener());

        try {
            int x = 0;
            int y = 0;
            // Converts the caret rectangle's corner into owner-frame coordinates. Adding the
            // frame's screen location then gives the screen point where the popup opens.
            Point p = SwingUtilities.convertPoint(tPane, tPane.modelToView(tPane.getCaretPosition()).x, tPane
                    .modelToView(tPane.getCaretPosition()).y, owner);

            intlWindow.showPopUpWindow(arrContElement, (p.x + owner.getLocationOnScreen().x), (p.y + owner
                    .getLocationOnScreen().y));
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * class implemented for performing the selection event on the selected element in Intellisence dialog.
     */
    private class selectionListener implements SelectionListener {

        public void setSelectedValue(Object Value) {
            int count = textParser.getTokenCount();
            // Zero means unlimited, as for Drop; the count is the parser's token count before this
            // insertion.
            if ((maxElementCount == 0) || (count < maxElementCount)) {

                int caretPosition = tPane.getCaretPosition();
                insertText(caretPosition, ((AbstractObjectModel) Value).getDisplayName()); // insert the selEction text into document.
                textParser.parseText(true);

                // The key is the caret position read before insertion, so a later insert at the
                // same position replaces the stored element. Entries are added only here and in
                // Drop.
                hashContainerObject.put(new Integer(caretPosition), (ContainerElement) (((AbstractObjectModel) Value)
                        .getObject()));

            }
        }

        public void afterSelection() {
            requestFocusBack();
        }
    }

    public String getDelimiter() {
        return sDelimiter;
    }

    /**
     * Only this class's insert and search helpers read the delimiter; this setter does not pass it
     * to the parser.
     */
    public void setDelimiter(String string) {
        sDelimiter = string;
    }

    public String[] getEscCharacters() {
        return arrEscCharacters;
    }

    public void setEscCharacters(String[] strings) {
        arrEscCharacters = strings;
    }

    /**
     * Returns an ArrayList of Container Elements Selected in TextEditorDialog.
     * 
     */
    public ArrayList getContainterElementList() {
        ArrayList arrContainerObject = new ArrayList();
        Collection collectionObject = hashContainerObject.values();
        Iterator iter = collectionObject.iterator();
        while (iter.hasNext()) {
            arrContainerObject.add((ContainerElement) iter.next());

        }
        return arrContainerObject;
    }

    public int getMaxElementCount() {
        return maxElementCount;
    }

    /**
     * The parser receives the same limit.
     */
    public void setMaxElementCount(int count) {
        this.maxElementCount = count;
        textParser.setMaxElementCount(count);
    }

    public JTextPane getTextPane() {
        return tPane;
    }

    /**
     * Returns the same document instance the text pane displays.
     */
    public DefaultStyledDocument getDocument() {
        return textParser.getDocument();
    }

    /**
     * implementing the escape event and closing the dialog.
     */
    public void onEscape() {
        dispose();
    }

    /**
     * Callbacks for the parser: a token is valid only if a container is attached and returns a
     * named element for it.
     */
    private class TextParseHelper implements IParseHelper {

        /**
         * Check if the given string is a valid Container element.
         */
        public boolean isValidToken(String sElement) {
            if (container == null) {
                return false;
            }
            ContainerElement contElement = container.getElement(sElement);
            if ((contElement == null) || (contElement.getName() == null)) {
                return false;
            }
            return true;
        }

        public int getCaretPosition() {
            return tPane.getCaretPosition();
        }

        public void refreshMessagePanel() {
            refreshPanel();
        }
    }

    /**
     * Implementing the ContainerPanel Listeners to perform desired actions.
     */
    private class containerListener extends DefaultContainerUIListener {
        String oldContainerElement;

        /**
         * Only elements owned by the container shown in the panel can be edited; inherited ones
         * stay read-only.
         */
        public boolean isElementEditable(ContainerElement ele) {
            // only elements of this container are editable, inherited ones are not.
            if ((ele.getOwner()).equals(panel.getContainer()))
            { //belongs to the same container? - i.e. not inherited
                return true;
            }
            return false;

        }

        /**
         * Revalidate the free text field. Replaces the old container element name in the text with the new one.
         */
        public void AttributeChanged(String attribute, ContainerElement ele, Object value) {
            refreshPanel();
            if (oldContainerElement == null || oldContainerElement.length() == 0) {
                return;
            }
            try {

                // The parser returns the start position of each occurrence of the old token. Each
                // one is removed (name length plus two delimiters) and the new name is inserted
                // there. Later positions then shift by the length difference: for positions 0 and
                // 10, renaming Ab to Abcd moves the second one to 12.
                ArrayList oldCaretPosition = textParser.getCaretPosition(oldContainerElement);

                if ((oldCaretPosition.size()) >= 0) {
                    for (int i = 0; i < oldCaretPosition.size(); i++) {
                        doc.remove(((Integer) oldCaretPosition.get(i)).intValue(), (oldContainerElement.length() + 2));//plus 2 for two delimiters

                        insertText(((Integer) oldCaretPosition.get(i)).intValue(), ele.getName());
                        if (i < oldCaretPosition.size()) {
                            adjustPositions(oldCaretPosition, i, ele.getName().length() - oldContainerElement.length());
                        }

                    }
                    // Cleared so that a later change without a preceding veto call does not
                    // rewrite the text.
                    oldContainerElement = null;
                }
            } catch (Exception e) {
                oldContainerElement = null;
                e.printStackTrace();
            }
        }

        /**
         * This method is being called when user change the container element to the new one.
         */
        public boolean vetoAttributeChange(String attribute, ContainerElement ele, Object value) {
            refreshPanel();
            oldContainerElement = ele.getName();
            return false;
        }

        /**
         * Returning false allows the add; the message area goes back to the help text.
         */
        public boolean vetoAdd(String name) {
            refreshPanel();
            return false;
        }

        /**
         * Wraps the message with a warning icon in a new MessageComponent, replaces the contents
         * of msgPanel with it, and relayouts the affected panels so it shows at once.
         */
        public void errorOccured(Message msg, Throwable e) {
            MessageList msgList = new MessageList();
            msgList.add(new MessagePara(new Message[] { MessageIcon.WARNING, msg }));
            msgComponent = new MessageComponent(msgList);
            msgComponent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            msgComponent.setPreferredSize(new Dimension(400, 20));
            msgComponent.setBorder(null);
            JEditorPane pane = msgComponent.getEditorPane();
            System.out.println(pane.getComponentCount());

            msgPanel.removeAll();
            msgPanel.add(msgComponent);
            msgPanel.revalidate();
            msgPanel.repaint();
            panel.revalidate();
            panel.repaint();
            contentPanel.revalidate();
            contentPanel.repaint();
        }
    }

    /**
     * Replaces any error message in msgPanel with a label holding the current help text.
     */
    private void refreshPanel() {
        msgPanel.removeAll();
        msgPanel.add(new JLabel(showHelpText));
        msgPanel.revalidate();
        msgPanel.repaint();
    }

    /**
     * Shifts all caret positions following the entry at iCaretPotision by the difference in length between the old
     * and the new text.
     */
    private void adjustPositions(ArrayList arrCaretPostions, int iCaretPotision, int lengthDifference) {

        ArrayList arrCaretPositions = arrCaretPostions;

        for (int i = iCaretPotision + 1; i < arrCaretPositions.size(); i++) {
            if (arrCaretPositions.size() != 1) {
                Integer iOldNextPosition = ((Integer) arrCaretPositions.get(i));
                arrCaretPositions.set(i, new Integer(iOldNextPosition.intValue() + lengthDifference));
            }
        }
    }

    /**
     * addComponents reads this when building the help label, so it must be set earlier to appear
     * there; refreshPanel uses the current value.
     */
    public void setHelpText(String text) {
        showHelpText = text;
    }

    /**
     * required by the IGenericIBTargetListener interface which listens for the drop operation.
     */
    public boolean canDrop(DataContext context, String className, String name) {
        return true;
    }

    /**
     * required by the IGenericIBTargetListener interface. Inserts the newly dropped data into the Editor panel.
     */
    public void Drop(DataContext context, Vector data) {
        int count = textParser.getTokenCount();
        if (data.get(0) instanceof ContainerElement) { // in case it is a container Element from Container Panel
            ContainerElement containerObject = (ContainerElement) data.get(0);

            String contName = containerObject.getName();
            if ((maxElementCount == 0) || (count < maxElementCount)) {
                insertText(tPane.getCaretPosition(), contName);
                // The caret is read again after insertText, so this key can differ from the one
                // the popup path stores for the same insertion.
                hashContainerObject.put(new Integer(tPane.getCaretPosition()), containerObject);
            }
        }

        if (data.get(0) instanceof String) { // in case, it is a text drop scenario, simply insert the text.
            try {
                int caretPorition = tPane.getCaretPosition();
                String text = doc.getText(0, doc.getLength());

                // start process of check if maxTextLength is set.
                if (maxTextLength == null || maxTextLength.intValue() >= text.length()) {
                    doc.insertString(caretPorition, ((String) data.get(0)), normalAttribute);
                }
                //end
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has an effect only after addComponents. It turns on symbol mode and adds defaults that mark
     * new elements as symbols and give DXSDSIMP elements the type xsd:string, then reloads the
     * table.
     */
    public void enableSymbolsInPanel(boolean setSymbols) {
        if (panel != null) {
            panel.enableVariableModeWithSymbols(setSymbols);
            panel.addDefault("OSYMBOL", new Boolean(true), true);
            ContainerDefaultsFilters[] filter = { new ContainerDefaultsFilters("OCATEGORY", "DXSDSIMP", true) };
            panel.addDefault("OTYPE", "xsd:string", false, filter);

            try {
                panel.refresh(container, true);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is inverted: true makes the container table non-editable.
     */
    public void setPanelReadOnly(boolean isContainerPanelReadOnly) {
        if (panel != null) {
            panel.setContainerEditable(!isContainerPanelReadOnly);
        }
    }

    /**
     * Read by addComponents and prepareContainerPanel, so it must be set before addComponents.
     */
    public void setContainerPanelTitle(String string) {
        containerPanelTitle = string;

    }

    /*
     * Returns the editor component for use without the OK and Cancel buttons.
     */
    public JComponent getNonDialogComponent() {
        // Returns null until addComponents has built the split pane.
        return splitter;
    }

    /**
     * A read-only pane also stops the Ctrl+Space popup, because showIntellisenceDialog checks
     * isEditable. The background is set outside the null check.
     */
    public void setTextAreaReadOnly(boolean isReadOnly) {
        boolean flag = !isReadOnly;

        if (tPane != null) {
            tPane.setEditable(flag);
        }

        if (flag) {
            tPane.setBackground(UITableSettings.getEditableBackground());
        } else {
            tPane.setBackground(UITableSettings.getBackground());
        }

    }

    public Integer getMaxTextLength() {
        return maxTextLength;
    }

    public void setMaxTextLength(Integer integer) {
        // Forwards the limit to the parser as well.
        this.maxTextLength = integer;
        textParser.setMaxTextLength(maxTextLength);
    }

    public void allowDuplicatesInMaxEleCount(boolean b) {
        // Delegates to the parser, which decides how duplicate tokens count towards the element
        // limit.
        textParser.allowDuplicatesInMaxEleCount(b);
    }

    public boolean isAllowedDuplicatesInMaxEleCount() {
        return textParser.isAllowedDuplicatesInMaxEleCount();
    }

}
