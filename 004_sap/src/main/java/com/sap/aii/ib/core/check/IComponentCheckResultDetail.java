package com.sap.aii.ib.core.check;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ObjectKeyAndPosition;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Container for messages as part of {@link
 * com.sap.aii.ib.core.check.IComponentCheckResult component check result}. 
 * It contains message and information about the checked object (name, version 
 * and link to the object) as well as the severity level and column and data.
 * </p>
 *
 */
public interface IComponentCheckResultDetail extends Serializable {

  /**
   * <p>Gets object, to which the message relates. The severity of the message 
   * assigned to this owner element.</p>   
   * 
   * @return object owner. 
   */
  public String getObjectOwner();
  
  
  /**
   * <p>Gets message that describes a problem.</p>   
   * 
   * @return message   
   */
  public CheckMessage getMessage();

  /**
   * <p>Gets severity level of a message.</p>
   * 
   * @return <code>null</code>, if severity level isn't assigned;
   * otherwise severity level of a message.      
   */
  public Level getSeverity();
  
  /**
   * <p>Gets target of a message.</p>
   * 
   * @return target ; 
   * or <code>null</code>, if target isn't relevant.                  
   */
  public ObjectKeyAndPosition getTarget();
  
  /**
   * <p>Get column data of a messages.</p>
   * 
   * @return list of column data;
   */
  public List <Message> getColumnData();   
}
