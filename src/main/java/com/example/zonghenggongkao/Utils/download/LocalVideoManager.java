package com.example.zonghenggongkao.Utils.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.zonghenggongkao.MyApplication;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The videos kept in {@link MyApplication#videoDir}, by file name; each one's lesson id is the one
 * its download recorded under its name in the "videos" preferences (0 when none was).
 */
public class LocalVideoManager {
    private final List<LocalVideoItem> items = new ArrayList<>();

    public LocalVideoManager() {
        SharedPreferences ids = MyApplication.getInstance().getSharedPreferences("videos", Context.MODE_PRIVATE);
        File[] files = new File(MyApplication.videoDir).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().substring(0, file.getName().length() - 4);
            items.add(new LocalVideoItem(name, file.getPath(), ids.getInt(name, 0)));
        }
    }

    public int getCount() {
        return items.size();
    }

    public LocalVideoItem get(int position) {
        return items.get(position);
    }
}
