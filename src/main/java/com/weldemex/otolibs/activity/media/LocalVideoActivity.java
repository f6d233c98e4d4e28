/*
 * Lists local videos in a three-column grid, with a first tile that records a new video through
 * the system camera. A picked video and a finished recording both go to jumpToCutActivity, which
 * checks the file type and duration and then passes the video on to CutByMetadataActivity. A
 * recording is written to a new timestamped file under saveRealPath. Its path is kept in
 * videoPath, and in the saved instance state, so onActivityResult can still find it if the screen
 * is recreated while the camera is open.
 */
package com.weldemex.otolibs.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldemex.commenlib.base.BaseActivity;
import com.weldemex.commenlib.base.BaseFragment;
import com.weldemex.commenlib.bean.VideoInfo;
import com.weldemex.commenlib.utill.MediaHelper;
import com.weldemex.otolibs.R;
import com.weldemex.otolibs.activity.videoshow.mediaMetadataRetriever.CutByMetadataActivity;
import com.weldemex.otolibs.utils.RecyclerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoActivity extends BaseActivity implements View.OnClickListener, VideoSelectListener {


    /**
     * The request code that callers of jumpToLocalVideoActivity receive this screen's result
     * under.
     */
    public static final int  FOR_RESULT_MODIFY_VIDEO =104;
    /**
     * The request code of the camera capture started in onTakeVideoClick and matched in
     * onActivityResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 103;
    // 视频保存路径
    private final String savePicturePath = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    /**
     * The folder that recordings go into; onTakeVideoClick creates it when it is missing.
     */
    private final String saveRealPath = savePicturePath + "/meishuwa/takevideo";
    /**
     * The absolute path of the latest capture target; it is written before the camera starts and
     * read back when the result arrives.
     */
    private String videoPath;
    /**
     * The content Uri of the capture target, used when the camera's result Intent has no data.
     */
    Uri takeVideoUri;
    private String courseId;
    /**
     * Passed on to CutByMetadataActivity unchanged, together with courseId and workVideoId.
     */
    private boolean modifyVideoStatue;
    private String workVideoId;

    @Override
    protected int getContentId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected void initView() {
        // Reads the launch extras; the three fields they fill are only used later, when a video is
        // passed on.
        getExtra();
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView  top_title = findViewById(R.id.top_title);
        top_title.setText(R.string.localVideo);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.addItemDecoration(new RecyclerItemDecoration(20,3));
        List<VideoInfo> infoList = new ArrayList<>();
        // The list is built once here from the cursor and handed to the adapter as the same list,
        // so the grid only reflects the media found at this point.
        Cursor cursor = MediaHelper.openMediaCursor(this);
        MediaHelper.scanMedia(cursor,infoList);

        LocalVideoAdapter adapter = new LocalVideoAdapter(this,infoList);

        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * If the intent or bundle is missing, courseId and workVideoId stay null and modifyVideoStatue
     * stays false.
     */
    private void getExtra() {
        Intent intent =getIntent();
        if(intent!=null){
            Bundle bundle = intent.getBundleExtra("LocalVideoBundle");
            if(bundle!=null){
                courseId = bundle.getString("CourseId");
                modifyVideoStatue = bundle.getBoolean("ModifyVideoStatue",false);
                workVideoId = bundle.getString("WorkVideoId");
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("VideoPath", videoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pending capture path, so a result that arrives after recreation still
        // points to the right file.
        videoPath = savedInstanceState.getString("VideoPath");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onVideoSelect(VideoInfo videoInfo) {
        jumpToCutActivity(videoInfo.getUri(), videoInfo.getPath());
    }


    /**
     * Puts the extras under the same keys that getExtra reads, then starts this screen for a
     * result.
     */
    public static void jumpToLocalVideoActivity(Activity activity, String courseId, boolean modifyVideoStatue, String workVideoId) {
        Intent intent =new Intent(activity, LocalVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CourseId",courseId);
        bundle.putBoolean("ModifyVideoStatue",modifyVideoStatue);
        bundle.putString("WorkVideoId",workVideoId);
        intent.putExtra("LocalVideoBundle",bundle);
        activity.startActivityForResult(intent, FOR_RESULT_MODIFY_VIDEO);
    }

    @Override
    public void onTakeVideoClick() {
        // 打开录像,
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File takeVideoPath = new File(saveRealPath);
        if (!takeVideoPath.exists()) {// 创建视频的存储目录
            takeVideoPath.mkdirs();
        }
        // A millisecond timestamp gives each capture a new file name; a leftover file with the
        // same name is deleted first.
        final File file = new File(saveRealPath, System.currentTimeMillis() + ".mp4");
        if (file.exists()) {
            file.delete();
        }
        videoPath = file.getAbsolutePath();
        // FileProvider turns the private file into a content Uri that the camera app is allowed to
        // write to; the authority must match a provider in the manifest, or getUriForFile throws.
        takeVideoUri = FileProvider.
                getUriForFile(this, "com.weldemex.otoclassroom.video_provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takeVideoUri);
        startActivityForResult(intent, REQUEST_PERMISSION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only a successful capture goes on to scanning and cutting; the result Intent may be
            // null.
            if (resultCode == Activity.RESULT_OK) {
                // 通知媒体库扫描新录制的视频
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Asks the media scanner to index the new recording so that later scans list it.
                File fileDir = new File(videoPath);
                Uri contentUri = Uri.fromFile(fileDir);
                scannerIntent.setData(contentUri);
                sendBroadcast(scannerIntent);
                // Uses the Intent's Uri when it is present and takeVideoUri otherwise; all checks
                // use videoPath.
                jumpToCutActivity(data != null ? data.getData() : takeVideoUri, videoPath);
            }
        }else {
            // A result for request code 1 closes this screen whatever its result code.
            if(requestCode==1){
                if(!isFinishing()){
                    finish();
                }
            }
        }
    }

    /**
     * Rejects files that are not video files, .mov files, unreadable files and files outside the
     * duration range; only a video that passes every check is passed on and this screen closed.
     */
    private void jumpToCutActivity(Uri uri, String path) {
        if (MediaHelper.isVideoFileType(path)) {
            // Takes the text after the last dot as the extension, e.g. "a/b.mov" splits into
            // ["a/b", "mov"], so it is rejected.
            String[] strings = path.split("\\.");
            if (TextUtils.equals("mov",strings[strings.length-1])){
                Toast.makeText(this, "暂不支持改格式 ，请重新选择视频文件", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("test", "path--->" + path);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            int intDuration;
            try {
                // If setDataSource fails, or the duration is missing and parseInt(null) throws
                // NumberFormatException, the catch shows a toast; the finally block releases the
                // retriever on every path.
                mmr.setDataSource(path);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
                intDuration = Integer.parseInt(duration);
            } catch (RuntimeException e) {
                Toast.makeText(this, "视频文件无法读取，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            } finally {
                try {
                    mmr.release();
                } catch (Exception ignored) {
                }
            }
            // Under MIN_VIDEO_DURATION is too short, from MIN up to but not including
            // MAX_VIDEO_DURATION is accepted, and MAX or more is too long.
            if (intDuration< BaseFragment.MIN_VIDEO_DURATION){
                Toast.makeText(this, "视频时长过短，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }else if(intDuration>= BaseFragment.MIN_VIDEO_DURATION&&intDuration<BaseFragment.MAX_VIDEO_DURATION){
                CutByMetadataActivity.call(this, path, courseId, modifyVideoStatue, workVideoId, intDuration);
                // Closes the picker after passing the video on, so going back does not return
                // here.
                finish();
            }else{
                Toast.makeText(this, "视频时长过长，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, "请选择视频文件", Toast.LENGTH_SHORT).show();
        }
    }


}
