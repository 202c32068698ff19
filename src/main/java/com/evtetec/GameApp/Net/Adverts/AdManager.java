/*
 * Coordinates adverts as a singleton: it keeps ad services keyed by id, shows adverts by integer
 * type code and tracks what it has shown. showAd picks a path per type, and most paths end in
 * showSingleAd, which reuses or replaces AdEntry records in activeAds and gets views from service
 * 4. hideAd hides them, and after two hides with no showAd between them it drops the list view or
 * the records of that type. Services must be registered before anything is shown; start registers
 * the manager with the activity.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.Laborer;
import unnamed.CrashReporter;
import unnamed.AdvertManager;
import unnamed.Logger;
import unnamed.LoggerFactory;

public class AdManager implements Laborer {
    /**
     * Set by the first constructor call and cleared by stop.
     */
    private static AdManager instance = null;

    private final SparseArray<AdService> services = new SparseArray<AdService>();
    /**
     * Records of shown ads in creation order; showSingleAd searches its tail for a record it can
     * reuse.
     */
    private final ArrayList<AdEntry> activeAds = new ArrayList<AdEntry>();

    private AdvertListView listView = null;
    private LinearLayout layout = null;
    /**
     * Counts hideAd calls since the last showAd; reaching 2 triggers the heavier cleanup in
     * hideAd.
     */
    private int hideCount = 0;




    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * A later instance only logs a warning and leaves the first as the singleton.
     */
    public AdManager() {
        if(instance != null) {
            logger.warn("Duplicated singleton");
        } else {
            instance = this;
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void registerService(AdService service) {
        int sid = service.getServiceId();
        logger.trace("Registering Ad Serviceer with ID: " +sid);
        // SparseArray.append stores the service under its id, and registering another service with
        // the same id replaces the earlier one.
        services.append(sid, service);
    }

    @Override
    public void start() {

        AdRegistry.register(this);
    }



    @Override
    public void stop() {
        // Clearing the singleton lets a later AdManager claim it; services and active ads stay on
        // this object.
        instance = null;
    }

    @Override
    public void suspend() {

    }
    @Override
    public void resume() {

    }
    @Override
    public void update(float dt) {}


    public View showAd(int adType, JSONObject object) {
        View retVal = null;
        CrashReporter.getInstance().recordEvent("ShowAdvert Type: " + adType);



        // Type 0 returns null before hideCount is reset.
        if (adType == 0)
            return retVal;

        // Any other show resets the consecutive-hide count that hideAd uses.
        hideCount = 0;

        if (adType == 2) {
            // The list view is built once and returned only on that first call; later calls just
            // make it visible again and return null.
            if (listView == null) {
                listView = new AdvertListView(BaseActivity.getInstance(), getService(4), object);
                retVal = listView;
            } else {
                listView.showView();
            }
        } else if (adType == 9) {
            Log.i("adm", "screen map ad cache");
            retVal = showSingleAd(adType,0, object);
        } else if (adType == 3) {
            Log.i("adm", "screen game ad cache");
            retVal = showSingleAd(adType, 0, object);
        } else if(adType == 7){
            AdService svc=getService(4);
            // Tries slot 0, then slot 1. If service 4 can show neither, the native side gets event
            // 4 with -1 and null is returned. Nothing happens when service 4 is absent.
            if( svc!=null){
                if(svc.canShowAd(adType,0))
                    retVal = showSingleAd(adType, 0,  object);
                else if(svc.canShowAd(adType, 1))
                    retVal = showSingleAd(adType, 1,object);
                else
                    BaseActivity.getInstance().getGameView().getNativeInterface().NotifyAdEvent(4, adType, -1);

            }


        }else if(adType==4) {
            // Tries slot 0 through service 4 first; a non-null view there ends the call with a
            // null return. Otherwise, or without service 4, slot 1 is tried and its view returned.
            if (getService(4) != null) {
                View v = showSingleAd(adType, 0, object);
                Log.i("adm", "interstitial: " + v);
                if (v != null)
                    return retVal;
            }
            retVal = showSingleAd(adType, 1, object);
        }else if(adType == 10){
            // Needs service 4. The event is forwarded, the native side is notified with event 8,
            // and null is returned.
            getService(4).handleAdEvent(10,0,object);
            BaseActivity.getInstance().getGameView().getNativeInterface().NotifyAdEvent(8, adType, -1);
        }else {
            retVal = showSingleAd(adType, 0, object);
        }
        return retVal;
    }

    public void refreshAd(int adType) {
        // Service 4 must implement AdvertManager or the cast throws; slot 0 of the given type is
        // released.
        AdvertManager s = (AdvertManager) getService(4);
        if (s != null)
            s.releaseAd(adType, 0);
    }

    /**
     * Returns the view for one type and slot, either reusing a matching entry or creating a new
     * one; creating also hides and discards every entry of another type.
     */
    public View showSingleAd(int adType, int index, JSONObject optionalArgs) {
        CrashReporter.getInstance().recordEvent("ShowAdvert (Single) Type: " + adType);
        Log.i("adm", "show ad " + adType + " pos " + index);
        View v;
        int type = -1;
        // first check whether the ad is already active.
        for (int i = activeAds.size() - 1; i >= 0; i--) {
            // The scan covers the run of entries that share the last entry's type, plus the one
            // entry before that run, because the match test runs before the break. Example: with
            // entries 4/0, 3/0, 9/0, 9/1, a request for 4/0 checks 9/1, 9/0 and 3/0, then stops,
            // so 4/0 is created anew.
            AdEntry entry = activeAds.get(i);
            if (type == -1)
                type = entry.type;
            if (entry.type == adType && entry.position == index && entry.view != null) {
                Log.i("adm", "ad already active " + entry.view);
                // A reused entry is marked visible again, and its service is told to reactivate
                // that slot.
                entry.visible = true;
                AdService reactivateService = entry.service;
                if (reactivateService != null)
                    reactivateService.reactivate(adType, index);
                return entry.view;
            }
            if (type != entry.type) {
                break;
            }
        }

        Iterator<AdEntry> it = activeAds.iterator();
        while (it.hasNext()) {
            AdEntry entry = it.next();
            // An old record for the same slot is dropped so the new record replaces it.
            if (entry.type == adType && entry.position == index)
                it.remove();


            // Each entry of another type is hidden and removed; the decrement offsets hideAd's
            // increment, so hideCount ends where it began.
            if (entry.type != adType) {
                hideCount--;
                hideAd(entry.type);
                it.remove();
            }
        }
        // This placeholder is returned when the chosen service is not registered, and the entry
        // then has no service.
        v=new View(BaseActivity.getInstance());
        AdEntry newEntry = new AdEntry(this);
        newEntry.type = adType;
        newEntry.position = index;
        // isScreenAd returns true for every type, so the view comes from service 4.
        if (isScreenAd(adType)) {

            AdService s = getService(4);
            if (s != null) {
                v = s.createAd(adType, index, optionalArgs);
                Log.i("adm", "mopub screen " + adType + " pos " + index + " v " + v);
                newEntry.service = s;
            }
        } else {
            AdService s = getService(3);
            if (s != null) {
                v = s.createAd(adType, index, optionalArgs);
                newEntry.service = s;
            }
        }
        Log.i("adm", "listOfAds size " + activeAds.size());
        newEntry.visible = true;
        newEntry.view = v;
        // The new entry goes at the end, where the reuse scan starts.
        activeAds.add(newEntry);

        return v;
    }

    private boolean isScreenAd(int type) {
        return true;
    }
    private boolean isInterstitial(int  type){
        // Only type 0 counts as interstitial, which sends notifyAdClosed and dismissAd to service
        // 4; all other types go to service 3.
        return type==0;
    }

    public AdService getService(int id) {
        // Returns null when no service has that id.
        return services.get(id);
    }
    public void hideAd(int adType) {
        CrashReporter.getInstance().recordEvent("ShowAdvert Type: " + adType);
        Log.i("adm", "hide ad " + adType);
        // The count is shared by all types: hiding type 3 and then type 9 with no show between
        // reaches 2 and purges the type 9 entries.
        hideCount++;

        if (adType == 2) {
            if (listView != null) {
                listView.hideView();
                // On the second hide the list view's ad slots are hidden and the view dropped, so
                // the next type 2 show builds a new one.
                if (hideCount >= 2) {
                    listView.hideAds();
                    listView = null;
                }

            }
        } else {
            int c = activeAds.size();
            for (int i = 0; i < c; i++) {
                AdEntry e = activeAds.get(i);
                if (e.type == adType) {
                    // Only visible entries reach the service, so a repeated hide does not call
                    // service.hideAd twice for the same entry.
                    if (e.visible) {
                        if (e.service != null)
                            e.service.hideAd(e.type, e.position);
                        e.visible = false;
                    }
                }
            }
            // Records are kept after the first hide so showSingleAd can reuse their views; the
            // second hide purges them.
            if (hideCount >= 2) {
                Iterator<AdEntry> it = activeAds.iterator();
                while (it.hasNext()) {
                    AdEntry e = it.next();
                    if (e.type == adType)
                        it.remove();
                }
            }
        }
    }

    public void handleDeepLink(Intent intent) {
        // Only URLs containing this marker are handled.
        if (intent.getDataString() != null && intent.getDataString().contains("PauseToLocationMapPopup")) {
            logger.trace("WMW2", "rentavik deep linking from pause menu");
            final String url = intent.getDataString();
            // Clearing the data makes later calls with the same intent find no data string and do
            // nothing.
            intent.setData(null);

            DeepLinkRunnable r = new DeepLinkRunnable(this, url);
            // Queued on the game view, so the native call runs from its event queue.
            BaseActivity.getInstance().getGameView().queueEvent(r);
        }
    }
    public void pauseAds() {
        // Service 4 must be registered, since getService returns null otherwise; sendAdEvent needs
        // the same.
        getService(4).pause();
    }

    public void sendAdEvent(String s,int adType) {
        getService(4).setStatus(s,adType);
    }

    public View showSpecAd(int adType, JSONObject object){
        Log.i("adm","show spec "+adType);
        // Only logs and returns no view.
        return null;
    }
    public void hideSpecAd(int adType, JSONObject object){
        Log.i("adm","hide spec "+adType);
    }

    public void notifyAdClosed(int adType, JSONObject object){
        if( isInterstitial(adType) ){
            AdService service=getService(4);
            if( service!=null ){
                service.showAdAt(8, adType, object);
            }
        }else{
            AdService service=getService(3);
            if( service!=null ){
                service.showAdAt(8, adType, object);
            }
        }
    }
    public void dismissAd(int adType) {
        if( isInterstitial(adType) ){
            AdService service=getService(4);
            if( service!=null ){
                service.dismissAd(8, adType);
            }
        }else{
            AdService service=getService(3);
            if( service!=null ){
                service.dismissAd(8, adType);
            }
        }
    }
}
