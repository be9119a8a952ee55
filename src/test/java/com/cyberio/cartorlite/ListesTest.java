/*
 * Checks the Listes screen against list files written with Fixtures. The spinner names each list,
 * the info panel shows the progress and ID of the selected one, and the Supprimer, Recommencer and
 * Partager buttons act on its normal and inverse files. Files are written before open so the
 * screen finds them when it is built. select and clickThenYes idle the main looper so the views
 * reflect each action before the asserts.
 */
package com.cyberio.cartorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListesTest {

	private Listes listes;

	private void open() {
		listes = Robolectric.buildActivity(Listes.class).setup().get();
	}

	private Spinner spinner() {
		// Child 0 of the layout is the spinner of list names.
		return (Spinner) Fixtures.view(listes, 0);
	}

	/** Informations, progression normal, progression inverse, ID de la liste. */
	private TextView info(int i) {
		// Row 3 holds the info lines; i picks one of the four named above.
		return (TextView) Fixtures.view(listes, 3, i);
	}

	/** Afficher, Supprimer / Recommencer, Partager, then Oui in the dialog that opens. */
	private void clickThenYes(int row, int i) {
		Fixtures.view(listes, row, i).performClick();
		// Supprimer and Recommencer both ask for confirmation, so the positive button is pressed
		// before the looper runs the action.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void select(String name) {
		// Matching by name keeps the test free of the order in which the spinner lists the files.
		for (int i = 0; i < spinner().getCount(); i++)
			if (spinner().getItemAtPosition(i).equals(name))
				spinner().setSelection(i);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listesShowsNormalListsWithProgressColoursAndId() throws Exception {
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 1, "chat", "cat", "chien", "dog", "été", "summer"));
		// Overwriting only the inverse file gives it 2 of 3 known, while the normal file keeps 1
		// of 3.
		Fixtures.write(Fixtures.context().getFileStreamPath("anglais_inverse.xml"),
				Fixtures.plist("ABCDE", 2, "chat", "cat", "chien", "dog", "été", "summer"));
		Fixtures.put("italien", Fixtures.plist("FGHIJ", 1, "chat", "gatto"));
		open();

		assertEquals(2, spinner().getCount());
		select("anglais");
		// 1 of 3 known gives 33.33% in red, 2 of 3 gives 66.67% in yellow, and italien's 1 of 1
		// gives 100.0% in green.
		assertEquals("Progression normal : 33.33%", info(1).getText().toString());
		assertEquals(Color.RED, info(1).getCurrentTextColor());
		assertEquals("Progression inverse : 66.67%", info(2).getText().toString());
		assertEquals(Color.YELLOW, info(2).getCurrentTextColor());
		assertEquals("ID de la liste : ABCDE", info(3).getText().toString());

		select("italien");
		assertEquals("Progression normal : 100.0%", info(1).getText().toString());
		assertEquals(Color.GREEN, info(1).getCurrentTextColor());
		assertEquals("ID de la liste : FGHIJ", info(3).getText().toString());
	}

	@Test
	public void supprimerDeletesBothFilesAndTheLastLeadsToMain() throws Exception {
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 0, "chat", "cat"));
		Fixtures.put("italien", Fixtures.plist("FGHIJ", 0, "chat", "gatto"));
		open();
		select("anglais");

		// Row 1, child 1 is Supprimer; deleting anglais leaves italien as the only entry and the
		// selected one.
		clickThenYes(1, 1);
		assertFalse(listes.getFileStreamPath("anglais.xml").exists());
		assertFalse(listes.getFileStreamPath("anglais_inverse.xml").exists());
		assertEquals(1, spinner().getCount());
		assertEquals("italien", spinner().getSelectedItem());

		// Deleting the last list empties the files folder, so the screen starts Main and finishes
		// itself.
		clickThenYes(1, 1);
		assertEquals(0, listes.getFilesDir().list().length);
		assertEquals(Main.class.getName(), Fixtures.nextStarted(listes));
		assertTrue(listes.isFinishing());
	}

	@Test
	public void recommencerPutsBothFilesBackToNothingKnown() throws Exception {
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 2, "chat", "cat", "chien", "dog", "été", "summer"));
		open();

		// Row 2, child 0 is Recommencer; it resets both files, each still holding all three words
		// in order but none known.
		clickThenYes(2, 0);
		for (String file : new String[] { "anglais.xml", "anglais_inverse.xml" }) {
			ListeMots liste = new ListeMots(file.replace(".xml", ""), true);
			liste.load(listes);
			assertEquals(0, liste.iNbConnus);
			assertEquals("[false, false, false]", liste.aMotsRes.toString());
			assertEquals("[chat, chien, été]", liste.aMotsBase.toString());
		}
		// The info line is refreshed at once to 0 of 3, that is 0.0%.
		assertEquals("Progression normal : 0.0%", info(1).getText().toString());
		assertEquals("La liste a été réinitialisée", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void partagerSendsTheNameAndIdAsHtml() throws Exception {
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 0, "chat", "cat"));
		open();

		// Row 2, child 1 is Partager, which goes through a chooser wrapping a send Intent.
		Fixtures.view(listes, 2, 1).performClick();
		Intent chooser = shadowOf(listes).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// The text is passed as the assertion message so a failure shows what was actually sent.
		assertTrue(text, text.contains("Nom : anglais") && text.contains("ID : ABCDE"));
	}
}
