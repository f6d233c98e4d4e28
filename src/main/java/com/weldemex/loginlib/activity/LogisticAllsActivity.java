/*
 * Shows the full list of tracking steps for one shipment, received through the launching Intent as
 * a list of trace entries plus an overall state code. In initView, setClick scans each entry's
 * station text for runs of ASCII digits and stores their offsets on the entry. Only after that is
 * the list handed to the adapter. When a row is bound, coverBind turns those offsets into grey
 * clickable spans and sets status icons and timeline lines from the row's position, the state code
 * and the action codes of that row and the row above it. A run of eight or more digits opens a
 * bottom or centred popup that can dial or copy it. While that popup is showing, the window is
 * dimmed.
 */
package com.weldemex.loginlib.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.http.msgBean.LogisticsDataBean;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticAllsActivity extends BaseActivity {
    /**
     * Holds the popup only while it is showing. The dismiss listener sets it back to null, so each
     * click that gets through builds a fresh popup.
     */
    private PopupWindow trophyPopupWindow;
    RecyclerView logisicall_rv;
    private LinearLayout root_layout;

    /**
     * Built in initAdapter, which initView calls before setList. setList would fail if the adapter
     * did not exist yet.
     */
    CommRecyclerAdapter<LogisticsDataBean.TracesBean> adapter;
    /**
     * Overall state code from the Intent. Only row 0 compares it against "0" to "4" to pick its
     * icon and label.
     */
    private String state;
    /**
     * Working value that coverBind rewrites on every bind. It is not kept per row.
     */
    private String nextaction="";

    @Override
    protected int getContentId() {
        return R.layout.activity_logisticsall;
    }

    @Override
    protected void initView() {

        state = getIntent().getStringExtra("State");
        // Offsets must be on every entry before setList, because binding reads getStarts and
        // getEnds without any check.
        ArrayList<LogisticsDataBean.TracesBean> listobj = (ArrayList<LogisticsDataBean.TracesBean>) getIntent().getSerializableExtra("listobj");
        int size = listobj.size();
        for (int i = 0; i <size ; i++) {
            LogisticsDataBean.TracesBean data = listobj.get(i);
            // Appends the offsets to the lists the bean returns and stores them back on the bean.
            setClick(data.getAcceptStation(),data);
        }

        ImageView iv_back=findViewById(R.id.iv_back);
        TextView top_title=findViewById(R.id.top_title);
        root_layout=findViewById(R.id.root_layout);
        logisicall_rv=findViewById(R.id.logisicall_rv);
        top_title.setText("物流信息");
        // Must run after logisicall_rv is found, because initAdapter attaches the adapter and
        // layout manager to it.
        initAdapter();
        adapter.setList(listobj);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAdapter() {
        adapter=new CommRecyclerAdapter<LogisticsDataBean.TracesBean>(null,this, com.weldemex.otolibs.R.layout.item_logisticall) {
            @Override
            protected void coverBind(CommVH commVH, LogisticsDataBean.TracesBean data, int position, boolean isLastItem) {
                // A holder that cannot be recycled is not reused for another row. The status icon,
                // label and lines set in the branches below are not reset for rows where no branch
                // matches, so reuse could carry them over.
                commVH.setIsRecyclable(false);
                // Takes only the first character of the action code. An empty action would make
                // substring(0, 1) throw.
                String substring = adapter.getData().get(position).getAction().substring(0, 1);
                nextaction = "";
                if (position!=0){
                    // nextaction is a field shared by all binds; it is cleared above, so row 0
                    // always skips the comparison and other rows use the previous row's action.
                    nextaction = adapter.getData().get(position - 1).getAction().substring(0, 1);
                }

                TextView tv_logistic_tracking_address = (TextView) commVH.getView(R.id.tv_logistic_tracking_address);
                TextView tv_logistic_state = (TextView) commVH.getView(R.id.tv_logistic_state);
                ImageView imgView_logistic_tracking_status = (ImageView) commVH.getView(R.id.imgView_logistic_tracking_status);
                // These are the parallel offset lists that setClick filled. Index i of starts
                // pairs with index i of ends.
                ArrayList<Integer> starts = adapter.getData().get(position).getStarts();
                ArrayList<Integer> ends = adapter.getData().get(position).getEnds();
                int size = starts.size();

                SpannableStringBuilder s1 =
                        new SpannableStringBuilder(adapter.getData().get(position).getAcceptStation());
                for (int i = 0; i <size ; i++) {
                    // Each digit run gets both a grey colour and a clickable span. Example:
                    // "ab12c34" has runs [2,4) "12" and [5,7) "34", so two span pairs are added.
                    s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)),starts.get(i),ends.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The span keeps its own copy of the run's text, so a click knows which digits
                    // were tapped.
                    s1.setSpan(new MyClickableSpan(LogisticAllsActivity.this,adapter.getData().get(position).getAcceptStation().substring(starts.get(i),ends.get(i))),starts.get(i),
                            ends.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                tv_logistic_tracking_address.setText(s1);
                commVH.setText(adapter.getData().get(position).getAcceptTime(), com.weldemex.otolibs.R.id.tv_logistic_tracking_time);

                // LinkMovementMethod is what makes the clickable spans respond to taps. The
                // transparent highlight stops the pressed span from being painted with a highlight
                // colour.
                tv_logistic_tracking_address.setHighlightColor(Color.TRANSPARENT);
                tv_logistic_tracking_address.setMovementMethod(LinkMovementMethod.getInstance());
                // The last row is the end of the timeline. Its connecting lines are hidden, and
                // only an exact action of "1" gets the collected icon and label.
                if (position==adapter.getData().size()-1){
                    if (adapter.getData().get(position).getAction().equals("1")){
                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);
                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.grayhavegivegoods_icon));
                        tv_logistic_state.setText("已揽收");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }

                    commVH.getView(R.id.View_logistic_tracking_line1).setVisibility(View.INVISIBLE);
                    commVH.getView(R.id.View_logistic_tracking_line2).setVisibility(View.INVISIBLE);
                }
                // Row 0 is the head of the timeline. This block runs after the last-row block, so
                // in a one-row list the state icon here replaces the action "1" icon.
                if (position==0){
                    commVH.getView(R.id.viewflags).setVisibility(View.VISIBLE);
                    commVH.getView(R.id.View_logistic_tracking_line3).setVisibility(View.INVISIBLE);
                    // The state codes "0" to "4" each choose a different drawable and label at the
                    // same 20dp size. Any other value leaves the layout defaults.
                    if (state.equals("0")){
                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);
                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.logisiticall_nogive));
                        tv_logistic_state.setText("未揽件");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }
                    if (state.equals("1")){
                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);
                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.logisiticall_give));

                        tv_logistic_state.setText("已揽收");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }
                    if (state.equals("2")){
                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);

                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.logisiticall_tuzhong));
                        tv_logistic_state.setText("在途中");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }

                    if (state.equals("3")){
                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);
                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.logisicyes_icon));
                        tv_logistic_state.setText("已签收");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }
                    if (state.equals("4")){

                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);

                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.logisiticall_wenti));
                        tv_logistic_state.setText("问题件");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Every row except row 0 hides the head marker and shows its upper line.
                    commVH.getView(R.id.viewflags).setVisibility(View.GONE);
                    commVH.getView(R.id.View_logistic_tracking_line3).setVisibility(View.VISIBLE);
                }
                // Only applies from row 1 on, because nextaction is empty for row 0. Example:
                // actions "201", "211", "401" give row 1 '2' vs '2' with no change, and row 2 '4'
                // vs '2', which marks it as a problem.
                if (substring.equals("4")&&!TextUtils.isEmpty(nextaction)){
                    if (!substring.equals(nextaction)){
                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);
                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.logisiticall_wenti));
                        tv_logistic_state.setText("问题件");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }

                }
                // The same comparison as above marks a row whose action starts with "2" with the
                // grey in-transit icon when the row above starts with another digit.
                if (substring.equals("2")&&!TextUtils.isEmpty(nextaction)){
                    if (!substring.equals(nextaction)){
                        ViewGroup.LayoutParams layoutParams = imgView_logistic_tracking_status.getLayoutParams();
                        layoutParams.height=dip2px(LogisticAllsActivity.this,20f);
                        layoutParams.width=dip2px(LogisticAllsActivity.this,20f);
                        imgView_logistic_tracking_status.setLayoutParams(layoutParams);
                        imgView_logistic_tracking_status.setBackground(getDrawable(R.drawable.grayintransit_icon));

                        tv_logistic_state.setText("在途中");
                        tv_logistic_state.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        // Uses a vertical, non-reversed list, so index 0 is drawn at the top.
        logisicall_rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        logisicall_rv.setAdapter(adapter);
    }

    private int dip2px(Context context,float dpValue){
        // Converts dp to pixels for the current display and truncates to int. For example, 20dp at
        // density 2.0 gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It does not place the call.
     */
    public void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (trophyPopupWindow != null) {
            trophyPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    public boolean isNumeric(String str) {
        // The pattern "[0-9]*" must match the whole string. It accepts only ASCII digits and also
        // returns true for an empty string, but setClick only ever passes single characters.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ) {
            return false;
        }
        return true;
    }

    /**
     * Looks differs by run length. Runs shorter than 8 characters keep the grey span colour with
     * no underline and ignore clicks.
     */
    class MyClickableSpan extends ClickableSpan{

        private String content;
        private Context context;

        public MyClickableSpan(Context context,String content){
            this.content = content;
            this.context=context;
            Log.e("qqqq",content);
        }

        /**
         * super is not called, so the short-run branch leaves the paint colour as the
         * ForegroundColorSpan set it.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (content.length()<8){
                ds.setUnderlineText(false);
            }else {
                // Long runs get a green colour and an underline so they look tappable.
                ds.setColor(getResources().getColor(com.weldemex.commenlib.R.color.green41af19));
                ds.setUnderlineText(true);
            }
        }

        @Override
        public void onClick(View view) {
            Log.e("qqqq","onClick-----------"+content);
            // This matches the length test in updateDrawState, so only runs drawn green react to a
            // tap.
            if (content.length()<8){
                return;
            }
            // Dims the window before the popup is shown. The popup's dismiss listener restores
            // alpha 1.
            setBackgroundAlpha(LogisticAllsActivity.this, 0.3f);
            Log.e("qqqq","onClick-----------"+content);
            showTrophyPopup(LogisticAllsActivity.this, root_layout,content);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this static helper start the dialer from a Context that is not
     * an Activity.
     */
    public static void intent2Call(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));  //跳转到拨号界面，同时传递电话号码
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showTrophyPopup(Context mContext, View view,final String content) {
        // Returns early if a popup is already showing, so a second tap cannot stack another popup
        // over it.
        if (trophyPopupWindow != null && trophyPopupWindow.isShowing()) {
            return;
        }

        // The popup is built and shown only in this branch. Because dismissal nulls the field,
        // each new show captures the latest content for the buttons.
        if (trophyPopupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dilog_bottomphone, null, false);

            TextView phone_tv = (TextView) contentView.findViewById(R.id.phone_tv);
            TextView callphone_phone = (TextView) contentView.findViewById(R.id.callphone_phone);
            TextView copytext_tv = (TextView) contentView.findViewById(R.id.copytext_tv);
            TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_tv);

            // Tablets get a larger popup placed near the centre, offset 180 px down, and the call
            // button is hidden there. Phones get a focusable popup anchored to the bottom.
            if (ScreenUtil.isPad(mContext)){
                trophyPopupWindow = new PopupWindow(contentView, ScreenUtil.dip2px(570),ScreenUtil.dip2px(380));
                trophyPopupWindow.showAtLocation(root_layout, Gravity.CENTER, 0, 180);
                callphone_phone.setVisibility(View.GONE);
            }else {
                trophyPopupWindow = new PopupWindow(contentView, ScreenUtil.dip2px(340),ScreenUtil.dip2px(230));
                trophyPopupWindow.setOutsideTouchable(false);
                trophyPopupWindow.setFocusable(true);
                trophyPopupWindow.showAtLocation(root_layout, Gravity.BOTTOM, 0, 0);
            }
            // Shows the tapped digit run. The call and copy buttons below act on that same string.
            phone_tv.setText(content);
            callphone_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent2Call(LogisticAllsActivity.this,content);
                    trophyPopupWindow.dismiss();
                }
            });
            copytext_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the digits to the system clipboard and confirms with a short toast
                    // before closing.
                    ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setText(content);
                    Toast.makeText(LogisticAllsActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    trophyPopupWindow.dismiss();
                }
            });
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trophyPopupWindow.dismiss();
                }
            });
        }
        // Clears the field so that showTrophyPopup treats the next tap as a new popup, and undoes
        // the dimming from the click handler.
        trophyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trophyPopupWindow = null;
                setBackgroundAlpha(LogisticAllsActivity.this, 1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The comparison is exact, so only a value of exactly 1f clears FLAG_DIM_BEHIND. Any other
        // value, such as 0.3f, adds it.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once they are written back to the window.
        activity.getWindow().setAttributes(lp);
    }

    // Records the start and end offsets of digit runs so they can be made clickable.
    private void setClick(String str, LogisticsDataBean.TracesBean bean){
        // Scans one character at a time. A digit with no digit before it opens a run, and a
        // non-digit after a digit closes it at its own index.
        int len = str.length();
        ArrayList<Integer> starts = bean.getStarts();
        ArrayList<Integer> ends = bean.getEnds();
        for(int i=0;i<len;i++){
            String substring = str.substring(i, i + 1);
             if (isNumeric(substring)){
                 // A digit that starts a run in the last position, such as the "5" in "a5", gets
                 // its start and end (2) added in the same step.
                 if (i==0||!isNumeric(str.substring(i - 1, i))){
                     starts.add(i);
                     if (i==len-1){
                         ends.add(i+1);
                     }
                 }else if (i==len-1){
                     ends.add(i+1);
                 }
             }else {
                 if (i!=0&&(i==len-1||isNumeric(str.substring(i - 1, i)))){
                     ends.add(i);
                 }
             }
        }
        // The bean is written back so that coverBind reads the same offsets through getStarts and
        // getEnds.
        bean.setStarts(starts);
        bean.setEnds(ends);
    }
}
