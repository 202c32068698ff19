package com.rentavik.lib.conveniencelayer;

import com.rentavik.lib.util.Utils;

/**
 * This class should be used to create a RentavikView Ad Size
 */
public class RentavikAdSize {

    /**
     * UNKNOWN and INTERSTITIAL have zero size, so toString gives null for both.
     */
    public static final RentavikAdSize BANNER = new RentavikAdSize(320, 53, false);
    
    public static final RentavikAdSize REACTANGLE = new RentavikAdSize(300, 250, false);
    
    public static final RentavikAdSize LEADERBOARD = new RentavikAdSize(728, 90, false);
    
    public static final RentavikAdSize UNKNOWN = new RentavikAdSize(0, 0, false);
    
    public static final RentavikAdSize INTERSTITIAL = new RentavikAdSize(0, 0, true);
    
    // Height and Width of an ad
    private int mAdWidth;
    private int mAdHeight;
    private boolean mIsInterstitial;
    
    /**
     * Constructor. Constructs an ADSIZE object with the specified dimensions.
     * 
     * @param width Specify the Width of a view in pixels
     * @param height Specify the Height of a view in pixels
     */    
    public RentavikAdSize(int width, int height) {
        // Sizes made here are never interstitial. Only the INTERSTITIAL constant has the flag set.
        this(width, height, false);
    }
    
    private RentavikAdSize(int width, int height, boolean isInterstitial) {
        mAdWidth = width;
        mAdHeight = height;
        mIsInterstitial = isInterstitial;
    }
    
    public boolean isInterstitial() {
        return mIsInterstitial;
    }

    /**
     * Getter for Width of the ad view
     * 
     * @return Integer 
     */
    public int getWidth() {
        return mAdWidth;
    }

    /**
     * Getter for Height of the ad view
     * 
     * @return Integer 
     */
    public int getHeight() {
        return mAdHeight;
    }
    
    /**
     * Displays Width and Height of the RentavikAdSize object
     * 
     * @return String in the form "WIDTHxHEIGHT", or null if either dimension is 0
     */
    @Override
    public String toString() {
        // Zero-sized values have no text form, so they cannot round-trip through parseAdSize.
        if (mAdWidth == 0 || mAdHeight == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(mAdWidth);
        builder.append("x");
        builder.append(mAdHeight);

        return builder.toString();
    }
    
    /**
     * Method to parse the string to get the dimension of the Ad
     * 
     * {@link #toString()}
     * 
     * @param source Specify the ad size string in the form "WIDTHxHEIGHT"
     * @return {@link RentavikAdSize} RentavikAdSize object
     */

    public static RentavikAdSize parseAdSize(String source) {
        // some validation
        if (source == null || !source.contains("x")) {
            return null;
        }

        // "320x53" splits into {"320", "53"}. Parts after the second, as in "1x2x3", are ignored.
        String temp[] = source.split("x");
        // A trailing separator, as in "320x", drops the empty part and leaves one element.
        if (temp.length < 2) {
            return null;
        }
        // parse values
        int width = Utils.getIntValue(temp[0], -1);
        int height = Utils.getIntValue(temp[1], -1);

        // A part equal to the -1 default is rejected.
        if (width == -1 || height == -1) {
            return null;
        }

        // create adsize object
        return new RentavikAdSize(width, height);
    }
}
