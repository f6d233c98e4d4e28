/*
 * Shows a teacher's finished lessons as a list that can be filtered by start date, end date and
 * course attribute. Each filter control writes one of the shared fields `start_time`, `end_time`
 * or `type` and then calls `setQuery`. `setQuery` turns those fields into a request map and passes
 * it to the view model. Results come back through the view model's `tFinishResult` live data,
 * whose observer fills the adapter, the title count and the empty view. `setQuery` needs
 * `mtFinishVM` from `initVM`, and the observer needs the views and adapter from `initView`.
 */
package com.weldemex.loginlib.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.dialog.BaseDialogHelper;
import com.weldemex.commenlib.dialog.DatePickDialog;
import com.weldemex.commenlib.utill.UString;
import com.weldemex.loginlib.R;
import com.weldemex.loginlib.bean.TeacherFinishBean;
import com.weldemex.loginlib.viewmodel.tFinishVM;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TeacherFinishListActivity extends BaseActivity {

    /**
     * Placeholder view shown in place of the list when a result holds no items.
     */
    private View no_data;
    private ImageView worktype_icon;
    private TextView worktype_tv;
    /**
     * Most recently created filter popup; `showPopupWindow` replaces it on every open, and
     * `onDestroy` dismisses it.
     */
    private PopupWindow mPopupWindow;
    private tFinishVM mtFinishVM;
    /**
     * Teacher id read from the launching intent's "id" extra and sent as `teacherId` in every
     * query.
     */
    private String id_2;
    private TextView top_title;
    private RecyclerView teacherfinish_rv;
    private CommRecyclerAdapter<TeacherFinishBean.ContentBean.ContentBeanfirst.ContentDataBean> adapter;
    private LinearLayout worktype_layout;
    private TextView starttime_tv;
    private TextView endtime_tv;
    /**
     * Lower time bound in epoch milliseconds; null means the query has no start limit.
     */
    private Long start_time;
    /**
     * Upper time bound in epoch milliseconds, set to 23:59:59 of the picked day; null means no end
     * limit.
     */
    private Long end_time;
    /**
     * Course attribute filter, only ever null, "Formal", "Audition" or "Give" in this class; null
     * means all attributes.
     */
    private String type;

    @Override
    protected int getContentId() {
        return R.layout.activity_teacherfinish;
    }

    @Override
    protected void initView() {
        ImageView back_icon = findViewById(R.id.iv_back);
        top_title = findViewById(R.id.top_title);
        TextView reset_btn = findViewById(R.id.chongzhi_btn);
        starttime_tv = findViewById(R.id.starttime_tv);
        endtime_tv = findViewById(R.id.endtime_tv);
        no_data = findViewById(R.id.no_data);
        worktype_icon = findViewById(R.id.worktype_icon);
        worktype_tv = findViewById(R.id.worktype_tv);
        worktype_layout = findViewById(R.id.worktype_layout);
        reset_btn.setVisibility(View.VISIBLE);
        teacherfinish_rv = findViewById(R.id.teacherfinish_rv);
        top_title.setText("已上课总课时");
        worktype_tv.setText("全部");
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //重置
        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starttime_tv.setText("起始时间");
                endtime_tv.setText("截止时间");
                worktype_tv.setText("全部");
                end_time = null;
                start_time =null;
                type = null;
                setQuery();
            }
        });
        //开始时间
        starttime_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar starts at the current time, so the dialog opens on today's date
                // rather than on a previously chosen start date.
                final Calendar ca = Calendar.getInstance();
                final DatePickDialog datePickDialog = BaseDialogHelper.getHelper().getDatePickDialog(TeacherFinishListActivity.this, "teacherfinish", "starttime");
                datePickDialog.setListener(new DatePickDialog.DateChangeListener() {
                    @Override
                    public void ok_date(Long longdate) {
                        Date date = new Date();
                        date.setTime(longdate);
                        ca.set(Calendar.HOUR_OF_DAY, 0);
                        ca.set(Calendar.MINUTE, 0);
                        ca.set(Calendar.SECOND, 0);
                        // A start later than the chosen end is refused with a toast. The early
                        // return leaves the dialog open and the old start value in place.
                        if (end_time != null && date.getTime()>end_time){
                            Toast.makeText(TeacherFinishListActivity.this, "所选时间不能超过截止时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        start_time = date.getTime();
                        // The query is issued before the label changes and the dialog closes, so
                        // the request always carries the newly accepted start.
                        setQuery();
                        starttime_tv.setText(UString.dateStringFormat(longdate, "yyyy-MM-dd"));
                        datePickDialog.dismiss();
                    }
                });
                datePickDialog.setDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
                datePickDialog.show();
            }
        });
        //结束时间
        endtime_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar ca = Calendar.getInstance();
                final DatePickDialog datePickDialog = BaseDialogHelper.getHelper().getDatePickDialog(TeacherFinishListActivity.this, "teacherfinish", "endtime");
                datePickDialog.setListener(new DatePickDialog.DateChangeListener() {
                    @Override
                    public void ok_date(Long longdate) {
                        Date date = new Date(longdate);
                        // The picked day is moved to 23:59:59 so lessons ending at any time that
                        // day fall inside the range. Picking day D therefore yields D 23:59:59 in
                        // `end_time`.
                        ca.setTime(date);
                        ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                        date = ca.getTime();
                        // The comparison uses the end-of-day value, so choosing the same day as
                        // the start passes this check.
                        if (start_time != null && date.getTime()<start_time){
                            Toast.makeText(TeacherFinishListActivity.this, "所选时间需要超过截止时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        end_time = date.getTime();
                        setQuery();
                        // The label is formatted from the raw picked value, so it shows only the
                        // day and not the 23:59:59 stored in `end_time`.
                        endtime_tv.setText(UString.dateStringFormat(longdate, "yyyy-MM-dd"));
                        datePickDialog.dismiss();
                    }
                });
                datePickDialog.setDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
                datePickDialog.show();
            }
        });
        worktype_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the work until the view has been laid out, so `getMeasuredWidth`
                // returns the real width used for the popup.
                worktype_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = worktype_layout.getMeasuredWidth();
                        // The arrow switches to its "up" form while the popup is open; the popup's
                        // dismiss listener switches it back.
                        worktype_icon.setImageResource(R.drawable.t_finish_upnback_icon);

                        showPopupWindow(width, worktype_layout);
                    }
                });
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        adapter = new CommRecyclerAdapter<TeacherFinishBean.ContentBean.ContentBeanfirst.ContentDataBean>(null,this,R.layout.item_teacherfinish) {
            @Override
            protected void coverBind(CommVH vh, TeacherFinishBean.ContentBean.ContentBeanfirst.ContentDataBean bean, int position, boolean isScroll) {
                // Date and name are written only when name, end time and attribute are all
                // present. Otherwise these two views are cleared.
                if (TextUtils.isEmpty(adapter.getData().get(position).getCourseTemplateName()) || adapter.getData().get(position).getEndTimeLong() == 0 || TextUtils.isEmpty(adapter.getData().get(position).getCourseAttribute())){
                    vh.setText("", R.id.tfinishwork_date);
                    vh.setText("", R.id.tfinishwork_name);
                }else {
                    vh.setText(UString.dateStringFormat(adapter.getData().get(position).getEndTimeLong(), "yyyy-MM-dd HH:mm"), R.id.tfinishwork_date);
                    vh.setText(adapter.getData().get(position).getCourseTemplateName(),R.id.tfinishwork_name);
                }
                // A null attribute is mapped to "" because switching on a null String throws a
                // NullPointerException. Values other than the three cases leave the type view
                // unchanged.
                switch (adapter.getData().get(position).getCourseAttribute() == null ? "" : adapter.getData().get(position).getCourseAttribute()){
                    case "Formal":
                        vh.setText("正式课",R.id.tfinishwork_type);
                        break;
                    case "Audition":
                        vh.setText("试听课",R.id.tfinishwork_type);
                        break;
                    case "Give":
                        vh.setText("赠送课",R.id.tfinishwork_type);
                        break;
                }

            }
        };
        // A vertical, non-reversed linear layout gives a single-column list.
        teacherfinish_rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        teacherfinish_rv.setAdapter(adapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initVM() {
        super.initVM();
        // The view model is scoped to this activity, so it outlives configuration changes while
        // the activity stays alive.
        mtFinishVM = ViewModelProviders.of(this).get(tFinishVM.class);

        id_2 = getIntent().getStringExtra("id");
        // The first query starts with no attribute and no date bounds, which loads all finished
        // lessons for this teacher.
        type = null;
        setQuery();
        // Observers are bound to this activity's lifecycle, so results are delivered only while
        // the activity is started and stop after destroy.
        mtFinishVM.tFinishResult.observe(this, new Observer<TeacherFinishBean>() {
            @Override
            public void onChanged(TeacherFinishBean data) {
                // The title shows `totalElements` from the result, which can differ from the
                // number of items actually placed in the list.
                top_title.setText("已上课总课时("+data.getContent().getContent().getTotalElements()+")");
                adapter.setList(data.getContent().getContent().getContent());
                // An empty list hides the RecyclerView and shows `no_data`. Both branches notify
                // the adapter, so stale rows are cleared either way.
                if (data.getContent().getContent().getContent().size() == 0) {
                    no_data.setVisibility(View.VISIBLE);
                    teacherfinish_rv.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    no_data.setVisibility(View.GONE);
                    teacherfinish_rv.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mtFinishVM.tFinishError.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable e) {
                // Any error from the view model gets the same generic toast; the list and title
                // keep their previous contents.
                showToast("数据加载异常，请稍后再试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the last created popup is held here, so that is the one dismissed before the window
        // goes away.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    //弹出popupWindow
    private void showPopupWindow(int width, View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_finish, null);
        popupView.setBackgroundColor(this.getResources().getColor(R.color.white));
        mPopupWindow = new PopupWindow(popupView);
        LinearLayout layout1 = popupView.findViewById(R.id.pop_root);
        TextView all_tab = popupView.findViewById(R.id.all_tab);
        TextView shiting_tab = popupView.findViewById(R.id.shiting_tab);
        TextView zhengshi_tab = popupView.findViewById(R.id.zhengshi_tab);
        TextView zengsong_tab = popupView.findViewById(R.id.zengsong_tab);
        // This chain restores the highlight for the current filter when the popup reopens. A
        // `type` outside the three known values would match no branch and leave the layout's
        // default styling.
        if (type == null){
            all_tab.setTextColor(getResources().getColor(R.color.white));
            shiting_tab.setTextColor(getResources().getColor(R.color.color_666666));
            zhengshi_tab.setTextColor(getResources().getColor(R.color.color_666666));
            zengsong_tab.setTextColor(getResources().getColor(R.color.color_666666));
            Drawable drawable = getDrawable(R.drawable.color_green_6_topshape);
            all_tab.setBackground(drawable);
            Drawable drawable1 = getDrawable(R.drawable.color_whirte_rectangle);
            shiting_tab.setBackground(drawable1);
            Drawable drawable2 = getDrawable(R.drawable.color_whirte_rectangle);
            zhengshi_tab.setBackground(drawable2);
            Drawable drawable3 = getDrawable(R.drawable.color_whirte_6_bottomshape);
            zengsong_tab.setBackground(drawable3);
        }
        else if (type.equals("Formal")){
            all_tab.setTextColor(getResources().getColor(R.color.color_666666));
            shiting_tab.setTextColor(getResources().getColor(R.color.color_666666));
            zhengshi_tab.setTextColor(getResources().getColor(R.color.white));
            zengsong_tab.setTextColor(getResources().getColor(R.color.color_666666));
            Drawable drawable = getDrawable(R.drawable.color_whirte_6_topshape);
            all_tab.setBackground(drawable);
            Drawable drawable1 = getDrawable(R.drawable.color_whirte_rectangle);
            shiting_tab.setBackground(drawable1);
            Drawable drawable2 = getDrawable(R.drawable.color_green_rectangle);
            zhengshi_tab.setBackground(drawable2);
            Drawable drawable3 = getDrawable(R.drawable.color_whirte_6_bottomshape);
            zengsong_tab.setBackground(drawable3);
        }else if (type.equals("Audition")){
            all_tab.setTextColor(getResources().getColor(R.color.color_666666));
            shiting_tab.setTextColor(getResources().getColor(R.color.white));
            zhengshi_tab.setTextColor(getResources().getColor(R.color.color_666666));
            zengsong_tab.setTextColor(getResources().getColor(R.color.color_666666));
            Drawable drawable = getDrawable(R.drawable.color_whirte_6_topshape);
            all_tab.setBackground(drawable);
            Drawable drawable1 = getDrawable(R.drawable.color_green_rectangle);
            shiting_tab.setBackground(drawable1);
            Drawable drawable2 = getDrawable(R.drawable.color_whirte_rectangle);
            zhengshi_tab.setBackground(drawable2);
            Drawable drawable3 = getDrawable(R.drawable.color_whirte_6_bottomshape);
            zengsong_tab.setBackground(drawable3);
        }
        else if (type.equals("Give")){
            all_tab.setTextColor(getResources().getColor(R.color.color_666666));
            shiting_tab.setTextColor(getResources().getColor(R.color.color_666666));
            zhengshi_tab.setTextColor(getResources().getColor(R.color.color_666666));
            zengsong_tab.setTextColor(getResources().getColor(R.color.white));
            Drawable drawable = getDrawable(R.drawable.color_whirte_6_topshape);
            all_tab.setBackground(drawable);
            Drawable drawable1 = getDrawable(R.drawable.color_whirte_rectangle);
            shiting_tab.setBackground(drawable1);
            Drawable drawable2 = getDrawable(R.drawable.color_whirte_rectangle);
            zhengshi_tab.setBackground(drawable2);
            Drawable drawable3 = getDrawable(R.drawable.color_green_6_bottomshape);
            zengsong_tab.setBackground(drawable3);
        }
        // A measure spec of 0 means UNSPECIFIED, so the root reports its natural wrap-content
        // height, which becomes the popup height.
        layout1.measure(0, 0);
        int height = layout1.getMeasuredHeight();
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        // A focusable popup takes key input, so the back key closes it instead of the activity.
        mPopupWindow.setFocusable(true);
        // The popup is drawn under the anchor and shifted 40 pixels to the left.
        mPopupWindow.showAsDropDown(view, -40, 0, Gravity.BOTTOM);
        //条状栏点击隐藏
        all_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null removes `courseAttribute` from the next request, which shows every
                // attribute.
                type = null;
                setQuery();
                worktype_tv.setText("全部");
                worktype_tv.setTextColor(Color.parseColor("#333333"));
                all_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.white));
                shiting_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                zhengshi_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                zengsong_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                Drawable drawable = getDrawable(R.drawable.color_green_6_topshape);
                all_tab.setBackground(drawable);
                Drawable drawable1 = getDrawable(R.drawable.color_whirte_rectangle);
                shiting_tab.setBackground(drawable1);
                Drawable drawable2 = getDrawable(R.drawable.color_whirte_rectangle);
                zhengshi_tab.setBackground(drawable2);
                Drawable drawable3 = getDrawable(R.drawable.color_whirte_6_bottomshape);
                zengsong_tab.setBackground(drawable3);
                mPopupWindow.dismiss();
            }
        });
        //正式课点击隐藏
        zhengshi_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Formal" matches the attribute value that `coverBind` labels as a formal course,
                // so the filter and the row labels use the same codes.
                type = "Formal";
                setQuery();
                worktype_tv.setText("正式课");
                worktype_tv.setTextColor(Color.parseColor("#333333"));
                all_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                shiting_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                zhengshi_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.white));
                zengsong_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                Drawable drawable = getDrawable(R.drawable.color_whirte_6_topshape);
                all_tab.setBackground(drawable);
                Drawable drawable1 = getDrawable(R.drawable.color_whirte_rectangle);
                shiting_tab.setBackground(drawable1);
                Drawable drawable2 = getDrawable(R.drawable.color_green_rectangle);
                zhengshi_tab.setBackground(drawable2);
                Drawable drawable3 = getDrawable(R.drawable.color_whirte_6_bottomshape);
                zengsong_tab.setBackground(drawable3);
                mPopupWindow.dismiss();
            }
        });
        //试听课点击隐藏
        shiting_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Audition" is sent as `courseAttribute`, and the popup's "Audition" branch will
                // highlight this tab the next time it opens.
                type = "Audition";
                setQuery();
                worktype_tv.setText("试听课");
                worktype_tv.setTextColor(Color.parseColor("#333333"));
                all_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                shiting_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.white));
                zhengshi_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                zengsong_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                Drawable drawable = getDrawable(R.drawable.color_whirte_6_topshape);
                all_tab.setBackground(drawable);
                Drawable drawable1 = getDrawable(R.drawable.color_green_rectangle);
                shiting_tab.setBackground(drawable1);
                Drawable drawable2 = getDrawable(R.drawable.color_whirte_rectangle);
                zhengshi_tab.setBackground(drawable2);
                Drawable drawable3 = getDrawable(R.drawable.color_whirte_6_bottomshape);
                zengsong_tab.setBackground(drawable3);
                mPopupWindow.dismiss();
            }
        });
        //赠送课点击隐藏
        zengsong_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Give" is sent as `courseAttribute`; this tab is the last one, so it uses the
                // bottom shape drawable when selected.
                type = "Give";
                setQuery();
                worktype_tv.setText("赠送课");
                worktype_tv.setTextColor(Color.parseColor("#333333"));
                all_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                shiting_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                zhengshi_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.color_666666));
                zengsong_tab.setTextColor(TeacherFinishListActivity.this.getResources().getColor(R.color.white));
                Drawable drawable = getDrawable(R.drawable.color_whirte_6_topshape);
                all_tab.setBackground(drawable);
                Drawable drawable1 = getDrawable(R.drawable.color_whirte_rectangle);
                shiting_tab.setBackground(drawable1);
                Drawable drawable2 = getDrawable(R.drawable.color_whirte_rectangle);
                zhengshi_tab.setBackground(drawable2);
                Drawable drawable3 = getDrawable(R.drawable.color_green_6_bottomshape);
                zengsong_tab.setBackground(drawable3);
                mPopupWindow.dismiss();
            }
        });
        // The arrow is reset here rather than in each tab handler, so it also returns to "down"
        // when the popup closes by an outside touch or the back key.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                worktype_icon.setImageResource(R.drawable.t_finish_downback_icon);
            }
        });

    }

    /**
     * Builds the request from the current filter fields and hands it to the view model. Keys whose
     * field is null are omitted rather than sent empty. For example, with `type` "Formal" and only
     * a start date, the map holds `teacherId`, `courseAttribute`="Formal", `startTime` and
     * `newCourseState`.
     */
    private void setQuery(){
        HashMap<String, Object> map = new HashMap<>();
        // The teacher id is always added, even when the intent supplied no "id" extra and the
        // value is null.
        map.put("teacherId", id_2);
        if (type != null){
            map.put("courseAttribute",type);
        }
        if (start_time != null){
            map.put("startTime",start_time);
        }
        if (end_time != null){
            map.put("endTime",end_time);
        }
        // A fixed comma-separated state list is sent with every query, whatever the other filters
        // are.
        map.put("newCourseState", "Finish,StudentClose");
        mtFinishVM.setTeacherFinishData(map);
    }
}
