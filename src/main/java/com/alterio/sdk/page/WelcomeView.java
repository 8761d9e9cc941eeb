/*
 * Shows a welcome-back banner that slides down over the host Activity, pauses, then slides up and
 * completes the SDK login. The constructor builds and attaches all views at once. These are a
 * full-screen transparent cover view and a translucent banner holding the greeting text, an icon
 * and a hidden switch-account button, both added to the Activity's content. Callers set the player
 * name and an optional switch-account listener, then call starAnimation. When the banner's exit
 * animation ends, the stored user info is reported through the SDK login callback and the logined
 * flag is set.
 */
package com.alterio.sdk.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.util.FindDataUtil;
import com.alterio.sdk.util.LogU;
import com.alterio.sdk.util.LogicUtil;
import com.alterio.sdk.util.ResourceUtil;

public class WelcomeView {
	private Activity context;
	private ImageView imageText ;
	private int height;
	private TextView textName;
	private RelativeLayout.LayoutParams layparams ;
	private RelativeLayout layout;
	private Animation animation;
	private Animation endAnimation;
	private Button switchAccountBtn;
	private TextView mCoverTextView;

	/**
	 * The Context must be an Activity, because views are added with addContentView and the window
	 * metrics are read from it; any other Context fails the cast. setInitView must run before
	 * setLayout, because setLayout adds children to the layout that setInitView creates.
	 */
	public WelcomeView(Context context) {	
		this.context = (Activity)context;
		setInitView();
		setLayout();
	}
	
	public void setPlayerName(String playerName) {
		// Appends the name directly after the localized greeting string, with no separator added
		// here.
		textName.setText(context.getString(ResourceUtil.getStringId(context, "ddl_usersys_welcome_back")) + playerName);
	}
	public void starAnimation() {
		setAnimation();
	}
	/**
	 * Creates the cover before the banner, so the banner, added later to the same content frame,
	 * is drawn above the cover.
	 */
	private void setInitView() {
		setCoverView();
		layout = new RelativeLayout(context);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The banner height is one eighth of the screen height, e.g. a 1920 px tall screen gives a
		// 240 px banner.
		height = dm.heightPixels/8;
		layparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		layout.setLayoutParams(layparams);
		// Alpha 180 out of 255 makes the white background partly see-through; it works here
		// because setBackgroundColor has just created the background drawable.
		layout.getBackground().setAlpha(180);
	}
	private void setLayout() {
		textName = new TextView(context);
		// This fixed id of 1 is what the icon's LEFT_OF rule below refers to, so the two values
		// must stay equal.
		textName.setId(1);
		textName.setTextColor(Color.parseColor("#000000"));
		textName.setTextSize(18);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);	
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textName.setLayoutParams(textParams);
		layout.addView(textName);
		
		imageText = new ImageView(context);
		// A PAYSWITCH metadata value of exactly 2 picks the first icon; any other value, including
		// the default 0 when the entry is absent, picks the foreign icon.
		if(FindDataUtil.getMetaDataIntApplication("PAYSWITCH",0,context) == 2){
			imageText.setImageResource(ResourceUtil.getDrawableId(context, "ddl_float_window"));
		}else{
			imageText.setImageResource(ResourceUtil.getDrawableId(context, "ddl_float_window_foreign"));
		}
		
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);	
		imageParams.addRule(RelativeLayout.LEFT_OF, 1);
		imageText.setLayoutParams(imageParams);
		layout.addView(imageText);
		
		switchAccountBtn = new Button(context);
		switchAccountBtn.setText(ResourceUtil.getStringId(context, "ddl_usersys_switch_account"));
		switchAccountBtn.setTextColor(Color.parseColor("#337AB7"));
		switchAccountBtn.setBackgroundDrawable(null);
		// The button stays hidden until the entry animation starts.
		switchAccountBtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		switchParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		switchAccountBtn.setLayoutParams(switchParams);
		layout.addView(switchAccountBtn);
		// The banner starts hidden and is shown only by starAnimation.
		layout.setVisibility(View.GONE);	
		context.addContentView(layout, layparams);
	}
	/**
	 * Affects only the button built in the constructor; the null check covers calls made before it
	 * exists.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener){
		if(switchAccountBtn != null) {
			switchAccountBtn.setOnClickListener(onClickListener);
		}
	}
	/**
	 * Slides the banner 300 px upward over 500 ms; fillAfter holds it at the end position until
	 * its visibility is set to GONE.
	 */
	private void endAnimation(){
		endAnimation = new TranslateAnimation(0,0,0,-300);
		endAnimation.setDuration(500);
		endAnimation.setFillAfter(true);
		layout.startAnimation(endAnimation);
		endAnimation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {			
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {			
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.GONE);
				switchAccountBtn.setVisibility(View.GONE);
				mCoverTextView.setVisibility(View.GONE);
				// The login success callback fires only when the SDK holds user info at this
				// moment; with null info the views are hidden and nothing is reported.
				UserInfo userinfo = AlteRioSDK.getInstance().getUserInfo();
				if(userinfo != null){
					LogU.d("WelcomeView","onAnimationEnd loginSuccess()");
					AlteRioSDK.getInstance().mLoginCallback.loginSuccess(userinfo);
					AlteRioSDK.getInstance().isLogined = true;
					LogicUtil.manager.show();
				}
			}
		});
	}
	private void setCoverView(){    
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mCoverTextView = new TextView(context);
		mCoverTextView.setTextSize(20.0f);
		mCoverTextView.setBackgroundColor(Color.TRANSPARENT);
		mCoverTextView.setGravity(Gravity.CENTER);	
		mCoverTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		context.addContentView(mCoverTextView, mLayoutParams);
		// Swallow clicks so the views underneath the cover are not touched
		mCoverTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
			}
		});    								
	}
	private void setAnimation() {
		// Both the banner and the cover become visible, so the cover takes the touches meant for
		// the Activity while the banner is shown.
		layout.setVisibility(View.VISIBLE);
		mCoverTextView.setVisibility(View.VISIBLE);
		// Slides the banner in from 220 px above its resting place down to 0 over 500 ms.
		animation=new TranslateAnimation(0,0,-220,0);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
				switchAccountBtn.setVisibility(View.VISIBLE);				
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The Handler is created in an animation callback on the UI thread, so the delayed
				// task also runs on that thread.
				final Handler handler = new Handler();		
				Runnable loopTask = new Runnable() {
					@Override
					public void run() {
						// After the 2500 ms pause, a set clickSwitch flag hides everything at once
						// and skips the exit animation, so the login callback in endAnimation is
						// not reached on that path.
						if(AlteRioSDK.getInstance().clickSwitch) {
							layout.setVisibility(View.GONE);
							switchAccountBtn.setVisibility(View.GONE);
							mCoverTextView.setVisibility(View.GONE);
						} else {
						    endAnimation();
						}					
					}				
				};
				handler.postDelayed(loopTask, 2500);		
			}
        });
        layout.startAnimation(animation);				
	}
}
