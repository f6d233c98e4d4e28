/*
 * Fragment whose layout supplies an R.id.content container. When its view is built, it places a
 * fresh OTOBookFragment there through the child fragment manager, so the book screen is nested
 * inside this fragment's own view.
 */
package com.weldemex.otoclassroom.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.base.BaseViewModel;
import com.weldemex.commenlib.base.WebFragment;
import com.weldemex.otoclassroom.R;
import com.weldemex.otolibs.bean.msgBean.OneToOneStatus;
import com.weldemex.otolibs.fragment.OTOBookFragment;
import com.weldemex.otolibs.viewmodel.OTOCourseVM;

public class OTOStudentHomeFragment extends BaseFragment{
    OTOCourseVM vm;
    BaseFragment mStudentF;
    BaseFragment mTeacherF;
    BaseFragment mBookF;




    @Override
    protected int getContentId() {
        return R.layout.fragment_course_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        setContent(new OTOBookFragment());
    }

    private  void initVM( ){
        vm = ViewModelProviders.of(getActivity()).get(OTOCourseVM.class);
        vm.s_status.observe(this, new Observer<OneToOneStatus>() {
            @Override
            public void onChanged(OneToOneStatus s) {
                OTOStudentHomeFragment.this.dismissLoading();
                if(s.isStatus()){
                    if(mStudentF == null){
                        Bundle b = new Bundle();
                        b.putString("URL","https://www.baidu.com");
                        mStudentF = new WebFragment();
                        mStudentF.setArguments(b);
                    }
                    setContent(mStudentF);
                }else{
                    if(mBookF == null){
                        mBookF = new OTOBookFragment();
                    }
                    setContent(mBookF);

                }
            }
        });
        vm.mCode.observe(this, new Observer<BaseViewModel.Coder>() {
            @Override
            public void onChanged(BaseViewModel.Coder coder) {
                if(coder.isDismissLoading()){
                    OTOStudentHomeFragment.this.dismissLoading();
                    showToast(coder.msg);
                }else{
                    OTOStudentHomeFragment.this.showLoading();
                }
            }
        });
    }


    /**
     * Adds f to the content container and shows it in one committed transaction. Nothing already
     * in the container is removed or hidden, so each call stacks another fragment on top. A given
     * fragment instance can be added only once.
     */
    private void setContent(BaseFragment f){
        getChildFragmentManager().beginTransaction().add(R.id.content, f).show(f).commit();
    }

}
