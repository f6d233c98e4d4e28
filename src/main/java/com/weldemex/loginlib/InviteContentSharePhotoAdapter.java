/*
 * Pager adapter for a fixed five-page invite gallery. Each page is inflated from item_photo and
 * shows one of five invite pictures plus an image that Glide loads from codeurl. Once the picture
 * has been laid out, that loaded image is positioned over it. The inflated view is both added to
 * the container and returned as the page key; isViewFromObject compares keys by identity, and
 * destroyItem removes that same view.
 */
package com.weldemex.loginlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.utill.ScreenUtil;
import com.weldemex.loginlib.activity.InviteContentSharesActivity;

import java.util.ArrayList;

public class InviteContentSharePhotoAdapter extends PagerAdapter {
    private View mCurrentView;
    private ArrayList<Bitmap> imglist = new ArrayList<>();
    private InviteContentSharesActivity activity;
    private String codeurl;
    private View view;
    private ImageView image;

    private LinearLayout codeimgs_layout;
    private RelativeLayout imgroot;
    private ViewGroup.MarginLayoutParams code_imgLayoutParams;
    private ArrayList<Uri> arrlist;

    public InviteContentSharePhotoAdapter(String codeurl, ArrayList<Uri> arrlist, InviteContentSharesActivity activity) {
        this.codeurl = codeurl;
        this.activity = activity;
        this.arrlist = arrlist;
    }
    //使用ViewPager显示一个View时在页面销毁时调用
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Matches the five invite drawables chosen in instantiateItem, for positions 0 to 4.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }







    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.e("高度11111111111", "instantiateItem");
        view = View.inflate(activity, R.layout.item_photo, null);
       final  RelativeLayout codeimgs_layout = (RelativeLayout) view.findViewById(R.id.imgmarinroot_layout);
        imgroot = (RelativeLayout) view.findViewById(R.id.imgroot);
        final ImageView code_img = (ImageView) view.findViewById(R.id.twocodes_img);

        RelativeLayout.LayoutParams codeimgRLayoutParams = (RelativeLayout.LayoutParams) codeimgs_layout.getLayoutParams();


        // Insets the container by 10 pixels, not dp, on the left and right.
        codeimgRLayoutParams.setMargins(10,0,10,0);

        final ImageView image = (ImageView) view.findViewById(R.id.photo_img);
        
        Glide.with(activity).load(codeurl).into(code_img  );
        //根据位置显示对应的邀请图片
        if (position == 0) {

            image.setImageResource(R.drawable.invite_img1);

        } else if(position == 1){
            image.setImageResource(R.drawable.invite_img2);
        }else if(position == 2){
            image.setImageResource(R.drawable.invite_img3);
        }else if(position == 3){
            image.setImageResource(R.drawable.invite_img4);
        }else {
            image.setImageResource(R.drawable.invite_img5);
        }
        // 图片布局完成后，按图片尺寸定位二维码
        image.post(new Runnable() {
            @Override
            public void run() {
                int width = image.getWidth();
                int height = image.getHeight();

                   ViewGroup.MarginLayoutParams code_ImgLayoutParams = (ViewGroup.MarginLayoutParams) code_img.getLayoutParams();
                Log.e("ads", "width------>"+width+ "height------>"+height);

                if (ScreenUtil.isPad(activity)){
                    // Integer division truncates before the multiply. For a width of 1000 and a
                    // height of 1100, the phone branch gives left 333*2 = 666 and top 900 - 10 =
                    // 890. The pad branch adds 75 and 25 instead, giving 741 and 925.
                    code_ImgLayoutParams.setMargins(width/3*2+75,  height/11*9+25, 0,0);
                }else {
                    code_ImgLayoutParams.setMargins(width/3*2, height/11*9-10, 0,0);
                }
                // Setting the params again makes the view lay out with the new margins.
                code_img.setLayoutParams(code_ImgLayoutParams);

            }
        });
        view.setTag(position);
        container.addView(view);
        return view;
    }




    /**
     * Converts dp to pixels, rounding to the nearest pixel; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public float getPageWidth(int position) {

        // Each page takes 90% of the pager width, so part of the next page shows beside the
        // current one.
        return 0.9f;
    }
}
