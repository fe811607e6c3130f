/*
 * Edits a text expression in a styled text pane that sits above a container panel listing
 * container elements. TextParser owns the document and uses TextParseHelper to check tokens
 * against the container. Element names enter the text wrapped in the delimiter in three ways:
 * picked from a Ctrl+Space popup, dropped onto the pane, or rewritten when an element is renamed
 * in the container panel. All of these go through insertText and the delimiter-scanning helpers,
 * which share doc, sDelimiter and arrEscCharacters. addComponents builds the container panel, so
 * setHelpText and setContainerPanelTitle take effect only if called before it, and the
 * panel-dependent setters do nothing until it runs.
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
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.DndGenericTarget;
import com.sap.aii.utilxi.swing.framework.propertysheet.dndsupport.IGenericIBTargetListener;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class TextEditorPanel extends BaseDialog implements IGenericIBTargetListener
{

	private static Color NORMAL_COLOR = Color.BLACK;
	private static Color TOKEN_COLOR = Color.BLUE;
	private static Color ERROR_COLOR = Color.RED;

	/**
	 * A delimiter directly preceded by one of these strings is treated as escaped and not counted.
	 * checkEscCharater compares a single preceding character, so only one-character entries can
	 * ever match.
	 */
	private String[] arrEscCharacters = { "/" };
	/**
	 * Wraps every inserted element name. checkOdd compares the text one character at a time, so
	 * token counting assumes a one-character delimiter.
	 */
	private String sDelimiter = "&";
	private String showHelpText = null;

	SimpleAttributeSet tokenAttribute = null;
	SimpleAttributeSet normalAttribute = null;
	SimpleAttributeSet errorAttribute = null;

	JPanel contentPanel = null;
	JSplitPane splitter = null;
	JPanel editPanel = null;
	Container container = null;
	DefaultStyledDocument doc = null;
	JTextPane tPane = null;
	Frame owner = null;
	/**
	 * Maps the caret position at the moment of a popup selection (an Integer) to the chosen
	 * ContainerElement. A second selection at the same position overwrites the earlier entry. The
	 * map's size is compared with maxElementCount to limit popup insertions.
	 */
	HashMap hashContainerObject = new HashMap();
	/**
	 * With the default 0, popup selections insert nothing, because the map size can never be below
	 * 0. Callers must raise it with setMaxElementCount.
	 */
	int maxElementCount = 0;
	TextParser textParser = null;
	private BpModellingElement step = null;
	public static final String SWINGUTILS_RESOURCE =
		"com.sap.aii.utilxi.swing.framework.rb_framework.";
	ContainerPanel panel = null;

	private MessageComponent msgComponent = null;
	private JPanel msgPanel = new JPanel();
	private String containerPanelTitle = "Container";

	//constants for the dialog mode
	private static int DIALOG_MODE = 1;
	private static int NON_DIALOG_MODE = 2;

	private int mode = DIALOG_MODE;
	private JScrollPane testPane;

	public TextEditorPanel(
		Frame owner,
		String title,
		boolean modal,
		Container cont,
		String val)
	{
		super(owner, title, modal, true);
		container = cont;

		tokenAttribute = new SimpleAttributeSet();
		StyleConstants.setBold(tokenAttribute, true);
		StyleConstants.setForeground(tokenAttribute, TOKEN_COLOR);

		normalAttribute = new SimpleAttributeSet();
		StyleConstants.setForeground(normalAttribute, NORMAL_COLOR);

		errorAttribute = new SimpleAttributeSet();
		StyleConstants.setBold(errorAttribute, true);
		StyleConstants.setForeground(errorAttribute, ERROR_COLOR);

		// The pane is built on the parser's own document, and doc refers to that same document, so
		// the parser's styling appears directly in the editor.
		textParser = new TextParser(val, new TextParseHelper());
		tPane = new JTextPane(textParser.getDocument());
		doc = textParser.getDocument();

		tPane.addKeyListener(new keyAdapter());

		// Drops onto the text pane are routed through DndGenericTarget to canDrop and Drop on this
		// object.
		DataTarget.makeDefaultDropTarget(
			tPane,
			new DndGenericTarget(this));
			
			
		// Focus reaching the dialog is passed on to the text pane, so typing goes straight to the
		// editor.
		this.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				requestFocusBack();
			}
		});
			
	}

	/**
	 * Builds a vertical split with the editor on top and the titled container panel below.
	 * containerPanelTitle and showHelpText are read here, and panel is created here, so
	 * getContainerPanel and getNonDialogComponent return null before this call.
	 */
	public void addComponents()
	{
		
		splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitter.setTopComponent(getEditPanel());
		
		JPanel jp = new JPanel();
		jp.setLayout(new BorderLayout());
		JToolBar tb = Guitilities.createToolBar();
		tb.setBorder(Guitilities.createFramedBorder(""));
		tb.add(new JLabel(containerPanelTitle));
		jp.add(tb, BorderLayout.NORTH);
		jp.add(prepareContainerPanel(), BorderLayout.CENTER);
		splitter.setBottomComponent(jp);
		
		splitter.setDividerLocation(.5d);
		// A resize weight of .5 gives each half of the split an equal share of any extra space.
		splitter.setResizeWeight(.5d);
		splitter.setPreferredSize(new Dimension(400, 300));
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(Guitilities.createScrollPane(splitter), BorderLayout.CENTER);
	}

	//method to get the edited value back
	public String getValue()
	{
		// Returns the full text, delimiters included.
		return tPane.getText();
	}

	private void requestFocusBack()
	{
		tPane.requestFocus();
	}

	private Component getEditPanel()
	{
		tPane.setBackground(Color.WHITE);
		return Guitilities.createScrollPane(tPane);
	}

	public Component getContainerPanel()
	{
		return panel;
	}

	/**
	 * Without a container, returns a bare panel with no configuration. Otherwise it registers only
	 * the DXSDSIMP category with a simple type agent, makes it the default category for new
	 * elements, and removes the where-used and filter actions. Failures from refresh are only
	 * printed, and the panel is returned anyway.
	 */
	private Component prepareContainerPanel()
	{
		panel = new ContainerPanel();

		if(container == null)
		{
			return panel;
		}

		panel.enableUsedColumn(false);
		panel.enableMultilineColumn(false);
		panel.enableVariableMode(true, true);
		panel.addCategory(
			"DXSDSIMP",
			"com.sap.aii.ib.gui.container.typeAgents.SimpleContainerTypeAgent",
			null);

		panel.removeAction(ContainerUIglobals.WHERE_USED_ACTION);
		panel.removeAction(ContainerUIglobals.FILTER_ACTION);
		panel.addDefault("OCATEGORY", "DXSDSIMP", false);

		panel.enableUsedColumn(true);
		panel.init();
		panel.setContainerEditable(true);

		containerListener listener = new containerListener();
		panel.addListener(listener);

		// msgPanel is attached to the container panel only when help text was set before this
		// point.
		if(showHelpText != null)
		{
			JLabel jl = new JLabel(showHelpText);
			
			msgPanel.setLayout(new BoxLayout(msgPanel, BoxLayout.Y_AXIS));
			msgPanel.add(jl);
			panel.add(msgPanel, BorderLayout.SOUTH);
	
		}

		try
		{
			panel.refresh(container, true);
		} catch (InstantiationException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return panel;
	}

	public Container getContainer()
	{
		return this.container;
	}

	public void setContainer(Container container)
	{
		this.container = container;
	}

	//  method to check for escape character

	private boolean checkEscCharater(int index, String text)
	{
		if(index != 0)
		{
			for (int i = 0; i < arrEscCharacters.length; i++)
			{
				if(text
					.substring(index - 1, index)
					.equals(arrEscCharacters[i]))
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	//method to insert text in the document

	private void insertText(int caretPorition, String arg)
	{
		try
		{
			String text = doc.getText(0, doc.getLength());
			int lastIndex = getLastOccurence(text, caretPorition);
			arg = sDelimiter + arg + sDelimiter;
			if (lastIndex < 0)
			{
				doc.insertString(caretPorition, arg, normalAttribute);
				return;
			}

			if (checkOdd(text, caretPorition))
			{
				int nextIndex = getNextOccurence(text, lastIndex);
				if (nextIndex == -1)
				{

					// With no closing delimiter, only the part from the opening delimiter up to
					// the caret is removed.
					doc.remove(lastIndex, caretPorition - lastIndex);
				} else
				{

					// With a closing delimiter, the whole token is removed, both delimiters
					// included. Example: "&ab& c" with caret 2 removes the range (0,4).
					doc.remove(lastIndex, nextIndex - lastIndex + 1);
				}
				doc.insertString(lastIndex, arg, normalAttribute);

			} else
			{

				doc.insertString(caretPorition, arg, normalAttribute);
			}

		} catch (BadLocationException e)
		{
			e.printStackTrace();
		}

	}

	//method to check odd number of occurences

	private boolean checkOdd(String text, int lastIndex)
	{
		int count = 0;
		for (int i = 0; i < lastIndex; i++)
		{
			if (text
				.substring(i, i + 1)
				.equals(sDelimiter)
				&& !checkEscCharater(i, text))
			{
				count++;
			}
		}
		if (count > 0 && count % 2 != 0)
		{
			return true;
		}
		return false;
	}

	//get method to get next occurence of delimiter

	private int getNextOccurence(String text, int lastIndex)
	{
		int nextIndex = -1;
		for (int i = lastIndex + 1; i < text.length(); i++)
		{
			nextIndex = text.indexOf(sDelimiter, i);
			if (nextIndex < 0 || !checkEscCharater(nextIndex, text))
			{
				break;
			}
		}
		return nextIndex;
	}

	//method to get last occurence

	private int getLastOccurence(String text, int index)
	{
		int lastIndex = -1;
		for (int i = index - 1; i >= 0; i--)
		{
			lastIndex = text.lastIndexOf(sDelimiter, i);
			if (lastIndex == -1 || !checkEscCharater(lastIndex, text))
			{
				break;
			}
		}
		return lastIndex;
	}

	/**
	 * Without a container, returns a single placeholder model with empty names. Otherwise it
	 * builds one model per DXSDSIMP element. The text between the last delimiter and the caret
	 * acts as a prefix: for "x &ab", elements named "ab*" are preselected. Elements owned by a
	 * container other than the panel's are given the inherit icon. This needs the panel that
	 * addComponents creates.
	 */
	private ArrayList getContainerElements()
	{
		ArrayList arrContainerObjects = new ArrayList();
		int count = 0;
		if(this.container == null)
		{
			AbstractObjectModel objAny =
				new AbstractObjectModel("", "", false);
			arrContainerObjects.add(objAny);
			return arrContainerObjects;
		}
		this.container.getElementNames(false);
		Iterator itr = container.getIterator();
		while (itr.hasNext())
		{
			ContainerElement element = (ContainerElement) itr.next();

			if (element.getTypeDescriptor().equals("DXSDSIMP"))
			{
				AbstractObjectModel objModel = null;
				String text = null;
				String sourcePattern = null;


				try
				{
					text = doc.getText(0, tPane.getCaretPosition());
				} catch (BadLocationException e)
				{
					e.printStackTrace();
				}
				int lastIndex = getLastOccurence(text, tPane.getCaretPosition());
				// A delimiter at index 0 is not treated as a token start here, so nothing is
				// preselected in that case.
				if(lastIndex > 0)
				{
				sourcePattern = text.substring(lastIndex + 1, tPane.getCaretPosition());
				}
				boolean isSelected = false;
				if (lastIndex > 0
					&& StringUtil.equalsPattern(
						element.getName(),
						sourcePattern + "*"))
				{
					isSelected = true;
				}
				objModel =
					new AbstractObjectModel(element, element.getName(), isSelected);
				if(!element.getOwner().equals(panel.getContainer()))
				{
					objModel.setIcon(XiIcons.INHERIT);
				}
				arrContainerObjects.add(objModel);
			}

		}
		return arrContainerObjects;
	}

	private class keyAdapter extends KeyAdapter
	{
		boolean checkForCntl = false;

		public void keyPressed(KeyEvent e)
		{

			if (e.getKeyCode() == KeyEvent.VK_CONTROL)
			{
				checkForCntl = true;
			}
		}
		public void keyReleased(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_CONTROL)
			{
				checkForCntl = false;
			}
		}
		public void keyTyped(KeyEvent e)
		{

			// Ctrl is remembered on key press and the popup opens on a space typed while it is
			// held; the flag is cleared on release or once the popup has been shown.
			if (e.getKeyChar() == ' ' && checkForCntl)
			{
				// doc is read again from the parser so that the popup's caret text and the later
				// insertion use the parser's current document.
				doc = textParser.getDocument();

				
				showIntellisenceDialog();
				checkForCntl = false;
			}
		}

	}

	/**
	 * Builds the element list, attaches the selection handler and opens the popup at the caret.
	 */
	private void showIntellisenceDialog()
	{
		ArrayList arrContElement = getContainerElements();
		IntellisenceWindow intlWindow = null;
	intlWindow = new IntellisenceWindow(this);
		intlWindow.setSelectionListener(new selectionListener());
		try
		{
			int x = 0;
			int y = 0;
			// The top-left of the caret rectangle is converted from pane coordinates into owner's
			// space, which is the root component's space when owner is null.
			Point p = SwingUtilities.convertPoint(tPane,
			tPane.modelToView(tPane.getCaretPosition()).x,tPane.modelToView(tPane.getCaretPosition()).y, owner);
			intlWindow.showPopUpWindow(
					arrContElement,
					p.x,p.y);
		} catch (BadLocationException e)
		{
			e.printStackTrace();
		}

	}

	private class selectionListener implements SelectionListener
	{

		/**
		 * Inserts only while fewer elements are recorded than maxElementCount. The key is the
		 * caret position before insertion, which differs from the token's text position when
		 * insertText replaces an open token that starts earlier.
		 */
		public void setSelectedValue(Object Value)
		{
			if(maxElementCount > hashContainerObject.size())
			{
				int caretPosition = tPane.getCaretPosition();
				insertText(caretPosition, ((AbstractObjectModel) Value).getDisplayName());
			hashContainerObject.put(
					new Integer(caretPosition),
					(ContainerElement) ((AbstractObjectModel) Value).getObject());
			
			}
		}

		public void afterSelection()
		{
			requestFocusBack();
		}
	}


	public String getDelimiter()
	{
		return sDelimiter;
	}

	public void setDelimiter(String delimiter)
	{
		sDelimiter = delimiter;
	}

	public String[] getEscCharacters()
	{
		return arrEscCharacters;
	}

	public void setEscCharacters(String[] escCharacters)
	{
		arrEscCharacters = escCharacters;
	}


	/**
	 * Copies the recorded elements. Their order follows the HashMap's iteration, not their order
	 * in the text.
	 */
	public ArrayList getContainterElementList()
	{

		ArrayList arrContainerObject = new ArrayList();
		Collection collectionObject = hashContainerObject.values();
		Iterator iter = collectionObject.iterator();
		while (iter.hasNext())
		{
			arrContainerObject.add((ContainerElement) iter.next());
		}
		return arrContainerObject;
	}

	public int getMaxElementCount()
	{
		return this.maxElementCount;
	}

	public void setMaxElementCount(int count)
	{
		this.maxElementCount = count;
	}



	public JTextPane getTextPane()
	{
		return this.tPane;
	}

	

	public DefaultStyledDocument getDocument()
	{
		return this.textParser.getDocument();
	}

	/**
	 * Hides the dialog without disposing it, so getValue still returns the text afterwards.
	 */
	public void onEscape()
	{
		setVisible(false);
	}

	private class TextParseHelper implements IParseHelper
	{

		/**
		 * A token is valid only if the container holds an element with that name and the element's
		 * name is non-null. Without a container, no token is valid.
		 */
		public boolean isValidToken(String sElement)
		{
			if(container == null)
			{
				return false;
			}
			ContainerElement contElement =
			container.getElement(sElement);
			if(contElement != null
			&& contElement.getName() != null)
			{
				return true;
			}
			return false;
		}

		public int getCaretPosition()
		{
			return tPane.getCaretPosition();
		}

		public void refreshMessagePanel()
		{
		   refreshPanel();
			
		}

	}
	
	
	
	/**
	 * vetoAttributeChange records the element's name before a change, and AttributeChanged then
	 * rewrites every delimited occurrence of that name in the text. Only elements owned by the
	 * panel's own container are editable; inherited ones are not.
	 */
	private class containerListener extends DefaultContainerUIListener
	{
		
		String oldContainerElement;
		public boolean isElementEditable(ContainerElement ele)
		{
			if(ele.getOwner().equals(panel.getContainer()))
			{
				return true;
			}
			return false;
		}
		
		/**
		 * Runs for any attribute once a name has been recorded. If the name did not change, each
		 * token is removed and reinserted with the same text.
		 */
		public void AttributeChanged(String attribute, ContainerElement ele, Object value)
		{
			if(oldContainerElement != null && oldContainerElement.length() != 0)
			{
				
				try
				{
					// Gets from the parser the start positions of the old name's tokens. Each
					// removal covers the name plus its two delimiters.
					ArrayList oldCaretPosition = textParser.getCaretPosition(oldContainerElement);
				if(oldCaretPosition.size() >= 0)
				{
						for(int i = 0;i < oldCaretPosition.size();i++)
						{
				
					doc.remove(((Integer)oldCaretPosition.get(i)).intValue(),oldContainerElement.length() + 2);
					insertText(((Integer)oldCaretPosition.get(i)).intValue(),ele.getName());
							if(i < oldCaretPosition.size())
							{
								// Later positions shift by the change in length. Example: "ab" at
								// 0 and 5 renamed to "abcd" gives a difference of 2, so the second
								// position becomes 7.
								adjustPositions(oldCaretPosition,i,ele.getName().length() -oldContainerElement.length());
							}
					
						}
						oldContainerElement = null;
					
	                }
				} catch (Exception e)
				{
										oldContainerElement = null;
					e.printStackTrace();
				}
				
				return;
			}
		}
		
		/**
		 * Never vetoes. It clears any shown message back to the help text and remembers the
		 * current name.
		 */
		public boolean vetoAttributeChange(String attribute, ContainerElement ele, Object value)
		{
			refreshPanel();
			
			// remember the old name so its occurrences can be replaced after the change
			
			oldContainerElement = ele.getName();
			return false;
		}
		
		 public boolean vetoAdd(String name)
		 {
			 refreshPanel();
			 return false;
		 }
		
		/**
		 * Replaces the contents of msgPanel with a one-line warning message, then relays out the
		 * affected panels.
		 */
		public void errorOccured(Message mesg, Throwable e)
		{
			MessageList msgList = new MessageList();
			msgList.add(new MessagePara(new Message[] { MessageIcon.WARNING, mesg }));
			msgComponent = new MessageComponent(msgList);
			
			msgComponent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			msgComponent.setPreferredSize(new Dimension(400,20));
			
			msgComponent.setBorder(null);
			JEditorPane pane = msgComponent.getEditorPane();
			
			System.out.println(pane.getComponentCount());
			msgPanel.removeAll();
			msgPanel.add(msgComponent);
			msgPanel.revalidate();
		    msgPanel.repaint();
	        panel.revalidate();
			panel.repaint();
			if(contentPanel != null)
			{
				contentPanel.revalidate();
				contentPanel.repaint();
			}
			
		}
	}


	/**
	 * Replaces any shown message with the help text. A null help text gives an empty label.
	 */
	private void refreshPanel()
	{
		msgPanel.removeAll();
		msgPanel.add(new JLabel(showHelpText));	
		msgPanel.revalidate();
		msgPanel.repaint();
		
	}
	
	//here we pass in the iCaretposition as the position of the current occurence of the containerElement in the collection and the lengthdifference as the difference in the string lengths of the oldcontainerelement and the newcontainerelement
	
	private void adjustPositions(ArrayList arrCaretPostions, int iCaretPotision, int lengthDifference)
	{
		ArrayList arrCaretPositions = arrCaretPostions;
		for(int i = iCaretPotision+1 ;i < arrCaretPositions.size();i++)
		{
			if(arrCaretPositions.size() == 1)
			{
				continue;
			}
			Integer iOldNextPosition = (Integer)arrCaretPositions.get(i);
           arrCaretPositions.set(i,new Integer(iOldNextPosition.intValue()+lengthDifference));
		}
	}


	public void setHelpText(String text)
	{
		this.showHelpText = text;
	}
	
	/**
	 * Every drop is accepted. Drop ignores data whose first item is not a ContainerElement.
	 */
	public boolean canDrop(DataContext context, String className, String name)
	{
		return true;
	}

	/**
	 * Uses only the first dropped item and inserts it by the same rules as insertText. The drop is
	 * not recorded in hashContainerObject and is not limited by maxElementCount.
	 */
	public void Drop(DataContext context, Vector data)
	{
		if(data.get(0) instanceof ContainerElement)
		{
			ContainerElement containerObject = (ContainerElement)data.get(0);
			String contName = containerObject.getName();
			insertText(tPane.getCaretPosition(),contName);
			
		}
	}
	//enables the variable mode with symbols in the container panel
	
	public void enableSymbolsInPanel(boolean setSymbols)
	{
		if(panel != null)
		{
			panel.enableVariableModeWithSymbols(setSymbols);
			
			panel.addDefault("OSYMBOL",new Boolean(true),true);
			ContainerDefaultsFilters[] filter =  { new ContainerDefaultsFilters("OCATEGORY","DXSDSIMP",true)};
			panel.addDefault("OTYPE","xsd:string",false,filter);
			
			try
			{
				panel.refresh(container, true);
			} catch (InstantiationException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Has no effect until the panel exists.
	 */
	public void setPanelReadOnly(boolean isContainerPanelReadOnly)
	{
		if(panel != null)
		{
		panel.setContainerEditable(!isContainerPanelReadOnly);
		}
	}

	public void setContainerPanelTitle(String string)
	{
		this.containerPanelTitle = string;
	}
	
	/**
	 * Returns the split pane so the editor can be embedded without the dialog.
	 */
	public JComponent getNonDialogComponent()
	{
		return splitter;
	}

/**
 * Locks or unlocks the text pane and the container panel together.
 */
public void setTextAreaReadOnly(boolean isReadOnly)
{
	boolean flag = !isReadOnly;
	if(tPane != null )
	{
		tPane.setEditable(flag);
	
	}
	setPanelReadOnly(isReadOnly);
	
}
	
	

}
