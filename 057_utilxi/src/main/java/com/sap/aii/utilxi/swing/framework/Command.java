package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Base of all framework commands. A subclass supplies execute(); the optional title, icon,
 * description, accelerator, scope and enabler describe how the command is shown and when it may
 * run.
 */
public abstract class Command
{

  //~ Static fields/initializers -----------------------------------------------

  private static final Logger LOG = Logger.getLogger(Command.class);

  /**
   * Indicates the default scope of a command.
   */
  public static final short DEFAULT_SCOPE = 0x0;

  /**
   * Indicates that a command has local scope within a group
   */
  public static final short LOCALGROUP_SCOPE = 0x1;

  /**
   * Indicates that a view has container scope.
   */
  public static final short CONTAINER_SCOPE = 0x2;

  /**
   * Indicates that a view has application scope.
   */
  public static final short APPLICATION_SCOPE = 0x4;

  /**
   * Shared by every command that gets no enabler of its own; it always reports enabled.
   */
  public static final Enabler DEFAULT_ENABLER = new Enabler();

  //~ Member/initializers ------------------------------------------------------

  private Enabler _enabler = DEFAULT_ENABLER;

  private SAPIcon                             icon;
  private String                              title;
  private String                              shortDescription;
  private Object                              acceleratorKey;
  private short                               scope = DEFAULT_SCOPE;
  private CommandGroup                        localCmdGroup;
  private IExecutionContext                   context;
  private CommandAction                       action;
  private boolean                             autoHourglass = true;
  /**
   * Shared do-nothing command. It is built before any subclass exists, so it has no icon, title,
   * context or action.
   */
  public static final Command NULL_COMMAND =
    new Command()
  {
    @Override
    public void execute()
    {
      // this is a NULL Command!
    }
  };

  //~ Constructors -------------------------------------------------------------

  /**
   * Creates a new instance of Command
   */
  public Command()
  {
  }

  public Command(SAPIcon icon, String title1, String shortDescription1)
  {
    this(icon, title1, shortDescription1, null);
  }

  public Command(SAPIcon icon, String title1, String shortDescription1,
    Object acceleratorKey1)
  {
    this();

    setIcon(icon);
    setTitle(title1);
    setShortDescription(shortDescription1);
    setAcceleratorKey(acceleratorKey1);
  }

  //~ Methods ------------------------------------------------------------------

  /**
   * Returns the scope of the command
   */
  public final short getScope()
  {
    return scope;
  }

  /**
   * Sets the scope of the command
   */
  public final void setScope(short scope)
  {
    this.scope = scope;
  }

  /**
   * Gets the indicator if the command has application scope.
   */
  public final boolean hasApplicationScope()
  {
    // Scopes are bit flags, so one command can hold several. A scope of 0x6 answers true here and
    // in hasContainerScope, but false in hasLocalGroupScope.
    return (getScope() & APPLICATION_SCOPE) != 0;
  }

  /**
   * Gets the indicator if the command has container scope.
   */
  public final boolean hasContainerScope()
  {
    return (getScope() & CONTAINER_SCOPE) != 0;
  }

  /**
   * Gets the indicator if the command has local group scope.
   */
  public final boolean hasLocalGroupScope()
  {
    return (getScope() & LOCALGROUP_SCOPE) != 0;
  }

  /**
   * Gets the local command group the command refers to (if not null).
   */
  public final CommandGroup getLocalCmdGroup()
  {
    return localCmdGroup;
  }

  /**
   * Sets the local command group to which the command refers to.
   */
  public final void setLocalCmdGroup(CommandGroup localCmdGroup)
  {
    this.localCmdGroup = localCmdGroup;
  }

  /**
   * Sets the title of the command
   */
  public final void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Gets the title of the command.
   */
  public final String getTitle()
  {
    return title;
  }

  /**
   * Sets the short description of the command;
   * this short description is used especially for the
   * hover texts.
   */
  public final void setShortDescription(String description)
  {
    shortDescription = description;
  }

  /**
   * Gets the short description of the command
   */
  public final String getShortDescription()
  {
    return shortDescription;
  }

  /**
   * Sets the icon of the command
   */
  public void setIcon(SAPIcon xiIcon)
  {
    icon = xiIcon;
  }

  /**
   * Gets the icon of the command
   */
  public SAPIcon getIcon()
  {
    return icon;
  }

  /**
   * Gets the accelerator key of the command; this object
   * may be a String indicating the constant name of a KeyEvent
   * or a KeyStroke.
   */
  public Object getAcceleratorKey()
  {
    return acceleratorKey;
  }

  /**
   * Sets the accelerator key of the command; this object
   * may be a String indicating the constant name of a KeyEvent
   * or a KeyStroke.
   */
  public final void setAcceleratorKey(Object acceleratorKey)
  {
    // Only null, a String or a KeyStroke is accepted. Any other type throws here and leaves the
    // previous key unchanged.
    if (
      (acceleratorKey != null) && !(acceleratorKey instanceof String)
      && !(acceleratorKey instanceof KeyStroke))
    {
      throw new IllegalArgumentException(
        "acceleratorKey must be null or of type String or KeyStroke");
    }

    this.acceleratorKey = acceleratorKey;
  }

  /**
   * Sets the auto-hourglass flag. If true, the command
   * will be executed with an auto-hourglass, i.e. the
   * mouse cursor is changed into a hourglass in the
   * parent container of the command whilst its execution.
   */
  protected final void setAutoHourglass(boolean b)
  {
    autoHourglass = b;
  }

  /**
   * Gets the auto-hourglass flag. If true, the command
   * will be executed with an auto-hourglass, i.e. the
   * mouse cursor is changed into a hourglass in the
   * parent container of the command whilst its execution.
   */
  public final boolean isAutoHourglass()
  {
    return autoHourglass;
  }

  /**
   * Sets the execution context of the command
   */
  public final void setContext(IExecutionContext context)
  {
    this.context = context;
  }

  /**
   * Gets the execution context of the command.
   */
  public IExecutionContext getContext()
  {
    return context;
  }

  /**
   * Convenience method to get the application instance
   */
  public Application getApplication()
  {
    // With no context set, this falls back to the application singleton.
    if (getContext() != null)
    {
      return this.context.getApplication();
    }
    else
    {
      return Application.getInstance();
    }
  }

  /*
   * Convenience method to get the active container
   */
  public final GenericContainer getTargetContainer()
  {
    // Unlike getApplication, this has no fallback: a null context throws a NullPointerException.
    // The same holds for getTargetDC and getTargetAC.
    return context.getTargetContainer();
  }

  public final DocumentContainer getTargetDC()
  {
    return context.getTargetDC();
  }

  protected ActivityContainer getTargetAC()
  {
    return context.getTargetAC();
  }

  /**
   * Gets the command action associated with this command.
   */
  public final CommandAction getAction()
  {
    return action;
  }

  /**
   * Sets the command action associated with this command.
   */
  protected final void setAction(CommandAction action)
  {
    // Passing null clears the action without touching the window manager.
    this.action = action;

    if (action != null)
    {
      // Registration happens before the enabled and toggle states are copied, so the new action
      // starts out matching the command.
      getApplication().getWindowManager().registerCommand(this);

      action.setEnabled(isEnabled());

      if (this instanceof ToggleCommand)
      {
        boolean initialToggleState = ((ToggleCommand) this).getToggleState();

        action.setToggleState(initialToggleState);
      }
    }
  }

  /**
   * Indicates if the command is enabled.
   */
  public boolean isEnabled()
  {
      // A failing enabler is logged and counts as disabled, so one faulty rule cannot break a menu
      // update.
      try
        { return _enabler.isEnabled();
        }/*end try*/
       catch( RuntimeException ex )
        { LOG.error( "IBF.lib_gui.005256", "problem during calculation of command enabling flag.", ex );
          return false;
        }
  }

  /**
   * Sets the enabler of the command.
   */
  public final void setEnabler(Enabler pEnabler)
  { ArgumentCheckUtil.assertNotNull(pEnabler);
    this._enabler = pEnabler;
  }

  /**
   * Executes the command.
   * This is an abstract method which is redefined by derived
   * classes.
   */
  public abstract void execute()
    throws ExecuteException;

  //~ Inner Classes ------------------------------------------------------------

  /**
   * This class specifies the enabling of a command.
   * A command is enabled when the method isEnabled returns true.
   */
  public static class Enabler
  {
    //~ Methods ----------------------------------------------------------------

    /**
     * Indicates if a command is enabled.
     */
    public boolean isEnabled()
    {
      return true;
    }

  }

  /**
   * Creates a command by reflection through the public constructor whose parameter types are
   * exactly the runtime classes of the arguments. A null argument throws a NullPointerException. A
   * constructor declared with a supertype or a primitive parameter is not found and
   * NoSuchMethodException is thrown.
   */
  public static Command createCommandFrom(String pClassName, Object... pArgs) throws Exception
  { Command result;
    Class clazz = Class.forName(pClassName);
      { List<Class> paramTypes  = new ArrayList<Class>();
        for(Object arg : pArgs)
            paramTypes.add(arg.getClass());

        Class[] empty = new Class[0];
        Constructor<Command> ctor = clazz.getConstructor(paramTypes.toArray(empty));
        result = ctor.newInstance(pArgs);

     }/*end block*/
    return result;
  }

  /**
   * Sets an empty actionID on the associated action.
   */
  public void setActionID()
  {
    // Needs an action to be set first, as do setActionID(String) and getActionID; otherwise they
    // throw a NullPointerException.
    this.setActionID("");
  }

  /**
   * Stores the actionID on the associated action.
   * @param p_actionID actionID of the command.
   */
  protected void setActionID(String p_actionID)
  {
    action.setActionID(p_actionID);
  }

  /**
   * This method returns the actionID of the associated action.
   */
  public String getActionID()
  {
    return action.getActionID();
  }

}
