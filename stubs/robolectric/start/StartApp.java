package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanriren.android.band.AppStart;

import bandstub.BandStandIn;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Start driver (not a test): runs the app as its host does, under Robolectric, with the band
 * stand-in installed. It creates the services the app starts, opens the launcher activity, prints
 * the text of the screen it shows, then reads commands from standard input, one a line:
 * click ID-or-TEXT | type ID TEXT-or-HH:MM | item ID POSITION | swipe ID down|up|left|right |
 * back | wait SECONDS | call NUMBER | sms NUMBER TEXT (the phone rings, an SMS arrives) | band
 * (what the band stand-in holds) | restart (the app starts afresh with its data cleared; the API
 * stand-in keeps its state) | quit. Run through stubs/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final int RESTART = 3;
	private static final FileInputStream STDIN = new FileInputStream(FileDescriptor.in); // System.in buffers
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<String> services = new ArrayList<>();
	private int toasts;
	private BandStandIn band;
	private Bitmap frame;

	@Test
	public void run() throws Exception {
		band = BandStandIn.install();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("(the app has ended)")));
		ShadowView.setUseRealViewAnimations(true); // animations run with the frames drawn, as on a phone
		open(new Intent(RuntimeEnvironment.getApplication(), AppStart.class), -1);
		settle(1000);
		print();
		String line;
		while ((line = readLine()) != null) {
			String[] words = line.trim().split(" ", 3);
			if (words[0].isEmpty()) {
				continue;
			}
			if (words[0].equals("quit")) {
				break;
			}
			if (words[0].equals("restart")) {
				System.exit(RESTART); // stubs/start.sh starts the app afresh, its data cleared
			}
			try {
				command(words);
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			print();
		}
	}

	/** One line of standard input, read unbuffered so that a restarted app gets the lines after it. */
	private static String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = STDIN.read()) != -1 && b != '\n') {
			line.write(b);
		}
		return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
	}

	private Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	private void command(String[] w) throws Exception {
		if (w[0].equals("back")) {
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			settle(500);
			return;
		}
		if (w[0].equals("band")) { // what the band stand-in holds: alarms {on, hour, minute, Mon..Sun}, reminder code, texts
			for (int[] alarm : band.alarms) {
				System.out.println("(band) alarm " + Arrays.toString(alarm));
			}
			System.out.println("(band) reminder " + band.reminder);
			System.out.println("(band) call text " + band.texts[0] + ", message text " + band.texts[1]);
			return;
		}
		if (w[0].equals("wait")) {
			settle((long) (Double.parseDouble(w[1]) * 1000));
			return;
		}
		if (w[0].equals("call") || w[0].equals("sms")) {
			if (w[0].equals("call")) {
				call(w[1]);
			} else {
				sms(w[1], w.length > 2 ? w[2] : "");
			}
			settle(1500);
			return;
		}
		View view = find(w[1]);
		if (w[0].equals("click")) {
			while (!view.isClickable() && view.getParent() instanceof View) {
				view = (View) view.getParent(); // a tap on a text reaches the control around it
			}
			view.performClick();
		} else if (w[0].equals("type") && view instanceof TimePicker) {
			String[] time = w[2].split(":");
			((TimePicker) view).setHour(Integer.parseInt(time[0]));
			((TimePicker) view).setMinute(Integer.parseInt(time[1]));
		} else if (w[0].equals("type")) {
			((EditText) view).setText(w.length > 2 ? w[2] : "");
		} else if (w[0].equals("item")) {
			AdapterView<?> list = (AdapterView<?>) view;
			int position = Integer.parseInt(w[2]);
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row != null && row.hasOnClickListeners()) {
				row.performClick();
			} else {
				list.performItemClick(row, position, position);
			}
		} else if (w[0].equals("swipe")) {
			swipe(view, w[2]);
		} else {
			throw new IllegalArgumentException("unknown command " + w[0]);
		}
		settle(1500);
	}

	/** The phone rings with the number: the call state a registered listener sees, and the system's broadcast. */
	public static void call(String number) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
				TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	/** The system's SMS_RECEIVED with one SMS-DELIVER PDU (3GPP TS 23.040): the sender's number, the text in UCS-2. */
	public static void sms(String number, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		pdu.write(number.length());
		pdu.write(0x81); // the number's type: unknown, ISDN plan
		String digits = number.length() % 2 == 0 ? number : number + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt(digits.substring(i + 1, i + 2) + digits.charAt(i), 16)); // semi-octets swapped
		}
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		byte[] head = { 0x00, 0x08, 0x62, 0x21, 0x71, 0, 0, 0, 0, (byte) body.length }; // protocol, UCS-2, time stamp, length
		pdu.write(head, 0, head.length);
		pdu.write(body, 0, body.length);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
	}

	private void swipe(View view, String direction) {
		if (direction.equals("up")) {
			toBottom(view); // a user scrolls the page to its end before pulling it up
		}
		int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
		int dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
		float x = dx < 0 ? view.getWidth() - 10 : dx > 0 ? 10 : view.getWidth() / 2f;
		float y = dy < 0 ? view.getHeight() - 10 : dy > 0 ? 10 : view.getHeight() / 2f;
		float step = Math.min(view.getWidth(), 600) / 10f;
		if (dy != 0) {
			step = 60;
		}
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x + dx * i * step, y + dy * i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x + dx * 10 * step, y + dy * 10 * step, 0));
	}

	/** A shown view whose text is the name, for controls that have no id. */
	private View byText(View view, String name) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(name)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = byText(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void toBottom(View view) {
		if (view instanceof ScrollView) {
			view.scrollTo(0, ((ScrollView) view).getChildAt(0).getHeight());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				toBottom(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private View find(String name) {
		Activity activity = current();
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			view = byText(activity.getWindow().getDecorView(), name);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + name + " on this screen");
		}
		return view;
	}

	/** Runs the looper for the given time, following the screens the app opens and closes. */
	private void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock runs with the real one
			follow();
			draw();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Draws the screen as a phone does each frame: scrolls and animations move on when drawn. */
	private void draw() {
		View screen = current().getWindow().getDecorView();
		if (screen.getWidth() > 0 && screen.getHeight() > 0) {
			if (frame == null || frame.getWidth() != screen.getWidth() || frame.getHeight() != screen.getHeight()) {
				frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			}
			screen.draw(new Canvas(frame));
		}
	}

	private void follow() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			if (!services.contains(next.getComponent().getClassName())) {
				services.add(next.getComponent().getClassName());
				service(next);
			}
		}
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			ShadowActivity.IntentForResult forResult = shadowOf(app).peekNextStartedActivityForResult();
			int requestCode = -1;
			if (forResult != null && forResult.intent == next) {
				requestCode = shadowOf(app).getNextStartedActivityForResult().requestCode;
			}
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				open(next, requestCode);
			} else {
				System.out.println("(the system is asked: " + next.getAction() + " " + next + ")");
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				stack.remove(i).pause().stop().destroy();
				int requestCode = requestCodes.remove(i);
				if (requestCode >= 0 && i > 0) {
					ShadowActivity done = shadowOf(activity);
					shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode, done.getResultCode(), done.getResultIntent());
				}
				if (i == stack.size() && i > 0) {
					stack.get(i - 1).resume();
				}
			}
		}
		while (stack.isEmpty()) { // a screen may finish itself on a background thread before it opens the next
			boolean busy = busy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (shadowOf(app).peekNextStartedActivity() != null) {
				follow();
			} else if (!busy) {
				System.exit(0);
			}
			Thread.sleep(20);
		}
	}

	/** The app's background work goes on: a thread of its own, besides this one, running. */
	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t != Thread.currentThread() && !t.isDaemon() && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void service(Intent intent) {
		try {
			Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
					.create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void open(Intent intent, int requestCode) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause();
			}
			stack.add(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void print() {
		Activity activity = current();
		System.out.println("=== " + activity.getClass().getSimpleName());
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
		}
		print(activity.getWindow().getDecorView(), "");
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
			return; // only what shows on the screen
		}
		String id = null;
		try {
			id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
		} catch (RuntimeException e) {
			// an id made at run time has no name
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (view instanceof Checkable) {
				shown += ((Checkable) view).isChecked() ? " [on]" : " [off]";
			}
			if (id != null || shown.length() > 0) {
				System.out.println(indent + (id != null ? "[" + id + "] " : "") + shown.replace('\n', ' '));
			}
		} else if (id != null && (view instanceof ImageView || view instanceof ScrollView || view.isClickable())) {
			System.out.println(indent + "[" + id + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), id != null ? indent + "  " : indent);
			}
		}
	}
}
