package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.core.collections.ComplexMap;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * adds some functionality to a MTActionGroup to make this action group the
 * combined action group of several other action groups.
 * 
 */
public class MTMassActionGroup
  extends MTActionGroup
{
  /**
   * creates a mass-action-group that combines several single-action-groups
   */
  public MTMassActionGroup(MTActionGroup[] _groups)
  {
    setGroups(_groups);
  }

  /**
   * adds the actions of the given groups to the mass-group
   */
  private void setGroups(MTActionGroup[] _groups)
  {
    // Actions are keyed by name, and the map holds every action found under each name.
    ComplexMap map = new ComplexMap();
    // build map with key (action name) and list with actions that have the key
    // in common

    // actions without a name cause an exception
    // actions in a group are unpacked and added separately
    for (int i = 0; i < _groups.length; i++)
    {
      MTActionGroup group = _groups[i];
      // selected() and update() run before the list is read, so each group's content reflects its
      // current state.
      group.selected();
      group.update();
      List actions = group.getActionsList();
      addActionsToMap(actions,map);
    }

    // now create groups from the actions if possible
    Iterator iter = map.keySet().iterator();
    while (iter.hasNext())
    {
      String key = (String) iter.next();
      Iterator actions = map.getObjects(key);

      GroupAction ga = new GroupAction(key);
      boolean allGroupable = true;
      int cnt = 0;
      while (actions.hasNext())
      {
        cnt++;
        MTAction action = (MTAction) actions.next();
        if (!(action instanceof IGroupableAction))
        {
          allGroupable = false;
          break;
        }
        ga.add((IGroupableAction) action);
        // the tooltip and icon of the last action in the list are used
        ga.setIcon(action.getIcon());
        ga.setToolTip(action.getToolTip());
      }
      if (allGroupable)
      {
        // An entry is kept only when the number of same-named actions equals the number of groups.
        // For example, three groups giving three "Delete" actions qualify; a name missing from one
        // group drops the entry.
        allGroupable = cnt == _groups.length;
      }
      if (allGroupable && ga.isGroupValid())
      {
        add(ga);
      }
    }
  }

  /**
   * adds the actions of the list to the map, unpacking sub groups
   */
  private void addActionsToMap(List _actions, ComplexMap _map)
  {
    for (int j = 0; j < _actions.size(); j++)
    {
      Object obj = _actions.get(j);
      if (obj instanceof MTAction)
      {
        addActionToMap((MTAction) obj,_map);
      }
    }
  }

  private void addActionToMap(MTAction _action, ComplexMap _map)
  {
    // Nested groups are flattened so their leaf actions are matched by name. The group itself
    // never enters the map.
    if (_action instanceof MTActionGroup)
    {
      MTActionGroup group = (MTActionGroup) _action;
      addActionsToMap(group.getActionsList(),_map);
      return;
    }
    // A null name cannot serve as a key, so this fails early and names the offending action.
    if (_action.getName() == null)
    {
      throw new NullPointerException("action " + _action + " has no name");
    }
    _map.add(_action.getName(),_action);
  }

  private static class GroupAction extends MTAction
  {
    private List actions = new ArrayList(3);

    public GroupAction(String display)
    {
      super(display);
    }

    public void actionPerformed(ActionEvent e)
    {
      // One shared set is passed to every groupExecute() call. Only the first action's
      // afterGroupExecute() then receives it, after all members have filled it.
      Set context = new HashSet();
      for (int i = 0; i < actions.size(); i++)
      {
        IGroupableAction action = (IGroupableAction) actions.get(i);
        action.groupExecute(e,context);
      }
      if (actions.size() > 0)
      {
        IGroupableAction a = (IGroupableAction) actions.get(0);
        a.afterGroupExecute(context);
      }
    }

    public void add(IGroupableAction _action)
    {
      actions.add(_action);
    }

    public java.util.List getActions()
    {
      return actions;
    }

    public boolean isGroupValid()
    {
      // Every member judges the full list, and a single refusal drops the whole entry.
      for (int i = 0; i < actions.size(); i++)
      {
        IGroupableAction action = (IGroupableAction) actions.get(i);
        if (!action.worksInGroup(actions))
        {
          return false;
        }
      }
      return true;
    }

    public void setActionContext(MTActionContext _context)
    {
      for (int i = 0; i < actions.size(); i++)
      {
        MTAction action = (MTAction) actions.get(i);
        action.setActionContext(_context);
      }
    }

    public void setReadOnly(boolean _readOnly)
    {
      for (int i = 0; i < actions.size(); i++)
      {
        MTAction action = (MTAction) actions.get(i);
        action.setReadOnly(_readOnly);
      }
      // The members get the flag first, then the group action itself.
      super.setReadOnly(_readOnly);
    }

    public void update()
    {
      //if at least one action hidden--> all  action(group) hidden,
      //if at least one action is disabled,  --> all action(group) disabled
      setEnabled(true);
      setHidden(false);

      for (int i = 0; i < actions.size(); i++)
      {
        MTAction action = (MTAction) actions.get(i);
        action.update();
        if (!action.isEnabled())
        {
          setEnabled(false);
        }
        if (action.isHidden())
        {
          setHidden(true);
        }
      }
    }
  }

}
