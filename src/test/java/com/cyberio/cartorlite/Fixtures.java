package com.cyberio.cartorlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** List files laid out as the list server sends them and as ListeMots saves them, and the screens' views. */
final class Fixtures {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** words holds base word, translation, base word, translation...; the first known ones are flagged true. */
	static String plist(String id, int known, String... words) {
		StringBuilder base = new StringBuilder(), appr = new StringBuilder(), res = new StringBuilder();
		// words must hold pairs; an odd count throws on words[i + 1]. i / 2 is the word's index,
		// compared with known.
		for (int i = 0; i < words.length; i += 2) {
			base.append("<string>").append(words[i]).append("</string>\r\n");
			appr.append("<string>").append(words[i + 1]).append("</string>\r\n");
			res.append(i / 2 < known ? "<true/>\r\n" : "<false/>\r\n");
		}
		// Three arrays: the ID then the base words; an empty string then the translations; the
		// known count then one flag per word. Lines end in \r\n, which EtudeTest's contains checks
		// match exactly.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<plist version=\"1.0\">\r\n<array>\r\n<array>\r\n<string>" + id
				+ "</string>\r\n" + base + "</array>\r\n<array>\r\n<string></string>\r\n" + appr
				+ "</array>\r\n<array>\r\n<string>" + known + "</string>\r\n" + res + "</array>\r\n</array>\r\n</plist>";
	}

	/** Writes name.xml and name_inverse.xml in the app's files folder, as a download does. */
	static void put(String name, String plist) throws Exception {
		write(new File(context().getFilesDir(), name + ".xml"), plist);
		// Both files get the same text, so inverse progress equals normal unless a test overwrites
		// that file, as ListesTest does.
		write(new File(context().getFilesDir(), name + "_inverse.xml"), plist);
	}

	static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String fileName) throws Exception {
		return new String(Files.readAllBytes(context().getFileStreamPath(fileName).toPath()), StandardCharsets.UTF_8);
	}

	/** The view at the given child indexes under the screen's own layout. */
	static View view(Activity activity, int... path) {
		// Child 0 of the content frame is the root set by setContentView; every index but the last
		// must land on a ViewGroup.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i : path)
			view = ((ViewGroup) view).getChildAt(i);
		return view;
	}

	static String nextStarted(Activity activity) {
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
