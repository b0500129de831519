/*
 * Labels are compared after stripping diacritics and lowercasing, so accented and plain spellings
 * of the keywords match alike.
 */
package valvonix;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;

final class TopUpMenu {
	private static final String OPEN = "N\u1ea1p ti\u1ec1n";

	// Adds a top-up entry when the menu offers both coin exchange and coin check but no top-up yet.
	static String[] append(String[] menu) {
		boolean hasLightCoin = false;
		boolean hasCoinCheck = false;
		for (String label : menu) {
			String flat = Normalizer.normalize(label, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
					.toLowerCase(Locale.ROOT);
			// A label that already matches the top-up keywords ends the scan, so the entry is
			// never added twice.
			if (flat.contains("nap tien")) {
				return menu;
			}
			if (flat.contains("coin") && flat.contains("sang")) {
				hasLightCoin = true;
			}
			if (flat.contains("coin") && flat.contains("kiem tra")) {
				hasCoinCheck = true;
			}
		}
		if (!hasLightCoin || !hasCoinCheck) {
			return menu;
		}
		// The copy is one slot longer, so the caller's array stays untouched and the new entry
		// goes last.
		String[] expanded = Arrays.copyOf(menu, menu.length + 1);
		expanded[menu.length] = OPEN;
		return expanded;
	}
}
