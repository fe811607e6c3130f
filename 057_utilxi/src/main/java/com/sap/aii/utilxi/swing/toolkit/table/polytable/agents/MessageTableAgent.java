/*
 * Routes messages raised by an IMessageTableModel to the user. setup registers the agent as the
 * model's message listener and reset removes it. handleMessageEvent decides by message type
 * whether to open a message dialog, append to a ProtocolArea or show an exception dialog. The
 * protocol area can be given in the constructor or set later, and may stay null.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageEvent;
import com.sap.aii.utilxi.swing.toolkit.MessageListener;
import com.sap.aii.utilxi.swing.toolkit.MessageOption;
import com.sap.aii.utilxi.swing.toolkit.ShowMessageDialog;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IMessageTableModel;

import java.awt.Frame;

import javax.swing.table.TableModel;

public class MessageTableAgent extends AbstractTableModelAgent implements MessageListener
{
	protected ProtocolArea protocolArea=null;

	public MessageTableAgent() 
	{	
		super();	
	}

	public MessageTableAgent(ProtocolArea protocolArea) 
	{
		this.protocolArea = protocolArea;
	}

	// ---------------------- Inherited ----------------------

	public boolean canReset() {
		return true;
	}

	public void setup( PolyTable apolytable, TableModel amodel )
	{
		if (amodel instanceof IMessageTableModel)
		{
			super.setup(apolytable,amodel );
			((IMessageTableModel)amodel).addMessageListener(this);
		}
	}

	public void reset()
	{
		if ( isSetup() && canReset() )
		{
			((IMessageTableModel)model).removeMessageListener(this);
			super.reset();
		}
	}

	public Class getModelInterfaceType() {
		return IMessageTableModel.class;
	}

	/**
	* Return the ProtocolArea the messages are added to
	*/
	public ProtocolArea getProtocolArea() {
		return protocolArea;
	}
	/**
	* Set the ProtocolArea, the messages are added to
	*/
	public void setProtocolArea(ProtocolArea protocolArea) {
		this.protocolArea = protocolArea;
	}
	
  /**
   * Handles the <code>message</code> event.
   * @param e the MessageEvent
   * @return the option chosen in the message dialog for warnings, errors and infos;
   *         otherwise the default option
   */
  public MessageOption handleMessageEvent(MessageEvent e)
  {
    // Returned unchanged for protocol, exception and unknown types; only the dialog branch
    // replaces it with the option the user chose.
    MessageOption optionDone = new MessageOption(-1);

  	if ("warning".equals(e.getMessageType())  ||
  		"error".equals(e.getMessageType())  ||
  		"info".equals(e.getMessageType()) ){
      Frame frame = findFrame();
      // The dialog receives the message text and then the whole event before it is made visible,
      // and the chosen option is read right after setVisible.
      ShowMessageDialog md = new ShowMessageDialog(frame);
      md.addMessage(e.getMessage());
      md.setup(e);
      md.setVisible(true);
      optionDone = md.getActionDone();
    }
    else if("protocol".equals(e.getMessageType())){
      // Protocol messages are dropped when no protocol area has been set.
      if(protocolArea != null){
        protocolArea.addMessage(e.getMessage());
      }
    }
    else if("exception".equals(e.getMessageType())){

			// The dialog title comes from the event's title via toString, and findFrame supplies
			// the parent frame, as it does for the message dialog.
			Guitilities.showExceptionDialog(e.getThrowable(),findFrame(),e.getTitle().toString());
    }
  	return optionDone;
  }
}
