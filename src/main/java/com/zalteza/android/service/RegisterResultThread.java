/*
 * Thread that runs the service's automatic registration and maps its integer result to a Chinese
 * reason string. It then broadcasts the result and reason as a JSON string in the msg extra of an
 * intent with the given action. Any exception, including one from building the JSON, is logged and
 * no broadcast is sent.
 */
package com.zalteza.android.service;

import android.content.Intent;

import com.zalteza.android.base.Logger;

import org.json.JSONObject;

class RegisterResultThread extends Thread {

    /** The action. */
    private final String action;

    /** The service. */
    final CoreService service;

    /**
     * Instantiates a new register result thread.
     *
     * @param service the service
     * @param action the action
     */
    RegisterResultThread(CoreService service, String action) {
        this.service = service;
        this.action = action;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {
            int result = service.autoCmwapRegister();
            String reason = "";

            switch (result) {
                case 0:
                    reason = "注册成功";
                    break;
                case -1:
                    reason = "注册失败，非手机网络联网";
                    break;
                case -2:
                case -3:
                case -4:
                    // Codes -2, -3 and -4 share one message carrying the code, for example -3
                    // gives 注册失败(-3).
                    reason = "注册失败(" + result + ")";
                    break;
                case -5:
                    reason = "注册失败，该手机不支持自动注册";
                    break;
                case -6:
                    reason = "注册失败，未知网络状态";
                    break;
                case -99:
                    reason = "注册失败，未知错误";
                    break;
                default:
                    // Result 1 lands here and keeps an empty reason; any other unlisted code, for
                    // example 7, gives 注册失败(7).
                    if (result != 1) {
                        reason = "注册失败(" + result + ")";
                    }
                    break;
            }

            Logger.info("CoreService", "result=" + result + ",reason=" + reason);

            JSONObject json = new JSONObject();
            json.put("result", result);
            json.put("reason", reason);

            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("msg", json.toString());
            service.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }
    }
}
