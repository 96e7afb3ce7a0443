/*
 * Drives the main screen under Robolectric with native graphics. It launches calleto and then
 * makes the engine's calls itself through BerWindowManager, ViewOperation and the Calritro
 * controls. It also adds a web view showing a page written into the running app's folder. Each
 * step idles the main looper so that posted view work runs before the next step reads views back.
 * At the end it prints the view tree and EngineLog.calls(), then draws the decor view into a PNG.
 */
package example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calleto.calleto;
import com.calleto.calritro.R;
import com.calritro.control.BerEditText1;
import com.calritro.control.BerWindowManager;
import com.calritro.control.ViewOperation;
import com.calritro.view.CalritroView.CalritroButton;
import com.calritro.view.CalritroView.CalritroTextView;

import engine.EngineLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric launches calleto; this example then does the engine's part, prints the
 * view tree and the engine log, and saves the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		calleto activity = Robolectric.setupActivity(calleto.class);
		// Runs the tasks posted to the main looper during launch before the engine's calls start.
		ShadowLooper.idleMainLooper();

		// The engine's part: a window with a text, a button and an edit box, and a tap.
		BerWindowManager windows = EngineLog.kept(BerWindowManager.class);
		ViewOperation views = EngineLog.kept(ViewOperation.class);
		int win = windows.createBerWindow(0, 0, 0, 320, 414);
		// Lets any work that creating the window posted run before controls are added to it.
		ShadowLooper.idleMainLooper();
		// Colours here are engine colours, 0xRRGGBB without alpha.
		views.setViewBackgroundColor(win, 0xF5F5F5);
		int text = new CalritroTextView().UI_Nat_Static_Create(win, 20, 20, 300, 60);
		views.setViewText(text, "Hello from the engine", 1);
		int button = new CalritroButton().UI_Nat_Btn_Create(win, 20, 80, 160, 130);
		views.setViewBackgroundColor(button, 0x1565C0);
		views.setViewTextColor(button, 0xFFFFFF);
		views.setViewText(button, "Tap", 4);
		int edit = BerEditText1.create(win, 20, 150, 300, 200);
		views.setViewTag(edit, 1);
		views.setViewText(edit, "an edit box", 1);
		// Lets pending view work finish before the button's view is looked up by its control id
		// and clicked.
		ShadowLooper.idleMainLooper();
		ViewOperation.findViewById(button).performClick();

		// A web view on a page of the current app, added to the main screen as System.createWeb does.
		File app = new File(activity.getCurrentAppPath());
		// getCurrentAppPath only names the folder, so the folder is made here before the page is
		// written.
		app.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(app, "index.html"))) {
			out.write("<html><body><h1>Hello</h1></body></html>".getBytes("UTF-8"));
		}
		int web = activity.getBerWeb().displayWebView(20, 220, 300, 400, "file://" + app + "/index.html", 1, 0, 0,
				0, null, -1, null, -1, 0, 0, null, null, null);
		((RelativeLayout) activity.findViewById(R.id.keyboardRelativeLayout)).addView(ViewOperation.getControl(web));
		ShadowLooper.idleMainLooper();
		// The control's view may wrap the WebView, so its whole subtree is searched; the shadow
		// reports the URL that view last loaded.
		for (View child : views(ViewOperation.getControl(web)))
			if (child instanceof WebView)
				System.out.println("web view " + web + " shows " + Shadows.shadowOf((WebView) child).getLastLoadedUrl());

		View decor = activity.getWindow().getDecorView();
		System.out.println("== view tree");
		print(decor, "");
		System.out.println("== engine log");
		for (String call : EngineLog.calls())
			System.out.println(call);

		// The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws when either
		// side is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target folder must already exist
		// there or opening the stream throws.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== saved target/start.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
	}

	/**
	 * Collects the view and all its descendants depth first, the view itself first; a plain View
	 * gives a list of one.
	 */
	private static java.util.List<View> views(View view) {
		java.util.List<View> all = new java.util.ArrayList<View>();
		all.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.addAll(views(((ViewGroup) view).getChildAt(i)));
		return all;
	}

	private static void print(View view, String indent) {
		// resource ids name the views of layouts; the engine's controls carry their control ids
		int viewId = view.getId();
		// Resource ids carry a package byte in their top 8 bits, so they are at least 0x01000000
		// and print their entry name; smaller positive ids are control ids printed as numbers,
		// e.g. " #7", while 0 and View.NO_ID print nothing.
		String id = viewId >= 0x01000000 ? " #" + view.getResources().getResourceEntryName(viewId)
				: viewId > 0 ? " #" + viewId : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// One line per view, children indented two more spaces, e.g. TextView #3 "Hello" [20,20
		// 280x40], with " hidden" appended for INVISIBLE or GONE views.
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " [" + view.getLeft() + ","
				+ view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]"
				+ (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
