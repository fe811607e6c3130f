/*
 * Bundles four integer arrays and a point count into public fields, storing the arrays by
 * reference exactly as the constructor receives them.
 */
package com.sap.aii.ib.gui.scenario.helper;

public class PolygonArray { 
 
    public int[] xmult;
    public int[] xdiv;
    public int[] ymult;
    public int[] ydiv;
    public int noOfPoints;

    public PolygonArray(int[]xm,int[]xd,int[]ym,int[]yd,int noOfPoints) {
        this.xmult=xm;
        this.xdiv=xd;
        this.ymult=ym;
        this.ydiv=yd;
        this.noOfPoints = noOfPoints;
   }

}
