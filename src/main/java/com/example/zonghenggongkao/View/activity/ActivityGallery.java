/*
 * Lists the JPEG and PNG files in the app's external pictures folder by name, with check boxes.
 * Paths passed in by the caller start checked. On 完成 the checked paths go back as an ArrayList
 * with RESULT_OK. The paths list and the row positions share one index.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks pictures from the app's pictures folder: the user ticks some (those passed in
 * HomeWorkActivity.IMAGE_LIST_EXTRA start ticked) and "完成" returns their paths.
 */
public class ActivityGallery extends BaseActivity {
    /**
     * Key under which the result's path list is sent back to the caller.
     */
    public static final String EXTRA_IMAGE_URI_LIST = "author.example.gridview_extra_key_image_uri_list";
    private final List<String> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gallery);
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match ignores case: a.JPG, b.jpeg and c.png match, but d.gif and a bare .png
                // do not.
                return name.matches("(?i).+\\.(jpe?g|png)");
            }
        });
        List<String> names = new ArrayList<>();
        if (files != null) {
            // Sorting by path fixes the order. paths and names are filled together, so row i shows
            // the file at paths.get(i).
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
                names.add(file.getName());
            }
        }
        listView = findViewById(R.id.lv_images);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> selected = getIntent().getStringArrayListExtra(HomeWorkActivity.IMAGE_LIST_EXTRA);
        if (selected != null) {
            // A passed path is checked only when it equals the path string of a file in the
            // folder; others are dropped.
            for (String path : selected) if (paths.contains(path)) listView.setItemChecked(paths.indexOf(path), true);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without setResult, so the caller gets RESULT_CANCELED and no list.
                finish();
            }
        });
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                // Walks the rows in list order, so the result follows the list order, not the
                // order of the taps.
                for (int i = 0; i < paths.size(); i++) if (listView.isItemChecked(i)) chosen.add(paths.get(i));
                Intent intent = new Intent();
                intent.putExtra(EXTRA_IMAGE_URI_LIST, chosen);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
