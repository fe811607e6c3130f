package com.sap.aii.utilxi.swing.framework.wizard;

/**
 *  Describes an input validation event. If a user wants to go to the next
 *  page and the input on the current page is not valid the next page is 
 *  not shown and the WizardListener.verifyInput() is called.
 *
 */
public class InputVerifyEvent {
    
  /**
   * The page the user asked to move to; the event carries it, not the current page, so a listener
   * can validate against the target.
   */
  private int pageno = 0;
  private BasicWizard  source = null;
  
  /**
   *  Constructor for the input validation event.
   *  
   * @param pageno
   *          the validation event type (new page number)
   * @param source
   *          the source which was responsible for firing the event
   */
  public InputVerifyEvent(int pageno, BasicWizard source) {
      // The event is immutable: both fields are set only here and have no setters.
      this.source = source;
      this.pageno = pageno;
  }
  
  /**
   *  Get the BasicWizard that was the source of this event
   *  
   * @return The BasicWizard which fired the event
   */
  public BasicWizard getSource()
  {
      return source;
  }
  
  /**
   * Get the number of the next wizard page
   * 
   * @return the page number
   */
  public int getPageNumber()
  {
    return pageno;
  }

}
