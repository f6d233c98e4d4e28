/*
 * Sends a web page link or an image to WeChat through its open SDK. Each method creates an IWXAPI
 * for the given appId and wraps a WXWebpageObject or WXImageObject in a WXMediaMessage with
 * thumbnail data. It then submits a SendMessageToWX.Req whose scene is the chat session for 0 and
 * Moments for any other value. bmpToByteArray and Bitmap2Bytes shrink thumbnails by re-encoding
 * them. shareWeb and shareImage first check that WeChat is installed and show a toast otherwise;
 * shareImageBitMap has no such check.
 */
package com.weldemex.commenlib.utill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import com.weldemex.commenlib.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WxShareUtil {

    /**
     * Edge length in pixels of the square web-page thumbnail.
     */
    static int THUMB_SIZE=120;

    /**
     * 分享网址
     * @param appId
     * @param webPageUrl
     *  thumb  分享预览小图片
     * @param scene
     */
    public static void shareWeb(Context context,String appId,String webPageUrl,String linkName
                                ,String Name,Bitmap thumb, int scene){
        IWXAPI api= WXAPIFactory.createWXAPI(context,appId);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
       //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webPageUrl;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = linkName;
        msg.description = Name;
        // Without a thumbnail from the caller, the library's share launcher icon is used.
        if (thumb==null){
            thumb= BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_launcher);
        }
        // The thumbnail is stretched to THUMB_SIZE square, then compressed towards a 32 KB limit.
        msg.thumbData=bmpToByteArray(Bitmap.createScaledBitmap(thumb,THUMB_SIZE,THUMB_SIZE,true),32*1024);

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req.transaction= "webpage";
        req.message=msg;
        // Only 0 selects the chat session; every other value, negative included, selects Moments.
        if (scene==0)
            req.scene=SendMessageToWX.Req.WXSceneSession;
        else
            req.scene=SendMessageToWX.Req.WXSceneTimeline;
        //发送给
        req.userOpenId = appId;

        api.sendReq(req);
    }

    /**
     * Returns the PNG encoding if it already fits within size bytes. Otherwise it re-encodes as
     * JPEG at falling quality and returns the last attempt, which can still exceed size.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final int size) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Trace: the loop encodes at 100, 90 and so on down to 20, and stops once options reaches
        // 10, so at most nine JPEG passes run.
        int options = 100;
        //循环判断如果压缩后图片是否大于size字节,大于继续压缩
        while (output.toByteArray().length > size && options != 10) {
            //重置baos即清空baos
            output.reset();
            //每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
        }
        return output.toByteArray();
    }
        /**
         *调起微信分享图片
         * @param imagePath  分享图片位置
         */
    public static void shareImage(Context context, String appId, String imagePath, int scene){
        IWXAPI api= WXAPIFactory.createWXAPI(context,appId,true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        File file=new File(imagePath);
        // A missing file only raises a toast and the method goes on; the null bitmap check below
        // is what ends it when the file cannot be decoded.
        if (!file.exists()){
            Toast.makeText(context,"图片不存在",Toast.LENGTH_SHORT).show();
        }
        //创建多媒体对象，参数为sdcard图片的路径字符串
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagePath);

        WXMediaMessage msg=new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bitmap= BitmapFactory.decodeFile(imagePath);
        if (bitmap==null){
            return;
        }
        // The thumbnail is a fixed 100 by 100 pixels, so non-square images are stretched.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        bitmap.recycle();
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds, whereas shareWeb and
        // shareImageBitMap use fixed tags.
        req.transaction=String.valueOf(System.currentTimeMillis());
        req.message=msg;
        req.scene=scene==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * 调起微信分享图片
     * @param appId    appid
     * @param bitmap   bitmap图片
     * @param scene    分享的场景，微信朋友圈或个人
     */
    public static void shareImageBitMap(Context context, String appId, Bitmap bitmap, int scene){

        // There is no install check here; the bitmap serves as the full image and, after
        // Bitmap2Bytes, as the thumbnail.
        IWXAPI api= WXAPIFactory.createWXAPI(context,appId,true);

        //创建多媒体对象，参数为Bitmap
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg=new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = Bitmap2Bytes(context,bitmap);

        SendMessageToWX.Req req=new SendMessageToWX.Req();
        req. transaction = "img";
        req.message=msg;
        req.scene=scene==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Halves width and height, then encodes as PNG. The retry loop runs at most once, as JPEG at
     * quality 50, and the result can stay above 32 KB.
     */
    private static byte[] Bitmap2Bytes(Context context, Bitmap bitmap) {
        //创建一个字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = 100;
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        // For example, a 400 by 300 source is encoded at 200 by 150.
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        //设置位图的压缩格式，质量为100%，并放入字节数组输出流中
        resizeBitmap.compress(Bitmap.CompressFormat.PNG, options, baos);
        while (baos.toByteArray().length > 32 * 1024 && options != 50) {
            baos.reset();//重置baos即清空baos
            options -= 50;//每次都减少50
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        //将字节数组输出流转化为字节数组byte[]
        return baos.toByteArray();

    }
}
