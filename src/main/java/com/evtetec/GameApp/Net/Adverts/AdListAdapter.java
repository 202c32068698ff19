/*
 * List adapter for AdvertListView. Its constructor asks the list's service for three advert views
 * (type 2, slots 0 to 2) and posts each to the UI thread through AdAddRunnable, so the views list
 * fills only after the constructor returns. getCount and getView read that list, and getView falls
 * back to a blank view when an entry is null.
 */
package com.evtetec.GameApp.Net.Adverts;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdListAdapter extends BaseAdapter implements ListAdapter{
    /**
     * Filled only by AdAddRunnable, which never adds null views, so index i need not match slot i:
     * if slot 0 gives no view, slot 1 lands at index 0.
     */
    final ArrayList<View> views = new ArrayList<View>();
    final AdvertListView listView;

    public AdListAdapter(AdvertListView parent, JSONObject adInfoJson){
        super();
        listView=parent;

        for (int i = 0; i < 3; i++) {
            View v = parent.service.Advert_GetAdView(2,i,adInfoJson);
            BaseActivity.GetActivity().runOnUiThread(new AdAddRunnable(this,parent,v));
        }
    }

    public boolean areAllItemsEnabled () {
        return super.areAllItemsEnabled();
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
    public int getCount() {
        return views!=null ? views.size() : 0;
    }
    public Object getItem(int position) {
        return views.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    public int getItemViewType(int position) {
        // The ignore type keeps the ListView from recycling these rows as convertView, so each row
        // keeps its own advert view.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }
    /**
     * convertView is not used; each position returns its stored advert view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(views!=null && views.get(position)!=null) {
            return views.get(position);
        } else {
            return new View(BaseActivity.GetActivity());
        }

    }
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }
    public boolean hasStableIds() {
        return super.hasStableIds();
    }
    public boolean isEmpty() {
        return views.size()==0;
    }
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }


}
