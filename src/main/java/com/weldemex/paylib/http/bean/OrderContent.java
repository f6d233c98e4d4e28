/*
 * Holds the reply of PayService.getOrderInfo, which arrives wrapped in BaseMsg: a message string
 * and a nested ResultBean.
 */
package com.weldemex.paylib.http.bean;

/**
 * 获取支付信息结果；result.result 为交给支付宝 SDK 的订单串
 */
public class OrderContent {

    private String msg;
    private ResultBean result;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Gives the order string its second level of nesting, so callers read getResult().getResult()
     * and must check both levels for null.
     */
    public static class ResultBean {

        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
