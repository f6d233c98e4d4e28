/*
 * Shows the delivery state of one shipment. initView fills the fixed rows from the launching
 * Intent's extras. initVM builds a JSON query, signs it with sign and hands it to the ViewModel.
 * showResult turns the answer into a state label plus the newest track entry, and keeps that
 * answer in result so onClick can pass a newest-first copy of the whole track to
 * LogisticAllsActivity. Because the ViewModel outlives recreation, setLogisicData is called only
 * while it holds no answer, and LiveData replays a kept answer into showResult.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.LogisticBean;
import com.weldemex.loginlib.http.msgBean.LogisticsDataBean;
import com.weldemex.loginlib.viewmodel.LogisticsViewModel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Delivery of one order: carrier, tracking number, receiver and gift bag from the order list, and
 * the tracking service's latest entry. "查看全部" opens the whole track in LogisticAllsActivity.
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener {

    /** Tracking service (kdniao) account: placeholders, set the real ones before release. */
    private static final String E_BUSINESS_ID = "0000000";
    /**
     * Read only by sign, where it is appended to the request JSON before hashing; E_BUSINESS_ID,
     * by contrast, goes to the ViewModel as is.
     */
    private static final String APP_KEY = "YOUR_KDNIAO_APP_KEY";
    /** Track query with per-entry actions, answered as JSON. */
    private static final String REQUEST_TYPE = "8001";
    /**
     * Passed with REQUEST_TYPE as the last two arguments of setLogisicData.
     */
    private static final String DATA_TYPE = "2";

    /**
     * Tracking number shown on screen and copied by the copy button; initVM reads the same extra
     * again instead of this field.
     */
    private String transportNum;
    private TextView stateTv;
    private TextView latestStationTv;
    private TextView latestTimeTv;
    private TextView allBtn;
    /**
     * Last answer given to showResult, kept even when it failed; null until the first one, which
     * onClick checks before opening the full track.
     */
    private LogisticsDataBean result;

    @Override
    protected int getContentId() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        transportNum = intent.getStringExtra("transportNum");
        TextView title = findViewById(R.id.top_title);
        title.setText("物流详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.copy_num).setOnClickListener(this);
        ((TextView) findViewById(R.id.logistics_company)).setText(
                String.format("承运公司：%s", textOrDash(intent.getStringExtra("transportName"))));
        ((TextView) findViewById(R.id.logistics_num)).setText(
                String.format("运单编号：%s", textOrDash(transportNum)));
        ((TextView) findViewById(R.id.logistics_address)).setText(
                String.format("收货地址：%s", textOrDash(intent.getStringExtra("receiveAddress"))));
        ((TextView) findViewById(R.id.logistics_phone)).setText(
                String.format("联系电话：%s", textOrDash(intent.getStringExtra("phone"))));
        ((TextView) findViewById(R.id.logistics_gift)).setText(
                String.format("礼包内容：%s", textOrDash(intent.getStringExtra("giftBag"))));
        // Kept as fields because showResult rewrites their text and visibility each time an answer
        // arrives.
        stateTv = findViewById(R.id.logistics_state);
        latestStationTv = findViewById(R.id.logistics_latest_station);
        latestTimeTv = findViewById(R.id.logistics_latest_time);
        allBtn = findViewById(R.id.logistics_all);
        allBtn.setOnClickListener(this);
        // Stays until an answer or an error replaces it.
        stateTv.setText("查询中…");
    }

    @Override
    public void initVM() {
        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, so an answer fetched before rotation is still there.
        LogisticsViewModel vm = ViewModelProviders.of(this).get(LogisticsViewModel.class);
        // Registered before the request is sent; an observer added while a value is already held
        // gets that value once the activity is started.
        vm.logisiticContentResult.observe(this, this::showResult);
        // Only the state line changes; the latest-entry rows and the full-track button keep
        // whatever the last answer left.
        vm.logisiticErrorResult.observe(this, e -> stateTv.setText("数据加载异常，请稍后再试"));
        // Skips a second query when the kept ViewModel already holds an answer, such as after
        // rotation.
        if (vm.logisiticContentResult.getValue() == null) {
            Intent intent = getIntent();
            LogisticBean request = new LogisticBean();
            request.setShipperCode(intent.getStringExtra("transportCode"));
            request.setLogisticCode(intent.getStringExtra("transportNum"));
            // Some carriers (SF) only answer with the last four digits of the receiver's phone.
            String phone = intent.getStringExtra("phone");
            // The trimmed length must be at least four: "0123456789" becomes "6789" via
            // substring(6), while " 123 " trims to three characters and leaves the customer name
            // unset.
            if (phone != null && phone.trim().length() >= 4) {
                phone = phone.trim();
                request.setCustomerName(phone.substring(phone.length() - 4));
            }
            // The same string is both signed and sent, so any change to the request has to be made
            // before this line.
            String requestData = new Gson().toJson(request);
            vm.setLogisicData(requestData, sign(requestData), E_BUSINESS_ID, REQUEST_TYPE, DATA_TYPE);
        }
    }

    private void showResult(LogisticsDataBean bean) {
        // A null value can reach an observer; it leaves the screen as it was.
        if (bean == null) {
            return;
        }
        // Stored before the checks so the full-track button sees the latest answer, whatever its
        // outcome.
        result = bean;
        List<LogisticsDataBean.TracesBean> traces = bean.getTraces();
        // Failure, a null list and an empty list all end here. For example, success with zero
        // entries shows the reason if the answer has one, or the no-information text, and hides
        // both rows and the button.
        if (!bean.isSuccess() || traces == null || traces.isEmpty()) {
            stateTv.setText(bean.getReason() != null ? String.valueOf(bean.getReason()) : "暂无物流信息");
            latestStationTv.setVisibility(View.GONE);
            latestTimeTv.setVisibility(View.GONE);
            allBtn.setVisibility(View.GONE);
            return;
        }
        // Codes outside "0" to "4" fall back to the no-information text in stateLabel.
        stateTv.setText(stateLabel(bean.getState()));
        // The service lists the oldest entry first.
        LogisticsDataBean.TracesBean latest = traces.get(traces.size() - 1);
        // With entries [A, B, C] the last index is 2, so C fills these two rows.
        latestStationTv.setText(latest.getAcceptStation());
        latestTimeTv.setText(latest.getAcceptTime());
        // Shown again explicitly because an earlier failed answer may have hidden them.
        latestStationTv.setVisibility(View.VISIBLE);
        latestTimeTv.setVisibility(View.VISIBLE);
        allBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the service's state code to a label. Comparing on the literal makes a null state give
     * the fallback instead of throwing.
     */
    private static String stateLabel(String state) {
        if ("0".equals(state)) return "未揽件";
        if ("1".equals(state)) return "已揽收";
        if ("2".equals(state)) return "在途中";
        if ("3".equals(state)) return "已签收";
        if ("4".equals(state)) return "问题件";
        return "暂无物流信息";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.copy_num) {
            // With no number, nothing is copied and no toast appears.
            if (!TextUtils.isEmpty(transportNum)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(transportNum);
                showToast("复制成功");
            }
        } else if (id == R.id.logistics_all) {
            // Guards against taps before any answer, or after an answer without a list.
            if (result == null || result.getTraces() == null) {
                return;
            }
            // The full list shows the newest entry on top, with the overall state on that row.
            ArrayList<LogisticsDataBean.TracesBean> list = new ArrayList<>(result.getTraces());
            // Reversing a copy leaves result's own list oldest-first, which showResult's
            // last-index pick depends on if the same answer is shown again.
            Collections.reverse(list);
            Intent intent = new Intent(this, LogisticAllsActivity.class);
            // A missing state is sent as an empty string rather than null.
            intent.putExtra("State", result.getState() == null ? "" : result.getState());
            intent.putExtra("listobj", list);
            startActivity(intent);
        }
    }

    /** The service's signature: Base64 of the lower-case hex MD5 of the request data plus the key. */
    private static String sign(String requestData) {
        try {
            // MD5 over the UTF-8 bytes of the request JSON followed by APP_KEY gives 16 bytes.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((requestData + APP_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0-255 and padding to two digits turns byte -1 into "ff" and 10 into
                // "0a", so 16 bytes always yield 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            // Encodes those 32 ASCII characters, not the raw digest, giving 44 Base64 characters;
            // NO_WRAP keeps line breaks out of the value.
            return Base64.encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps a checked exception that
            // should not occur in practice.
            throw new IllegalStateException(e);
        }
    }

    private static String textOrDash(String s) {
        // Null and empty both show "---"; text made only of spaces is kept as is.
        return TextUtils.isEmpty(s) ? "---" : s;
    }
}
