package com.rentavik.lib.component;

import com.rentavik.lib.util.LoggerExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to track the time it takes a specific call to the ad network start an ad
 */
public class TimeTrackData implements Cloneable{

    protected static final String TAG = TimeTrackData.class.getSimpleName();
    protected static final LoggerExt LOG = LoggerExt.getInstance();


    private List mTimeTrackList = new ArrayList();
    private long mTimeStartAttempt;
    private String mNetwork;

    /**
     * Should be called each time before initiating an API call to the specified network
     * 
     * @param network
     */
    public void requestSentToNetwork(String network) {
        mTimeStartAttempt = System.currentTimeMillis();
        mNetwork = network;
    }

    /**
     * Should be called when the call is made and verified
     */
    public void gotResponseFromNetwork() {
        // Zero means no request is pending. A response with no earlier requestSentToNetwork
        // records nothing, and neither does a second response to the same request.
        if (mTimeStartAttempt == 0) {
            return;
        }
        // Each record is a one-entry map from network name to elapsed milliseconds as text. For
        // example, a start at 1000 and a response at 1250 gives {network: "250"}.
        Long lapsed = System.currentTimeMillis() - mTimeStartAttempt;
        mTimeTrackList.add(createRecord(mNetwork, lapsed.toString()));
        mTimeStartAttempt = 0;
    }

    public void newSession() {
        // A pending start time is kept, so a response that arrives after this still adds a record.
        mTimeTrackList.clear();
    }

    private static Map createRecord(String network, String lapsed) {
        Map map = new HashMap();
        map.put(network, lapsed);
        return map;
    }

    public List getTimeTrackList() {
        // This is the live list, so a caller's changes affect this object.
        return mTimeTrackList;
    }

    @Override
    public TimeTrackData clone() {
        try {
            TimeTrackData object = (TimeTrackData) super.clone();
            // The list is copied so the two objects can add records independently. The record maps
            // inside are shared.
            object.mTimeTrackList = (ArrayList) ((ArrayList) mTimeTrackList).clone();
            return object;
        } catch (CloneNotSupportedException e) {
            LOG.logThrowable(TAG, e);
            return null;
        }
    }
}
