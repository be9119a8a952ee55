package com.cyberio.cartorlite;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Classe qui gère les listes et qui permet de les transmettre facilement.
 */
public class ListeMots implements Parcelable {
	/**
	 * The three lists run in parallel: index i is the base word, its translation and its
	 * "true"/"false" result.
	 */
	public List<String> aMotsBase = new ArrayList<String>(), aMotsAppr = new ArrayList<String>(), aMotsRes = new ArrayList<String>();
	public String strNomFichier = "", strIDListe = "";
	public Boolean bNormal = true;
	public int iOldID = -1, iNbConnus = 0, num_mot = 0;

	public ListeMots(String nomFichier, Boolean bNormal) {
		this.strNomFichier = nomFichier;
		this.bNormal = bNormal;

	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them.
	 */
	public ListeMots(Parcel in) {
		in.readList(aMotsBase, null);
		in.readList(aMotsAppr, null);
		in.readList(aMotsRes, null);

		this.strNomFichier = in.readString();
		this.strIDListe = in.readString();
		this.bNormal = in.readByte() != 0; // byte vers booléen
		this.iOldID = in.readInt();
		this.iNbConnus = in.readInt();
		this.num_mot = in.readInt();

	}

	/** Charge les listes depuis les fichiers internes du téléphone. */
	public void load(Context context) {
		List<String> aTot = new ArrayList<String>();
		File listeToParse = context.getFileStreamPath(this.strNomFichier
				+ ".xml");
		Boolean bSwitch;

		try {
			FileInputStream fis = new FileInputStream(listeToParse);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new InputStreamReader(fis, "UTF-8"));
			int eventType = xpp.getEventType();
			bSwitch = false;

			// On parse le document en entier
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// The empty <false/> or <true/> elements fill aMotsRes. Each <string>
					// element's next text event is added to aTot.
					if (xpp.getName().equals("false")
							|| xpp.getName().equals("true"))
						aMotsRes.add(xpp.getName());
					else if (xpp.getName().equals("string"))
						bSwitch = true;
				} else if (eventType == XmlPullParser.TEXT && bSwitch) {
					aTot.add(xpp.getText());
					bSwitch = false;
				}

				eventType = xpp.next();
			}
			fis.close();

		} catch (Exception ioe) {
			Log.e("", "Unable to read ressource file");
			ioe.printStackTrace();
		}

		// On réparti le contenu dans les bonnes sous arrays
		int iCompteur = 0;
		// aTot layout with n = aMotsRes.size(): 0 is the list ID, 1..n are base words, n+1 is the
		// separator, n+2..2n+1 are translations, and 2n+2 is the known count. For n = 3: ID, 1–3
		// base words, 4 skipped, 5–7 translations, 8 count.
		for (String element : aTot) {
			if (iCompteur == 0)
				strIDListe = element;
			else if (iCompteur > 0 && iCompteur <= aMotsRes.size())
				aMotsBase.add(element);
			else if (iCompteur > aMotsRes.size() + 1
					&& iCompteur <= (aMotsRes.size() * 2 + 1))
				aMotsAppr.add(element);
			else if (iCompteur == (aMotsRes.size() * 2) + 2)
				iNbConnus = Integer.parseInt(element);
			iCompteur += 1;
		}

	}

	/** Échappe les caractères réservés du XML dans un texte. */
	private static String echapper(String texte) {
		if (texte == null)
			return null;
		// Escapes & first, so the &lt; and &gt; it then produces are not escaped twice.
		return texte.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

	/**
	 * Réinitialise une liste en remettant tous les mots à non connus, et le
	 * compteur à 0
	 */
	public void reset(Context context) {
		// J'écris le modèle de fichier XML du plist d'aperçu
		try {
			// Same structure as save, but the count is written as 0 and every flag as <false/>.
			// The in-memory fields are left unchanged.
			String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n<plist version=\"1.0\">\r\n<array>\r\n<array>\r\n";

			// ID de liste
			strXml += "<string>" + echapper(this.strIDListe) + "</string>\r\n";

			// Mots de base
			for (String element : aMotsBase)
				strXml += "<string>" + echapper(element) + "</string>\r\n";
			// The empty <string> is the separator that load skips at index n+1.
			strXml += "</array>\r\n<array>\r\n<string></string>\r\n";

			// Mots de traductions
			for (String element : aMotsAppr)
				strXml += "<string>" + echapper(element) + "</string>\r\n";
			strXml += "</array>\r\n<array>\r\n<string>0</string>\r\n";

			// Booleans
			for (int m = 0; m < this.aMotsRes.size(); m++)
				strXml += "<false/>\r\n";

			strXml += "</array>\r\n</array>\r\n</plist>";
			FileOutputStream fos = context.openFileOutput(this.strNomFichier
					+ ".xml", Context.MODE_PRIVATE);
			try {
				DataOutputStream dos = new DataOutputStream(fos);
				dos.write(strXml.getBytes("UTF-8"));
			} finally {
				fos.close();
			}

		} catch (Exception except) {
			except.printStackTrace();
		}

	}

	/** Supprime le fichier de la liste. */
	public void delete(Context context) {
		File listeDelete = context.getFileStreamPath(this.strNomFichier
				+ ".xml");
		listeDelete.delete();
	}

	/** Sauvegarde la liste dans son fichier. */
	public void save(Context context) {

		// J'écris le modèle de fichier XML du plist d'aperçu
		try {
			String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n<plist version=\"1.0\">\r\n<array>\r\n<array>\r\n";

			// ID de liste
			strXml += "<string>" + echapper(this.strIDListe) + "</string>\r\n";

			// Mots de base
			for (String element : aMotsBase)
				strXml += "<string>" + echapper(element) + "</string>\r\n";
			strXml += "</array>\r\n<array>\r\n<string></string>\r\n";

			// Mots de traductions
			for (String element : aMotsAppr)
				strXml += "<string>" + echapper(element) + "</string>\r\n";
			// The count comes just before the flags, which matches index 2n+2 in load.
			strXml += "</array>\r\n<array>\r\n<string>" + this.iNbConnus
					+ "</string>\r\n";

			// Booleans
			for (String element : aMotsRes)
				strXml += "<" + element + "/>\r\n";
			strXml += "</array>\r\n</array>\r\n</plist>";

			FileOutputStream fos = context.openFileOutput(this.strNomFichier
					+ ".xml", Context.MODE_PRIVATE);
			try {
				DataOutputStream dos = new DataOutputStream(fos);
				dos.write(strXml.getBytes("UTF-8"));
			} finally {
				fos.close();
			}

		} catch (Exception except) {
			except.printStackTrace();
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(aMotsBase);
		dest.writeList(aMotsAppr);
		dest.writeList(aMotsRes);
		dest.writeString(strNomFichier);
		dest.writeString(strIDListe);
		dest.writeByte((byte) (bNormal ? 1 : 0));
		dest.writeInt(iOldID);
		dest.writeInt(iNbConnus);
		dest.writeInt(num_mot);
	}

	public static final Parcelable.Creator<ListeMots> CREATOR = new Parcelable.Creator<ListeMots>() {
		@Override
		public ListeMots createFromParcel(Parcel source) {
			return new ListeMots(source);
		}

		@Override
		public ListeMots[] newArray(int size) {
			return new ListeMots[size];
		}
	};

}
