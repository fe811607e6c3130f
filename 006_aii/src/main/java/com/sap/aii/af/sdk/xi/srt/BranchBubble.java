package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 * Delivers the incoming message context to other bubbles, depending on matches of the message of
 * the message context with the message tests. The processing is forked into several branches; the
 * result message context of the first matched branch is returned.
 * 
 * @see MessageContext
 * @see MessageTest
 * @see BubbleBranches
 */
public class BranchBubble extends BaseBubble {

    // Data
    private BubbleBranches successors;

    // Bubble
    public MessageContext onMessage(MessageContext inmc) throws BubbleException {
        // Throws NullPointerException if no branches were set; a null match means no branch test
        // accepted the message.
        Bubble successor = successors.match(inmc);
        // The same incoming context is passed unchanged to the chosen branch, and its result
        // becomes this bubble's result.
        return successor != null ? successor.onMessage(inmc) : null;
    }

    /**
     * sets successor branches
     * 
     * @param successors a set of branches
     */
    public void setSuccessorBranches(BubbleBranches successors) {
        this.successors = successors;
    }

    /**
     * returns BubbleBranches
     * 
     * @see BubbleBranches
     */
    public BubbleBranches getSuccessorBranches() {
        return successors;
    }

    /**
     * Performs the same match as onMessage without invoking the successor; it also fails if no
     * branches were set.
     */
    public Bubble getSuccessor(MessageContext inmc) {
        return successors.match(inmc);
    }

}
