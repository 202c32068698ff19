/*
 * Builds RelativeLayout parameters for an ad view from its screen type and the display size in
 * pixels, applies them, and attaches the view to the controller's layout if it has no parent yet.
 * Types 2, 9, 1, 4 and 10 get computed sizes and margins, and type 8 keeps the view's own
 * parameters. Every other type gets plain wrap-content parameters. The controller posts this
 * runnable to the UI thread, because it changes the view hierarchy.
 */
package com.evtetec.GameApp.Display.Views;

import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtetec.GameApp.Activities.BaseActivity;

/**
 * Lays out an ad view according to its screen type and adds it to the
 * controller's layout. Runs on the UI thread.
 */
public class AdLayoutRunnable implements Runnable{

	 final WalaberViewController controller;

     private View adView = null;
     private final int screenType;

     public AdLayoutRunnable(WalaberViewController wmw, View adView,  int screenType)
     {
     	this.controller = wmw;
         this.adView = adView;
         this.screenType = screenType;
     }

     public void run()
     {
         Point pt = WalaberViewController.getScreenSize();
         RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT);
         if( screenType == 2)
         {
             // The width is half the screen plus 50 px when that reaches 462 px, and 70% of the
             // screen otherwise. For 1080 px, 590 is at least 462, so the margin is 108 and the
             // width 590. For 720 px, 410 is below 462, so the margin is 0 and the width 504.
             if(( (pt.x/2.0f)+50.0f) >= 462.0f)
             {
                 adParams.leftMargin = (int)(pt.x * 0.10f);
                 adParams.width = (int)(((pt.x/2.0f)+50));
             }
             else
             {
                 adParams.leftMargin = 0;
                 adParams.width = (int)(pt.x*0.70);
             }

             adParams.topMargin = (int) (pt.y * (0.10f));
             adParams.bottomMargin = (int) (pt.y * (0.10f));
             adParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
         }
         else if( screenType == 6 )
         {
             controller.logger.trace("showAds: BridgeAdverts.SCREEN_GAME_LOADER");
         }
         else if (screenType == 0)
         {
             controller.logger.trace("showAds: BridgeAdverts.SCREEN_LOADING");
             controller.logger.trace("Resuming Main View");
         }
         else if ( screenType == 9 ||
                 screenType == 1 ||
                 screenType == 4 )
         {
             // Banner placement at the bottom, centered horizontally.
             adParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

             // The banner is 90 dp high on large or bigger screens and 50 dp otherwise, converted
             // to pixels and rounded by adding 0.5 before truncation. At density 2.0, 50 dp gives
             // 100 px.
             if (WalaberViewController.isUsingTabletBanners())
                 adParams.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f,
                         BaseActivity.getInstance().getResources().getDisplayMetrics()) + 0.5);
             else
                 adParams.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f,
                         BaseActivity.getInstance().getResources().getDisplayMetrics()) + 0.5);

             adParams.leftMargin = 0;
             // Setting the top margin one banner height above the screen height pins the banner to
             // the bottom edge.
             adParams.topMargin = (pt.y - adParams.height);


             adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
         }
         else if(screenType == 10)
         {
             adParams.leftMargin = (int) (pt.x * 0.10463f);
             adParams.topMargin = (int) (pt.y * 0.718397f);
             // The ad spans the same fractions of the screen on every device. On a 1000 by 2000 px
             // screen this gives a left margin of 104, a top margin of 1436, a width of 790 and a
             // height of 435.
             adParams.width = (int) ((0.89537f - 0.10463f) * pt.x);
             adParams.height = (int) (pt.y * (0.93623f - 0.718397f));
         }
         else if( screenType == 8)
         {
             // Keep the ad view's own layout parameters.
             adParams = null;
         }

         // For the types that only log, adParams is still the wrap-content default, so those views
         // are sized by their own content.
         Log.i("adm", "layout " + adParams + " " +adView);

         if ( adParams != null)
            adView.setLayoutParams(adParams);

         // Only a parentless view is added, so running this again for a view that is already
         // attached changes its parameters without adding it twice.
         if (adView.getParent() == null)
         {
             Log.i("adm", "layout added " + adView);
             controller.layout.addView(adView);
         }
     }

}
