package com.sap.aii.utilxi.icons;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * <code>SAPIcon</code> decorates Swing's <code>ImageIcon</code> with
 * a name.
 * If an icon is created with an URL as image source, this source can be queried as well.
 */
public class SAPIcon extends ImageIcon {

    /**
     * Set only by the URL constructor or by setImageURL; it stays null for icons built from an
     * Image.
     */
    private URL myIconUrl;
    /**
     * Set by both constructors to the symbolic name that is also passed to the superclass.
     */
    private String myName;

    /**
     * Constructs a SAPIcon object
     *
     * @param name The text description of the image
     * @param myImageUrl The url where the image is located
     */
    public SAPIcon(String name, URL myImageUrl) {
        super(myImageUrl, name);
        myIconUrl = myImageUrl;
        myName = name;
    }

    /**
     * Constructs a SAPIcon object
     *
     * @param name The text description of the image
     * @param image the image
     */
    public SAPIcon(String name, Image image) {
        super(image, name);
        myName = name;
    }

    /**
     * @return this as an ImageIcon
     */
    public ImageIcon getImageIcon() {
        return this;
    }

    /**
     * @return the symbolic name of the image
     */
    public String getName() {
        return myName;
    }

    /**
     * the url where the image from. Might be null if created
     * from an Image object.
     * @return the image url
     */
    public URL getImageURL() {
        return myIconUrl;
    }

    /**
     * Sets the URL where this image is located
     * @param imageURL the image url
     */
    public void setImageURL(URL imageURL) {
        myIconUrl = imageURL;
    }
}
