/*
 * Starts InputEditText with the extras that GDuel hands it: the starting text, title, hint, length
 * limit and language. It checks that these land in the views, then sets a 19-character name and
 * presses the button. The screen must finish with RESULT_OK and the name cut to the limit.
 */
package syronor.hitpoint.valkyriasoul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Entering the online team name: the screen GDuel starts, typing past the limit, and the button.
@RunWith(RobolectricTestRunner.class)
public class InputEditTextTest {

	@Test
	public void typedNameIsCappedAndReturnedOnTheButton() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), InputEditText.class);
		in.putExtra("GETSTRING", "Odin");
		in.putExtra("GETTITLESTRING", "Team Name");
		in.putExtra("GETHINTSTRING", "Enter up to 8 characters");
		in.putExtra("GETSTEINGLIMIT", 8);
		in.putExtra("GETLANGUAGE", 1);
		InputEditText act = Robolectric.buildActivity(InputEditText.class, in).setup().get();

		assertEquals("Team Name", ((TextView) act.findViewById(R.id.textview1)).getText().toString());
		EditText edit = act.findViewById(R.id.edittext1);
		assertEquals("Odin", edit.getText().toString());
		assertEquals("Enter up to 8 characters", edit.getHint().toString());

		// "Valkyries of Asgard" is 19 characters, past the limit of 8; the expected result keeps
		// only the first eight, "Valkyrie".
		edit.setText("Valkyries of Asgard");
		((Button) act.findViewById(R.id.button01_id)).performClick();

		// The name goes back to the caller as the GETSTRING extra of a RESULT_OK result.
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("Valkyrie", shadowOf(act).getResultIntent().getStringExtra("GETSTRING"));
	}
}
