package com.sap.aii.utilxi.swing.toolkit.groupbox;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRelation;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Container with a border and a title.
 * 
 */
public class GroupBox extends JFocusablePanel implements HierarchyListener, Accessible, PropertyChangeListener
{
  /**
   * Nesting layer of the groupbox. Topmost Box has layer = 0.
   * The default background colors are set according to the nesting layer.
   */
  private int                         layer                    = 0;

  /**
   * Set once setLayer is called; after that, hierarchy changes no longer recompute the layer.
   */
  private boolean                     layerFixed               = false;

  // main container that contains the components
  private final JPanel                mainPanel                = new JPanel();

  // Title
  protected JLabelExt                       titleLabel               = Guitilities
                                                                                     .createLabel();
  // Panel for the title label and titleSidePanel
  private JPanel                      titlePanel               = new JPanel();

  // Panel for components on the side where the title is displayed,
  private final JPanel                titleSidePanel           = new JPanel();

  /**
   * The only layout manager that setLayout puts on the box itself; the check compares instances.
   */
  private final BorderLayout          mLayout                  = new BorderLayout(0, GroupBoxLayout.TEXT_YMARGIN);

  private Insets                      binsets                  = null;

  // ///////////////////////////////////////////////////////

  public GroupBox()
  {
    this(null);
  }

  public GroupBox(final String title)
  {
    this(title, "East", false);
  }

  /**
   * Constructor with specific layout constraint for the panel that contains the components that should
   * be displayed at the side where the title is displayed
   * 
   * @param title
   * @param useBoxLlayout
   */
  public GroupBox(final String title, final String layoutContstraintForTitleSidePanel,
      final boolean useBoxLlayout)
  {
    // Any value other than "East" or "West" is rejected, and a null value throws
    // NullPointerException.
    if (!layoutContstraintForTitleSidePanel.equals("East")
        && !layoutContstraintForTitleSidePanel.equals("West"))
    {
      throw new IllegalArgumentException(
          "The parameter layoutContstraintForTitleSidePanel has the invalid value "
              + layoutContstraintForTitleSidePanel);
    }

    if (title != null)
    {
      titleLabel.setText(title);
    }
    titleLabel.setLabelFor(mainPanel);
    titleLabel.setFont(GroupBoxLayout.getFont(true));

    titleSidePanel.setOpaque(false);
    titleSidePanel.setLayout(new BoxLayout(titleSidePanel, BoxLayout.X_AXIS));

    titlePanel.setOpaque(false);
    if (useBoxLlayout)
    {
      titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
      if (layoutContstraintForTitleSidePanel.equals("West"))
      {
        titlePanel.add(titleSidePanel);
        titlePanel.add(titleLabel);
      }
      else
      {
        titlePanel.add(titleLabel);
        titlePanel.add(titleSidePanel);
      }
    }
    else
    {
      titlePanel.setLayout(new BorderLayout());
      titlePanel.add(titleLabel, BorderLayout.CENTER);
      titlePanel.add(titleSidePanel, layoutContstraintForTitleSidePanel);
    }

    mainPanel.setOpaque(false);
    mainPanel.setLayout(new BorderLayout());

    // only the internal layout is set on the box itself,
    // any other layout manager goes to the main panel.
    this.setLayout(mLayout);

    // These two calls reach the box itself only because addImpl treats mainPanel and titlePanel as
    // special.
    this.add(mainPanel, BorderLayout.CENTER);
    this.add(titlePanel, BorderLayout.NORTH);

    // update ui according to the assumed nesting layer.
    updateUIInternal();
    // register a listener for changes in the component hierarchy.
    addHierarchyListener(this);

    setFocusDisplay(false);

  }

  public void setTitlePanel(final JPanel panel)
  {
    // remove routes to the container only for the current titlePanel, so it must be removed before
    // the field is replaced.
    this.remove(titlePanel);
    titlePanel = panel;
    this.add(titlePanel, BorderLayout.NORTH);
    // refresh GUI
    updateUIInternal();
  }

  /**
   * Set the groupbox title label.
   * 
   * @param newTitle new title.
   */
  public void setTitle(final String newTitle)
  {
    if (newTitle != null)
    {
      titleLabel.setText(newTitle);
      updateUIInternal(); // update gui
    }
  }

  /**
   * Set the box layer. Use this method if the default layer calculated by the automatic nesting
   * detection results in a wrong layer.
   * 
   * @param layer new layer.
   */
  public void setLayer(final int layer)
  {
    layerFixed = true;
    this.layer = layer; // fixed !!! Don't auto compute in any case.
    updateUIInternal(); // update gui
  }

  /**
   * Get the main component container for components.
   * 
   * @return The client are panel.
   */
  public JPanel getMainPanel()
  {
    return mainPanel;
  }

  /**
   * Refresh the ui. Use this to update the ui e.g. after changing the title text.
   */
  private void updateUIInternal()
  {
    // A new border is built on every refresh, so custom insets are kept in binsets and applied
    // again each time.
    final GroupBoxBorder border = new GroupBoxBorder(layer);
    if (binsets != null)
    {
      border.setBorderInsets(binsets);
    }
    // The overridden setBorder accepts only a GroupBoxBorder.
    this.setBorder(border);
    this.setBackground(GroupBoxLayout.getBackgroundColor(layer));
    titleLabel.setForeground(GroupBoxLayout.getTitleColor(layer, isEnabled()));
    titleLabel.setFont(GroupBoxLayout.getFont(isEnabled()));
    repaint();
  }

  /**
   * Used to notify a components hierarchy changes.
   * 
   * @param e
   */
  public void hierarchyChanged(final HierarchyEvent e)
  {
    // Reacts only to this box's own parent change; moving an ancestor does not recompute the
    // layer.
    if (((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) > 0)
        && (e.getComponent() == this) && !layerFixed)
    {
      // the parent has changed...
      // check the nesting level

      Component parent = getParent();
      // The layer equals the number of GroupBox ancestors. For example, a box inside two nested
      // boxes gets layer 2.
      layer = 0;

      while (parent != null)
      {
        if (parent instanceof GroupBox)
        {
          layer++;
        }
        parent = parent.getParent();
      }
      updateUIInternal();
    }
  }

  @Override
  public void setEnabled(final boolean enabled)
  {
    super.setEnabled(enabled);
    updateUIInternal();
  }

  @Override
  public void setBorder(final Border border)
  {
    // Any other border is silently ignored, so the margin border cannot be replaced.
    if (border instanceof GroupBoxBorder)
    {
      super.setBorder(border);
    }
  }

  @Override
  protected void addImpl(final Component comp, final Object constraints, final int index)
  {
    // all child components are added
    // by default to the main panel.
    if (comp == mainPanel || comp == titlePanel)
    {
      super.addImpl(comp, constraints, index);
    }
    else
    {
      // Constraints and index pass to mainPanel, so they must suit the layout set on it.
      mainPanel.add(comp, constraints, index);
      // support accessibility
      if (comp instanceof Accessible)
      {
        final AccessibleContext con = ((Accessible) comp).getAccessibleContext();
        con.getAccessibleRelationSet().add(
            new AccessibleRelation(AccessibleRelation.MEMBER_OF, this));
      }
    }

  }

  @Override
  public void remove(final Component comp)
  {
    // like the add method, the remove method removes
    // client components from the main panel!
    if (comp == mainPanel || comp == titlePanel)
    {
      super.remove(comp);
    }
    else
    {
      mainPanel.remove(comp);
      mainPanel.repaint();
    }
  }

  @Override
  public void removeAll()
  {
    // Clears only client components; the title and main panel stay in place.
    mainPanel.removeAll();
  }

  /**
   * Set margin around content and title.
   * 
   * @param left
   * @param top
   * @param right
   * @param bottom
   */
  public void setMargin(final int left, final int top, final int right, final int bottom)
  {
    // Parameters arrive as left, top, right, bottom, but Insets takes top, left, bottom, right.
    binsets = new Insets(top, left, bottom, right);
    updateUIInternal();
  }

  /**
   * Set the groupbox layout manager. Any layout manager except the internal one is set on the
   * main panel.
   */
  @Override
  public void setLayout(final LayoutManager mgr)
  {
    // During super construction mainPanel is still null, so any layout set then goes to the box
    // itself.
    if ((mgr != mLayout) && (mainPanel != null))
    {
      // this is a call from outside
      mainPanel.setLayout(mgr);
    }
    else
    {
      super.setLayout(mgr);
    }

  }

  /**
   * Set the keymnemonic for the groupbox title label.
   * 
   * @param mem
   */
  public void setMnemonic(final int mem)
  {
    titleLabel.setDisplayedMnemonic(mem);
  }

  /**
   * Set the first component that should be focused when the groupbox gets focus. Set to null to disable.
   * (The according labelfor component of the titlelabel is set).
   */
  public void setFirstComponent(final Component c)
  {
    titleLabel.setLabelFor(c);
  }

  /**
   * Returns the title.
   * 
   * @return the title.
   */
  protected String getTitle()
  {
    return titleLabel.getText();
  }

  /**
   * Returns the components that are added to this
   * accessibility component. Can be used by subclasses of this component
   * should they want more control over the access to childs.
   * @return the client components
   */
  public Component[] getClientComponents()
  {
    return mainPanel.getComponents();
  }

  @Override
  public AccessibleContext getAccessibleContext()
  {
    // Returns mainPanel's context, renamed after the title, so the box and its main panel share
    // one accessible object.
    final AccessibleContext ac = mainPanel.getAccessibleContext();
    ac.setAccessibleName(getTitle());
    ac.setAccessibleDescription(getTitle());
    ac.setAccessibleParent(super.getAccessibleContext().getAccessibleParent());
    return ac;
  }

  /**
   * Add a component to the title panel.
   */
  public void addTitleComponent(final Component comp)
  {
    titleSidePanel.add(comp);
  }

  /**
   * Remove a component from the title panel.
   */
  public void removeTitleComponent(final Component comp)
  {
    titleSidePanel.remove(comp);
  }

  /**
   * Set a component to the title panel.
   */
  public void setTitleComponent(final Component comp)
  {
    setTitleComponent(comp, BorderLayout.CENTER);
  }

  /**
   * Set a component to the title panel with the given border layout constraint
   */
  @SuppressWarnings("boxing")
  public void setTitleComponent(final Component comp, final Object borderLayoutConstraint)
  {
    // remove all but title side panel - since buttons should stay there
    // to be able to dynamically add buttons ...
    for (int i = titlePanel.getComponentCount() - 1; i >= 0; i--)
    {
      final Component c = titlePanel.getComponent(i);
      if (c != titleSidePanel)
        titlePanel.remove(i);
    }
    titlePanel.add(comp, borderLayoutConstraint);
  }

  /**
   * This class represents the accessibility context of the component.
   */
  public class GroupBoxAccessible extends AccessibleAWTComponent
  {
    private final GroupBox gb;

    /**
     * Create a groupbox accessible for the given groupbox.
     */
    public GroupBoxAccessible(final GroupBox inGb)
    {
      super();
      gb = inGb;
    }

    @Override
    public Locale getLocale() throws IllegalComponentStateException
    {
      return BabelMessage.getLocale();
    }

    @Override
    public String getAccessibleDescription()
    {
      return gb.getTitle();
    }

    @Override
    public String getAccessibleName()
    {
      return gb.getTitle();
    }
  }

  public void propertyChange(final PropertyChangeEvent e)
  {
    if (e != null && "accessibilityMode".equals(e.getPropertyName()))
    {
      // Only the string "true" turns the focus display on; a Boolean value of true does not.
      setFocusDisplay(Boolean.valueOf("true".equals(e.getNewValue())).booleanValue());
    }
  }

  /**
   * Groupbox is focusable if either accessible name or accessible description has been set.
   * 
   * @return
   */
  @Override
  public boolean isFocusTraversable()
  {
    // An empty or null title gives an empty name and description, so an untitled box is skipped by
    // focus traversal.
    if (StringUtil.isStringEmpty(getAccessibleContext().getAccessibleName())
        && StringUtil.isStringEmpty(getAccessibleContext().getAccessibleDescription()))
    {
      return false;
    }
    return super.isFocusTraversable();
  }
}
