/*
 * Builds animation rigs for a set of costume ids and registers them in DataCenter's sheet, group
 * and rig tables. ensure first checks whether the costume already resolves, through sheet to group
 * to rig, to a rig whose first frame lies in the expected source range, and stops if so. Otherwise
 * it builds a rig in one of three ways: weapon grips from TopupWeaponRig for 401 to 403, native
 * parts for 500 to 542, or rows from a bundled CSV for 300 to 308. It then appends the rig and a
 * new group, and points every sheet slot of the costume at that group. tantoFrame separately maps
 * the first frame of each animated range to a time-based frame within that range.
 */
package valvonix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class NewSevenEquipment {
	private NewSevenEquipment() {
	}
	
	// Animated frame ranges: 9/8/8 frames at 80/100/100 ms per frame.
	static int tantoFrame(int frame, int zoom) {
		// Frames outside the three ranges are returned unchanged.
		int first;
		int count;
		if (frame >= 28300 && frame < 28309) { first = 28300; count = 9; }
		else if (frame >= 29750 && frame < 29758) { first = 29750; count = 8; }
		else if (frame >= 29760 && frame < 29768) { first = 29760; count = 8; }
		else return frame;
		long step = count == 9 ? 80L : 100L;
		long phase = System.currentTimeMillis() / step;
		// Zoom levels 14 to 29 shift the phase by zoom - 14 steps; zoom 16, for example, shows the
		// frame two steps ahead.
		if (zoom >= 14 && zoom <= 29) phase += zoom - 14;
		// With count 8 and phase 1000, 1000 % 8 = 0, so the first frame of the range is returned.
		return first + (int) (phase % count);
	}

	static void ensure(int costume) {
		// The prefetch runs for every costume, before the range filter below.
		WebAssets.prefetchAppearance(costume);
		boolean newCostume = costume >= 401 && costume <= 403;
		// Only 300 to 308, 401 to 403 and 500 to 542 are handled here.
		if (!newCostume && (costume < 500 || costume > 542) && (costume < 300 || costume > 308)) return;
		DataCenter data = DataCenter.gI();
		// Nothing is built until all three tables have been loaded.
		if (data.sheets == null || data.groups == null || data.rigs == null) {
			return;
		}
		// An existing rig is kept only when its first frame lies in the expected
		// source range.
		int expected = newCostume
				? (costume == 401 ? 28300 : 29750 + (costume - 402) * 10)
				: (costume >= 500 ? TopupGripAnchors.BASES[costume - 500] : -1);
		// Returns early only when the chain yields at least 33 frames and frame 0's source is in
		// range; 401 expects 28300 to 28308, 402 expects 29750 to 29758, and 300 to 308 accept any
		// source because expected is -1.
		if (costume < data.sheets.length && data.sheets[costume] != null) {
			LangLa_Sheet costumeSheet = data.sheets[costume];
			if (costumeSheet.groupIds != null
					&& costumeSheet.groupIds.length > 0
					&& costumeSheet.groupIds[0] != null
					&& costumeSheet.groupIds[0].length > 0) {
				short groupId = costumeSheet.groupIds[0][0];
				if (groupId >= 0 && groupId < data.groups.length
						&& data.groups[groupId] != null
						&& data.groups[groupId].rigIds != null
						&& data.groups[groupId].rigIds.length > 0) {
					short rigId = data.groups[groupId].rigIds[0];
					if (rigId >= 0 && rigId < data.rigs.length
							&& data.rigs[rigId] != null) {
						LangLa_Frame[] frames = data.rigs[rigId].frames;
						if (frames != null && frames.length >= 33
								&& frames[0] != null
								&& (expected == -1
								|| (frames[0].sourceId >= expected
								&& frames[0].sourceId < expected
								+ (newCostume ? 9 : TopupCostumes.sourceCount(costume))))) return;
					}
				}
			}
		}

		LangLa_FrameSet rig = new LangLa_FrameSet();
		if (newCostume) {
			rig.frames = new LangLa_Frame[33];
			// One part per grip phase, 33 in all, each offset from TopupWeaponRig's native grip.
			for (int phase = 0; phase < rig.frames.length; phase++) {
				LangLa_Frame frame = new LangLa_Frame((short) expected);
				frame.width = (short) (costume == 401 ? 80 : 96);
				frame.height = (short) (costume == 401 ? 40 : 48);
				float[] grip = TopupWeaponRig.nativeGrip(phase);
				// Costume 401 shifts the grip by one sixth of its width, about 13 px for width 80;
				// 402 and 403 add nothing.
				frame.offsetY = (short) Math.round(grip[0] + frame.width * (costume == 401 ? .16666667f : 0f));
				// The grip sits 70% down the part for 401 and halfway down for the others.
				frame.layer = (byte) Math.round(grip[1] + frame.height * (costume == 401 ? .70f : .50f));
				frame.offsetX = 3;
				rig.frames[phase] = frame;
			}
		} else if (costume >= 500) {
			// One 80x80 part per source frame, starting at BASES[costume - 500].
			LangLa_Frame[] parts = new LangLa_Frame[TopupCostumes.sourceCount(costume)];
			for (int part = 0; part < parts.length; part++) {
				parts[part] = new LangLa_Frame((short) (expected + part));
				parts[part].width = 80;
				parts[part].height = 80;
			}
			TopupCostumes.prepareNativePart(rig, parts, TopupCostumes.nativeReference());
		} else {
			List<int[]> parts = new ArrayList<int[]>();
			try {
				// Columns are costume, an unused value, source id, offsetY, layer, variant, width
				// and height.
				String[] lines = Utlis.internal("resource/catalog/custom-frames.csv").readString("UTF-8").split("\\n");
				// Keep only rows whose artwork is bundled.
				for (String line : lines) {
					String[] value = line.trim().split(",");
					// Rows without exactly eight fields are skipped; a non-numeric field throws,
					// which ends the loop and keeps the rows gathered so far.
					if (value.length != 8) continue;
					if (Integer.parseInt(value[0]) != costume) continue;
					int[] row = new int[8];
					for (int i = 0; i < row.length; i++) row[i] = Integer.parseInt(value[i]);
					if (Utlis.internal("resource/catalog/zoom4/char/" + row[2] + ".png").exists()
							|| Utlis.internal("resource/catalog/zoom1/char/" + row[2] + ".png").exists()) {
						parts.add(row);
					}
				}
			} catch (Exception exception) {
				Utlis.writeLog("Recovered rig: " + exception);
			}
			// If no usable row is found, no rig is registered and the costume stays as it was.
			if (parts.isEmpty()) return;

			rig.phase = 99;
			rig.frames = new LangLa_Frame[1024];
			// Phases 0-9, 10-19, 20-29, 30-39, 40-59 and 60+ pick rows of variant
			// 0-5 (column 5), falling back to variant 0 and then to every row.
			for (int phase = 0; phase < 1024; phase++) {
				int variant = phase >= 60 ? 5 : phase >= 40 ? 4 : phase >= 30 ? 3
						: phase >= 20 ? 2 : phase >= 10 ? 1 : 0;
				List<int[]> matching = new ArrayList<int[]>();
				for (int[] part : parts) {
					if (part[5] == variant) matching.add(part);
				}
				if (matching.isEmpty()) {
					for (int[] part : parts) {
						if (part[5] == 0) matching.add(part);
					}
				}
				if (matching.isEmpty()) {
					matching = parts;
				}
				// Rows are used in turn: with three matching rows, phase 11 takes row 11 % 3 = 2.
				int[] value = matching.get(phase % matching.size());
				LangLa_Frame frame = new LangLa_Frame((short) value[2]);
				frame.offsetX = 50;
				frame.offsetY = (short) value[3];
				frame.layer = (byte) value[4];
				frame.width = (short) value[6];
				frame.height = (short) value[7];
				rig.frames[phase] = frame;
			}
		}

		// The new rig and group are appended at the end, so existing indices stay valid.
		int groupCount = data.groups.length;
		int rigCount = data.rigs.length;
		data.rigs = Arrays.copyOf(data.rigs, rigCount + 1);
		// baseIndex records the rig's own slot in the rig table.
		rig.baseIndex = rigCount;
		data.rigs[rigCount] = rig;
		data.groups = Arrays.copyOf(data.groups, groupCount + 1);
		data.groups[groupCount] = new LangLa_RigGroup();
		data.groups[groupCount].rigIds = new short[] { (short) rigCount };
		// The sheet table grows only when the costume id is past its end; an existing entry at
		// that index is replaced.
		data.sheets = Arrays.copyOf(data.sheets, Math.max(data.sheets.length, costume + 1));
		LangLa_Sheet sheet = new LangLa_Sheet();
		sheet.groupIds = new short[3][128];
		// All 3x128 group slots point to the new group, so every lookup for this costume reaches
		// the new rig.
		for (short[] row : sheet.groupIds) Arrays.fill(row, (short) groupCount);
		data.sheets[costume] = sheet;
	}
}
