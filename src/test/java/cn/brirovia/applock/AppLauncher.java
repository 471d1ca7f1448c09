/*
 * Drives the app headless under Robolectric, with one activity current at a time. After every tap
 * the main looper is drained, and any activity the current one started is built and becomes
 * current. Names are resolved through the resource table, so each must be a declared id. The final
 * screen's visible texts are printed depth-first, and its window is rendered at a fixed 480 by
 * 800.
 */
package cn.brirovia.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.brirovia.applock.international.StartActivity;

/**
 * The start, with Robolectric as the phone: opens the launcher activity as a tap on the icon does,
 * taps the views named (by id) in -Dtaps=a,b,c in order, following each screen that opens, then
 * prints the texts on the screen and saves it as target/screen.png.
 * Run: mvn -q test -Dtest=AppLauncher -Dtaps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		// An unset property gives the empty string, which splits to a single empty name that is
		// skipped, so with no taps the launch screen itself is captured.
		for (String name : System.getProperty("taps", "").split(",")) {
			if (name.isEmpty()) {
				continue;
			}
			int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
			// getIdentifier returns 0 for an unknown name. Both that case and an id absent from
			// the current screen stop the taps early, and the screen reached so far is still
			// captured.
			View view = id == 0 ? null : screen.findViewById(id);
			if (view == null) {
				System.out.println("no view '" + name + "' on " + screen.getClass().getSimpleName());
				break;
			}
			view.performClick();
			// Drains posted work so click handlers that post runnables have finished before the
			// started intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Only explicit intents are followed; an implicit one, such as a settings or market
			// link, leaves the current screen in place.
			if (next != null && next.getComponent() != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
			}
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// The decor view is measured and laid out by hand because no real window sizes it before
		// draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("saved " + out.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
