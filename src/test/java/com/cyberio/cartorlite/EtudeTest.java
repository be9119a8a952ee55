/*
 * Drives the study flow end to end. A list file is written with Fixtures, Listes opens it, a
 * dialog button picks the mode, and each card screen is built from the Intent the previous screen
 * sent. The shared field screen always holds the Activity in front, so press and next must run in
 * step with the screens. The tests check the saved XML after each answer, the paid-only inverse
 * mode, the reset offered for a list known in both files, and that ListeMots comes back unchanged
 * from its file and from a Parcel.
 */
package com.cyberio.cartorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Studying a list: Afficher in Listes, then the cards Carte (front) and Carte2 (back). */
@RunWith(RobolectricTestRunner.class)
public class EtudeTest {

	/**
	 * Pairs of base word and translation, so three words; with known set to 1, only chat starts
	 * flagged true.
	 */
	private static final String[] MOTS = { "chat", "cat", "chien", "dog", "été", "summer" };

	/**
	 * Afficher sets this to Listes, and next replaces it with each card screen it builds.
	 */
	private Activity screen;

	private Listes afficher() {
		Listes listes = Robolectric.buildActivity(Listes.class).setup().get();
		// Child 0 of row 1 is the Afficher button, which opens the mode dialog.
		Fixtures.view(listes, 1, 0).performClick();
		return listes;
	}

	private void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling the main looper runs whatever the click posted, so the next Intent or the saved
		// file is in place before the test reads it.
		ShadowLooper.idleMainLooper();
	}

	/** Starts the screen that the current one asked for, as Android would. */
	private <T extends Activity> String next(Class<T> expected) {
		// getNextStartedActivity takes the Intent off the queue, so each call to next checks a
		// fresh start request.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(expected, intent).setup().get();
		// Child 2 of the card layout is the text view showing the word, returned so callers can
		// compare it.
		return ((TextView) Fixtures.view(screen, 2)).getText().toString();
	}

	@Test
	public void studyShowsUnknownWordsInOrderAndSavesWhatIsKnown() throws Exception {
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 1, MOTS));
		screen = afficher();
		press(AlertDialog.BUTTON_POSITIVE); // Normal

		assertEquals("chien", next(Carte.class)); // chat is known already
		Fixtures.view(screen, 1).performClick(); // OK
		assertEquals("dog", next(Carte2.class));
		Fixtures.view(screen, 0).performClick(); // Je sais
		// After one Je sais the known count is 2 and the flags are true, true, false in word
		// order, with the same CRLF line ends that plist writes.
		assertTrue(Fixtures.read("anglais.xml").contains("<string>2</string>\r\n<true/>\r\n<true/>\r\n<false/>"));

		assertEquals("été", next(Carte.class));
		Fixtures.view(screen, 1).performClick();
		assertEquals("summer", next(Carte2.class));
		Fixtures.view(screen, 1).performClick(); // Je sais pas
		// Je sais pas leaves the file as it was, with the count at 2 and été still false.
		assertTrue(Fixtures.read("anglais.xml").contains("<string>2</string>\r\n<true/>\r\n<true/>\r\n<false/>"));

		assertEquals("été", next(Carte.class)); // wraps round, past the known ones
		Fixtures.view(screen, 1).performClick();
		next(Carte2.class);
		Fixtures.view(screen, 0).performClick();
		AlertDialog fin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Liste terminée", shadowOf(fin).getTitle().toString());
		// Knowing été makes all three flags true and raises the count to 3.
		assertTrue(Fixtures.read("anglais.xml").contains("<string>3</string>\r\n<true/>\r\n<true/>\r\n<true/>"));
		fin.onBackPressed(); // the dialog stays, so the last card can't be counted twice
		assertTrue(fin.isShowing());
	}

	@Test
	public void menuReturnsToMain() throws Exception {
		// With known set to 0, the first card shown is chat.
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 0, MOTS));
		screen = afficher();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("chat", next(Carte.class));

		Fixtures.view(screen, 0).performClick();
		// Child 0 of the card is the menu button; it starts Main and finishes the card screen.
		assertEquals(Main.class.getName(), Fixtures.nextStarted(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void inverseIsPaidOnlyAndAListKnownBothWaysOffersAReset() throws Exception {
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 1, MOTS));
		screen = afficher();
		press(AlertDialog.BUTTON_NEUTRAL); // Inversé
		assertEquals("Cette fonction n'est disponible que dans la version payante", ShadowToast.getTextOfLatestToast());
		// After the paid-only toast nothing is started, so the study stays in Listes.
		assertNull(Fixtures.nextStarted(screen));

		// Both files now mark all three words known, so the latest dialog is the reset one.
		Fixtures.put("anglais", Fixtures.plist("ABCDE", 3, MOTS));
		screen = afficher();
		assertEquals("Réinitialiser la liste", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		// Oui rewrites the normal file with count 0 and every flag false, and also sets the
		// inverse file's count to 0.
		assertTrue(Fixtures.read("anglais.xml").contains("<string>0</string>\r\n<false/>\r\n<false/>\r\n<false/>"));
		assertTrue(Fixtures.read("anglais_inverse.xml").contains("<string>0</string>"));
	}

	@Test
	public void listeMotsKeepsEveryWordThroughItsFileAndAParcel() throws Exception {
		// The ID and words hold &, < and > and accented text, so the round trip shows that
		// characters special to XML and non-ASCII text come back unchanged.
		ListeMots liste = new ListeMots("anglais", true);
		liste.strIDListe = "A&<B>";
		liste.aMotsBase.add("pêche & <fruit>");
		liste.aMotsAppr.add("peach");
		liste.aMotsRes.add("true");
		liste.aMotsBase.add("été");
		liste.aMotsAppr.add("summer");
		liste.aMotsRes.add("false");
		liste.iNbConnus = 1;
		liste.save(Fixtures.context());
		// The file is read as UTF-8, and the accented word is stored as written, not as an escape.
		assertTrue(Fixtures.read("anglais.xml").contains("<string>été</string>"));

		ListeMots lue = new ListeMots("anglais", true);
		lue.load(Fixtures.context());
		assertEquals("A&<B>", lue.strIDListe);
		assertEquals(liste.aMotsBase, lue.aMotsBase);
		assertEquals(liste.aMotsAppr, lue.aMotsAppr);
		assertEquals(liste.aMotsRes, lue.aMotsRes);
		assertEquals(1, lue.iNbConnus);

		// Given distinct values so that each one can be matched in the copy.
		lue.bNormal = false;
		lue.iOldID = 1;
		lue.num_mot = 2;
		Parcel parcel = Parcel.obtain();
		lue.writeToParcel(parcel, 0);
		// The position is rewound to 0 before reading, or createFromParcel would start at the end
		// of the written data.
		parcel.setDataPosition(0);
		ListeMots copie = ListeMots.CREATOR.createFromParcel(parcel);
		assertEquals(lue.aMotsBase, copie.aMotsBase);
		assertEquals(lue.aMotsAppr, copie.aMotsAppr);
		assertEquals(lue.aMotsRes, copie.aMotsRes);
		assertEquals("anglais", copie.strNomFichier);
		assertEquals("A&<B>", copie.strIDListe);
		assertEquals(false, copie.bNormal);
		assertEquals(1, copie.iOldID);
		assertEquals(1, copie.iNbConnus);
		assertEquals(2, copie.num_mot);
	}
}
