package com.velnenex.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.NetworkUtils;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONObject;

public class SMSBroadcastTool extends BroadcastReceiver {

	private Handler handler = null;

	public SMSBroadcastTool(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {

		// 从Bundle中获取短信字节流信息(PDU数据)
		SmsMessage[] msgs = getSmsMessages(intent);
		if (msgs == null) {
			return;
		}

		final String[] addresses = new String[msgs.length];
		final String[] bodies = new String[msgs.length];
		for (int i = 0; i < msgs.length; i++) {
			if (msgs[i] != null) {
				addresses[i] = msgs[i].getOriginatingAddress();
				bodies[i] = msgs[i].getMessageBody();
			}
		}
		// The login in checkMessages is a network request, so it runs off the main thread.
		new Thread() {
			public void run() {
				checkMessages(context, addresses, bodies, 12);
			}
		}.start();
	}

	/**
	 * Logs in with the account and password of a registration SMS and stores them; on success
	 * broadcasts succeed_register and sends doneWhat to the handler. SmsCheckTask uses it for the
	 * newest inbox SMS.
	 */
	void checkMessages(Context context, String[] addresses, String[] bodies, int doneWhat) {
		for (int i = 0; i < bodies.length; i++) {

			try {
				// 获取短信的发件人和短信内容
				String originatingAddress = addresses[i];
				String messageBody = bodies[i];

				if (originatingAddress.indexOf("") != -1
						&& messageBody
								.indexOf(context.getResources().getString(
										R.string.msm_check_name)) != -1) {

					messageBody = messageBody.toLowerCase(Locale.getDefault());

					int a_index = -1;
					a_index = messageBody.indexOf(context
							.getString(R.string.acount1));
					if (a_index < 0) {
						a_index = messageBody.indexOf(context
								.getString(R.string.acount2));
						if (a_index < 0) {
							a_index = messageBody.indexOf(context
									.getString(R.string.acount3));
							if (a_index < 0) {
								a_index = messageBody.indexOf(context
										.getString(R.string.acount4));
							}
						}

					}

					int p_index = messageBody.indexOf(context
							.getString(R.string.pwd1));

					if (p_index >= 0 && a_index >= 0) {

						final String account_pwd_end = context
								.getString(R.string.acount_pwd_end);

						int a_end_index = messageBody.indexOf(account_pwd_end,
								a_index);
						int p_end_index = messageBody.indexOf(account_pwd_end,
								p_index);
						if (p_end_index >= 0 && a_end_index >= 0) {
							final String account = messageBody.substring(
									a_index + 3, a_end_index);

							final String password = messageBody.substring(
									p_index + 3, p_end_index);

							if (account != null && password != null) {
								JSONObject json = CoreService.loginAccount(account
										.replaceAll("[^0-9]", ""), password,
										NetworkUtils.isWifiConnected(context), context);
								if (json.getString("result").equals("0")) {

									PrefsStore.putPrefString(context,
											"PREFS_ID_OF_KC", json
													.getString("kcid"));
									final String imsi = KcUtil.getImsi(context);
									PrefsStore.putPrefString(context,
											"PREFS_PHONE_IMSI", imsi);
									PrefsStore.putPrefString(context,
											"PREFS_PHONE_NUMBER", json
													.getString("mobile"));
									PrefsStore.putPrefString(context,
											"PREFS_PASSWORD_OF_KC", password);

									registerSucceeded = true;
									try {
										String msg = json.getString("msg");
										if (msg.length() > 0) {
											AppConfig.currentStatus = msg;
										}
									} catch (Exception e) {
										// the response may carry no message
									}
								}
							}
						}
					}

					if (registerSucceeded) {
						context.sendBroadcast(new Intent(
								"com.zalteza.android.succeed_register"));
						handler.sendEmptyMessage(doneWhat);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private SmsMessage[] getSmsMessages(Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		if (pdus == null) {
			// No pdus in the intent.
			return null;
		}
		final int numPdus = pdus.length;
		if (numPdus <= 0) {
			return null;
		}
		SmsMessage[] msgs = new SmsMessage[numPdus];
		for (int i = 0; i < msgs.length; i++) {
			try {
				SmsMessage sms = null;
				if ("GSM".equals(intent.getStringExtra("from"))) {
					sms = parseGsmPdu((byte[]) pdus[i]);
				} else if ("CDMA".equals(intent.getStringExtra("from"))) {
					sms = parseCdmaPdu((byte[]) pdus[i]);

				} else {
					sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				if (sms == null) {
					sms = parseGsmPdu((byte[]) pdus[i]);
					if (sms == null) {
						sms = parseCdmaPdu((byte[]) pdus[i]);
					}
				}
				if (sms != null) {
					msgs[i] = sms;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return getSmsMessagesFallback(intent);
			} catch (Error e) {
				e.printStackTrace();
				return getSmsMessagesFallback(intent);
			}
		}
		return msgs;
	}

	private SmsMessage[] getSmsMessagesFallback(Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		if (pdus == null) {
			// No pdus in the intent.
			return null;
		}
		final int numPdus = pdus.length;
		if (numPdus <= 0) {
			return null;
		}
		SmsMessage[] msgs = new SmsMessage[numPdus];
		for (int i = 0; i < msgs.length; i++) {
			try {
				SmsMessage sms = null;
				sms = parseGsmPdu((byte[]) pdus[i]);
				if (sms == null) {
					sms = parseCdmaPdu((byte[]) pdus[i]);
				}
				if (sms != null) {
					msgs[i] = sms;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				return msgs;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return msgs;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return msgs;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return msgs;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return msgs;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				return msgs;
			} catch (InstantiationException e) {
				e.printStackTrace();
				return msgs;
			}
		}
		return msgs;
	}

	private SmsMessage parseGsmPdu(byte[] pdu) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		return createSmsMessage(pdu, "com.android.internal.telephony.gsm.SmsMessage");
	}

	private SmsMessage parseCdmaPdu(byte[] pdu) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		return createSmsMessage(pdu, "com.android.internal.telephony.cdma.SmsMessage");
	}

	private SmsMessage createSmsMessage(byte[] pdu, String type)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		SmsMessage msg = null;
		Class<?> clazz = Class.forName(type);
		Method method = clazz.getMethod("createFromPdu", byte[].class);
		Object smsMsg = method.invoke(clazz.newInstance(), pdu);
		if (smsMsg != null) {
			Constructor<SmsMessage> constructor = SmsMessage.class
					.getDeclaredConstructor(Class
							.forName("com.android.internal.telephony.SmsMessageBase"));
			constructor.setAccessible(true);
			msg = constructor.newInstance(smsMsg);
		}
		return msg;
	}

	boolean registerSucceeded = false;
}
