package Renraria.Fereydooni.Afagh.Util;

/**
 * Replaces Persian and Arabic letters with their joined presentation forms (isolated, initial,
 * medial, final; lam-alef ligatures). Other characters are left as they are and nothing is
 * reordered.
 */
public class ArabicUtilities {
	// letter, isolated, final, initial, medial; 0 where the letter has no such form
	private static final int[][] FORMS = {
		{0x0621, 0xFE80, 0, 0, 0},                // hamza
		{0x0622, 0xFE81, 0xFE82, 0, 0},           // alef madda
		{0x0623, 0xFE83, 0xFE84, 0, 0},           // alef hamza above
		{0x0624, 0xFE85, 0xFE86, 0, 0},           // waw hamza
		{0x0625, 0xFE87, 0xFE88, 0, 0},           // alef hamza below
		{0x0626, 0xFE89, 0xFE8A, 0xFE8B, 0xFE8C}, // yeh hamza
		{0x0627, 0xFE8D, 0xFE8E, 0, 0},           // alef
		{0x0628, 0xFE8F, 0xFE90, 0xFE91, 0xFE92}, // beh
		{0x0629, 0xFE93, 0xFE94, 0, 0},           // teh marbuta
		{0x062A, 0xFE95, 0xFE96, 0xFE97, 0xFE98}, // teh
		{0x062B, 0xFE99, 0xFE9A, 0xFE9B, 0xFE9C}, // theh
		{0x062C, 0xFE9D, 0xFE9E, 0xFE9F, 0xFEA0}, // jeem
		{0x062D, 0xFEA1, 0xFEA2, 0xFEA3, 0xFEA4}, // hah
		{0x062E, 0xFEA5, 0xFEA6, 0xFEA7, 0xFEA8}, // khah
		{0x062F, 0xFEA9, 0xFEAA, 0, 0},           // dal
		{0x0630, 0xFEAB, 0xFEAC, 0, 0},           // thal
		{0x0631, 0xFEAD, 0xFEAE, 0, 0},           // reh
		{0x0632, 0xFEAF, 0xFEB0, 0, 0},           // zain
		{0x0633, 0xFEB1, 0xFEB2, 0xFEB3, 0xFEB4}, // seen
		{0x0634, 0xFEB5, 0xFEB6, 0xFEB7, 0xFEB8}, // sheen
		{0x0635, 0xFEB9, 0xFEBA, 0xFEBB, 0xFEBC}, // sad
		{0x0636, 0xFEBD, 0xFEBE, 0xFEBF, 0xFEC0}, // dad
		{0x0637, 0xFEC1, 0xFEC2, 0xFEC3, 0xFEC4}, // tah
		{0x0638, 0xFEC5, 0xFEC6, 0xFEC7, 0xFEC8}, // zah
		{0x0639, 0xFEC9, 0xFECA, 0xFECB, 0xFECC}, // ain
		{0x063A, 0xFECD, 0xFECE, 0xFECF, 0xFED0}, // ghain
		{0x0640, 0x0640, 0x0640, 0x0640, 0x0640}, // tatweel
		{0x0641, 0xFED1, 0xFED2, 0xFED3, 0xFED4}, // feh
		{0x0642, 0xFED5, 0xFED6, 0xFED7, 0xFED8}, // qaf
		{0x0643, 0xFED9, 0xFEDA, 0xFEDB, 0xFEDC}, // Arabic kaf
		{0x0644, 0xFEDD, 0xFEDE, 0xFEDF, 0xFEE0}, // lam
		{0x0645, 0xFEE1, 0xFEE2, 0xFEE3, 0xFEE4}, // meem
		{0x0646, 0xFEE5, 0xFEE6, 0xFEE7, 0xFEE8}, // noon
		{0x0647, 0xFEE9, 0xFEEA, 0xFEEB, 0xFEEC}, // heh
		{0x0648, 0xFEED, 0xFEEE, 0, 0},           // waw
		{0x0649, 0xFEEF, 0xFEF0, 0xFBE8, 0xFBE9}, // alef maksura
		{0x064A, 0xFEF1, 0xFEF2, 0xFEF3, 0xFEF4}, // Arabic yeh
		{0x067E, 0xFB56, 0xFB57, 0xFB58, 0xFB59}, // peh
		{0x0686, 0xFB7A, 0xFB7B, 0xFB7C, 0xFB7D}, // tcheh
		{0x0698, 0xFB8A, 0xFB8B, 0, 0},           // jeh
		{0x06A9, 0xFB8E, 0xFB8F, 0xFB90, 0xFB91}, // Persian keheh
		{0x06AF, 0xFB92, 0xFB93, 0xFB94, 0xFB95}, // gaf
		{0x06C0, 0xFBA4, 0xFBA5, 0, 0},           // heh with yeh above
		{0x06CC, 0xFBFC, 0xFBFD, 0xFBFE, 0xFBFF}, // Persian yeh
	};
	// alefs that join a preceding lam into one ligature, in the order of their ligatures from U+FEF5
	private static final String ALEFS = "\u0622\u0623\u0625\u0627";

	/**
	 * A linear search. It returns null for any character without forms, such as harakat, digits,
	 * spaces and Latin letters.
	 */
	private static int[] forms(char c) {
		for (int[] f : FORMS)
			if (f[0] == c)
				return f;
		return null;
	}

	// Index of the nearest character before (step -1) or after (step 1) i that is not a haraka; -1 if none.
	private static int neighbour(String text, int i, int step) {
		// Harakat U+064B..U+0652 are skipped, so a vowel mark between two letters does not break
		// their join.
		for (i += step; i >= 0 && i < text.length(); i += step) {
			char c = text.charAt(i);
			if (c < 0x064B || c > 0x0652)
				return i;
		}
		return -1;
	}

	// form: 2 = the letter at i joins the one before it, 3 = it joins the one after it
	private static boolean joins(String text, int i, int form) {
		if (i < 0)
			return false;
		int[] f = forms(text.charAt(i));
		// A 0 in that column means the letter cannot join that way. For example, alef has no
		// initial form, so it never joins the letter after it.
		return f != null && f[form] != 0;
	}

	public static String reshape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int[] f = forms(c);
			if (f == null) {
				out.append(c);
				continue;
			}
			// Joining the previous letter needs a final form here and an initial form on that
			// letter.
			boolean joinPrev = f[2] != 0 && joins(text, neighbour(text, i, -1), 3);
			// The alef must come directly after the lam; a haraka between them leaves two separate
			// letters.
			int alef = (c == 0x0644 && i + 1 < text.length()) ? ALEFS.indexOf(text.charAt(i + 1)) : -1;
			if (alef >= 0) {
				// For example, lam + alef (index 3) gives 0xFEF5 + 6 = 0xFEFB, or 0xFEFC when
				// joined to the letter before.
				out.append((char) (0xFEF5 + 2 * alef + (joinPrev ? 1 : 0)));
				// The alef is consumed by the ligature.
				i++;
				continue;
			}
			boolean joinNext = f[3] != 0 && joins(text, neighbour(text, i, 1), 2);
			// Joined on both sides gives medial, only before gives final, only after gives
			// initial, and neither gives isolated.
			out.append((char) (joinPrev ? (joinNext ? f[4] : f[2]) : (joinNext ? f[3] : f[1])));
		}
		return out.toString();
	}
}
