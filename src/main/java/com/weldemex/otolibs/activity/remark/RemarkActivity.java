/*
 * Shows a remark for one record, either as an editable form that submits it or as read-only text,
 * depending on the "RemarkBundle" extra. In edit mode the commit button trims the input and
 * rejects empty text. It then passes the id and text to RemarkViewModel and waits for the reply on
 * its commitWorkResult LiveData. When both the outer and inner states are "Success", the trimmed
 * text goes back to the caller under "RemarkResult" with RESULT_OK and the screen closes.
 */
package com.weldemex.otolibs.activity.remark;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;

public class RemarkActivity extends BaseActivity{

    private RemarkViewModel viewModel;
    String id_2;
    String remark;
    /**
     * Stays false when no bundle is passed, so a missing bundle gives read-only mode with a null
     * remark; the default of true applies only when the bundle exists but lacks the key.
     */
    private boolean editable;

    @Override
    protected int getContentId() {
        return R.layout.activity_remark;
    }

    @Override
    protected void initView() {
        Bundle remarkBundle = getIntent().getBundleExtra("RemarkBundle");
        if (remarkBundle != null){
            editable = remarkBundle.getBoolean("RemarkEditable", true);
            remark = remarkBundle.getString("Remark");
            id_2 = remarkBundle.getString("Id");
        }

        TextView topTitle = findViewById(R.id.top_title);
        TextView commitText = findViewById(R.id.commit);
        EditText content = findViewById(R.id.editText);

        if (editable){
            topTitle.setText("填写备注");
            commitText.setVisibility(View.VISIBLE);
            content.setEnabled(true);

            // The view model is created only in edit mode; the read-only branch never uses
            // viewModel.
            viewModel = ViewModelProviders.of(this).get(RemarkViewModel.class);

            commitText.setOnClickListener(v -> {
                String remarkStr = content.getText().toString().trim();
                if (TextUtils.isEmpty(remarkStr)){
                    Toast.makeText(this, "请填写备注",Toast.LENGTH_SHORT).show();
                    return;
                }
                viewModel.commitRemark(id_2, remarkStr);
            });

            viewModel.commitWorkResult.observe(this, commitResultBean -> {
                // Both the response state and its content's state must equal "Success"; any other
                // value, including a null result, shows the failure toast and keeps the screen
                // open.
                if (commitResultBean == null || !TextUtils.equals("Success", commitResultBean.getState())
                        || !TextUtils.equals("Success",commitResultBean.getContent().getState())){
                    Toast.makeText(this, "提交失败",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The text is read again from the field when the reply arrives, not taken from
                    // the string that was submitted.
                    bundle.putString("Remark", content.getText().toString().trim());
                    intent.putExtra("RemarkResult", bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

        }else {
            topTitle.setText("查看备注");
            commitText.setVisibility(View.GONE);
            content.setEnabled(false);
            content.setTextColor(Color.parseColor("#FF333333"));
            content.setText(remark);
        }
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and no remark.
     */
    public void backClick(View view){
        finish();
    }
}
