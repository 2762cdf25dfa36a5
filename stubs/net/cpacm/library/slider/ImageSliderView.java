// Stand-in for SimpleSlider's ImageSliderView (net.cpacm.library.slider): one page of the slider, an
// ImageView that the caller fills and listens to.
package net.cpacm.library.slider;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageSliderView {
    private final ImageView mImageView;

    public ImageSliderView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return mImageView;
    }
}
