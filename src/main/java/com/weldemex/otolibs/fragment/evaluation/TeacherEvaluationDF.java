/*
 * Shows a full-width, bottom-anchored dialog where a teacher answers a grouped questionnaire
 * loaded through OTOStudentEvaVM and commits the answers. initDialog builds the views first, then
 * initVM reads the arguments, requests the form and observes four LiveData streams. The form fills
 * a two-level RecyclerView: one row per group, each with a nested list of choice or free-text
 * questions. Option taps and text watchers write straight into the shared QuestionConent model in
 * data, so makeCommitMap reads answers from that model, not from views. With EDITABLE false, saved
 * answers are fetched and copied into the same model for display.
 */
package com.weldemex.otolibs.fragment.evaluation;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.adapter.MultiTypeItemAdapter;
import com.weldemex.commenlib.base.BaseDF;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.utill.ULogger;
import com.weldemex.otolibs.adapter.MLCommVH;
import com.weldemex.otolibs.adapter.MultiLayerRecyclerAdapter;
import com.weldemex.otolibs.bean.EvaluValueBean;
import com.weldemex.otolibs.bean.msgBean.QuestionConent;
import com.weldemex.otolibs.viewmodel.OTOStudentEvaVM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherEvaluationDF extends BaseDF implements View.OnClickListener {
    /**
     * Argument keys read in initVM; COURSE_ID is also sent with the commit and with the
     * saved-answer request.
     */
    public static final String COURSE_ID = "CourseId";
    public static final String STUDENT_ID = "StudentId";

    public static final String EDITABLE = "Editable";
    View mSkip, mCommit, mLoading;
    RecyclerView mRv;
    MultiLayerRecyclerAdapter<QuestionConent.QGroup> adapter;
    String courseId;
    /**
     * Every EditText bound by coverInput, kept so clearFocus can drop focus before the list is
     * redrawn.
     */
    List<EditText> inputs;
    String studentId;
    private EvaluationTeacherCallback callback;
    /**
     * Defaults to true only when no arguments are supplied; it controls the commit button, text
     * input enabling and whether option rows get touch listeners.
     */
    private boolean editable = true;
    /**
     * Saved in onAttach and used by hideInput to reach the input method service.
     */
    private Context context;
    OTOStudentEvaVM vm;
    /**
     * The loaded form; initQuestion sets it and makeCommitMap and Commit read it, so nothing can
     * be submitted before the form arrives.
     */
    QuestionConent data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Must run after initView, because it reads mCommit, mRv, mLoading and adapter.
     */
    private void initVM() {
        if (getArguments() != null) {
            courseId = getArguments().getString(COURSE_ID);
            studentId = getArguments().getString(STUDENT_ID);
            // Bundle.getBoolean returns false when the key is absent, so arguments without
            // EDITABLE make the dialog read-only.
            editable = getArguments().getBoolean(EDITABLE);
        }
        if (!editable) {
            mCommit.setVisibility(View.GONE);
            mCommit.setClickable(false);
        } else {
            mCommit.setClickable(true);
            mCommit.setVisibility(View.VISIBLE);
        }
        // The form request is made here, and every observer below is registered with this fragment
        // as lifecycle owner.
        vm = ViewModelProviders.of(this).get(OTOStudentEvaVM.class);
        vm.getEvaluForme();
        vm.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(@Nullable BaseViewModel.Coder coder) {
                // EORROR and FAIL only show the message; LOADING reveals the loading group if it
                // is not already on screen.
                if (coder != null) {
                    switch (coder.code) {
                        case BaseViewModel.EORROR:
                            Toast.makeText(getContext(), coder.msg, Toast.LENGTH_SHORT).show();
                            break;
                        case BaseViewModel.LOADING:
                            if (!mLoading.isShown()) {
                                mLoading.setVisibility(View.VISIBLE);
                            }
                            break;
                        case BaseViewModel.FAIL:
                            Toast.makeText(getContext(), coder.msg, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                // Hiding is checked separately from the switch, so any code whose isDismissLoading
                // is true hides the loading group, including error codes.
                if (coder != null && coder.isDismissLoading()) {
                    if (mLoading.isShown()) {
                        mLoading.setVisibility(View.GONE);
                    }
                }
            }
        });
        if (!editable) {
            mRv.setEnabled(false);
        } else {
            mRv.setEnabled(true);
        }
        vm.mQuestionData.observe(this, new Observer<QuestionConent>() {
            @Override
            public void onChanged(@Nullable QuestionConent conent) {
                // Runs before the null check and marks the first option of each choice question,
                // so a new form starts with one choice selected.
                initQuestion(conent);
                if (conent != null) {
                    adapter.setList(conent.getGroups());
                }
                // In read-only mode the saved answers are requested only after the form exists,
                // because the answer observer writes into adapter.getData().
                if (!editable) {
                    vm.getEvaluateValue(courseId, "");
                }
            }
        });
        // The dialog closes on every result. The success toast and the callback happen only when
        // the state string equals "Success".
        vm.commitResult.observe(this, content -> {
            if (content != null && TextUtils.equals(content.getState(), "Success")) {
                Toast.makeText(getActivity(), "评价成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.evaluationSuccess();
                }
            }
            dismiss();
        });

        vm.evaluValueResult.observe(this, new Observer<EvaluValueBean>() {
            @Override
            public void onChanged(@Nullable EvaluValueBean evaluValueBean) {
                // Copies saved answers into the loaded form. Each question is compared against
                // every answer by id. For a choice question, the option whose value equals the
                // answer is checked and all others are cleared, which overrides the default from
                // initQuestion. For any other type, the answer becomes its text content. If two
                // answers share an id, the later one wins.
                if (evaluValueBean != null && evaluValueBean.getContent() != null) {
                    List<EvaluValueBean.ContentBeanX.ContentBean.AnswerListBean> answerList = evaluValueBean.getContent().getContent().getAnswerList();
                    for (QuestionConent.QGroup group : adapter.getData()) {
                        for (QuestionConent.QItme questionItem : group.getQuestions()) {
                            for (EvaluValueBean.ContentBeanX.ContentBean.AnswerListBean bean : answerList) {
                                if (TextUtils.equals(questionItem.getType(), "Select")) {
                                    if (TextUtils.equals(questionItem.getId(), bean.getQuestionId())) {
                                        for (QuestionConent.QOption option : questionItem.getOptions()) {
                                            if (TextUtils.equals(option.getValue(), bean.getValue())) {
                                                option.checked = true;
                                            } else {
                                                option.checked = false;
                                            }
                                        }
                                    }
                                } else if (TextUtils.equals(questionItem.getId(), bean.getQuestionId())) {
                                    questionItem.content = bean.getValue();
                                }
                            }
                        }
                    }
                    // A single full refresh after all copies redraws both nested levels.
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }


    public void setCallback(EvaluationTeacherCallback callback) {
        this.callback = callback;
    }

    /**
     * Calls get(0) on each choice question's options, so every choice question needs at least one
     * option.
     */
    private void initQuestion(QuestionConent data) {
        this.data = data;
        for (QuestionConent.QGroup g : data.getGroups()) {
            for (QuestionConent.QItme item : g.getQuestions()) {
                if (TextUtils.equals(item.getType(), "Select")) {
                    item.getOptions().get(0).checked = true;
                }
            }
        }
    }


    /**
     * The list is created on first use and grows on every bind, so a recycled EditText can appear
     * more than once; clearFocus tolerates this.
     */
    private void addInput(EditText input) {
        if (inputs == null) {
            inputs = new ArrayList<>();
        }
        inputs.add(input);
    }

    private void clearFocus() {
        if (inputs != null && inputs.size() > 0) {
            for (EditText editText : inputs) {
                if (editText.hasFocus()) {
                    editText.clearFocus();
                }
            }
        }
    }

    /**
     * Flattens the answers into indexed form keys. The index runs across all groups, so groups
     * with 2 and 1 questions produce answerList[0] to answerList[2]. An empty map results when
     * data or its groups are null.
     */
    private HashMap<String, String> makeCommitMap() {
        HashMap<String, String> _map = new HashMap<>();
        if (data != null && data.getGroups() != null) {
            int index = 0;
            for (QuestionConent.QGroup g : data.getGroups()) {
                for (QuestionConent.QItme item : g.getQuestions()) {
                    String _value = null;
                    if (TextUtils.equals(item.getType(), "Select")) {

                        // If several options are checked, the last one wins. If none is checked,
                        // item.value keeps whatever it held before.
                        for (QuestionConent.QOption option : item.getOptions()) {
                            if (option.checked) {
                                item.value = option.getValue();
                            }
                        }
                        _value = item.value;
                    } else {
                        // Empty text is sent as a single space rather than an empty value.
                        _value = TextUtils.isEmpty(item.content) ? " " : item.content;
                    }
                    _map.put("answerList[" + index + "].questionId", item.getId());
                    _map.put("answerList[" + index + "].type", item.getType());
                    _map.put("answerList[" + index + "].value", _value);
                    index++;
                }
            }
        }
        return _map;
    }


    @Override
    protected Dialog initDialog() {
        // initView then initVM must run before setContentView so the observers find their views
        // ready.
        Dialog dialog = new AppCompatDialog(getContext(), R.style.full_screen_dialog);
        View contentView = View.inflate(getContext(), com.weldemex.otolibs.R.layout.dialog_teacher_evalution, null);
        initView(contentView);
        initVM();
        dialog.setContentView(contentView);
        //设置宽度为屏宽、
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Outside taps are ignored, so the dialog closes only through skip, through a commit
        // result or from code.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    private void initView(View contentView) {
        mLoading = contentView.findViewById(com.weldemex.otolibs.R.id.loading_group);
        mRv = (RecyclerView) contentView.findViewById(com.weldemex.otolibs.R.id.rv);
        mSkip = contentView.findViewById(com.weldemex.otolibs.R.id.skip);
        mCommit = contentView.findViewById(com.weldemex.otolibs.R.id.commit_tv);
        mSkip.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setFocusableInTouchMode(false);
        // Outer adapter starts with no data; the question observer supplies the groups. Each group
        // row binds its own nested list through coverQuestion.
        adapter = new MultiLayerRecyclerAdapter<QuestionConent.QGroup>(null, getContext(), com.weldemex.otolibs.R.layout.item_teacher_evaluation_one, false) {
            @Override
            protected void coverBind(MLCommVH holder, QuestionConent.QGroup data, int position, boolean isScrolling) {
                holder.setText(data.getName(), com.weldemex.otolibs.R.id.title);
                RecyclerView _rv = (RecyclerView) holder.getView(com.weldemex.otolibs.R.id.rv);
                coverQuestion(_rv, data.getQuestions());
            }
        };
        mRv.setAdapter(adapter);
    }

    /**
     * 刷新adaoter
     */
    private void reflash() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 绑定QItme 问题数据
     */
    private void coverQuestion(RecyclerView rvQItem, List<QuestionConent.QItme> it) {
        // Every bind of a group row installs a new layout manager and adapter on the nested
        // RecyclerView.
        rvQItem.setLayoutManager(new LinearLayoutManager(getContext()));
        rvQItem.setFocusableInTouchMode(false);
        rvQItem.setAdapter(new MultiTypeItemAdapter<QuestionConent.QItme>(it, getContext(), new MultiTypeItemAdapter.MultiTypeSupport<QuestionConent.QItme>() {

            @Override
            public int getItemViewType(int position, QuestionConent.QItme t, boolean isScrolling) {
                // View type 1 is the choice layout for "Select"; any other type gets type 2, the
                // text-input layout.
                if (TextUtils.equals("Select", t.getType())) {
                    return 1;
                }
                return 2;
            }

            @Override
            public int getLayoutId(int itemViewType) {
                if (itemViewType == 1) {
                    return com.weldemex.otolibs.R.layout.item_teacher_evaluation_one_a;
                } else {
                    return com.weldemex.otolibs.R.layout.item_teacher_evaluation_one_b;
                }
            }
        }, false) {
            @Override
            protected void coverBind(CommVH holder, QuestionConent.QItme data, int position, boolean isScrolling) {
                if (TextUtils.equals("Select", data.getType())) {
                    holder.setText(data.getText(), com.weldemex.otolibs.R.id.title_a);
                    coverOption(holder, data.getOptions());
                } else {
                    holder.setText(data.getText(), com.weldemex.otolibs.R.id.title_a);
                    coverInput(holder, data);
                }
            }
        });
    }

    /**
     * 绑定 输入框数据
     */
    private void coverInput(CommVH holder, QuestionConent.QItme data) {
        EditText input = (EditText) holder.getView(com.weldemex.otolibs.R.id.content);
        // The watcher from this view's previous bind is stored as a tag and removed before
        // setText. Otherwise the old watcher would copy this question's text into the previous
        // question's content.
        Object oldWatcher = input.getTag(com.weldemex.otolibs.R.id.content);
        if (oldWatcher instanceof TextWatcher) {
            input.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        input.setText(data.content);
        if (!TextUtils.isEmpty(data.content)) {
            // The color is only set when content exists; empty fields keep whatever color the view
            // already had.
            input.setTextColor(getResources().getColor(com.weldemex.otolibs.R.color.text_666666));
        }
        input.setEnabled(editable);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is written back to the bound question, which is where makeCommitMap
                // reads it.
                data.content = editable.toString();
            }
        };
        input.addTextChangedListener(watcher);
        input.setTag(com.weldemex.otolibs.R.id.content, watcher);
        // Limits typed input to 100 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        addInput(input);
    }

    /**
     * 绑定单选框数据
     */
    private void coverOption(final CommVH holder, final List<QuestionConent.QOption> it) {
        RecyclerView _rv = (RecyclerView) holder.getView(com.weldemex.otolibs.R.id.rv_a);
        // Options are laid out three per row.
        _rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The current option list is tagged on the RecyclerView, so touch listeners created at
        // bind time pick up this question's list even when the holder's adapter is reused.
        _rv.setTag(com.weldemex.otolibs.R.id.rv_a, it);
        // The option adapter is created once per holder; later binds just swap its list and
        // refresh.
        if (holder.getAdapter() == null) {
            holder.setAdapter(new CommRecyclerAdapter<QuestionConent.QOption>(it, getContext(), com.weldemex.otolibs.R.layout.item_teacher_evaluation_two) {
                @Override
                protected void coverBind(CommVH holder, QuestionConent.QOption data, int position, boolean isScrolling) {
                    holder.setText(data.getText(), com.weldemex.otolibs.R.id.btn);
                    holder.setTextColor(TeacherEvaluationDF.this.getContext(), data.checked ? com.weldemex.otolibs.R.color.green : com.weldemex.otolibs.R.color.text_666666, com.weldemex.otolibs.R.id.btn);
                    holder.setTextBg(data.checked ? com.weldemex.otolibs.R.drawable.evaluation_btn_checked : com.weldemex.otolibs.R.drawable.evaluation_btn_defualt, com.weldemex.otolibs.R.id.btn);
                    if (editable) {
                        // Listeners are attached only when editable, so read-only rows ignore
                        // taps.
                        holder.getItemView().setOnTouchListener(new ItemListener((List<QuestionConent.QOption>) _rv.getTag(com.weldemex.otolibs.R.id.rv_a), data));
                    }
                }
            });
        } else {
            holder.getAdapter().setList(it);
            holder.getAdapter().notifyDataSetChanged();
        }
        _rv.setAdapter(holder.getAdapter());

    }


    @Override
    public void onClick(View v) {
        // Any click other than skip is treated as commit. Both paths close the keyboard first.
        if (v.getId() == com.weldemex.otolibs.R.id.skip) {
            hideInput();
            dismiss();
        } else {
            hideInput();
            Commit(makeCommitMap());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Depends on onAttach having stored context. mCommit supplies the window token.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mCommit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns without feedback when no form is loaded. It shows a toast and stops when there is no
     * user or the user's uid is empty.
     */
    private void Commit(Map<String, String> _map) {
        if (data == null) {
            return;
        }
        String id = data.getId();


        if (CommApp.getApp().getUser_2() == null) {
            Toast.makeText(getContext(), "请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(CommApp.getApp().getUser_2().getUid())) {
            Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The form's own id goes first, with the course id from the arguments and the flattened
        // answer map.
        vm.commitEvalu(id, courseId, "", _map);
    }

    /**
     * Gives single-choice behaviour to one option view: it holds the whole option list of its
     * question plus the option it represents.
     */
    class ItemListener implements View.OnTouchListener {

        List<QuestionConent.QOption> options;
        QuestionConent.QOption qo;

        public ItemListener(List<QuestionConent.QOption> options, QuestionConent.QOption qo) {
            this.options = options;
            this.qo = qo;
        }


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // On release, all options of the question are cleared and only this one is checked.
            // Text focus is dropped and the whole outer adapter is redrawn so the new colors show.
            if (motionEvent.getAction() == (MotionEvent.ACTION_UP)) {
                ULogger._i("ACTION_UP %s", qo.getText());
                for (QuestionConent.QOption ot : options) {
                    ot.checked = false;
                }
                qo.checked = true;
                clearFocus();
                reflash();
            }
            // Every touch event is consumed, not only the release.
            return true;
        }
    }
}
