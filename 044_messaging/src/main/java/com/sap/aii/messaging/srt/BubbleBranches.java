package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

import java.io.Serializable;
import java.util.Vector;

/**
 * Keeps the set of subbranches of the message graph structure.
 *
 **/

public class BubbleBranches {

private Vector branches = new Vector();

/**
 * Finds proper path of the bubble graph for the specified message.
 **/

public Bubble match (MessageContext inmc) {

  for (int i = 0; i < branches.size(); i++) {

    Branch branch = (Branch) branches.elementAt(i);

    // Tests run in list order and stop at the first one that accepts the message, so the order of
    // the branches decides priority.
    if (branch.getTest().test(inmc)) { return branch.getBubble(); }

  }

 return null;
}

/**
 * Adds an alternative branch to the graph structure.
 **/

public void addBranch(MessageTest test, Bubble processor) {

  Branch branch = new Branch(test, processor);

  branches.addElement(branch);
}

/**
 * Inserts an alternative branch to the graph structure.
 **/

public void insertBranch(MessageTest test, Bubble processor, int index) {

  Branch branch = new Branch(test, processor);

  // The index must be between 0 and the current size inclusive, or Vector throws
  // ArrayIndexOutOfBoundsException.
  branches.insertElementAt(branch, index);
}

/**
 * Removes a branch from the bubble graph.
 **/

public void removeBranch(MessageTest test, Bubble processor, int index) {

  // Only the index is used; the test and processor arguments are ignored.
  branches.removeElementAt(index);
}

/**
 * Removes all branches from this collection.
 **/

public void clearBranches() {

  branches.clear();
}

public static class Branch implements Serializable {

  private MessageTest test;
  private Bubble processor;

  public Branch(MessageTest test, Bubble processor) {
    this.test = test;
    this.processor = processor;
  }

  public MessageTest getTest() { return test; }
  public Bubble getBubble() { return processor; }

}

}
