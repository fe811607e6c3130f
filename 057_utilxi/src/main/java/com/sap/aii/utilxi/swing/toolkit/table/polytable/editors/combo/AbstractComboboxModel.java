/*
 * Keeps an ordered list of combo items and one selected item, and tells registered
 * ListDataListeners about each change. Each mutator changes the backing list first and then fires
 * an added, removed or contents-changed event, so listeners that read the model during the event
 * see the new state. The selection is only assigned an item that is in the list at that moment, or
 * null. Adding the first non-null item to an empty model selects it. Removing the selected item
 * moves the selection to a neighbour. replaceValues swaps the content but keeps a selection found
 * in both the old and new lists.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.combo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class AbstractComboboxModel implements MutableComboBoxModel
{

   /**
    * Listeners in registration order; each fire method calls them in this order.
    */
   private List listeners = new ArrayList();
   /**
    * Backing list that event indexes refer to; nulls and duplicates are accepted.
    */
   private List objects = new ArrayList();

   /**
    * Null means no selection. setSelectedItem compares it by equals, but removeElementAt compares
    * it by identity.
    */
   private Object selected;

   public void addAll(List newValues)
   {
      // Null or empty input changes nothing and fires no event.
      if (newValues == null || newValues.isEmpty()) return;
      int size = newValues.size();

      // Event range is start..start+size-1, where start is the index of the first new item: with 3
      // old items and 2 new, it reports 3..4.
      int start = objects.size();
      if (start < 0)
         start = 0;
      objects.addAll(newValues);
      fireIntervalAdded(this, start, size + start - 1);

   }

   public void addElement(Object obj)
   {
      objects.add(obj);
      // The event names the new last index: when the list grows to 4 items, it reports 3..3.
      fireIntervalAdded(this, objects.size() - 1, objects.size() - 1);

      // Auto-selection happens only for the very first item when nothing is selected, and never
      // for a null item.
      if (objects.size() == 1 && selected == null && obj != null)
      {
         setSelectedItem(obj);
      }
   }

   public void addListDataListener(ListDataListener l)
   {
      listeners.add(l);
   }

   public Object getElementAt(int index)
   {
      return objects.get(index);
   }

   public Object getSelectedItem()
   {
      return selected;
   }

   public int getSize()
   {
      return objects.size();
   }

   public void insertElementAt(Object obj, int index)
   {
      // The index must be within 0..size; otherwise ArrayList throws before any event fires.
      objects.add(index, obj);
      fireIntervalAdded(this, index, index);
      if (objects.size() == 1 && selected == null && obj != null)
      {

         this.setSelectedItem(obj);
      }

   }

   public void removeAll()
   {
      int size = objects.size();
      objects.clear();
      // Cleared without a contents-changed event; listeners learn of it only through the removed
      // event below.
      selected = null;

      // The range covers every former item: 5 items give 0..4.
      fireIntervalRemoved(this, 0, size - 1);
   }

   public void removeElement(Object obj)
   {
      // indexOf matches by equals and finds only the first occurrence; an absent object is ignored
      // silently.
      int index = objects.indexOf(obj);
      if (index != -1)
      {

         removeElementAt(index);
      }
   }

   public void removeElementAt(int index)
   {
      // The selection moves before the removal, so neighbour indexes are still valid. With A,B,C
      // and B selected, removing index 1 selects A; with A selected, removing index 0 selects B.
      if (objects.get(index) == selected)
      {
         if (index == 0)
         {
            if (getSize() == 1)
               clearSelection();
            else
               setSelectedItem(objects.get(index + 1));
         }
         else
         {
            setSelectedItem(getElementAt(index - 1));
         }

      }
      objects.remove(index);

      fireIntervalRemoved(this, index, index);
   }

   public void removeListDataListener(ListDataListener l)
   {
      listeners.remove(l);
   }

   public void replaceValues(List newValues)
   {

      if (newValues == null || newValues.isEmpty())
      {
         removeAll();
         return;
      }
      // A list equal element by element and in the same order leaves the model and its listeners
      // untouched.
      if (newValues.equals(objects))
         return;

      // check if the selected object is still in the
      // new list, if not set selected item to null
      if (!newValues.contains(selected))
         clearSelection();

      // New values are appended first and the old ones are then removed from the front. A selected
      // item present in both lists therefore stays in the list throughout. A removed event fires
      // whenever old items existed.
      int size = objects.size();
      addAll(newValues);
      for (int i = 0; i < size; i++)
      {
         // Because the new values were appended, the first size elements are exactly the old ones.
         // Old [A,B] and new [B,C] become [A,B,B,C] and then [B,C], firing added 2..3 and then
         // removed 0..1.
         objects.remove(0);
      }
      if (size > 0)
      {
         fireIntervalRemoved(this, 0, size - 1);
      }
   }

   public void setSelectedItem(Object anItem)
   {
      // Continues only when the item differs from the current one. An item that is not in the list
      // leaves the selection as it is.
      if ((selected != null && !selected.equals(anItem)) ||
          (selected == null && anItem != null))
      {
         if (objects.contains(anItem))
         {
            selected = anItem;
            fireContentsChanged(this, -1, -1);
         }
      }
   }

   private void clearSelection()
   {
      if (selected != null)
      {
         selected = null;
         // Fires only if something was actually selected.
         fireContentsChanged(this, -1, -1);
      }
   }

   protected void fireContentsChanged(Object source, int index0, int index1)
   {

      // The event is built on the first listener and shared by all of them; with no listeners,
      // nothing is allocated.
      ListDataEvent e = null;

      for (int i = 0; i < listeners.size(); i++)
      {
         if (e == null)
         {
            // Type 0 is ListDataEvent.CONTENTS_CHANGED.
            e = new ListDataEvent(source, 0, index0, index1);
         }
         ((ListDataListener) listeners.get(i)).contentsChanged(e);
      }
   }

   protected void fireIntervalAdded(Object source, int index0, int index1)
   {
      ListDataEvent e = null;

      for (int i = 0; i < listeners.size(); i++)
      {
         if (e == null)
         {
            // Type 1 is ListDataEvent.INTERVAL_ADDED.
            e = new ListDataEvent(source, 1, index0, index1);
         }
         ((ListDataListener) listeners.get(i)).intervalAdded(e);
      }
   }

   protected void fireIntervalRemoved(Object source, int index0, int index1)
   {
      ListDataEvent e = null;
      for (int i = 0; i < listeners.size(); i++)
      {
         if (e == null)
         {
            // Type 2 is ListDataEvent.INTERVAL_REMOVED.
            e = new ListDataEvent(source, 2, index0, index1);

         }
         ((ListDataListener) listeners.get(i)).intervalRemoved(e);
      }
   }
}
