/*
 * Supplies the image loading that the PictureSelector gallery asks for through its ImageEngine
 * interface, sending each request through Glide. One shared instance is built lazily by the static
 * factory and handed to the picker, as UpdataActivity does when it opens the video gallery. The
 * plain preview, folder cover and grid thumbnail loaders pass the URL straight into an ImageView;
 * the last two decode at a fixed size and center-crop. The five-argument preview decodes a Bitmap
 * first, then picks either the ImageView or the subsampling long-image view by the bitmap's
 * proportions, and reports the start and end of loading to the picker's callback.
 */
package com.evvovia.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/*
 * @Description PictureSelector 图片加载引擎（Glide）
 */
public class GlideEngine implements ImageEngine {

    /**
     * Created on the first call to createGlideEngine and kept for the life of the process; the
     * class holds no other state, so one instance can serve every caller.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    // 预览大图
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview that shows a very tall image in the long-image view and any other in the ImageView.
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // asBitmap makes Glide deliver a decoded Bitmap so its width and height can be measured
        // before a view is chosen; the custom ImageViewTarget lets setResource decide where the
        // pixels go instead of the default target.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The super calls keep ImageViewTarget's own handling of the placeholder and error
                // drawables on imageView.
                super.onLoadStarted(placeholder);
                // The callback is optional; when it is null the loading indicator is simply not
                // driven.
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            protected void setResource(@Nullable Bitmap resource) {
                // Loading has ended whether or not a bitmap arrived, so the indicator is hidden
                // before the null check returns.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (resource == null) {
                    return;
                }
                // Without a long-image view every bitmap takes the ordinary path;
                // MediaUtils.isLongImg judges tallness from the two dimensions.
                boolean isLong = longImageView != null && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
                if (isLong) {
                    longImageView.setVisibility(View.VISIBLE);
                    // cachedBitmap hands the already decoded bitmap to the long view, and the
                    // initial state passes zero for all three arguments, so each image opens from
                    // the same fixed state rather than from the previous image's position.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    if (longImageView != null) {
                        // Hiding the long view when it exists keeps only one of the two views
                        // visible, even when the same pair showed a long image before.
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    // 相册目录封面
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // override(180, 180) decodes at a fixed 180×180 pixel size before centerCrop fills the
        // square, which keeps folder covers small in memory.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    // 列表缩略图
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid thumbnails are decoded at 200×200 and center-cropped; unlike the folder cover this
        // goes through Glide's default drawable path rather than asBitmap.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
