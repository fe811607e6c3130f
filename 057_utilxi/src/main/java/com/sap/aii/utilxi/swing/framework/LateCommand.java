package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public final class LateCommand extends com.sap.aii.utilxi.swing.framework.Command  {
  private String _commandClassName;

  /**
   * Constructs a <code>LateCommand</code> with the given properties.
   *
   * @param pCommandClassName the class name stored as a string
   */
  public LateCommand(String pCommandClassName, SAPIcon pIcon,String pTitle, String pShortDescription, Object pAcceleratorKey) {
    this(pCommandClassName, DEFAULT_ENABLER, pIcon,pTitle, pShortDescription, pAcceleratorKey);
  }

  /**
   * Constructs a <code>LateCommand</code> with the given properties.
   *
   * @param pCommandClassName String the command classname
   * @param pEnabler Enabler the enabler for the command
   * @param pIcon SAPIcon
   * @param pTitle String title of the command
   * @param pShortDescription String short description
   * @param pAcceleratorKey String
   */
  public LateCommand(String pCommandClassName, com.sap.aii.utilxi.swing.framework.Command.Enabler pEnabler, SAPIcon pIcon, String pTitle, String pShortDescription, Object pAcceleratorKey) {
    super(pIcon, pTitle, pShortDescription, pAcceleratorKey);
    // The class is not loaded here, which keeps loading deferred until the first execution.
    setCommandClassName(pCommandClassName);
    setEnabler(pEnabler);
    // Fixed scope value, the same for every LateCommand.
    setScope((short) 4);
  }

  /**
   * Executes the command by creating the command instance
   * at runtime and executing the command.
   * @throws ExecuteException when the execution failed
   */
  @Override
  public final void execute() throws ExecuteException{
    // A new instance is created on each execution, so no state carries over from one run to the
    // next.
    final Command cmd = createCommandInstance();
    // The delegate must get the context before execute, because it is created without one.
    cmd.setContext(getContext());
    cmd.execute();
  }

  /**
   * Sets the given command program class name.
   *
   * @param pCommand the command program class name
   * @pre pCommand != null
   */
  public final void setCommandClassName(String pCommand) {
    // The class name is checked only for null; whether the class exists is checked only when the
    // command runs.
    ArgumentCheckUtil.assertNotNull(pCommand);
    _commandClassName = pCommand;
  }

  public String get_commandClassName(){
    return _commandClassName;
  }

  /**
   * Returns the new command instance.
   * @return Command the requested command instance
   */
  private Command createCommandInstance() {
    try {
      // The class must be a Command with an accessible no-argument constructor; a wrong type fails
      // with ClassCastException, which is not wrapped.
      return (Command)Class.forName(_commandClassName).newInstance();
    }
    catch (InstantiationException ex) {
      // Reflection failures surface as unchecked BaseRuntimeException at execute time, not at
      // construction.
      throw new BaseRuntimeException(ex);
    }
    catch (IllegalAccessException ex) {
      throw new BaseRuntimeException(ex);
    }
    catch (ClassNotFoundException ex) {
      throw new BaseRuntimeException(ex);
    }
  }
}
