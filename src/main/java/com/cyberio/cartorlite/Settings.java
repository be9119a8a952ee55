/*
 * Builds the settings and about screen in code: the logo, a word-order choice between two radio
 * buttons, buttons that share the app or contact its authors, and informational text. The button
 * sizes come from the screen width and the bitmaps' aspect ratios, and the contact button takes
 * the share button's height. The radio group starts on "Dans l'ordre", and selecting "Aléatoire"
 * is reverted at once by changeRbtn with a toast, so the ordered choice is the only one that
 * sticks. Both mail buttons send a plain-text ACTION_SEND intent through a chooser.
 */
package com.cyberio.cartorlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class Settings extends Activity {

	/**
	 * These are kept as fields so that changeRbtn can read and change them after loadUI builds
	 * them; they stay null until loadUI runs.
	 */
	private RadioButton rbtnOrdreAleatoire, rbtnOrdreNormal;
	/**
	 * Shares a recommendation message with no recipient set, so the user picks both the sending
	 * app and the recipient.
	 */
	private View.OnClickListener btnParlerListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Send an e-mail
			Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
			sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cartor - pour faciliter l'apprentissage");
			sendMailIntent.putExtra(Intent.EXTRA_TEXT, "Hello, \nvas voir Cartor sur l'Android Market, c'est une application qui va t'aider à apprendre une langue ;)\nJe l'utilise depuis un petit moment et je suis convaincu !");
			sendMailIntent.setType("text/plain");
			// createChooser shows the app picker every time, even if the user has set a default
			// handler for text/plain.
			startActivity(Intent.createChooser(sendMailIntent, "Cartor - en parler à un ami"));
		}
	};
	private View.OnClickListener btnContactListener = new View.OnClickListener(){
		public void onClick(View v) {
			// Send an e-mail
			Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
			sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cartor - Contact");
			// EXTRA_EMAIL expects an array of addresses, so the single contact address is wrapped
			// in a String array.
			sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@app.example"});
			sendMailIntent.putExtra(Intent.EXTRA_TEXT, "Bonjour, \n\n");
			sendMailIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendMailIntent, "Cartor - contact"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);                  

		setContentView(loadUI());        
	}


	private LinearLayout loadUI(){

		DisplayMetrics deviceDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(deviceDisplayMetrics);



		int iLargeurLogo = (int)(deviceDisplayMetrics.widthPixels*0.8);			
		Bitmap logoBM = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		int iRealHeigtLogo = logoBM.getHeight();
		int iRealWidthLogo = logoBM.getWidth();
		// The ratio here is target width over real width and multiplies the height, which gives
		// the same result as Main's division form; for example, an 864 px target and a 432x100
		// bitmap give a ratio of 2, so the height is 200.
		float fRatio = iLargeurLogo / (float) iRealWidthLogo;
		int iHauteurLogo = (int)(iRealHeigtLogo*fRatio);


		int iLargeurbtnParler = (int)(deviceDisplayMetrics.widthPixels*0.8);                  
		Bitmap btnParlerBM = BitmapFactory.decodeResource(getResources(), R.drawable.parler_ami);
		int iRealHeightParler = btnParlerBM.getHeight();
		int iRealWidthParler = btnParlerBM.getWidth();
		// The share button gets the logo's width, and its height follows its bitmap's
		// height-to-width ratio.
		fRatio = iRealHeightParler / (float) iRealWidthParler;			  
		int iHauteurbtnParler = (int)(iLargeurbtnParler*fRatio);

		Bitmap btnContactBM = BitmapFactory.decodeResource(getResources(), R.drawable.contact);
		int iRealHeightContact = btnContactBM.getHeight();
		int iRealWidthContact = btnContactBM.getWidth();
		// The contact button takes the share button's height, and its width is scaled from its own
		// bitmap; for example, with a height of 120 and a 240x60 bitmap, the ratio is 2 and the
		// width is 480.
		int iHauteurbtnContact = iHauteurbtnParler;
		fRatio = iHauteurbtnContact / (float) iRealHeightContact;
		int iLargeurBtnContact = (int) (iRealWidthContact*fRatio);
		

		//On créé une nouvelle Vue
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.background);

		
		LinearLayout lll = new LinearLayout(this);
		lll.setOrientation(LinearLayout.HORIZONTAL);
		lll.setGravity(Gravity.CENTER);
		
		ImageView ivLogo = new ImageView(this);
		ivLogo.setImageResource(R.drawable.logo);
		// The logo box is 30 px taller than the scaled image and also has a 30 px bottom margin,
		// both in raw pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iLargeurLogo, iHauteurLogo+30);
		params.setMargins(0, 0, 0, 30);
		ivLogo.setLayoutParams(params);

		TextView tvOrdreMots = new TextView(this);
		tvOrdreMots.setText("Ordre d'apparition des mots :");
		tvOrdreMots.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvOrdreMots.setTextColor(Color.WHITE);
		tvOrdreMots.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		tvOrdreMots.setTypeface(null, Typeface.BOLD);

		// The RadioGroup makes its two buttons mutually exclusive, so checking one unchecks the
		// other.
		RadioGroup rgOrdre = new RadioGroup(this);
		rgOrdre.setOrientation(LinearLayout.HORIZONTAL);

		rgOrdre.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		rbtnOrdreAleatoire = new RadioButton(this);
		rbtnOrdreAleatoire.setText("Aléatoire");
		rbtnOrdreAleatoire.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rbtnOrdreAleatoire.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		rbtnOrdreAleatoire.setTextColor(Color.WHITE);
		// A RadioButton toggles its checked state before its click listener runs, so changeRbtn
		// sees the state after the click.
		rbtnOrdreAleatoire.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				changeRbtn("aleatoire"); 
			}
		});
		
		rbtnOrdreNormal = new RadioButton(this);
		rbtnOrdreNormal.setText("Dans l'ordre");
		rbtnOrdreNormal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rbtnOrdreNormal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		rbtnOrdreNormal.setTextColor(Color.WHITE);
		rbtnOrdreNormal.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				changeRbtn("normal"); 
			}
		});
		
		ImageButton ibParler = new ImageButton(this);
		ibParler.setImageResource(R.drawable.parler_ami);
		ibParler.setAdjustViewBounds(true);
		ibParler.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(iLargeurbtnParler,iHauteurbtnParler);
		// The 50 px top margin separates the share button from the radio group above it.
		params1.setMargins(0, 50, 0, 0);
		ibParler.setLayoutParams(params1);
		ibParler.setOnClickListener(btnParlerListener);
		
		ImageButton ibContact = new ImageButton(this);
		ibContact.setLayoutParams(new LinearLayout.LayoutParams(iLargeurBtnContact,iHauteurbtnContact));
		ibContact.setImageResource(R.drawable.contact);
		ibContact.setBackgroundColor(Color.TRANSPARENT);
		ibContact.setAdjustViewBounds(true);
		ibContact.setOnClickListener(btnContactListener);
		
		TextView tvCartor = new TextView(this);
		tvCartor.setText("Cartor");
		tvCartor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvCartor.setTextColor(Color.WHITE);
		tvCartor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		tvCartor.setTypeface(null, Typeface.BOLD);

		TextView tvVersion = new TextView(this);
		tvVersion.setText("Version 1.2");
		tvVersion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvVersion.setTextColor(Color.WHITE);
		tvVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		TextView tvCopyright = new TextView(this);
		tvCopyright.setText("Copyright © 2013");
		tvCopyright.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvCopyright.setTextColor(Color.WHITE);
		tvCopyright.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		TextView tvDev = new TextView(this);
		tvDev.setText("J. Dupont & M. Martin");
		tvDev.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tvDev.setTextColor(Color.WHITE);
		tvDev.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);




		// The order of the addView calls sets the top-to-bottom order of the screen.
		lll.addView(ivLogo);
		ll.addView(lll);
		ll.addView(tvOrdreMots);

		rgOrdre.addView(rbtnOrdreAleatoire);
		rgOrdre.addView(rbtnOrdreNormal);

		ll.addView(rgOrdre);
		ll.addView(ibParler);
		ll.addView(ibContact);
		ll.addView(tvCartor);
		ll.addView(tvVersion);
		ll.addView(tvCopyright);
		ll.addView(tvDev);


		// The default is set after both buttons are in the group, so the group records it as its
		// checked button.
		rbtnOrdreNormal.setChecked(true);

		return ll;
	}
	
	/**
	 * Decides only from the checked state: if "Aléatoire" ended up checked, it re-checks the
	 * ordered button, which makes the group uncheck "Aléatoire", and shows a toast; a click on
	 * "Dans l'ordre" changes nothing.
	 */
	private void changeRbtn(String ordre){
		if(rbtnOrdreAleatoire.isChecked()){
			rbtnOrdreNormal.setChecked(true);
			Toast toast = Toast.makeText(getApplicationContext(), "Cette fonction n'est disponible que dans la version payante", Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
