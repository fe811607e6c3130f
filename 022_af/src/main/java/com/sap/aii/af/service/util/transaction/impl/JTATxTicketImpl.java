package com.sap.aii.af.service.util.transaction.impl;

import com.sap.aii.af.service.util.transaction.api.TxTicket;

/**
 * Transaction ticket.
 */
public class JTATxTicketImpl implements TxTicket
{
  /**
   * False until commit or rollback; never reset, so each ticket serves exactly one completion.
   */
  private boolean used_;

  /**
   * Constructor for TxTicketImpl.
   */
  protected JTATxTicketImpl()
  {
    super();
  }

  /**
   * Determine whether the ticket has already been used to commit or roll back
   * a transaction.
   * 
   * @return boolean
   */
  protected boolean isUsed()
  {
    return used_;
  }

  /**
   * Mark ticket used by either commit or rollback operation.
   */
  protected void markUsed()
  {
    // Not synchronized itself; JTATxManagerImpl calls it while holding the ticket's monitor.
    used_ = true;
  }
}
