package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Provides the foreground and background colors for panels.
 */
public final class UIPanelSettings {

    /**
     * Returns the singleton.
     *
     */
    public static UIPanelSettings getInstance() {
        return _instance;
    }

    /**
     * Returns a color for the foreground.
     *
     */
    public static Color getForeground() {
        return foregroundColor;
    }

    /**
     * Returns a color for the background.
     */
    public static Color getBackground() {
        return backgroundColor;
    }

    private static UIPanelSettings _instance = new UIPanelSettings();

    //no instanciation
    private UIPanelSettings() {
    }

    //colors
    private static Color foregroundColor;
    private static Color backgroundColor;

    //static initialization
    static {
        // "Panel.foreground" must be defined at class load. Copying through getRGB gives an opaque
        // plain Color.
        foregroundColor = new Color(UIManager.getColor("Panel.foreground").getRGB());
        // color index 6 of the ColorFactory
        backgroundColor = ColorFactory.getColor(6);
    }
}
