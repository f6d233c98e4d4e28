/*
 * Holds one shipment-tracking result as a Serializable bean: order and carrier identifiers, a
 * success flag, state strings, a free-form reason and an ordered list of TracesBean steps. Values
 * go in and out only through plain getters and setters with no checks, so any field may be null
 * until it is set. Each TracesBean carries the text of one step plus starts and ends index lists,
 * whose getters never return null.
 */
package com.weldemex.loginlib.http.msgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogisticsDataBean implements Serializable {

    private String EBusinessID;
    private String OrderCode;
    private String ShipperCode;
    private String LogisticCode;
    /**
     * Primitive, so an instance on which setSuccess was never called reports false rather than
     * null.
     */
    private boolean Success;
    private String State;
    /**
     * Typed as Object, so it holds whatever value is set, and toString prints it through that
     * value's own toString.
     */
    private Object Reason;
    private String StateEx;
    private String Location;
    /**
     * The step order is whatever list was set, and getTraces returns this same list, so changes
     * made through it change the bean.
     */
    private List<TracesBean> Traces;

    public String getStateEx() {
        return StateEx;
    }

    public void setStateEx(String stateEx) {
        StateEx = stateEx;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String ShipperCode) {
        this.ShipperCode = ShipperCode;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String LogisticCode) {
        this.LogisticCode = LogisticCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public Object getReason() {
        return Reason;
    }

    public void setReason(Object Reason) {
        this.Reason = Reason;
    }

    public List<TracesBean> getTraces() {
        return Traces;
    }

    public void setTraces(List<TracesBean> Traces) {
        this.Traces = Traces;
    }

    @Override
    public String toString() {
        // Lists every field of the outer bean; with the standard list types, Traces prints each
        // step through TracesBean.toString.
        return "LogisticsDataBean{" +
                "EBusinessID='" + EBusinessID + '\'' +
                ", OrderCode='" + OrderCode + '\'' +
                ", ShipperCode='" + ShipperCode + '\'' +
                ", LogisticCode='" + LogisticCode + '\'' +
                ", Success=" + Success +
                ", State='" + State + '\'' +
                ", Reason=" + Reason +
                ", StateEx='" + StateEx + '\'' +
                ", Location='" + Location + '\'' +
                ", Traces=" + Traces +
                '}';
    }

    /**
     * One tracking step, Serializable like the outer bean so that a whole LogisticsDataBean can be
     * serialized together with its Traces.
     */
    public static class TracesBean implements Serializable {
        /**
         * starts / ends : 某段内容起点和终点的index
         */
        private ArrayList<Integer> starts;
        /**
         * Nothing here checks that ends has as many entries as starts, or that each end is at or
         * after its start.
         */
        private ArrayList<Integer> ends;

        /**
         * When the field is null, a new empty list is returned but not stored, so items added to
         * it are lost; call setStarts first to get a list that stays with the bean. Once a list is
         * stored, that same instance is returned.
         */
        public ArrayList<Integer> getStarts() {
            if (starts == null) {
                return new ArrayList<>();
            }
            return starts;
        }

        public void setStarts(ArrayList<Integer> starts) {
            this.starts = starts;
        }

        /**
         * Same null rule as getStarts: a fresh, unstored empty list is returned each time until
         * setEnds stores one.
         */
        public ArrayList<Integer> getEnds() {
            if (ends == null) {
                return new ArrayList<>();
            }
            return ends;
        }

        public void setEnds(ArrayList<Integer> ends) {
            this.ends = ends;
        }

        private String Location;
        private String colorContent;
        private String AcceptTime;
        private String AcceptStation;
        private String Remark;
        private String Action;

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public String getColorContent() {
            return colorContent;
        }

        public void setColorContent(String colorContent) {
            this.colorContent = colorContent;
        }

        public String getAction() {
            return Action;
        }

        public void setAction(String action) {
            Action = action;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String AcceptTime) {
            this.AcceptTime = AcceptTime;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String AcceptStation) {
            this.AcceptStation = AcceptStation;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        /**
         * Shows only AcceptTime, AcceptStation and Remark, so Location, colorContent, Action and
         * the index lists do not appear in logged output.
         */
        @Override
        public String toString() {
            return "TracesBean{" +
                    "AcceptTime='" + AcceptTime + '\'' +
                    ", AcceptStation='" + AcceptStation + '\'' +
                    ", Remark='" + Remark + '\'' +
                    '}';
        }
    }
}
