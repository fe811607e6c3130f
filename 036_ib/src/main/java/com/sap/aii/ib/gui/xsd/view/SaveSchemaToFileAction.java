package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * A "Save Schema to ..." action that saves an XSD to a file on the
 * file system.
 */
public class SaveSchemaToFileAction extends TableAction {

	private static final long serialVersionUID = 42L;	
	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

//================================================================================
// SaveSchemaToFileAction, Constructor
//================================================================================		
	/** 
	 * Initializes a new instance of the SaveSchemaToFileAction class.
	 * 
	 * @param owner an instance of <CODE>ITableAgent</CODE>.
	 */
	public SaveSchemaToFileAction(ITableAgent owner) {
		super(XiIcons.EXPORT,
		BabelMessage.createString(RB_XSDTREETABLE + "EXPORT_SCHEMA_NAME"),
		BabelMessage.createString(RB_XSDTREETABLE + "EXPORT_SCHEMA_QUICKINFO"));
		// Ctrl+N triggers the export.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		setEnabled(true);		
		setOwner(owner);
	}
	
	/**
	 * Always enabled, whatever the table state or selection.
	 */
	public boolean isEnabled(){
		return true;
	}
	
	/** 
	 * Opens a file chooser, asks the user for the location and 
	 * the name of an XML Schema file to be saved to the file
	 * system. Then it gathers together all contents which the
	 * current PolyTable model holds and writes this to the
	 * selected file.
	 * 
	 * @param e an instance of <CODE>ActionEvent</CODE>.
	 */
	public void actionPerformed(ActionEvent e) {
		
		XsdTreeTable xsdEditor = (XsdTreeTable) polyTable;
	
		/** Get targetnamespace */
    String targetNamespace = xsdEditor.targetNamespace; 
		
    TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter) tableModel;
    XsdTree xsdTreeModel = (XsdTree) modelAdapter.getTreeTableModel();
		XsTModel xstModel = xsdTreeModel.getXstModel();
    
    /** Let's get the XSD schema data out of the treeTable model */
    XsdSchema xsdSchema = xstModel.getSchema(targetNamespace);
    
    /** get a Save to File dialog */
    JFileChooser chooser = new JFileChooser();
     
    try {
             
      // defaultPath starts as null, so the setCurrentDirectory branch below never runs here.
      File defaultPath = null;
      chooser.setDialogTitle("Select output directory");
      if (defaultPath != null) {
        chooser.setCurrentDirectory(defaultPath);
      }
   
      int returnVal = 0;
      boolean done = false;
           
      while (!done) {        
        // The dialog is parented to the table, so it stays modal over the editor.
        returnVal = chooser.showSaveDialog(polyTable);
        
        if (returnVal != JFileChooser.APPROVE_OPTION) {
          return;
        }        
        
        // Reached only after the user approves a file. If it already exists, Yes writes over it,
        // No reopens the dialog in that location, and Cancel or closing the dialog ends the action
        // without writing.
        if (chooser.getSelectedFile().exists()) {
          String msg = "Overwrite existing file ?"; 
          int res = JOptionPane.showConfirmDialog(
            polyTable, msg, null, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
          defaultPath = chooser.getSelectedFile();

          /** if user cancels or closes the dialog then return nothing */
         if (res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION) {
           return;
         }
         
         /** if user answers yes, then we're done with asking */
         if (res == JOptionPane.YES_OPTION) {
          done = true;
         }
           
         if (res == JOptionPane.NO_OPTION) {
           // Passing the selected file, rather than a directory, makes the chooser open on that
           // file's parent folder, so the user can pick another name.
           chooser.setCurrentDirectory(chooser.getSelectedFile());
           continue; 
         }                       
        }
        
        // When the file is new, or the user confirmed an overwrite, the schema is written once and
        // the loop ends. The text comes from getXmlStringFromXsdSchema, so a schema that cannot be
        // serialized produces an empty file, not an error.
        FileWriter fWriter = new FileWriter(chooser.getSelectedFile());
        fWriter.write(getXmlStringFromXsdSchema(xsdSchema));
        fWriter.close();
        done = true;               
      }   
    }
    catch (Exception ex) {
        ex.printStackTrace();     
    }    
	}
  
  
  /** 
   * Serializes an XsdSchema object to its XML text representation.
   * Returns an empty string if the schema cannot be serialized.
   * 
   * @param xsdSchema
   */  
  public String getXmlStringFromXsdSchema(XsdSchema xsdSchema) {    
    String text = "";
    
    try {      
      XsdHandler xsdHandler = new XsdHandler();      
      XElement xElement = xsdHandler.saveSchemaToElement(xsdSchema);
      
      // Converts the schema element to XML, then to its standard display text.
      text = XMLServices.getStandardDisplay(XMLServices.getXML(xElement));
    } 
    catch (Exception e) {
      e.printStackTrace();
      // Callers get "" on failure and cannot tell it from a schema with no content.
      text = "";
    }
    
    return text;
  } 
  
  /**
   * Gets the XML schema definition as an input stream.
   * 
   * @param xsdSchema an object of XsdSchema.
   * @return an input stream with the XML schema definitions.
   * @throws ResourceException
   * @throws XDOMException
   * @throws XsdException
   */
  protected InputStream getXsdInputStream(XsdSchema xsdSchema)	
  throws ResourceException, XDOMException, XsdException {
    
    InputStream istream = null;
    
    // A null schema yields a null stream here, while getInputStream throws for null.
    if (xsdSchema != null) {
      istream = getInputStream(xsdSchema);
    }

    return istream;
  }

  /** 
   * This method gets an XsdSchema object and provides a blob-based input stream 
   * 
   * @param xsdSchema
   * @return
   * @throws ResourceException
   * @throws XDOMException
   * @throws XsdException
   */
  private InputStream getInputStream(XsdSchema xsdSchema) throws ResourceException, XDOMException, XsdException {

    if (xsdSchema == null) {
      throw new InvalidArgumentException("xsdSchema","null");
    }
    else {
      XsdHandler xsdHandler = new XsdHandler();
            
      // Unlike getXmlStringFromXsdSchema, this serializes the schema as a whole document.
      XElement xdoc = xsdHandler.saveSchemaToDocument(xsdSchema);
    
      XML xml = XMLServices.getXML(xdoc);    
            
      /** Use blob */            
      AIIBlob blob = xml.getBlob();
      // The stream is read from the blob of the serialized XML.
      return blob.getBinaryStream();                
    }
  }

}
