/*
 * Maps costume item ids to Susano overlay art and draws it around a character while effect 101 is
 * active; SASUKE also gets a foreground layer. Each constant holds the item id, first image id,
 * frame count, drawn size and vertical lift. Frames load lazily into a cache with one row per zoom
 * level 1 to 4. One cooldown combines a local timestamp set by startCooldown with the start times
 * of effect 101 on the character from Char.gI().
 */
package valvonix;

import java.util.Vector;

enum CostumeSusano {
	NARUTO(1304, 32670, 10, 196, 160, 12),
	ITACHI(1318, 32710, 4, 212, 102, 30),
	SASUKE(1327, 32714, 1, 92, 84, 0),
	SASUKE_AKATSUKI(1352, 30000, 12, 124, 128, 6),
	OBITO_DARK(1353, 30016, 8, 133, 129, 9),
	HINATA(1354, 30032, 8, 125, 120, 0),
	MINATO(1355, 30048, 8, 117, 115, 0),
	OBITO_UCHIHA(1356, 30064, 8, 126, 120, 0);

	private static final int EFFECT_ID = 101;
	private static final long COOLDOWN_MS = 120000;
	private static long nextCastAt;
	private static final int NARUTO_FRAME_MS = 90;
	private static final int NARUTO_INTRO_MS = 900;
	private static final int ITACHI_FRAME_MS = 100;
	private static final int[] ITACHI_CYCLE = {0, 1, 2, 3, 2, 1};
	private final int itemId;
	private final int firstFrame;
	private final int width;
	private final int height;
	private final int verticalLift;
	private final mImage[][] frames;

	/**
	 * Takes the latest of nextCastAt and each matching effect's start plus 120000 ms, then rounds
	 * up to whole seconds. With 1500 ms left, (1500+999)/1000 gives 2; a past time gives 0.
	 */
	static int cooldownSeconds() {
		long readyAt = nextCastAt;
		Vector<Effect> effects = Char.gI().vEffect;
		for (Effect effect : effects) {
			if (effect.id == EFFECT_ID) {
				readyAt = Math.max(readyAt, effect.timeStart + COOLDOWN_MS);
			}
		}
		return (int) Math.max(0, (readyAt - Utlis.time() + 999) / 1000);
	}

	static void startCooldown() {
		nextCastAt = Utlis.time() + COOLDOWN_MS;
	}

	CostumeSusano(int itemId, int firstFrame, int frameCount, int width, int height, int verticalLift) {
		this.itemId = itemId;
		this.firstFrame = firstFrame;
		this.width = width;
		this.height = height;
		this.verticalLift = verticalLift;
		frames = new mImage[4][frameCount];
	}

	private static CostumeSusano forItem(int itemId) {
		if (itemId == NARUTO.itemId) return NARUTO;
		if (itemId == ITACHI.itemId) return ITACHI;
		if (itemId == SASUKE.itemId) return SASUKE;
		// Ids 1352 to 1356 run in the same order as the constants from SASUKE_AKATSUKI on, so the
		// id offset is the ordinal offset: 1354 maps to SASUKE_AKATSUKI's ordinal plus 2, which is
		// HINATA.
		if (itemId >= SASUKE_AKATSUKI.itemId && itemId <= OBITO_UCHIHA.itemId) {
			return values()[SASUKE_AKATSUKI.ordinal() + itemId - SASUKE_AKATSUKI.itemId];
		}
		return null;
	}

	static boolean hasCustomArt(int itemId) {
		return forItem(itemId) != null;
	}

	static boolean canCast(Item item) {
		if (item == null) return false;
		if (hasCustomArt(item.id) || item.id == 788) return true;
		// Wrapping the options in semicolons lets the ";333,0;" token match at the start or end
		// too; "333,0" alone becomes ";333,0;".
		return item.strOptions != null && (";" + item.strOptions + ";").contains(";333,0;");
	}

	static boolean replacesShisui(Char value) {
		Item[] body = value.arrItemBody;
		return body != null && body.length > Char.SLOT_COSTUME && body[Char.SLOT_COSTUME] != null
				&& hasCustomArt(body[Char.SLOT_COSTUME].id);
	}

	static void draw(Graphics graphics, Char value, int x, int y) {
		Item[] body = value.arrItemBody;
		if (value.hp <= 0 || value.iDead || body == null || body.length <= Char.SLOT_COSTUME || body[Char.SLOT_COSTUME] == null) return;
		CostumeSusano susano = forItem(body[Char.SLOT_COSTUME].id);
		if (susano == null) return;
		// Only the first effect 101 counts: the method returns after it whether it is still
		// running or expired. A negative maintain means it never expires.
		for (int i = 0; i < value.vEffect.size(); i++) {
			Effect effect = value.vEffect.elementAt(i);
			if (effect.id != EFFECT_ID) continue;
			long elapsed = Math.max(0, Utlis.time() - effect.timeStart);
			if (effect.maintain < 0 || elapsed < effect.maintain) {
				mImage image = susano.frameImage(DataCenter.gI().zoomLevel, susano.frameAt(elapsed));
				if (image == null || image.width <= 1) return;
				// NARUTO bobs up to 1.2 px once its 900 ms intro ends. SASUKE follows a 1500 ms
				// cycle that changes its size, sways it sideways and adds its own bob.
				float carry = susano == NARUTO && elapsed >= NARUTO_INTRO_MS ? (float) Math.sin(elapsed / 210.0) * 1.2f : 0.0f;
				float motionWidth = susano.width;
				float motionHeight = susano.height;
				float swayX = 0.0f;
				if (susano == SASUKE) {
					double phase = elapsed % 1500 * 2 * Math.PI / 1500.0;
					motionWidth += 3.0f * (float) Math.sin(phase);
					motionHeight += 2.0f * (float) Math.sin(phase + 0.6);
					swayX = 1.5f * (float) Math.sin(phase - 0.5);
					carry += 1.7f * (float) Math.cos(phase);
				}
				// The art is centered on x, and its bottom edge rests at y+3, raised by the lift
				// and shifted by the bob.
				graphics.drawTopupGripRegion(image, 0, 0, image.width, image.height,
						x - motionWidth / 2.0f + swayX, y - motionHeight + 3.0f - susano.verticalLift + carry,
						motionWidth, motionHeight, value.getDirection());
				return;
			}
			return;
		}
	}

	static void drawForeground(Graphics graphics, Char value, int x, int y) {
		Item[] body = value.arrItemBody;
		if (value.hp <= 0 || value.iDead || body == null || body.length <= Char.SLOT_COSTUME || body[Char.SLOT_COSTUME] == null
				|| body[Char.SLOT_COSTUME].id != SASUKE.itemId) return;
		for (Effect effect : value.vEffect) {
			if (effect.id != EFFECT_ID) continue;
			long elapsed = Math.max(0, Utlis.time() - effect.timeStart);
			if (effect.maintain < 0 || elapsed < effect.maintain) {
				SasukeSusanoMotion.draw(graphics, x, y, value.getDirection(), elapsed);
			}
			return;
		}
	}

	/**
	 * Ids from 1352 on loop through all frames, one every 105 ms. SASUKE stays on frame 0, and
	 * ITACHI plays 0,1,2,3,2,1 at 100 ms a step. NARUTO plays its intro (elapsed/90 reaches at
	 * most 9 before 900 ms, within its 10 frames) and then holds frame 4.
	 */
	int frameAt(long elapsed) {
		if (itemId >= SASUKE_AKATSUKI.itemId) {
			return (int) ((elapsed / 105) % frames[0].length);
		}
		if (this == SASUKE) return 0;
		if (this == ITACHI) return ITACHI_CYCLE[(int) ((elapsed / ITACHI_FRAME_MS) % ITACHI_CYCLE.length)];
		return elapsed < NARUTO_INTRO_MS ? (int) (elapsed / NARUTO_FRAME_MS) : 4;
	}

	/**
	 * A zoom outside 1 to 4 yields null. Two asset paths are tried in order, and only images wider
	 * than 1 px are cached; load exceptions are swallowed.
	 */
	private mImage frameImage(int zoom, int frame) {
		if (zoom < 1 || zoom > frames.length) return null;
		mImage image = frames[zoom - 1][frame];
		if (image == null) {
			int id = firstFrame + frame;
			try {
				image = WebAssets.image("resource/replacement-art/zoom" + zoom + "/client/" + id + ".png");
				if (image == null) {
					image = WebAssets.image("resource/susano" + itemId + "/zoom" + zoom + "/" + id + ".png");
				}
				if (image != null && image.width > 1) frames[zoom - 1][frame] = image;
			} catch (Exception ignored) {
			}
			// The fallback image is not stored in frames, so later calls try the asset paths
			// again.
			if (image == null || image.width <= 1) image = LangLa_IconCache.requestIconChar(id);
			if (image != null && image.width > 1) image.smoothScaling = true;
		}
		return image;
	}
}
