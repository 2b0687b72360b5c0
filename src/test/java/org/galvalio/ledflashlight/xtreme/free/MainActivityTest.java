/*
 * Drives MainActivity through Robolectric and checks its camera, screen and stored state. Each
 * test launches the activity with the flash feature set on or off. It then acts through clicks,
 * key events, touch events or surface callbacks. Results are read from the window flags and
 * brightness, the system brightness mode, background drawables, the shadowed camera and the
 * preferences file. The camera is reached by reflection on the activity's declared camera field,
 * so that field name must stay in step with MainActivity.
 */
package org.galvalio.ledflashlight.xtreme.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import gantana.flashlight.faster.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The flash feature must be set before setup(), because the no-flash toast is already expected
	 * right after setup; launch(false) takes the no-flash path.
	 */
	private MainActivity launch(boolean flash) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Looks the field up by name and wraps the Camera in its shadow; renaming the field makes
	 * getDeclaredField throw NoSuchFieldException.
	 */
	private static ShadowCamera camera(MainActivity activity) throws Exception {
		Field field = MainActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return shadowOf((Camera) field.get(activity));
	}

	/**
	 * Returns every entry in the file the activity writes, so tests can assert the file holds
	 * exactly one key.
	 */
	private Map<String, ?> stored() {
		return app.getSharedPreferences("torch flash data", Context.MODE_PRIVATE).getAll();
	}

	/**
	 * Gives the drawable resource id a view's background was inflated from, so it can be compared
	 * with R.drawable ids.
	 */
	private static int shownFrom(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void launchKeepsScreenOnAndBindsCameraToPreview() throws Exception {
		MainActivity activity = launch(true);
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Launch leaves the system brightness mode manual; the destroy test checks that the
		// earlier mode comes back.
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(
				app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(View.INVISIBLE, activity.top_layout.getVisibility());
		assertSame(activity.preview.getHolder(), camera(activity).getPreviewDisplay());
		assertEquals(R.drawable.button_off, shownFrom(activity.findViewById(R.id.bFlash)));
	}

	@Test
	public void destroyReleasesCameraAndRestoresBrightnessMode() throws Exception {
		// Starting from automatic means the final assertion passes only if destroy restores the
		// saved mode, not whatever launch set.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		assertTrue(camera(Robolectric.buildActivity(MainActivity.class).setup().destroy().get()).isReleased());
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
				app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Implements(Camera.class)
	public static class ShadowNoBackCamera {
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Test
	@Config(shadows = ShadowNoBackCamera.class)
	public void withoutBackCameraTheClickShowsNoFlashLight() {
		MainActivity activity = launch(true);
		// Calls surfaceCreated directly with the activity's holder so the activity meets the null
		// camera before the click.
		activity.surfaceCreated(activity.mHolder);
		activity.findViewById(R.id.bFlash).performClick();
		assertEquals("No Flash Light", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void layoutFollowsDisplayWidth() {
		// Each pair is a display width in dp and the expected button width; at mdpi one dp is one
		// pixel. So 500 gives 200, 380 gives 150, and 379 drops to 100.
		int[][] widthAndButton = {{500, 200}, {380, 150}, {379, 100}};
		for (int[] band : widthAndButton) {
			// Qualifiers must change before each launch, since the layout is picked when the
			// activity inflates it.
			RuntimeEnvironment.setQualifiers("w" + band[0] + "dp-h700dp-mdpi");
			View button = launch(true).findViewById(R.id.bFlash);
			assertEquals(band[1], button.getLayoutParams().width);
		}
	}

	@Test
	public void clicksTurnTorchOnThenOff() throws Exception {
		MainActivity activity = launch(true);
		View button = activity.findViewById(R.id.bFlash);
		ShadowCamera camera = camera(activity);

		button.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, activity.para.getFlashMode());
		assertTrue(camera.isPreviewing());
		assertEquals(R.drawable.button_on, shownFrom(button));
		assertEquals(R.drawable.bg_on, shownFrom(activity.layout));
		// Comparing with a one-entry map means the click writes flash_on and nothing else.
		assertEquals(Collections.singletonMap("flash_on", true), stored());

		button.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.para.getFlashMode());
		assertFalse(camera.isPreviewing());
		assertEquals(R.drawable.button_off, shownFrom(button));
		assertEquals(R.drawable.bg_off, shownFrom(activity.layout));
		assertEquals(Collections.singletonMap("flash_on", false), stored());
	}

	@Test
	public void withoutFlashTheButtonShowsWhiteScreen() {
		MainActivity activity = launch(false);
		assertEquals("Don't have flash Light", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.bFlash).performClick();
		assertEquals(View.VISIBLE, activity.top_layout.getVisibility());
		// Full brightness while the white screen covers the view; a touch then hides it and sets
		// 0.1.
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0);

		// A lone down event at (5, 5) must be enough; no matching up event is sent.
		activity.top_layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.INVISIBLE, activity.top_layout.getVisibility());
		assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0);
	}

	@Test
	public void backShowsLoadedAdThenClosesAndReleasesCamera() throws Exception {
		MainActivity activity = launch(true);
		ShadowCamera camera = camera(activity);
		activity.findViewById(R.id.bFlash).performClick();

		// The InterstitialAd here reports loaded as soon as loadAd runs, and show() clears it. So
		// the first press shows the ad and leaves the activity open. The second press finds none
		// loaded and closes, turning the torch off, storing false and releasing the camera.
		pressBack(activity);
		assertFalse(activity.isFinishing());
		assertFalse(camera.isReleased());

		pressBack(activity);
		assertEquals(Collections.singletonMap("flash_on", false), stored());
		assertFalse(camera.isPreviewing());
		assertTrue(camera.isReleased());
		assertTrue(activity.isFinishing());
	}

	private static void pressBack(MainActivity activity) {
		// Sends both down and up so a handler on either event sees a full press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void surfaceCallbacksBindAndStopPreview() throws Exception {
		MainActivity activity = launch(true);
		ShadowCamera camera = camera(activity);
		activity.findViewById(R.id.bFlash).performClick();
		SurfaceHolder created = new ShadowSurfaceView.FakeSurfaceHolder();

		// Each callback registered on the preview's holder gets a fresh holder. Creation must bind
		// it as the preview display, and destruction must leave the camera not previewing.
		for (SurfaceHolder.Callback callback : shadowOf(activity.preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(created);
			assertSame(created, camera.getPreviewDisplay());
			callback.surfaceDestroyed(created);
		}
		assertFalse(camera.isPreviewing());
	}

	@Test
	public void widgetReceiverLeavesOnlyFlashOnAndIsRegistered() throws Exception {
		// The extra key shows that onReceive leaves flash_on true as the only entry, rather than
		// adding it beside what was there.
		app.getSharedPreferences("torch flash data", Context.MODE_PRIVATE).edit().putString("other", "x").commit();
		new FlashlightWidgetReceiver().onReceive(app, new Intent());
		assertEquals(Collections.singletonMap("flash_on", true), stored());
		// getReceiverInfo throws NameNotFoundException when no such receiver is declared, which
		// fails the test.
		app.getPackageManager().getReceiverInfo(new ComponentName(app, FlashlightWidgetReceiver.class), 0);
	}
}
