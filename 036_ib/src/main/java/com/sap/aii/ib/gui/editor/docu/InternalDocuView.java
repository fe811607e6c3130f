/*
 * Builds a documentation panel: a toolbar of create, edit, save, print, translate and optional
 * close actions above a DocuEditControl, all sharing one DocuDocument. The panel stays empty until
 * setDocument stores the document, runs initGUI and calls refresh; clearDocument drops the
 * document and the control and removes the children. refreshButtons recomputes each button's
 * enabled state from the document's loaded, modified and display-mode flags, the panel's editable
 * flag, the host view's editability and whether the control is showing an external link. The host
 * XiView or IExecutionContext supplies the application for saving and the owner frame for dialogs.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.gui.editor.RB_XiDocument;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.translation.TranslateDocuAction;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.ActivationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class InternalDocuView extends JPanel implements HyperlinkListener {
	
	private static final long serialVersionUID = 1L;

	protected ActivationManager activMan = new ActivationManager();
	
	private DocuDocument docuDocument = null;
		
	private DocuController docuController = null;
	
	protected DocuEditControl docuEditControl = null;

	/**
	 * The first two constructors set xiview and leave context null; the third sets context and
	 * leaves xiview null, which also means no close button is added.
	 */
	private XiView xiview = null;
	private IExecutionContext context = null;
	private String section = null;
	
	protected JButton createBtn = null;
	protected JToggleButton editBtn = null;
	protected JButton saveBtn = null;
	protected JButton printBtn = null;
	protected JButton closeBtn = null;
	protected JButton translationBtn = null;
	/**
	 * Panel-level permission, true by default; refreshButtons combines it with the host view's
	 * editability, and setEditable changes it.
	 */
	protected boolean editable = true;
	
	public InternalDocuView(XiView xiview) {
		this.xiview = xiview;
	}
	
	public InternalDocuView(XiView xiview, String section) {
		this(xiview);
		this.section = section;
	}

	public InternalDocuView(IExecutionContext context, String section) {
		this.context = context;
		this.section = section;
	}

	
	/**
	 * Adds components without removing existing ones, so it needs docuDocument to be set
	 * beforehand; each action and the controller are bound to the document held at this call.
	 */
	protected final void initGUI() {		
		docuController = new DocuController(docuDocument, this);
				
		setLayout(new BorderLayout());
		
		// create the toolbar	
		JToolBar toolbar = Guitilities.createToolBar();
		toolbar.setFloatable(false);
		toolbar.putClientProperty("toolbarType", new Integer(3));
		add(toolbar, BorderLayout.NORTH);

		// create button invoking the create action
		createBtn = Guitilities.createToolbarButton(new CreateDocuAction(docuDocument, this));
		createBtn.setMinimumSize(new Dimension(20,20));
		createBtn.setMaximumSize(new Dimension(20,20));
		createBtn.putClientProperty("buttontype","AppToolbar");
		toolbar.add(createBtn);
		
		// create button invoking the toggle edit mode action
		editBtn = Guitilities.createToolbarToggleButton(new EditAction(docuDocument, this));
		editBtn.setMinimumSize(new Dimension(20,20));
		editBtn.setMaximumSize(new Dimension(20,20));
		editBtn.putClientProperty("buttontype","AppToolbar");
		toolbar.add(editBtn);
		
		// create button invoking the save action
		saveBtn = Guitilities.createToolbarButton(new SaveAction(docuDocument, this, context==null?xiview.getApplication():context.getApplication()));
		saveBtn.setMinimumSize(new Dimension(20,20));
		saveBtn.setMaximumSize(new Dimension(20,20));
		saveBtn.putClientProperty("buttontype","AppToolbar");
		toolbar.add(saveBtn);
		
		// create button invoking the print action
		printBtn = Guitilities.createToolbarButton(new PrintAction(docuDocument, this));
		printBtn.setMinimumSize(new Dimension(20,20));
		printBtn.setMaximumSize(new Dimension(20,20));
		printBtn.putClientProperty("buttontype","AppToolbar");
		toolbar.add(printBtn);
	
		translationBtn = Guitilities.createToolbarButton(new TranslateDocuAction(docuDocument, this));
		translationBtn.setMinimumSize(new Dimension(20,20));
		translationBtn.setMaximumSize(new Dimension(20,20));
		translationBtn.putClientProperty("buttontype","AppToolbar");
		toolbar.add(translationBtn);
		
		// Runs besides the EditAction on the same button and finally updates the translation icon
		// to match edit mode.
		editBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (!docuDocument.isDisplayMode() && docuDocument.objectExists() && docuDocument.isModified()){
						// The prompt appears only when the document is in edit mode, exists and
						// has unsaved changes.
						int i = IBMessages.promptUser(getFrameOwner(), RB_XiDocument.QUESTION_MODIFIED_DOCU_TITLE, RB_XiDocument.QUESTION_MODIFIED_DOCU, RB_XiDocument.BUTTON_SAVEANDCLOSE, RB_XiDocument.BUTTON_CLOSEWITHOUTSAVE);
						// A result of -1 toggles the display mode, 0 saves the document, and any
						// other result clears the modified flag and calls load.
						if (i==-1) {
							docuDocument.setDisplayMode(!docuDocument.isDisplayMode());
						} else if (i==0) {
							try {
								docuDocument.save();
							} catch (PersistenceException ex1) {
								IBMessages.showException(getFrameOwner(), null, ex1);
							} catch (SilentCancellationException ex2) {
                                ExceptionUtil.handleIgnoredException(ex2);
							}
						} else {
							docuDocument.internalSetModified(false);
							docuDocument.load();
						}
					}
				}catch (PersistenceException ex3) {
					IBMessages.showException(getFrameOwner(), null, ex3);
				}
				((TranslateDocuAction)translationBtn.getAction()).refreshIcon(!docuDocument.isDisplayMode());
			}
		});
		
		// put the close button on the right side of the toolbar
		toolbar.add(Box.createHorizontalGlue());
		// Only a view hosted in an XiView gets a close button, since CloseDocuAction needs that
		// view.
		if (xiview!=null) {
			closeBtn = Guitilities.createToolbarButton(new CloseDocuAction(docuDocument, xiview));
			closeBtn.setMinimumSize(new Dimension(20,20));
			closeBtn.setMaximumSize(new Dimension(20,20));
			closeBtn.putClientProperty("buttontype","AppToolbar");
			toolbar.add(closeBtn);
		}

		// With a section the control edits only that section of the documentation, otherwise the
		// whole text.
		if (section!=null)
			docuEditControl = new DocuEditControl(docuDocument, section);
		else
			docuEditControl = new DocuEditControl(docuDocument);
		docuEditControl.addModificationListener(docuController);
		// Link clicks in the control come back to hyperlinkUpdate here so the buttons can be
		// recomputed.
		docuEditControl.addHyperlinkListener(this);
		
		add(docuEditControl, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Refresh the buttons and the editable state of the controls
	 */
	public void refresh() {		
		refreshButtons();
		// controls are editable only outside display mode
		activMan.setEditable(!docuDocument.isDisplayMode());
	}
	
	/**
	 * Refresh the documentation field
	 */
	public void refreshControl(){
		docuEditControl.refresh();
		refreshButtons();
	}
	
	/**
	 * refresh the buttons
	 * 
	 */
	public void refreshButtons() {
		// Without a host view or its document, only the document state and the editable flag
		// decide; otherwise the host document must also be editable and not historic.
		boolean viewEditable = true;
		if (xiview!=null && xiview.getDocument()!=null)
			viewEditable = xiview.getDocument().isEditable() && !((XiDocument)xiview.getDocument()).isHistoric();
		// Example: a loaded document with unsaved changes, not showing an external link, enables
		// save; while an external link is shown, save, edit, create, translation and print are all
		// disabled.
		saveBtn.setEnabled(docuDocument.isLoadedOrCreated() && docuDocument.isModified() && !docuEditControl.isExternalLink());
		editBtn.setEnabled(docuDocument.isLoadedOrCreated() && editable && viewEditable && !docuEditControl.isExternalLink());
		editBtn.getModel().setSelected(docuDocument.isLoadedOrCreated() && viewEditable && editable && !docuDocument.isDisplayMode());
		// Create is offered only while no documentation has been loaded or created yet.
		createBtn.setEnabled(!docuDocument.isLoadedOrCreated() && viewEditable && editable && !docuEditControl.isExternalLink());
		translationBtn.setEnabled(docuDocument.isLoadedOrCreated() && editable && viewEditable && !docuEditControl.isExternalLink());
		printBtn.setEnabled(docuDocument.isLoadedOrCreated() && !docuEditControl.isExternalLink());
	}
	
	/**
	 * The owner frame comes from the execution context first, then from the document's container,
	 * and last from the host view's container.
	 */
	public Frame getFrameOwner() {
		if (context!=null)
			return context.getDialogOwner();
		if (docuDocument.getContainer()!=null)
			return docuDocument.getContainer().getDialogOwner();
		return xiview.getContainer().getDialogOwner();
	}

	
	/**
	 * Set the associated document
	 */
	public void setDocument(DocuDocument document) {
		this.docuDocument = document;
		
		initGUI();
		refresh();
	}	
	
	/**
	 * Returns the associated document
	 */
	public DocuDocument getDocument() {
		return docuDocument;
	}
	
	/**
	 * Clear all GUI components and remove the reference to the associated document
	 * Should be called if the GUI is not going to be used anymore...
	 */
	public void clearDocument() {
		// refresh, refreshButtons and setEditable dereference the document and the control, so
		// after this call they need setDocument to run again first.
		this.docuDocument = null;
		this.docuEditControl = null;
		removeAll();
	}

	/**
	 * Turning editing off while the document is in edit mode also forces it back to display mode.
	 */
	public void setEditable(boolean state){
		editable = state;
		refreshButtons();
		if (!docuDocument.isDisplayMode()){
			if (!state)
				docuDocument.setDisplayMode(true);
		}		
	}
	
	/**
	 * Following a link can change whether the control shows an external link, which most of the
	 * buttons depend on.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			refreshButtons();
		}
	}
}
