/*
 * Walks a three-screen path through the SDK test program: it builds FirstActivity, presses a
 * button that starts the next activity, builds that activity from the started intent, and repeats
 * once more. show prints each screen's class name followed by the text of every Button in its view
 * tree, gathered depth-first by collect.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.TalveDex.TestProgram.FirstActivity;
import com.melmemex.icefire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of the TalveDex SDK test program under Robolectric: FirstActivity, its button, MainActivity, its skip
 * button, TestOneActivity; prints each screen reached with its buttons. Run: mvn test -Dtest=StartSdkTestProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartSdkTestProgram {

	@Test
	public void start() throws Exception {
		Activity screen = show(Robolectric.buildActivity(FirstActivity.class).setup().get());
		screen = show(press(screen, R.string.updatetips));
		show(press(screen, R.string.latestres));
	}

	/**
	 * Clicks the button with the given id, takes the intent the click started, loads its target
	 * class by name and builds it with that intent; if the click started nothing, next is null and
	 * the call throws.
	 */
	private static Activity press(Activity screen, int id) throws Exception {
		Button button = screen.findViewById(id);
		System.out.println("press: " + button.getText());
		button.performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/**
	 * Returns the same activity so calls can be chained with press.
	 */
	private static Activity show(Activity screen) {
		StringBuilder buttons = new StringBuilder();
		collect(screen.getWindow().getDecorView(), buttons);
		System.out.println("screen: " + screen.getClass().getSimpleName() + buttons);
		return screen;
	}

	/**
	 * Depth-first: a Button's text is added before any children are visited, and children are
	 * visited in index order.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view instanceof Button) out.append(" [").append(((Button) view).getText()).append(']');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
