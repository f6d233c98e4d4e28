/*
 * Shows a bottom-sheet dialog with a pass button and a fail button for reviewing one work,
 * identified by the id from the "WorkId" argument or from setWorkId. Clicks go to a
 * fragment-scoped ReviewVideoViewModel, which sends the verdict and publishes the server's reply.
 * The fragment observes that reply and dismisses itself once a non-null result arrives.
 * onCreateDialog builds both the dialog view and the view model, so the buttons can only fire
 * after the model exists.
 */
package com.weldemex.otolibs.fragment.reviewvideo;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldemex.otolibs.R;
import com.weldemex.otolibs.bean.ReviewVideoResultBean;

public class ReviewVideoBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Review target. When an arguments bundle exists, onCreate replaces any value set through
     * setWorkId, and sets null if the key is absent.
     */
    String workId;
    ReviewVideoViewModel ViewModel;
    private Activity activity;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateDialog builds the BottomSheetDialog from this context.
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needed by the fail branch of onClick, which finishes this activity.
        this.activity = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            workId = arguments.getString("WorkId");
            Log.e("test", "workId--->" + workId);
        } else {
            Log.e("test", "arguments--->null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adds no view here; the dialog content is set in onCreateDialog instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_review_video_bottom, null);
        view.findViewById(R.id.reviewFailed).setOnClickListener(this);
        view.findViewById(R.id.reviewPass).setOnClickListener(this);
        initViewModel();
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            View design_bottom_sheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
            // Replaces the default background of the sheet container with the review shape; the
            // container id comes from the design library's bottom sheet.
            design_bottom_sheet.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_review_video_bg));
        }
        return dialog;
    }

    private void initViewModel() {
        // Scoped to this fragment, so the observer below and onClick share one instance.
        ViewModel = ViewModelProviders.of(this).get(ReviewVideoViewModel.class);
        ViewModel.reviewVideoResult.observe(this, new Observer<ReviewVideoResultBean>() {
            @Override
            public void onChanged(@Nullable ReviewVideoResultBean resultBean) {
                if (resultBean != null) {
                    // A null reply is ignored and leaves the sheet open.
                    ReviewVideoBottomFragment.this.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reviewPass) {
            ViewModel.reviewPicture(workId, "Adopt");
        } else if (v.getId() == R.id.reviewFailed) {
            // The host activity is finished right after the request starts, without waiting for
            // the reply that would dismiss the sheet.
            ViewModel.reviewPicture(workId, "Refuse");
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
