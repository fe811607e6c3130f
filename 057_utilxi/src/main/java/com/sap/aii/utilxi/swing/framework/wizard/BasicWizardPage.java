package com.sap.aii.utilxi.swing.framework.wizard;

import java.awt.BorderLayout;
import java.awt.LayoutManager2;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * This is the abstract parent class for all pages that can be used in a
 * <code>BasicWizard</code>. Subclasses implement the
 * <code>createPanel()</code> and <code>getTitle()</code> methods and define an
 * internal identifier specified by the key.
 * 
 */
public abstract class BasicWizardPage
  {

  /** The wizard, which owns this <code>BasicWizardPage</code>. */
  protected BasicWizard basicWizard = null;

  /**
   * This is the key of the page. All pages use a key to identify themselves.
   * See {@link BasicWizard} fields and methods for further information.
   */
  protected String key = null;

  /** Flag to indicate, if this page is currently visible within the wizard. */
  protected boolean visible = true;

  /**
   * Standard Constructor. Use the identifier specified by the key to define a
   * key of this page.
   * 
   * @param key the key for this page identifying it in the internal structures.
   */
  public BasicWizardPage(String key)
    {
    // The key is the card name in the dialog, so it should be unique within one wizard.
    this.key = key;
    }

  /**
   * This method sets the reference for the wizard storing the page.
   * 
   * @param bw the wizard, that should become the owner of this page.
   */
  protected void setOwner(BasicWizard bw)
    {
    // The owner is set by the wizard when the page is added; it stays null until then.
    basicWizard = bw;
    }

  /**
   * This method returns the wizard, which is the parent of this page.
   * 
   * @return the wizard, which contains this page.
   */
  public BasicWizard getOwner()
    {
    return basicWizard;
    }

  /**
   * Method to "paint" the content of this page into a JPanel. Implement this
   * method in sub-classes.
   * 
   * @return a reference to the created page that can be displayed by the wizard.
   */
  public abstract JPanel createPanel();

  /**
   * Method to retrieve the internal identifier of this page. The internal key
   * is specified in the constructor of this class. The key can be used to
   * identify the page by the user or by the {@link BasicWizard}.
   * 
   * @return the internal identifier of this page.
   */
  public String getKey()
    {
    return key;
    }

  /**
   * This method should return the title of the page without any pre- or suffix.
   * This method is typically used to display information about the page to the
   * user.
   * 
   * @return the title of this page.
   */
  abstract public String getTitle();

  /**
   * This method is called, when the wizard is moving ahead to the next page.
   * Use this method to tidy up and/or to process the user input on this page.
   * By default this method does nothing.
   */
  protected void next()
    {
    }

  /**
   * This method returns an icon symbolizing the current page content. This
   * method can be implemented in order to display small icons in the step list
   * behind the text representation of the page title.
   * 
   * @return an icon for this page.
   */
  public Icon getIcon()
    {
    // Returning null means no icon is shown in the step list.
    return null;
    }

  /**
   * Method to define the placement of this page. By default, all pages are put
   * central (BorderLayout.CENTER) within the main area of the dialog.
   * 
   * @return How to handle the placement for this page.
   */
  protected Object getLayoutPlacement()
    {
    // The returned constraint must suit the layout manager returned by getLayoutManager; both
    // default to BorderLayout.
    return BorderLayout.CENTER;
    }

  /**
   * Method to define the layout manager for this page. Default choice for
   * components is a border layout.
   * 
   * @return the layout manager for this page.
   */
  protected LayoutManager2 getLayoutManager()
    {
    // A new instance is made on each call, because a page panel is built again on every content
    // refresh.
    return new BorderLayout();
    }

  /**
   * Returns true only if this page will be visible within the user interface or
   * not.
   * 
   * @return <code>true</code>, if this page is visible; otherwise
   *         <code>false</code>.
   */
  public boolean isVisible()
    {
    return visible;
    }

  /**
   * Method to define, if this page will be visible within the user interface.
   * 
   * @param b Flag to encode the visible state of this page.
   */
  public void setVisible(boolean b)
    {
    // Only the flag is stored; the wizard has to be told of the change for the display to follow.
    visible = b;
    }

  /**
   * Method to indicate, whether this page is an explanation page. Explanation
   * pages can be hidden by the user.
   * 
   * @return Always returns <code>false</code>.
   */
  protected boolean isExplanationPage()
    {
    // Explanation pages are hidden or shown by the dialog's help toggle; subclasses override this
    // to take part.
    return false;
    }

  }
