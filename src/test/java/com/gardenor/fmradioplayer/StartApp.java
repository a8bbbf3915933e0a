/*
 * Finds the package's launcher activity through the package manager, builds it with the matching
 * intent and runs it as a tap on the icon would. Runs without RadioHost's shadows or engine
 * binding. It continues the lifecycle and prints the visible texts only if onCreate did not finish
 * the activity, then prints any toast and the final state.
 */
package com.gardenor.fmradioplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The README's start command: launches the manifest's launcher activity in Robolectric, the host
 * here, as a user's tap on the icon would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; throws if the manifest declares no launcher activity.
		String name = found.get(0).activityInfo.name;
		System.out.println("Launching " + name);
		ActivityController<? extends Activity> app = Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class), main.setClassName(found.get(0).activityInfo.packageName, name));
		Activity activity = app.create().get();
		if (!activity.isFinishing()) {
			app.start().postCreate(null).resume().visible();
			print(activity.getWindow().getDecorView(), "  ");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		System.out.println(activity.isFinishing() ? "The activity finished." : "The activity is running.");
	}

	private static void print(View view, String indent) {
		// Returning here also skips every child of a hidden group; the indent never grows, so the
		// output is a flat list.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
