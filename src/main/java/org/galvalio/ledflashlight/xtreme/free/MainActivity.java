/*
 * Runs a torch screen: onCreate picks a layout by display width and forces manual brightness mode,
 * then init opens the camera, binds it to a preview surface and wires the controls. Each button
 * press toggles the torch by setting the flash mode and starting or stopping the preview, then
 * saves flash_on to shared preferences. Without a flash feature, the button shows a full-screen
 * overlay at full window brightness instead, and a touch hides it again. The camera and the saved
 * brightness mode are fields shared by init, the surface callbacks, key handling and onDestroy,
 * which releases the camera and restores the mode.
 */
package org.galvalio.ledflashlight.xtreme.free;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import gantana.flashlight.faster.R;

import java.util.Timer;

public class MainActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Created once in init; every write clears the whole file first, so it only ever holds
	 * flash_on.
	 */
	SharedPreferences.Editor myPreferencesEditor;
	SharedPreferences mySharedPreferences;
	/**
	 * checkFlash is set true in onCreate and turned false in init when the device reports no
	 * flash; it decides between the torch and the white overlay.
	 */
	boolean isFlashOn = false, checkFlash;
	SurfaceView preview;
	private Camera camera;
	SurfaceHolder mHolder;
	RelativeLayout top_layout, layout;
	Timer timer;
	private Button bFlash;
	int i = 0;
	/**
	 * The system mode read before onCreate forces manual; onDestroy writes it back.
	 */
	int brightnessMode;
	
	/**
	 * Fetched once in init and then changed and reapplied by the click handler; it stays null if
	 * the camera did not open.
	 */
	Camera.Parameters para;
	private InterstitialAd interstitial;
	private PackageManager pm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkFlash = true;
		
		Display display = getWindowManager().getDefaultDisplay();
		
        int width = display.getWidth();
       
        
        // For example, a width of 480 px picks the medium layout, 379 px the low one and 500 px
        // the main one.
        if(width >=500){
        	 setContentView(R.layout.activity_main);
        }else if(width < 500 && width >= 380) {
        	 setContentView(R.layout.activity_main_medium);
        }else if(width < 380) {
        	 setContentView(R.layout.activity_main_low);
        }
       
		
		// Keeps the display awake while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Writing system settings needs the write-settings permission; switching to manual mode
		// keeps automatic brightness from overriding the per-window level set in setBrightness;
		// onDestroy puts the user's mode back.
		brightnessMode = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		init();

	}

	void init() {

		mySharedPreferences = getSharedPreferences("torch flash data", MODE_PRIVATE);
		myPreferencesEditor = mySharedPreferences.edit();
		bFlash = (Button) findViewById(R.id.bFlash);

		layout = (RelativeLayout) findViewById(R.id.layout);

		interstitial = new InterstitialAd(MainActivity.this);

		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);

		top_layout.setVisibility(View.INVISIBLE);
		pm = this.getPackageManager();

		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			Toast.makeText(getApplicationContext(), "Don't have flash Light",
					Toast.LENGTH_SHORT).show();
			checkFlash = false;

		}

		if (isFlashOn) {

			bFlash.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_on));
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_on));

		} else {

			bFlash.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_off));
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_off));
			
			// surfaceCreated binds the camera to this holder again once the surface exists.
			preview = (SurfaceView) findViewById(R.id.PREVIEW);
			mHolder = preview.getHolder();
			mHolder.addCallback(this);

			// The torch only lights while a preview runs, so the camera is bound to a surface
			// before any flash mode is set. Without a free back camera, camera stays null.
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(mHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (camera != null) {
				para = camera.getParameters();
			}
			
		}

		bFlash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkFlash) {

					if (isFlashOn) {

							// The flag is cleared only when a camera exists, while the off images
							// are shown either way.
							if (camera != null) {
								para.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								camera.setParameters(para);
								camera.stopPreview();
								isFlashOn = false;
							}
						bFlash.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.button_off));
						layout.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.bg_off));
					} else {
						// Any exception here, including a null para or camera, ends in the toast
						// and leaves the flag false and the off images in place.
						try {

								para.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								camera.setParameters(para);
								camera.startPreview();

								isFlashOn = true;
								bFlash.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.button_on));
								layout.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.bg_on));

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"No Flash Light", Toast.LENGTH_SHORT).show();
						}
					}

					// Saves whichever state the branch above left.
					myPreferencesEditor.clear();
					myPreferencesEditor.putBoolean("flash_on", isFlashOn);
					myPreferencesEditor.commit();

				} else {
					// no flash: show the white screen instead
					top_layout.setVisibility(View.VISIBLE);
					setBrightness(100);
				}
			}
		});

		// A touch hides the overlay and sets brightness 10, giving 0.1f; returning false leaves
		// the event unconsumed.
		top_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				top_layout.setVisibility(View.INVISIBLE);
				setBrightness(10);
				return false;
			}
		});

	}

	/**
	 * The banner is requested again each time the activity starts.
	 */
	protected void onStart() {
		super.onStart();

		// Load the banners
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		
		adView.loadAd(adRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// camera is null when opening failed.
		if (camera != null) {
			camera.release();
		}
		Settings.System.putInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
	}

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Returns true without inflating any menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void setFlash() {

		para.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(para);
		camera.startPreview(); // turn on flash

		isFlashOn = true;
		myPreferencesEditor.clear();
		myPreferencesEditor.putBoolean("flash_on", isFlashOn);
		myPreferencesEditor.commit();
	}

	/**
	 * Converts a percentage to the window's 0 to 1 scale, for example 100 gives 1.0f; it changes
	 * only this window's brightness, not the system setting.
	 */
	private void setBrightness(int brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = (float) brightness / 100;
		getWindow().setAttributes(lp);
	}

	/**
	 * For back or home: if an interstitial is ready it is shown and false is returned without
	 * calling super; otherwise flash_on is saved as false and the camera is stopped and released
	 * before super handles the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_HOME)
				|| (keyCode == KeyEvent.KEYCODE_BACK)) {
			if (interstitial.isLoaded()) {
				displayInterstitial();
				return false;
			} else {

				myPreferencesEditor.clear();
				myPreferencesEditor.putBoolean("flash_on", false);
				myPreferencesEditor.commit();

					if (camera != null) {
						camera.stopPreview();
						camera.release();
					}
				try {
					// timer is never assigned here, so the empty catch absorbs the resulting
					// exception.
					timer.cancel();
				} catch (Exception e) {

				}
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Binds the preview once the surface exists; any failure, including a null camera, is only
	 * logged.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		try {
			camera.setPreviewDisplay(mHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stopping the preview also puts out the torch; failures are ignored.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		try {
			camera.stopPreview();
		} catch (Exception e) {

		}
		mHolder = null;
	}
}
