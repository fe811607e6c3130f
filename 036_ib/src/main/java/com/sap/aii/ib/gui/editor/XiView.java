/*
 * Builds the common frame of an editor view for a repository object. The frame holds a version
 * conflict panel and header above an editor panel supplied by the subclass, and that editor panel
 * is optionally wrapped in split panes for a documentation pane and a custom attribute (CM data)
 * pane, as the document class info dictates. setDocument registers the view as modification
 * listener and builds the GUI, and refresh later updates the conflict panel, header, subclass
 * controls and CM data pane before applying editability. It also adds menu entries and toolbar
 * links, and shows check results through the label manager and the container's protocol area. It
 * opens and closes the side panes, prompting to save and locking or unlocking their objects, and
 * reloads everything when the header reports a language change.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.client.docu.ClientDocuService;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.editor.docu.InternalDocuView;
import com.sap.aii.ib.gui.editor.history.HistoryCommand;
import com.sap.aii.ib.gui.editor.history.HistoryDialog;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataNavigationTarget;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataView;
import com.sap.aii.ib.gui.misc.HelpCommand;
import com.sap.aii.ib.gui.operations.FindTransportCommand;
import com.sap.aii.ib.gui.operations.SubmitCommand;
import com.sap.aii.ib.gui.printing.PrintCommand;
import com.sap.aii.ib.gui.translation.TranslationCommand;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringNavigationTarget;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IDocModifiedListener;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.cmd.CopyObjectCommand;
import com.sap.aii.utilxi.swing.toolkit.ActivationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.IEventListenerHolder;
import com.sap.aii.utilxi.swing.toolkit.LanguageEvent;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Generic over the document type; it listens to its own component resizes to keep a collapsed
 * documentation pane shut, and to document state changes to refresh the header.
 */
public abstract class XiView<D extends XiDocument> extends GenericView<D>  implements ComponentListener, IDocModifiedListener<D>
{
	/**
	 * Key under which prepareHeader registers the description field; setDescriptionReadOnly must
	 * use the same key to reach that field.
	 */
	private static final       String           FN_DESCRIPTION           	 = "description";
	private static final       Logger           log								= Logger.getLogger(XiView.class);

	/**
	 * Collects controls whose editability follows the document's display mode; updateControlState
	 * sets it and createCMDataView registers the CM data view with it.
	 */
	protected                  ActivationManager activMan                     = new ActivationManager();
	protected                  VersionConflictPanel conflictPanel             = null;
	protected                  HeaderPanel       headerPanel                  = null;
	private                    JPanel            mainPanel                    = null;
	private                    JPanel            editPanel                    = null;
	private                    InternalDocuView  docuView                     = null;
	private                    JSplitPane        docuSplitPane                = null;
	/**
	 * True only between expandDocumentation and collapseDocumentation; componentResized reads it
	 * to push the divider back to the far edge while collapsed.
	 */
	private                    boolean           documentationExpanded        = false;
	private                    LabelManager      labelManager                 = new LabelManager();
	private                    CommandGroup      xiViewCmdGroup               = null;
	private                    HistoryDialog     historyDialog                = null;
	/**
	 * Read once by initGUI and handed to the header-and-content panel, so a replacement set
	 * through the setter only takes effect if it happens before setDocument builds the GUI.
	 */
	private                    Dimension         requiredMinimumSize          = new Dimension(500,400);

	
	/**
	 * A second logger for the same class; the CM data code logs through this one.
	 */
	private static final 	   Logger 			 sLogger 				= Logger.getLogger(XiView.class);
	/**
	 * Created in initGUI only when the class info has CM data, so it stays null otherwise and
	 * expandCustomMetaData checks for that.
	 */
	private 				   JSplitPane		 cmDataSplitPane				=null;
	private 				   CustomMetaDataView	 cmDataView						= null;
	/**
	 * Only a flag; setting it moves no divider, and the CM data refresh, init and transfer methods
	 * act only while it is true.
	 */
	private 				   boolean				 isCmDataViewExpanded			=false;
	
	/**
	 * Registered on the header panel in prepareHeader; it rebuilds the view's content after the
	 * user picks another language.
	 */
	private	class LanguageEventListenerImpl implements LanguageEvent.IListener
	{
		public void notifyLanguageChanged(LanguageEvent.Changed pEvent)
		{
			log.debug("Language Change Event: " + pEvent);
			// Events that carry no actual change are dropped so the object is not reloaded
			// needlessly.
			if (!pEvent.isChanged())
			{
				return;
			}
			
			// The steps must run in this order: the loaded language is set on the object before
			// the display flip so the reload uses it, afterLoad finishes initialisation, and only
			// then are the view and its caption redrawn.
			Language newLanguage = pEvent.getNewLanguage();
			
			// get the XiObject of the document
			XiObject xio = getDocument().getXiObject();
			// get an appropriate manipulator which allows to make direct changes...
			XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);
			// ...(for example setting the loaded language directly)
			xom.setLoadedLanguage(xio, newLanguage);
			// perform a display mode flip of the document to reload with new loaded language
			getDocument().displayLanguageChange();
			// perform all initialisation after the document has been loaded
			try
			{
				getDocument().afterLoad();
			}
			catch (PersistenceException e)
			{
				// The listener method declares no checked exceptions, so a persistence failure in
				// afterLoad is wrapped in an unchecked exception.
				throw new UnexpectedException(e);
			}
			// call initFromDocument() on the view to display the new state of the document
			XiView.this.initFromDocument();
			// refresh the view to display the header with the new caption
			getContainer().refreshView();
		} // !notifyLanguageChanged
	} // !class LanguageEventListenerImpl

	/**
	 * Inits the gui.
	 */
	protected final void initGUI()
	{
		// The content sits inside a scroll pane; aPanel holds the conflict panel and header at its
		// top and the chosen content arrangement in its center.
		setLayout(new BorderLayout());

		mainPanel = Guitilities.createPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(Guitilities.createEditorBorder());

		// Build the top of view
		conflictPanel = new VersionConflictPanel(this);
		JPanel fullHeaderPanel = new JPanel(new BorderLayout());
		fullHeaderPanel.add(conflictPanel.getPanel(), BorderLayout.NORTH);
		JPanel aPanel = Guitilities.createPanel();
		aPanel.setLayout(new BorderLayout());
		aPanel.add(fullHeaderPanel, BorderLayout.NORTH);
		aPanel.setMinimumSize(getRequiredMinimumSize());
		JScrollPane sp = new JScrollPane();
		sp.getViewport().add(new ScrollablePanel(aPanel));
		
		add(sp, BorderLayout.CENTER);

		// The class info decides the content: with both CM data and long documentation the CM data
		// split goes in the left side of the documentation split; with only one of them that split
		// is placed directly; with neither the bordered editor panel is placed alone.
		DocumentClassInfo info = getContainer().getDocumentClassInfo();
		headerPanel = new HeaderPanel();
		// The header must exist before prepareHeader, which registers the description field and
		// the language listener on it.
		headerPanel.setDocument(getDocument(), getDocument().getEditorTypeId(), getDocument().getHeaderInteractionImpl(), true);
		prepareHeader();
		
		fullHeaderPanel.add(headerPanel, BorderLayout.SOUTH);

		// Build the central part of the view: the editor panel is placed
		// in the center of a bordered panel.
		//      --------------------------------
		//      | panel   -----------------    |
		//      |         | content north |    |
		//      |         -----------------    |
		//      --------------------------------

		JPanel editBorder = Guitilities.createPanel();
		editBorder.setBorder(UILayoutSettings.getEditorContentBorder());
		editBorder.setBackground(UIPanelSettings.getBackground());
		editBorder.setLayout(new BorderLayout());
		// The subclass hook runs here, during setDocument, so the document is already available to
		// it.
		editPanel = createEditorPanel();
		

		editBorder.add(editPanel, BorderLayout.CENTER);
        // only if the objects has to be handle its CMData
		if(info.hasCMData())
		 {			 
			// A vertical split with resize weight 1.0 gives all extra height to the editor on top;
			// the CM data pane starts collapsed.
			cmDataSplitPane= Guitilities.createSplitPane();
			cmDataSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			cmDataSplitPane.setOneTouchExpandable(true);
			cmDataSplitPane.setResizeWeight(1.0);
			cmDataSplitPane.setTopComponent(editBorder);
			cmDataSplitPane.setBottomComponent(createCMDataView());
			setCmDataViewExpanded(false);
			
		}
		
		if (info.hasLongDocumentation())
        {
			// A divider size of 0 hides the handle until expandDocumentation sets it to 4, and
			// resize weight 1.0 gives all extra width to the left-hand content.
			docuSplitPane = Guitilities.createSplitPane();
			docuSplitPane.setResizeWeight(1.0);
			docuSplitPane.setDividerSize(0);
			docuSplitPane.setRightComponent(createDocumentationPanel());
			if(info.hasCMData())
				docuSplitPane.setLeftComponent(cmDataSplitPane);
			else
				docuSplitPane.setLeftComponent(editBorder);
			
			aPanel.add(docuSplitPane, BorderLayout.CENTER);
			documentationExpanded = false;
        }
        else if(info.hasCMData())
        {
        	aPanel.add(cmDataSplitPane, BorderLayout.CENTER);
            
        }
        else
        {
        	aPanel.add(editBorder, BorderLayout.CENTER);
        }

		// Needed so componentResized can keep a collapsed documentation pane shut after each
		// resize.
		addComponentListener(this);
	}

	/**
	 * Creates the editor panel.
	 */
	protected abstract JPanel createEditorPanel();

	protected void prepareHeader()
	{
		// The cast assumes the container's class info is an XiDocumentClassInfo and fails
		// otherwise; subclasses overriding this should call it to keep the description field and
		// language listener.
		XiDocumentClassInfo dci = (XiDocumentClassInfo) getContainer().getDocumentClassInfo();

		if (dci.hasShortDescription())
		{
			// The field's initial read-only state comes from isDescriptionReadonly at
			// registration; setDescriptionReadOnly changes it later.
			headerPanel.registerUserField(
					RB_XiDocument.LABEL_FIELD_DESCRIPTION.toString(),
					FN_DESCRIPTION,                                  // fieldName
					isDescriptionReadonly(), 250);
		}
		IEventListenerHolder elh = headerPanel;
		elh.addEventListener(LanguageEvent.Changed.class, new LanguageEventListenerImpl());
	}

	/**
	 * Set the read-only property for the description field.
	 */
	protected void setDescriptionReadOnly(boolean readOnly)
	{
		// Requires the header panel built by initGUI, so it can only be called after setDocument.
		headerPanel.setUserFieldReadOnly(FN_DESCRIPTION, readOnly);
	}

	/**
	 * Return true, if the description field is readonly.
	 */
	protected boolean isDescriptionReadonly()
	{
		// Default is editable; subclasses override to register the description field as read-only.
		return false;
	}
	
	private JPanel createDocumentationPanel()
	{
		// Created once in initGUI; the documentation document is attached later by
		// refreshDocumentation.
		docuView = new InternalDocuView(this);
		return docuView;
	}

	/**
	 * Activates or creates the documentation document
	 * for a specific object.
	 */
	protected void refreshDocumentation()
	{
		// Only a documentation object that already exists is loaded; a new one is shown as it is,
		// and a load failure is handed to the ignored-exception handler while the view still shows
		// the document.
		DocuDocument doc = getDocument().getDocumentationDocument();
		try
		{
			if (doc.objectExists())
			{
				doc.load();
				doc.setLoadedOrCreated(true);
			}
		}
		catch (PersistenceException ex)
		{
			ExceptionUtil.handleIgnoredException(ex);
		}

		docuView.setDocument(doc);
		// Registers the pane as a view of the documentation document before it is redrawn, so that
		// document knows about the pane.
		doc.addView(docuView);
		docuView.refreshControl();
		docuView.repaint();
		docuView.revalidate();
	}
	
	 /**
     * Refreshes the view. Should be called at least after the
     * document has been (re)loaded.
     */
    protected abstract void refreshControls();

	/**
	 * Refreshes the view. At least the document should be initialized before.
	 */
	public final void refresh()
	{
		// Order: conflict panel, header, subclass controls and CM data pane are refreshed first,
		// and updateControlState runs last so the edit state applies to the controls as just
		// refreshed.
		refreshConflictPanel();
		refreshHeaderPanel();
		refreshControls();
		// refresh the CMDataview
		refreshCMDataView();
		
		updateControlState();
	}

	public void refreshHeaderPanel()
	{
		headerPanel.refresh();
	}

	public final void refreshConflictPanel()
	{
		conflictPanel.refresh();
	}

	/**
	 * sets the document and calls initGUI.
	 */
	protected void setDocument(D document)
	{
		// The superclass call comes first so getDocument works inside initGUI; the listener makes
		// stateChanged refresh the header state.
		super.setDocument(document);
		document.addDocModifiedListener(this);
		initGUI();
	}

	protected void updateControlState()
	{
		// en/disable editability
		activMan.setEditable(!getDocument().isDisplayMode());
		// update enabling of main copy & paste commands
		getApplication().getWindowManager().getMainCopyPasteCommandGroup().updateEnabling();
	}

	/**
	 * Prepeares the specific xiview to be saved, i.e. transfers the controls
	 * to the document.
	 */
	public abstract void prepareSave() throws PersistenceException, SilentCancellationException;

	/**
	 * Prepeares the generic fields of the header of the view, i.e. the description field, to be saved.
	 */
	public void prepareSaveHeader()
	{
		// Copies header fields such as the description into the document; the abstract prepareSave
		// covers only the subclass controls.
		headerPanel.prepareSave();
	}

	public void collapseHeader()
	{
		headerPanel.collapse();
		// Revalidate so the layout is recomputed after the header changes height.
		revalidate();
	}

	public void expandHeader()
	{
		headerPanel.expand();
		// Revalidate so the layout is recomputed after the header changes height.
		revalidate();
	}

	public boolean isHeaderExpanded()
	{
		return headerPanel.isExpanded();
	}

	public void expandDocumentation()
	{
		// The split pane exists only for classes with long documentation; for others this does
		// nothing.
		if (docuSplitPane == null)
		{
			return;
		}
		// Places the divider at 70% of the width, making the handle visible and draggable, while
		// the 100-pixel minimum width stops the pane being dragged fully shut; command enabling is
		// updated before the documentation is loaded.
		docuSplitPane.setDividerLocation(0.7d);
		docuSplitPane.setDividerSize(4);
		docuView.setMinimumSize(new Dimension(100, 0));
		documentationExpanded = true;
		if (xiViewCmdGroup != null)
		{
			xiViewCmdGroup.updateEnabling();
		}
		refreshDocumentation();
	}

	protected boolean canCollapseDocumentation(boolean showCancel)
	{
		// With no documentation document or an unmodified one, no dialog is shown and the method
		// returns true.
		if (docuView.getDocument() != null && docuView.getDocument().isModified())
		{

			BabelMessage[] options = null;
			if (showCancel)
			{
				options = new BabelMessage[] {   RB_XiDocument.BUTTON_SAVEANDCLOSE    // 0
						, RB_XiDocument.BUTTON_CLOSEWITHOUTSAVE // 1
						, RB_XiDocument.BUTTON_CANCEL };        // 2
			}
			else
			{
				options = new BabelMessage[] {   RB_XiDocument.BUTTON_SAVEANDCLOSE    // 0
						, RB_XiDocument.BUTTON_CLOSEWITHOUTSAVE }; // 1
			}
			// Option 1, close without saving, is preselected. Option 0 saves and returns true even
			// if the save fails and an error dialog is shown. Option 1 returns true. Option 2,
			// which only exists when showCancel is set, or closing the dialog (CLOSED_OPTION)
			// returns false.
			int shouldSave = OptionPaneWrapper.showOptionDialog(getContainer().getDialogOwner(),
					RB_XiDocument.QUESTION_MODIFIED_DOCU.toString(),
					RB_XiDocument.QUESTION_MODIFIED_DOCU_TITLE.toString(),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[1]);
			if (shouldSave == 0)
			{
				try
				{
					getDocument().getDocumentationDocument().save();
				}
				catch (Exception ex)
				{
					Guitilities.showExceptionDialog(ex,
							getContainer().getDialogOwner(),
							RB_XiDocument.ERROR_SAVING_DOCU.toString());
				}
			}
			if (shouldSave == 2 || shouldSave == JOptionPane.CLOSED_OPTION)
			{
				return false;
			}
		}
		return true;
	}

	public void collapseDocumentation(boolean rootClose)
	{
		// The prompt is evaluated first and shown without Cancel when rootClose is set, and
		// rootClose then forces the collapse whatever the answer; docuView is null only for
		// classes without long documentation, and then docuSplitPane is null too.
		if (docuView != null && (canCollapseDocumentation(!rootClose) || rootClose))
		{
			// Unlock and close documentation document
			if (docuView.getDocument() != null)
			{
				try
				{
					// An unlock failure is only logged, so the documentation document is still
					// closed and detached from both the pane and the owning document.
					docuView.getDocument().unlock();
				}
				catch (LockingException lex)
				{
					log.warning("can't unlock docu document", lex);
				}
				docuView.getDocument().close();
				docuView.clearDocument();
				getDocument().clearDocumentationDocument();
			}

			// collapse documentation
			docuView.setMinimumSize(new Dimension(0, 0));
			// Minimum size 0 lets the divider reach the far edge; size 0 and location 1.0 hide the
			// pane completely.
			docuSplitPane.setDividerSize(0);
			docuSplitPane.setDividerLocation(1.0);
			documentationExpanded = false;
			if (xiViewCmdGroup != null)
			{
				xiViewCmdGroup.updateEnabling();
			}
		}
	}

	public boolean isDocumentationExpanded()
	{
		return documentationExpanded;
	}

	public void addMenuNodes(MenuBuilder mb) throws MenuBuilderException
	{
		super.addMenuNodes(mb);

		// The cast assumes an XiDocumentClassInfo; the toolbar links added later depend on which
		// of these nodes exist.
		XiDocumentClassInfo info = (XiDocumentClassInfo) getContainer().getDocumentClassInfo();

		if (info.hasSupportForReload())
		{
			mb.addLeaf("/object/reload", new ReloadCommand());
		}

		if (info.isCopyable())
		{
			CopyObjectCommand cmd = new CopyObjectCommand();
			cmd.setDocumentClassInfo(info);
			// The copy entry is anchored on the save entry when the menu already has one;
			// otherwise it starts a new group after a separator.
			if (mb.hasNode("/object/save"))
			{
				mb.addLeaf("/object/copy", "/object/save", cmd);
			}
			else
			{
				mb.addSeparator("/object");
				mb.addLeaf("/object/copy", cmd);
			}
		}

		mb.addLeaf("/object/submit", new SubmitCommand(getDocument()));
		// Renaming after all basic entries are added labels the object menu with the type's label.
		mb.renameFolder("/object", getXiTypeInformation().getLabel().toString());
		
		mb.addSeparator("/object");

		if (info.isPrintable())
		{
			mb.addLeaf("/object/print", new PrintCommand());
		}

		// These entries reference ones added just before (objectinfo, then history, then
		// transports), and editorhelp references transports, so this order of additions must be
		// kept.
		if (info.hasVersions())
		{
			mb.addLeaf("/object/objectinfo", new ObjectInfoCommand());
			mb.addSeparator("/object", "/object/objectinfo");
			mb.addLeaf("/object/history", "/object/objectinfo", new HistoryCommand());
			mb.addLeaf("/object/transports", "/object/history", new FindTransportCommand());
		}

		// help button only if a LOIO is available
		String loio = info.getLoio();
		if (loio != null)
		{
			HelpCommand editorHelp = new HelpCommand(
					RB_XiDocument.TIT_OBJECT_HELP.toString(),
					RB_XiDocument.TIP_OBJECT_HELP.toString(),
					loio);
			editorHelp.setIcon(ToolkitIcons.HELP);
			mb.addLeaf("/object/editorhelp", "/object/transports", editorHelp);
		}

		if (info.hasCrossReference())
		{
			mb.addLeaf("/object/crossref", new CrossReferenceCommand(false));
		}

		if (info.isEditable() && info.isCheckable())
		{
			mb.addLeaf("/object/checkobject", "/object/delete", new CheckObjectCommand());
		}

		// Created here rather than in initGUI, which is why the expand and collapse methods check
		// it for null before updating enabling.
		xiViewCmdGroup = new CommandGroup();

		if (info.hasLongDocumentation())
		{
			ToggleDocuCommand toggleDocu = new ToggleDocuCommand();
			xiViewCmdGroup.registerCommand(toggleDocu);
			mb.addLeaf("/view/toggledocu", null, toggleDocu);
		}
		//add menu entry for customized attributes only if the document supports it
		if(info.hasCMData())
		 {
			CMDataCommand cmDataCommand=new CMDataCommand();			
			xiViewCmdGroup.registerCommand(cmDataCommand);
			mb.addLeaf("/view/ca", null, cmDataCommand);
		 }
		mb.addLeaf("/view/toggleheader", null, new ToggleHeaderCommand());

		// create menu entry
		if (!info.hasOwnTextTranslationHandling()
				&& !info.noTranslationRequired())
		{
			mb.addLeaf("/object/showalllangs",
					new TranslationCommand(getDocument().isDisplayMode()));
		}
		
		// add menu entry to edit the external documentation
        ClientDocuService cds = ClientDocuService.getInstance();
        // Editing external documentation needs both: the service uses external documentation for
        // this type and allows editing it.
        if(cds.useExternalDocu(info.getTypeId()) && cds.allowEditExternalDocu())
        {
            mb.addLeaf("/object/editextdocu", new EditExternalDocuCommand());
        }
	}

	public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException
	{
		super.addToolbarLinks(mb);

		boolean hasNavigation = false;
		// Back and forward are taken out only when both exist, and re-added after the object links
		// so navigation comes after the object group.
		if (mb.hasToolbarLink("/navigation/back") && mb.hasToolbarLink("/navigation/forward"))
		{
			hasNavigation = true;
			// remove the past
			mb.removeToolbarLink("/navigation/back");
			mb.removeToolbarLink("/navigation/forward");
		}

		// Each optional object entry gets a toolbar link only if addMenuNodes or a superclass
		// created its node.
		if (mb.hasNode("/object/reload"))
		{
			mb.addToolbarLink("/object/reload");
		}
		if (mb.hasNode("/object/copy"))
		{
			mb.addToolbarLink("/object/copy");
		}
		mb.addToolbarSeparator();

		if (mb.hasNode("/object/print"))
		{
			mb.addToolbarLink("/object/print");
		}
		if (mb.hasNode("/object/objectinfo"))
		{
			mb.addToolbarLink("/object/objectinfo");
		}
		if (mb.hasNode("/object/editorhelp"))
		{
			mb.addToolbarLink("/object/editorhelp");
		}
		if (mb.hasNode("/object/crossref"))
		{
			mb.addToolbarLink("/object/crossref");
		}

		if (mb.hasNode("/object/showalllangs"))
		{
			mb.addToolbarLink("/object/showalllangs");
		}
		
		if (mb.hasNode("/object/editextdocu"))
        {
            mb.addToolbarLink("/object/editextdocu");
        }

		mb.addToolbarSeparator();
		if (hasNavigation)
		{
			mb.addToolbarLink("/navigation/back");
			mb.addToolbarLink("/navigation/forward");
		}

		// Added without a check because addMenuNodes always creates this node.
		mb.addToolbarLink("/view/toggleheader");
		if (mb.hasNode("/view/toggledocu"))
		{
			mb.addToolbarLink("/view/toggledocu");
		}
		if (mb.hasNode("/view/toggleprotocol"))
		{
			mb.addToolbarLink("/view/toggleprotocol");
		}

		// add a toolbar link only if the custom attributes menu item in View is enabled														
		if (mb.hasNode("/view/ca"))
		{
			mb.addToolbarSeparator();
			mb.addToolbarLink("/view/ca");
		}
	}

	/**
	 * Handles the resizing of the pane so that the
	 * JSplitPane reflects the expansion and collapsion.
	 */
	public void componentResized(ComponentEvent e)
	{
		// Keeps the documentation divider at the far edge while collapsed, since a resize can move
		// it.
		if (!documentationExpanded && docuSplitPane != null)
		{
			docuSplitPane.setDividerLocation(1.0d);
		}
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public boolean displayConsistencyInfo(ICheckResult checkResult)
	{
		// Markers from the previous check are cleared first, and a null result is treated as an
		// empty one.
		labelManager.restoreLabelLayout();

		// fill the LabelManager with the positions where errors occured
		if (checkResult == null)
		{
			checkResult = new CheckResult();
		}
		for (int i = 0; i < checkResult.size(); i++)
		{
			CheckMessage cm = checkResult.get(i);
			// Only messages whose location is a StringNavigationTarget mark a label as erroneous;
			// other messages only appear in the protocol.
			if (cm.getErrorLocation() != null && cm.getErrorLocation() instanceof StringNavigationTarget)
			{
				labelManager.markAsError(cm);
			}
		}

		if (CheckMessage.HEADLINE_LEVEL.equals(checkResult.getMaxSeverity()))
		{
			return false; // nothing found
		}

		// something has been found
		String objectCaption = getDocument().getXiItem().getPresentationSet().getCaption();
		BabelMessage title;
		// The title depends on severity: a result with at least one ERROR message gets the error
		// title, and a result whose worst message is below ERROR gets the plain check title.
		if (checkResult.hasAtLeastSeverity(ConsistencyException.Severity.ERROR))
		{
			title = RB_XiDocument.TITLE_ERROR_CHECK_OBJECT(objectCaption);
		}
		else
		{
			title = RB_XiDocument.TITLE_CHECK_OBJECT(objectCaption);
		}
		checkResult.addHeadline(title);

		// The dialog appears only with extended focus on, but the protocol area is always filled
		// and the method returns true.
		if (Guitilities.isExtendedFocusOn())
		{
			OptionPaneWrapper.showMessageDialog(
					getContainer().getDialogOwner(),
					checkResult.getMessageList(),
					RB_XiDocument.TITLE_PROTOCOL.toString(),
					JOptionPane.PLAIN_MESSAGE);
		}

		getContainer().setProtocolMessage(checkResult.getMessageList());
		return true;
	}

	public void resetConsistencyInfo()
	{
		// Clears the error markers on labels and empties the container's protocol area.
		labelManager.restoreLabelLayout();

		getContainer().setProtocolMessage(null);
	}

	public boolean useDefaultLocationForProtocolArea()
	{
		return true;
	}

	public LabelManager getLabelManager()
	{
		return labelManager;
	}

	/**
	 * Returns the docuView.
	 */
	protected InternalDocuView getDocuView()
	{
		return docuView;
	}
	
	 /**
     * Returns the <tt>CustomMetaDataView</tt> of this view.
     */
    public CustomMetaDataView getCustomMetaDataView() 
    {
        return cmDataView;
    }
	
	/**
	 * @return Associated XiTypeInformation.
	 */
	protected XiTypeInformation getXiTypeInformation()
	{
		// The type information is looked up on every call from the editor type id of the document.
		TypeService ts = TypeServiceProvider.getTypeService();
		return ts.getTypeInformation(getDocument().getEditorTypeId());
	}
	/**
	 * Returns the requiredMinimumSize.
	 * @return Dimension
	 */
	public Dimension getRequiredMinimumSize()
	{
		return requiredMinimumSize;
	}

	/**
	 * Sets the requiredMinimumSize.
	 * @param requiredMinimumSize The requiredMinimumSize to set
	 */
	public void setRequiredMinimumSize(Dimension requiredMinimumSize)
	{
		this.requiredMinimumSize = requiredMinimumSize;
	}

	/**
	 * Sets the history for the document.
	 */
	public void setHistoryDialog(HistoryDialog dialog)
	{
		// Passing null marks the dialog as closed, and the window manager's enabling is then
		// recomputed for this container.
		historyDialog = dialog;
		getApplication().getWindowManager().updateEnabling((short) 2, getContainer(), null);  
	}

	public boolean isHistoryDialogOpen()
	{
		// Open means a reference is held; hiding the dialog with setVisible(false), as closeView
		// and setContainer do, keeps the reference.
		return (historyDialog != null);
	}

	public void focusHistoryDialog()
	{
		if (historyDialog == null)
		{
			// Precondition: isHistoryDialogOpen must be true.
			throw new IllegalStateException();
		}
		historyDialog.toFront();
	}

	protected void closeView()
	{
		// Both panes are collapsed with rootClose true, so their save prompts offer no Cancel and
		// the panes close whatever the answer.
		collapseDocumentation(true);
		if (isHistoryDialogOpen())
		{
			historyDialog.setVisible(false);
		}
		collapseCMDataView(true);
	}

	/**
	 * sets the container.
	 */
	protected void setContainer(DocumentContainer dc)
	{
		super.setContainer(dc);
		// Moving the view into another container hides an open history dialog.
		if (isHistoryDialogOpen())
		{
			historyDialog.setVisible(false);
		}
	}

	public void stateChanged(D doc)
	{
		// A document state change only refreshes the header's state; the other controls are
		// refreshed through refresh.
		headerPanel.refreshState();
	}
	/**
		 * Deletes the information about the original reference for the object.
		 */
		protected void deleteOriginalRef()
		{
			getDocument().deleteOriginalRef();
		}
		
		private JPanel createCMDataView() 
		{
			// Registering with the activation manager makes the pane's editability follow display
			// mode, and a minimum size of 0 lets the split pane hide it completely.
			cmDataView = new CustomMetaDataView(this,getXiTypeInformation().getTypeId());
			// Register the control to the ActivationManager
			activMan.registerControl(cmDataView);
			cmDataView.setMinimumSize(new Dimension(0,0));//initialize with 0
			sLogger.debug("Custom Meta-Data pane initialized");
			return cmDataView;
		}      
		//This  method calls the refresh method  of the CMDataView to refresh the data in CMDataview 
		private void refreshCMDataView()
		 {
			  
			//Assert that the view  is not null and refresh the CMDataView .
			 if(getContainer().getDocumentClassInfo().hasCMData()&&isCmDataViewExpanded()){
			 	// Runs only when the class has CM data and the pane is expanded; a collapsed pane
			 	// is initialised when expandCustomMetaData opens it.
			 	AssertUtil.assertTrue(cmDataView != null, "Custom Meta-Data view not initialized");
			 	cmDataView.refresh();
			 }
		}
		 /**
		 * Instruct the Custom Metadata view to initialize its controls
		 * according to the CM Data Handler's settings
		 */
		public void initFromCMDataHandler() {
			// The superclass work always runs; outside the application id "REPOSITORY" nothing
			// more happens.
			super.initFromCMDataHandler();
			if (!"REPOSITORY".equals(ApplicationComponent.getApplicationId()))
				return;
			              
			if (getContainer().getDocumentClassInfo().hasCMData()&&isCmDataViewExpanded())	{
				CustomMetaDataHandler cmDataHandler = getDocument().getCMDataHandler();
				boolean error = false;
				// The handler is reloaded when it is not yet loaded or its event mask equals 4; in
				// edit mode a newly created CM data object marks the document modified and is
				// locked.
				if (!cmDataHandler.isLoaded() 
						|| cmDataHandler.getEventMask() == 4) {
					try {
						cmDataHandler.load(getDocument().isDisplayMode());
						if (!getDocument().isDisplayMode()) {
							if (getDocument().getCMDataHandler().isCreated()) {
                                //mark document as modified, so that it is later saved
                                getDocument().setCMDataModified();
                            }
							getDocument().getCMDataHandler().lock();
						}
					} catch (LockingException le) {
						sLogger.error("Unable to load Custom Meta-Data object ["
									+ cmDataHandler.getObjectReference().toLogString()
									+ "] for Owner object ["
									+ getDocument().getXiLink().toLogString()
									+"] " , le);
						// On a locking or persistence failure the pane is collapsed without a
						// Cancel option, the user sees an error and the view is not initialised; a
						// silent cancellation is ignored and initialisation goes on.
						collapseCMDataView(false);
						IBMessages.showUserError(getContainer().getDialogOwner(), 
								RB_all.ERROR_CA_LOAD(getDocument().getXiLink().toLogString()),
								le.getMessage());
						error = true;                                    
					} catch (PersistenceException pe) {
						sLogger.error("Unable to load Custom Meta-Data object ["
									+ cmDataHandler.getObjectReference().toLogString()
									+ "] , Owner object ["
									+ getDocument().getXiLink().toLogString()
									+ "] has not been saved", pe);
						collapseCMDataView(false);
						IBMessages.showUserError(getContainer().getDialogOwner(),
                            		RB_all.ERROR_CA_LOAD(getDocument().getXiLink().toLogString()),
                                	pe.getMessage());
						error = true;                                    
					} catch (SilentCancellationException e) {
						ExceptionUtil.handleIgnoredException(e);
					} 
				}
				if (error) return;    
				AssertUtil.assertTrue(cmDataView  != null, "Custom Meta-Data view not initialized");                        
				cmDataView.initFromCMDataHandler();            
			}
			
		}
		 public void initFromCMDataHandler(boolean isDisplayMode)
		  {
		 	 // When the pane is expanded, its attribute panel is forced into display mode before
		 	 // the no-argument variant reloads and reinitialises it; a collapsed pane is left
		 	 // alone.
		 	 sLogger.info("Initialize Custom Meta-Data View for Edit->Display Mode");
		 	 if(isCmDataViewExpanded())
		 	 {
		 	  cmDataView.getCAPanel().setDisplayMode(true);
		 	  initFromCMDataHandler();
		 	 }
		  }
		 /**
		 * Instruct the Custom Metadata view to transfer all information
		 * to the Custom Meta Data handler.
		 */
		public void transferToCMDataHandler() {
			// The superclass transfer always runs; the pane's fields are copied into the handler
			// only while the pane is expanded.
			super.transferToCMDataHandler();
		 	if(getContainer().getDocumentClassInfo().hasCMData()&&isCmDataViewExpanded())
		 	 {
				// Assert that the view  is not null and transfer data to CMDataHandler. 
				AssertUtil.assertTrue(cmDataView  != null, "Custom Meta-Data view not initialized");         
		 		cmDataView.transferToCMDataHandler();		 	 
		 	 }	
		 	
		}
		public void expandCustomMetaData() throws PersistenceException, SilentCancellationException, LockingException
		 {
			
		    // Classes without CM data have no split pane, so this only logs an error and returns.
		    if (cmDataSplitPane == null) {
		        sLogger.error("Custom Meta-Data Split pane not initialized");
		        return;
		    }
		     try
		      {
			   // In edit mode a newly created CM data object marks the document modified and is
			   // locked after loading.
			   getDocument().getCMDataHandler().load(getDocument().isDisplayMode());
			   if (!getDocument().isDisplayMode()) {
				   	if (getDocument().getCMDataHandler().isCreated()) {
                        //mark document as modified, so that it is later saved
                        getDocument().setCMDataModified();
                    }
					getDocument().getCMDataHandler().lock();
				}
			   // The flag is set before initialisation because initFromCMDataHandler does nothing
			   // while the pane is collapsed.
			   setCmDataViewExpanded(true);
			   cmDataView.initCmDataView();
			   initFromCMDataHandler();
			  }
		     catch (PersistenceException pe)
		     { 	
			   // Any other persistence failure, a locking failure or a silent cancellation is
			   // logged and rethrown, and the divider and enabling steps below are skipped.
			   if (!pe.isTypeFlagSet(2)){
					sLogger.error("Unable to expand CustomAttributes view ", pe);
					throw pe;
			   }else{
                // the exception is ignored for this flag; the view is marked as expanded
                // and cmDataView falls back to its initFallBack state
                ExceptionUtil.handleIgnoredException(pe);
                setCmDataViewExpanded(true);
                cmDataView.initFallBack();
            }
		     }catch (LockingException e) {
				sLogger.error("Unable to expand CustomAttributes view ", e);
				throw e;
		     }catch (SilentCancellationException e) {
		    	sLogger.error("Unable to expand CustomAttributes view ", e);
				throw e;
		     }
		      // The large pixel location is replaced at once by the 60% proportion in
		      // setCmDataSplitPaneDivider; the 8-pixel handle becomes visible and the pane gets a
		      // 100-pixel minimum height.
		      cmDataSplitPane.setDividerLocation(1000000);
              cmDataSplitPane.setDividerSize(8);
              setCmDataSplitPaneDivider();
              cmDataView.setMinimumSize(new Dimension(100,0));
              
              if(xiViewCmdGroup!=null)
          		{
          			xiViewCmdGroup.updateEnabling();
          		}			
		      
		     
		 }
		 
		 protected boolean canCollapseCMData(boolean showCancel)
		  {
		 	// A prompt appears only for modified CM data in edit mode; otherwise the method
		 	// returns true at once.
		 	if((getDocument().isCMDataModified()) && (!getDocument().isDisplayMode()))
		 	{
				BabelMessage[] options = null;
				 if(showCancel)
				 {
					options = new BabelMessage[] {   RB_XiDocument.BUTTON_SAVEANDCLOSE     //0
													, RB_XiDocument.BUTTON_CLOSEWITHOUTSAVE  //1
													, RB_XiDocument.BUTTON_CANCEL};          //2
				}
				else
				{
					options = new BabelMessage[] {   RB_XiDocument.BUTTON_SAVEANDCLOSE     //0
													, RB_XiDocument.BUTTON_CLOSEWITHOUTSAVE 	//1
					 							};
				}
				
				int shouldSave = OptionPaneWrapper.showOptionDialog(getContainer().getDialogOwner(),
													RB_XiDocument.QUESTION_MODIFIED_CMDATA.toString(),
													RB_XiDocument.QUESTION_MODIFIED_CMDATA_TITLE.toString(),
													JOptionPane.YES_NO_OPTION,
													JOptionPane.QUESTION_MESSAGE,
													null,
													options,
													options[1]);						 							
						
				// Index 0 is "save and close". On a failed save an error is shown; a persistence
				// failure returns false, so the pane stays open.
				if( shouldSave == 0)
				{ 
						try
						 {
						 	 // The pane's fields are copied into the handler first; if the owning
						 	 // document is still newly created, the CM data is not saved, an error
						 	 // is shown and false is returned.
						 	 transferToCMDataHandler();
							 if(getDocument().isCreated())
							 {
							 PersistenceException pe = new PersistenceException(Level.ERROR,
														RB_XiDocument.MSG_SAVE_FAILED_CA(
															BabelMessage.createBoldFromString(getDocument().getTitle())));
								 sLogger.debug("Unable to save Custom Meta-Data object ["
									+ getDocument().getCMDataHandler().getObjectReference().toLogString()
									+ "] , Owner object ["
									+ getDocument().getXiLink().toLogString()
									+ "] has not been saved", pe);
                                 IBMessages.showUserError(getContainer().getDialogOwner(),
                                            RB_XiDocument.ERROR_SAVING_CMDATA.toString(),
                                            pe.getMessage());                                             
								return false;
							 }
								// After a successful save the modified flag is cleared so the next
								// collapse does not prompt again.
								getDocument().getCMDataHandler().save();
								getDocument().internalSetCMDataModified(false);
						 sLogger.debug("Custom Meta-Data Saved");    
						}catch (PersistenceException ex)
						 {
									 sLogger.debug("Unable to Save Custom Meta-Data");
										IBMessages.showUserError(getContainer().getDialogOwner(),
											RB_XiDocument.ERROR_SAVING_CMDATA.toString(),ex.getMessage());
										return false;
							 }catch (SilentCancellationException ex)
							 {
								 // A silent cancellation shows the error, and the method then goes
								 // on to return true.
								 sLogger.debug("Unable to Save Custom Meta-Data");
									IBMessages.showUserError(getContainer().getDialogOwner(),
										RB_XiDocument.ERROR_SAVING_CMDATA.toString(),RB_XiDocument.ERROR_SAVING_CMDATA.toString());
							 	}
					
					}
				if( shouldSave == 2 || shouldSave == JOptionPane.CLOSED_OPTION)
					{
						return false;
					}
				}
				return true;
			}
		 
		 
		    public void collapseCMDataView(boolean rootClose)
			 {
		    	sLogger.debug("collapseCMDataView: cmDataView == null: "+(cmDataView == null));
		    	// Does nothing while the pane does not exist or is collapsed; with rootClose set,
		    	// the prompt has no Cancel and its answer is overridden.
		    	if ((cmDataView != null) && (isCmDataViewExpanded()))
		        {
		    		//check if the dialog should be shown
		            boolean canCollapseCMData = canCollapseCMData(!rootClose);
		    		sLogger.debug("collapseCMDataView : RootClose: "+ rootClose + " canCollapseCMData: "+ canCollapseCMData);
		    		      	
		    		if (canCollapseCMData || rootClose) 
					{		    				        			
						try		    	//unlock the Custom Meta Data Object                    
						 {
						 	sLogger.debug("collapseCMDataView: object is locked? : "+getDocument().getCMDataHandler().isLocked());
						 	// An unlock failure is shown to the user, but the pane is still
						 	// cleared and collapsed.
						 	getDocument().getCMDataHandler().unlock();
						 	sLogger.debug("collapseCMDataView: successfully unlocked");
						 }catch (LockingException e)
						 {
							 sLogger.debug("Unable to unlock Custom Meta-Data");
							 	Guitilities.showExceptionDialog(e, getContainer().getDialogOwner(), 
							 			RB_XiDocument.ERROR_UNLOCK_CMDATA.toString());
						 }
						cmDataView.setMinimumSize(new Dimension(0,0));
                        cmDataView.clearCMDataView();
            			// A location of -1 hands the divider position back to the split pane's
            			// layout; the handler is removed and the modified flag cleared, so the
            			// next expand loads the CM data afresh.
            			cmDataSplitPane.setDividerLocation(-1);
                        setCmDataViewExpanded(false);
						getDocument().removeCMDataHandler();
						getDocument().internalSetCMDataModified(false);
						
						if(xiViewCmdGroup!=null)
                		{
                			xiViewCmdGroup.updateEnabling();
                		}
						sLogger.debug("Custom Meta Data View closed");
		        	}
		        }
		     }

			
			/**
			 * @return: returns the expanded status of CMDataview Pane
			 */
			public boolean isCmDataViewExpanded() {
				return isCmDataViewExpanded;
			}

			/**
			 * @param b: boolean value which sets the CMData View pane expanded or collapsed
			 */
			public void setCmDataViewExpanded(boolean b) {
				isCmDataViewExpanded = b;
			}

			public void setCmDataSplitPaneDivider()
			{
               // A proportion of 0.6 gives the editor 60% of the height and the CM data pane 40%;
               // revalidate applies the change.
               cmDataSplitPane.setDividerLocation(0.6d);
               cmDataSplitPane.revalidate();
			}
			
			  // Navigation Target
            public void navigateTo(NavigationTarget navTarget)
            {
                   // A CM data target opens the pane only when it is collapsed; when the pane is
                   // already expanded the target is not acted on here, and every other target goes
                   // to the superclass.
                   if (navTarget instanceof CustomMetaDataNavigationTarget) 
                     {
                    	if(!isCmDataViewExpanded())
                    	 {
                    	 	//first set the navigation target than invoke expandCustomMetaData()
                    	 	  if (cmDataView != null)
                    	 		cmDataView.getCustomMetaDataHandler().setCustomAttributeXiReference(((CustomMetaDataNavigationTarget) navTarget).getReference());
                    	 	// The expansion is deferred to a later event so it runs after the
                    	 	// current navigation call returns; an ExecuteException there is only
                    	 	// logged.
                    	 	SwingUtilities.invokeLater(new Runnable() {
								public void run() 
								{
									try {
										expandCustomMetaData();
									}catch (ExecuteException ee) {
					    				  log.error("Unable to expand CustomAttributes view ", ee);
					    			}
									
								}
							});
											
                    	 }
                    	
                  	
                     }
                   
                   else
                   	super.navigateTo(navTarget);
              
            }
	}
