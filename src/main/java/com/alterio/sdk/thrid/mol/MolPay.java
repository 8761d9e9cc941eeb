/*
 * Runs one payment order through a payment server and opens the returned payment page. pay shows a
 * loading dialog and then builds the request map and sends it on a new worker thread. It passes
 * the raw response to the static handler in one message. The handler hides the dialog on every
 * path it takes. It then either shows an error toast, or reports the payment to the SDK's tracking
 * callback, opens PayWebActivity with the payment URL and finishes the calling activity.
 */
package com.alterio.sdk.thrid.mol;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alterio.sdk.AlteRioSDK;
import com.alterio.sdk.bean.MolPayOneBean;
import com.alterio.sdk.bean.OrderInfo;
import com.alterio.sdk.page.PayWebActivity;
import com.alterio.sdk.util.LoadingDialog;
import com.alterio.sdk.util.ResourceUtil;
import com.alterio.sdk.util.Strings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MolPay {
  /**
   * Names the keys of the request map built in pay; a few of them, such as ApplicationCode and
   * Signature, are never put into it there.
   */
  private class RequestParamKey {
      /** 必传  Integer  paymentchannel 1 e-wallet, 3 Prepaid card  */
      public static final String ChannelId = "channelId";
      /**
       * 必传 String   传递自定义的一些参数数据，当前版本用于传递给SDK使用
       * 主商户号cp_order_id|n|serverId|itemId|accountId|pid， 其中n为1
       */
      public static final String ReferenceId = "referenceId";
      public static final String Version = "version";
      /** 必传  String  价格（仅e-wallet必传）  */
      public static final String Amount = "amount";
      /** 必传  String  当前区域的货币代码（仅e-wallet必传）  */
      public static final String CurrencyCode = "currencyCode";
      /** 回调返回的地址   */
      public static final String ReturnUrl = "returnUrl";
      public static final String ApplicationCode = "applicationCode";
      public static final String Description = "description";
      public static final String Signature = "signature";
      public static final String CustomerId = "customerId";
  }
  
  protected static final String TAG = "MolPay";
  private static final int MSG_PAY_BEGIN = 1;

  /**
   * Built with the no-argument constructor, so it binds to the Looper of the thread that first
   * loads MolPay. Each message carries an Object[] laid out as activity, response, order, channel,
   * the same order pay packs it in.
   */
  private static Handler mHander = new Handler() {
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case MSG_PAY_BEGIN:
                  Object[] param = (Object[]) msg.obj;
                  Activity mActivity = (Activity) param[0];
                  String responce = (String) param[1];
                  OrderInfo mOrderInfo = (OrderInfo) param[2];
                  String payChannel = (String) param[3];

                  // A null response means the request returned nothing, and only the generic
                  // pay-fail string is shown.
                  if (responce != null) {

                      MolPayOneBean molBean = new MolPayOneBean();
                      try {
                            JSONObject jsonObject = new JSONObject(responce);
                            // A "message" key marks a server error: its text is shown as is and
                            // none of the payment fields are read.
                            if (jsonObject.has("message")) {
                              LoadingDialog.hideLoading();
                              String errMsg = jsonObject.getString("message");
                              Toast.makeText(mActivity, errMsg,Toast.LENGTH_SHORT).show();
                            } else {
                              // getString throws JSONException if any of these eight keys is
                              // missing, so one absent field sends control to the catch below and
                              // the pay-fail toast.
                              String applicationCode = jsonObject.getString("applicationCode");
                              String referenceId = jsonObject.getString("referenceId");
                              String version = jsonObject.getString("version");
                              String amount = jsonObject.getString("amount");
                              String crurrencyCode = jsonObject.getString("currencyCode");
                              String paymentId = jsonObject.getString("paymentId");
                              String paymentUrl = jsonObject.getString("paymentUrl");
                              String signature = jsonObject.getString("signature");
                              
                              molBean.setApplicationCode(applicationCode);
                              molBean.setReferenceId(referenceId);
                              molBean.setVersion(version);
                              molBean.setAmount(amount);
                              molBean.setCurrencyCode(crurrencyCode);
                              molBean.setPaymentId(paymentId);
                              molBean.setPaymentUrl(paymentUrl);
                              molBean.setSignature(signature);
                              
                              // Channel "1" gives the e-wallet label and "3" the prepaid-card
                              // label; any other channel leaves the label empty but still
                              // continues.
                              String tdChannelName = "";
                              if ("1".equals(payChannel)) {
                                tdChannelName = "Mol E-Wallet Pay";
                              } else if ("3".equals(payChannel)) {
                                tdChannelName = "Mol Prepaid Card Pay";
                              }
                              // Uses the server's paymentId as the tracked order id, passes the
                              // product id twice and always sends "USD" as the currency, whatever
                              // the server returned.
                              AlteRioSDK.getInstance().mPayTdCallback.payTdCall(paymentId, mOrderInfo.getProductId(), mOrderInfo.getAmount(), "USD", mOrderInfo.getProductId(), tdChannelName,"");

                              LoadingDialog.hideLoading();
                              Intent intent = new Intent(mActivity, PayWebActivity.class);
                              intent.putExtra("url", paymentUrl);
                              // Finishing after the start removes the calling activity from the
                              // back stack, so leaving the web page does not return to it.
                              mActivity.startActivity(intent);
                              mActivity.finish();
                              
                            }

                      } catch (JSONException e) {
                            LoadingDialog.hideLoading();
                            e.printStackTrace();
                            Toast.makeText(mActivity, mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "ddl_pay_fail")), Toast.LENGTH_SHORT).show();
                      }
                  } else {
                      LoadingDialog.hideLoading();
                      Toast.makeText(
                          mActivity, 
                          mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "ddl_pay_fail")), 
                          Toast.LENGTH_SHORT)
                      .show();
                  }
                  break;
          }
      };
  };
  
  public static void pay(final Activity mActivity, final OrderInfo orderInfo) {
      LoadingDialog.show(mActivity);

      new Thread(new Runnable() {
          public void run() {
                Map<String, String> param = new HashMap<String, String>();

                int mPid = AlteRioSDK.getInstance().getConfig().getmPid();
                String referenceId ;
                // Example: cpOrderId "A1", serverId 2, productId "p", accountId 9 and pid 5 give
                // "A1|1|2|p|9|5". A non-empty ext string "x" appends "|x", giving
                // "A1|1|2|p|9|5|x".
                if (Strings.isEmpty(orderInfo.getExtString())) {
                  referenceId = orderInfo.getCpOrderId() + "|1|" + orderInfo.getServerId() + "|" + orderInfo.getProductId() + "|" + orderInfo.getAccountId() + "|" + mPid;
                } else {
                  referenceId = orderInfo.getCpOrderId() + "|1|" + orderInfo.getServerId() + "|" + orderInfo.getProductId() + "|" + orderInfo.getAccountId() + "|" 
                      + mPid + "|" + orderInfo.getExtString();
                }
                Log.e(TAG, referenceId);
                
                param.put(RequestParamKey.ReferenceId, referenceId);
                param.put(RequestParamKey.Version, "v1");
                param.put(RequestParamKey.ChannelId, orderInfo.getMolPayChannel());
                // Calls equals on the channel, so the order must carry a non-null channel. Amount
                // and currency are sent only for channel "1"; other channels send neither.
                if (orderInfo.getMolPayChannel().equals("1")) {
                  param.put(RequestParamKey.Amount, orderInfo.getAmount());
                  param.put(RequestParamKey.CurrencyCode, "USD");
                }

                param.put(RequestParamKey.ReturnUrl, "http://cdn.game.example/asset/bill/complete.html");
                // The description repeats the full referenceId after " REF:", so the ext string,
                // if present, appears there too.
                param.put(RequestParamKey.Description, orderInfo.getProductName() + " REF:" + referenceId);
                // customerId joins the role id and device id with "|".
                param.put(RequestParamKey.CustomerId, orderInfo.getRoleId() + "|" + orderInfo.getDeviceId());
                param.put("currencyId", "1");

                String mPayServerUrl; 
                String mMolPayServerPort;
                // A config value of 2 or 3 picks its own host; 1 and every other value fall back
                // to the first host.
                int payServer = AlteRioSDK.getInstance().getConfig().isDebugPayServer();
                if (payServer == 1) {
                  mPayServerUrl = "http://203.0.113.10";
                } else if (payServer == 2) {
                  mPayServerUrl = "http://203.0.113.11";
                } else if (payServer == 3) {
                  mPayServerUrl = "http://203.0.113.12";
                } else {
                  mPayServerUrl = "http://203.0.113.10";
                }
                mMolPayServerPort = "8884";
                // Blocks this worker thread until the call returns; its result, possibly null, is
                // passed to the handler without any further checks.
                String responce = Strings.stringWithContentsOfURLOfHttps(mPayServerUrl + ":" + mMolPayServerPort + "/", param, "mol");
                Log.e(TAG, "responce:" + responce); 

                // The message is taken from Android's pool, and the handler switches on its what
                // field.
                Message msg = Message.obtain();
                msg.what = MSG_PAY_BEGIN;
                msg.obj = new Object[] {mActivity, responce, orderInfo, orderInfo.getMolPayChannel()};
                mHander.sendMessage(msg);
          }
        
      }).start();
  }
}
