/*
 * Lets the user choose a payment channel, from a grid of icons, for the order passed in the
 * "orderInfo" extra. onCreate builds the channel list once, from the PAYSWITCH application
 * meta-data (default 0), the order's MOL flag and its product id. A tap on Google starts a
 * GooglePay purchase. A tap on a MOL entry writes the channel number onto the order and calls
 * MolPay.pay. The latest GooglePay instance is kept so that activity results and onDestroy can be
 * forwarded to it.
 */
package com.alterio.sdk.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.bean.OrderInfo;
import com.alterio.sdk.data.PayChannelBean;
import com.alterio.sdk.thrid.google.GooglePay;
import com.alterio.sdk.thrid.mol.MolPay;
import com.alterio.sdk.util.FindDataUtil;
import com.alterio.sdk.util.ResourceUtil;

import java.util.ArrayList;

public class PayChannelActivity extends Activity {
	private ImageView ivPayClose;
	private GridView gvPayContent;
	
	private OrderInfo mOrderInfo;
	private ArrayList<PayChannelBean> mData = new ArrayList<PayChannelBean>();
	private MyAdapter myAdapter;
	
	/**
	 * 0 offers MOL entries when the order allows them plus Google, 1 offers only MOL entries, and
	 * any other value leaves the grid empty.
	 */
	private int paySwitch;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);//设置触摸外边界不消失
		setContentView(ResourceUtil.getLayoutId(this, "ddl_pay_channel"));
		
		mOrderInfo = (OrderInfo)this.getIntent().getSerializableExtra("orderInfo");
		// This is read before initData, which branches on it.
		paySwitch = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, this);
		
		initData();
		initViews();
	}
	
	private void initData(){
		if(paySwitch == 0){
			// Under switch 0, MOL entries appear only when getOpenMolPay() is 1; under switch 1
			// they appear regardless of that flag.
			if (mOrderInfo.getOpenMolPay() == 1) {
				mData.add(new PayChannelBean(ResourceUtil.getDrawableId(
						PayChannelActivity.this, "mol_paychannel_1"), "Mol_1", 1));
				// Mol_3 is left out for product ids 4001, 4002, 4003, 9001 and 9002. For example,
				// product 4002 under switch 0 with MOL open gives [Mol_1, Google].
				if (!"4001".equals(mOrderInfo.getProductId()) && !"4002".equals(mOrderInfo.getProductId())
						&& !"4003".equals(mOrderInfo.getProductId()) && !"9001".equals(mOrderInfo.getProductId())
						&& !"9002".equals(mOrderInfo.getProductId())) {
					mData.add(new PayChannelBean(ResourceUtil.getDrawableId(
							PayChannelActivity.this, "mol_paychannel_3"), "Mol_3", 3));
				}
			}
			mData.add(new PayChannelBean(ResourceUtil.getDrawableId(
					PayChannelActivity.this, "uniu_paytype_googleplay"), "Google", 0));
		}else if(paySwitch == 1){
			mData.add(new PayChannelBean(ResourceUtil.getDrawableId(
					PayChannelActivity.this, "mol_paychannel_1"), "Mol_1", 1));
			if (!"4001".equals(mOrderInfo.getProductId()) && !"4002".equals(mOrderInfo.getProductId())
					&& !"4003".equals(mOrderInfo.getProductId()) && !"9001".equals(mOrderInfo.getProductId())
					&& !"9002".equals(mOrderInfo.getProductId())) {
				mData.add(new PayChannelBean(ResourceUtil.getDrawableId(
						PayChannelActivity.this, "mol_paychannel_3"), "Mol_3", 3));
			}
		}
		// The adapter holds this same list, not a copy, so grid positions index mData directly in
		// the click handler.
		myAdapter = new MyAdapter(PayChannelActivity.this, mData);
	}

	private void initViews(){
		gvPayContent = (GridView)findViewById(ResourceUtil.getId(
				PayChannelActivity.this, "gv_pay_content"));
		gvPayContent.setAdapter(myAdapter);
		gvPayContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Channels are told apart by name: every entry other than "Google" is treated as
				// MOL, and its molType (1 or 3) is written to the order as a string.
				if(mData.get(position).getName().equals("Google")){
					// Each tap makes a new GooglePay that replaces the previous one, so only the
					// latest instance receives activity results.
					gp = new GooglePay();
					gp.Pay(PayChannelActivity.this, mOrderInfo, AlteRioSDK.getInstance().mPayTdCallback);
				}else{
					mOrderInfo.setMolPayChannel(mData.get(position).getMolType()+"");
					MolPay.pay(PayChannelActivity.this, mOrderInfo);
				}
			}
		});
		
		ivPayClose = (ImageView)findViewById(ResourceUtil.getId(
				PayChannelActivity.this, "iv_pay_close"));
		ivPayClose.setOnClickListener(close);
	}
	
	private View.OnClickListener close = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PayChannelActivity.this.finish();
		}
	};
	
	private View.OnClickListener googlePay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gp = new GooglePay();
			gp.Pay(PayChannelActivity.this, mOrderInfo, AlteRioSDK.getInstance().mPayTdCallback);
		}
	};
	
	/**
	 * Stored on each cell with setTag so that recycled cells skip findViewById.
	 */
	class ViewHolder{
		ImageView img;
	}
	
	class MyAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<PayChannelBean> mData;
		private LayoutInflater inflater;
		
		public MyAdapter(Context context,ArrayList<PayChannelBean> data){
			this.mContext = context;
			this.mData = data;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, matching how the click handler indexes mData.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if( convertView == null ){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate( ResourceUtil.getLayoutId(mContext, "ddl_pay_item"), null);
				viewHolder.img = (ImageView)convertView.findViewById( ResourceUtil.getId(mContext, "iv_pay_item"));
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// getId() is used here as a drawable resource id.
			viewHolder.img.setImageDrawable( mContext.getResources().getDrawable( mData.get(position).getId() ));
			return convertView;
		}
		
	}

	private GooglePay gp;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before any Google tap are dropped.
		if(gp != null){
			gp.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(gp != null){
			gp.onDestroy();
		}
	}
}
