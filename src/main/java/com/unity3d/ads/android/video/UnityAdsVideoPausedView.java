/*
 * Builds the overlay shown while a video is paused: a translucent black backdrop with a centred
 * white ring, a darker disc inside it, a white play triangle, and a caption at the bottom asking
 * the user to tap. createViews draws everything once into bitmaps sized from the display density
 * and runs from every constructor. The ring blinks while the view is attached, and the animation
 * is cleared on detach. Two margins use the static density, which is zero until initDensity runs,
 * so initDensity must be called before construction for them to scale.
 */
package com.unity3d.ads.android.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UnityAdsVideoPausedView extends RelativeLayout {
	
	/**
	 * Shared by all instances and set only by initDensity; until then it is 0, which makes the
	 * play icon's left margin and the caption's bottom margin 0.
	 */
	private static float density;

	public UnityAdsVideoPausedView(Context context) {
		super(context);
		this.createViews();
	}
	
	public UnityAdsVideoPausedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.createViews();
	}

	public UnityAdsVideoPausedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.createViews();
	}
	
	/**
	 * Example: at density 2.0 the play icon's left margin becomes 62 px and the caption's bottom
	 * margin 40 px.
	 */
	public static void initDensity (Activity a) {
		DisplayMetrics metrics = a.getResources().getDisplayMetrics();
	    density = metrics.density;
	}
	
	private void createViews () {
		// Alpha 0xc0 is 192 of 255, so the backdrop is about 75% opaque black.
		this.setBackgroundColor(0xc0000000);
		
		RelativeLayout.LayoutParams ringViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ringViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
	    
	    // The ring bitmap is 113 dp square, 226 px at density 2; its circle has centre 56 dp and
	    // radius 53 dp, reaching 109 dp. The stroke width is 5 px and does not scale.
	    Bitmap ringBitmap = Bitmap.createBitmap(Math.round(113 * metrics.density), Math.round(113 * metrics.density), Bitmap.Config.ARGB_4444);
	    Canvas ringCanvas = new Canvas(ringBitmap);
	    Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    ringPaint.setColor(Color.WHITE);
	    ringPaint.setStyle(Style.STROKE);
	    ringPaint.setStrokeWidth(5.0f);
	    ringCanvas.drawCircle(Math.round (56 * metrics.density), Math.round (56 * metrics.density), Math.round(53 * metrics.density), ringPaint);
	    
	    ImageView ringView = new ImageView(this.getContext());
	    ringView.setImageBitmap(ringBitmap);
	    // These fixed ids exist for RelativeLayout rules; 60001 is referenced by the play icon's
	    // ALIGN_LEFT rule below.
	    ringView.setId(60006);
	    this.ringView = ringView;
	    this.addView(ringView, ringViewParams);
		
		
		RelativeLayout.LayoutParams cirleBackgroundParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cirleBackgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		DisplayMetrics metrics2 = getContext().getResources().getDisplayMetrics();
	    
	    // The disc fills its 101 dp bitmap, with centre 50 and radius 50, and alpha 0x90 makes it
	    // about 56% opaque black.
	    Bitmap circleBitmap = Bitmap.createBitmap(Math.round(101 * metrics2.density), Math.round(101 * metrics2.density), Bitmap.Config.ARGB_4444);
	    Canvas circleCanvas = new Canvas(circleBitmap);
	    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    circlePaint.setColor(0x90000000);
	    circleCanvas.drawCircle(Math.round (50 * metrics2.density), Math.round (50 * metrics2.density), Math.round(50 * metrics2.density), circlePaint);
	    
	    ImageView circleBackgroundView = new ImageView(this.getContext());
	    circleBackgroundView.setImageBitmap(circleBitmap);
	    circleBackgroundView.setId(60001);
	    this.circleBackground = circleBackgroundView;
	    this.addView(circleBackgroundView, cirleBackgroundParams);
		
		RelativeLayout.LayoutParams playIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		playIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The icon's left edge lines up with the disc's left edge and is then shifted 31 dp right.
		// The 47 dp triangle spans 31 to 78 dp across the 101 dp disc.
		playIconParams.addRule(RelativeLayout.ALIGN_LEFT, 60001);
		playIconParams.leftMargin = Math.round (31 * density);

		DisplayMetrics metrics3 = getContext().getResources().getDisplayMetrics();
	    
	    Bitmap playIconBitmap = Bitmap.createBitmap(Math.round(47 * metrics3.density), Math.round(51 * metrics3.density), Bitmap.Config.ARGB_4444);
	    Canvas playIconCanvas = new Canvas(playIconBitmap);
	    Paint playIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    playIconPaint.setColor(Color.WHITE);
	    playIconPaint.setStyle(Style.FILL);
	    // The vertices (0,0), (47,25) and (0,51) in dp form a right-pointing triangle; the
	    // trailing pair repeats the first point, for 8 floats in all.
	    float triangleVertices[] = {0, 0,   47 * metrics3.density, 25 * metrics3.density,   0, 51 * metrics3.density, 0, 0};
	    playIconCanvas.drawVertices(Canvas.VertexMode.TRIANGLES, 8, triangleVertices, 0, null, 0, null, 0, null, 0, 0, playIconPaint);
	    Path triangle = new Path();
	    triangle.moveTo(triangleVertices[0], triangleVertices[1]);
	    triangle.lineTo(triangleVertices[2], triangleVertices[3]);
	    triangle.lineTo(triangleVertices[4], triangleVertices[5]);
	    // The path fills the same triangle with the white fill paint.
	    playIconCanvas.drawPath(triangle, playIconPaint);
	    
	    ImageView playIconImageView = new ImageView(this.getContext());
	    playIconImageView.setImageBitmap(playIconBitmap);
	    playIconImageView.setId(60002);
	    this.playIcon = playIconImageView;
	    this.addView(this.playIcon, playIconParams);
		
		this.pausedText = new TextView(this.getContext());
		this.pausedText.setTextColor(Color.WHITE);
		this.pausedText.setText("Video paused. Tap screen to continue watching.");
		this.pausedText.setId(60003);
		
		RelativeLayout.LayoutParams pausedTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pausedTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pausedTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The caption is centred horizontally at the bottom, lifted by 20 dp times the static
		// density.
		pausedTextParams.bottomMargin = Math.round(20 * density);
		
		this.addView(this.pausedText, pausedTextParams);
	}
	
	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();
		if (this.ringView != null) {
			// Endless fade-out/fade-in blinking of the ring
			AnimationSet blinkAnimationSet = new AnimationSet(false);
			// The ring fades from fully opaque to invisible over 800 ms and then back, so one
			// blink takes 1600 ms and repeats forever.
			Animation blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
			blinkAnimation.setRepeatCount(Animation.INFINITE);
			blinkAnimation.setRepeatMode(Animation.REVERSE);
			blinkAnimation.setFillBefore(true);
			blinkAnimation.setFillAfter(true);
			blinkAnimation.setDuration(800);
			blinkAnimationSet.addAnimation(blinkAnimation);
			// Setting this on each attach restarts the blink whenever the view returns to a
			// window.
			this.ringView.setAnimation(blinkAnimationSet);
		}
	}
	
	@Override
	protected void onDetachedFromWindow () {
		super.onDetachedFromWindow();
		if (this.ringView != null) {
			// Clearing on detach stops the endless animation once the view leaves the window.
			this.ringView.clearAnimation();
		}
	}
	
	/**
	 * Of these fields, only ringView is read outside createViews, by the attach and detach
	 * handlers.
	 */
	private ImageView circleBackground = null;
	private ImageView ringView = null;
	private ImageView playIcon = null;
	private TextView pausedText = null;
}
