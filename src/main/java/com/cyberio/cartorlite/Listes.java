/*
 * Shows the user's saved word lists on one screen and lets them inspect, reset, delete, share or
 * open a list. At start-up the layout is built in code, then the spinner is filled from the app's
 * private file names, skipping each "_inverse.xml" companion. Each time the activity resumes or
 * the spinner selection changes, parseXML reloads both the normal list and its inverse companion
 * into the shared fields and recomputes their two progress percentages. The button handlers act on
 * those shared fields, so they rely on parseXML having run for the current selection.
 */
package com.cyberio.cartorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Listes extends Activity
{
	
	/**
	 * Normal and inverse lists for the spinner's current item, rebuilt by every parseXML call and
	 * read by the delete, reset, share and display handlers.
	 */
	private ListeMots liste;
	private ListeMots listeInv;
	
	Button btnAfficher;
	Button btnSupprimer;
	Button btnRecommencer;
	Button btnPartager;
	
	Spinner spListes;
	
	TextView tvInfos;
	TextView tvProgNormal;
	TextView tvProgInverse;
	TextView tvIDListe;
	
	/**
	 * Known-word percentages rounded to two decimals; btnAfficherClick compares them with 100.0 to
	 * choose which dialog to show.
	 */
	double iProgNormal;
	double iProgInv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(loadUI());
		
		// The spinner must be filled here before onResume runs, because parseXML reads its
		// selected item.
		chargeSpinner();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		parseXML();
	}
	
	/**
	 * Builds the whole view tree in code, sized from the screen width: on a 1080-pixel-wide screen
	 * the spinner and info block get 864 px and each button 432 px.
	 */
	private LinearLayout loadUI()
	{
		//Taille de l'écran
		DisplayMetrics deviceDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(deviceDisplayMetrics);
		
		int iWidthSpinner = (int)(deviceDisplayMetrics.widthPixels * 0.8);
		int iWidthButton = (int)(deviceDisplayMetrics.widthPixels * 0.4);
		
		LinearLayout.LayoutParams params;
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		ll.setBackgroundResource(R.drawable.background);
		
		spListes = new Spinner(this);
		spListes.setLayoutParams(new LayoutParams(iWidthSpinner, LayoutParams.WRAP_CONTENT));
		spListes.setPrompt("Choisir une liste");
		
		LinearLayout ll1 = new LinearLayout(this);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		btnAfficher = new Button(this);
		btnAfficher.setLayoutParams(new LayoutParams(iWidthButton, LayoutParams.WRAP_CONTENT));
		btnAfficher.setText("Afficher");
		btnAfficher.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnAfficherClick();
			}
		});
		
		btnSupprimer = new Button(this);
		btnSupprimer.setLayoutParams(new LayoutParams(iWidthButton, LayoutParams.WRAP_CONTENT));
		btnSupprimer.setText("Supprimer");
		btnSupprimer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnSupprimerClick();
			}
		});
		
		LinearLayout ll2 = new LinearLayout(this);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		btnRecommencer = new Button(this);
		btnRecommencer.setLayoutParams(new LayoutParams(iWidthButton, LayoutParams.WRAP_CONTENT));
		btnRecommencer.setText("Recommencer");
		btnRecommencer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnResetClick();
			}
		});
		
		btnPartager = new Button(this);
		btnPartager.setLayoutParams(new LayoutParams(iWidthButton, LayoutParams.WRAP_CONTENT));
		btnPartager.setText("Partager");
		btnPartager.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				btnPartagerClick();
			}
		});
		
		LinearLayout ll3 = new LinearLayout(this);
		ll3.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(iWidthSpinner, LayoutParams.WRAP_CONTENT);
		ll3.setLayoutParams(params);
		
		tvInfos = new TextView(this);
		tvInfos.setTextColor(Color.WHITE);
		tvInfos.setTypeface(null, Typeface.BOLD);
		tvInfos.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		tvProgNormal = new TextView(this);
		tvProgNormal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		tvProgInverse = new TextView(this);
		tvProgInverse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		tvIDListe = new TextView(this);
		tvIDListe.setTextColor(Color.WHITE);
		tvIDListe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		ll.addView(spListes);
		
		ll1.addView(btnAfficher);
		ll1.addView(btnSupprimer);
		ll.addView(ll1);
		
		ll2.addView(btnRecommencer);
		ll2.addView(btnPartager);
		ll.addView(ll2);
		
		ll3.addView(tvInfos);
		ll3.addView(tvProgNormal);
		ll3.addView(tvProgInverse);
		ll3.addView(tvIDListe);
		ll.addView(ll3);
		
		return(ll);
	}
	/**
	 * Lists the files in the app's private files directory and keeps each name without its last
	 * four characters as a list name, so "anglais.xml" appears as "anglais".
	 */
	private void chargeSpinner()
	{		
		List<String> listListes = new ArrayList<String>();
		
		//Liste des fichiers de l'application
		File ls = getFilesDir();
		File[] listeFile = ls.listFiles();
		
		//On quitte si aucun fichier n'existe
		if(listeFile.length == 0)
		{
			Intent intent = new Intent(getApplicationContext(), Main.class);
			startActivity(intent);
			finish();
		}
		
		for(File f : listeFile)
		{
			//On vérifie que ce n'est pas un fichier inversé
			Boolean bNormal = true;
			int iTailleNom = f.getName().length();
			
			// Only names longer than twelve characters can carry the twelve-character suffix:
			// "anglais_inverse.xml" (19 characters) ends with "_inverse.xml" and is skipped,
			// because it is loaded together with its normal list.
			if(iTailleNom > 12)
			{
				if(f.getName().substring(iTailleNom - 12, iTailleNom).equals("_inverse.xml"))
					bNormal = false;
			}
			
			String strNomListe = f.getName().substring(0, f.getName().length() -4);
			
			if(bNormal)
				listListes.add(strNomListe);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listListes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spListes.setAdapter(adapter);
		// Choosing another list reloads both files and refreshes the progress display.
		spListes.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				parseXML();
			}
			
			public void onNothingSelected(AdapterView<?> parent) {}			
		});
	}
	/**
	 * Loads "name" as the normal list and "name_inverse" as its companion, then turns each list's
	 * known count over its total word count into a percentage.
	 */
	private void parseXML()
	{
		liste = new ListeMots(spListes.getSelectedItem().toString(), true);
		liste.load(getApplicationContext());
		
		listeInv = new ListeMots(spListes.getSelectedItem().toString() + "_inverse", false);
		listeInv.load(getApplicationContext());
		
		int iNbTot = liste.aMotsRes.size();
		
		double progN = ((double)liste.iNbConnus / iNbTot) * 100.0;

		// Rounds to two decimals: 7 known of 9 gives 77.777…, Math.round(7777.77) is 7778, so
		// 77.78. A ratio such as 99.996 already becomes 100.0 here.
		iProgNormal = Math.round(progN * 100) / 100.0;
		
		iNbTot = listeInv.aMotsRes.size();
		
		double progI = ((double)listeInv.iNbConnus / iNbTot) * 100.0;
		iProgInv = Math.round(progI * 100) / 100.0;
		
		// Colour bands: below 50 is red, 50 up to but not including 90 is yellow, 90 and above is
		// green, so 77.78 shows in yellow.
		if(iProgNormal < 50.0)
			tvProgNormal.setTextColor(Color.RED);
		else if(iProgNormal >= 50.0 && iProgNormal < 90.0)
			tvProgNormal.setTextColor(Color.YELLOW);
		else
			tvProgNormal.setTextColor(Color.GREEN);
		
		if(iProgInv < 50.0)
			tvProgInverse.setTextColor(Color.RED);
		else if(iProgInv >= 50.0 && iProgInv < 90.0)
			tvProgInverse.setTextColor(Color.YELLOW);
		else
			tvProgInverse.setTextColor(Color.GREEN);
		
		tvInfos.setText("Informations : ");
		tvProgNormal.setText("Progression normal : " + iProgNormal + "%");
		tvProgInverse.setText("Progression inverse : " + iProgInv + "%");
		tvIDListe.setText("ID de la liste : " + liste.strIDListe);
		// Display and share become usable only once a list has been loaded.
		btnAfficher.setEnabled(true);
		btnPartager.setEnabled(true);
	}
	
	/**
	 * Asks for confirmation. On "Oui" both the normal and inverse files of the current list are
	 * deleted and the spinner is rebuilt from the files that remain.
	 */
	private void btnSupprimerClick()
	{
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		
		//Layout parameters
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 20, 20, 20);
		
		//Layout
		LinearLayout ll = new LinearLayout(this);
		
		//TextView
		TextView tvText = new TextView(this);
		tvText.setLayoutParams(params);
		tvText.setText("Veux-tu vraiment supprimer cette liste ?");
		ll.addView(tvText);

		adb.setView(ll);
		adb.setTitle("Supprimer");
		adb.setIcon(android.R.drawable.ic_delete);
		adb.setPositiveButton("Oui", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				liste.delete(getApplicationContext());
				listeInv.delete(getApplicationContext());
				
				// Rebuilding the spinner drops the deleted name; if no file remains, chargeSpinner
				// goes back to Main.
				chargeSpinner();
			}
		});
		
		adb.setNegativeButton("Non", new DialogInterface.OnClickListener()
		{
			
			public void onClick(DialogInterface dialog, int which) {}
		});
		adb.show();		
	}
	/**
	 * Sends the current list's file name and ID through whatever app the user picks in the
	 * chooser; Html.fromHtml turns the markup into styled text before it is put in the message
	 * body.
	 */
	private void btnPartagerClick()
	{
		Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		sendMailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cartor - Partage de liste");

		//Message brut
		String strMessage;

		//Ajout du message
		strMessage = "<p>Hello,</p><p>Je voudrais te partager cette liste :<br />Nom : " + liste.strNomFichier + "<br />ID : " +liste.strIDListe + " </p><p>Que tu peux utiliser dans l'application Cartor disponible sur le Play Store.</p>";
		sendMailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strMessage));

		sendMailIntent.setType("text/html");

		startActivity(Intent.createChooser(sendMailIntent, "Cartor - Partager une liste"));
	}
	/**
	 * After confirmation, resets both directions of the current list, then calls parseXML again so
	 * the percentages and colours match the reset data.
	 */
	private void btnResetClick()
	{
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		
		//Layout parameters
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 20, 20, 20);
		
		//Layout
		LinearLayout ll = new LinearLayout(this);
		
		//TextView
		TextView tvText = new TextView(this);
		tvText.setLayoutParams(params);
		tvText.setText("Veux-tu vraiment recommencer ?");
		ll.addView(tvText);

		adb.setView(ll);
		adb.setTitle("Recommencer");
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.setPositiveButton("Oui", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				liste.reset(getApplicationContext());
				listeInv.reset(getApplicationContext());
				
				parseXML();
				
				Toast toast = Toast.makeText(getApplicationContext(), "La liste a été réinitialisée", Toast.LENGTH_LONG);
				toast.show();
			}
		});
		
		adb.setNegativeButton("Non", new DialogInterface.OnClickListener()
		{
			
			public void onClick(DialogInterface dialog, int which) {}
		});
		adb.show();
	}
	/**
	 * With both directions at 100.0 there is nothing left to learn, so the user is offered a reset
	 * instead of the direction choice.
	 */
	private void btnAfficherClick()
	{
		if(iProgNormal == 100.0 && iProgInv == 100.0)
		{
			AlertDialog.Builder adb=new AlertDialog.Builder(this);

			//Layout parameters
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 20, 20, 20);

			//Layout
			LinearLayout ll = new LinearLayout(this);

			//TextView
			TextView tvText = new TextView(this);
			tvText.setText("Tu sais déjà tout.\r\nVeux-tu recommencer ?");
			tvText.setLayoutParams(params);
			ll.addView(tvText);

			adb.setView(ll);
			adb.setTitle("Réinitialiser la liste");
			adb.setIcon(android.R.drawable.ic_dialog_info);
			adb.setPositiveButton("Oui", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Same reset path as btnResetClick: reset both lists, reload, then show a
					// short confirmation toast.
					liste.reset(getApplicationContext());
					listeInv.reset(getApplicationContext());

					parseXML();

					Toast toast = Toast.makeText(getApplicationContext(), "La liste a été réinitialisée", Toast.LENGTH_SHORT);
					toast.show();
				}
			});

			adb.setNegativeButton("Non", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which) {}
			});
			adb.show();
		}
		else
		{
			AlertDialog.Builder adb=new AlertDialog.Builder(this);

			//Layout parameters
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 20, 20, 20);

			//Layout
			LinearLayout ll = new LinearLayout(this);

			//TextView
			TextView tvText = new TextView(this);
			tvText.setLayoutParams(params);
			tvText.setText("Dans quel sens veux-tu afficher les mots ?");
			ll.addView(tvText);

			adb.setView(ll);
			adb.setTitle("Sens d'apparition");
			adb.setIcon(android.R.drawable.ic_dialog_info);

			// Each direction button is added only while that direction is incomplete. With normal
			// at 100.0 and inverse below it, only "Inversé" and "Annuler" appear.
			if(iProgNormal < 100.0)
			{
				adb.setPositiveButton("Normal", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(getApplicationContext(), Carte.class);
						// The loaded normal list object itself goes to Carte as the "liste" extra,
						// so Carte gets the words without reading the file again.
						intent.putExtra("liste", liste);

						startActivity(intent);
					}
				});
			}

			if(iProgInv < 100.0)
			{
				// The inverse direction does not open Carte; it only shows a toast message.
				adb.setNeutralButton("Inversé", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{						
						Toast toast = Toast.makeText(getApplicationContext(), "Cette fonction n'est disponible que dans la version payante", Toast.LENGTH_SHORT);
						toast.show();
					}
				});
			}

			adb.setNegativeButton("Annuler", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which) {}
			});
			adb.show();
		}
	}
}
