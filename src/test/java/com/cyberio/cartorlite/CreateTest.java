/*
 * Launches the Create screen twice under Robolectric. It checks that the web view loads the
 * creator page and that the hint toast shows on the first launch only, so the shown-toast count
 * stays at 1 after the second launch.
 */
package com.cyberio.cartorlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {

	@Test
	public void createShowsTheCreatorPageAndItsHintOnlyOnce() {
		Create create = Robolectric.buildActivity(Create.class).setup().get();
		WebView page = (WebView) Fixtures.view(create);
		assertEquals("http://creator.example/creator.php", shadowOf(page).getLastLoadedUrl());
		assertEquals(1, ShadowToast.shownToastCount());

		Robolectric.buildActivity(Create.class).setup();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
