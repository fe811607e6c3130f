/*
 * A menu command that starts an XML export for the XI document in the current target container.
 * Its constructors and configure set the export type, language settings, optional RFC message part
 * and generation mode, and they build the menu title and tooltip from resource keys derived from
 * those values. isEnabled and execute both use the application's default execution context when
 * none is set. execute moves pending view edits into the document and then creates an
 * ExportXmlActivity, whose constructor performs the export.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.ifr.WsdlXsdGenerationMode;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

import java.util.HashSet;

/**
 * <p>
 * Command for initiating Export XML action.<br>
 * 
 */

public class ExportXmlCommand extends Command {
	
	/** Resource bundle */
	private static final String RB = "com.sap.aii.ib.gui.editor.rb_export_xml.";

	/**
	 * The export type is passed unchanged to the activity, which compares it case-sensitively with
	 * "XSD", "WSDL" and "REDUCED_XSD", and it also forms the suffix of the resource keys.
	 */
	private String exportType = null;
	/**
	 * Only the RFC constructors set this, and the activity uses it only for an RFC function XSD
	 * export.
	 */
	private String rfcPart = null;
	private LanguageSettings ls; 
	/**
	 * A manual switch combined with the document check in isEnabled.
	 */
	private boolean enabled = true;
	/**
	 * Stays EXTERNAL unless a constructor, configure or the setter supplies another mode.
	 */
	private WsdlXsdGenerationMode genMode = WsdlXsdGenerationMode.EXTERNAL;

	public ExportXmlCommand(LanguageSettings ls, String exportType) {
		// The labels come from keys built from the export type, so "wsdl" and "WSDL" both resolve
		// to RB + "MITEM_EXP_WSDL", because createResourceString upper-cases the key.
		super(XiIcons.EXPORT, createResourceString("MITEM_EXP_"+exportType), createResourceString("TTIP_EXP_"+exportType));
		setScope((short) 4);
		this.ls = ls;
		this.exportType = exportType;
	}

	public ExportXmlCommand(IXmlGenerationParameter xmlParameter) {
		super(XiIcons.EXPORT, createResourceString("MITEM_EXP_"+xmlParameter.getXmlFormat()), createResourceString("TTIP_EXP_"+xmlParameter.getXmlFormat()));
		setScope((short) 4);
		this.ls = xmlParameter.getLanguageSettings();
		this.exportType = xmlParameter.getXmlFormat();
		this.genMode = xmlParameter.getWsdlXsdGenerationMode();
	}

	public ExportXmlCommand(LanguageSettings ls, String exportType, WsdlXsdGenerationMode mode) {
		super(XiIcons.EXPORT, createResourceString("MITEM_EXP_"+exportType), createResourceString("TTIP_EXP_"+exportType));
		setScope((short) 4);
		this.ls = ls;
		this.exportType = exportType;
		this.genMode = mode;
	}

	public ExportXmlCommand(String exportType) {
		this(LanguageSettings.getLoginLanguage(), exportType);
	}

    /**
     * Command is used for export of RFC function request message and response message
     * if "REQUEST" then exports RFC Request message 
     * if "RESPONSE" then exports RFC Response message 
     */
    public ExportXmlCommand(LanguageSettings ls, String exportType, String rfcPart) {
        // RFC variant, whose labels are keyed by the message part: "REQUEST" gives
        // MITEM_EXP_RFC_REQUEST. The generation mode stays at its EXTERNAL default.
        super(XiIcons.EXPORT, createResourceString("MITEM_EXP_RFC_"+rfcPart), createResourceString("TTIP_EXP_RFC_"+rfcPart));
        setScope((short) 4);
        this.ls = ls;
        this.exportType = exportType;
        this.rfcPart = rfcPart;
    }

    /**
     * Command is used for export of RFC function request message and response message
     * if "REQUEST" then exports RFC Request message 
     * if "RESPONSE" then exports RFC Response message 
     */
    public ExportXmlCommand(LanguageSettings ls, String exportType, String rfcPart, WsdlXsdGenerationMode mode) {
        super(XiIcons.EXPORT, createResourceString("MITEM_EXP_RFC_"+rfcPart), createResourceString("TTIP_EXP_RFC_"+rfcPart));
        setScope((short) 4);
        this.ls = ls;
        this.exportType = exportType;
        this.rfcPart = rfcPart;
        this.genMode = mode;
    }

    public ExportXmlCommand(String exportType, String rfcPart) {
        this(LanguageSettings.getLoginLanguage(), exportType, rfcPart);
    }

    public ExportXmlCommand(String exportType, String rfcPart, WsdlXsdGenerationMode mode) {
        this(LanguageSettings.getLoginLanguage(), exportType, rfcPart, mode);
    }

	/**
	 * Reconfigures an existing command and refreshes its title and tooltip; rfcPart is left as it
	 * was.
	 */
	public void configure(IXmlGenerationParameter xmlParameter) {
		this.ls = xmlParameter.getLanguageSettings();
		this.exportType = xmlParameter.getXmlFormat();
		this.genMode = xmlParameter.getWsdlXsdGenerationMode();
		setTitle(createResourceString("MITEM_EXP_"+this.exportType)); 
		setShortDescription(createResourceString("TTIP_EXP_"+this.exportType));
	}

    @Override
    public boolean isEnabled() {
		// The context is filled in lazily, so the command works even if no context was set
		// beforehand.
		if(getContext() == null) {
			setContext(Application.getInstance().getDefaultExecutionContext(null));
		}
        DocumentContainer dc = getTargetDC();
        if (dc == null) { 
        	return false;
        }
        Document doc = dc.getDocument();
        if (doc == null) { 
        	return false;
        }
        // The command is enabled only when the target container holds an XiDocument and the manual
        // flag is true.
        return (doc instanceof XiDocument) && enabled;
    }

    @Override
    public void execute() throws ExecuteException {
		if(getContext() == null) {
			setContext(Application.getInstance().getDefaultExecutionContext(null));
		}
        DocumentContainer dc = getTargetDC();
        if (dc == null) { 
        	return;
        }
        Document doc = dc.getDocument();
        if (doc == null || !(doc instanceof XiDocument)) {
            return;
        }

		// Edits still in the view are transferred first, so the export is built from the
		// document's current state.
		if (doc.isModified()) { 
			dc.getView().transferToDocument(); 
		}

        // store Xi objects in set
        HashSet<XiObject> xiObjects = new HashSet<>();
        xiObjects.add(((XiDocument) doc).getXiObject() );

        // No reference is kept, because the activity's constructor runs the whole export,
        // including the save dialog.
        new ExportXmlActivity (dc.getApplication(), ((XiDocument) doc).getXiLink(), ls, xiObjects, exportType, rfcPart, genMode, doc.getContext().getDialogOwner());
    }

    /**
	 * @param enabled whether the command is enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setWsdlXsdGenerationMode (WsdlXsdGenerationMode genMode){
		this.genMode = genMode;
	}

	public WsdlXsdGenerationMode getWsdlXsdGenerationMode (){
		return genMode;
	}
    
    private static String createResourceString(String pResourceKey) {
        // The key is upper-cased before the bundle prefix is added, so lookups do not depend on
        // the case of the export type.
        return BabelMessage.createString(RB + pResourceKey.toUpperCase(), new Object[0]);
    }
}
