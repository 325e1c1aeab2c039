/*
 * Walkthrough page that shows a video or an image from one string: text containing
 * "android.resource" is played as a video URI, and anything else is parsed as a drawable resource
 * id. Whichever is shown hides the other view.
 */
package com.quaronex.app.views;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.quaronex.app.R;

public class WalkthroughPageView extends RelativeLayout {

    private VideoView videoView;
    private ImageView imageView;

    public WalkthroughPageView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.walkthrough_page, this);

        videoView = (VideoView) findViewById(R.id.video_view);
        imageView = (ImageView) findViewById(R.id.image_view);
    }

    public void setResourceUri(String resourceUri) {
        if (resourceUri.contains("android.resource")) {
            setVideo(resourceUri);
        } else {
            setImage(resourceUri);
        }
    }

    private void setVideo(String resourceUri) {
        videoView.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);

        Uri uri = Uri.parse(resourceUri);
        videoView.setVideoURI(uri);

        restartVideo();
    }

    /**
     * Rewinds and plays only while the video view is visible, so on an image page it does nothing.
     */
    public void restartVideo() {
        if (videoView.getVisibility() == VISIBLE) {
            videoView.seekTo(0);
            videoView.start();
        }
    }

    private void setImage(String resourceUri) {
        videoView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);

        // The string must be a decimal int such as "12345"; other text throws
        // NumberFormatException.
        imageView.setImageResource(Integer.parseInt(resourceUri));
    }
}
