package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is a default step visualization that only shows the branding image of the wizard.
 *
 */
public class BrandingImage implements IStepVisualisation
  {

  /** This panel contains the component to display. */
  protected JPanel panel = null;

  /** Standard constructor. */
  public BrandingImage()
    {
    panel = Guitilities.createPanel();
    panel.setOpaque(true);
    // The panel is opaque with a fixed background colour, so the area around the image is filled.
    panel.setBackground(new Color(0, 0x31, 0x63));
    panel.setLayout(new BorderLayout());
    ClassLoader cl = BrandingImage.class.getClassLoader();
    // The image is loaded as a class-path resource; it is looked up relative to the class loader
    // root, so the path has no leading slash.
    URL url = cl.getResource("com/sap/aii/utilxi/swing/framework/wizard/img/Branding1.gif");
    Icon icon = new SAPIcon("Branding", url);
    JLabel lab = Guitilities.createLabel();
    lab.setIcon(icon);
    // The image sits in the NORTH position, so it keeps its natural height and is not stretched.
    panel.add(lab, BorderLayout.NORTH);
    }

  /**
   * This method returns the component to use for visualizing the steps within the wizard.
   *
   * @return the component to insert into the visualization panel.
   */

  public JComponent getComponent()
    {
    return panel;
    }

  /**
   * This method sets the wizard object for which the list component should
   * prepare itself.
   *
   * @param bz the wizard to prepare with.
   */

  public void setWizard(BasicWizard bz)
    {
    }

  /**
   * Method to check the current states of all allowed actions and to set all
   * corresponding buttons disabled, which represent disabled actions.
   */

  public void checkEnabling()
    {
    }

  /**
   * This method has been called whenever the enabling state of a step has
   * changed or when the selected page is not allowed to be shown.
   *
   * @param selectedPage the page of the visualization, whose step should be put
   *            in the currently selected state. This parameter is
   *            <code>null</code>, if and only if only the state of the
   *            wizard's pages has changed, but they remain the same state of
   *            being selected.
   */

  public void refreshDisplay(BasicWizardPage selectedPage)
    {
    }

  /**
   * This method sets the current page that should be highlighted within the
   * step list.
   *
   * @param page the page controlled by the current step visualization.
   */

  public void setPage(BasicWizardPage page)
    {
    }

  /**
   * This method overrides the enabling state of the step list. If it is set to
   * disabled, no step can be selected or de-selected.
   *
   * @param state <code>true</code>, if the steps should be enabled; otherwise
   *            <code>false</code>.
   */

  public void setEnabled(boolean state)
    {
    }

  }
