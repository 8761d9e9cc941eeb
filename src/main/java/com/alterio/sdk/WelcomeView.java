/*
 * Builds a translucent white banner, one eighth of the screen tall, holding welcome text, an icon
 * and a switch-account button, together with a full-screen transparent cover view. The constructor
 * adds both to the Activity's content and leaves them hidden. starAnimation shows them, slides the
 * banner down over 500 ms, waits 2.5 s and slides it back up. When that exit finishes, everything
 * is hidden and, if AlteRioSDK holds a user, the login callback's loginSuccess runs and isLogined
 * is set. While the banner is shown, the cover takes the taps aimed at the game underneath.
 */
package com.alterio.sdk;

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

import com.alterio.sdk.bean.UserInfo;
import com.alterio.sdk.util.DDLLog;
import com.alterio.sdk.util.FindDataUtil;
import com.alterio.sdk.util.ResourceUtil;

public class WelcomeView {
	
	 private Activity context;
	
	private TextView textName;
	
	private ImageView imageText;
	
	private Button switchAccountBtn;
	
	private int  height;
	
	private Animation animation;
	private Animation endAnimation;
	private RelativeLayout.LayoutParams layparams;
	private RelativeLayout layout;
	
	public WelcomeView(Context context) {	
		// The cast throws ClassCastException unless the argument is an Activity.
		this.context = (Activity)context;
		// setInitView must run first because it creates layout and layparams, which setLayout
		// fills and attaches. The cover is added before the banner, so the banner is drawn above
		// it.
		setInitView();
		setLayout();
	}
	
	public void setPlayerName(String text) {
		// Valid only after construction, since textName is created in setLayout; the player name
		// is appended directly after the localized welcome string.
		textName.setText(context.getString(ResourceUtil.getStringId(context, "ddl_usersys_welcome_back"))+text);
	}
	
	public void starAnimation() {
		setAnimation();
	}
	
	private void setInitView() {
		setCoverView();
		layout = new RelativeLayout(context);
		//设置现图类型
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		//设置界面自动横向填充
		height = dm.heightPixels/8;
		layparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		layout.setLayoutParams(layparams);
		// An alpha of 180 out of 255 makes the white background partly see-through; the background
		// exists because a color was set just before.
		layout.getBackground().setAlpha(180);
		
	}
	
    private void setLayout() {
    	textName= new TextView(context);
    	// The id 1 lets imageText be placed LEFT_OF this text below.
    	textName.setId(1);//设置id值是为了textview与imagetext引用
    	textName.setTextColor(Color.parseColor("#000000"));
    	textName.setTextSize(18);
    	RelativeLayout.LayoutParams relativeTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textName.setLayoutParams(relativeTextParams);
		layout.addView(textName);
		
		imageText = new ImageView(context);
		// PAYSWITCH equal to 2 selects one icon; any other value, including the default 0, selects
		// the foreign icon.
		if( FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, context) == 2 ){
			imageText.setImageResource(ResourceUtil.getDrawableId(context, "ddl_float_window"));
		} else {
			imageText.setImageResource(ResourceUtil.getDrawableId(context, "ddl_float_window_foreign"));
		}
		RelativeLayout.LayoutParams relativeImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeImageParams.addRule(RelativeLayout.LEFT_OF, 1);
		imageText.setLayoutParams(relativeImageParams);
		layout.addView(imageText);
		
		switchAccountBtn = new Button(context);
		switchAccountBtn.setText(ResourceUtil.getStringId(context, "ddl_usersys_switch_account"));
		switchAccountBtn.setTextColor(Color.parseColor("#337AB7"));
		switchAccountBtn.setBackgroundDrawable(null);
		// The button stays hidden until the entrance animation starts.
		switchAccountBtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams switchAccountBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		switchAccountBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		switchAccountBtnParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		switchAccountBtn.setLayoutParams(switchAccountBtnParams);
		layout.addView(switchAccountBtn);
		
		layout.setVisibility(View.GONE);
		// Each WelcomeView adds its own cover and banner, so constructing another one adds another
		// set of views.
		context.addContentView(layout, layparams);
		
	}
    
    void setOnClickListener(View.OnClickListener clickListener) {
    	if(switchAccountBtn != null) {
    		switchAccountBtn.setOnClickListener(clickListener);
    	}
    		
	}

    /**
     * 设置结束动画
     */
    private void  endAnimation() {
    	// Slides the banner 300 px up from its resting place; fillAfter keeps it there until
    	// onAnimationEnd hides it.
    	endAnimation = new TranslateAnimation(0, 0,0, -300);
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
				// Hiding the cover lets taps reach the game again.
				mCoverTextView.setVisibility(View.GONE);
				UserInfo userinfo = AlteRioSDK.getInstance().getUserInfo();
				if(userinfo !=null) {
		    		// Runs only while a UserInfo is stored, so if logout cleared the user during
		    		// the animation, loginSuccess is skipped.
		    		AlteRioSDK.getInstance().mLoginCallback.loginSuccess(userinfo);
		    		AlteRioSDK.getInstance().isLogined = true;
		    	}
				DDLLog.V(context, "onAnimationEnd loginSuccess()", "WelcomeView");
			}
		});
    }
	
   private TextView mCoverTextView;
   private void setCoverView() {
	   RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	   mCoverTextView = new TextView(context);
	   mCoverTextView.setTextSize(20);
	   mCoverTextView.setBackgroundColor(Color.TRANSPARENT);
	   mCoverTextView.setGravity(Gravity.CENTER);
       mCoverTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
       context.addContentView(mCoverTextView, mLayoutParams); 
       // The empty listener makes the cover take taps instead of passing them to the views below.
       mCoverTextView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	});
	   
   }
   
   private void setAnimation() { 
		layout.setVisibility(View.VISIBLE);
		mCoverTextView.setVisibility(View.VISIBLE);
		// The banner enters from 220 px above its place. The whole sequence is 500 ms in, a 2500
		// ms hold and 500 ms out, about 3.5 s.
		animation = new TranslateAnimation(0, 0, -220, 0); 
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
				// The Handler is created in onAnimationEnd, which runs on the UI thread, so
				// endAnimation also runs there.
				new Handler().postDelayed(new Runnable() { 
					public void run() {      
						 endAnimation();
					}
				}, 2500L); 
			}
		});
		layout.startAnimation(animation);
	}
   
   	
}
