/*
 * Shows a vertical list of images whose URLs come from the "urllist" intent extra, under a fixed
 * title and a back icon that finishes the activity. getContentId names the layout and initView
 * wires the views and builds the list adapter.
 */
package com.weldemex.otolibs.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.adapter.CommRecyclerAdapter;
import com.weldemex.commenlib.adapter.CommVH;
import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.otolibs.R;

import java.util.ArrayList;

public class StudentClassRoomPracticeAcyivity extends BaseActivity {
    /**
     * Kept as a field so the anonymous adapter's coverBind can read its own data back through it.
     */
    private CommRecyclerAdapter<String> adapter = null;
    @Override
    protected int getContentId() {
        return R.layout.activity_atudentclassroompractice;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView top_title = findViewById(R.id.top_title);
        RecyclerView rv = findViewById(R.id.rv);

        top_title.setText("课堂练习");
        iv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without the extra, initView returns here and no adapter or layout manager is set on the
        // RecyclerView.
        ArrayList<String> list = getIntent().getStringArrayListExtra("urllist");
        if (list == null) {
            return;
        }
        if (list != null || list.size() > 0) {
            (adapter = new CommRecyclerAdapter<String>(null,this,R.layout.item_atudentclassroompractice) {
                @Override
                protected void coverBind(CommVH commVH, String s, int position, boolean type) {
                    Log.e("asd", "" + adapter.getData());
                    // Glide shows the video placeholder drawable until the image at this position
                    // arrives.
                    Glide.with(StudentClassRoomPracticeAcyivity.this).load((adapter.getData()).get(position)).placeholder(R.drawable.video_show_holder).into((ImageView) commVH.getView(R.id.pic));
                }
            }).setList(list);
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(adapter);
        }


    }
}
