/*
 * Reads five string arguments in onCreate, binds four of them to views in onCreateView, and keeps
 * courseId for the generate button. The activity captured in onAttach later serves as the context
 * for opening the web page. Window setup in onActivityCreated makes the dialog fill the screen
 * with a transparent background, so the layout supplies all the visible framing.
 */
package com.weldemex.otolibs.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.base.WebActivity;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.utils.OTOTool;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Shown before a teacher enters class when the report of the previous lesson is still missing.
 * It shows that lesson (cover, name, "student|level|platform", time) from the arguments
 * "CourseCoverUrl", "LessonName", "LessonInfo", "LessonTime", and offers to generate its report
 * (the evaluation page of "CourseId") or to close.
 */
public class GenerateReportDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used only by the generate button to open the web page.
     */
    private Activity activity;
    private String courseCoverUrl;
    private String lessonName;
    private String lessonInfo;
    private String lessonTime;
    private String courseId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before super.onActivityCreated sets the content.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // The transparent drawable stops the default dialog background from showing, and
        // MATCH_PARENT in both directions makes the window cover the whole screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all five fields stay null. The text views then show nothing, and Glide
        // shows the placeholder image.
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseCoverUrl = arguments.getString("CourseCoverUrl");
            lessonName = arguments.getString("LessonName");
            lessonInfo = arguments.getString("LessonInfo");
            lessonTime = arguments.getString("LessonTime");
            courseId = arguments.getString("CourseId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_generate_report, container, false);
        ImageView coverImage = view.findViewById(R.id.reportCoverImage);
        TextView nameView = view.findViewById(R.id.reportLessonName);
        TextView infoView = view.findViewById(R.id.reportLessonInfo);
        TextView timeView = view.findViewById(R.id.reportLessonTime);
        // Glide is tied to this fragment, so the load stops with the fragment's lifecycle.
        // ic_lesson_cover_holder is shown until the cover arrives.
        Glide.with(this).load(courseCoverUrl).placeholder(R.drawable.ic_lesson_cover_holder).into(coverImage);
        nameView.setText(lessonName);
        infoView.setText(lessonInfo);
        timeView.setText(lessonTime);
        view.findViewById(R.id.cancelReport).setOnClickListener(this);
        view.findViewById(R.id.generateReport).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.generateReport) {
            // Dismissing first means the dialog is gone when the user returns. The URL is built
            // from the app's current user token and this lesson's courseId.
            dismiss();
            WebActivity.startWebActivity(activity, OTOTool.getEvaluationUrl(CommApp.getApp().getUToken(), courseId), "生成测评报告", true);
        } else if (v.getId() == R.id.cancelReport) {
            dismiss();
        }
    }
}
