/*
 * Wraps Glide calls that load drawable resources or URLs into ImageViews with rounded, circular or
 * framed shapes and placeholder images. Almost every request goes through the application context,
 * so it follows the application's lifecycle rather than an activity's. loadHomeImageWithoutHolder
 * is the one exception and uses the caller's context. syncLoad and loadWithCallback hand the image
 * back to code instead of a view, and savePicture writes Base64 image data to external storage.
 */
package com.weldemex.commenlib.utill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.commenlib.CommApp;
import com.weldemex.commenlib.R;
import com.weldemex.commenlib.callback.LoadImageCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

public class UGlide {

    static Bitmap bitmap;

    public static void loadGIF(int id, ImageView iv){
        Glide.with(CommApp.getApp()).asGif().load(id).into(iv);
    }

    public static void loadImag(int id, ImageView iv){
        Glide.with(CommApp.getApp()).load(id).into(iv);
    }

    /**
     * optionalTransform applies the 5 px rounding only where Glide has a transformation for the
     * loaded resource type, and skips it otherwise instead of failing.
     */
    public static void loadImag(String url, ImageView iv){
        Glide.with(CommApp.getApp()).load(url).apply(new RequestOptions().optionalTransform(new RoundedCorners(5))).
                placeholder(R.drawable.ic_defalt_image_small).into(iv);
    }

    public static void loadImageWithoutHolder(String url, ImageView iv){
        Glide.with(CommApp.getApp()).load(url).apply(new RequestOptions().optionalTransform(new RoundedCorners(5))).into(iv);
    }

    public static void loadHomeImageWithoutHolder(Context context, String url, ImageView iv){
        // Shows home_placeholder only after a failed load. No placeholder is set while loading.
        Glide.with(context).load(url).error(R.drawable.home_placeholder).into(iv);
    }

    public static void loadImag(String url, ImageView iv, int holder){
        Glide.with(CommApp.getApp()).load(url).apply(new RequestOptions().optionalTransform(new RoundedCorners(5))).
                placeholder(holder).into(iv);
    }

    public static void loadNormalImag(String url, ImageView iv){
        Glide.with(CommApp.getApp()).load(url).
                placeholder(R.drawable.ic_defalt_image_small).into(iv);
    }

    /**
     * override asks Glide to decode at w by h pixels, and centerInside then scales the image to
     * fit inside that box without cropping.
     */
    public static void loadImagW_H(String url, ImageView iv, int w, int h){
        Glide.with(CommApp.getApp()).load(url).
                placeholder(R.drawable.ic_defalt_image_small).override(w, h)
                .apply(RequestOptions.centerInsideTransform()).into(iv);
    }


    public static Drawable syncLoad(String url) throws ExecutionException, InterruptedException {
        // Blocks the calling thread until the drawable is ready. Glide refuses to wait this way on
        // the main thread, and load failures surface as ExecutionException.
        return Glide.with(CommApp.getApp()).asDrawable().load(url).submit().get();
    }

    public static void loadWithCorner(int id, ImageView iv){
        loadWithCorner(id, 30 , iv);
    }


    public static void loadWithCorner(int id, int corner, ImageView iv){
        // bitmapTransform rounds the loaded bitmap. The same resource id also serves as the
        // placeholder and the error image.
        Glide.with(CommApp.getApp()).load(id).apply(RequestOptions.bitmapTransform(new RoundedCorners(corner)))
                .placeholder(id).error(id).into(iv);
    }

    public static void loadWithCorner(int id, String url, ImageView iv){
        // Uses the default 30 px radius. Here id is only the fallback image, shown while url loads
        // or if it fails.
        loadWithCorner(id, 30, url, iv);
    }

    public static void loadWithCorner(int id, int corner, String url, ImageView iv){
        Glide.with(CommApp.getApp()).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(corner)))
                .placeholder(id).error(id).into(iv);
    }

    public static void loadCircle(int id, ImageView iv){
        // circleCropTransform crops the image to a circle centred in its bounds. id doubles as the
        // placeholder and the error image.
        Glide.with(CommApp.getApp()).load(id).
                apply(RequestOptions.circleCropTransform()).error(id).
                placeholder(id).into(iv);
    }

    public static void loadCircle(int id, String url, ImageView iv){
        Glide.with(CommApp.getApp()).load(url).apply(RequestOptions.circleCropTransform()).
                placeholder(id).error(id).into(iv);
    }

    public static void loadCircleWithFrame(String url, int holder, int frame, int color, ImageView iv){
        // The frame width and colour are passed to GlideCircleTransform. dontAnimate makes Glide
        // decode a static image even when the source is an animated GIF.
        GlideApp.with(CommApp.getApp()).
                load(url).
                placeholder(holder).
                error(holder).
                dontAnimate().
                transform(new GlideCircleTransform(frame, color)).into(iv);
    }

    public static void loadCircleWithFrame(String url, int frame, int color, ImageView iv){
        // Unlike the overload above, this sets no placeholder or error image, so the view has
        // nothing to show while loading.
        GlideApp.with(CommApp.getApp()).
                load(url).
                transform(new GlideCircleTransform(frame, color)).into(iv);
    }

    public static void loadCircleWithFrame(int res, int frame, int color, ImageView iv){
        GlideApp.with(CommApp.getApp()).
                load(res).
                transform(new GlideCircleTransform(frame, color)).into(iv);
    }

    public static void loadCircleWithFrame(int res, String url, int frame, int color, ImageView iv){
        GlideApp.with(CommApp.getApp()).
                load(url).
                placeholder(res).
                transform(new GlideCircleTransform(frame, color)).into(iv);
    }


    public static void LoadNativeRes(String url, ImageView iv){
        // Applies no placeholder or transform. UImgPick uses it to show local file paths inside
        // the picker.
        Glide.with(CommApp.getApp()).load(url).into(iv);
    }

    public static void loadWithCallback(String url, LoadImageCallback<Drawable> callback){
        // The CustomTarget is not tied to a view, and because it is built without a size it
        // requests the image at its original size.
        Glide.with(CommApp.getApp())
                .load(url)
                .apply(RequestOptions
                        .placeholderOf(R.drawable.ic_defalt_image_small)
                        .error(R.drawable.ic_defalt_image_small)
                ).into(new CustomTarget<Drawable>(){

            @Override
            public void onLoadStarted(Drawable placeholder) {
                callback.onLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failure reports only onFinish and never onSuccess, so callers tell a failure
                // apart by the missing onSuccess call.
                callback.onFinish();
            }

            // This target keeps no reference to the resource, so there is nothing to drop when
            // Glide clears the request.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // onFinish comes before onSuccess, so any loading state ends before the image is
                // delivered.
                callback.onFinish();
                callback.onSuccess(resource);
            }
        });

    }

    /**
     * Expects a Base64 image, optionally with a prefix that ends in a comma. Everything up to and
     * including the first comma is dropped; with no comma, indexOf gives -1, so the substring
     * starts at 0 and keeps the whole string. Returns true once the bytes are written and the
     * media scanner has been asked to index the file.
     */
    public static boolean savePicture(Context context, String mBase64Img){
        //去掉逗号前的前缀，只保留base64数据
        String img = mBase64Img.substring(mBase64Img.indexOf(",") + 1, mBase64Img.length());
        File file = new File(Environment.getExternalStorageDirectory(), "meishuwa");
        //目录不存在，直接创建
        if (!file.exists()) {
            // mkdir's result is not checked. If it fails, opening the stream later throws
            // FileNotFoundException and the method returns false.
            file.mkdir();
        }
        //开始保存图片到本地
        String currentTime = System.currentTimeMillis() + ".png";
        file = new File(file, currentTime);
        // Malformed Base64 makes decode throw IllegalArgumentException, which is not caught here
        // and reaches the caller.
        byte[] imgBytes = Base64.decode(img, Base64.DEFAULT);
        for (int i = 0; i < imgBytes.length; ++i) {
            if (imgBytes[i] < 0) {
                imgBytes[i] += 256;
            }
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(imgBytes);
            outputStream.flush();
            outputStream.close();
            //发送广播通知系统刷新相册
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream again in case write or flush threw before the close in the try
            // block ran.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
