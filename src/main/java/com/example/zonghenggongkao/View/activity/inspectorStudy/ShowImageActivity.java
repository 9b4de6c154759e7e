/*
 * Shows one in-memory bitmap instead of PhotoActivity's Glide load: the list comes from the sticky
 * ImageListEvent and the index from the "id" extra, which defaults to the first picture.
 */
package com.example.zonghenggongkao.View.activity.inspectorStudy;

import android.widget.ImageView;

import com.example.zonghenggongkao.View.activity.PhotoActivity;
import com.example.zonghenggongkao.View.activity.inspectorStudy.support.ImageListEvent;

import org.greenrobot.eventbus.EventBus;

/** Shows picture "id" of those the last sticky ImageListEvent carries. */
public class ShowImageActivity extends PhotoActivity {

    @Override
    protected void show(ImageView photo) {
        photo.setImageBitmap(EventBus.getDefault().getStickyEvent(ImageListEvent.class).getBitmaps().get(getIntent().getIntExtra("id", 0)));
    }
}
