package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.SchemaComputationService;
import com.sap.aii.ib.bom.ifr.SchemaComputationServiceProvider;
import com.sap.aii.ib.bom.ifr.WsdlGenerationSettings;
import com.sap.aii.ib.bom.ifr.WsdlXsdGenerationMode;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CloseableManager;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.memento.BaseMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.IMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlFactory;
import com.sap.aii.utilxi.wsdl.api.WsdlHandler;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * This visual component is used to display the XML (XSD or WSDL) of a
 * structure like a datatype or a message.
 */
public class XmlTextPanel extends JPanel implements IMementoHandler {

	/***************************************************************************
	 * static attribute
	 **************************************************************************/

	private static final Logger logger = Logger.getLogger(XmlTextPanel.class);

	/***************************************************************************
	 * constants / local resources
	 **************************************************************************/

	private static final long serialVersionUID = 42L;

	/**
	 * base RB name
	 */
	protected static final String RB = "com.sap.aii.ib.gui.editor.rb_xml.";

	/**
	 * export action RB name
	 */
	protected static final String RB_EXPORT = "com.sap.aii.ib.gui.editor.rb_export_xml.";

	protected String accName = BabelMessage.createString(RB + "XML", new Object[0]);

	protected String accDescription = BabelMessage.createString(RB + "XML_DESCRIPTION", new Object[0]);

	protected String messageTitle = BabelMessage.createString(RB + "XML_DESCRIPTION", new Object[0]);

	protected static final String generateMsg = BabelMessage.createString(RB + "XML_GENERATE", new Object[0]);

	protected static final String noXmlMsg = BabelMessage.createString(RB + "MSG_NO_XML", new Object[0]);

	/***************************************************************************
	 * members
	 **************************************************************************/

	protected JScrollPane xmlScrollPane;

	protected StyledPanePanel xmlTextPane;

	protected JLabel loadingLabel = Guitilities.createLabel();

	protected Action extBrowserAction;

	protected Action exportAction;

	protected boolean isChanging = false;

	protected XMLMemory xml;

	private volatile int generation = 0;

	private Cursor idleCursor;

	/***************************************************************************
	 * constructors
	 **************************************************************************/

	/**
	 * Standard constructor
	 */
	public XmlTextPanel() {
		initialize();
	}

	public XmlTextPanel(String name, String description, String msgTitle) {
		accName = name;
		accDescription = description;
		messageTitle = msgTitle;
		initialize();
	}

	/***************************************************************************
	 * init
	 **************************************************************************/

	protected void initialize() {

		xmlTextPane = new StyledPanePanel();
		extBrowserAction = new ExtBrowserAction(this);
		xmlTextPane.appendToolBarSeparator();

		/*
		 * Open in external browser
		 */
		xmlTextPane.appendToToolBar(extBrowserAction);

		loadingLabel.setIcon(ToolkitIcons.GENERATE_ANIMATED);
		loadingLabel.setText(BabelMessage.createString(RB + "XML_GENERATE", new Object[0]));
		loadingLabel.setVisible(false);

		setLayout(new BorderLayout());
		add(xmlTextPane, BorderLayout.CENTER);
		add(loadingLabel, BorderLayout.SOUTH);

		xmlTextPane.getAccessibleContext().setAccessibleName(accName);
		xmlTextPane.getAccessibleContext().setAccessibleDescription(accDescription);

		// A single space is inserted instead of an empty string, so the pane starts with some
		// text.
		setXmlText(" ");
	}

	/***************************************************************************
	 * setter/getter
	 **************************************************************************/

	/**
	 * Creates the export action for the xml panel.<br>
	 * Needs the source data.
	 * 
	 * @param xmlParameter
	 *            xml generation parameter
	 */
	public void addExportAction(IXmlGenerationParameter xmlParameter) {

		ExportXmlCommand exportXmlCommand = new ExportXmlCommand(xmlParameter);

		CmdWrapper exportXmlCmdWrapper = new CmdWrapper(exportXmlCommand);
		// The name is cleared so the toolbar button shows only its icon and tooltip.
		exportXmlCmdWrapper.setName(null);

		exportAction = exportXmlCmdWrapper;

		xmlTextPane.appendToolBarSeparator();
		xmlTextPane.appendToToolBar(exportXmlCmdWrapper);
	}

	/**
	 * Changes the parameter of the exportAction
	 * 
	 * @param xmlParameter
	 *            the new parameter
	 */
	public void setExportParameter(IXmlGenerationParameter xmlParameter) {

		Action exportAction = getExportAction();
		// Only a CmdWrapper around an ExportXmlCommand, as built by addExportAction, is
		// reconfigured; otherwise the call does nothing.
		if (exportAction != null && exportAction instanceof CmdWrapper) {
			CmdWrapper cmdWrapper = (CmdWrapper) exportAction;
			Command cmd = cmdWrapper.getCommand();
			if (cmd instanceof ExportXmlCommand) {
				ExportXmlCommand exportCmd = (ExportXmlCommand) cmd;
				exportCmd.configure(xmlParameter);
				// The tooltip is copied again because configure may change the command's short
				// description.
				cmdWrapper.setShortDescription(cmd.getShortDescription());

				// The execution context is set only once, on the first call that finds it missing.
				if (exportCmd.getContext() == null) {
					exportCmd.setContext(Application.getInstance().getDefaultExecutionContext(this));
				}
			}
		}
	}

	public void setMemento(IMemento memento) {
		if (memento == null) {
			return;
		}

		// State keys must match those written in createMemento: "viewport_position",
		// "selected_text" and "caret_position".
		Point position = (Point) memento.getStateEntry("viewport_position");

		Container parent = getParent();
		if (position != null && parent != null && parent instanceof JViewport) {
			((JViewport) getParent()).setViewPosition(position);
		}

		// createMemento always stores a selection, so with its own mementos the caret branch below
		// runs only for mementos without that entry.
		int[] selection = (int[]) memento.getStateEntry("selected_text");
		if (selection != null) {
			// Start is set before end; the selection may collapse if end lies below start.
			xmlTextPane.getTextPane().setSelectionStart(selection[0]);
			xmlTextPane.getTextPane().setSelectionEnd(selection[1]);
		} else {
			Integer caretPosition = (Integer) memento.getStateEntry("caret_position");
			if (caretPosition != null) {
				xmlTextPane.getTextPane().setCaretPosition(caretPosition.intValue());
			}
		}

	}

	public IMemento createMemento() {
		IMemento memento = new BaseMemento(this);

		// The caret is saved even though a saved selection takes precedence on restore.
		int caretPos = xmlTextPane.getTextPane().getCaretPosition();
		memento.setStateEntry("caret_position", new Integer(caretPos));

		int[] selection = new int[2];
		selection[0] = xmlTextPane.getTextPane().getSelectionStart();
		selection[1] = xmlTextPane.getTextPane().getSelectionEnd();
		memento.setStateEntry("selected_text", selection);

		Container cont = getParent();
		if (cont != null && cont instanceof JViewport) {
			JViewport vp = (JViewport) cont;
			memento.setStateEntry("viewport_position", vp.getViewPosition());
		}

		return memento;
	}

	public Action getExtBrowserAction() {
		return extBrowserAction;
	}

	public Action getExportAction() {
		return exportAction;
	}

	public XMLMemory getXML() {
		return xml;
	}

	public StyledPanePanel getXmlPane() {
		return xmlTextPane;
	}

	public Component appendToToolBar(Action a) {
		return xmlTextPane.appendToToolBar(a);
	}

	public Component appendToolBarSeparator() {
		return xmlTextPane.appendToolBarSeparator();
	}

	/***************************************************************************
	 * methods
	 **************************************************************************/

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param xmlType
	 *            the given XML type.
	 */
	public void setXml(XiReference ref, String xmlType) {
		// These overloads go straight to setXmlAsync, skipping the type check; an unknown type
		// there still sets the wait cursor and disables the actions, and nothing restores them.
		setXmlAsync(ref, LanguageSettings.getLoginLanguage(), Collections.EMPTY_SET, xmlType, WsdlXsdGenerationMode.INTERNAL);
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param xmlType
	 *            the given XML type.
	 * @param genMode
	 *            the given wsdl generation mode
	 */
	public void setXml(XiReference ref, String xmlType, WsdlXsdGenerationMode genMode) {
		setXmlAsync(ref, LanguageSettings.getLoginLanguage(), Collections.EMPTY_SET, xmlType, genMode);
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param xiObjects
	 *            the xi objects that belongs to the ref. Used for the extended generation.
	 * @param xmlType
	 *            the given XML type.
	 */
	public void setXml(XiReference ref, Set xiObjects, String xmlType) {
		setXml(ref, LanguageSettings.getLoginLanguage(), xiObjects, xmlType, WsdlXsdGenerationMode.INTERNAL);
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param xiObjects
	 *            the xi objects that belongs to the ref. Used for the extended generation.
	 * @param xmlType
	 *            the given XML type.
	 * @param genMode
	 *            the wsdl generation mode
	 */
	public void setXml(XiReference ref, Set xiObjects, String xmlType, WsdlXsdGenerationMode genMode) {
		setXml(ref, LanguageSettings.getLoginLanguage(), xiObjects, xmlType, genMode);
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param ls
	 *            the given language settings.
	 * @param xmlType
	 *            the given XML type.
	 */
	public void setXml(XiReference ref, LanguageSettings ls, String xmlType) {
		setXml(ref, ls, Collections.EMPTY_SET, xmlType, WsdlXsdGenerationMode.INTERNAL);
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param ls
	 *            the given language settings.
	 * @param xmlType
	 *            the given XML type.
	 * @param genMode
	 *            the wsdl generation mode
	 */
	public void setXml(XiReference ref, LanguageSettings ls, String xmlType, WsdlXsdGenerationMode genMode) {
		setXml(ref, ls, Collections.EMPTY_SET, xmlType, genMode);
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param ls
	 *            the given language settings.
	 * @param xiObjects
	 *            the xi objects that belongs to the ref. Used for the extended generation.
	 * @param xmlType
	 *            the given XML type.
	 */
	public void setXml(XiReference ref, LanguageSettings ls, Set xiObjects, String xmlType) {
		setXml(ref, ls, xiObjects, xmlType, WsdlXsdGenerationMode.INTERNAL);
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param ls
	 *            the given language settings.
	 * @param xiObjects
	 *            the xi objects that belongs to the ref. Used for the extended generation.
	 * @param xmlType
	 *            the given XML type.
	 * @param genMode
	 *            the wsdl generation mode
	 */
	public void setXml(XiReference ref, LanguageSettings ls, Set xiObjects, String xmlType, WsdlXsdGenerationMode genMode) {
		// Any type other than the exact strings "XSD" or "WSDL" is ignored without any UI change;
		// a null xmlType throws here.
		if (!xmlType.equals("XSD") && !xmlType.equals("WSDL")) {
			return;
		}
		setXmlAsync(ref, ls, xiObjects, xmlType, genMode);
	}

	public void setXml(IXmlGenerationParameter xmlParameter) {
		setXmlAsync(xmlParameter.getXiReference(), xmlParameter.getLanguageSettings(), xmlParameter.getXiObjects(),
				xmlParameter.getXmlFormat(), xmlParameter.getWsdlXsdGenerationMode());
	}

	/**
	 * Generates a WSDL for one {@link XiReference} object or genereates an XSD for any other object like e.g. datatype
	 * or a message type.
	 * 
	 * @param ref
	 *            the given xi reference.
	 * @param ls
	 *            the given language settings.
	 * @param xiObjects
	 *            the xi objects that belongs to the ref. Used for the extended generation.
	 * @param xmlType
	 *            the given XML type.
	 */
	protected synchronized void setXmlAsync(final XiReference ref, final LanguageSettings ls, final Set xiObjects, final String xmlType,
			final WsdlXsdGenerationMode genMode) {

		// set wait cursor while the XML is generated; a call made while an earlier one still runs
		// keeps the cursor from before the earlier one, as only the latest result restores it
		if (!isChanging) {
			idleCursor = xmlTextPane.getTextPane().getCursor();
		}
		// The wait cursor, loading label and disabled actions set here are undone only by the
		// Swing runnable queued at the end of the worker thread, so every path through the worker
		// must reach invokeLater or the panel stays busy.
		xmlTextPane.getTextPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// isChanging stays true from here until the queued Swing update runs, so callers polling
		// isChanging() see true for the whole generation, including while an exception dialog is
		// open.
		isChanging = true;
		final int myGeneration = ++generation;
		loadingLabel.setVisible(true);
		extBrowserAction.setEnabled(false);

		if (exportAction != null) {
			exportAction.setEnabled(false);
		}

		if (xmlType.equals("XSD")) {
			loadingLabel.setText(BabelMessage.createString(RB + "XSD_GENERATE", new Object[0]));
			xmlTextPane.setText(BabelMessage.createString(RB + "XSD_GENERATE", new Object[0]));
			Runnable r = new Runnable() {
				public void run() {
					// generate XML
					XsdSchema xsdSchema = getXsdSchema(ref, ls, xiObjects, genMode);
					XsdHandler handler = new XsdHandler();
					XMLMemory memory = null;
					try {
						if (xsdSchema != null) {
							// The xml field is assigned by the Swing update below; it stays at
							// its previous value when the schema is null or saving fails, so
							// export and the browser action may then use stale content.
							memory = XMLServices.getXMLIntoMemory(XMLServices.getXML(handler.saveSchemaToElement(xsdSchema)));
						}
					} catch (ResourceException re) {
						showExceptionDialog(re, messageTitle);
					} catch (XsdException xe) {
						showExceptionDialog(xe, messageTitle);
					} catch (XDOMException de) {
						showExceptionDialog(de, messageTitle);
					}

					// The schema is saved to an element a second time here for display; a failure
					// there shows the no-XML message rather than a dialog.
					final String xmlString = xsdSchema == null ? "" : getXmlStringFromXsdSchema(xsdSchema);
					final XMLMemory newXml = memory;

					SwingUtilities.invokeLater(() -> applyResult(myGeneration, newXml, xmlString));
				}
			};

			// Generation runs on a new thread per call; the synchronized modifier only guards the
			// setup on the calling thread, so two quick calls can run two workers at once; only
			// the result of the latest call is applied.
			Thread thread = new Thread(r);
			thread.start();
		} else if (xmlType.equals("WSDL")) {
			loadingLabel.setText(BabelMessage.createString(RB + "WSDL_GENERATE", new Object[0]));
			xmlTextPane.setText(BabelMessage.createString(RB + "WSDL_GENERATE", new Object[0]));
			Runnable r = new Runnable() {
				public void run() {
					// generate XML
					Wsdl wsdl = getWsdl(ref, ls, xiObjects, genMode);
					WsdlHandler handler = WsdlHandler.getInstance();
					XMLMemory memory = null;
					try {
						// Unlike the XSD branch there is no null check on wsdl; getWsdl returns an
						// empty WSDL when the reference is null and otherwise whatever the service
						// yields, falling back to the empty one if the service throws.
						memory = XMLServices.getXMLIntoMemory(XMLServices.getXML(handler.saveWsdlToElement(wsdl, true)));
					} catch (ResourceException e) {
						showExceptionDialog(e, messageTitle);
					}

					// getXmlStringFromWsdl yields an empty string for a null wsdl and the no-XML
					// message if saving fails.
					final String xmlString = getXmlStringFromWsdl(wsdl);
					final XMLMemory newXml = memory;

					SwingUtilities.invokeLater(() -> applyResult(myGeneration, newXml, xmlString));
				}
			};

			Thread thread = new Thread(r);
			thread.start();
		}
	}

	/**
	 * Applies the result of a generation on the Swing thread, unless a later call has started a
	 * newer generation. Restores idleCursor and re-enables the actions.
	 */
	private void applyResult(int gen, XMLMemory newXml, String xmlString) {
		if (gen != generation) {
			return;
		}
		if (newXml != null) {
			xml = newXml;
		}
		setXmlText(xmlString);
		xmlTextPane.getTextPane().setCursor(idleCursor);
		isChanging = false;
		loadingLabel.setVisible(false);
		extBrowserAction.setEnabled(true);
		if (exportAction != null) {
			exportAction.setEnabled(true);
		}
	}

	public void setXmlText(String text) {
		xmlTextPane.insertText(text);
	}

	public String getXmlAsString() {
		return xmlTextPane.getText();
	}

	public void setXML(XMLMemory xml) {
		this.xml = xml;
	}

	public boolean isChanging() {
		return isChanging;
	}

	public Frame getDialogOwner() {
		return findFrame();
	}

	public Frame findFrame() {
		Frame applFrame = null;
		Container c = SwingUtilities.getAncestorOfClass(Frame.class, this);
		if (c instanceof Frame) {
			applFrame = (Frame) c;
		}
		return applFrame;
	}

	public void showExceptionDialog(Exception e, String msgTitle) {
		ExceptionDialog exD = new ExceptionDialog(e, findFrame(), msgTitle);
		exD.showIt();
	}

	/**
	 * @param ref
	 *            a xi reference of any type.
	 * @param ls
	 *            the given language settings.
	 * @param xiObjects
	 *            the xi objects that belongs to the ref. Used for the extended generation.
	 * @param genMode
	 *            the generation mode for xsd generation
	 * @return XsdSchema the computed schema.
	 */
	protected XsdSchema getXsdSchema(XiReference ref, LanguageSettings ls, Set xiObjects, WsdlXsdGenerationMode genMode) {
		XsdSchema xsdSchema = new XsdSchema();
		// A null reference yields an empty schema, which the caller still serialises and shows.
		if (ref == null) {
			return xsdSchema;
		}
		try {

			SchemaComputationService scs = SchemaComputationServiceProvider.getSchemaComputationService();

			XsdGlobalKeyWithSchemas result = new XsdGlobalKeyWithSchemas();

			XsdGenerationControl control = new XsdGenerationControl(ls);

			control.setXsdGenerationMode(genMode);

			// Custom attributes are added only for data types, and only when running as the
			// "REPOSITORY" application.
			if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())
					&& XiTypeId.DATA_TYPE.equals(ref.getTypeId())) {
				logger.debug("Enabling the custom attribute integration to xsd for type [" + ref.getTypeId() + "] for object ["
						+ ref.toLogString() + "]");
				control.withCustomAttributes(true);
			}

			// Exceptions from the service are shown in a dialog from the worker thread, and the
			// empty schema created above is returned instead.
			result = scs.getSchemas(ref, control, xiObjects);

			xsdSchema = result.getMainSchema();

		} catch (Exception e) {
			showExceptionDialog(e, messageTitle);
		}

		return xsdSchema;
	}

	/**
	 * @param ref
	 *            a xi reference of any type.
	 * @param ls
	 *            the given language settings.
	 * @param xiObjects
	 *            the xi objects that belongs to the ref. Used for the extended generation.
	 * @param genMode
	 *            the genertion mode for XSD and WSDL generation
	 * @return Wsdl the computed wsdl
	 */
	protected Wsdl getWsdl(XiReference ref, LanguageSettings ls, Set xiObjects, WsdlXsdGenerationMode genMode) {
		Wsdl wsdl = WsdlFactory.getInstance(false).createWsdl();
		if (ref == null) {
			return wsdl;
		}
		try {
			SchemaComputationService scs = SchemaComputationServiceProvider.getSchemaComputationService();
			WsdlGenerationSettings settings = new WsdlGenerationSettings(ls);
			settings.setWsdlGenerationMode(genMode);

			// Here the custom attribute switch applies to service interfaces, in contrast to data
			// types for XSD.
			if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())
					&& XiTypeId.SERVICE_INTERFACE.equals(ref.getTypeId())) {
				logger.debug("Enabling the custom attribute integration to xsd for type [" + ref.getTypeId() + "] for object ["
						+ ref.toLogString() + "]");
				settings.getXsdGenerationControl().withCustomAttributes(true);
			}

			wsdl = scs.getWsdl(ref, settings, xiObjects);

		} catch (Exception e) {
			showExceptionDialog(e, messageTitle);
		}
		return wsdl;
	}

	public String getXmlStringFromXsdSchema(XsdSchema xsdSchema) {

		String text = "";

		try {

			XsdHandler xsdHandler = new XsdHandler();
			XElement xElement = xsdHandler.saveSchemaToElement(xsdSchema);
			text = XMLServices.getStandardDisplay(XMLServices.getXML(xElement));

		} catch (Exception ex) {
			Logger.getLogger(this.getClass()).warning(ex.getMessage(), ex);
			text = noXmlMsg;
		}
		return text;
	}

	public String getXmlStringFromWsdl(Wsdl wsdl) {
		String text = "";
		try {
			if (wsdl != null) {
				XElement xElement = WsdlHandler.getInstance().saveWsdlToElement(wsdl, true);
				text = XMLServices.getStandardDisplay(XMLServices.getXML(xElement));
			}
		} catch (Exception ex) {
			Logger.getLogger(this.getClass()).warning(ex.getMessage(), ex);
			text = noXmlMsg;
		}
		return text;
	}

	/***************************************************************************
	 * inner classes
	 **************************************************************************/

	/**
	 * Opens the displayed XML in the external viewer of the system (Windows only).
	 */
	public static class ExtBrowserAction extends AbstractAction {

		/***************************************************************************
		 * static attribute
		 **************************************************************************/

		private static final long serialVersionUID = 42L;

		private static final Logger logger = Logger.getLogger(ExtBrowserAction.class.getName());

		/***************************************************************************
		 * constants / local resources
		 **************************************************************************/

		private static final String RB = "com.sap.aii.ib.gui.editor.rb_xml.";

		/***************************************************************************
		 * members
		 **************************************************************************/

		private XmlTextPanel xmlTextPanel;

		/***************************************************************************
		 * constructors
		 **************************************************************************/

		public ExtBrowserAction(XmlTextPanel xmlTextPanel) {

			super();

			putValue("SmallIcon", ToolkitIcons.OPEN_IN_EXTERNAL_BROWSER.getImageIcon());
			putValue("ShortDescription", BabelMessage.createString(RB + "TOOLTIP_EXT_BROWSER", new Object[0]));

			this.xmlTextPanel = xmlTextPanel;
			this.enabled = true;
		}

		/***************************************************************************
		 * methods
		 **************************************************************************/

		@Override
		public boolean isEnabled() {
			// The action is usable only on Windows and while not disabled during generation.
			return isBrowsePossible() && enabled;
		}

		public void actionPerformed(ActionEvent e) {

			logger.debug("open in external browser");

			if (!isEnabled()) {
				return;
			}

			CloseableManager closeMgr = CloseableManager.createInstance();

			try {

				File tempFile = File.createTempFile("xml", ".xml");
				tempFile.deleteOnExit();
				String fileName = tempFile.getAbsolutePath();
				FileOutputStream out = new FileOutputStream(fileName);
				closeMgr.add(out);

				byte[] bytes = null;

				XMLMemory memory = xmlTextPanel.getXML();

				if (memory == null) {
					// Without generated XML in memory, the displayed text is written as UTF-8.
					bytes = xmlTextPanel.getXmlAsString().getBytes("UTF-8");
				} else {
					bytes = BlobServices.getByteArray(memory.getBlob());
				}

				out.write(bytes);

				// The file is opened with the Windows "start" command, so the default program for
				// .xml files shows it; exec returns without waiting.
				Runtime.getRuntime().exec("cmd /C start file:///" + fileName);

				// The file is made read-only after launch; it is deleted when the JVM exits.
				tempFile.setReadOnly();

			} catch (Exception ex) {
				logger.error("IBF.clntlib.005260", "Failed to open xml file with default external xml viewer confiugred on user system.", ex);
				return;
			} finally {
				// The output stream is closed here, also after a failure, since it was registered
				// with the manager.
				closeMgr.close();
			}
		}

		protected boolean isBrowsePossible() {
			String osName = System.getProperty("os.name");
			// A missing "os.name" property would throw here.
			if (!osName.toLowerCase(Locale.ENGLISH).startsWith("windows")) {
				return false;
			}
			return true;
		}

	}

}
