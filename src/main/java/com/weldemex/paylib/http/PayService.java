package com.weldemex.paylib.http;

import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.paylib.http.bean.OrderContent;
import com.weldemex.paylib.http.bean.PayOrder;
import com.weldemex.paylib.http.bean.PreOrder;
import com.weldemex.paylib.http.bean.PreOrderResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 支付接口；地址由调用方给出
 */
public interface PayService {

    /** 下单：订单以 JSON 请求体发送，返回订单号与总金额 */
    @POST
    Observable<PreOrderResult> createOrder(@Url String url, @Body PreOrder preOrder);

    /** 获取支付信息：content.result.result 为交给支付宝 SDK 的订单串 */
    @POST
    Observable<BaseMsg<OrderContent>> getOrderInfo(@Url String url, @Body PayOrder payOrder);
}
