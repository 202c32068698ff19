/*
 * Serves fixed placeholder ad images through the AdService interface; the images are built once,
 * at construction, and grouped by an integer category. populateSlots creates one ImageView per
 * AdSlotConfig and files its holder under that config's category in slotsByCategory. createAd and
 * hideAd then look images up by category and position. Images are reused, not rebuilt, so a view
 * returned by createAd must leave its parent before another layout can add it. Most AdService
 * methods here do nothing, and canShowAd always reports false.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Net.Adverts.AdService;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdManager implements AdService {

    /**
     * Keys are ad categories. Each list keeps the order in which configs are added below, so a
     * position indexes slots in that order.
     */
    private SparseArray<ArrayList<AdImageHolder>> slotsByCategory = new SparseArray();
    private ArrayList<AdSlotConfig> slotConfigs = new ArrayList();

    public AdManager() {
        this.populateSlots();
    }

    private void populateSlots() {
        // All six category lists exist before any images are built, because the loop below fetches
        // each config's list without a null check. Category 3 never receives a slot and stays
        // empty.
        this.slotsByCategory.put(3, new ArrayList());
        this.slotsByCategory.put(0, new ArrayList());
        this.slotsByCategory.put(1, new ArrayList());
        this.slotsByCategory.put(2, new ArrayList());
        this.slotsByCategory.put(6, new ArrayList());
        this.slotsByCategory.put(4, new ArrayList());
        // Seven slots go to category 2 and two to category 1, none of them removable. The last
        // three slots each have a category of their own.
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 2));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 2));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 2));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 2));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 2));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 2));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 2));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 1));
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 1));
        // The instance initializer runs after AdSlotConfig's constructor, so removable ends up
        // true even though the field defaults to false.
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 4) {
            {
                this.removable = true;
            }
        });
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 0) {
            {
                this.removable = true;
            }
        });
        this.slotConfigs.add(new AdSlotConfig(android.R.drawable.ic_dialog_alert, 6) {
            {
                this.removable = true;
            }
        });

        for (AdSlotConfig config : this.slotConfigs) {
            // The current activity is the image's context, so AdManager must be built after
            // BaseActivity.getActivity() returns one.
            ImageView img = new ImageView(BaseActivity.getActivity());
            img.setImageResource(config.drawableRes);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AdImageHolder holder = new AdImageHolder(img, config.removable);
            if(config.removable) {
                // Removable slots take themselves off screen when tapped
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        BaseActivity.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                        });
                    }
                });
            }

            ((ArrayList)this.slotsByCategory.get(config.category)).add(holder);
        }

    }

    @Override
    public int getServiceId() {
        return 0;
    }

    @Override
    public void setStatus(String serviceName, int adState) {
    }

    @Override
    public void handleAdEvent(int tag, int type, JSONObject jsonParams) {
    }

    /**
     * Reports no ad as available, whatever the id or position.
     */
    @Override
    public boolean canShowAd(int adId, int position) {
        return false;
    }

    @Override
    public View createAd(int adId, int position, JSONObject params) {
        View view = new View(BaseActivity.getActivity());
        // adId must be one of the registered categories, and position must be below that list's
        // size. For example, createAd(2, 3) returns the fourth category-2 image, while category 3
        // has no images and yields the blank View built above.
        ArrayList holders = (ArrayList)this.slotsByCategory.get(adId);
        return (View)(holders.size() > 0?((AdImageHolder)holders.get(position)).image:view);
    }

    @Override
    public void showAdAt(int index, int adId, JSONObject args) {
    }

    @Override
    public void dismissAd(int index, int adId) {
    }

    @Override
    public void hideAd(int adId, int position) {
        ArrayList holders = (ArrayList)this.slotsByCategory.get(adId);
        if(holders.size() > 0) {
            final ImageView img = ((AdImageHolder)holders.get(position)).image;
            // The parent is checked up front so nothing is posted for a detached view.
            if(img != null && img.getParent() != null) {
                BaseActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) img.getParent();
                        // The parent is checked again because the view may already be detached,
                        // for example by its own tap listener, before this posted removal runs.
                        if (parent != null) {
                            parent.removeView(img);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void reactivate(int adId, int position) {
    }

    @Override
    public void pause() {
    }
}
