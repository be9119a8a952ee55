package com.cyberio.cartorlite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Activity du recto d'une carte. Affiche le mot de la carte choisie, permet de
 * revenir au menu ou de passer au verso de la carte.
 */
public class Carte extends Activity {
	private ListeMots liste;
	private TextView tvMotBase;
	private int newID;

	/** Appelé lors de la création de l'activité. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is built before the list is read, so tvMotBase already exists when the chosen
		// word is shown at the end of this method.
		super.onCreate(savedInstanceState);
		setContentView(loadUI());

		// On récupère la liste de l'autre activity
		this.liste = getIntent().getParcelableExtra("liste");

		// On charge la préférence ordre (même méthode à chaque fois)
		int iOldID = liste.iOldID, iNewID = iOldID;

		// The "ordre" preference is written with "normal" on first use, so the comparison below
		// always sees a value. Any other stored value selects random order.
		SharedPreferences prefs = getSharedPreferences("affichage", MODE_PRIVATE);
		if (prefs.getString("ordre", "").equals("")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("ordre", "normal");
			editor.commit();
		}

		// Si on est en mode ordre défini, on va à la carte suivante
		if (prefs.getString("ordre", "").equals("normal")) {
			// Steps forward from iOldID, wrapping from the last index to 0, and skips words whose
			// result is "true". With iOldID at -1 from a new list, the first card is index 0. This
			// needs at least one word not marked "true"; otherwise the loop never ends.
			do {
				if (iNewID + 1 == liste.aMotsBase.size())
					iNewID = 0;
				else
					iNewID += 1;
			} while (liste.aMotsRes.get(iNewID).equals("true")); // Pas de
																	// repetitions
																	// de mots
																	// connus
			this.newID = iNewID;
		}
		// Si non on choisit au hasard
		else {
			// Draws indexes until it finds a word not marked "true", so it needs the same unknown
			// word as ordered mode. Two draws in a row can give the same card.
			do {
				Random r = new Random();
				iNewID = r.nextInt(this.liste.aMotsBase.size());
			} while (liste.aMotsRes.get(iNewID).equals("true")); // Pas de
																	// repetitions
																	// de mots
																	// connus
			this.newID = iNewID;
		}

		// En mode normal on affiche le mot de base, sinon la traduction
		String strMotAfficher;

		// bNormal chooses the side: true shows the base word on the front, false shows the
		// translation. Carte2 shows the other side.
		if (this.liste.bNormal)
			strMotAfficher = this.liste.aMotsBase.get(iNewID);
		else
			strMotAfficher = this.liste.aMotsAppr.get(iNewID);

		// Affichage du mot
		this.tvMotBase.setText(strMotAfficher);
	}

	/** Charge une interface dépendant des dimensions de l'appareil. */
	private RelativeLayout loadUI() {
		// On récupère la taille de l'écran
		DisplayMetrics deviceDisplayMetrics = new DisplayMetrics();
		// The sizes are in physical pixels of the default display.
		getWindowManager().getDefaultDisplay().getMetrics(
				deviceDisplayMetrics);

		// On définit la taille du futur bouton menu, 20 pourcent de la
		// longueur totale
		int iLargeurMenu = (int) (deviceDisplayMetrics.widthPixels * 0.2);

		// On calcule la taille en mettant la même échelle que l'image
		// d'origine
		Bitmap menuBM = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu);
		int iRealHeightMenu = menuBM.getHeight();
		int iRealWidthMenu = menuBM.getWidth();
		// Scales the menu image to 20% of the screen width and keeps its aspect ratio. For
		// example, a 200×100 image on a 1080 px screen gets width 216, ratio 0.926 and height 108.
		float fRatio = (float) iRealWidthMenu / iLargeurMenu;
		int iHauteurMenu = (int) (iRealHeightMenu / fRatio);

		// On définit la taille du futur bouton ok (même code, même hauteur
		// car utilisée plus tard)
		int iHauteurOk = iHauteurMenu;
		Bitmap okBM = BitmapFactory.decodeResource(getResources(),
				R.drawable.ok);
		int iRealHeightOk = okBM.getHeight();
		int iRealWidthOk = okBM.getWidth();
		// The ok button takes the menu height, so both top buttons line up. Its width follows from
		// the ok image's own ratio.
		fRatio = (float) iRealHeightOk / iHauteurOk;
		int iLargeurOk = (int) (iRealWidthOk / fRatio);

		// On crée un layout relatif qui va contenir les autres éléments
		RelativeLayout rl = new RelativeLayout(this);

		// On définit le fond de l'écran avec la ressource dessinable
		rl.setBackgroundResource(R.drawable.bgcarte);

		// On crée un bouton menu
		ImageButton ibMenu = new ImageButton(this);
		ibMenu.setImageResource(R.drawable.menu);

		// On crée le layoutParams associé aux dimensions calculées plus haut
		RelativeLayout.LayoutParams paramsMenu = new RelativeLayout.LayoutParams(
				iLargeurMenu, iHauteurMenu);

		// En haut à gauche, avec une marge de 20 px
		paramsMenu.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsMenu.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The margins are raw pixels, not dp.
		paramsMenu.setMargins(20, 20, 0, 0);

		// On le configure de sorte à ce que les proportions soient respectées
		ibMenu.setAdjustViewBounds(true);

		// On rend le fond du bouton transparent
		ibMenu.setBackgroundColor(Color.TRANSPARENT);

		// On applique les paramètres choisis plus haut
		ibMenu.setLayoutParams(paramsMenu);

		// On lui donne un ID pour de futures références relatives
		ibMenu.setId(1);

		// On le gère les event quand on clique dessus
		ibMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnMenuClick();

			}
		});

		// On crée le bouton ok en haut à droite
		ImageButton ibOk = new ImageButton(this);
		ibOk.setImageResource(R.drawable.ok);

		RelativeLayout.LayoutParams paramsOk = new RelativeLayout.LayoutParams(
				iLargeurOk, iHauteurOk);

		paramsOk.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsOk.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsOk.setMargins(0, 20, 20, 0);
		ibOk.setAdjustViewBounds(true);
		ibOk.setBackgroundColor(Color.TRANSPARENT);

		// On le gère les event quand on clique dessus
		ibOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Carte.this.btnOkClick();

			}
		});

		// On crée le textView qui contient le mot à apprendre
		this.tvMotBase = new TextView(this);

		// On le veut juste en dessous du bouton menu, au milieu
		RelativeLayout.LayoutParams paramsTv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv.addRule(RelativeLayout.BELOW, ibMenu.getId());
		paramsTv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The gap of twice the button height pushes the word well below the top row.
		paramsTv.setMargins(0, 2 * iHauteurMenu, 0, 0);

		// Le texte est gris clair, gras, avec une taille de 30 sp
		this.tvMotBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		this.tvMotBase.setTypeface(null, Typeface.BOLD);
		this.tvMotBase.setTextColor(Color.LTGRAY);

		// Normalement tout ce texte est remplacé quelques lignes plus tard mais
		// servant lors de la création de l'interface
		this.tvMotBase.setText("default");

		// On ajoute les éléments dans le layout relatif
		rl.addView(ibMenu, paramsMenu);
		rl.addView(ibOk, paramsOk);
		rl.addView(this.tvMotBase, paramsTv);
		// Et on retourne ce dernier pour qu'il soit appliqué à l'activité
		return rl;

	}

	/**
	 * Returns to Main and closes this card, so Back does not come back to it.
	 */
	private void btnMenuClick() {
		Intent intent = new Intent(this, Main.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Stores the index shown here in num_mot, so Carte2 reveals the same card. The list travels as
	 * a Parcel, so its state moves from screen to screen only through this extra.
	 */
	private void btnOkClick() {
		// Si on clique sur OK on envoie le nombre a l'autre activity et on
		// l'ouvre

		liste.num_mot = this.newID;
		Intent intent = new Intent(this, Carte2.class);
		intent.putExtra("liste", liste);
		startActivity(intent);
		finish();
	}

}
