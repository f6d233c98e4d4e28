/*
 * Runs a sandbox payment in three stages. payclick posts a fixed test pre-order to the order
 * endpoint. It then turns the returned order number and total into a PayOrder marked as AliPay and
 * posts that to the pay endpoint. If the reply reports success, the order string it carries goes
 * to the Alipay SDK's PayTask on an IO thread, and the resultStatus is logged on the main thread.
 * Each stage starts from the previous stage's onNext, so the stages always run in this order.
 * Every subscription goes into one CompositeDisposable that onDestroy disposes.
 */
package com.weldemex.paylib.activity;

import android.view.View;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.net.RequestManager;
import com.weldemex.commenlib.net.netbean.BaseMsg;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.paylib.R;
import com.weldemex.paylib.http.PayService;
import com.weldemex.paylib.http.bean.OrderContent;
import com.weldemex.paylib.http.bean.PayOrder;
import com.weldemex.paylib.http.bean.Payment;
import com.weldemex.paylib.http.bean.PreGood;
import com.weldemex.paylib.http.bean.PreOrder;
import com.weldemex.paylib.http.bean.PreOrderResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * payclick takes a single View and returns void, the shape an XML onClick handler needs.
 */
public class ALiPayActivity extends BaseActivity {
    String makeOrderUrl = "http://192.168.0.152:10401/order/manager/create";
    String payUrl = "http://192.168.0.152:10402/pay/manager/pay4app";
    /**
     * All three stages add their subscriptions here, so a single dispose cancels whichever stage
     * is still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending network and payment callbacks from reaching a
        // destroyed activity. A disposed CompositeDisposable also disposes anything added to it
        // later.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected int getContentId() {
        // Switches the Alipay SDK to its sandbox before any PayTask is built. Because the call
        // sits in getContentId, it runs each time the layout id is requested.
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);//接入沙箱环境
        return R.layout.activity_ali_pay;
    }

    /**
     * First stage: sends the pre-order from makePreOrder and, on success, hands off to
     * getOrderInf. Failures are only logged.
     */
    public void payclick(View view) {
        RequestManager.getIntance().entry().create(PayService.class)
                .createOrder(makeOrderUrl, makePreOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreOrderResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        ULogger._i("onSubscribe");
                    }

                    @Override
                    public void onNext(PreOrderResult preOrderResult) {
                        // Builds the pay request from the server's answer. The order total becomes
                        // the payment count, and the rate is fixed at "1.0". For the test order
                        // the total would be 3.14.
                        PayOrder payOrder = new PayOrder();
                        payOrder.setOrderNo(preOrderResult.getOrderNo());
                        Payment payment = new Payment();
                        payment.setCount(preOrderResult.getTotalAmount());
                        payment.setPayment("AliPay");
                        payment.setRate("1.0");
                        payOrder.setPaymentInfo(payment);
                        // Called only after an order number has arrived, because the pay request
                        // needs it.
                        getOrderInf(payOrder);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ULogger._e("onError:%s", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        ULogger._i("onComplete");
                    }
                });
    }

    /**
     * One good with count 1 and price 3.14, so the total string "3.14" equals 1 × 3.14. The custom
     * id is left empty.
     */
    private PreOrder makePreOrder() {
        PreOrder preOrder = new PreOrder();
        preOrder.setCustomId("");
        preOrder.setDescription("Android 测试订单");
        List<PreGood> preGoods = new ArrayList<>();
        PreGood good = new PreGood();
        good.setCount(1);
        good.setId("1234");
        good.setName("Android 测试 goods 1");
        good.setPrice(3.14);
        preOrder.setSubject("Android 测试 subject");
        preOrder.setTotalAmount("3.14");
        preGoods.add(good);
        preOrder.setGoodsList(preGoods);
        return preOrder;
    }

    private void getOrderInf(PayOrder payOrder) {
        RequestManager.getIntance().entry().create(PayService.class)
                .getOrderInfo(payUrl, payOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseMsg<OrderContent>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BaseMsg<OrderContent> baseMsg) {
                        // Both the envelope state and the content message must equal their
                        // literals. If either differs, the chain stops silently, with no log line.
                        if (baseMsg.getState().equals("Success") && baseMsg.getContent().getMsg().equals("调用成功")) {
                            payWithAL(baseMsg.getContent().getResult().getResult());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ULogger._e("onError:%s", e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so the emitter runs on an IO thread and the result
     * is observed on the main thread.
     */
    private void payWithAL(String orderInfo) {
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ALiPayActivity.this);
                // 调用支付接口
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map is emitted once and never followed by onComplete.
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        ULogger._i("开始 调起 支付宝");
                    }

                    @Override
                    public void onNext(Map<String, String> result) {
                        // Only the resultStatus entry of the result map is logged. Other entries
                        // are ignored.
                        ULogger._i("支付宝结果：%s", result.get("resultStatus"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ULogger._e("调起 支付宝onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }
}
