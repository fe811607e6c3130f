/*
 * Exports one repository object as a WSDL, an XSD, a reduced IDoc XSD or a zip of several schemas,
 * and all of the work runs inside the constructor. The constructor checks the export type and
 * picks a generation path from the object's type id and the export type. It turns the computed
 * Wsdl or XsdSchema into an XML byte stream and hands that stream to a save-file chooser with a
 * suggested file name. Schemas and WSDLs come from the SchemaComputationService, and an XSD export
 * that spans more than one schema location is packed into a zip by the shared static packer.
 * Errors inside the export are logged and shown in an exception dialog, and a null stream at any
 * step ends the export without saving.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.SchemaComputationService;
import com.sap.aii.ib.bom.ifr.SchemaComputationServiceProvider;
import com.sap.aii.ib.bom.ifr.WsdlGenerationSettings;
import com.sap.aii.ib.bom.ifr.WsdlXsdGenerationMode;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.mapping.util.RfcMessageUtil;
import com.sap.aii.ib.core.mapping.util.SchemasPacker;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.util.transformation.TransformationUtil;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.gui.misc.FolderCategory;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.ActivityContainer;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlFactory;
import com.sap.aii.utilxi.wsdl.api.WsdlHandler;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Set;

/**
 *
 * <p>Activity for exporting XI data as WSDL or XSD.<br>
 */

public class ExportXmlActivity extends ActivityContainer implements ActionListener {

    /** Resource bundle */
    private static final String RB = "com.sap.aii.ib.gui.editor.rb_export_xml.";

    /** Logger */
    private static final Logger logger = Logger.getLogger(ExportXmlActivity.class.getName());

    /**
     * Localized dialog title, set once in the constructor and then used by the helpers and by
     * toggle as the title for logging and error dialogs.
     */
    private String msgTitle = null;

    /**
     * Name used for the main schema in the zip when the computed schemas' global key has no name.
     */
    private static final String MAIN_SCHEMA = "MainSchema";
    private static final String SCHEMA = "ExportXMLSchema";

    /**
     * One packer is shared by all instances, because the field is static.
     */
    private static final SchemasPacker zipper = new SchemasPacker();

    /**
     * Pairs a stream with the export type it really holds, so that the XSD path can tell the
     * constructor whether it produced a single "XSD" or a "zip".
     */
    private static class MyInputStream {
    	public InputStream stream;
    	public String type;

    	public MyInputStream(InputStream aStream, String aType) {
    		stream = aStream;
    		type = aType;
    	}
    }
    
    /**
     * Owner handed to the file chooser; error dialogs use the application's main frame instead.
     */
    private Component dialogOwner = null;

    /**
     * Creating the object performs the export, including the save dialog, so callers do not keep
     * the instance.
     */
    public ExportXmlActivity(
        Application application,
        XiReference xiRef,
        LanguageSettings ls,
        Set xiObjects,
        String exportType,
        String rfcPart,
        WsdlXsdGenerationMode mode,
        Component aDialogOwner) {

        super(application);
        dialogOwner = aDialogOwner;
        
        // This check sits outside the try, so a null export type reaches the caller as an
        // exception instead of appearing in a dialog.
        if ( exportType == null ) {
            throw new InvalidArgumentException ("exportType", "null");
        }
        // This local copy can later be replaced by "zip", and the file extension is chosen from
        // it.
        String exportTypeInternal = new String ( exportType );

        msgTitle = BabelMessage.createString(RB + "XMLEXPORT", new Object[0]);

        InputStream inStream = null;

        try {
            // Only the exact, case-sensitive values "XSD", "WSDL" and "REDUCED_XSD" are accepted;
            // any other value is raised here, caught below and shown in the dialog.
            if ( !(exportTypeInternal.equals("XSD")) && !(exportTypeInternal.equals("WSDL"))
                    && !(exportTypeInternal.equals("REDUCED_XSD")) ) {
                throw new ExecuteException(
                        new BabelMessage( RB + "ACT_XML_EXPORT", new Object[0]));
            }

            XiTypeId typeId = xiRef.getTypeId();
            String typeString = typeId.toString();

            // The branches are tested in order, so an RFC function's XSD goes through the RFC
            // message path and never through the generic XSD or zip path below.
            if ( typeString.equals(XiTypeId.CLASSIC_FUNCTION.toString())
                    &&  exportTypeInternal.equals("WSDL") ) {
            	    inStream = getWsdlInputStream (xiRef, ls, mode, xiObjects, msgTitle);
            }
            else if ( typeString.equals(XiTypeId.CLASSIC_FUNCTION.toString())
                    &&  exportTypeInternal.equals("XSD") ) {
            	    // rfcPart request; response or fault
            	    XiReference rfcRef = null;
            	    // For any other rfcPart value, including null, only a debug line is written;
            	    // inStream stays null and the export ends without any message.
            	    if ( "REQUEST".equals(rfcPart) || "RESPONSE".equals(rfcPart) || "FAULT".equals(rfcPart) ) {
                	    rfcRef = RfcMessageUtil.createRfcMessageLink (xiRef, Direction.get(rfcPart));
                	    XsdGenerationControl lcontrol = new XsdGenerationControl ( ls );
                	    lcontrol.setXsdGenerationMode( mode );
                	    inStream = getXsdInputStream (rfcRef, lcontrol, xiObjects, msgTitle);
        	    } else {
        	    	logger.debug("Invalid parameter: RFC message");
        	    }
            }
            else if ( exportTypeInternal.equals("REDUCED_XSD")
                    &&  typeString.equals(XiTypeId.CLASSIC_IDOC.toString()) ) {
                XsdGenerationControl lcontrol = new XsdGenerationControl ( ls );
                lcontrol.setXsdGenerationMode( mode );
                // Marks the generation as reduced, and this is the only branch that sets the flag.
                lcontrol.setReducedIdocXsd( true );
                inStream = getXsdInputStream (xiRef, lcontrol, xiObjects, msgTitle);
            }
            else if ( exportTypeInternal.equals("XSD") ) {
                XsdGenerationControl lcontrol = new XsdGenerationControl ( ls );
                lcontrol.setXsdGenerationMode( mode );
                // The returned type, either "XSD" or "zip", overrides the export type so that the
                // chooser offers the matching extension.
                MyInputStream myst = getXsdOrZipInputStream (xiRef, lcontrol, xiObjects, msgTitle);
                if (myst == null) {
                    return;
                }
                inStream = myst.stream;
                exportTypeInternal = myst.type;
            }
            else {
                inStream = getWsdlInputStream (xiRef, ls, mode, xiObjects, msgTitle);
            }

            // The stream is null when nothing was computed or the RFC part was invalid; helper
            // errors have already been shown by this point.
            if (inStream == null) {
                return;
            }

            // setup and display file chooser

            String[] extensions;
            String fileName;

            // The suggested name is built from the object's key name, so an object named Order is
            // offered as Order.wsdl, Order.xsd, OrderRed.xsd or Order.zip.
            if (exportTypeInternal.equals("WSDL")) {
                extensions = new String[] {"wsdl"};
                fileName = xiRef.getKey().getName() + ".wsdl"; 
            }
            else if (exportTypeInternal.equals("XSD")) {
                extensions = new String[] {"xsd"}; 
                fileName = xiRef.getKey().getName() + ".xsd";
            }
            else if (exportTypeInternal.equals("REDUCED_XSD")) {
                extensions = new String[] {"xsd"}; 
                fileName = xiRef.getKey().getName() + "Red" + ".xsd";
            }
            else if (exportTypeInternal.equals("zip")) {
                extensions = new String[] {"zip"}; 
                fileName = xiRef.getKey().getName() + "." +"zip";
            }
            else {				
                extensions = new String[] {"xml"}; 
                fileName = xiRef.getKey().getName() + ".xml";
            }
            // The chooser writes the prepared stream to whatever file the user picks in the export
            // folder category.
            FileChooser fileChooser = FileChooser.getInstance(FolderCategory.EXPORT_IMPORT_XSD_WSDL_DTD, extensions, dialogOwner);
            fileChooser.saveFile(inStream, fileName);

        } catch (Exception e) {
            // Any failure, including an unsupported export type or a failure while saving, ends
            // here and is logged and shown in a dialog.
            showExceptionDialog(e,msgTitle);
        }
    }

    /**
     * Returns the XSD schema computed for the referenced object as an XML input stream,
     * or null if no schema could be computed.
     * @param ref - reference to the object
     * @param control - control object for schema generation
     * @param xiObjects - set of XiObjects representing sources of generated Xsd
     * @param msgTitle - title of dialog if needed
     * @return - Xml input stream, representing xsd
     * @throws ResourceException
     * @throws XDOMException
     * @throws XsdException
     */
    protected InputStream getXsdInputStream (XiReference ref, XsdGenerationControl control, Set xiObjects, String msgTitle)
        throws ResourceException, XDOMException, XsdException {
        // getXsdSchema shows its own errors in a dialog, so a stream is built only from the schema
        // it returns, and a null schema gives a null stream.
        XsdSchema xsdSchema = getXsdSchema (ref, control, xiObjects, msgTitle);
        InputStream istream = null;
        if ( xsdSchema != null ) {
            istream = getInputStream(xsdSchema);
        }
        return istream;
    }

    
    /**
     * Converts the schema to an XML element with XsdHandler, then wraps that element as XML and
     * returns its blob's binary stream; a null schema is rejected.
     */
    private InputStream getInputStream(XsdSchema xsdSchema) throws XDOMException, ResourceException,
			XsdException {
		if ( xsdSchema == null ) {
            throw new InvalidArgumentException("xsdSchema", "null");
        }

        XsdHandler xsdHandler = new XsdHandler();
        XElement xdoc = xsdHandler.saveSchemaToDocument(xsdSchema);

        // extract stream
        XML xml = XMLServices.getXML(xdoc);
        AIIBlob blob = xml.getBlob();
        return blob.getBinaryStream();
	}
    
    /**
     * Chooses between one XSD and a zip by counting the schema locations in the container: exactly
     * one location gives the main schema as "XSD", and any other count gives a zip. For example,
     * three locations are zipped under the global key's name. Null schemas, a null container or a
     * null location set all give null.
     */
    private MyInputStream getXsdOrZipInputStream(XiReference ref, XsdGenerationControl control, Set xiObjects, String msgTitle)
    throws ResourceException, XDOMException, XsdException, UserAuthorizationException, NotFoundException {

		logger.debug("getXsdOrZipInputStream called");
		XsdGlobalKeyWithSchemas schemas = getXsdSchemas(ref, control,
				xiObjects, msgTitle);
		if (schemas == null) {
			return null;
		}
		SchemaContainer container = schemas.getContainer();
		if (container == null) {
			return null;
		}
		Set locSet = container.getLocations();
		if (locSet == null) {
			return null;
		}
		if (locSet.size() == 1) {
			/* one xsd will be returned */
			XsdSchema xsdSchema = schemas.getMainSchema();
			if (xsdSchema == null) {
				return null;
			}
			// Import statements are adjusted against the container before the schema is converted,
			// just as getXsdSchema does for the single-schema path.
			TransformationUtil.adjustImportStatements(xsdSchema, ref, schemas
					.getContainer());
			InputStream stream = getInputStream(xsdSchema);
			return new MyInputStream(stream, "XSD");
		} else {
			// The global key's name becomes the main schema name in the zip, and MAIN_SCHEMA is
			// used when that name is null.
			String mainSchema = schemas.getGlobalKey().getName();
			if (mainSchema == null) {
				mainSchema = MAIN_SCHEMA;
			}
			/* archive will be returned */
	    	byte[] zippedSchemas = zipper.zip(schemas, mainSchema, SCHEMA);
	    	// A null archive is passed up as null, and the constructor then ends the export
	    	// without saving.
	    	if (zippedSchemas == null) {
	    		return null;
	    	}
			InputStream stream = new ByteArrayInputStream(zippedSchemas);
			return new MyInputStream(stream, "zip");
		}
	}
 
    /**
     * Returns the main XSD schema computed for the referenced object. Returns an empty
     * schema if no reference is given and null if no schemas could be computed.
     * @param ref - reference to the object
     * @param control - control object for schema generation
     * @param xiObjects - set of XiObjects representing sources of generated Xsd
     * @param msgTitle - title of dialog if needed
     * @return - xsd schema computed for the object
     */
    protected XsdSchema getXsdSchema (XiReference ref, XsdGenerationControl control, Set xiObjects, String msgTitle) {
        // The schema starts out empty, and it is returned unchanged when ref is null or when the
        // computation throws before the main schema is assigned.
        XsdSchema xsdSchema = new XsdSchema();

        if (ref == null){
        	return xsdSchema;
        }
        
        try {
        	// Null arguments rejected by getXsdSchemas are caught below, so they show up as an
        	// error dialog rather than propagating.
        	XsdGlobalKeyWithSchemas schemas = getXsdSchemas (ref, control, xiObjects, msgTitle);
        	if ( schemas == null ) {
        		return null;
        	}
        	xsdSchema = schemas.getMainSchema( );
        	TransformationUtil.adjustImportStatements(xsdSchema, ref, schemas.getContainer());
        } catch ( Exception e ) {
            showExceptionDialog(e,msgTitle);
        }

        return xsdSchema;
    }

	/**
	 * Checks all four arguments for null and then asks the computation service for the schemas; it
	 * catches nothing, so callers decide how failures are reported.
	 */
	private XsdGlobalKeyWithSchemas getXsdSchemas(XiReference ref, XsdGenerationControl control, Set xiObjects, String msgTitle) throws UserAuthorizationException, NotFoundException, ResourceException {
		logger.debug("getXsdSchemas called");
        if ( ref == null ) {
            throw new InvalidArgumentException("ref", "null");
        }

        if ( control == null ) {
            throw new InvalidArgumentException("control", "null");
        }

        if ( xiObjects == null ) {
            throw new InvalidArgumentException("xiObjects", "null");
        }

        if ( msgTitle == null ) {
            throw new InvalidArgumentException("msgTitle", "null");
        }

        // get schema generation service and compute the schemas
        SchemaComputationService scs = SchemaComputationServiceProvider.getSchemaComputationService();
        // The returned value may be null, and every caller treats null as nothing to export.
        return scs.getSchemas(ref, control, xiObjects);
    }

    /**
     * Returns the wsdl computed for the referenced object as an XML input stream
     */
    protected InputStream getWsdlInputStream (XiReference ref, LanguageSettings ls, WsdlXsdGenerationMode mode, Set xiObjects, String msgTitle)
            throws ResourceException {

    	// getWsdl gives an empty Wsdl for a null ref and null when computation failed, and null
    	// produces a null stream here.
    	Wsdl wsdl = getWsdl (ref, ls, mode, xiObjects, msgTitle);
        InputStream istream = null;
        if (wsdl != null) {
            // build DOM document from wsdl
            WsdlHandler wsdlHandler = WsdlHandler.getInstance();
            XElement xElement = wsdlHandler.saveWsdlToElement(wsdl, true);

            // extract stream
            XML xml = XMLServices.getXML(xElement);
            AIIBlob blob = xml.getBlob();
            istream = blob.getBinaryStream();
        }

        return istream;
    }

    /**
     * Returns the wsdl item representing this function, underlying static elements and schemas
     */
    protected Wsdl getWsdl (XiReference ref, LanguageSettings ls, WsdlXsdGenerationMode mode, Set xiObjects, String msgTitle) {
        Wsdl wsdl = null;
        try {    
            if ( ref == null ) {
                // just create an empty wsdl
            	wsdl = WsdlFactory.getInstance(false).createWsdl();
                return wsdl;
            }

            // get schema generation service and try to compute the WSDL
            SchemaComputationService scs = SchemaComputationServiceProvider.getSchemaComputationService();
            WsdlGenerationSettings lsettings = new WsdlGenerationSettings( ls );
            lsettings.setWsdlGenerationMode( mode );
            wsdl = scs.getWsdl(ref, lsettings, xiObjects);
        } catch ( Exception e ) {
            // The error is logged here with the title, and showExceptionDialog then logs it a
            // second time before showing the dialog.
            logger.error( msgTitle, e );
            showExceptionDialog(e,msgTitle);
        }
        return wsdl;
    }


	/**
	 * Logs the exception and shows it in a modal-style exception dialog with the given title.
	 */
	public void showExceptionDialog ( Exception e, String msgTitle ) {
        logger.error("Could not create XML-File", e);
        
        Frame dlgOwner = this.getDialogOwner();
        // The dialog is parented to the application's main frame.
        dlgOwner       = this.getApplication().getWindowManager().getMainJFrame();
        ExceptionDialog exD = new ExceptionDialog(e, dlgOwner, msgTitle);
        exD.showIt();
    }

    /* 
     * Activity life cycle: toggles the visibility of the frame.
     */

    public void toggle (){
        // Flips the frame's visibility; an IllegalStateException is logged and reported through
        // putMessage instead of being thrown.
        boolean isVisible = getUniFrame().isVisible();
        try {
            getUniFrame().setVisible(!isVisible);
        } catch (IllegalStateException e) {
            logger.error(msgTitle,e);
            putMessage(e.toString(), msgTitle);
        }
    }

    /* 
     * Implements ActionListener
     */
    public void actionPerformed(ActionEvent e) {
        // Any action event disposes the frame, whatever its source.
        getUniFrame().dispose();
    }
}
