/*
 * Listens for the power-connected broadcast and, only when the "AUTO" flag in the "messagebeam"
 * preferences is true, opens the message display screen. MessageActivity writes that flag from its
 * settings dialog.
 */
package message.beam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class ConnectionReceiver extends BroadcastReceiver {
	
	/*
	 * 充電が開始されたら、自動起動が有効な場合にメッセージ表示画面を開く
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("インテント", intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
			SharedPreferences sp;
			// メッセージ表示画面を開く処理
			{
				sp = context.getSharedPreferences("messagebeam", Context.MODE_PRIVATE);
				
				// A missing flag counts as off, so nothing opens until the user has turned auto
				// start on.
				boolean auto = sp.getBoolean("AUTO", false);
				if(auto){
					Intent intent2 = new Intent(context, MessageDispActivity.class);
					// A receiver's context is not an activity, so starting an activity from it
					// needs NEW_TASK or the start is refused.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
				}
			}
		}
	}
}
