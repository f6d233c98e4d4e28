/*
 * Carries one on/off flag, given at construction and changeable afterwards through setOpen.
 */
package com.weldemex.loginlib.bean;

/**
 * 护眼模式开关事件（EventBus）
 */
public class EyeHelpStatusEvent {

    private boolean open;

    public EyeHelpStatusEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
