/*
 * Shows a fixed, read-only message in place of a create form. Its only real output is a text area
 * built from the document class description. Checks, key, listeners and the create hooks are empty
 * or return fixed values. setDocumentClassInfo must be called before the first
 * getSpecificComponent call, because the text is read from info at that point.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.DefaultCreateContext;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICopyContext;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.toolkit.ShrinkPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This gui part showing a message only.
 */

public class DefaultCreatePanel extends AbstractCreatePanel
{
  /** The associated DocumentClass. */
  private DocumentClassInfo info;
  /** Panel visualizing the create part. */
  private JPanel panel;

  public DefaultCreatePanel()
  {
  }

  /**
   * Getter.
   *
   * @return Returns the info.
   */
  public DocumentClassInfo getDocumentClassInfo()
  {
    return info;
  }

  /**
   * Setter.
   *
   * @param info The info to set.
   */
  public void setDocumentClassInfo(DocumentClassInfo info)
  {
    this.info = info;
  }

  //--------------------------------------------------------------------------
  // hints
  //--------------------------------------------------------------------------
  public void setHints(Object hints)
  {
  }

  //--------------------------------------------------------------------------
  // presentation
  //--------------------------------------------------------------------------
  public Component getSpecificComponent()
  {
    // The panel is built once and cached, so a later setDocumentClassInfo does not change the
    // message already shown.
    if (panel == null) {
      panel = new ShrinkPanel(3);
      panel.setLayout(new BorderLayout());
      // info is read here, so a null info throws a NullPointerException on getDescription.
      String txt = RB_framework.TEXT_DEFAULT_CREATE(
          info.getDescription()).toString();
      // The 10 rows by 30 columns set the preferred size, and word wrapping breaks long
      // descriptions at word boundaries.
      JTextArea textArea = new JTextArea(txt, 10, 30);
      // With no border, no opaque background and no editing, the text area reads like a label
      // inside the panel.
      textArea.setBorder(null);
      textArea.setLineWrap( true );
      textArea.setWrapStyleWord( true );
      textArea.setOpaque(false);
      textArea.setEditable(false);
      panel.add(textArea, BorderLayout.CENTER);
    }
    return panel;
  }

  public void onSelect()
  {
  }

  //--------------------------------------------------------------------------
  // actions
  //--------------------------------------------------------------------------
  public boolean checkCompleteness()
  {
    // This is always false, so the panel never reports its input as complete.
    return false;
  }

  public Object getDocumentKey()
  {
    // This panel collects no key, so there is nothing to return.
    return null;
  }

  public ICreateContext preCreate(Document doc)
  {
    // A new default context is returned on each call, and nothing from the panel is put into it.
    return new DefaultCreateContext();
  }

  public void postCreate(Document doc)
  {
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
  }

  public void setExecutionContext(IExecutionContext context)
  {
  }

  public void setEditable( boolean editable )
  {
  }

  public ICheckResult getKeyMsg()
  {
    return null; 
  }

  /**
   * method to set copy mode
   * is the default implementation, it does nothing
   */
  public void setCopyMode()
  {
  } 

  /**
   * copy Context
   * is the default implementation, it returns a dummy copy context
   * @return ICopyContext
   */
  public ICopyContext getCopyContext()
  {
    // A new dummy context is returned on each call, matching the no-op setCopyMode.
    return new DummyCopyContext(); 
  }
}
