package com.sap.aii.utilxi.swing.framework.wizard;

import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Page that contains a reference to an HTML content.
 * 
 */
public class HTMLPage extends BasicWizardPage
{

    /** The title of this HTML page. */
    private final String _title;

    /** The panel rendered by this page. */
    private final JPanel _pagePanel;

    /** The browser used to render the panel. */
    private final AccessibleHTMLArea _browser;

    /** Flag to indicate, if this is an explanation page. */
    private boolean _isExplanationPage = true;

    /**
     * Constructor that set up a new page instance with the specified content.
     * The parameter is the key of this page and the title which is shown to the
     * user to describe its content.
     * 
     * @param key key of this page
     * @param title title of this page
     * @param isEditable Indicates if this page should be editable or not
     */
    public HTMLPage(String key, String title, boolean isEditable)
    {
        this(key, title);
        // Editability is applied after the main constructor has made the area read-only.
        _browser.setEditable(isEditable);
    }

    /**
     * Constructor that set up a new page instance with the specified content.
     * The parameter is the key of this page and the title which is shown to the
     * user to describe its content.
     * 
     * @param key the key of this page.
     * @param title the title of this page.
     */
    public HTMLPage(String key, String title)
    {
        super(key);
        _title = title;
        // The panel is built once and createPanel returns this same instance, so a content refresh
        // re-parents it instead of copying it.
        _pagePanel = Guitilities.createPanel();
        _pagePanel.setOpaque(false);
        _pagePanel.setLayout(new BorderLayout());

        _browser = new AccessibleHTMLArea();
        _browser.setBackground(UIPanelSettings.getBackground());
        _browser.setEditable(false);
        final JScrollPane jsp = Guitilities.createScrollPane(_browser);
        jsp.setBorder(null);
        jsp.setOpaque(false);
        _pagePanel.add(jsp, BorderLayout.CENTER);
        // A default preferred size of 600 by 600 keeps the scroll pane from collapsing to the size
        // of the HTML text.
        _pagePanel.setPreferredSize(new Dimension(600, 600));
    }

    /**
     * @return the HTML area of this page
     */
    public AccessibleHTMLArea getHtmlArea()
    {
        return _browser;
    }

    /**
     * Sets the preferred size for this page which is useful if particular big
     * content is rendered.
     * 
     * @param dim the preferred width and height of this page
     */
    public void setPreferredSize(final Dimension dim)
    {
        _pagePanel.setPreferredSize(dim);
    }

    /**
     * Create a page to show the HTML content.
     * 
     * @return The panel with the HTML content browser.
     */
    @Override
    public JPanel createPanel()
    {
        return _pagePanel;
    }

    /**
     * Returns the human readable title of this page.
     * 
     * @see com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage#getTitle()
     */
    @Override
    public String getTitle()
    {
        return _title;
    }

    /**
     * This method stores the specified html to be displayed.
     * 
     * @param html the html to be displayed.
     */
    public void setContent(final String html)
    {
        _browser.setText(html);
    }

    /**
     * This method stores the specified html to be displayed and provides an
     * accessible description of this content afterwards.
     * 
     * @param html the html to be displayed.
     * @param accessibleDescription an accessible description of the content for
     *            blind users.
     */
    public void setContent(final String html, final String accessibleDescription)
    {
        _browser.setText(html);
        _browser.getAccessibleContext().setAccessibleDescription(accessibleDescription);
    }

    /**
     * Returns whether this page is an explanation page.
     * 
     * @return <code>true</code>, if this page is an explanation page; otherwise
     *         <code>false</code>.
     */
    @Override
    protected boolean isExplanationPage()
    {
        // HTML pages count as explanation pages by default, so the dialog's help toggle can hide
        // them.
        return _isExplanationPage;
    }

    /**
     * Method to define, if this page is an explanation page.
     * 
     * @param isExplanationPage Flag to encode whether this page is an
     *            explanation page.
     */
    public void setExplanationPage(boolean isExplanationPage)
    {
        _isExplanationPage = isExplanationPage;
    }
}
