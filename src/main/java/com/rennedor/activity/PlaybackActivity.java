/*
 * Lists the photo and video files under DCIM/WXHTY of the external storage root in two grids, each
 * backed by an adapter over a list of absolute paths. Photos come from PathConfig.getImagesList,
 * while videos are gathered here. Both grids go through show, which differs only in item layout
 * and MIME type. The lists are read once in onCreate, so files added later appear only when the
 * screen is created again.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rennedor.config.PathConfig;
import com.rennedor.john.hdwifi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved photos (thumbnails) and videos. A tap opens the file in the system viewer through the
 * FileProvider. Back returns to the live view when the "activity" extra is "MainActivity", else
 * to the home screen.
 */
public class PlaybackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        ScreenUtils.setScreenBrightness(this, 0.8f);
        // The root ends in a slash, so the two folders become ".../DCIM/WXHTY/Photos" and
        // ".../DCIM/WXHTY/Videos".
        String root = PathConfig.getRootPath() + "/DCIM/WXHTY/";
        List<String> photos = PathConfig.getImagesList(new File(root + "Photos"));
        List<String> videos = new ArrayList<String>();
        // listFiles returns null when the folder is missing or unreadable. The check then leaves
        // the video list empty instead of throwing.
        File[] files = new File(root + "Videos").listFiles();
        if (files != null) {
            // Arrays.sort on File orders by pathname, so videos appear in name order, like the
            // photos.
            Arrays.sort(files);
            for (File file : files) {
                // Lowercasing first makes ".MP4" match as well; files with other extensions are
                // left out.
                if (file.getName().toLowerCase().endsWith(".mp4")) {
                    videos.add(file.getAbsolutePath());
                }
            }
        }
        show((GridView) findViewById(R.id.gd_Photos), photos, R.layout.item_gridview_photos, "image/*");
        show((GridView) findViewById(R.id.gd_Videos), videos, R.layout.item_gridview_videos, "video/*");
        ScreenUtils.backOnClick(this, R.id.iv_playback_actionbar_back);
    }

    /**
     * Binds one grid to paths. Adapter ids are positions, getItem returns the path string, and a
     * tap opens the tapped path with type as its MIME type.
     */
    private void show(GridView grid, final List<String> paths, final int itemLayout, final String type) {
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view always comes from the same grid, and each grid uses a single
                // itemLayout, so reuse never mixes photo and video items.
                View item = convertView != null ? convertView : getLayoutInflater().inflate(itemLayout, parent, false);
                File file = new File(paths.get(position));
                ((TextView) item.findViewById(R.id.tv_Videos_Name_Item)).setText(file.getName());
                // Only photo items get a thumbnail; video items show just the file name.
                if (itemLayout == R.layout.item_gridview_photos) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 8 keeps every eighth pixel in each direction. A 4000x3000 photo
                    // decodes to 500x375, a sixty-fourth of the memory. For an unreadable file
                    // decodeFile returns null, and the image is left empty.
                    options.inSampleSize = 8;
                    ((ImageView) item.findViewById(R.id.iv_Videos_Item)).setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
                }
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The authority must equal the provider's authority declared in the manifest,
                // package name plus ".fileprovider". If the file lies outside the paths the
                // provider exposes, getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(PlaybackActivity.this, getPackageName() + ".fileprovider", new File(paths.get(position)));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, type);
                // The grant flag lets the receiving viewer app read this content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A missing extra also falls back to the home screen.
        Class<?> back = "MainActivity".equals(getIntent().getStringExtra("activity")) ? MainActivity.class : HomePagerActivity.class;
        ScreenUtils.goTo(this, back);
    }
}
