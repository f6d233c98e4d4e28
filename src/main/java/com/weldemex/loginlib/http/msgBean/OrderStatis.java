/*
 * Plain mutable holder for three whole-hour counts (formal, given and extra given), each an int
 * that starts at 0 and is read or replaced through its getter and setter, with no checks.
 */
package com.weldemex.loginlib.http.msgBean;

public class OrderStatis {

    int formalHour;
    int giveHour;
    int extraGiveHour;

    public int getFormalHour() {
        return formalHour;
    }

    public void setFormalHour(int formalHour) {
        this.formalHour = formalHour;
    }

    public int getGiveHour() {
        return giveHour;
    }

    public void setGiveHour(int giveHour) {
        this.giveHour = giveHour;
    }

    public int getExtraGiveHour() {
        return extraGiveHour;
    }

    public void setExtraGiveHour(int extraGiveHour) {
        this.extraGiveHour = extraGiveHour;
    }


}
