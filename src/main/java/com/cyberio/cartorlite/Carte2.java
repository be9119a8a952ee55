package com.cyberio.cartorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Activity gérant la fenêtre annexe, après qu'un mot ait été choisi. */
public class Carte2 extends Activity {
	private TextView tvMotAppr;

	private int iNbConnus;
	private int IDMot;
	private int iNbMotTot;
	private ListeMots liste;

	/** Appelé lors de la création de l'activité. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before the list is read, so tvMotAppr exists when the answer is set below.
		setContentView(loadUI());

		// On récupère la liste de l'autre activity
		liste = getIntent().getParcelableExtra("liste");
		iNbConnus = liste.iNbConnus;
		IDMot = liste.num_mot;
		// The total is the number of result flags, which must match the number of words.
		iNbMotTot = liste.aMotsRes.size();

		// En mode normal on affiche la traduction, sinon le mot de base
		String strMotAfficher;

		if (liste.bNormal)
			strMotAfficher = liste.aMotsAppr.get(IDMot);
		else
			strMotAfficher = liste.aMotsBase.get(IDMot);

		// Affichage du mot
		tvMotAppr.setText(strMotAfficher);

	}

	/**
	 * Charge une interface qui va s'adapter à la taille des boutons d'origine
	 * et en calculer d'autres à partir de cet élément. On tient compte de la
	 * grandeur de l'écran.
	 */
	private RelativeLayout loadUI() {
		// On récupère la taille de l'écran
		DisplayMetrics deviceDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(
				deviceDisplayMetrics);

		// On définit la taille du futur bouton SaisPas, 20 pourcent de la
		// longueur totale
		int iLargeurSaisPas = (int) (deviceDisplayMetrics.widthPixels * 0.2);

		// On calcule la taille en mettant la même échelle que l'image
		// d'origine
		Bitmap saisPasBM = BitmapFactory.decodeResource(getResources(),
				R.drawable.jesaispas);
		int iRealHeightSaisPas = saisPasBM.getHeight();
		int iRealWidthSaisPas = saisPasBM.getWidth();
		// Scales the "don't know" image to 20% of the screen width and keeps its ratio.
		float fRatio = (float) iRealWidthSaisPas / iLargeurSaisPas;
		int iHauteurSaisPas = (int) (iRealHeightSaisPas / fRatio);

		// On définit la taille du futur bouton Sais (même code, même hauteur
		// car utilisée plus tard)
		int iHauteurSais = iHauteurSaisPas;
		Bitmap saisBM = BitmapFactory.decodeResource(getResources(),
				R.drawable.jesais);
		int iRealHeightSais = saisBM.getHeight();
		int iRealWidthSais = saisBM.getWidth();
		// The "know" button takes the same height, with its width taken from its own image.
		fRatio = (float) iRealHeightSais / iHauteurSais;
		int iLargeurSais = (int) (iRealWidthSais / fRatio);

		// On crée un layout relatif qui va contenir les autres éléments
		RelativeLayout rl = new RelativeLayout(this);

		// On définit le fond de l'écran avec la ressource dessinable
		rl.setBackgroundResource(R.drawable.bgcarte);

		// On crée un bouton SAIS
		ImageButton ibSais = new ImageButton(this);
		ibSais.setImageResource(R.drawable.jesais);

		// On crée le layoutParams associé aux dimensions calculées plus haut
		RelativeLayout.LayoutParams paramsSais = new RelativeLayout.LayoutParams(
				iLargeurSais, iHauteurSais);

		// En haut à gauche, avec une marge de 20 pixels en haut et à gauche
		paramsSais.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsSais.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsSais.setMargins(20, 20, 0, 0);

		// On le configure de sorte à ce que les proportions soient respectées
		ibSais.setAdjustViewBounds(true);

		// On rend le fond du bouton transparent
		ibSais.setBackgroundColor(Color.TRANSPARENT);

		// On applique les paramètres choisis plus haut
		ibSais.setLayoutParams(paramsSais);

		// On lui donne un ID pour de futures références relatives
		ibSais.setId(1);

		// On le gère les event quand on clique dessus
		ibSais.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnJeSaisClick();

			}
		});

		// On crée le bouton SaisPas en haut à droite
		ImageButton ibSaisPas = new ImageButton(this);
		ibSaisPas.setImageResource(R.drawable.jesaispas);

		RelativeLayout.LayoutParams paramsSaisPas = new RelativeLayout.LayoutParams(
				iLargeurSaisPas, iHauteurSaisPas);

		paramsSaisPas.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsSaisPas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsSaisPas.setMargins(0, 20, 20, 0);
		ibSaisPas.setAdjustViewBounds(true);
		ibSaisPas.setBackgroundColor(Color.TRANSPARENT);

		// On le gère les event quand on clique dessus
		ibSaisPas.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnJeSaisPasClick();

			}
		});

		// On crée le textView qui contient le mot à apprendre
		tvMotAppr = new TextView(this);

		// On le veut juste en dessous du bouton Sais, au milieu
		RelativeLayout.LayoutParams paramsTv = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsTv.addRule(RelativeLayout.BELOW, ibSais.getId());
		paramsTv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The gap of twice the button height leaves room below the top row.
		paramsTv.setMargins(0, 2 * iHauteurSais, 0, 0);

		// Le texte est grand, gras et gris clair
		tvMotAppr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tvMotAppr.setTypeface(null, Typeface.BOLD);
		tvMotAppr.setTextColor(Color.LTGRAY);

		// Normalement tout ce texte est remplacé quelques lignes plus tard mais
		// servant lors de la création de l'interface
		tvMotAppr.setText("default");

		// On ajoute les éléments dans le layout relatif
		rl.addView(ibSais, paramsSais);
		rl.addView(ibSaisPas, paramsSaisPas);
		rl.addView(tvMotAppr, paramsTv);

		// Et on retourne ce dernier pour qu'il soit appliqué à l'activité
		return rl;

	}

	/**
	 * Marks the card as known and saves to the file at once, so progress survives leaving the app.
	 * Each card is counted once because Carte never offers a card already marked "true".
	 */
	private void btnJeSaisClick() {

		iNbConnus += 1;
		liste.aMotsRes.set(IDMot, "true");
		liste.iNbConnus = iNbConnus;

		liste.save(getApplicationContext());

		// On a appris toute la liste!
		if (iNbConnus == iNbMotTot) {

			// Alors on l'indique à l'utilisateur et on retourne à la liste des
			// listes
			AlertDialog.Builder adb = new AlertDialog.Builder(this);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 20, 20, 20);

			LinearLayout ll = new LinearLayout(this);

			TextView tvText = new TextView(this);
			tvText.setLayoutParams(params);
			tvText.setText("Liste terminée, bravo !");

			ll.addView(tvText);

			adb.setView(ll);
			adb.setTitle("Liste terminée");
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setCancelable(false);

			adb.setNeutralButton("Retour aux listes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Closes only this screen, which leaves whatever is beneath it in the
							// stack.
							Carte2.this.finish();
						}
					});
			adb.show();

		}

		// Si non on charge la carte suivante
		else {
			// The next Carte starts its ordered search after this card.
			liste.iOldID = IDMot;
			Intent intent = new Intent(getApplicationContext(), Carte.class);
			intent.putExtra("liste", liste);
			startActivity(intent);
			finish();

		}

	}

	private void btnJeSaisPasClick() {
		// The card stays unknown and is not saved. The next card is picked after this one.
		liste.iOldID = IDMot;
		Intent intent = new Intent(getApplicationContext(), Carte.class);
		intent.putExtra("liste", liste);
		startActivity(intent);
		finish();

	}

}
