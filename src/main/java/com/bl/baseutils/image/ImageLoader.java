/*
 * Each call makes a new builder that collects a context, a placeholder resource and a url, and
 * into() hands them to Glide, which loads the url into the view.
 */
package com.bl.baseutils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/** Image loading through Glide: getInstance(ctx).create() or with(ctx), then placeholder, load, into. */
public class ImageLoader {

    private final Context context;
    private int placeholder;
    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader create() {
        return this;
    }

    /**
     * 0, the default, means no placeholder; any other value must be a drawable resource id.
     */
    public ImageLoader placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        RequestBuilder<?> request = Glide.with(context).load(url);
        // The same picture shows while the image loads and again if loading fails.
        if (placeholder != 0) {
            request = request.apply(RequestOptions.placeholderOf(placeholder).error(placeholder));
        }
        request.into(view);
    }
}
