/*
 * One option of an item, written "id,v1,v2" (options of an item are joined with ';'):
 * values[0] is the option template id, values[1..] its parameters.
 */
package valvonix;

public class ItemOption {
	public int[] values = {0, 0};

	public ItemOption() {
	}

	/** Parses "id,v1[,v2...]"; missing or bad numbers count as 0. */
	public ItemOption(String text) {
		String[] parts = text.split(",");
		values = new int[Math.max(2, parts.length)];
		for (int i = 0; i < parts.length; i++) {
			try {
				values[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				values[i] = 0;
			}
		}
	}

	/** Sets the first parameter (values[1]). */
	public void setValue(int value) {
		values[1] = value;
	}

	public ItemOptionTemplate getTemplate() {
		ItemOptionTemplate[] t = DataCenter.gI().ItemOptionTemplate;
		return t != null && values[0] >= 0 && values[0] < t.length ? t[values[0]] : null;
	}

	/** The option as a player reads it, e.g. "Tấn công: +120". */
	public String getText() {
		ItemOptionTemplate t = getTemplate();
		return t == null ? "" : t.getText(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(values[i]);
		}
		return sb.toString();
	}
}
