package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

/**
 * Lets actions take part in a combined group execution.
 */
public interface IGroupableAction
{
    /**
     * Tests if the action works in the ActionGroup with given parameter actions.
     */
    public boolean worksInGroup(List actions);

    /**
     * Executes (own) specific code of this action in a group execution.
     * Arguments are the original action event and the set of actions. May be these arguments
     * are irrelevant. This depends on the coded action.
     */
    public void groupExecute(ActionEvent e, Set actions);

    /**
     * This method is called after all group actions have been executed.
     */
    public void afterGroupExecute(Set actions);
}
