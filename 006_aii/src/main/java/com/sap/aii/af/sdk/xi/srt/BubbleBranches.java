package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

import java.io.Serializable;
import java.util.Vector;

/**
 * Ordered list of branches, each pairing a message test with a bubble; the bubble of the first
 * branch whose test matches the incoming message context is chosen.
 * 
 * @see MessageTest
 */
public class BubbleBranches {

    //
    // Data
    //
    private Vector branches;

    // BubbleBranches
    public BubbleBranches() {
        branches = new Vector();
    }

    /**
     * matches incoming messages with the message tests.
     * 
     * @param inmc MessageContext containing a message to match with a message test
     * @return the Bubble of the first matching branch, or null if none matches
     */
    public Bubble match(MessageContext inmc) {
        // Tests run in list order and stop at the first match, so earlier branches take
        // precedence; an empty list always yields null.
        for (int i = 0; i < branches.size(); i++) {
            Branch branch = (Branch) branches.elementAt(i);
            if (branch.getTest().test(inmc)) {
                return branch.getBubble();
            }
        }
        return null;
    }

    /**
     * appends a branch with a message test and the bubble chosen when it matches.
     * 
     * @param test MessageTest
     * @param processor Bubble chosen when the test matches
     */
    public void addBranch(MessageTest test, Bubble processor) {
        Branch branch = new Branch(test, processor);
        branches.addElement(branch);
    }

    /**
     * inserts a branch in a specified position.
     * 
     * @param test MessageTest
     * @param processor Bubble chosen when the test matches
     * @param index an index number (starts from 0) indicating a location of the branch to be inserted
     */
    public void insertBranch(MessageTest test, Bubble processor, int index) {
        Branch branch = new Branch(test, processor);
        // The index must lie between 0 and the current size inclusive, otherwise the Vector throws
        // ArrayIndexOutOfBoundsException.
        branches.insertElementAt(branch, index);
    }

    /**
     * removes the branch at the given index; test and processor are not used.
     * 
     * @param test MessageTest
     * @param processor Bubble
     * @param index an index number of a branch to remove
     */
    public void removeBranch(MessageTest test, Bubble processor, int index) {
        // Only the index is used, so the branch removed is whatever currently sits at that
        // position.
        branches.removeElementAt(index);
    }

    /**
     * removes all branches.
     */
    public void clearBranches() {
        branches.clear();
    }

    /**
     * Pair of a message test and the bubble chosen when the test matches.
     * 
     * @see MessageTest
     * @see BranchBubble
     */
    public static class Branch implements Serializable {
        /**
         * Neither field is checked for null; a null test makes match throw when that branch is
         * reached.
         */
        private MessageTest test;
        private Bubble processor;

        /**
         * binds a message test to a Bubble.
         * 
         * @param test MessageTest
         * @param processor Bubble to bind with the test
         */
        public Branch(MessageTest test, Bubble processor) {
            this.test = test;
            this.processor = processor;
        }

        /**
         * returns a message test set for the branch.
         * 
         * @see MessageTest
         */
        public MessageTest getTest() {
            return test;
        }

        /**
         * returns a Bubble object to be called according to a match result with a message test of
         * the branch.
         * 
         * @see BranchBubble
         */
        public Bubble getBubble() {
            return processor;
        }

    }

}
