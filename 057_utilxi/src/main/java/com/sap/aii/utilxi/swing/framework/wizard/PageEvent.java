package com.sap.aii.utilxi.swing.framework.wizard;

/**
 *  Describes a page navigation event. Every time the user switches 
 *  to another or another page is displayed a page event is fired
 *  to which a WizardListener can react.
 *
 */
public class PageEvent {
    
  /**
   * These numbers overlap the WizardEvent constants (2 is also CLOSE_EVENT), so the type is only
   * meaningful together with the event class.
   */
  public static final int NEXT_EVENT = 2;
  public static final int BACK_EVENT = 3;
  public static final int FINISH_EVENT = 4;
  
  /**
   * Old and new page numbers let a listener tell direction; for BACK_EVENT newpage is expected
   * below oldpage.
   */
  private int oldpage = 0;
  private int newpage = 0;
  private int type = 0;
  private BasicWizard  source = null;
  
  /**
   * Constructor for the page event
   * 
   * @param type
   *          the event type
   * @param oldpage
   *          the old page number
   * @param newpage
   *          the new page number
   * @param source
   *          the source which fired the event
   */
  public PageEvent(int type, int oldpage, int newpage, BasicWizard source)
  {
      // All state is fixed at construction; the event has no setters.
      this.source = source;
      this.type = type;
      this.oldpage = oldpage;
      this.newpage = newpage;
  }
  
  /**
   * Get the BasicWizard that was the source of this event
   * 
   * @return The BasicWizard which fired the event
   */
  public BasicWizard getSource()
  {
      return source;
  }
  /**
   * Get the event type
   * 
   * @return the event type.
   */
  public int getType()
  {
    return type;
  }
  
  /**
   * Get the number of the old wizard page
   * 
   * @return the page number
   */
  public int getOldPageNo()
  {
    return oldpage;
  }
  
  /**
   * Get the number of the next wizard page
   * 
   * @return the page number
   */
  public int getNewPageNo()
  {
    return newpage;
  }

}
