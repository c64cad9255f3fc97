/*
 * Stand-in for the PhotoPicker library (not served by any registry): a small working picker of
 * the images on the device's external storage, with the extras and result this app uses.
 */
package com.lling.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_MUN = "max_num";
    public static final String KEY_RESULT = "picker_result";
    public static final int MODE_SINGLE = 0;

    private final ArrayList<String> mPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collect(Environment.getExternalStorageDirectory(), 4);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPaths));
        // A tap returns that one path at once. This stub never reads the camera, select-mode or
        // maximum-count extras, whereas the library's picker offers a camera entry and multiple
        // selection when those extras ask for them.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> result = new ArrayList<String>();
                result.add(mPaths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_RESULT, result));
                finish();
            }
        });
        setContentView(list);
    }

    /** Image files under the folder, at most depth folders down. */
    private void collect(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth < 0) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, depth - 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mPaths.add(file.getAbsolutePath());
            }
        }
    }
}
