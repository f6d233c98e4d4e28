/*
 * Lets the user replace the courseware of a scheduled course by choosing from three linked
 * dropdowns: system, then stage, then course. The system list loads on start, and each later list
 * is fetched only after the level above it has a selection. Choosing at one level clears every
 * level below it and empties the courseware grid. Choosing a course fills the grid with that
 * course's courseware list, and submit sends the ids of those items with classCourseId. The view
 * model's LiveData results come back through observers that close the loading dialog and open the
 * matching popup.
 */
package com.weldemex.otolibs.activity.courseware;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.adapter.TeacherWareChangeAdapter;
import com.weldemex.otolibs.bean.CourseDropDownBean;
import com.weldemex.otolibs.bean.JdDropDownBean;
import com.weldemex.otolibs.bean.TeacherWareBean;
import com.weldemex.otolibs.bean.TeacherWareChangeBean;
import com.weldemex.otolibs.bean.TxDropDownBean;
import com.weldemex.otolibs.popwindow.TeacherWareJdPopwindow;
import com.weldemex.otolibs.popwindow.TeacherWareTxPopwindow;
import com.weldemex.otolibs.popwindow.TeacherwareKcPopwindow;
import com.weldemex.otolibs.utils.DpUtils;
import com.weldemex.otolibs.viewmodel.OTOTeachVM;
import com.weldemex.otolibs.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TeacherWareChangeActivity extends BaseActivity implements TeacherWareTxPopwindow.OnTxMenuSelectResultInterface, TeacherWareJdPopwindow.OnJdMenuSelectResultInterface, TeacherwareKcPopwindow.OnKcMenuSelectResultInterface {

    ImageView iv_back;
    TextView teacher_ware_change_submit;
    TextView tvTixi;
    TextView tvJieduan;
    TextView tvKechengTag;
    TextView tvMenuTx;
    TextView tvMenuJd;
    TextView tvMenuKc;
    private TextView top_title;
    private RecyclerView mRecyclerView;
    private TeacherWareChangeAdapter mAdapter;
    /**
     * The list shown in the grid. It is cleared when a system or stage is chosen, and it is
     * replaced by the chosen course's courseware list. Submit sends the ids in this list.
     */
    private List<TeacherWareBean.ContentBean.ListBean> mteacherwareList = new ArrayList<>();
    private OTOTeachVM teacherViewModel;
    TeacherWareTxPopwindow mTeacherWareTxPopWindow;
    /**
     * Stays null until the first successful system fetch; popinit treats null as not yet loaded
     * and fetches again.
     */
    private List<TxDropDownBean.ContentBean> txData;
    private List<JdDropDownBean.ContentBean> jdData = new ArrayList<>();
    private List<CourseDropDownBean.ContentBean> kcData = new ArrayList<>();
    /**
     * An empty or null id means nothing is chosen at that level. relyJd needs currentTxId and
     * relyKc needs currentJdId before they fetch.
     */
    private String currentTxId;
    private String currentJdId;
    private String currentKcId;
    TeacherWareJdPopwindow mTeacherWareJdPopwindow;
    TeacherwareKcPopwindow mTeacherwareKcPopwindow;
    /**
     * Read from the launching intent and sent as the schedule course id on submit.
     */
    private String classCourseId;


    /**
     * Starts this screen with the scheduled course whose courseware is being replaced.
     */
    public static void forward(Context context, String classCourseId) {
        Intent intent = new Intent(context, TeacherWareChangeActivity.class);
        intent.putExtra("classCourseId", classCourseId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_teacher_ware_change;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        teacher_ware_change_submit = findViewById(R.id.teacher_ware_change_submit);
        tvTixi = findViewById(R.id.tvTixi);
        tvJieduan = findViewById(R.id.tvJieduan);
        tvKechengTag = findViewById(R.id.tvKechengTag);
        tvMenuTx = findViewById(R.id.tvMenuTx);
        tvMenuJd = findViewById(R.id.tvMenuJd);
        tvMenuKc = findViewById(R.id.tvMenuKc);
        teacher_ware_change_submit.setOnClickListener(new onclick());
        RelativeLayout relyTx = findViewById(R.id.relyTx);
        RelativeLayout relyJd = findViewById(R.id.relyJd);
        RelativeLayout relyKc = findViewById(R.id.relyKc);
        relyTx.setOnClickListener(new onclick());
        relyJd.setOnClickListener(new onclick());
        relyKc.setOnClickListener(new onclick());
        iv_back.setOnClickListener(new onclick());
        top_title = findViewById(R.id.top_title);
        mRecyclerView = findViewById(R.id.recycler_teacher_ware_change);
        teacherViewModel = ViewModelProviders.of(this).get(OTOTeachVM.class);
        top_title.setText("更换课件");
        classCourseId = getIntent().getStringExtra("classCourseId");
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DpUtils.dp2px(8), true));
        mAdapter = new TeacherWareChangeAdapter(mteacherwareList);
        mRecyclerView.setAdapter(mAdapter);
        // Runs after each stage fetch started from relyJd. The cached list is rebuilt from the
        // response and the stage popup opens at once; a failed or null response only closes the
        // loading dialog.
        teacherViewModel.jddropdownM.observe(this, bean -> {
            dismissLoading();
            if (bean != null && TextUtils.equals("Success", bean.getState())) {
                jdData.clear();
                List<JdDropDownBean.ContentBean> jddata = bean.getContent();
                if (jddata.size() > 0) {
                    //过滤：试听数据
                    for (int i = 0; i < jddata.size(); i++) {
                        // Only stages whose level type is "Audition" are kept; all other stages
                        // never appear in the popup.
                        if (jddata.get(i).getCourseLevelType().equals("Audition")) {
                            jdData.add(jddata.get(i));
                        }
                    }
                }

                // A "-1" placeholder is put first unless the first kept entry already has that id.
                // For example, a response of [A (Audition), B (other)] is filtered to [A], and
                // this step turns it into [placeholder, A].
                if ((jdData.size() > 0 && !jdData.get(0).getId().equals("-1")) || jdData.size() == 0) {
                    JdDropDownBean.ContentBean titleBean = new JdDropDownBean.ContentBean();
                    titleBean.setId("-1");
                    titleBean.setName("请选择");
                    titleBean.setCheck(true);
                    jdData.add(0, titleBean);
                    tvMenuJd.setText("请选择");
                }
                jDPopinit(tvJieduan);
            }
        });
        teacherViewModel.coursedropdownM.observe(this, bean -> {
            dismissLoading();
            // Unlike the stage observer, this one goes on for any state except "Exception", and it
            // uses the response list itself, so the placeholder is inserted into that list.
            if (!TextUtils.equals("Exception", bean.getState())) {
                kcData = bean.getContent();
                if (kcData != null) {
                    if ((kcData.size() > 0 && !kcData.get(0).getId().equals("-1")) || kcData.size() == 0) {
                        CourseDropDownBean.ContentBean titleBean = new CourseDropDownBean.ContentBean();
                        titleBean.setId("-1");
                        titleBean.setName("请选择");
                        titleBean.setCheck(true);
                        kcData.add(0, titleBean);
                    }
                    tvMenuKc.setText("请选择");
                }
                kcPopinit(tvKechengTag);
            }
        });
        // Only a "Success" state confirms the change and closes the screen; any other state just
        // closes the loading dialog.
        teacherViewModel.teacherwarechangeM.observe(this, teacherWareCHangeBeans -> {
            dismissLoading();
            if (teacherWareCHangeBeans.getState().equals("Success")) {
                showToast("更换成功");
                finish();
            }
        });
        // Preloads the system list without opening its popup, so the first tap on relyTx can show
        // it right away.
        initTxData(false);
    }


    /**
     * Requests the system list and shows it when it arrives. When showPopuwind is true, popinit
     * has already created mTeacherWareTxPopWindow, so the popup is ready to show.
     */
    private void initTxData(boolean showPopuwind) {
        teacherViewModel.requestTxDropDownList();
        // Removes the previous observer first, so repeated calls do not stack observers that each
        // add a placeholder or open the popup.
        teacherViewModel.txdropdownM.removeObservers(this);
        teacherViewModel.txdropdownM.observe(this, bean -> {
            if (bean != null && TextUtils.equals("Success", bean.getState())) {
                txData = bean.getContent();
                if (txData != null) {
                    TxDropDownBean.ContentBean titleBean = new TxDropDownBean.ContentBean();
                    titleBean.setId("-1");
                    titleBean.setName("请选择");
                    titleBean.setCheck(true);
                    // The placeholder is added on every successful emission, with no check for an
                    // existing "-1" entry as in the other two lists.
                    txData.add(0, titleBean);
                    tvMenuTx.setText("请选择");
                }
                if (showPopuwind) {
                    mTeacherWareTxPopWindow.showPopupwindow(tvTixi, txData);
                }
            }
        });
    }

    protected void popinit(View selectView) {
        if (mTeacherWareTxPopWindow == null) {
            // The popup is created once with a fixed 112 dp by 200 dp size and reused after that.
            mTeacherWareTxPopWindow = new TeacherWareTxPopwindow(this, DpUtils.dp2px(112), DpUtils.dp2px(200));
            mTeacherWareTxPopWindow.setOnTxMenuSelectResultInterface(this);
        }
        // A null list means the preload has not succeeded yet, so the list is fetched again and
        // the popup opens when the data arrives.
        if (txData == null) {
            initTxData(true);
        } else {
            mTeacherWareTxPopWindow.showPopupwindow(selectView, txData);
        }

    }

    protected void jDPopinit(View selectView) {
        if (mTeacherWareJdPopwindow == null) {
            // Built once, at 112 dp wide and wrapping its content height. Each later call only
            // shows it again with the current jdData.
            mTeacherWareJdPopwindow = new TeacherWareJdPopwindow(this, DpUtils.dp2px(112), ViewGroup.LayoutParams.WRAP_CONTENT);
            //点击事件监听
            mTeacherWareJdPopwindow.setOnJdMenuSelectResultInterface(this);
        }
        mTeacherWareJdPopwindow.showPopupwindow(selectView, jdData);
    }

    protected void kcPopinit(View selectView) {
        if (mTeacherwareKcPopwindow == null) {
            mTeacherwareKcPopwindow = new TeacherwareKcPopwindow(this, DpUtils.dp2px(112), ViewGroup.LayoutParams.WRAP_CONTENT);
            mTeacherwareKcPopwindow.setOnKcMenuSelectResultInterface(this);
        }
        mTeacherwareKcPopwindow.showPopupwindow(selectView, kcData);
    }

    @Override
    public void onTxClickResult(int position) {
        for (TxDropDownBean.ContentBean mBean : txData) {
            mBean.setCheck(false);
        }
        // Stage and course depend on the chosen system, so both selections, their cached lists and
        // the courseware grid are reset. The emptied lists force relyJd and relyKc to refetch.
        // Choosing the "-1" placeholder leaves currentTxId empty, so no system counts as chosen.
        currentJdId = "";
        tvMenuJd.setText("请选择");
        currentKcId = "";
        tvMenuKc.setText("请选择");

        if (jdData != null && jdData.size() > 0) {
            jdData.clear();
        }
        if (kcData != null && kcData.size() > 0) {
            kcData.clear();
        }
        if (mteacherwareList.size() > 0) {
            mteacherwareList.clear();
        }
        mAdapter.setNewData(mteacherwareList);
        currentTxId = "-1".equals(txData.get(position).getId()) ? "" : txData.get(position).getId();
        tvMenuTx.setText(txData.get(position).getName());
        txData.get(position).setCheck(true);
        mTeacherWareTxPopWindow.updateAdapter(txData);

    }

    @Override
    public void onJdClickResult(int position) {
        for (JdDropDownBean.ContentBean mBean : jdData) {
            mBean.setCheck(false);
        }
        currentKcId = "";
        tvMenuKc.setText("请选择");
        if (kcData != null && kcData.size() > 0) {
            kcData.clear();
        }
        if (mteacherwareList.size() > 0) {
            mteacherwareList.clear();
        }
        mAdapter.setNewData(mteacherwareList);
        // As with the system list, choosing the "-1" placeholder leaves currentJdId empty, so
        // relyKc then asks for a stage first.
        currentJdId = "-1".equals(jdData.get(position).getId()) ? "" : jdData.get(position).getId();
        tvMenuJd.setText(jdData.get(position).getName());
        jdData.get(position).setCheck(true);
        mTeacherWareJdPopwindow.updateAdapter(jdData);

    }

    @Override
    public void onKcClickResult(int position) {
        for (CourseDropDownBean.ContentBean mBean : kcData) {
            mBean.setCheck(false);
        }
        // The id is stored as it is, so choosing the placeholder sets currentKcId to "-1" rather
        // than leaving it empty.
        currentKcId = kcData.get(position).getId();
        tvMenuKc.setText(kcData.get(position).getName());
        kcData.get(position).setCheck(true);
        mTeacherwareKcPopwindow.updateAdapter(kcData);
        // The grid now shows the chosen course's own list object, not a copy. A null list becomes
        // an empty one, so the adapter and the submit check never get null.
        mteacherwareList = kcData.get(position).getWareList();
        //判空
        if (mteacherwareList == null) {
            mteacherwareList = new ArrayList<>();
        }

        mAdapter.setNewData(mteacherwareList);
    }

    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_back) {
                finish();
            } else if (view.getId() == R.id.teacher_ware_change_submit) {
                // Submit stops with a toast unless a course is chosen and its courseware list has
                // entries.
                if (currentKcId == null || currentKcId.isEmpty()) {
                    showToast("请选择课件");
                    return;
                }
                if (mteacherwareList == null || mteacherwareList.size() == 0) {
                    showToast("暂无课件");
                    return;
                }
                // The loading dialog is closed by the teacherwarechangeM observer when the result
                // arrives.
                showLoading("");
                List<String> teacherWareIds = new ArrayList<>();
                // Every courseware item shown in the grid is sent; the user cannot pick single
                // items.
                for (TeacherWareBean.ContentBean.ListBean teacherware : mteacherwareList) {
                    teacherWareIds.add(teacherware.getId());
                }
                TeacherWareChangeBean teacherWareChangeBean = new TeacherWareChangeBean();
                teacherWareChangeBean.setScheduleCourseId(classCourseId);
                teacherWareChangeBean.setWareIds(teacherWareIds);
                teacherViewModel.requestTeacherWareChange(teacherWareChangeBean);
            } else if (view.getId() == R.id.relyTx) {
                popinit(tvTixi);
            } else if (view.getId() == R.id.relyJd) {
                if (currentTxId == null || currentTxId.isEmpty()) {
                    showToast("请先选择体系");
                } else if (currentJdId == null || currentJdId.isEmpty() || jdData == null || jdData.size() <= 0) {
                    showLoading("");
                    teacherViewModel.requestJdDropDownList(currentTxId);
                } else {
                    jDPopinit(tvJieduan);
                }
            } else if (view.getId() == R.id.relyKc) {
                if (currentJdId == null || currentJdId.isEmpty()) {
                    showToast("请先选择阶段");
                } else if (currentKcId == null || currentKcId.isEmpty() || kcData == null || kcData.size() <= 0) {
                    showLoading("");
                    teacherViewModel.requestCourseDropDownList(currentJdId);
                } else {
                    kcPopinit(tvKechengTag);
                }
            }
        }
    }

}
