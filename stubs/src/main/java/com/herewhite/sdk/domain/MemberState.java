/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * the local drawing tool: appliance name, stroke colour and width.
 */
package com.herewhite.sdk.domain;

public class MemberState {
    private String currentApplianceName;
    private int[] strokeColor;
    private double strokeWidth;

    public MemberState() {
    }

    public String getCurrentApplianceName() {
        return currentApplianceName;
    }

    public void setCurrentApplianceName(String currentApplianceName) {
        this.currentApplianceName = currentApplianceName;
    }

    public void setStrokeColor(int[] strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(double strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
