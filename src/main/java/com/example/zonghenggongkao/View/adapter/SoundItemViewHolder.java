/*
 * Holds the type, file and duration texts, horn image, delete text and layout of one sound item
 * row, looked up once from the given view so a caller can keep the holder and reuse the views.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zonghenggongkao.R;

public class SoundItemViewHolder {
    public  TextView typeText;
 public ImageView hornImage;
 public TextView durationText;
 public RelativeLayout itemLayout;
    public  TextView fileText;
 public TextView deleteText;
    /**
     * The view must contain all six ids; a missing one leaves its field null.
     */
    SoundItemViewHolder(Context mcontext,View v){
        typeText = v.findViewById(R.id.type);
        hornImage = v.findViewById(R.id.iv_sound_horn);
        durationText = v.findViewById(R.id.tv_sound_duration);
        itemLayout = v.findViewById(R.id.layout_sound_item);
        fileText = v.findViewById(R.id.file_string);
        deleteText = v.findViewById(R.id.delete);


    }



}
