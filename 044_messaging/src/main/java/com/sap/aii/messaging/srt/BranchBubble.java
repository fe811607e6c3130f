package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * This bubble implementation represents a conditional router: it has a set
 * of conditional subbranches defined by the "test" expressions.
 *
 **/

public class BranchBubble extends BaseBubble {

private BubbleBranches successors;

/**
 * Processes the message: it determines a proper subbranch and routes
 * the message to this subbranch-related bubble for processing.
 **/

public MessageContext onMessage(MessageContext inmc)
  throws BubbleException {

  // Only the first branch whose test accepts the message is taken, in the order the branches were
  // added or inserted. Throws NullPointerException if no branches were set.
  Bubble      successor = successors.match(inmc);

  // When no branch matches, the message goes nowhere and null is returned.
  return successor != null ? successor.onMessage(inmc) : null ;
}

/**
 * Sets the subbranches of this bubble.
 **/

public void setSuccessorBranches (BubbleBranches successors) {

  this.successors = successors;
}

/**
 * Returns the subbranches of this bubble.
 **/

public BubbleBranches getSuccessorBranches () {

  return successors;
}

/**
 * Returns a successor of this branch for the specified message.
 **/

public Bubble getSuccessor(MessageContext inmc) {

  // Same lookup as onMessage but without processing, so the first matching branch wins here too.
  return successors.match(inmc);
}


}
