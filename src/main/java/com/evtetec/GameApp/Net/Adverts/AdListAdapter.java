package com.evtetec.GameApp.Net.Adverts;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.evtetec.GameApp.Activities.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdListAdapter extends BaseAdapter implements ListAdapter{
    final ArrayList<View> views = new ArrayList<View>();
    final AdvertListView listView;

    /**
     * Asks the list's service for type-2 ads at positions 0 to 2. The service must be non-null.
     * Each view is added by a UI-thread post, so the list fills only after those posts run.
     */
    public AdListAdapter(AdvertListView parent, JSONObject arg){
        super();
        listView=parent;

        for (int i = 0; i < 3; i++) {
            View v = parent.service.Advert_GetAdView(2,i,arg);
            BaseActivity.GetActivity().runOnUiThread(new AdAddRunnable(this,parent,v));
        }
    }

    public boolean areAllItemsEnabled () {
        return super.areAllItemsEnabled();
    }

    public boolean isEnabled(int arg0) {
        return super.isEnabled(arg0);
    }
    /**
     * Counts only the views added so far, which is 0 before the posts run.
     */
    public int getCount() {
        return views!=null ? views.size() : 0;
    }
    public Object getItem(int arg0) {
        return views.get(arg0);
    }
    public long getItemId(int arg0) {
        return arg0;
    }
    /**
     * -1 is AdapterView's ignore type, so rows are never recycled and each keeps its own ad view.
     */
    public int getItemViewType(int arg0) {
        return -1;
    }
    /**
     * The recycled view is ignored. A null slot yields an empty placeholder view.
     */
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        if(views!=null && views.get(arg0)!=null) {
            return views.get(arg0);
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
    public void registerDataSetObserver(DataSetObserver arg0) {
        super.registerDataSetObserver(arg0);
    }
    public void unregisterDataSetObserver(DataSetObserver arg0) {
        super.unregisterDataSetObserver(arg0);
    }


}
