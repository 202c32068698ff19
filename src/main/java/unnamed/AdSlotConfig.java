/*
 * Describes one ad slot: the drawable to show, its category key and a removable flag.
 */
package unnamed;

public class AdSlotConfig {
    int category;
    boolean removable = false;
    int drawableRes;

    public AdSlotConfig (int drawable, int category) {
        this.drawableRes = drawable;
        this.category = category;
    }
}
