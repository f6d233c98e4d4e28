/*
 * Sets up a third-party image picker to draw its thumbnails through UGlide, and opens it with a
 * fixed white theme from a fragment or an activity. The two openAlbum overloads build the same
 * configuration and differ only in the host they pass to the picker.
 */
package com.weldemex.commenlib.utill;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseFragment;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

public class UImgPick {

    public static void init(){
        //初始化图片选择器
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                UGlide.LoadNativeRes(path, imageView);
            }
        });
    }

    /**
     * The picker is launched with request code 101, so the host must match 101 when it receives
     * the selected images.
     */
    public static void openAlbum(BaseFragment context, int limit){
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.WHITE)
                // “确定”按钮文字颜色
                .btnTextColor(Color.parseColor("#FF333333"))
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#ffffff"))
                // 标题文字颜色
                .titleColor(Color.parseColor("#FF333333"))
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#ffffff"))
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(limit)
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(context, config, 101);
    }

    /**
     * Uses the same configuration and request code 101 as the fragment overload, so a change to
     * one should be mirrored in the other.
     */
    public static void openAlbum(BaseActivity context, int limit){
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.WHITE)
                // “确定”按钮文字颜色
                .btnTextColor(Color.parseColor("#FF333333"))
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#ffffff"))
                // 标题文字颜色
                .titleColor(Color.parseColor("#FF333333"))
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#ffffff"))
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(limit)
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(context, config, 101);
    }
}
