/*
 * Builds the home screen entirely in code: a logo above a two-by-two grid of image buttons whose
 * sizes come from the screen width and the bitmaps' aspect ratios, each button routed to its own
 * handler. Two handlers open other activities behind a guard: the list browser needs at least one
 * file in the private files directory, and list creation needs a network connection. The download
 * handler opens a dialog that validates a list name and a five-character ID, then fetches the list
 * on a worker thread and saves it as two private files. showToast is called from both the UI
 * thread and the worker thread because it always posts to the UI thread.
 */
package com.cyberio.cartorlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class Main extends Activity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The whole view tree comes from loadUI; no XML layout is inflated for this screen.
		setContentView(loadUI());				

	}

	private LinearLayout loadUI(){

		LinearLayout ll = new LinearLayout(this);		
		DisplayMetrics deviceDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(deviceDisplayMetrics);

		// Spacing is 4% of the screen width, in raw pixels; for example, a 1080 px wide screen
		// gives 43 px.
		int iMarginBtn = (int)(deviceDisplayMetrics.widthPixels*0.04);

		// The logo is 80% of the screen width, and its height keeps the bitmap's proportions; for
		// example, 1080 px gives 864, and a 432x100 bitmap gives a ratio of 0.5, so the height is
		// 100/0.5 = 200.
		int iLargeurLogo = (int)(deviceDisplayMetrics.widthPixels*0.8);			
		Bitmap logoBM = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		int iRealHeigtLogo = logoBM.getHeight();		
		float fRatio = logoBM.getWidth() / (float) iLargeurLogo;
		int iHauteurLogo = (int)(iRealHeigtLogo/fRatio);


		// Each button is 36% of the width, so a row is 72% plus two inner margins of 4%, 80% in
		// total, which lines it up with the logo.
		int iLargeurBtnListes = (int)(deviceDisplayMetrics.widthPixels*0.36);                  
		// The height of all four buttons is derived from the proportions of the "create" bitmap,
		// so every button shares the same box whatever its own image.
		Bitmap listeBM = BitmapFactory.decodeResource(getResources(), R.drawable.create);
		final int iRealWidth = listeBM.getWidth();
		final int iRealHeight = listeBM.getHeight();      
		fRatio = iRealWidth / (float) iLargeurBtnListes;			  
		int iHauteurBtnListes = (int)(iRealHeight/fRatio);



		// affiche UI
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.background);




		LinearLayout lll = new LinearLayout(getApplicationContext());
		lll.setOrientation(LinearLayout.HORIZONTAL);
		lll.setGravity(Gravity.CENTER);

		ImageView ivLogo = new ImageView(getApplicationContext());
		ivLogo.setImageResource(R.drawable.logo);
		ivLogo.setLayoutParams(new LinearLayout.LayoutParams(iLargeurLogo, iHauteurLogo));



		LinearLayout ll1 = new LinearLayout(getApplicationContext());
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setGravity(Gravity.CENTER);
		ll1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));



		// First-row buttons carry top and bottom margins, which also space this row from the logo
		// above and from the second row below.
		ImageButton ibListes = new ImageButton(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iLargeurBtnListes,iHauteurBtnListes);
		params.setMargins(0, iMarginBtn, iMarginBtn, iMarginBtn);		
		ibListes.setLayoutParams(params);
		ibListes.setImageResource(R.drawable.liste);
		ibListes.setAdjustViewBounds(true);
		ibListes.setBackgroundColor(Color.TRANSPARENT);
		ibListes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnListesClick(); 
			}
		});



		ImageButton ibCreate = new ImageButton(getApplicationContext());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(iLargeurBtnListes,iHauteurBtnListes);
		params1.setMargins(iMarginBtn, iMarginBtn, 0, iMarginBtn);
		ibCreate.setLayoutParams(params1);
		ibCreate.setImageResource(R.drawable.create);
		ibCreate.setAdjustViewBounds(true);
		ibCreate.setBackgroundColor(Color.TRANSPARENT);
		ibCreate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnCreateClick(); 
			}
		});



		LinearLayout ll2 = new LinearLayout(getApplicationContext());
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setGravity(Gravity.CENTER);
		ll2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));



		ImageButton ibDownload = new ImageButton(getApplicationContext());
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(iLargeurBtnListes,iHauteurBtnListes);
		// Second-row buttons have only horizontal margins; the vertical gap comes from the first
		// row's bottom margin.
		params2.setMargins(0, 0, iMarginBtn, 0);
		ibDownload.setLayoutParams(params2);
		ibDownload.setImageResource(R.drawable.download);		
		ibDownload.setAdjustViewBounds(true);
		ibDownload.setBackgroundColor(Color.TRANSPARENT);
		ibDownload.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnDownloadClick(); 
			}
		});

		ImageButton ibOptions = new ImageButton(getApplicationContext());
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(iLargeurBtnListes,iHauteurBtnListes);
		params3.setMargins(iMarginBtn, 0, 0, 0);
		ibOptions.setLayoutParams(params3);
		ibOptions.setImageResource(R.drawable.settings);
		ibOptions.setAdjustViewBounds(true);
		ibOptions.setBackgroundColor(Color.TRANSPARENT);
		ibOptions.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btnSettingsClick(); 
			}
		});
		
		lll.addView(ivLogo);
		lll.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
				
		ll1.addView(ibListes);
		ll1.addView(ibCreate);
				

		ll2.addView(ibDownload);
		ll2.addView(ibOptions);

		
		// The order of the addView calls sets the top-to-bottom order: logo, first row, second
		// row.
		ll.addView(lll);
		ll.addView(ll1);
		ll.addView(ll2);	
		

		return ll;
	}

	/**
	 * Opens the list browser only when the app's private files directory holds at least one file;
	 * otherwise it only shows a toast.
	 */
	private void btnListesClick(){
		File ls = getFilesDir(); 
		File[] listeFile = ls.listFiles();

		if(listeFile.length == 0){
			showToast("Tu n'as pas encore téléchargé de liste");
		}
		else{
			Intent intent = new Intent(this, Listes.class);
			startActivity(intent); 
		}
	}
	private void btnCreateClick(){
		// test connection:
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// isConnectedOrConnecting also treats a connection that is still being set up as online,
		// so the next screen may open before the network is usable.
		if (netInfo != null && netInfo.isConnectedOrConnecting()){
			Intent intent = new Intent(this, Create.class);
			startActivity(intent);
		}
		else showToast("Tu n'es pas connecté à Internet");
	}
	private void btnDownloadClick(){
		// test connectivity
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting()){ // internet connection ok
			LayoutInflater li = LayoutInflater.from(this);
			// The layout is inflated with no parent because the AlertDialog becomes its container
			// through setView.
			final View alertDialogView = li.inflate(R.layout.download, null);
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			alertDialogView.findViewById(R.id.etNomListe).requestFocus();

			adb.setView(alertDialogView);
			adb.setTitle("Télécharger une liste");  
			adb.setIcon(android.R.drawable.ic_menu_upload);

			adb.setPositiveButton("Télécharger", new AlertDialog.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					File ls = getFilesDir(); 
					File[] listeFile = ls.listFiles();

					// Each download writes two files, so this allows a new download only while
					// there are fewer than six; with two full lists (four files) one more is still
					// allowed.
					if(listeFile.length < 6){ // on aurra le droit d'avoir q'un maximum de 3 listes (deux fichiers par liste)	               			

						EditText etNomListe = alertDialogView.findViewById(R.id.etNomListe);
						EditText etIDListe = alertDialogView.findViewById(R.id.etIDListe);
						final String strNomListe = etNomListe.getText().toString();
						// ".plist" is appended before validation, so an empty ID field becomes
						// exactly ".plist", and a length of 11 means exactly 5 typed characters (5
						// + 6).
						final String strIDListe = etIDListe.getText() + ".plist";
						File listeToCreate = new File(getFilesDir(), strNomListe + ".xml");


						// The checks run in order and only the first failing one shows a message;
						// the download starts only when all of them pass.
						if(strNomListe.equals("") || strIDListe.equals(".plist")){
							showToast("Erreur : un ou deux champs ne sont pas remplis");
						}
						else if(strIDListe.length() != 11 ){
							showToast("Erreur : l'ID de la liste doit faire 5 caractères");
						}					
						else if(strNomListe.contains(File.separator)){
							showToast("Erreur : le nom de la liste ne peut pas contenir de /");
						}
						else if(listeToCreate.exists()){ // le programme ajoute ".xml" au nom du fichier
							showToast("Erreur : une liste avec ce nom existe déjà");
						}  					
						else{ // si tout va bien, on telecharge la liste                			  		

							downloadingListe(strNomListe, strIDListe);
						}

					}
					else{
						showToast("Tu as déjà trois listes. Pour en télécharger plus, il te faut la version payante");
					}
				}
			});
			adb.setNegativeButton("Annuler",  new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {              			        	 
				}
			});
			adb.show();

		}
		else showToast("Tu n'es pas connecté à Internet");
	}

	/**
	 * Network access must not run on the UI thread, so the fetch and the file writes happen on a
	 * new thread, and results are reported through showToast.
	 */
	private void downloadingListe(final String strNomListe, final String strIDListe){
		// telechargement dans un Thread separe
		new Thread(new Runnable(){			                			  
			public void run(){
				try {
					// The ID already ends with ".plist" and is appended to the base URL as the
					// last path segment.
					URL url = new URL("http://app.example/listes/" + strIDListe);
					URLConnection ucon = url.openConnection();
					InputStream is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// The buffer starts at 50 bytes and grows as the response is appended one byte
					// at a time until read returns -1.
					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append(current);
					}
					bis.close();
					// Files are created only after the whole response has been read, so a failure
					// during the download leaves no file behind.
					FileOutputStream fos = Main.this.openFileOutput(strNomListe + ".xml", Context.MODE_PRIVATE);  // creation du fichier
					DataOutputStream dos = new DataOutputStream(fos);
					dos.write(baf.toByteArray());  // on ecrit la liste dans le fichier
					fos.close();       // on ferme le flux

					// The second file receives exactly the same bytes as the first, under the name
					// with the "_inverse" suffix.
					FileOutputStream fos1 = Main.this.openFileOutput(strNomListe + "_inverse.xml", Context.MODE_PRIVATE);  // creation de l'autre fichier
					DataOutputStream dos1 = new DataOutputStream(fos1);
					dos1.write(baf.toByteArray());  // on ecrit la liste dans le fichier
					fos1.close();       // on ferme le flux
					Main.this.showToast("Liste téléchargée");

				} catch(Exception except ) {
					Log.i("", "Error: " + except);
					showToast("Aucune liste avec cet ID");

				} 
			}  
		}).start();  
	}

	private void btnSettingsClick(){

		Intent intent = new Intent(Main.this, Settings.class);
		startActivity(intent); 
	}
	
	/**
	 * Wraps the toast in runOnUiThread so the download thread can call it too; from the UI thread
	 * it runs at once.
	 */
	private void showToast(final String toast){
		 runOnUiThread(new Runnable() 
         {
             public void run() 
             {
                 Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
             }
         });           
	}
}
