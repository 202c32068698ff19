/*
 * Click listener that records on the outer video view's campaign whether a text view or another
 * view was clicked, then picks one of two outer calls by reward template type.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.ViewClickListener;

final class MBridgeVideoView$12$1 extends ViewClickListener {
   final MBridgeVideoView$12 this$1;

   MBridgeVideoView$12$1(MBridgeVideoView$12 outer) {
      this.this$1 = outer;
   }

   @Override
   protected final void onViewClick(View view) {
      // Text views report click source 1, any other view reports 2
      if(view instanceof TextView) {
         this.this$1.this$0.campaign.setTriggerClickSource(1);
      } else {
         this.this$1.this$0.campaign.setTriggerClickSource(2);
      }

      // The null check keeps getTemplateType from running on a missing template, which sends that
      // case to the "video_play_click" branch.
      if(this.this$1.this$0.campaign.getRewardTemplateMode() != null && this.this$1.this$0.campaign.getRewardTemplateMode().getTemplateType() == 902) {
         MBridgeVideoView.access$40600(this.this$1.this$0);
      } else {
         MBridgeVideoView.access$40700(this.this$1.this$0, "video_play_click");
      }

   }
}
