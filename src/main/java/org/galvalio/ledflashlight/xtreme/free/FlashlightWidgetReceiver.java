/*
 * Marks the flash as on each time a broadcast arrives: it opens the private "torch flash data"
 * preferences, clears them and commits flash_on as true, the same file and key that MainActivity
 * writes when its button toggles the torch.
 */
package org.galvalio.ledflashlight.xtreme.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;

public class FlashlightWidgetReceiver extends BroadcastReceiver {

	private static boolean isLightOn = false;

	SharedPreferences.Editor myPreferencesEditor;
	SharedPreferences mySharedPreferences;
	private static Camera camera;

	public void onReceive(Context context, Intent intent) {
		mySharedPreferences = context.getSharedPreferences("torch flash data",
				Context.MODE_PRIVATE);
		myPreferencesEditor = mySharedPreferences.edit();
		myPreferencesEditor.clear();
		myPreferencesEditor.putBoolean("flash_on", true);
		myPreferencesEditor.commit();
	}

}
