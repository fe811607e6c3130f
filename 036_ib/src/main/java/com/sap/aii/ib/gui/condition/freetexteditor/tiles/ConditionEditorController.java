/*
 * Implements a free-text condition editor: a styled text pane with an edit toolbar, an operator
 * toolbar, a context menu, drag and drop, undo/redo and caret-based proposals (Ctrl+Space). Text
 * is parsed by appending the ';' terminator and calling Condition.parse, and the outcome goes to
 * the message log view as a CheckResult through the tile controller. A Swing timer re-parses a few
 * seconds after the last edit and re-colours the tokens. Styling changes are trimmed from the undo
 * history right after they are made, so undo walks only text edits. setController has to run
 * before CreatePartControl, because parsing ends in setFocusOnEditor, which dereferences the
 * workspace.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.condition.xi71.ConditionCheckMessage;
import com.sap.aii.ib.bom.condition.xi71.parser.impl.ConstantVariablesTokens;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.TextEditor.Intellisence.IntellisenceWindow;
import com.sap.aii.ib.gui.TextEditor.Intellisence.ObjectModel;
import com.sap.aii.ib.gui.TextEditor.Intellisence.SelectionListener;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorBusinessObject;
import com.sap.aii.ib.gui.condition.freetexteditor.OperatorTokenObject;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.ConditionEditorConfigAgent;
import com.sap.aii.ib.gui.condition.freetexteditor.agents.IConditionModelAgent;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionStringTokenizer;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionUICentral;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.OperatorManager;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.TokenString;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.UndoRedoHandler;
import com.sap.aii.ib.gui.misc.HelpCommand;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.DndGenericTarget;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.IGenericIBTargetListener;
import com.sap.aii.utilxi.swing.framework.tile.GuiSplitter;
import com.sap.aii.utilxi.swing.framework.tile.TileContainerWorkspace;
import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileGuiUtils;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;
import com.sap.aii.utilxi.swing.toolkit.dnd.IRejectHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class ConditionEditorController implements IGenericIBTargetListener, IRejectHandler {
	
	/**
	 * The only editing surface. Every read of the condition text goes through its styled document,
	 * and that document is the same object as the document field.
	 */
	private JTextPane				conditionTextPane;
	private DefaultStyledDocument	 document;
	/**
	 * Receives every undoable edit of the document, attribute changes included, and supplies the
	 * undo and redo actions bound to Ctrl+Z, Ctrl+Y and the toolbar buttons.
	 */
	private UndoRedoHandler			undoredoHandler;
	private ConditionEditorUndoManager	undoManager;
	/**
	 * Supplies the configured operators for the operator toolbar and for the full proposal list
	 * built in getAllValues.
	 */
	private ConditionEditorConfigAgent	 congifAgent;
	private IConditionModelAgent 	modelAgent;
	private JFocusablePanel			panel;
	private JScrollPane scrollPane;
	/**
	 * Consulted by ConditionEditorUndoManager to group several edits into one undo or redo step;
	 * while the lists are empty, each step covers one edit.
	 */
	private ArrayList				autoInsertsUndo;
	private ArrayList				autoInsertsRedo;
	private ConditionEditorTileController condEditorTileController;
	/**
	 * Set by setController; setFocusOnEditor casts it to TileContainerWorkspace.
	 */
	private TileController workspace;
	private ConfiguredAttributes		 configAttr;
	private OperatorManager				oprMngr;
	/**
	 * Resource key prefixes: each message text is looked up by appending a key to one of these
	 * prefixes and passing the result to BabelMessage.createString.
	 */
	private final String CONDITION_RESOURCE = "com.sap.aii.ib.gui.condition.freetexteditor.tiles.rb_conditionEditor.";
	private final String CONDITION_CONSTANTS = "com.sap.aii.ib.gui.condition.freetexteditor.tiles.rb_constantsSyntax.";
	private final String CONDITION_CONSTANTLITERALS = "com.sap.aii.ib.bom.condition.xi71.parser.impl.rb_constants.";
	/**
	 * Terminator appended to the pane text before each parse. It is removed from the stored
	 * condition on load and cannot be typed, so the pane never shows it.
	 */
	private final String EOF = ";";
	/**
	 * Set after a timer-driven parse so that the next edit clears the message log once.
	 */
	private boolean isAutoParsed = false;
	/**
	 * Cleared only while the proposal logic parses a prefix of the text, so that its error list
	 * does not replace the visible log.
	 */
	private boolean updateMesgView = true;
	private HashMap actions;
	/**
	 * Last result that was built. getAllPossibleValues and getIntegerVariables also re-send it to
	 * the log.
	 */
	private CheckResult result = new CheckResult();
	private Condition condition;
	private PeriodicParser periodicParser;
	/**
	 * True only inside autoParse; it lets parseCondition highlight the error range in the pane.
	 */
	private boolean highLight = false;
	/**
	 * Set by the document listener on insert or remove and cleared after an auto parse, so timer
	 * ticks without edits do nothing.
	 */
	private volatile boolean isConditionTextChanged = false;
	private ConditionDocumentListener docListener = new ConditionDocumentListener();
	private final String initHelp0 = "/*" + BabelMessage.createString(CONDITION_RESOURCE+"INITIAL_HELP_TEXT", new Object[0])+"\n\n";
	private final String initHelp1 = BabelMessage.createString(CONDITION_RESOURCE+"INITIAL_HELP_TEXT_1", new Object[0])+"\n";
	private final String initHelp2 = BabelMessage.createString(CONDITION_RESOURCE+"INITIAL_HELP_TEXT_2", new Object[0])+"*/"+"\n";
	private final String initHelp3 = BabelMessage.createString(CONDITION_RESOURCE+"INITIAL_HELP_TEXT_3", new Object[0])+"\n";
	private final String initHelp4 = "/*"+BabelMessage.createString(CONDITION_RESOURCE+"INITIAL_HELP_TEXT_4", new Object[0])+"*/"+"\n";
	private final String initHelp5 = BabelMessage.createString(CONDITION_RESOURCE+"INITIAL_HELP_TEXT_5", new Object[0]);
	/**
	 * Placeholder text shown for an empty condition. Every check for the untouched placeholder
	 * compares the whole pane text with this string.
	 */
	private final String initHelp = initHelp0 + initHelp1 + initHelp2 + initHelp3 + initHelp4 +initHelp5;

	/**
	 * Creates the <Code>ConditionEditorController</Code> for the given tile controller
	 */	
	public ConditionEditorController(final ConditionEditorTileController editorTileController)
	{
		// Only stores the tile controller; all widgets are created in CreatePartControl.
		condEditorTileController =editorTileController;
	}
	/**
	 * 
	 *@param businessObject
	 *@return Component that will be displayed in the tiles
	 */
	public Component CreatePartControl(final Object businessObject) {		
		
		
		// Builds every widget and listener, then loads the condition text. The order matters: the
		// actions must exist before any document event calls setVisibilityOFActionButton, and
		// periodicParser must exist before the first text insert.
		panel = new JFocusablePanel();
		actions = new HashMap();
		document = new DefaultStyledDocument();
		configAttr = new ConfiguredAttributes();
		
		// The listener is attached before any text is set, so loading text fires insertUpdate;
		// that in turn needs periodicParser, which is created further down but before setText.
		document.addDocumentListener(docListener);
		conditionTextPane = new MyTextPanel(document);
		
		conditionTextPane.setBackground(null);
		conditionTextPane.addKeyListener(new ConditionKeyListener());
		conditionTextPane.addMouseListener(new MyMouseListener());
		autoInsertsUndo = new ArrayList();
		autoInsertsRedo = new ArrayList();
		
		congifAgent = new ConditionEditorConfigAgent((ConditionEditorBusinessObject)businessObject);
		undoredoHandler = new UndoRedoHandler();
		
		// From here on, every document change becomes an undoable edit, including style changes;
		// the later deletEditFromList calls remove those again.
		conditionTextPane.getStyledDocument().addUndoableEditListener(undoredoHandler.getUndoableEditListener());
		
		undoManager = new ConditionEditorUndoManager();
		undoredoHandler.setUndoManager(undoManager);
		
		conditionTextPane.setDragEnabled(true);
		
		// Drops on the pane are routed to Drop of this class through the generic target, and this
		// class also serves as the reject handler.
		DataTarget.makeDefaultDropTarget(conditionTextPane, new DndGenericTarget(this),this);
		addBindings();
		panel.setLayout(new BorderLayout());
		
		final ArrayList oprts = congifAgent.getConfiguredOperators();
		
		// The operator manager builds the operator toolbar placed on the west side and later maps
		// proposal strings to operator icons.
		oprMngr = new OperatorManager(oprts);
        final JToolBar oprToolBar = oprMngr.getOperatorToolBar();
        scrollPane = new JScrollPane(conditionTextPane);
		// Must run before createToolBar and before any document event, because both look up
		// entries of the actions map.
		createGraphActions();

		panel.add(createToolBar(), BorderLayout.NORTH);
		panel.add(oprToolBar, BorderLayout.WEST);
		panel.add(scrollPane, BorderLayout.CENTER);
		// Applies the plain paragraph style to the still empty document; the resulting attribute
		// edit is removed right after so it cannot be undone.
		conditionTextPane.getStyledDocument().setParagraphAttributes(0,conditionTextPane.getDocument().getLength(), configAttr.getSimpleAttributeSet(),true);
		undoManager.deletEditFromList(1);
		
		condition = ((ConditionEditorBusinessObject)businessObject).getCondition();
		String conditionString = condition.getTokens();
		
		//Remove the statement terminators from the stored condition
		int loc = 0;
		// Removes ';' terminators from the stored text, searching onward from loc after each
		// removal. For "x;y;": the ';' at 1 is removed giving "xy;", loc becomes 2, the ';' at 2
		// is removed giving "xy", and the next search returns -1.
		int i = conditionString.indexOf(EOF, loc);
		while (true) {
			
			if(i==-1) break;
			if(i!=-1) {
				StringBuffer sb = new StringBuffer(conditionString);
				sb.deleteCharAt(i);
				conditionString = sb.toString();
				loc +=  i + 1;
			}
			i = conditionString.indexOf(EOF, loc);
			
		}
		// Parses once with the terminator appended so the message log shows the state of the
		// stored condition before it is displayed.
		parseCondition(conditionString + EOF);
		setVisibilityOFActionButton();
		// Five-second timer. It exists before setText, because the insert fired by setText calls
		// restart on it.
		periodicParser = new PeriodicParser(5);
		// An empty condition shows the help placeholder. The timer is stopped after setText, since
		// that insert has just restarted it and the placeholder must not be parsed; removing the
		// placeholder later starts it again.
		if("".equals(conditionString)) {
			conditionTextPane.setText(initHelp);
			periodicParser.timer.stop();
		}else
			conditionTextPane.setText(conditionString);
		
		// Loading the text must not be undoable, so the history starts empty.
		undoManager.discardAllEdits();
		try {
			// Stores the displayed text back into the condition; with the placeholder shown the
			// tokens hold the help text until removeInitialText resets them to "".
			condition.setTokens(conditionTextPane.getStyledDocument().getText(0,conditionTextPane.getStyledDocument().getLength()));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		// Colours the tokens of the just-stored condition.
		highlightText();
		return panel;
	}
	
	public void setController(final TileController editorController) {
		workspace=editorController;
	}

	
	/**
	 * Returns the full pane text without the terminator, or null if reading the document fails.
	 */
	public String getConditionString() {
		final int length = conditionTextPane.getStyledDocument().getLength();
		String conditionString = null;
		try {
			conditionString = conditionTextPane.getStyledDocument().getText(0,length);
		} catch (BadLocationException e) {
			
			e.printStackTrace();
		}
		return conditionString;
		
	}

	/**
	 * Does nothing when CreatePartControl has not run yet.
	 */
	public void terminatePeriodicParser(){
		if(periodicParser != null)
			periodicParser.terminatePeriodicParser();
		
	}
	/**
	 * Adds Key Bindings
	 */	
	private void addBindings() {
		// Binds Ctrl+Z and Ctrl+Y in the pane's input map directly to the handler's undo and redo
		// actions.
		final InputMap inputMap = conditionTextPane.getInputMap();
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				ActionEvent.CTRL_MASK);
		inputMap.put(key, undoredoHandler.getUndoAction());
		key = KeyStroke.getKeyStroke(KeyEvent.VK_Y,ActionEvent.CTRL_MASK);
		inputMap.put(key, undoredoHandler.getRedoAction());
	}

	/**
	 *Creates Tool Bar
	 * 
	 *@return Tool Bar which has the actions required to perform on Terminal. 
	 */	
	private JToolBar createToolBar() {
		
		// Button order: copy, cut, paste, delete, undo, redo, check, help. Every button except
		// undo and redo takes its action from the actions map, so createGraphActions must have
		// run.
		final JToolBar toolBar = Guitilities.createToolBar();
		toolBar.setOrientation(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		toolBar.addSeparator(new Dimension(23, 1));
		JButton copyBtn = Guitilities.createToolbarButton((GraphAction) actions.get("COPY"));
		toolBar.add(copyBtn);
		JButton cutBtn = Guitilities.createToolbarButton((GraphAction) actions.get("CUT"));
		toolBar.add(cutBtn);
		JButton pasteBtn = Guitilities.createToolbarButton((GraphAction) actions.get("PASTE"));
		toolBar.add(pasteBtn);
		JButton deletBtn = Guitilities.createToolbarButton((GraphAction) actions.get("DELETE"));
		toolBar.add(deletBtn);
		toolBar.addSeparator(new Dimension(6, 6));
		final JButton undoBtn = Guitilities.createToolbarButton();
		undoBtn.setAction(undoredoHandler.getUndoAction());
		// The name of the shared undo action is cleared so the button shows only its icon and
		// tooltip.
		undoBtn.getAction().putValue(Action.NAME, "");
		undoBtn.setIcon(XiIcons.BPM_UNDO);
		undoBtn.setToolTipText(BabelMessage.createString(CONDITION_RESOURCE+"UNDO", new Object[0]));
		toolBar.add(undoBtn);
		// The handler's action is also registered in the actions map under the button's action
		// command.
		actions.put(undoBtn.getActionCommand(), undoredoHandler.getUndoAction());
		
		final JButton redoBtn = Guitilities.createToolbarButton();
		redoBtn.setAction(undoredoHandler.getRedoAction());
		redoBtn.getAction().putValue(Action.NAME, "");
		redoBtn.setIcon(XiIcons.BPM_REDO);
		redoBtn.setToolTipText(BabelMessage.createString(CONDITION_RESOURCE+"REDO", new Object[0]));
		toolBar.add(redoBtn);
		actions.put(redoBtn.getActionCommand(), undoredoHandler.getRedoAction());
		toolBar.addSeparator(new Dimension(6, 6));
		JButton checkBtn = Guitilities.createToolbarButton((GraphAction) actions.get("CHECK"));
		toolBar.add(checkBtn);
		toolBar.addSeparator(new Dimension(6, 6));
		JButton helpBtn = Guitilities.createToolbarButton((GraphAction) actions.get("HELP"));
		toolBar.add(helpBtn);
		return toolBar;
	}

	/**
	 * 
	 *@param ele String name of the Container Element
	 *
	 *@return boolean
	 * 		<code>true</code> if condition contains Container Element<br/>
	 * 		<code>false</code> if doesn't contain <br/>.
	 */
	
	public boolean displayWhereUsedContainerElement(final String ele){
		
		// Resets the whole text to the constant style, then marks each token equal to ele
		// (ignoring case) or starting with ele plus '.'. In the second case only the element part
		// is marked: for ele "Order" and token "order.ns:id" the marked length is 5. Each style
		// change is trimmed from the undo history.
		boolean isUsed = false;
		String condString ="";

		try {
			condString = conditionTextPane.getStyledDocument().getText(0,conditionTextPane.getStyledDocument().getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		conditionTextPane.getStyledDocument().setCharacterAttributes(0,conditionTextPane.getStyledDocument().getLength(),configAttr.getdefaultConstantsAttributes(),true);
		undoManager.deletEditFromList(1);
		int index = -1;
		int offset = 0;
		final ConditionStringTokenizer tokenizer = new ConditionStringTokenizer(condString);
		
		final Iterator tokensIter = tokenizer.getTokensList().iterator();
		while(tokensIter.hasNext()){
			final TokenString ts = (TokenString)tokensIter.next();
			if(ts.getValue().equalsIgnoreCase(ele)){
				index = ts.getIndex();
				offset =ts.getValue().length();
			}else if(ts.getValue().toLowerCase(Locale.ENGLISH).startsWith(ele.toLowerCase(Locale.ENGLISH)+".")){
				index = ts.getIndex();
				offset = ele.length();
			}
			if(index>=0) {
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,offset,configAttr.getWhereusedContElementsAttributes(),true);
				undoManager.deletEditFromList(1);
				isUsed = true;
				// Resetting index makes each following token need its own match before it is
				// marked.
				index = -1;
			}
		}	
		conditionTextPane.requestFocus();
		return isUsed;
	}
	
	/**
	 * Three independent checks: a rename from the container or namespace view, a container element
	 * selected in the container view, and a navigation target such as an error location from the
	 * log.
	 */
	public void Update(final String srcVwId,final Object state) {
        
		if((srcVwId.equals(ConditionUICentral.CONTAINER_VIEW_ID) || srcVwId.equals(ConditionUICentral.NAM_SPC_VIEW_ID)) && state instanceof IConditionRefreshObject){
			
			//replacing the renamed value in the condition string
			final IConditionRefreshObject obj = (IConditionRefreshObject)state;
			// The renamed text is stored with its terminators; only the first ';' is removed
			// before display, and setText plus restyling are kept out of the undo history.
			String newString = replaceString(obj.getConditionString(), obj.getOldValue(), obj.getNewValue());
			condition.setTokens(newString);
			final int index = newString.indexOf(';');
			if(index !=-1)
				newString = newString.replaceFirst(";", "");
			
			conditionTextPane.setText(newString);
			undoManager.deletEditFromList(1);
			highlightText();
		}
		
		if(srcVwId.equals(ConditionUICentral.CONTAINER_VIEW_ID) && state instanceof ContainerElement){
			
			final String contName= ((ContainerElement)state).getName();
			//clearing earlier messages
			condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,null);
			final boolean isUsed = displayWhereUsedContainerElement(contName);
			
			if(!isUsed){
				final CheckMessage msg = new CheckMessage(BabelMessage.createString(CONDITION_RESOURCE+"CONT_ELE_NOTUSED",new Object[]{"\""+contName+"\""}));
				result = new CheckResult();
				result.append(msg);
				condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,result);
			}
	}
		
		// Places the caret on the error literal and highlights it. Row and column are 1-based.
		if(state instanceof ConditionEditorNavigationTarget){
			String condStr ="";
			try {
				condStr = conditionTextPane.getStyledDocument().getText(0,conditionTextPane.getStyledDocument().getLength());
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			final int column = ((ConditionEditorNavigationTarget)state).getColumn();
			final int row = ((ConditionEditorNavigationTarget)state).getRow();
			int offset = 0;
			// For each row before the target, finds the next newline and moves past it, so offset
			// becomes the start of the target row. For "a\nbc", row 2, column 1: offset 2, and the
			// caret goes to 1+2-1 = 2, the 'b'.
			for(int i = 1;i < row;i++){
			   if((offset =  condStr.indexOf("\n",offset)) != 0 ){
			   	offset += 1;
				}
			}
			
			// An error reported at end of input refers to the appended terminator, which the pane
			// does not contain, so the position moves back one character.
			if(((ConditionEditorNavigationTarget)state).getErrorLiteral().equalsIgnoreCase(BabelMessage
						.createString(CONDITION_CONSTANTLITERALS+"<EOF>", new Object[0])))
				offset-=1;
				
			conditionTextPane.setCaretPosition(column+offset-1);
			// Resets every style, highlights the literal, and places the caret right after it;
			// both style edits are trimmed from the undo history.
			conditionTextPane.getStyledDocument().setCharacterAttributes(0,conditionTextPane.getStyledDocument().getLength(),configAttr.getSimpleAttributeSet(),true);
			undoManager.deletEditFromList(1);
			conditionTextPane.getStyledDocument().setCharacterAttributes(column+offset-1,((ConditionEditorNavigationTarget)state).getErrorLiteral().length(),configAttr.geterrorLocHighlightAttributes(),true);
			conditionTextPane.setCaretPosition(column+offset-1+((ConditionEditorNavigationTarget)state).getErrorLiteral().length());			
			undoManager.deletEditFromList(1);
			requstFocus();
			setFocusOnEditor();
		}
	}
	
	/**
	 * Intentionally empty.
	 */
	public void Refresh() {
		//Nothing Todo
	}
	
	/**
	 * Offers the selected text as drag data tagged "Cond".
	 */
	private class ConditionDataProvider extends AbstractDataProvider {
        /** {@inheritDoc} */
		public void getDataItems(final IDataObject dataobj) {
            
            dataobj.addObject(conditionTextPane.getSelectedText(), "Cond");
            dataobj.setStringInfo("cond");
        }
    }
	/**
	 * Every drop is accepted here.
	 */
	public boolean canDrop(DataContext context, String className, String name) {
		return true;
	}
	/**
	 * Inserts only the first dropped item, at the model position under the drop point. A container
	 * element is inserted by its name in element style, and any other object by toString in
	 * operator style.
	 */
	public void Drop(DataContext context, Vector data) {
		
		//removing initial help text
		if(initHelp.equals(conditionTextPane.getText()))
			removeInitialText();
		
		conditionTextPane.getCaretPosition();
		new SimpleAttributeSet();
		
		try {
			if(data.get(0) instanceof ContainerElement){
				final ContainerElement ele = (ContainerElement)data.get(0);
				String eleName = ele.getName();
				conditionTextPane.getDocument().insertString(conditionTextPane.viewToModel(context.getLoc()), eleName, configAttr.getDefaultContElementAttributes());
			}else{
				conditionTextPane.getDocument().insertString(conditionTextPane.viewToModel(context.getLoc()), data.get(0).toString(),configAttr.getDefaultOperatorAttributes());
			}
			conditionTextPane.requestFocus();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	public void dragEnter(DropTargetDragEvent dtde) {
		
		
	}
	public void dragOver(DropTargetDragEvent dtde) {
		
	}
	public void dropActionChanged(DropTargetDragEvent dtde) {
		
		
	}
	/**
	 * Plain drop of text: nothing happens while the placeholder is shown. If the string flavor
	 * cannot be read, data stays "" and an empty string is inserted.
	 */
	public void drop(DropTargetDropEvent dtde) {
		if(!initHelp.equals(conditionTextPane.getText())) {
			conditionTextPane.getCaretPosition();
			String data = "";
			try {
				data = (String) dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
			} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			new SimpleAttributeSet();
			
			try {
				conditionTextPane.getDocument().insertString(conditionTextPane.viewToModel(dtde.getLocation()), data, configAttr.getDefaultContElementAttributes());
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}
	public void dragExit(DropTargetEvent dte) {
		
		
	}
	
	/**
	 * Class extended from UndoManager
	 * This class override two methods 
	 * 1. editToBeUndone()
	 * 2. editToBeRedone()
	 * 
	 * Sets the updation on both Undo and Redo 
	 *
	 */
	
	class ConditionEditorUndoManager extends UndoManager{	
		
		/**
		 * Returns the edit UndoManager should undo back to. If a recorded AutoUndoObject has index
		 * equal to the edit's position plus one, it returns the edit undoRedoLevel places earlier,
		 * so one undo rolls back the whole group. Example: edit at position 4, index 5, level 3
		 * returns edits[2], and positions 4, 3 and 2 are undone.
		 */
		@Override
		protected UndoableEdit editToBeUndone() {
			final UndoableEdit ue = super.editToBeUndone();
			if(ue == null)
			return null;
			AutoUndoObject auto;

			final Iterator iter = autoInsertsUndo.iterator();
			while(iter.hasNext()){
				final int index = edits.indexOf(ue) + 1;
				auto = (AutoUndoObject)iter.next();
				if(auto.index == index){
					return edits.elementAt(index - auto.undoRedoLevel);
				}
			}
			return ue;
		}

		/**
		 * This method overrides UndoManager's editToBeRedone() method 
		 * And updates the redo level
		 * 
		 */
		@Override
		protected UndoableEdit editToBeRedone() {
			// Mirror of editToBeUndone: a recorded index equal to the edit's own position returns
			// the edit level-1 places later. Example: edit at 2, level 3 returns edits[4], so
			// positions 2 to 4 are redone in one step.
			final UndoableEdit ue = super.editToBeRedone();
			if(ue == null)
			return null;
			AutoUndoObject auto;

			final Iterator iter = autoInsertsRedo.iterator();
			while(iter.hasNext()){
				final int index = edits.indexOf(ue);
				auto = (AutoUndoObject)iter.next();
				if(auto.index == index){
					return edits.elementAt(index + auto.undoRedoLevel - 1);
				}
			}
			return ue;		
		}	
		/**
		 * Size of the edit list, including undone edits that are still waiting to be redone.
		 */
		public int getVectorSize(){
			return edits.size();
		}
		
		/**
		 *This method deletes the edit from the list of Undoable Edits
		 * @param n  Number of edits to be deleted from the list
		 */
		public void deletEditFromList(final int n) {
			// Removes the newest n edits using the inclusive range of trimEdits. With five edits,
			// size is 4: n=1 trims 4..4 and n=2 trims 3..4. An empty list is left alone; otherwise
			// the undo and redo buttons are refreshed, since their state depends on the list.
			final int size = getVectorSize()-1;
			if (size == -1) {
				return;
			} else {
				trimEdits(size-n+1,size);
				undoredoHandler.updateUndoRedoState();
			}
			
		}
	}
	
	private class AutoUndoObject {

		/**
		 * index marks the edit position a group is tied to, and undoRedoLevel is the number of
		 * edits in the group.
		 */
		int index, undoRedoLevel;

		public AutoUndoObject(final int index, final int offset) {
			this.index = index;
			this.undoRedoLevel = offset;
		}
	}

	private class ConditionDocumentListener implements DocumentListener{

		
		/**
		 * Attribute-only changes do not mark the text as changed; they only refresh the button
		 * states.
		 */
		public void changedUpdate(DocumentEvent e) {
			setVisibilityOFActionButton();
		}

		public void insertUpdate(DocumentEvent e) {
			
			// Marks the text dirty and pushes the next timer tick out by the full delay, so
			// parsing waits until typing pauses. After an auto parse, the first edit clears the
			// log so that outdated errors disappear.
			isConditionTextChanged = true;
			periodicParser.restart();
			if(isAutoParsed){
				condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,null);
				isAutoParsed = false;
				setFocusOnEditor();
			}
			setVisibilityOFActionButton();
		}

		public void removeUpdate(DocumentEvent e) {
		
			// Same as insertUpdate; restart also starts a stopped timer, which is how clearing the
			// placeholder resumes auto parsing.
			isConditionTextChanged = true;
			periodicParser.restart();
			if(isAutoParsed){
				condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,null);
				isAutoParsed = false;
				setFocusOnEditor();
				
			}
		}
		
	}
	
	/**
	 * This is the parse Condition method which on call will be called Condition.parse()
	 * And if we get the message List it will format it to CheckResult which is then injected into
	 * Message Log View.
	 *@param conditionString String which is in condition Edtor View 
	 *
	 *@return CheckResult object
	 */
	private Object parseCondition(String conditionString) {
		// A null string returns null without touching the log. An empty message list always shows
		// a single INFO message, whatever updateMesgView holds. Otherwise each parser message
		// becomes a CheckMessage linked to its first row and column, and the list is shown only
		// when updateMesgView is set.
		if(conditionString == null)
			return null;
		
		
		
		final MessageList list = condition.parse(conditionString);
		if (list.size() <= 0) {
			result = new CheckResult();
			BabelMessage babelMessage = new BabelMessage("com.sap.aii.ib.bom.condition.xi71.rb_msg.NO_ERROR", new Object[] {});
			CheckMessage msg = new CheckMessage(babelMessage);
			msg.setSeverity(Level.INFO);
			result.append(msg);
			
			condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,result);
		
		}else{
			result = new CheckResult();
			for(int i = 0;i<list.size();i++){
				final ConditionCheckMessage mesg = (ConditionCheckMessage)list.get(i);
				final CheckMessage msg = mesg.getMessage();
				
				int[] col = mesg.getColumnIndex();
				int[] row = mesg.getLineIndex();
				
				if(col.length>0 && row.length>0){
					// The navigation target lets a click in the log reach Update, which moves the
					// caret to this position.
					msg.setErrorLocation(new ConditionEditorNavigationTarget(col[0],row[0],mesg.getToken()));
				
			    if(highLight){
					int offsetbeg = 0;
					int offsetend = 0;
					int length = 0;
					// Begin offset: start of row[0] plus col[0]; end offset: start of row[1] plus
					// col[1]. Example: one line, columns 5 to 7 give begin 5, end 7, length 3, and
					// the highlight starts at index 4 because columns are 1-based.
					for(int j = 1 ;j < row[0];j++) {
						if((offsetbeg = conditionString.indexOf("\n", offsetbeg)) != 0 )
							offsetbeg += 1;
					}
					offsetbeg += col[0];
					
					for(int j = 1 ;j < row[1];j++) {
						if((offsetend = conditionString.indexOf("\n", offsetend)) != 0 )
							offsetend += 1;
					}
					
					offsetend += col[1];
					length = offsetend - offsetbeg + 1 ;
					// The begin offset is compared with the trimmed length minus one: for "a = ;"
					// (trimmed length 5) an error in column 5, the appended terminator, is not
					// highlighted. Both style edits are trimmed from the undo history.
					if(offsetbeg < (conditionString.trim().length()-1)){
						conditionTextPane.getStyledDocument().setCharacterAttributes(0,conditionTextPane.getStyledDocument().getLength(),configAttr.getdefaultConstantsAttributes(),true);
						conditionTextPane.getStyledDocument().setCharacterAttributes(offsetbeg-1,length,configAttr.geterrorLocHighlightAttributes(),true);
						undoManager.deletEditFromList(2);
					}
					
					}
				}
				result.append(msg);
			}
			if(updateMesgView)
				condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,result);
			
		}
		// Parsing may move focus to other tiles; this gives it back to the editor tile.
		setFocusOnEditor();	
		return result;
	}
	
	/**
	 * This class extends KeyAdapter
	 *And overrides method keyPressed(),keyReleased(). These two methods consists the code on what operation to
	 * perform on given key,
	 *
	 */
	
	private class ConditionKeyListener extends KeyAdapter {

		/**
		 * This method performs accelerator keys
		 */
		@Override
		public void keyPressed(KeyEvent e) {
			// Any key press first clears the untouched placeholder; setText fires a remove event,
			// which restarts the parse timer.
			if(initHelp.equals(conditionTextPane.getText())){
				removeInitialText();
			}
			// Ctrl+Space proposes tokens for the current caret position in the full text.
			if(e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_SPACE)){
				try {
				String conditionString = conditionTextPane.getStyledDocument()
				.getText(0,
						conditionTextPane.getStyledDocument().getLength());
				
				showIntellisenceDialog(getAllPossibleValues(conditionString,conditionTextPane.getCaretPosition()));
				} catch (BadLocationException e1) {
					
					e1.printStackTrace();
				}
			}
			if (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_C))
				conditionTextPane.copy();
			if (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_X))
				conditionTextPane.cut();
			// Paste is consumed and done here, and is skipped when the clipboard holds exactly
			// ";", since the terminator must not enter the text.
			if (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_V)){
				e.consume();
				try {
					
					if(!";".equals(conditionTextPane.getToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)))
						conditionTextPane.paste();
				} catch (HeadlessException e1) {
					
					e1.printStackTrace();
				} catch (UnsupportedFlavorException e1) {
					
					e1.printStackTrace();
				} catch (IOException e1) {
					
					e1.printStackTrace();
				}
			}
			// F7 parses the current text with the terminator appended; no token colouring follows,
			// unlike the CHECK action.
			if (e.getKeyCode() == KeyEvent.VK_F7){
				try {
					final String conditionString = conditionTextPane.getStyledDocument()
					.getText(0,
							conditionTextPane.getStyledDocument().getLength());
					parseCondition(conditionString + EOF);
				} catch (BadLocationException e1) {
					
					e1.printStackTrace();
				}
			}
			// Consuming the semicolon keeps it out of the text together with the key binding
			// filter in MyTextPanel.
			if(e.getKeyCode() == KeyEvent.VK_SEMICOLON){
				e.consume();
			}
		}
		
		@Override
		public void keyReleased(KeyEvent e) {
			// Selection or clipboard state may have changed, so the edit buttons are updated on
			// each key release.
			setVisibilityOFActionButton();
		}
		
	}

	/**
	 * Tokenizes the condition object, not the pane, so its stored tokens must match the displayed
	 * text. Each token gets the style of its type from its index on, and each style edit is
	 * trimmed from the undo history.
	 */
	private void highlightText() {
		final ConditionStringTokenizer tokenizer = new ConditionStringTokenizer(condition);
		final Iterator tokenItr = tokenizer.getTokensList().iterator();
		while (tokenItr.hasNext()) {
			final TokenString tokenString = (TokenString) tokenItr.next();
			final int index = tokenString.getIndex();
			final String type = tokenString.getType();
			
			if(type.equals("COMMENT")){
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,index + tokenString.getValue().length(),configAttr.getCommentsAttributes(),true);
				undoManager.deletEditFromList(1);
			}else if(type.equals("PARANTHESIS")){
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,index + tokenString.getValue().length(),configAttr.getDefaultBracketAttributes(),true);
				undoManager.deletEditFromList(1);
			}else if(type.equals("VARIABLE")){
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,index + tokenString.getValue().length(),configAttr.getDefaultContElementAttributes(),true);
				undoManager.deletEditFromList(1);
			}else if(type.equals("INVALID")){
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,index + tokenString.getValue().length(),configAttr.getInvalidContainerElementsAttributes(),true);
				undoManager.deletEditFromList(1);

			}else if(type.equals("CONSTANT")){
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,index + tokenString.getValue().length(),configAttr.getdefaultConstantsAttributes(),true);
				undoManager.deletEditFromList(1);
			}else if(type.equals("CONTEXT_OBJECT")){
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,index + tokenString.getValue().length(),configAttr.getDefaultContElementAttributes(),true);
				undoManager.deletEditFromList(1);
			}else{
				conditionTextPane.getStyledDocument().setCharacterAttributes(index,index + tokenString.getValue().length(),configAttr.getSimpleAttributeSet(),true);
				undoManager.deletEditFromList(1);
			}
			// The text after the token is reset to the plain style, so only tokens handled later
			// keep a special style after this one.
			conditionTextPane.getStyledDocument().setCharacterAttributes(index+tokenString.getValue().length(), conditionTextPane.getText().length(),configAttr.getSimpleAttributeSet(),true);
			undoManager.deletEditFromList(1);
		}
	}

	
	private class MyMouseListener implements MouseListener{

		
		public void mouseClicked(MouseEvent e) {
			
			// Right click opens a freshly built context menu at the click point.
			if(SwingUtilities.isRightMouseButton(e)){
				
				final Object obj = openContextMenu();
				if(obj !=null && obj instanceof JPopupMenu){
					final JPopupMenu menu = (JPopupMenu)obj;
					TileGuiUtils.showPopup(conditionTextPane,menu,e.getX(),e.getY());
				}
				
			}
			
			// Left click on the placeholder clears it and starts the parse timer.
			if(SwingUtilities.isLeftMouseButton(e)&& initHelp.equals(conditionTextPane.getText())){
				removeInitialText();
				periodicParser.timer.start();
			}
		}

		
		public void mouseEntered(MouseEvent e) {
			
			
		}

		
		public void mouseExited(MouseEvent e) {
			
			
		}

		
		public void mousePressed(MouseEvent e) {
			
			
		}

		public void mouseReleased(MouseEvent e) {
			// A mouse drag may have changed the selection, so the edit buttons are updated.
			setVisibilityOFActionButton();
			
		}
		
	}
	
	/**
	 * Set by getMatchingVariables when a multiline element name is fully typed, so its '['
	 * proposal is merged with the parser's proposals.
	 */
	boolean appendOtherPosVals = false;

	/**
	 * Chooses proposals from the character before the caret: '.' gives context objects, '[' gives
	 * integer operands, anything else gives element names matching the typed prefix. The
	 * caretposition > 0 checks keep charAt from reading index -1. Every string is then turned into
	 * an ObjectModel for the popup.
	 */
	private ArrayList getAllPossibleValues(final String conditionString, final int caretposition) {
		ArrayList nxtTokList = new ArrayList();
		final ArrayList returnObjectList = new ArrayList();
		CheckResult res = null;
		if(caretposition > 0 && conditionString.charAt(caretposition-1)== '.'){
			nxtTokList =  getContextObjects(conditionString,caretposition);
		}else if(caretposition > 0 && conditionString.charAt(caretposition-1)== '['){
			nxtTokList =  getIntegerVariables(conditionString,caretposition);
		}else{
			appendOtherPosVals = false;
			nxtTokList = getMatchingVariables(conditionString,caretposition);
				// With no name match, or alongside '[', the text up to the caret is parsed
				// silently to find where its first error starts.
				if(nxtTokList.size()==0 ||appendOtherPosVals){ 
					try {
						final ArrayList dupNxtTokList = nxtTokList;
						updateMesgView = false;
						res = (CheckResult)parseCondition(conditionTextPane.getStyledDocument().getText(0,caretposition));
						updateMesgView = true;
						final int col = ( (ConditionEditorNavigationTarget)res.get(0).getErrorLocation() ).getColumn();
						final int row = ( (ConditionEditorNavigationTarget)res.get(0).getErrorLocation() ).getRow();
						int offset = 0;
						
						// Converts the first message's row and column into an absolute offset the
						// same way as Update; for "a\nb", row 2, column 1 gives 3.
						for(int i = 1;i < row;i++){
						   if((offset =  conditionString.indexOf("\n",offset)) != 0 ){
							   offset += 1;
							}
						}
						offset += col;
			
						// An error that starts before the caret means the prefix is already
						// broken, so every operator and value kind is offered and the error list
						// is sent to the log; otherwise the parser proposes the tokens valid at
						// the caret.
						if(offset<caretposition) {
							nxtTokList = getAllValues();	
							condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,result);
						}
						else
						nxtTokList = (ArrayList)condition.proposeNextTokenAt(conditionString,caretposition);
						
						// Keeps the first earlier proposal, such as '[' for a multiline element,
						// at the top of the list.
						if(dupNxtTokList.size() > 0){
							nxtTokList.add(0,dupNxtTokList.get(0))	;
						}
				
				
				} catch (BadLocationException e) {
					
					e.printStackTrace();
				}catch(NullPointerException ex){
					// A NullPointerException, for example when the first message carries no error
					// location, leaves the list as it was unless res is still null; in that case
					// all operands are offered.
					if(res == null){
						nxtTokList = getOperandsList();
					}
				}
				
			}
		}
		Iterator itr = nxtTokList.iterator();
		while(itr.hasNext()){
			Object obj = itr.next();
			if(obj instanceof String){
				String value = (String)obj;
				ImageIcon icon = null;
				// A proposal wrapped in double quotes is reduced to the text between the first and
				// last quote: "\"x\"" becomes x.
				final int start = value.indexOf("\"");
				final int last = value.lastIndexOf("\"");
				
				if (start != -1 && last != -1) {
					value = value.substring(start + 1, last);
				}
				
				// Operators are shown with their name and icon and insert their representation.
				final OperatorTokenObject tokenObject = (OperatorTokenObject) oprMngr.getOperatorTokenObject(value);
				
				if(tokenObject != null) {
					icon = oprMngr.getOperatorIamgeIcon(tokenObject.oprId);
					returnObjectList.add(new AbsObjectModel(tokenObject.representation,tokenObject.oprName,false,icon));
					continue;
				}
				
				// The context-object placeholder expands into element.prefix:name for each context
				// object of each declared element, plus the technical context objects for elements
				// whose type descriptor is DXILINK.
				if(value.trim().equalsIgnoreCase(BabelMessage.createString(CONDITION_CONSTANTLITERALS+ ConstantVariablesTokens.contextObjs, new Object[0]))) {
					Iterator iter = condition.getDataManager().getVariableDeclaration().getIterator(true);
					while (iter.hasNext()) {
						final ContainerElement ce = (ContainerElement) iter.next();
						final ContextObject[] co = condition.getDataManager().getContextObjects(ce);
						
						for (int i = 0; i < co.length; i++) {
							final String contObj = ce.getName()+ "." +condition.getDataManager().getNamespaceMapping().getAttributePrestring(co[i].getNamespace(), true) + co[i].getName();
							returnObjectList.add(new AbsObjectModel(contObj,contObj,false,XiIcons.CONTEXTOBJECT));
						}
				
						if (ce.getTypeDescriptor().equalsIgnoreCase("DXILINK")) {
							ContextObject[] co1 = condition.getDataManager().getTechnicalContextObjects();
				
							for (int i = 0; i < co1.length; i++) {
								final String contObj = ce.getName()+ "." +condition.getDataManager().getNamespaceMapping().getAttributePrestring(co1[i].getNamespace(), true) + co1[i].getName();
								returnObjectList.add(new AbsObjectModel(contObj,contObj,false,XiIcons.CONTEXTOBJECT));
							}
						}
					}
					continue;
				}
				
				// The variables placeholder expands into the names of the declared elements.
				if(value.trim().equalsIgnoreCase(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.variables, new Object[0]))) {
					Iterator iter = condition.getDataManager().getVariableDeclaration().getIterator(true);
					while (iter.hasNext()) {
						final String contObj = ((ContainerElement) iter.next()).getName();
						returnObjectList.add(new AbsObjectModel(contObj,contObj,false,XiIcons.INHERIT));
					}
					continue;
				}
				
				// The multiline-variables placeholder produces no entry.
				if(value.trim().equalsIgnoreCase(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.multilineVars, new Object[0]))) {
					continue;
				}
				
				returnObjectList.add(new AbsObjectModel(value,value,false,null));
				continue;	
			}
			// Already built models, such as name replacements, pass through unchanged.
			if(obj instanceof AbsObjectModel){
				returnObjectList.add(obj);
			}
		}
		return returnObjectList;
	}
	
	/**
	 * Called with the caret right after '['. The last token before the bracket must be a declared
	 * element name; then the integer constant placeholder and the names of all xsd:integer
	 * elements are offered, otherwise every value kind. The text before '[' is expected to give at
	 * least one token.
	 */
	private ArrayList getIntegerVariables(String conditionString, int caretposition) {
		ArrayList al = new ArrayList();
		 final ConditionStringTokenizer token = new ConditionStringTokenizer(conditionString.substring(0,caretposition-1));
		ArrayList tokenStringArray = token.getTokensList();
		String tok = ((TokenString)tokenStringArray.get(tokenStringArray.size()-1)).getValue();
		
		Iterator iter = condition.getDataManager().getVariableDeclaration().getIterator(true);
		boolean isCE = false;
		while (iter.hasNext()) {
			final ContainerElement ce = (ContainerElement) iter.next();
			if (tok.equals(ce.getName())) {
				isCE = true;
				break;
			}
		}
		if (isCE) {
			al.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.integerConst, new Object[0]));
			iter = condition.getDataManager().getVariableDeclaration().getIterator(true);
			while (iter.hasNext()) {
				final ContainerElement ce = (ContainerElement) iter.next();
				if (ce.getType().equals("xsd:integer") ) {
					al.add(ce.getName());
				}
			}
		}else{
			al = getAllValues();
			condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,result);
		}
		return al;
	}
	
	/**
	 * Called with the caret right after '.'. The last token before the dot is cut at the first of
	 * "([|])", so "Items[2]" gives "Items". Only the first element with exactly that name is used;
	 * technical context objects for DXILINK elements are added as plain strings, which
	 * getAllPossibleValues turns into models later.
	 */
	private ArrayList getContextObjects(String conditionString, int caretposition) {
		ArrayList al = new ArrayList();
		 final ConditionStringTokenizer token = new ConditionStringTokenizer(conditionString.substring(0,caretposition-1));
		ArrayList tokenStringArray = token.getTokensList();
		String tok = ((TokenString)tokenStringArray.get(tokenStringArray.size()-1)).getValue();
		
		StringTokenizer tkns;
		tkns = new StringTokenizer(tok, "([|])", true);

		if (tkns.hasMoreElements()) {
			tok = tkns.nextToken();
		}

		Iterator iter = condition.getDataManager().getVariableDeclaration().getIterator(true);
		while(iter.hasNext()){
			final ContainerElement ce = (ContainerElement)iter.next();
			if (!tok.equals(ce.getName()))
				continue;
			ContextObject[] co = condition.getDataManager().getContextObjects(ce);
			for(int i = 0;i< co.length;i++){
				final String contObj = condition.getDataManager().getNamespaceMapping().getAttributePrestring(co[i].getNamespace(), true) + co[i].getName();
				al.add(new AbsObjectModel(contObj,contObj,false,XiIcons.CONTEXTOBJECT));
			}
			if (ce.getTypeDescriptor().equalsIgnoreCase("DXILINK")) {
				co =  condition.getDataManager().getTechnicalContextObjects();

				for (int i = 0; i < co.length; i++) {
					al.add(condition.getDataManager().getNamespaceMapping().getAttributePrestring(co[i].getNamespace(), true) + co[i].getName());
				}
			}
			break;
		}
		return al;
	}

	
	/**
	 * The last token up to the caret is the typed prefix; nothing is proposed at position 0 or
	 * after a blank. Elements whose name starts with the prefix (ignoring case) and is longer
	 * return at once: for prefix "ord" and element "Order" the list holds Order and Order's
	 * context objects, each set to replace the 3 typed characters.
	 */
	private ArrayList getMatchingVariables(String conditionString, int caretposition) {
		ArrayList al = new ArrayList();
		if(caretposition <= 0 || conditionString.charAt(caretposition-1) == ' ') 
			return al;
		 final ConditionStringTokenizer token = new ConditionStringTokenizer(conditionString.substring(0,caretposition));
		final ArrayList tokenStringArray = token.getTokensList();
		final String tok = ((TokenString)tokenStringArray.get(tokenStringArray.size()-1)).getValue();
		if(tok.equalsIgnoreCase(" ") || tok.equalsIgnoreCase(""))
			return al;
		else{
			final Iterator iter = condition.getDataManager().getVariableDeclaration().getIterator(true);
			while(iter.hasNext()){
				final ContainerElement ce = (ContainerElement)iter.next();
				if(ce.getName().toLowerCase(Locale.ENGLISH).startsWith(tok.toLowerCase(Locale.ENGLISH))) {
					if(ce.getName().length() > tok.length()){
						al.add(new AbsObjectModelReplace(ce.getName(),ce.getName(),true,XiIcons.INHERIT,true,tok.length()));
						final ContextObject[] co = condition.getDataManager().getContextObjects(ce);
						for(int i = 0;i< co.length;i++){
							final String coObj = ce.getName() + "." +condition.getDataManager().getNamespaceMapping().getAttributePrestring(co[i].getNamespace(), true) + co[i].getName();
							al.add(new AbsObjectModelReplace(coObj,coObj,false,XiIcons.CONTEXTOBJECT,true,tok.length()));
						}
						return al;
					}else if(ce.getName().equalsIgnoreCase(tok)){
						if(ce.isMultiline()){
							al.add(new AbsObjectModel("[","[",false,null));
							appendOtherPosVals = true;
							return al;
						}
					}
				}
				else if(tok.toLowerCase(Locale.ENGLISH).startsWith(ce.getName().toLowerCase(Locale.ENGLISH))){
					if(tok.indexOf("[") != -1 && tok.indexOf("]") == -1){
						al.add("]");
						return al;
					}
				}
			}
			return al;
		}

	}
	/**
	 * 
	 *@param arrContElement An ArrayList object which consists all combo box values.
	 */
	private void showIntellisenceDialog(ArrayList arrContElement) {
		// Nothing is shown for an empty list or a read-only pane.
		if(arrContElement.size()==0 || !conditionTextPane.isEditable())
			return;
		IntellisenceWindow intlWindow = null;
		
		intlWindow = new IntellisenceWindow((Window)conditionTextPane.getTopLevelAncestor());
		intlWindow.setSelectionListener(new MySelectionListener());

		try {
			int x = 0;
			int y = 0;
			// The caret rectangle is converted to coordinates of the top-level window, then offset
			// by that window's screen location to place the popup.
			final Point p = SwingUtilities.convertPoint(conditionTextPane, conditionTextPane.modelToView(conditionTextPane.getCaretPosition()).x,conditionTextPane.modelToView(conditionTextPane.getCaretPosition()).y,(Window)conditionTextPane.getTopLevelAncestor());
			//Opening popup menu
			periodicParser.timer.stop();
		
			intlWindow.showPopUpWindow(arrContElement,p.x+ ((Window)conditionTextPane.getTopLevelAncestor()).getLocationOnScreen().x,p.y+ ((Window)conditionTextPane.getTopLevelAncestor()).getLocationOnScreen().y);
				
		} catch (BadLocationException e) {
			periodicParser.timer.start();
			e.printStackTrace();

		}
	}

	private class MySelectionListener implements SelectionListener{
		
		/**
		 * Inserts the selected value at the caret position.
		 * A replacing value first removes the characters already typed,
		 * any other value is passed through repBasedActn().
		 * @param Value which consists the selected value
		 */
		public void setSelectedValue(final Object Value) {
				
                   String displayStr = "";
                   String representation = "";
			try {
				representation = (String)((ObjectModel)Value).getObject();	
				
				
				if(Value instanceof AbsObjectModelReplace){
					displayStr = representation;
						// Removal happens at caret minus noOfChars before the insert, so typed
						// "ord" followed by choosing "Order" leaves "Order", not "ordOrder".
						if(((AbsObjectModelReplace)Value).replace)
							conditionTextPane.getDocument().remove(conditionTextPane.getCaretPosition()- ((AbsObjectModelReplace)Value).noOfChars, ((AbsObjectModelReplace)Value).noOfChars);	
					
				}
				else
				   displayStr = repBasedActn(representation.trim());
				
				periodicParser.timer.start();
				document.insertString(conditionTextPane.getCaretPosition(),displayStr,configAttr.getdefaultConstantsAttributes());
				conditionTextPane.requestFocus();
				
			} catch (BadLocationException e) {
				
				e.printStackTrace();
			}
		}

		
		public void afterSelection() {
		
		}
	}
		
	
	
	/**
	 * Each of the five constant placeholders (string, integer, date, time, float) maps to its
	 * syntax hint, shown as an INFO message; the return value is then "" so nothing is inserted.
	 * Any other representation is returned unchanged for insertion.
	 */
	private String repBasedActn(final String representation) {
		String bmesg = null;
		String displyStr = "";
		if(representation.equals(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.stringConst, new Object[0]))) {
			bmesg = BabelMessage.createString(CONDITION_CONSTANTS + ConstantVariablesTokens.stringConst, new Object[0]);
		}else if(representation.equals(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.integerConst, new Object[0]))) {
			bmesg = BabelMessage.createString(CONDITION_CONSTANTS + ConstantVariablesTokens.integerConst, new Object[0]);
		}else if(representation.equals(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.dateConst, new Object[0]))) {
			bmesg = BabelMessage.createString(CONDITION_CONSTANTS + ConstantVariablesTokens.dateConst, new Object[0]);
		}else if(representation.equals(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.timeConst, new Object[0]))) {
			bmesg = BabelMessage.createString(CONDITION_CONSTANTS + ConstantVariablesTokens.timeConst, new Object[0]);
		}else if(representation.equals(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.floatConst, new Object[0]))) {
			bmesg = BabelMessage.createString(CONDITION_CONSTANTS + ConstantVariablesTokens.floatConst, new Object[0]);
		}else{
			displyStr = representation;
		}
		if(bmesg != null){
			result = new CheckResult();
			final CheckMessage msg = new CheckMessage(bmesg);
			msg.setSeverity(Level.INFO);
			result.append(msg);
			condEditorTileController.UpdateView(ConditionUICentral.MSG_LOG_VIEW_ID,result);
			
		}
		conditionTextPane.requestFocus();
		
		return displyStr;
	}

	public void setModelAgent(IConditionModelAgent agent) {
		modelAgent = agent;
	}

	public void requstFocus() {
		// The panel is focused before the pane, so focus ends in the text pane.
		panel.requestFocus();
		conditionTextPane.requestFocus();
	}

	/**
	 * Parses the condition periodically after the text has changed
	 */
	private class PeriodicParser{
		Timer timer;
		int noOfSec;
		public PeriodicParser(final int noOfSec){
			// A Swing timer fires on the event dispatch thread, so autoParse may touch the pane
			// directly. It is not started here; the first restart from the document listener
			// starts it, and it then repeats every noOfSec seconds (5 gives 5000 ms).
			this.timer = new Timer(noOfSec*1000,new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					autoParse();
				}
				
			});
		}
		
		public void terminatePeriodicParser(){
			if(timer != null)
				timer.stop();
					
			Logger.getLogger(getClass()).debug("Auto parsing of condition STOPPED");
		}
		
		public void restart() {
			// Restart cancels the pending tick and starts the timer again, also when it was
			// stopped.
			this.timer.restart();
		}
		
		/**
		 * TimerTask form that runs the same autoParse.
		 */
		class RemindParse extends TimerTask{

			@Override
			public void run() {
				autoParse();	
			}
		}
		
		/**
		 * Keeps track of changes made to the text and periodically parses the String
		 * to set errors.
		 */
		private void autoParse(){
			// Ticks without edits since the last parse do nothing. Otherwise the text is parsed
			// with error highlighting enabled, the tokens are re-coloured, and isAutoParsed is set
			// so that the next edit clears the log.
			String conditionString = "";
			try {
				conditionString = conditionTextPane.getStyledDocument().getText(0,conditionTextPane.getStyledDocument().getLength());
				
			} catch (BadLocationException e1) {
				e1.printStackTrace();
			}
			
			if (isConditionTextChanged) {
				Logger.getLogger(getClass()).info("Auto parsing of condition start");
				highLight = true;
				parseCondition(conditionString + EOF);
				highlightText();
				highLight = false;
				isConditionTextChanged = false;
				Logger.getLogger(getClass()).debug("Auto parsing of condition done");
				isAutoParsed =true;
			}
		}
	}
			

	public void gotFocus() {
		conditionTextPane.requestFocus();
		
	}
	
	/**
	 * Replaces oldValue by newValue in all matching tokens of the condition.
	 */
	public String replaceString(String oldCondStr, String oldValue,String newValue) {
		
		// Works on the stored tokens of the condition, not on the oldCondStr argument. shift holds
		// the net length change so far, so each later token's index is moved into the edited
		// buffer, and getIndex confirms the position by searching for the token text from there.
		final ConditionStringTokenizer token = new ConditionStringTokenizer(condition);
		final ArrayList tokenList = token.getTokensList();
	
		final Iterator itr = tokenList.iterator();
		final StringBuffer conditionString = new StringBuffer(condition.getTokens());
		int shift = 0;
	
		while(itr.hasNext()){
			
			final TokenString tokenObject = (TokenString)itr.next();
			String oldTokenString = tokenObject.getValue();
			int oldindex = tokenObject.getIndex() + shift;
			// A context object reads element.prefix:name; an element name matches at the start,
			// a namespace prefix (".prefix:") inside the token.
			final int valueIndex = oldTokenString.indexOf(oldValue);
			// Renaming "Order" to "Purchase" turns the token "Order.ns:id" into "Purchase.ns:id"
			// and adds 3 to shift; an oldValue of ".ns:" is replaced inside the token. Any other
			// token is replaced only when it equals oldValue exactly.
			if("CONTEXT_OBJECT".equals(tokenObject.getType()) && (valueIndex == 0 && oldTokenString.length() > oldValue.length()
					&& ".[".indexOf(oldTokenString.charAt(oldValue.length())) != -1 || valueIndex > 0 && oldValue.startsWith("."))){			
				final String newCOString = oldTokenString.substring(0, valueIndex) + newValue + oldTokenString.substring(valueIndex + oldValue.length());
				oldindex = getIndex(conditionString.toString(),oldTokenString,oldindex);	
				conditionString.delete(oldindex,oldTokenString.length()+oldindex);
				conditionString.insert(oldindex, newCOString);
				shift += newCOString.length() - oldTokenString.length();
			}else if(oldTokenString.equals(oldValue)){
				oldindex = getIndex(conditionString.toString(),oldTokenString,oldindex);	
				conditionString.delete(oldindex,oldTokenString.length()+oldindex);
				conditionString.insert(oldindex, newValue);
				shift += newValue.length() - oldTokenString.length();
			}
			
		}
		
		// The result is trimmed, so leading and trailing whitespace of the condition is lost.
		return conditionString.toString().trim();
	}
	/**
	 * Popup entry: obj is the text inserted on selection, displayName is what the list shows, and
	 * icon may be null. No custom renderer is supplied.
	 */
	private class AbsObjectModel implements ObjectModel {
		Object obj ;
		String displayName;
		boolean isSelected;
		ImageIcon icon;
		
		
		public AbsObjectModel(final String object,final String name,final boolean isSelected,final ImageIcon icon){
			obj = object;
			displayName = name;	
			this.isSelected = isSelected; 
			this.icon = icon;
		}
		public Object getObject() {
		
			return obj;
		}

		public Component getRenderer() {
			
			return null;
		}

		public String getDisplayName() {
			return displayName;
		}

		public Icon getIcon() {
		
			
			return icon;
		}
		public boolean isSelected() {
			
			return isSelected;
		}
		public boolean isOnTop() {
			return false;
		}
		
	}
	
	/**
	 * A popup entry whose insertion first removes the noOfChars characters typed before the caret,
	 * when replace is set.
	 */
	private class AbsObjectModelReplace extends AbsObjectModel {
		
		boolean replace = false;
		int noOfChars = 0;
		
		public AbsObjectModelReplace(String object, String name,boolean isSelected, ImageIcon icon,boolean replace,int noOfChars) {
			super(object, name, isSelected, icon);
			this.replace = replace;
			this.noOfChars = noOfChars;
		}
	}
	
	private int getIndex(String conditionStr, String oldTokenStr,int count) {
		// Returns -1 when the token text no longer occurs at or after count.
		count = conditionStr.indexOf(oldTokenStr,count);	
		return count;
	}
	
	/**
	 * Help is disabled here, and Check is enabled only for text that is not blank. Delete, Cut and
	 * Copy need a selection, and Paste needs string data on the system clipboard. The actions map
	 * must already be filled.
	 */
	public void setVisibilityOFActionButton() {
		boolean enable = true;
			((Action)actions.get("HELP")).setEnabled(false);
			try {
				if (conditionTextPane.getDocument().getLength() > 0
						&& !( conditionTextPane.getDocument().getText(0,conditionTextPane.getDocument().getLength())).trim()
								.equalsIgnoreCase("")) {
					
		
						((Action)actions.get("CHECK")).setEnabled(true);
						
					
				} else {
					((Action)actions.get("CHECK")).setEnabled(false);
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}

			if (conditionTextPane.getSelectedText() == null)
				enable = false;
			((Action)actions.get("DELETE")).setEnabled(enable);
			((Action)actions.get("CUT")).setEnabled(enable);
			((Action)actions.get("COPY")).setEnabled(enable);
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if(t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				((Action)actions.get("PASTE")).setEnabled(true);
				
			}
			else {
				((Action)actions.get("PASTE")).setEnabled(false);
			}
			
	}
	
	/**
	 * Each key serves as the resource key for label and tooltip and as the action command that
	 * handleMenuAction tests. The fourth argument is the separator flag; in the context menu only
	 * DELETE has it set, so a separator follows Delete.
	 */
	private void createGraphActions() {
		try {
			actions.put("DELETE", new GraphAction(
					"DELETE",
					XiIcons.DELETE_VALUES.getImageIcon(),
					"DELETE", true, true, KeyStroke
							.getKeyStroke(KeyEvent.VK_DELETE, 0)));
			
			actions.put("CHECK", new GraphAction(
					"CHECK",
					XiIcons.CHECK.getImageIcon(),
					"CHECK", false, true, KeyStroke
							.getKeyStroke(KeyEvent.VK_F7, 0)));
			actions.put("UNDO", new GraphAction("UNDO", XiIcons.BPM_UNDO
					.getImageIcon(), "UNDO", false, true, KeyStroke
					.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK)));

			actions.put("REDO", new GraphAction("REDO", XiIcons.BPM_REDO
					.getImageIcon(), "REDO", true, true, KeyStroke
					.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK)));

			actions.put("COPY", new GraphAction("COPY", XiIcons.COPY
					.getImageIcon(), "COPY", false, true, KeyStroke
					.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK)));

			actions.put("CUT", new GraphAction("CUT", XiIcons.BPM_CUT
					.getImageIcon(), "CUT", false, true, KeyStroke.getKeyStroke(
					KeyEvent.VK_X, KeyEvent.CTRL_MASK)));

			actions.put("PASTE", new GraphAction("PASTE",
					XiIcons.BPM_PASTE.getImageIcon(), "PASTE", false, true,
					KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK)));
					
			actions.put("HELP", new GraphAction("HELP", XiIcons.HELP
					.getImageIcon(), "HELP", false, true, KeyStroke
					.getKeyStroke(KeyEvent.VK_F1, 0)));
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * This class (GraphAction) extends <code>AbstractAction</code>
	 * 
	 */
	
	private class GraphAction extends AbstractAction {
		/**
		 * Seperator adds a menu separator after the item; the other flags are stored but not read
		 * here.
		 */
		public boolean Seperator = false;
		public boolean menu = false;
		public boolean condiserEnableState = true;
		public String Key;
		public String command = null;
		
		public GraphAction(final String command, final ImageIcon iconName,
				final String tipID, final boolean seperator,
				final boolean condiserEnableState, final KeyStroke key) {

			this.command = command;
			final String text = BabelMessage.createString(CONDITION_RESOURCE + command, new Object[0]); 
			String subText = text;			
			try {				
				// The label is cut at the first double blank, so "Copy  Ctrl+C" becomes "Copy".
				// Without a double blank, indexOf gives -1, substring throws, and the full text is
				// kept.
				subText = text.substring(0,text.indexOf("  "));
			} catch (Exception e) {
				// no double blank in the text: the full text is used
			}

			putValue(Action.NAME, subText);
			// The command key becomes the action command, which actionPerformed hands on to
			// handleMenuAction.
			putValue(Action.ACTION_COMMAND_KEY, command);
			
			if (iconName != null)
				putValue(Action.SMALL_ICON, iconName);
			if (tipID != null) {
				final String tip = BabelMessage.createString(CONDITION_RESOURCE	+ tipID, new Object[0]);
				putValue(Action.SHORT_DESCRIPTION, tip);
			}

			if (key != null)
				putValue(Action.ACCELERATOR_KEY, key);

			Seperator = seperator;
			this.condiserEnableState = condiserEnableState;
		}
		
		/**
		 * This method returns the action to perform for their actionCommand.
		 *@param e	<code>ActionEvent</code>
		 *
		 */
		public void actionPerformed(final ActionEvent e) {
			handleMenuAction(e.getActionCommand(),e);
		}
	}
	
	/**
	 *This method will contain action associated with the action listener
	 *@param command	<code>String</code> command associated with the actions
	 *@param	e	<code>ActionEvent</code>
	 */
	private void handleMenuAction(String command, ActionEvent e) {
		// Runs the command named by the action. Delete removes the selection and re-parses; Check
		// parses and re-colours the tokens. Cut, copy and paste use the editor kit actions, which
		// find their text component from the event or from focus. Button states are refreshed
		// after every command.
		try {
			if (command.equalsIgnoreCase("DELETE")) {
				conditionTextPane.getDocument().remove(conditionTextPane.getSelectionStart(), conditionTextPane.getSelectedText().length());
				parseCondition(conditionTextPane.getStyledDocument().getText(0,conditionTextPane.getStyledDocument().getLength())+ EOF);
				
			}
			
			if(command.equalsIgnoreCase("CHECK")) {
				final String conditionString = conditionTextPane.getStyledDocument().getText(0,conditionTextPane.getStyledDocument().getLength());
				parseCondition(conditionString + EOF);
				highlightText();
			}
	
			if (command.equalsIgnoreCase("CUT"))
				(new DefaultEditorKit.CutAction()).actionPerformed(e);
	
			if (command.equalsIgnoreCase("COPY"))
				(new DefaultEditorKit.CopyAction()).actionPerformed(e);
	
			if (command.equalsIgnoreCase("PASTE"))
				(new DefaultEditorKit.PasteAction()).actionPerformed(e);
	
			if (command.equalsIgnoreCase("HELP")) {
				// Opens help under a fixed help identifier.
				final HelpCommand help = new HelpCommand("HELP", BabelMessage
						.createString(CONDITION_RESOURCE+"HELP", new Object[0]), "4415981541F7648EE10000000A1553F7");
				help.execute();
			}
			setVisibilityOFActionButton();
		}catch (BadLocationException e1) {
			e1.printStackTrace();
		} catch(Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 *Builds the context menu of the editor
	 *@return the popup menu
	 */
	private Object openContextMenu() {
		// Builds a new popup on each call from the shared actions, with icons and tooltips
		// removed; since the actions are shared, their enabled state matches the toolbar.
		final ArrayList popUp = new ArrayList();
		final JPopupMenu jPopUp = new JPopupMenu();
		popUp.add((GraphAction)actions.get("COPY"));
		popUp.add((GraphAction)actions.get("CUT"));
		popUp.add((GraphAction)actions.get("PASTE"));
		popUp.add((GraphAction)actions.get("DELETE"));
		popUp.add((GraphAction)actions.get("CHECK"));
		Iterator iter = popUp.iterator();
		while(iter.hasNext()){
			GraphAction act = (GraphAction)iter.next();
			JMenuItem item = new JMenuItem(act);
			item.setToolTipText(null);
			item.setActionCommand((String)act.getValue(Action.ACTION_COMMAND_KEY));
			item.setIcon(null);
			jPopUp.add(item);				
			if(act.Seperator)
				jPopUp.addSeparator();
			
		}
		return jPopUp;
	}
	
	private void setFocusOnEditor() {
		// Activates the tile that the splitter reports as active, and moves keyboard focus to the
		// pane only when that tile is the condition editor.
		final TileContainerWorkspace workspaceT = (TileContainerWorkspace) workspace;
		final GuiSplitter splitter = (GuiSplitter) workspaceT.getTileContainerPanel();
		final int loc = splitter.getActiveTile();
		workspaceT.setLocationFocussed(loc);
		final String windowId = workspace.getFocusedWindowId();
		if (windowId.equals(ConditionUICentral.CONDITION_EDITOR_ID))
			conditionTextPane.requestFocus();
	}
	
	/**
	 * Operator representations first, then the placeholders for string, integer, float, date and
	 * time constants and for context objects and variables; getAllPossibleValues expands the last
	 * two.
	 */
	private ArrayList getAllValues() {
		ArrayList alist = new ArrayList();
		Iterator iter = null;
		iter = congifAgent.getConfiguredOperators().iterator();
		while(iter.hasNext()) {
			alist.add(((OperatorTokenObject)iter.next()).representation);
		}
		
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.stringConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.integerConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.floatConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.dateConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.timeConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.contextObjs, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.variables, new Object[0]));
		return alist;	
	}
	
	/**
	 * Offers operands only: each element name, each element.prefix:name context object, and the
	 * constant placeholders, with no operators.
	 */
	private ArrayList getOperandsList() {
		ArrayList alist = new ArrayList();
		Iterator iter = null;
		iter = condition.getDataManager().getVariableDeclaration().getIterator(true);
		while (iter.hasNext()) {
			final ContainerElement ce = (ContainerElement) iter.next();
			alist.add(ce.getName());
			ContextObject[] co = condition.getDataManager().getContextObjects(ce);
			for(int i =0;i<co.length;i++) {
				alist.add(ce.getName()+"."+ condition.getDataManager().getNamespaceMapping().getAttributePrestring(co[i].getNamespace(), true)+co[i].getName());
			}
		}
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.stringConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.integerConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.dateConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.timeConst, new Object[0]));
		alist.add(BabelMessage.createString(CONDITION_CONSTANTLITERALS + ConstantVariablesTokens.floatConst, new Object[0]));
		return alist;
	}
	
	/**
	 * Runs only on the untouched placeholder. Clearing the text and restoring the plain paragraph
	 * style both produce edits, and each is trimmed, so the placeholder cannot come back through
	 * undo; the stored tokens are reset to "".
	 */
	private void removeInitialText() {
		if(initHelp.equals(conditionTextPane.getText())){
			conditionTextPane.setText("");
			undoManager.deletEditFromList(1);
			conditionTextPane.getStyledDocument().setParagraphAttributes(0,conditionTextPane.getText().length()+1, configAttr.getSimpleAttributeSet(),true);
			undoManager.deletEditFromList(1);
			condition.setTokens("");
		}
	}
	
	private class MyTextPanel extends JTextPane{
		
	    private static final long	serialVersionUID	= 1L;

		public MyTextPanel(StyledDocument doc){
			super(doc);
		}

		// the semicolon terminator is appended internally and cannot be typed
		@Override
	    protected boolean processKeyBinding(final KeyStroke arg0, final KeyEvent arg1, int arg2, boolean arg3) {
				// Key typed events carry the ';' character while pressed events carry the key
				// code, so both are tested; returning false means no binding, including plain text
				// insertion, handles the key.
				if(arg0.getKeyChar() == ';' || arg1.getKeyCode() == KeyEvent.VK_SEMICOLON)
					return false;
				else 
					return super.processKeyBinding(arg0,arg1,arg2,arg3);
			}
	}
}
