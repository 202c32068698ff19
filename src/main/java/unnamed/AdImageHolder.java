package unnamed;

import android.widget.ImageView;

/**
 * Pairs an ad view with whether tapping it removes it from screen.
 */
public class AdImageHolder {
    ImageView image;
    boolean clickable;

    public AdImageHolder(ImageView img, boolean clickable) {
        this.image = img;
        this.clickable = clickable;
    }
}
