/*
 * Holds a student's course statistics: hour totals, remaining and used hour counts, a medal count
 * and a paid-order flag. All counts are kept as Strings, so callers must parse them and handle
 * null or non-numeric text themselves; nothing here converts or validates.
 */
package com.weldemex.loginlib.http.msgBean;

public class SCourseStatis {

    private String alreadyHours;
    private String startedHours;
    private String surplusGiveHours;
    private String surplusFormalHours;
    private String totalFormalHours;
    private String totalGiveHours;
    /**
     * Starts false. Its accessors are isPaidOrder and setPaidOrder, so under the JavaBeans naming
     * rule the property is paidOrder, not isPaidOrder.
     */
    private boolean isPaidOrder;
    //勋章数量
    private String     medalCount;

    /**
     * Like the hour counts, the medal count is returned as text and may be null.
     */
    public String getMedalCount() {
        return medalCount;
    }

    public void setMedalCount(String medalCount) {
        this.medalCount = medalCount;
    }




    public String getAlreadyHours() {
        return alreadyHours;
    }

    public void setAlreadyHours(String alreadyHours) {
        this.alreadyHours = alreadyHours;
    }

    public String getSurplusGiveHours() {
        return surplusGiveHours;
    }

    public void setSurplusGiveHours(String surplusGiveHours) {
        this.surplusGiveHours = surplusGiveHours;
    }

    public String getSurplusFormalHours() {
        return surplusFormalHours;
    }

    public void setSurplusFormalHours(String surplusFormalHours) {
        this.surplusFormalHours = surplusFormalHours;
    }

    public String getTotalFormalHours() {
        return totalFormalHours;
    }

    public void setTotalFormalHours(String totalFormalHours) {
        this.totalFormalHours = totalFormalHours;
    }

    public String getTotalGiveHours() {
        return totalGiveHours;
    }

    public void setTotalGiveHours(String totalGiveHours) {
        this.totalGiveHours = totalGiveHours;
    }

    public String getStartedHours() {
        return startedHours;
    }

    public void setStartedHours(String startedHours) {
        this.startedHours = startedHours;
    }

    public boolean isPaidOrder() {
        return isPaidOrder;
    }

    public void setPaidOrder(boolean paidOrder) {
        isPaidOrder = paidOrder;
    }




}
