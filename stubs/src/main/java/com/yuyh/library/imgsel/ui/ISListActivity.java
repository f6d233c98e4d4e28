/*
 * Stand-in for the ImageSelector library's ISListActivity (not served by any registry): a plain
 * image picker whose screen is built in code.
 * Written from this project's calls; only the members the app uses.
 */
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the image files on the device, newest first, in a three-column grid under a title bar.
 * Images are found in the shared DCIM, Pictures and Download folders, the app's own external
 * Pictures folder, and the media store.
 * <p>
 * With multiSelect a tap ticks an image (up to maxNum) and the title-bar button confirms;
 * otherwise a tap picks the image at once. The camera tile (needCamera) takes a photo with the
 * system camera app and picks it (the camera's returned preview picture, saved as a JPEG in the
 * app's cache). There is no cropper: with needCrop the picked file is returned as it is.
 * <p>
 * Opened for a result (ISNav.toListActivity), it returns RESULT_OK with the picked paths as the
 * string list extra INTENT_RESULT ("result"). Opened with plain startActivity (the app's homework
 * screens do this, adding their own extras), it goes on to the app's photo-frame screen with the
 * same extras plus the picked path as "CropFilePath".
 */
public class ISListActivity extends Activity {

    /** Extra holding the ISListConfig. */
    public static final String INTENT_CONFIG = "config";
    /** Result extra: ArrayList of the picked file paths. */
    public static final String INTENT_RESULT = "result";

    /** Extra the photo-frame screen reads the picked file from. */
    private static final String EXTRA_PICKED_FILE = "CropFilePath";
    /** The screen the app's homework flow continues with after a picture is picked. */
    private static final String NEXT_SCREEN = "com.weldemex.otolibs.activity.photoframe.PhotoFrameActivity";

    private static final int REQUEST_CAMERA = 0x51;
    private static final int COLUMNS = 3;
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    /** The last confirmed selection, for rememberSelected. */
    private static final ArrayList<String> remembered = new ArrayList<>();

    private ISListConfig config;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView confirm;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra(INTENT_CONFIG);
        if (config == null) {
            config = new ISListConfig.Builder().build();
        }
        if (config.rememberSelected && config.multiSelect) {
            selected.addAll(remembered);
        }
        images.addAll(findImages(this));
        selected.retainAll(images);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(config.statusBarColor);
        }
        setContentView(buildScreen());
        updateConfirm();
    }

    private View buildScreen() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(config.titleBgColor);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        View back;
        if (config.backResId != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(config.backResId);
            image.setScaleType(ImageView.ScaleType.CENTER);
            back = image;
        } else {
            TextView text = new TextView(this);
            text.setText("\u2190");
            text.setTextColor(config.titleColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            text.setGravity(Gravity.CENTER);
            back = text;
        }
        back.setOnClickListener(v -> finish());
        bar.addView(back, new LinearLayout.LayoutParams(dp(48), LinearLayout.LayoutParams.MATCH_PARENT));

        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextColor(config.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

        if (config.multiSelect) {
            confirm = new TextView(this);
            confirm.setTextColor(config.btnTextColor);
            confirm.setBackgroundColor(config.btnBgColor);
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            confirm.setGravity(Gravity.CENTER);
            confirm.setPadding(dp(12), 0, dp(12), 0);
            confirm.setOnClickListener(v -> {
                if (selected.isEmpty()) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    deliver(new ArrayList<>(selected));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, dp(32));
            params.rightMargin = dp(8);
            bar.addView(confirm, params);
        }

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onTileClicked(position));
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private void onTileClicked(int position) {
        if (config.needCamera && position == 0) {
            openCamera();
            return;
        }
        String path = images.get(position - (config.needCamera ? 1 : 0));
        if (!config.multiSelect) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            deliver(one);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= config.maxNum) {
            Toast.makeText(this, String.format(Locale.getDefault(), "最多选择%d张图片", config.maxNum),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        if (confirm != null) {
            confirm.setText(String.format(Locale.getDefault(), "确定(%d/%d)", selected.size(), config.maxNum));
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object shot = data.getExtras().get("data");
        if (!(shot instanceof Bitmap)) {
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) shot).compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> one = new ArrayList<>();
        one.add(file.getAbsolutePath());
        deliver(one);
    }

    /** Hands the picked paths to whoever opened the picker and closes it. */
    private void deliver(ArrayList<String> paths) {
        if (config.rememberSelected) {
            remembered.clear();
            remembered.addAll(paths);
        }
        if (getCallingActivity() == null) {
            Intent next = new Intent(getIntent());
            next.removeExtra(INTENT_CONFIG);
            next.setClassName(this, NEXT_SCREEN);
            next.putExtra(EXTRA_PICKED_FILE, paths.get(0));
            if (next.resolveActivity(getPackageManager()) != null) {
                startActivity(next);
                finish();
                return;
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(INTENT_RESULT, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** Image files in the usual picture folders and the media store, newest first. */
    static List<String> findImages(Context context) {
        Set<File> found = new LinkedHashSet<>();
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        roots.add(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        for (File root : roots) {
            scan(root, 0, found);
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(new File(path));
                }
            }
        } catch (RuntimeException e) {
            // No media store to ask (or no permission to read it): the folders scanned above remain.
        }
        List<File> files = new ArrayList<>(found);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void scan(File dir, int depth, Set<File> found) {
        File[] children = dir == null || depth > 4 ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, depth + 1, found);
            } else if (isImage(child.getName())) {
                found.add(child.getAbsoluteFile());
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A square grid cell: a thumbnail with a tick badge, or the camera tile. */
    private static final class Tile extends FrameLayout {
        final ImageView image;
        final TextView badge;

        Tile(Context context) {
            super(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#EEEEEE"));
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            badge = new TextView(context);
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(Color.WHITE);
            addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private final class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size() + (config.needCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return config.needCamera && position == 0 ? null : images.get(position - (config.needCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Tile tile = convertView instanceof Tile ? (Tile) convertView : new Tile(parent.getContext());
            tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            String path = (String) getItem(position);
            if (path == null) {
                tile.image.setImageDrawable(null);
                tile.badge.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                tile.badge.setText("拍照");
                tile.badge.setTextColor(Color.DKGRAY);
                tile.badge.setBackgroundColor(Color.TRANSPARENT);
                return tile;
            }
            tile.badge.setLayoutParams(new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
            tile.badge.setTextColor(Color.WHITE);
            if (!ISNav.getInstance().displayImage(ISListActivity.this, path, tile.image)) {
                tile.image.setImageBitmap(decodeThumbnail(path, parent.getWidth() / COLUMNS));
            }
            int index = selected.indexOf(path);
            if (config.multiSelect && index >= 0) {
                tile.badge.setText(String.valueOf(index + 1));
                tile.badge.setBackgroundColor(Color.parseColor("#4CAF50"));
            } else {
                tile.badge.setText(config.multiSelect ? "" : null);
                tile.badge.setBackgroundColor(config.multiSelect ? Color.parseColor("#66000000") : Color.TRANSPARENT);
            }
            return tile;
        }
    }

    /** Decodes a file scaled down to about the given size, or null if it cannot be read. */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int target = Math.max(size, 64);
        while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
