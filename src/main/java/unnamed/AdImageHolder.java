/*
 * Pairs an ImageView with a removable flag copied from its slot config.
 */
package unnamed;

import android.widget.ImageView;

public class AdImageHolder {
    ImageView image;
    boolean removable;

    public AdImageHolder(ImageView img, boolean removable) {
        this.image = img;
        this.removable = removable;
    }
}
