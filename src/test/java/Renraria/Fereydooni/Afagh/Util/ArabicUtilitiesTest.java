package Renraria.Fereydooni.Afagh.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Persian and Arabic letters to their joined presentation forms; everything else as it is. */
public class ArabicUtilitiesTest
{
	@Test
	public void lettersTakeTheirInitialMedialFinalAndIsolatedForms()
	{
		// پیچک: initial peh, medial yeh and tcheh, final keheh
		assertEquals("\uFB58\uFBFF\uFB7D\uFB8F", ArabicUtilities.reshape("پیچک"));
		// مژگان: jeh joins only backwards, so gaf starts anew; alef ends the join before noon
		assertEquals("\uFEE3\uFB8B\uFB94\uFE8E\uFEE5", ArabicUtilities.reshape("مژگان"));
		// ری: both isolated; کی: initial keheh, final yeh
		assertEquals("\uFEAD\uFBFC \uFB90\uFBFD", ArabicUtilities.reshape("ری کی"));
		// the zero-width non-joiner stays and breaks the join
		assertEquals("\uFEE3\uFBFD\u200C\uFEAD\uFEED\uFEE1", ArabicUtilities.reshape("می\u200Cروم"));
	}

	@Test
	public void lamAlefBecomesOneLigature()
	{
		// A lone lam followed by alef becomes the single isolated lam-alef ligature, not two
		// letters.
		assertEquals("\uFEFB", ArabicUtilities.reshape("لا"));
		// Seen joins forward into the lam, so the ligature takes its final form.
		assertEquals("\uFEB3\uFEFC\uFEE1", ArabicUtilities.reshape("سلام"));
		// Alef with hamza above makes its own ligature, and lam-alef never joins forward, so meem
		// after it is isolated.
		assertEquals("\uFEF7\uFEE1", ArabicUtilities.reshape("لأم"));
	}

	@Test
	public void latinDigitsAndPunctuationStayAsTheyAre()
	{
		assertEquals("Afagh 1403/4/1, 12:05 (Tehran)", ArabicUtilities.reshape("Afagh 1403/4/1, 12:05 (Tehran)"));
		// There is no bidi reordering: the Persian letters stay in logical order between the Latin
		// parts.
		assertEquals("Tehran \uFE97\uFEEC\uFEAE\uFE8D\uFEE5 19:22", ArabicUtilities.reshape("Tehran تهران 19:22"));
	}
}
