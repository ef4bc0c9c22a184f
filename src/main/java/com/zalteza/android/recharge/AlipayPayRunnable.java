/*
 * Runs one Alipay payment for the given order string and turns the reply into a message for the
 * user. PayTask.pay returns a reply made of key={value} pairs joined by ';', and run parses it
 * into a map. The resultStatus code in that map picks a string resource. Every path, including a
 * missing status or any thrown error, ends with one message with what=1 and the text in obj,
 * posted to KcRechargeMain.handler. The result reaches the UI only through that handler, so the
 * screen must handle what=1 there.
 */
package com.zalteza.android.recharge;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.qwt.sqdh.hc.R;

import java.util.HashMap;
import java.util.Map;

class AlipayPayRunnable
  implements Runnable
{
  private final String orderInfo;
  final KcRechargeMain rechargeMainActivity;

  AlipayPayRunnable(KcRechargeMain rechargeMainActivity, String orderInfo)
  {
    this.rechargeMainActivity = rechargeMainActivity;
    this.orderInfo = orderInfo;
  }

  @Override
  public void run()
  {
    String result = null;
    try
    {
      // The SDK gets the activity so that it can show its own payment screens; pay waits until the
      // payment flow ends.
      PayTask alipay = new PayTask(this.rechargeMainActivity.activity);

      String strRet = alipay.pay(this.orderInfo);

      // result looks like key={value};key={value};...
      Map resultMap = new HashMap();
      // Example: "resultStatus={9000};memo={}" gives resultStatus→"9000" and memo→"" (adjacent
      // braces). A part whose value holds another '=' splits into more than two pieces and is
      // skipped, and so is "memo=", because split drops the trailing empty piece.
      String[] resultParams = strRet.split(";");
      for (String resultParam : resultParams) {
        String[] resultValue = resultParam.split("=");
        if (resultValue.length == 2) {
          int indexStart = resultValue[1].indexOf("{");
          int indexEnd = resultValue[1].indexOf("}");
          if ((indexStart >= 0) && (indexEnd > indexStart)) {
            resultValue[1] = resultValue[1].substring(indexStart + 1, indexEnd);
            resultMap.put(resultValue[0], resultValue[1]);
          }
        }
      }

      if (resultMap.containsKey("resultStatus")) {
        // A non-numeric status throws NumberFormatException, which the Throwable catch below turns
        // into the generic failure text.
        int resultCode = Integer.valueOf((String)resultMap.get("resultStatus"))
          .intValue();
        switch (resultCode) {
        case 9000:
          result = this.rechargeMainActivity.getString(R.string.pay_success);
          break;
        case 8000:
          result = this.rechargeMainActivity.getString(R.string.alipay_paying);
          break;
        case 4000:
          result = this.rechargeMainActivity.getString(R.string.pay_failure);
          break;
        case 6001:
          result = this.rechargeMainActivity.getString(R.string.pay_cancel);
          break;
        case 6002:
          result = this.rechargeMainActivity.getString(R.string.alipay_network_error);
          break;
        // Any unlisted code, for example 5000, becomes the failure text with that number appended.
        default:
          result = "充值失败，错误码："+resultCode;
        }
      
      } else {
        result = "充值异常！";
      }
    } catch (Throwable e) {
      e.printStackTrace();
      result = "充值异常！";
    }

    // Posted from whatever thread runs this, so the handler delivers the text on its own looper.
    Message msg = KcRechargeMain.handler.obtainMessage();
    msg.what = 1;
    msg.obj = result;
    KcRechargeMain.handler.sendMessage(msg);
  }
}
