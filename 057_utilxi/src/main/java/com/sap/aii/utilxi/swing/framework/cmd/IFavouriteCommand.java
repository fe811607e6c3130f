package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.swing.framework.Command;

/**
 * Implemented by commands that can be stored as favourites and resolve to another command when
 * run.
 */
public interface IFavouriteCommand
{
  /**
   * Adjust the input argument, if necessary, so that it points to the executable "command".
   */
  public abstract void adjustIndex(int index);
  
  /**
   * @return the {@link Command} that will be opened by this command instance.
   */
  public abstract Command getCommand();

}
