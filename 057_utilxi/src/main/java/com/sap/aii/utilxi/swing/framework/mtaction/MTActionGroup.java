package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * instances of this class can be used as a backdrop for a group a actions. they
 * are also usable themselves.
 * 
 */

public class MTActionGroup extends MTAction
{

  /**
   * key under which the position of the default action within this group is
   * stored. ignore this entry
   */
  public static final String DEFAULT_ACTION = "DefaultAction";

  /**
   * gets fired (internally) as soon as actions are added or removed. ignore this
   */
  public static final String LIST = "List";

  /**
   * gets set (internally) as soon as the popup flag changed. ignore this
   */
  public static final String POPUP = "Popup";

  /**
   * internal use
   */
  public static final Action[] EMPTY_ARRAY =
    new Action[0];

  /**
   * Created lazily by add() and getActionsList(), and set back to null when the last action is
   * removed or removeAll() runs. Every reader must treat null as an empty group.
   */
  protected List aList;

  private MTAction propsAction;

  /**
   * Creates a new empty MTActionGroup without a name.
   */
  public MTActionGroup()
  {
  }

  /**
   * Creates a new MTActionGroup with the given name. The action is not a popup
   */
  public MTActionGroup(String _display)
  {
    super(_display);
  }

  /**
   * Creates a new MTActionGroup with the given name. The action is a popup if
   * given
   */
  public MTActionGroup(String _display,boolean _popup)
  {
    super(_display);
    setPopup(_popup);
  }

  /**
   * Creates a new MTActionGroup with the given display name and the given
   * icon. the action is a popup if given
   */
  public MTActionGroup(String _display,Icon _icon,boolean _popup)
  {
    super(_display,_icon);
    setPopup(_popup);
  }

  /**
   * executes a default action if one is set and the action is enabled
   */
  public void actionPerformed(ActionEvent e)
  {

    // The stored default position is not shifted when actions are added or removed, so it is
    // range-checked here. An out-of-range position or a disabled target makes this a no-op.
    int i = getDefaultAction();
    int max = getActionCount();
    if (i >= 0 && i < max)
    {
      Action a = getAction(i);
      if (a.isEnabled())
      {
        a.actionPerformed(e);
      }
    }
  }

  /**
   * add an action to this group
   */
  public void add(Action _a)
  {
    if (aList == null)
    {
      aList = new ArrayList();
    }
    aList.add(_a);
    // LIST is fired with null old and new values. Property change support only suppresses an event
    // when both values are equal and non-null, so listeners always receive this one.
    firePropertyChange(LIST,null,null);
  }

  /**
   * add an action to this group on a specified position
   */
  public void add(int _position,Action _a)
  {
    if (aList == null)
    {
      aList = new ArrayList();
    }
    // A position outside 0..size throws IndexOutOfBoundsException. The list is then already
    // created but unchanged, and no LIST event fires.
    aList.add(_position,_a);
    firePropertyChange(LIST,null,null);
  }

  /**
   * get a specific position in the group. 0 based
   */
  public Action getAction(int _i)
  {
    // An empty group always throws here, because aList is null or has size 0.
    if (aList != null && _i > -1 && _i < aList.size())
    {
      return (Action) aList.get(_i);
    }
    throw new ArrayIndexOutOfBoundsException();
  }

  /**
   * returns the first action with matching id in the group. can be null
   */
  public Action getAction(String _id)
  {
    if (_id == null)
    {
      return null;
    }
    if (aList != null && aList.size() != 0)
    {
      Iterator iter = aList.iterator();
      while (iter.hasNext())
      {
        Action a = (Action) iter.next();
        // Matches on the "id" value, not on the name. The first match in insertion order wins.
        Object aid = a.getValue("id");
        if (_id.equals(aid))
        {
          return a;
        }
      }
      return null;
    }
    return null;
  }

  /**
   * returns the number of actions in this group
   */
  public int getActionCount()
  {
    return aList != null ? aList.size() : 0;
  }

  /**
   * returns the position of the given action within the group
   * 
   * @param _a the action to find
   * @return the index of the action in the group or -1 when the action is not found
   */
  public int getActionIndex(Action _a)
  {
    Action[] actions = getActions();
    int rval = -1;
    for (int i = 0; i < actions.length; i++)
      if (actions[i] == _a)
      {
        rval = i;
        break;
      }
    return rval;
  }

  /**
   * returns the list of actions. never null
   */
  public Action[] getActions()
  {
    // Each call returns a new array, so changing it leaves the group untouched. Empty groups
    // return the shared EMPTY_ARRAY, which must not be written to.
    if (aList == null || aList.size() == 0)
    {
      return EMPTY_ARRAY;
    }
    
    Action[] actions = new Action[aList.size()];
    actions =  (Action[]) aList.toArray(actions);
    return actions; 
  }

  /**
   * returns the internal list of actions. can be changed with add() and
   * remove()
   */
  public List getActionsList()
  {
    // Callers that change this list directly get no LIST event.
    if (aList == null)
    {
      aList = new ArrayList();
    }
    return aList;
  }

  /**
   * returns the number of actions in the group that are not hidden
   */
  public int getActiveActionCount()
  {
    List lst = aList != null ? aList : new ArrayList();
    int count = 0;
    Iterator iter = lst.iterator();
    while (iter.hasNext())
    {
      Object item = iter.next();
      // Only MTAction instances can be hidden, so plain Swing actions always count as active.
      if (item instanceof MTAction && ((MTAction) item).isHidden())
      {
      }
      else
      {
        count++;
      }
    }
    return count;

  }

  /**
   * returns the position of the <B>default</B> action. a default action is
   * used internal to indicate which action should be performed when the group
   * itself is triggered. -1 can be returned.
   */
  public int getDefaultAction()
  {
    Object object = super.getValue(DEFAULT_ACTION);
    if (object instanceof Integer)
    { return ((Integer) object).intValue(); }
    return -1;
  }

  public MTAction getPropsAction()
  {
    if (propsAction == null)
    {
      // Created on first request and reused afterwards.
      propsAction = new ShowPopupAction(this);
    }
    return propsAction;
  };

  /**
   * returns true when a default action is set and within the range of
   * available actions
   */
  public boolean hasDefaultAction()
  {
    int def = getDefaultAction();
    return def >= 0 && def < getActionCount();
  }

  /**
   * returns true if the internal popup flag of this group is set. is set by
   * setPopup(). is false by default
   */
  public boolean isPopup()
  {
    Object object = super.getValue(POPUP);
    return (object instanceof Boolean && ((Boolean) object).booleanValue());
  }

  /**
   * remove the given action when found
   */
  public void remove(Action _a)
  {
    if (aList != null)
    {
      aList.remove(_a);
      // Dropping the empty list puts getActionCount() and getActions() back on their null path. A
      // later add() creates a new list.
      if (aList.size() == 0)
      {
        aList = null;
      }
      firePropertyChange(LIST,null,null);
    }
  }

  /**
   * clear the whole group
   */
  public void removeAll()
  {
    if (aList != null)
    {
      aList.clear();
    }
    aList = null;
    firePropertyChange(LIST,null,null);
  }

  /**
   * this method will be triggered whenever a group is selected. the result of
   * this trigger can be that content or enabled state of the action/group
   * changes
   */
  public void selected()
  {

  }

  /**
   * override from MTAction: this method ensures that all contained actions get
   * the supplied context
   */
  public void setActionContext(MTActionContext _context)
  {
    super.setActionContext(_context);
    Action[] actions = getActions();
    for (int i = 0; i < actions.length; i++)
    {
      Action o = actions[i];
      if (o instanceof MTAction)
      {
        ((MTAction) o).setActionContext(_context);
      }
    }
  }

  /**
   * sets the default action used in the actionPerformed() method. this must be
   * a position within range
   */
  public void setDefaultAction(int _actionPosition)
  {
    // Equal values return early, so no putValue and no change event happen. Passing -1 while
    // nothing is stored also returns early, because -1 is the "unset" result.
    if (_actionPosition == getDefaultAction())
    {
      return;
    }
    // The position is not checked against the action count here. actionPerformed() and
    // hasDefaultAction() check it when it is used.
    super.putValue(DEFAULT_ACTION,new Integer(_actionPosition));
  }

  /**
   * sets the popup flag of this group. does nothing when the supplied value
   * equals the current value. the current value can be obtained via isPopup()
   */
  public void setPopup(boolean _popup)
  {
    if (isPopup() == _popup)
    {
      return;
    }
    // false is already the default, so setPopup(false) on a fresh group stores nothing.
    super.putValue(POPUP,new Boolean(_popup));
  }

  /**
   * override from MTAction: this method not only updates the group itself but
   * the actions belonging to this group
   */
  public void update()
  {
    Action[] actions = getActions();
    boolean allActionsAreDisabled = true;

    for (int i = 0; i < actions.length; i++)
    {
      if (actions[i] instanceof MTAction)
      {
        MTAction mtAction = (MTAction) actions[i];
        // A child whose read-only flag differs from the group's is given the group's flag instead
        // of being updated.
        if (mtAction.isReadOnly() == isReadOnly())
        {
          mtAction.update();
        }
        else
        {
          mtAction.setReadOnly(isReadOnly());
        }
      }
      if (actions[i].isEnabled())
      {
        allActionsAreDisabled = false;
      }
    }
  }

}
