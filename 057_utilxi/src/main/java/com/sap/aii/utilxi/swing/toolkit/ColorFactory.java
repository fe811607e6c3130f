/*
 * Maps integer color ids to java.awt.Color values for the current look and feel, using two
 * separate tables: one when Guitilities.isFrogLookAndFeel() reports the Frog look and feel, which
 * reads mostly named UIManager entries, and one for any other look and feel, which takes a few
 * base entries from UIManager and derives further shades from them in HSB space. getColor is the
 * single entry point, and getHTMLColorString and the transformer from createHtmlColorTransformer
 * both go through it. The darker and brighter helpers move brightness by a step and push any
 * overflow into saturation and then hue. No state is kept; every call reads UIManager again.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.functor.api.ITransformer;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * This class provides colors for the L&F.
 */
public class ColorFactory
{
    /**
     * Color ids accepted by getColor, running densely from 0 to 39; they act only as switch
     * labels, so a new id needs a case in both tables or it silently gets the default color.
     */
    public static final int panelBackground = 0;
    public static final int panelHighlightedBackground = 1;
    public static final int groupBoxBackgroundLevel1 = 2;
    public static final int groupBoxBackgroundLevel2 = 3;
    public static final int groupBoxBackgroundLevel3 = 4;
    public static final int groupBoxBackgroundLevel4 = 5;
    public static final int applicationBackground = 6;
    public static final int textEditorBackground = 7;
    public static final int plainText = 8;
    public static final int highlightedText = 9;
    public static final int errorText = 10;
    public static final int treeBackgroundLevel1 = 11;
    public static final int treeBackgroundLevel2 = 12;
    public static final int treeBackgroundLevel3 = 13;
    public static final int treeBackgroundLevel4 = 14;
    public static final int groupBoxTitleEnabled = 15;
    public static final int groupBoxTitleDisabled = 16;
    public static final int tableSelectionForeground = 17;
    public static final int tableSelectionBackground = 18;
    public static final int tableBackground = 19;
    public static final int tableErrorBackground = 20;
    public static final int listSelectionBackground = 21;
    public static final int listSelectionForeground = 22;
    public static final int listBackground = 23;
    public static final int listForeground = 24;
    public static final int focus = 25;
    public static final int selectionText = 26;
    public static final int protocolRed = 27;
    public static final int protocolGreen = 28;
    public static final int protocolBlue = 29;
    public static final int protocolGray = 30;
    public static final int protocolSubtitle = 31;
    public static final int disabledText = 32;
    public static final int netWeaverCopyrightText = 33;
    public static final int wizardTitle = 34;
    public static final int textEditorInactiveBackground = 35;
    public static final int focusEnabledText = 36;
    public static final int highlightedBackground = 37;
    public static final int sliderBackground = 38;
    public static final int referencesSectionBackground = 39;
    
    /**
     * Brightness step between nested background levels in the non-Frog table; with a
     * Panel.background of brightness 0.93, levels 2 to 4 come out at about 0.90, 0.87 and 0.84.
     */
    private static final float SLIGHT = 0.03f;

    /**
     * Step used by the one-argument brighter overload.
     */
    private static final float NORMAL = 0.1f;
    
    private static final float MORE = 0.15f;
    
    @SuppressWarnings("unused")
    private static final float MOST = 0.2f;
    
    /**
     * Returns a new opaque Color on each call, rebuilt from the RGB value of whatever UIManager
     * holds; each UIManager key named below must be defined, since UIManager.getColor returns null
     * for an absent key and getRGB on it throws NullPointerException.
     */
    public static Color getColor(int col)
    {
        // Checked on every call, so a look-and-feel switch is seen at the next call without any
        // cache to reset.
        if (Guitilities.isFrogLookAndFeel())
        {
            switch(col)
            {
                case panelBackground            :   return new Color(UIManager.getColor("Panel.background").getRGB());
                case panelHighlightedBackground :   return new Color(UIManager.getColor("Panel.okCodeField.Background").getRGB());
                    // The groupBoxBackgroundLevel1 to groupBoxBackgroundLevel4 use the tree background levels in reverse order.
                case groupBoxBackgroundLevel1       :   return new Color(UIManager.getColor("Tree.background4").getRGB());
                case groupBoxBackgroundLevel2       :   return new Color(UIManager.getColor("Tree.background3").getRGB());
                case groupBoxBackgroundLevel3       :   return new Color(UIManager.getColor("Tree.background2").getRGB());
                case groupBoxBackgroundLevel4       :   return new Color(UIManager.getColor("Tree.background1").getRGB());
                // Shares Tree.background4 with groupBoxBackgroundLevel1 and treeBackgroundLevel4,
                // so changing that key changes all three.
                case applicationBackground          :   return new Color(UIManager.getColor("Tree.background4").getRGB());
                case textEditorBackground           :   return new Color(UIManager.getColor("TextField.background").getRGB());
                case plainText                      :   return new Color(UIManager.getColor("Tree.textForeground").getRGB());
                // Fixed gray, the same in both tables, so disabled text does not follow the look
                // and feel.
                case disabledText                   :   return Color.gray;
                case highlightedText                :   return new Color(UIManager.getColor("Tree.intensifiedForeground").getRGB());
                case errorText                      :   return new Color(UIManager.getColor("Tree.intensifiedCriticalBackground").getRGB());
                case treeBackgroundLevel1           :   return new Color(UIManager.getColor("Tree.background1").getRGB());
                case treeBackgroundLevel2           :   return new Color(UIManager.getColor("Tree.background2").getRGB());
                case treeBackgroundLevel3           :   return new Color(UIManager.getColor("Tree.background3").getRGB());
                case treeBackgroundLevel4           :   return new Color(UIManager.getColor("Tree.background4").getRGB());
                case groupBoxTitleEnabled           :   return new Color(UIManager.getColor("Label.foreground").getRGB());
                case groupBoxTitleDisabled          :   return new Color(UIManager.getColor("Label.disabledForeground").getRGB());
                case tableSelectionForeground       :   return new Color(UIManager.getColor("Table.selectionForeground").getRGB());
                case tableSelectionBackground       :   return new Color(UIManager.getColor("Table.selectionBackground").getRGB());
                case tableBackground                :   return new Color(UIManager.getColor("Table.background").getRGB());
                case tableErrorBackground           :   return new Color(UIManager.getColor("Tree.emphasizedNegativeBackground").getRGB());
                case listSelectionBackground        :   return new Color(UIManager.getColor("List.selectionBackground").getRGB());
                case listSelectionForeground        :   return new Color(UIManager.getColor("List.selectionForeground").getRGB());
                case listBackground                 :   return new Color(UIManager.getColor("List.background").getRGB());
                case listForeground                 :   return new Color(UIManager.getColor("List.foreground").getRGB());
                case focus                          :   return new Color(UIManager.getColor("Button.focus").getRGB());
                case selectionText                  :   return new Color(UIManager.getColor("Tree.selectionForeground").getRGB());
                case protocolRed                    :   return new Color(UIManager.getColor("Tree.emphasizedNegativeBackground").getRGB());
                case protocolGreen                  :   return new Color(UIManager.getColor("Tree.emphasizedPositiveBackground").getRGB());
                case protocolBlue                   :   return new Color(UIManager.getColor("ProgressBar.background").getRGB());
                case protocolGray                   :   return new Color(UIManager.getColor("TabbedPane.background").getRGB());
                case protocolSubtitle               :   return new Color(UIManager.getColor("CalendarControl.colorFocus").getRGB());
                // These fixed RGB values are identical in both tables and ignore the look and
                // feel.
                case netWeaverCopyrightText         :   return new Color(0x55, 0x55, 0x55);
                case wizardTitle                    :   return new Color(0xff, 0x97, 0x00);
                case sliderBackground               :   return new Color(149, 178, 195);
                case textEditorInactiveBackground   :   return new Color(UIManager.getColor("TextField.inactiveBackground").getRGB());                                        
                case focusEnabledText               :   return new Color(UIManager.getColor("focusEnabledText").getRGB());                                        
                // Three NORMAL steps up from Color.gray (brightness about 0.50, saturation 0) give
                // brightness about 0.80, a light gray near 205 per channel.
                case highlightedBackground          :   return brighter(brighter(brighter(Color.gray)));
                case referencesSectionBackground    :   return new Color(0xe6, 0xe6, 0xe6);
                // Any id without a case, including negative or out-of-range values, falls back to
                // TabbedPane.background here and to Panel.background in the other table.
                default                             :   return new Color(UIManager.getColor("TabbedPane.background").getRGB());
            }
        }
        else
        {
            switch (col)
            {
                case panelBackground:       return new Color(UIManager.getColor("Panel.background").getRGB());
                case panelHighlightedBackground:       return new Color(UIManager.getColor("TabbedPane.highlight").getRGB());
                case groupBoxBackgroundLevel1:       return new Color(UIManager.getColor("Panel.background").getRGB()); 
                // Each level recursively asks getColor for the level above, so level 4 reads
                // Panel.background once and darkens it three times by SLIGHT.
                case groupBoxBackgroundLevel2:   return darker(getColor(groupBoxBackgroundLevel1), SLIGHT);
                case groupBoxBackgroundLevel3:   return darker(getColor(groupBoxBackgroundLevel2), SLIGHT);
                case groupBoxBackgroundLevel4:   return darker(getColor(groupBoxBackgroundLevel3), SLIGHT);
                case applicationBackground: return new Color(UIManager.getColor("Tree.background").getRGB());
                case textEditorBackground: return new Color(UIManager.getColor("TextField.background").getRGB());
                case plainText: return new Color(UIManager.getColor("Tree.textForeground").getRGB());
                // Raises plain text brightness by 0.2; black text (brightness 0) becomes a dark
                // gray of about 51 per channel.
                case highlightedText: return brighter(getColor(plainText), 0.2f);
                case errorText: return Color.red;
                case treeBackgroundLevel1:   return new Color(UIManager.getColor("Panel.background").getRGB()); // Don't have own color yet
                case treeBackgroundLevel2: return darker(getColor(treeBackgroundLevel1), SLIGHT);
                case treeBackgroundLevel3: return darker(getColor(treeBackgroundLevel2), SLIGHT);
                case treeBackgroundLevel4: return darker(getColor(treeBackgroundLevel3), SLIGHT);
                case groupBoxTitleEnabled: return new Color(UIManager.getColor("Label.foreground").getRGB());
                case groupBoxTitleDisabled: return new Color(UIManager.getColor("Label.disabledForeground").getRGB());
                case tableSelectionForeground: return new Color(UIManager.getColor("Table.selectionForeground").getRGB());
                case tableSelectionBackground: return new Color(UIManager.getColor("Table.selectionBackground").getRGB());
                case tableBackground: return new Color(UIManager.getColor("Table.background").getRGB());
                // Derived from the selection background rather than a UIManager key, one NORMAL
                // step brighter; an already fully bright selection color gains saturation instead.
                case tableErrorBackground: return brighter(getColor(tableSelectionBackground));
                case listSelectionBackground: return new Color(UIManager.getColor("List.selectionBackground").getRGB());
                case listSelectionForeground: return new Color(UIManager.getColor("List.selectionForeground").getRGB());
                case listBackground: return new Color(UIManager.getColor("List.background").getRGB());
                case listForeground: return new Color(UIManager.getColor("List.foreground").getRGB());
                case focus: return new Color(UIManager.getColor("Button.focus").getRGB());
                case selectionText: return new Color(UIManager.getColor("Tree.selectionForeground").getRGB());
                // These use AWT's Color.brighter, not this class's helper; on a pure primary it
                // leaves the color unchanged, so Color.red.brighter() is still (255,0,0).
                case protocolRed: return Color.red.brighter();
                case protocolGreen: return Color.green.brighter();
                case protocolBlue: return Color.blue.brighter();
                case protocolGray: return Color.lightGray;
                // AWT's Color.darker scales each channel by 0.7 and truncates, giving (0,0,178).
                case protocolSubtitle: return Color.blue.darker();
                case disabledText:	return Color.gray;
                case netWeaverCopyrightText: return new Color(0x55, 0x55, 0x55);
                case wizardTitle: return new Color(0xff, 0x97, 0x00);
                case sliderBackground: return new Color(149, 178, 195);
                case referencesSectionBackground: return new Color(0xe6, 0xe6, 0xe6);
                case focusEnabledText: return new Color(UIManager.getColor("TextField.background").getRGB()); // Don't have own color yet
                // Brightens the table header background by one NORMAL step.
                case highlightedBackground: return brighter(new Color(UIManager.getColor("TableHeader.background").getRGB())); 
                default: return new Color(UIManager.getColor("Panel.background").getRGB());
            }       
        }
    }
    
        
    /**
     * The result is "#" followed by the hex of the red, green and blue bytes; alpha is left out,
     * so wizardTitle yields the hex of bytes ff, 97 and 00.
     */
    public static String getHTMLColorString(final int c)
    {
        final Color  col = getColor(c);
        // Casting channels above 127 to byte makes them negative but keeps their bit pattern, so
        // the hex conversion still sees the original 8 bits.
        return "#"+StringConversion.byteArrayToHex(new byte[] 
        {   (byte) col.getRed ()
           ,(byte) col.getGreen()
           ,(byte) col.getBlue() }
        );
    }
    
    private static Color darker(final Color col)
    {
        return darker(col, NORMAL);
    }
    
    /**
     * Darkens the given color by a given degree of brightness.
     * What cannot be taken from the brightness is taken from the saturation, then from the hue.
     * 
     * @param col   the color to be darkened.
     * @param decr  the degree to which the color is supposed to be darker now.
     *                 Negative numbers are tolerated.
     * 
     * @return              The darker variant of the color given as argument
     */
    private static Color darker(final Color col, final float decr)
    {
        // RGBtoHSB fills hue, saturation and brightness, each within 0 to 1.
        final float[] hsbcol = new float[3];
        Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbcol);
        hsbcol[2] -= decr;
        // Example: brightness 0.05, saturation 0.1 and decr 0.1 leave brightness at -0.05, so
        // saturation drops to 0.05 and brightness is clamped to 0.
        if(hsbcol[2] < 0)
        {
            //Shift what's left to shift to the saturation
            hsbcol[1] += hsbcol[2];
            hsbcol[2] = 0;
        }
        // Saturation can only fall below zero here through the brightness deficit carried over in
        // the step above.
        if(hsbcol[1] < 0)
        {
            //Shift what's left over to the hue
            hsbcol[0] += hsbcol[1];
            hsbcol[1] = 0;
        }
        
        // The alpha of the input is not carried over; the result is opaque.
        return Color.getHSBColor(hsbcol[0], hsbcol[1], hsbcol[2]);
    }
    
    private static Color brighter(final Color col)
    {
        return brighter(col, NORMAL);
    }
    
    /**
     * Brightens the given color by a given degree of brightness.
     * What cannot be added to the brightness is added to the saturation, then to the hue.
     * 
     * @param col   the color to be brightened.
     * @param incr  the degree to which the color is supposed to be brighter now.
     *                 Negative numbers are tolerated.
     * @return              The brighter variant of the color given as argument
     */
    private static Color brighter(final Color col, final float incr)
    {
        final float[] hsbcol = new float[3];
        Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), hsbcol);
        // Example: brightness 0.95, saturation 0.2 and incr 0.1 give brightness 1.05, so
        // saturation rises to 0.25 and brightness is clamped to 1.
        hsbcol[2] += incr;
        if(hsbcol[2] > 1)
        {
            //Shift what's left to shift to the saturation
        	hsbcol[1] += hsbcol[2] - 1;
        	hsbcol[2] = 1;                
        }
        if(hsbcol[1] > 1)
        {
            //Shift what's left to shift to the hue
        	hsbcol[0] += hsbcol[1] - 1;
        	hsbcol[1] = 1;
        }
        
        return Color.getHSBColor(hsbcol[0], hsbcol[1], hsbcol[2]);
    }

    /**
     * Creates a new transformer which transforms a color id into its HTML color string.
     * 
     * @return the transformer instance
     */
    public static ITransformer<Integer, String> createHtmlColorTransformer() {
        // Each call returns a new stateless transformer; a null input fails with
        // NullPointerException when it is unboxed.
        return new ITransformer<Integer, String>() {
            public String transform(Integer pInput) {
                // Unknown ids give the default color's string, since the lookup goes through
                // getColor.
                return ColorFactory.getHTMLColorString(pInput.intValue());
            }
        };
    }
}
