package com.cyberio.cartorlite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Activité qui affiche simplement une page web, dont le contenu peut être
 * modifié à tout moment.
 */
public class Create extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On crée un objet qui va permettre d'afficher des pages Web
		WebView wView = new WebView(this);

		// On va sur la page choisie et on l'affiche
		wView.loadUrl("http://creator.example/creator.php");
		setContentView(wView);

		// On teste si c'est la première utilisation depuis la dernière
		// installation. Si non aucune action
		SharedPreferences prefs = getSharedPreferences("affichage", MODE_PRIVATE);

		// The empty default means the hint toast appears only once, until the app data is cleared.
		if (prefs.getString("create", "").equals("")) {

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("create", "oui");
			editor.commit();
			Toast toast = Toast
					.makeText(
							this,
							"Tu peux aussi créer des listes depuis ton ordinateur en te rendant sur http://www.creator.example",
							Toast.LENGTH_LONG);
			toast.show();
		}

	}
}
