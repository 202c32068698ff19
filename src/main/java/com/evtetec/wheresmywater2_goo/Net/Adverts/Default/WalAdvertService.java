/*
 * Builds a fixed set of placeholder image adverts once, at construction, and hands them out
 * through I_Advertiser by screen type and position. init fills advertArray with one list per
 * screen type, and Advert_GetAdView returns a stored view for the caller to attach.
 * Advert_HideAdView detaches it again on the UI thread, and interstitial views also detach
 * themselves when tapped. The other interface methods do nothing or return fixed values.
 */
package com.evtetec.wheresmywater2_goo.Net.Adverts.Default;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Net.Adverts.I_Advertiser;
import com.evtetec.GameApp.Utils.CrashUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class WalAdvertService implements I_Advertiser {
    /**
     * Maps a screen type to its adverts in creation order, so a position is an index into that
     * list; only the keys put in init exist.
     */
    private SparseArray<ArrayList<WalAdvert>> advertArray = new SparseArray<>();
    private ArrayList<WalAdvertInfo> advertInfoArray = new ArrayList<>();

    public WalAdvertService() {
        // init creates its views with the context from BaseActivity.GetActivity(), so this service
        // depends on that activity being available when it is built.
        init();
    }

    private void init() {
       // Every screen type used by advertInfoArray must be registered here first, because the loop
       // below adds straight into advertArray.get(info.screenType). Type 3 stays empty, so lookups
       // for it fall through to the empty-list branches.
       advertArray.put(3, new ArrayList<>());
       advertArray.put(0, new ArrayList<>());
       advertArray.put(1, new ArrayList<>());
       advertArray.put(2, new ArrayList<>());
       advertArray.put(6, new ArrayList<>());
       advertArray.put(4, new ArrayList<>());

        // Placeholder adverts: drawable and screen type, interstitials close when tapped
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 2));
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 2));
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 2));
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 2));

        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 2));
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 2));
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 2));

        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 1));
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 1));
        // The instance initializer in this anonymous subclass runs after the WalAdvertInfo
        // constructor and marks the entry as an interstitial. Only these three entries, for screen
        // types 4, 0 and 6, are interstitials.
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 4) {
            {
                isInterstitial = true;
            }
        });
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 0) {
            {
                isInterstitial = true;
            }
        });
        advertInfoArray.add(new WalAdvertInfo(android.R.drawable.stat_notify_error, 6) {
            {
                isInterstitial = true;
            }
        });

        // Set up each ad with its info
        for (WalAdvertInfo info : advertInfoArray) {
            // Create a view
            ImageView button = new ImageView(BaseActivity.GetActivity());
            button.setImageResource(info.resourceId);
            button.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            // Wrap the view in an advert
            WalAdvert ad = new WalAdvert(button, info.isInterstitial);

            // If it's an interstitial, we need use an OnClick listener to hide it
            if (info.isInterstitial) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The removal is posted to the UI thread. The crash values record where
                        // and when the last view removal happened.
                        BaseActivity.GetActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                CrashUtils.SetCustomValue("removeViewLocation", "WalAdvertService:onClick:run");
                                CrashUtils.SetCustomValue("removeViewTime", System.currentTimeMillis());
                                ((ViewGroup) v.getParent()).removeView(v);
                            }
                        });
                    }
                });
            }

            // Add it to the listing
            advertArray.get(info.screenType).add(ad);
        }
    }

    /**
     * Nothing is cached, because every advert is built up front in init.
     */
    @Override
    public void Advert_CacheAd(int screenType, int position, JSONObject flashVarsJson) {

    }

    @Override
    public float Advert_GetMinimumReshowDelay() {
        return 0;
    }

    @Override
    public boolean Advert_HasCachedAd(int screenType, int position) {
        return false;
    }

    @Override
    public void Advert_HasAd(int screenType, int position) {

    }

    @Override
    public int Advert_GetHandlerId() {
        return 0;
    }

    @Override
    public void Advert_ShowAdView(int screenType, int position) {
    }

    @Override
    public void Advert_HideAdView(int screenType, int position) {
        // screenType picks the screen-type list and position indexes into it. For example, screen
        // type 2 holds seven adverts, so position must be 0 to 6. screenType must be one of the
        // keys registered in init.
        final ArrayList<WalAdvert> tempAdArray = advertArray.get(screenType);
        // An empty list, as for screen type 3, makes this call do nothing. position is not checked
        // against the list size.
        if (tempAdArray.size() > 0) {
            final ImageView view = tempAdArray.get(position).view;
            // A view with no parent is not on screen, so no removal is posted.
            if (view != null && view.getParent() != null) {
                BaseActivity.GetActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup vg = (ViewGroup) view.getParent();
                        // The parent is read again inside the posted task because the view may
                        // have been detached between posting and running, for example by an
                        // interstitial tap.
                        if (vg != null) {
                            CrashUtils.SetCustomValue("removeViewLocation", "WalAdvertService:Advert_HideAdView:run:vg != null");
                            CrashUtils.SetCustomValue("removeViewTime", System.currentTimeMillis());
                            vg.removeView(view);
                        }
                    }
                });
            }
        }
    }

    @Override
    public View Advert_GetAdView(int screenType, int position, JSONObject flashVarsJson) {
        // This blank view is returned only when the list is empty, so Advert_GetAdView(3, 0, null)
        // yields a new empty View.
        View emptyView = new View(BaseActivity.GetActivity());
        ArrayList<WalAdvert> tempAdArray = advertArray.get(screenType);
        if (tempAdArray.size() > 0) {
            // The same ImageView is returned on every call for a given screen type and position.
            // An Android view can have only one parent, so it must be detached, by
            // Advert_HideAdView or a tap, before being added to another layout.
            return tempAdArray.get(position).view;
        }

        return emptyView;
    }

    @Override
    public void CheckRewardBalance() {

    }

    @Override
    public void SubtractCurrency(String key, int value) {

    }

    @Override
    public void Advert_UpdateAd(int identifier, int resourceId, JSONObject flashVarsJson) {
    }
}
