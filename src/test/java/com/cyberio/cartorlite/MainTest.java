/*
 * Tests the Main screen's four image buttons and the download dialog behind the third. The Listes
 * and Créer buttons are checked for their refusals with no list or no network, and for the screen
 * they start. The download is run against the list server script in stubs, launched as a separate
 * Java process and reached through the HTTP proxy properties. It is then run against each field
 * check and the three-list limit, with results read from toasts and from the files left behind.
 */
package com.cyberio.cartorlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Holds the folder the list server serves from; JUnit removes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built afresh for each test, because JUnit creates a new instance for every test method.
	 */
	private final Main main = Robolectric.buildActivity(Main.class).setup().get();

	/** Listes, Créer, Télécharger, Options: two rows of two under the logo. */
	private ImageButton button(int i) {
		// For i from 0 to 3 this gives rows 1, 1, 2, 2 and columns 0, 1, 0, 1; i = 2 is row 2,
		// column 0, the Télécharger button.
		return (ImageButton) Fixtures.view(main, 1 + i / 2, i % 2);
	}

	@Test
	public void mainShowsItsLogoAndFourImageButtons() {
		ImageView logo = (ImageView) Fixtures.view(main, 0, 0);
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);
		for (int i = 0; i < 4; i++) {
			ImageButton button = button(i);
			assertTrue(button.getDrawable() instanceof BitmapDrawable);
			// the height follows the placeholder's proportions, 300 x 120
			assertEquals(button.getLayoutParams().width * 120 / 300, button.getLayoutParams().height, 1);
		}
	}

	@Test
	public void listesButtonNeedsAListThenOpensListes() throws Exception {
		// No list file exists yet, so the button refuses with a toast and starts nothing.
		button(0).performClick();
		assertEquals("Tu n'as pas encore téléchargé de liste", ShadowToast.getTextOfLatestToast());
		assertNull(Fixtures.nextStarted(main));

		Fixtures.put("anglais", Fixtures.plist("ABCDE", 0, "chat", "cat"));
		button(0).performClick();
		assertEquals(Listes.class.getName(), Fixtures.nextStarted(main));
	}

	@Test
	public void createButtonOpensCreateOnlyWithANetwork() {
		button(1).performClick();
		assertEquals(Create.class.getName(), Fixtures.nextStarted(main));

		// Clearing the active network makes the connectivity check fail.
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		button(1).performClick();
		assertNull(Fixtures.nextStarted(main));
		assertEquals("Tu n'es pas connecté à Internet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsButtonOpensSettings() {
		button(3).performClick();
		assertEquals(Settings.class.getName(), Fixtures.nextStarted(main));
	}

	/** Fills Main's download dialog and presses Télécharger. */
	private void download(String name, String id) {
		button(2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etNomListe)).setText(name);
		((EditText) dialog.findViewById(R.id.etIDListe)).setText(id);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted, so a toast raised by the field checks is already
		// visible to the caller.
		ShadowLooper.idleMainLooper();
	}

	/** The download runs in its own thread, and its toast comes back through the main looper. */
	private String awaitToast(int count) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds, until the count-th toast appears; if
		// it never does, the latest text is still returned and the assertion fails on it.
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() < count; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void downloadFetchesAListFromTheListServer() throws Exception {
		File served = tmp.newFolder();
		Fixtures.write(new File(served, "ABCDE.plist"), Fixtures.plist("ABCDE", 0, "chat", "cat", "chien", "dog", "été", "summer"));
		int port;
		// Binding to port 0 lets the system pick a free port; the socket is closed at once so the
		// server process can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs the server as a single source file with the same Java that runs the tests; the
		// relative path resolves only from the project root.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ListServer.java",
				String.valueOf(port), served.getPath()).redirectErrorStream(true).start();
		try {
			// Reading the first output line blocks until the server reports that it is listening,
			// so no request is sent before it starts.
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // listening
			// The app's URL is left as it is; these properties route the JVM's HTTP connections
			// through the local server as a proxy.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));

			download("anglais", "ABCDE");
			assertEquals("Liste téléchargée", awaitToast(1));
			// A successful download writes both the normal and the inverse file.
			assertTrue(main.getFileStreamPath("anglais_inverse.xml").exists());
			ListeMots liste = new ListeMots("anglais", true);
			liste.load(main);
			assertEquals("ABCDE", liste.strIDListe);
			assertEquals(3, liste.aMotsBase.size());
			assertEquals("été", liste.aMotsBase.get(2));
			assertEquals("summer", liste.aMotsAppr.get(2));

			// The served folder has no ZZZZZ file, so the server answers 404 and no allemand file
			// is kept.
			download("allemand", "ZZZZZ");
			assertEquals("Aucune liste avec cet ID", awaitToast(2));
			assertFalse(main.getFileStreamPath("allemand.xml").exists());
		} finally {
			// The proxy properties are global to the JVM, so they are cleared to keep later tests
			// off the local server; destroy stops the child process.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.destroy();
		}
	}

	@Test
	public void downloadRefusesBadFieldsATakenNameAFourthListAndNoNetwork() throws Exception {
		// Each bad field is refused in turn: an empty name, a name containing /, and an ID of 4
		// characters instead of 5.
		download("", "ABCDE");
		assertEquals("Erreur : un ou deux champs ne sont pas remplis", ShadowToast.getTextOfLatestToast());
		download("a/b", "ABCDE");
		assertEquals("Erreur : le nom de la liste ne peut pas contenir de /", ShadowToast.getTextOfLatestToast());
		download("anglais", "ABCD");
		assertEquals("Erreur : l'ID de la liste doit faire 5 caractères", ShadowToast.getTextOfLatestToast());

		Fixtures.put("anglais", Fixtures.plist("ABCDE", 0, "chat", "cat"));
		Fixtures.put("italien", Fixtures.plist("FGHIJ", 0, "chat", "gatto"));
		download("anglais", "ABCDE"); // two lists leave room for a third
		assertEquals("Erreur : une liste avec ce nom existe déjà", ShadowToast.getTextOfLatestToast());

		// A third list reaches the limit, so even a new name and ID are refused and nothing is
		// written.
		Fixtures.put("espagnol", Fixtures.plist("KLMNO", 0, "chat", "gato"));
		download("allemand", "PQRST");
		assertEquals("Tu as déjà trois listes. Pour en télécharger plus, il te faut la version payante",
				ShadowToast.getTextOfLatestToast());
		assertFalse(main.getFileStreamPath("allemand.xml").exists());

		// Counting before the click shows that with no network, pressing Télécharger raises
		// exactly one toast.
		int shown = ShadowToast.shownToastCount();
		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		button(2).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("Tu n'es pas connecté à Internet", ShadowToast.getTextOfLatestToast());
	}
}
