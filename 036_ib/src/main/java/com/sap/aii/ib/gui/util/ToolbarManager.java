/*
 * Wraps an existing toolbar so that, when its items do not all fit along its main axis, some are
 * hidden and a pair of previous/next buttons pages through the rest. The given toolbar sits inside
 * this one in a scroll pane without scroll bars. The arrow buttons live in a second toolbar, which
 * is attached to the east or south edge only while items overflow. Item sizes are measured once
 * into list, with running totals, and reused until refreshToolbar clears them. A resize resets the
 * view to the first item, and each arrow moves startCurr by one item before the items are redrawn
 * with setVisible.
 */
package com.sap.aii.ib.gui.util;

import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * This class handles resizable Toolbars.
 */
public class ToolbarManager extends JToolBar
{
    /**
     * The wrapped toolbar whose components are paged; its orientation decides whether widths or
     * heights are used throughout.
     */
    private JToolBar toolBar = null;
    private JToolBar toolBarScroll = null;
    private JScrollPane jsp = null;
    private JButton button_previous = null;
    private JButton button_next = null;

    /**
     * start to end is the pageable index range: start skips a leading separator and end is the
     * component count. startCurr is the first item shown, and endCurr tells how far the view
     * reaches.
     */
    protected int start;
    protected int startCurr;
    protected int end;
    protected int endCurr;
    /**
     * Snapshot of the wrapped toolbar's components; indices in list and in the start to end range
     * refer to this array.
     */
    private Component[] compToolItem;
    private static  final Logger log = Logger.getLogger(ToolbarManager.class.getName());

    private int toolbarCurrentLength = 0;
    /**
     * One toolBarComp per component, in compToolItem order. It is filled only while empty, so
     * sizes stay cached until refreshToolbar clears it.
     */
    private ArrayList list= new ArrayList();

    private int  totalWidth=0;
    private int totalHeight=0;

    /**
     * Size of the arrow-button toolbar, read in setInitialButtonSize; reloadstepToolBar frees at
     * least this much space before it shows the arrows.
     */
    private int scrollbarWidth = 0;
    private int scrollbarHeight = 0;

    /**
     * Prefix of the message keys used for the arrow buttons' text and tooltips.
     */
    public  static final String CONFIG_RESOURCE = "com.sap.aii.ib.gui.xiitem.services.rb_tooltip.";

    public ToolbarManager (JToolBar toolBar)
    {
        initialize(toolBar);
    }

    /**
     * Initializes this manager for the given toolbar.
     */
    public void initialize(JToolBar toolBar)
    {
        this.toolBar = null;
        this.toolBar = toolBar;
        toolBarScroll = Guitilities.createToolBar();
        button_previous = Guitilities.createToolbarButton();
        button_next = Guitilities.createToolbarButton();
        // Both scroll bar policies are NEVER, so the pane only clips; paging is done by hiding
        // items.
        jsp = Guitilities.createScrollPane(toolBar, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);


        jsp.validate();
        // setStartEnd reads compToolItem[0], so the wrapped toolbar must already hold at least one
        // component at this point.
        setStartEnd();
        setOrientation(toolBar.getOrientation());
        this.putClientProperty("toolbarType", new Integer(3));
        this.putClientProperty("IgnoreStreamLine", Boolean.TRUE);
        this.setBorderPainted(false);
        this.setFloatable(false);
        jsp.setBorder(null);
        jsp.setOpaque(false);

        if(toolBar.getOrientation()==JToolBar.HORIZONTAL)
        {
            // The action commands stay "PREVIOUS" and "NEXT", which handleMenuAction matches,
            // while the tooltip keys are "LEFT" and "RIGHT" for a horizontal bar.
            button_previous.setAction(new GraphAction("PREVIOUS", XiIcons.BPM_MOVELEFT.getImageIcon(),"LEFT","",false,false));
            button_next.setAction(new GraphAction("NEXT", XiIcons.BPM_MOVERIGHT.getImageIcon(), "RIGHT","",false,false));
            toolBarScroll.setOrientation(JToolBar.HORIZONTAL);
            this.add(jsp,BorderLayout.CENTER);
            this.add(toolBarScroll,BorderLayout.EAST);
            this.setPreferredSize(new Dimension(30,25));
            toolBarScroll.add(button_previous); toolBarScroll.add(button_next);
        }
        else if (toolBar.getOrientation()==JToolBar.VERTICAL)
        {
            button_previous.setAction(new GraphAction("PREVIOUS", XiIcons.BPM_MOVEUP.getImageIcon(), "PREVIOUS","",false,false));
            button_next.setAction(new GraphAction("NEXT",  XiIcons.BPM_MOVEDOWN.getImageIcon(), "NEXT","",false,false));
            toolBarScroll.setOrientation(JToolBar.VERTICAL);
            this.add(jsp,BorderLayout.CENTER);
            this.add(toolBarScroll,BorderLayout.SOUTH);
            this.setPreferredSize(new Dimension(22,30));
            toolBarScroll.add(button_previous); toolBarScroll.add(button_next);
        }
        // The arrow toolbar is added above only while it is set up, then taken out;
        // reloadstepToolBar adds it back when items overflow.
        this.remove(toolBarScroll);
        this.addComponentListener(new componentListener());
    }

    private void setInitialButtonSize()
    {
        int count=0;
        scrollbarWidth=0; scrollbarHeight = 0;
        compToolItem = toolBar.getComponents();

        // These sizes are read before the early return below, so each call refreshes them even
        // while item sizes are cached.
        scrollbarHeight = toolBarScroll.getHeight();
        scrollbarWidth =  toolBarScroll.getWidth();

        Dimension d;

        if(!list.isEmpty())
            return;

        for (; count < compToolItem.length; count++)
        {

            d=compToolItem[count].getSize();

            // A component not yet laid out reports 0x0. It gets a fallback of 12 wide by 16 high
            // in a vertical toolbar, or 16 by 12 in a horizontal one, so paging can still step
            // past it.
            if(	(d.getWidth())==0.0  &&
                    (d.getHeight())==0.0 )
            {
                if(this.toolBar.getOrientation()==JToolBar.VERTICAL)
                    d=new Dimension(12,16);
                else
                    d=new Dimension(16,12);
            }

            list.add(count,new toolBarComp(compToolItem[count],d));

            // end equals the component count set by setStartEnd, so the size of every item is
            // added to the totals.
            if(count <end )
            {
                totalWidth +=(int)((toolBarComp)list.get(count)).dim.getWidth();
                totalHeight +=(int)((toolBarComp)list.get(count)).dim.getHeight();
            }

        }
    }

    private void setStartEnd()
    {

        end=0; start=0;

        compToolItem = this.toolBar.getComponents();
        compToolItem = this.toolBar.getComponents();
        // A leading JSeparator is kept out of paging by starting at 1; any other first component
        // leaves start at 0.
        if( compToolItem[0] instanceof JButton)
            start =0;
        else if( compToolItem[0] instanceof JSeparator)
            start =1;

        end = compToolItem.length;
        startCurr= start; endCurr= end;

    }


    /**
     * Call after the wrapped toolbar's components change, because sizes are otherwise measured
     * only once.
     */
    public void refreshToolbar(JToolBar toolBar)
    {
        setStartEnd();
        list.clear();
        totalWidth=0; totalHeight=0;
        setInitialButtonSize();
        reloadstepToolBar();
    }

    /**
     * Length of cached item i along the main axis: its height in a vertical toolbar, its width in
     * a horizontal one.
     */
    private int getLength(int i)
    {
        int ht=0;
        if (this.toolBar.getOrientation()==JToolBar.VERTICAL)
            ht=(int)(((toolBarComp)list.get(i)).dim.getHeight());
        else if (this.toolBar.getOrientation()==JToolBar.HORIZONTAL)
            ht=(int)(((toolBarComp)list.get(i)).dim.getWidth());
        return ht;
    }

    private void reloadstepToolBar()
    {
        int count=0, height=0, i=0;
        int toolbarReqLength=0;
        int j=0;
        int scrollbarSize = 0;
        // Every item from start on is hidden first, then shown again up to the available length;
        // items before start are left as they are.
        for( int k=start; k<end; k++)
            compToolItem[k].setVisible(false);

        if(this.toolBar.getOrientation()==JToolBar.HORIZONTAL)
        {
            toolbarReqLength = totalWidth;
            toolbarCurrentLength = getWidth();
        }
        else if (this.toolBar.getOrientation()==JToolBar.VERTICAL)
        {
            toolbarReqLength = totalHeight;
            toolbarCurrentLength = getHeight();
        }
        // Before the first layout the size is 0. The method then returns with all items hidden,
        // and the next resize runs it again.
        if (toolbarCurrentLength <=0)
            return;

        // Items before start, such as a leading separator, use up space that paging never frees.
        while(j< start)
            toolbarCurrentLength -= getLength(j++);


        // Shows items from startCurr while the running length stays strictly below the available
        // length. With 100 pixels and items 30 wide, items end at 30, 60 and 90; the fourth would
        // reach 120, so the loop breaks with i at that index and count at 3.
        for (i=startCurr;height<toolbarCurrentLength && i<end;i++)
        {
            height += getLength(i);
            if(height>=toolbarCurrentLength )
            {
                height-= getLength(i);
                break;
            }

            compToolItem[i].setVisible(true);
            count++;
        }

        if (count <(end-start))
        {
            // In the example above with a 40-pixel arrow bar, the loop below hides item 2 (30
            // freed, not yet over 40) and then item 1 (60 freed), leaving only item 0 shown.
            if(this.toolBar.getOrientation()==JToolBar.HORIZONTAL)
                scrollbarSize = scrollbarWidth;
            if (this.toolBar.getOrientation()==JToolBar.VERTICAL)
                scrollbarSize = scrollbarHeight ;
            // hide trailing items until the scroll buttons fit
            for (height = 0; height <= scrollbarSize && i > startCurr; height += getLength(i))
                compToolItem[--i].setVisible(false);

            if (this.toolBar.getOrientation()==JToolBar.HORIZONTAL)
            this.add(toolBarScroll,BorderLayout.EAST);
            if (this.toolBar.getOrientation()==JToolBar.VERTICAL)
            this.add(toolBarScroll,BorderLayout.SOUTH);

            // Revalidation is needed because a component was added to a container that is already
            // showing.
            this.revalidate();
            this.repaint();
            button_previous.setVisible(true);button_next.setVisible(true);
            button_previous.setEnabled(true);button_next.setEnabled(true);
            // endCurr becomes count, the number that fit before trailing items were hidden, which
            // is below end, so Next stays enabled.
            endCurr=count;

        }

        // When nothing overflowed, endCurr still equals end from the reset, and the arrow toolbar
        // is taken out again.
        if (startCurr ==start&& endCurr ==end)
        {
            this.remove(toolBarScroll);
            this.revalidate();
            this.repaint();
        }
        if(startCurr ==start)
            button_previous.setEnabled(false);
        if(endCurr ==end)
            button_next.setEnabled(false);

    }

    private void handleMenuAction(String cmd,ActionEvent e, boolean enabled)
    {
        try
        {
            // Previous moves the first shown item back by one, and one step further over a single
            // separator.
            if ( cmd.equalsIgnoreCase("PREVIOUS"))
            {
                if (startCurr > start)
                {
                    startCurr--;
                }
                if( compToolItem[startCurr] instanceof JSeparator)
                    startCurr--;
            }
            else if ( cmd.equalsIgnoreCase("NEXT"))
            {
                // Next moves forward while startCurr is below end, and likewise steps over a
                // single separator.
                if (startCurr < end)
                {
                    startCurr++;
                }
                if( compToolItem[startCurr] instanceof JSeparator)
                    startCurr++;
            }

            scrollToolBar();

        }
        catch(Exception ex)
        {
            // Any exception is logged with the command and not rethrown.
            log.log( Level.ERROR, (Category) null, "IBF.clntlib.005258", "Failed to execute menu action {0}", ex, new Object[]{cmd});
        }
    }

    private class componentListener extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e)
        {
            // A resize always returns to the first item. Measuring and layout run twice: the
            // second setInitialButtonSize rereads the arrow toolbar's size after the first pass
            // may have attached it, so the second pass trims with that size.
            setInitialButtonSize();
            startCurr= start;
            endCurr= end;
            reloadstepToolBar();
            setInitialButtonSize();
            reloadstepToolBar();
        }
    }

    private void scrollToolBar()
    {
        for( int count=start; count<end; count++)
            compToolItem[count].setVisible(false);
        button_previous.setVisible(true);button_next.setVisible(true);

        int count=0, height=0, i=0;

        int j=0;

        if(this.toolBar.getOrientation()==JToolBar.HORIZONTAL)
            toolbarCurrentLength = getWidth();
        else if (this.toolBar.getOrientation()==JToolBar.VERTICAL)
            toolbarCurrentLength = getHeight();

        // The arrows stay visible while paging, so their length is taken off the space available
        // for items.
        if(this.toolBar.getOrientation()==JToolBar.HORIZONTAL)
            toolbarCurrentLength = toolbarCurrentLength -toolBarScroll.getWidth();
        if(this.toolBar.getOrientation()==JToolBar.VERTICAL)
            toolbarCurrentLength = toolbarCurrentLength -toolBarScroll.getHeight();

        // The same greedy fill as in reloadstepToolBar, starting from the new startCurr.
        for (i=startCurr;height<toolbarCurrentLength && i<end;i++)
        {
            height += getLength(i);
            if(height>=toolbarCurrentLength )
            {
                height-= getLength(i);
                break;
            }
            compToolItem[i].setVisible(true);
            count++;
        }
        // Next is disabled once the last item is shown, that is, when startCurr plus the shown
        // count reaches end. Previous is disabled when startCurr is back at start.
        if(count+startCurr == end)
            button_next.setEnabled(false);
        else
            button_next.setEnabled(true);

        if(startCurr ==start)
            button_previous.setEnabled(false);
        else
            button_previous.setEnabled(true);

    }

    private class GraphAction extends AbstractAction
    {
        public boolean Seperator=false;
        public boolean menu = false;
        public boolean condiserEnableState=true;
        public String  Key;
        public String command = null;

        public GraphAction(String command,ImageIcon iconName, String tipID, String accKey, boolean seperator, boolean condiserEnableState)
        {
            this.command = command;
            // The button text key is CONFIG_RESOURCE followed by the command, for example
            // CONFIG_RESOURCE + "NEXT".
            String text = BabelMessage.createString(CONFIG_RESOURCE + command, new Object[]{});
            String subText = text;
            try
            {
                subText = text.substring(0, text.indexOf("  "));
            }
            catch(Exception ex)
            {
                ExceptionUtil.handleIgnoredException(ex);
            }
            // The command travels in the ActionEvent, and actionPerformed passes it on to
            // handleMenuAction.
            putValue(ACTION_COMMAND_KEY, command);
            if (iconName != null)
            {
                putValue(SMALL_ICON, iconName);
            }
            if (tipID != null)
            {
                // The tooltip key is CONFIG_RESOURCE followed by tipID, which differs from the
                // command for a horizontal bar.
                String tip = BabelMessage.createString(CONFIG_RESOURCE + tipID, new Object[]{});
                putValue(SHORT_DESCRIPTION, tip);
            }
            if (accKey != null)
            {
              putValue(ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(accKey));
            }
            Seperator = seperator;
            this.condiserEnableState = condiserEnableState;
        }
        public void actionPerformed(ActionEvent e)
        {
            handleMenuAction(e.getActionCommand(),e, isEnabled());
        }
    }
    /**
     * Pairs a component with its measured size, or with the fallback size when it had none.
     */
    private class toolBarComp
    {
         Component comp;
         Dimension dim;
        public toolBarComp( Component c,  Dimension d)
        {
            comp = c;
            dim=d;
        }
    }

}
