/*
 * Checks the Settings screen. The random-order radio button is paid only, so clicking it leaves
 * the in-order button checked and shows a toast. The rows at children 3 and 4 each send mail
 * through a chooser.
 */
package com.cyberio.cartorlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

	/**
	 * Clicks the child at the given index and unwraps the send Intent from the chooser it starts,
	 * so both mail checks share the same steps.
	 */
	private Intent sent(int child) {
		Fixtures.view(settings, child).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	@Test
	public void randomOrderIsPaidOnlyAndFallsBackToInOrder() {
		RadioButton aleatoire = (RadioButton) Fixtures.view(settings, 2, 0);
		aleatoire.performClick();
		// The click is undone: the random button stays unchecked and the in-order one beside it
		// keeps the selection.
		assertFalse(aleatoire.isChecked());
		assertTrue(((RadioButton) Fixtures.view(settings, 2, 1)).isChecked());
		assertEquals("Cette fonction n'est disponible que dans la version payante", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tellAFriendAndContactSendMail() {
		assertTrue(sent(3).hasExtra(Intent.EXTRA_TEXT));
		// Child 3 must carry a message body, and child 4 must be addressed to exactly one
		// recipient, the contact mailbox.
		assertArrayEquals(new String[] { "contact@app.example" }, sent(4).getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
