package com.example.zonghenggongkao.Utils;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/** Glide transformation that crops the image to a circle (avatars). */
public class GlideCircleTransform extends CircleCrop {
}
