/*
 * Launches the app the way the home screen would. It reads the package's launcher intent and
 * builds that activity with Robolectric. Once the banner has pages, it draws the window into a PNG
 * and prints every visible text. AppDriver starts the server and routes requests to it before the
 * test runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivik.AppDriver;
import com.zalvivik.R;
import com.zalvivik.ui.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the shop server stand-in, then the manifest's launcher activity.
 * Run with `mvn -q test -Dtest=Launcher`: it writes target/screen.png and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppDriver {
	@Test
	public void launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalvivik");
		// The cast assumes the launcher activity is MainActivity.
		MainActivity main = (MainActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		final ViewGroup banner = (ViewGroup) main.findViewById(R.id.ScrollLayout);
		waitFor(() -> banner.getChildCount() > 0);
		// Gives later replies a second to arrive; idle then runs what they posted before drawing.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();

		View screen = main.getWindow().getDecorView();
		// Sized from the laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		print(screen);
		System.out.println("banner pages: " + banner.getChildCount() + "; screen: target/screen.png");
	}

	/**
	 * Walks depth-first over visible views only, so a hidden group hides its whole subtree.
	 * TextViews, buttons and edit fields included, print their text or, when it is empty, their
	 * hint in brackets.
	 */
	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			System.out.println(text.length() > 0 ? text : "[" + ((TextView) v).getHint() + "]");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
