/*
 * Renders, as a JSP tag, an HTML table of HTMLB labels and text inputs for filtering by a sender
 * and a receiver communication partner, pre-filled from a CommunicationPair. The page sets the
 * attributes through the setters, then doEndTag reads them once. It fills in a missing pair or
 * partner with empty keys, writes the table markup straight to the HTMLB context's writer, and
 * renders each label and input into the current form. The boolean flags choose which rows appear:
 * the sender and receiver blocks, party agency and type, the interface rows per side or a single
 * sender interface row, and an add button with a free input. Each component id except the add
 * row's is the id attribute plus a fixed suffix, e.g. "cf" gives "cf_SenderParty_if".
 */
package com.sap.aii.rwb.util.web;

import com.sap.aii.rwb.util.CommunicationPair;
import com.sap.aii.rwb.util.CommunicationPartnerKey;
import com.sap.aii.rwb.util.LocalizerBean;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Form;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enums.DataType;
import com.sapportals.htmlb.enums.TextViewDesign;
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.taglib.AbstractComponentTag;
import com.sapportals.htmlb.taglib.RendererContextTag;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspException;

public class CommunicationFilterTag extends AbstractComponentTag {

    // Attributes
    private    CommunicationPair  commPair            = null;
    /**
     * Prefix for the component ids written by doEndTag; every label, text view and input except
     * the two in the save row is named id plus a fixed suffix.
     */
    private    String             id                  = null; 
    /**
     * When true, the sender block is shown even if sender is false, and the receiver block is left
     * out whatever receiver says.
     */
    private    boolean            onlySender          = false;
    /**
     * Shows the receiver block only while onlySender is false.
     */
    private    boolean            receiver            = true;
    /**
     * Shows the sender block; onlySender also forces it on.
     */
    private    boolean            sender              = true;
    /**
     * When true, the interface and namespace rows of both sides are left out and one sender
     * interface row is written after both blocks, so no receiver interface input is rendered.
     */
    private    boolean            onlyOneInterface    = false; // ===> only Sender Interface is allowed
    /**
     * Adds a last row with an add button and an extra input whose ids don't use the id prefix.
     */
    private    boolean            saveButton          = false;
    /**
     * When true, the party agency and party type cells are left out and the service cells continue
     * the party row instead of starting their own.
     */
    private    boolean            onlyPartyName       = false;
    
    /**
     * Should be set before doEndTag; string concatenation still works on null, giving ids that
     * begin with "null".
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Keeps the reference itself, so the empty partner keys doEndTag fills in for a null sender or
     * receiver are also set on the caller's object.
     */
    public void setValue(CommunicationPair commPair)
    {
        this.commPair = commPair; 
    }
    
    public void setOnlySender(boolean onlySender)
    {
        this.onlySender = onlySender;
    }

    public void setReceiver(boolean receiver)
    {
        this.receiver = receiver;
    }

    public void setSender(boolean sender)
    {
        this.sender = sender;
    }

    public void setOnlyOneInterface(boolean onlyOneInterface)
    {
        this.onlyOneInterface = onlyOneInterface;
    }
    
    public void setOnlyPartyName(boolean onlyPartyName)
    {
        this.onlyPartyName = onlyPartyName;
    }

    public void setSaveButton(boolean saveButton)
    {
        this.saveButton = saveButton;
    }
    /**
     * renders content to the client
     * @return EVAL_PAGE
     * @throws javax.servlet.jsp.JspException
     */
    public int doEndTag() throws javax.servlet.jsp.JspException {
        
        // Working components reused field by field; each is replaced by a new instance before it
        // is configured, so no setting carries over from the previous field.
        InputField     myInputField            = null;
        Label          mylabel                 = null;
        TextView       myTextView              = null;
        Button         button                  = null;
        IPageContext   htmlbContext            = null;      
        
        // Resolves the HTMLB rendering context of the enclosing tags; it supplies the writer and
        // the current form used below.
        htmlbContext = RendererContextTag.getTagRendererContext(this, pageContext);
         
        // Without a value attribute the tag still renders, against a new pair.
        if (commPair == null)
        {
            commPair = new CommunicationPair();
        }  
        
        // The partner getters below are called with no null checks, so a missing side gets a key
        // built from six empty strings; this happens even for a side the flags will hide.
        if (commPair.getSender() == null)
        {
        	commPair.setSender(CommunicationPartnerKey.valueOf("", "", "", "", "", ""));
        }

        if (commPair.getReceiver() == null)
        {
        	commPair.setReceiver(CommunicationPartnerKey.valueOf("", "", "", "", "", ""));
        }        
        // Every write and render below may throw IOException, which the catch turns into a
        // JspException.
        try {
    		// LocalizerBean to load locale specific entities
            LocalizerBean myLocalizer = new LocalizerBean(pageContext.getSession());
            // Raw table markup and component output go through this one writer, so the order of
            // write and render calls is the order of the page.
            Writer out  = htmlbContext.getWriter();  

            // get current form (needed for labels and inputfields)

            Form form  = htmlbContext.getCurrentForm();
            out.write("<table>");
            
            // **************
            // render sender
            // **************
            
            if ( onlySender || sender )
            {
            // Heading row: one emphasised text cell above the sender fields.
            out.write("\r\n    <tr> \r\n      <td>");
            myTextView  = new TextView(); 
            myTextView.setId(id + "_Sender_tv");
            myTextView.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.sender"));
            myTextView.setDesignExt (TextViewDesign.EMPHASIZED); 
            myTextView.setParent(form);
            myTextView.render(htmlbContext);
            out.write("</td>\r\n    </tr>\r\n    " +
                        "<tr> \r\n     " +
                        " <td>");

            
            // Sender Party
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_SenderParty_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            // Shows the party name already in the pair; for a side filled in above, the field
            // starts empty.
            myInputField.setValue(commPair.getSender().getPartyName());
            // Every text input from the pair is 150 wide and takes up to 64 characters; only the
            // save row's input is wider.
            myInputField.setMaxlength(64);

            // The input is built before its label because setLabelFor needs the component; the
            // label is rendered first so it sits in the left cell.
            mylabel = new Label(id + "_SenderParty_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.party"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      <td>");
            myInputField.render(htmlbContext);
            out.write("</td>");
            
            // **************
            // party
            // **************
            	
            if (!onlyPartyName)
            {
            	// Agency and type are added to the party row, giving six cells: a label and an
            	// input each for party, agency and type.
            	out.write("<td>");
               
            // Sender PartyAgency
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_SenderPartyAgency_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getSender().getPartyAgency());
            myInputField.setMaxlength(64);

            myInputField.setMaxlength(64);
            mylabel = new Label(id + "_SenderPartyAgency_lb");
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.partyAgency"));
            mylabel.render(htmlbContext);
            out.write("</td>\r\n      <td>");
            myInputField.render(htmlbContext);
            			
            out.write("</td>\r\n      <td>");
            // Sender PartyType
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_SenderPartyType_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getSender().getPartyType());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_SenderPartyType_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.partyType"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      <td>");
            myInputField.render(htmlbContext);
            // Closes the party row and opens the service row; with onlyPartyName set this is
            // skipped, so the service label and input become the third and fourth cells of the
            // party row.
            out.write("</td>\r\n    </tr>\r\n    <tr>");
                                  

            }
            
            
            // Service is written in both layouts; only the row it lands in depends on
            // onlyPartyName.
            out.write("<td>");
            // Sender Service
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_SenderService_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getSender().getService());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_SenderService_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.service"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      <td>");
            myInputField.render(htmlbContext);
            // Ends whichever row holds the service cells.
            out.write("</td>\r\n    </tr>\r\n");       
            // Interface and namespace share one row of four cells; with onlyOneInterface this is
            // left to the block after the receiver.
            if (!onlyOneInterface)
            {
	            out.write("<tr> \r\n      " +
	                        "<td>");
	    
	            // Sender Interface
	            myInputField = new InputField();
	            myInputField.setParent(form);
	            myInputField.setId(id + "_SenderInterface_if");
	            myInputField.setTypeExt(DataType.STRING);
	            myInputField.setWidth("150");
	            myInputField.setValue(commPair.getSender().getInterfaceName());
	            myInputField.setMaxlength(64);
	
	            mylabel = new Label(id + "_SenderInterface_lb");
	            mylabel.setParent(form);
	            mylabel.setLabelFor(myInputField);
	            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.interface"));
	            mylabel.render(htmlbContext);
	                                        
	            out.write("</td>\r\n      " +
	            		"<td>");
	            myInputField.render(htmlbContext);
	            out.write("</td>\r\n      " +
	            		"<td>");
	        
	            // Sender InterfaceNS
	            myInputField = new InputField();
	            myInputField.setParent(form);
	            myInputField.setId(id + "_SenderInterfaceNS_if");
	            myInputField.setTypeExt(DataType.STRING);
	            myInputField.setWidth("150");
	            myInputField.setValue(commPair.getSender().getInterfaceNamespace());
	            myInputField.setMaxlength(64);
	    
	            mylabel = new Label(id + "_SenderInterfaceNS_lb");
	            mylabel.setParent(form);
	            mylabel.setLabelFor(myInputField);
	            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.interfaceNamespace"));
	            mylabel.render(htmlbContext);
	                                        
	            out.write("</td>\r\n      " +
	            		"<td>");
	            myInputField.render(htmlbContext);
	            out.write("</td>\r\n    " +
	            		"</tr>\r\n");
            }            
                    
            } // end (if outputsender)
            
            // Example: onlySender true with receiver true still hides this block; sender false
            // with receiver true shows only this block; the defaults show both.
            if (! (onlySender) && receiver) 
            {
	        // ************            
            // RECEIVER 
            // ************ 
            out.write("<tr> \r\n      " +
            		"<td>");
            // Heading for the receiver side, built the same way as the sender heading but with its
            // own id.
            myTextView  = new TextView(); 
            myTextView.setId(id + "_Receiver_tv");
            myTextView.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.receiver"));
            myTextView.setDesignExt (TextViewDesign.EMPHASIZED); 
            myTextView.setParent(form);
            myTextView.render(htmlbContext);
            out.write("</td>\r\n    " +
            		"</tr>\r\n    " +
            		"<tr> \r\n      " +
            		"<td>");
            
            // Receiver Party
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_ReceiverParty_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getReceiver().getPartyName());
            myInputField.setMaxlength(64);
    
            mylabel = new Label(id + "_ReceiverParty_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.party"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      <td>");
            myInputField.render(htmlbContext);
            out.write("</td>");
                                   
            
            // Same layout as the sender side: agency and type extend the party row, then a new row
            // is opened for the service.
            if (!onlyPartyName)
            {
            	out.write("<td>");
            		
	            // Receiver PartyAgency
		            myInputField = new InputField();
		            myInputField.setParent(form);
		            myInputField.setId(id + "_ReceiverPartyAgency_if");
		            myInputField.setTypeExt(DataType.STRING);
		            myInputField.setWidth("150");
		            myInputField.setValue(commPair.getReceiver().getPartyAgency());
		            myInputField.setMaxlength(64);

            myInputField.setMaxlength(64);
            mylabel = new Label(id + "_ReceiverPartyAgency_lb");
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.partyAgency"));
            mylabel.render(htmlbContext);
            out.write("</td>\r\n      <td>");

            myInputField.render(htmlbContext);
            out.write("</td>\r\n      <td>");                                        
            // Receiver PartyType
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_ReceiverPartyType_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getReceiver().getPartyType());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_ReceiverPartyType_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.partyType"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      <td>");
            myInputField.render(htmlbContext);
            out.write("</td>\r\n    </tr>\r\n    <tr>");          
            		
            		
            
            }
            

             // With onlyPartyName set, this cell follows the receiver party input in the same row.
             out.write("<td>");
            // Receiver Service
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_ReceiverService_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getReceiver().getService());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_ReceiverService_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.service"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      <td>");
            myInputField.render(htmlbContext);
            out.write("</td>\r\n    </tr>\r\n");
                 
            // Receiver interface fields are written only here, so with onlyOneInterface the
            // receiver side has no interface inputs.
            if (!onlyOneInterface)
            {           
	        out.write("<tr> \r\n      " +
	        		"<td>");
    
            // Receiver Interface
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_ReceiverInterface_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getReceiver().getInterfaceName());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_ReceiverInterface_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.interface"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      " +
            		"<td>");
            myInputField.render(htmlbContext);
            out.write("</td>\r\n      " +
            		"<td>");
            
            // Receiver InterfaceNS
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_ReceiverInterfaceNS_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getReceiver().getInterfaceNamespace());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_ReceiverInterfaceNS_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.interfaceNamespace"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      " +
            		"<td>");
            myInputField.render(htmlbContext);
            out.write("</td>\r\n    " +
            		"</tr>\r\n");
                  
            }
        
            } // **** end (if output receiver)
            // Runs even when the sender block was hidden, so the sender interface and namespace
            // inputs appear whenever onlyOneInterface is true.
            if (onlyOneInterface)
            {
            	// An empty row first, then the interface row, placed after both partner blocks.
            	out.write("<tr></tr>" +
            			"<tr> \r\n      " +
	        		"<td>");
    
            // Sender Interface
            myInputField = new InputField();
            myInputField.setParent(form);
            // Same ids as the sender interface inputs inside the sender block; onlyOneInterface
            // makes the two places exclusive, so at most one of them is rendered per tag.
            myInputField.setId(id + "_SenderInterface_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getSender().getInterfaceName());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_SenderInterface_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.interface"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      " +
            		"<td>");
            myInputField.render(htmlbContext);
            out.write("</td>\r\n      " +
            		"<td>");
            
            // Sender InterfaceNS
            myInputField = new InputField();
            myInputField.setParent(form);
            myInputField.setId(id + "_SenderInterfaceNS_if");
            myInputField.setTypeExt(DataType.STRING);
            myInputField.setWidth("150");
            myInputField.setValue(commPair.getSender().getInterfaceNamespace());
            myInputField.setMaxlength(64);

            mylabel = new Label(id + "_SenderInterfaceNS_lb");
            mylabel.setParent(form);
            mylabel.setLabelFor(myInputField);
            mylabel.setText(myLocalizer.createString("com.sap.aii.rwb.util.rb_Communication.interfaceNamespace"));
            mylabel.render(htmlbContext);
                                    
            out.write("</td>\r\n      " +
            		"<td>");
            myInputField.render(htmlbContext);
            out.write("</td>\r\n    " +
            		"</tr>\r\n");
            }
            // Optional last row: the add button in the first cell and an empty input in the
            // second.
            if (saveButton)
            {
                //"Add" Button
                out.write("<tr><td>");
                // Fixed ids, not built from the id prefix like the other components here.
                button = new Button("pmMsgTypeAdd_bt");
                button.setParent(form);
                button.setText(myLocalizer.createString("com.sap.aii.rwb.web.performancemonitoring.util.rb_pm.add_button"));
                // Names the event raised when the button is clicked.
                button.setOnClick("processMsgTypeAdd");               
                button.render(htmlbContext);                
                out.write("</td>\r\n");
                
                //Input Field                
                 out.write("<td>");
                 myInputField = new InputField();
                 myInputField.setParent(form);
                 myInputField.setId("pmMsgType_if");
                 myInputField.setTypeExt(DataType.STRING);
                 myInputField.setWidth("200");
                 // Always starts empty; unlike the other inputs it takes no value from the pair.
                 myInputField.setValue("");
                 myInputField.setMaxlength(64);                 
                 myInputField.render(htmlbContext);
                 out.write("</td></tr>\r\n");                
                
            }
            
        	// Closes the table opened before the sender block.
        	out.write("</table>");            
            // Lets the container go on with the rest of the page.
            return EVAL_PAGE;
        } 
        catch (IOException ioe) {
            // An IOException from the writer or a component render is rethrown as JspException,
            // the only checked exception doEndTag declares.
            throw new JspException(ioe);
        }
    }
    
    /**
     * Resets the pair, the id, saveButton and onlySender; receiver, sender, onlyOneInterface and
     * onlyPartyName keep their last values until set again.
     */
    public void release() {
        commPair = null;
        id = null;
        saveButton = false;
        onlySender = false;
    }
        
}
