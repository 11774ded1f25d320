/*
 * Listens for the system's incoming-SMS broadcast and turns each PDU in the extras into an
 * SmsMessage. The display body of any message from one of two fixed sender numbers is passed to
 * the phone-login screen's static handler, and messages from any other sender are skipped.
 */
package com.mironia.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.mironia.utils.HY_Log;

public class HYGame_SmsServer extends BroadcastReceiver {

	public static final String SMSCODE = "android.provider.Telephony.SMS_RECEIVED";
	public String code = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null && SMSCODE.contentEquals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// 获取收到的数据
				Object[] pdus = (Object[]) bundle.get("pdus");
				for (Object pdu : pdus) {
					byte[] bt = (byte[]) pdu;
					SmsMessage message = SmsMessage.createFromPdu(bt);
					System.out.println("number:" + message.getOriginatingAddress() + "#body:" + message.getDisplayMessageBody());

					// 如果不是需要的短信，跳过
					if (!message.getOriginatingAddress().equals("1065700000000000000")
							&& !message.getOriginatingAddress().equals("10690000000000000")) {
						continue;
					} else {
						HYGame_Login_Phone.getSmsFromPhone(message.getDisplayMessageBody());
						HY_Log.i("短信匹配成功");
					}
				}
			}
		}
	}
}
