/*
 * Recognises a fixed set of custom mount items and draws them under a character. drawSaddle picks
 * either a looping 24-frame animation from ANIMATED or a six-frame run cycle with an idle frame,
 * both loaded through LangLa_IconCache. It returns the y at which the rider should sit, or
 * Integer.MIN_VALUE when nothing was drawn. riderOrigin and drawSeatedBody use a hip split derived
 * from TopupAttachmentAnchors so the body part looks seated.
 */
package valvonix;

final class NewMount {
	private NewMount() {}

	static final int ITEM = 1229;
	static final int ITEM_TWO = 1324;
	static final int ITEM_THREE = 1326;

	private static final int FIRST_ANIMATED_ITEM = 1342;
	private static final int[][] ANIMATED = {
			// first frame, frame delay ms, saddle x, rider y offset
			{29000, 27, 35, 66},
			{29032, 30, 3, 39},
			{29064, 55, 66, 67}
	};

	private static final int ART_THREE = 32700;
	private static final int IDLE = 32303;
	private static final int[] RUN = {
			32300,
			32301,
			32302,
			32304,
			32305,
			32301
	};
	private static final int[] RUN_TWO = {
			32501,
			32502,
			32504,
			32505,
			32503,
			32502
	};
	private static final int[] RUN_THREE = {
			32703,
			32704,
			32700,
			32702,
			32701,
			32705
	};

	// Saddle x offset for ITEM; the other non-animated mounts use -6.
	static final int SADDLE_X = -8;

	/**
	 * Custom means one of the three fixed items or an id in the animated range 1342 to 1344.
	 */
	static boolean isCustom(int item) {
		return item == ITEM || item == ITEM_TWO || item == ITEM_THREE || animatedIndex(item) >= 0;
	}

	/**
	 * Maps an item id to its ANIMATED row: 1343 gives 1, while 1345 gives 3, which is out of
	 * range, so it returns -1.
	 */
	private static int animatedIndex(int item) {
		int index = item - FIRST_ANIMATED_ITEM;
		return index >= 0 && index < ANIMATED.length ? index : -1;
	}

	static int saddleX(int item) {
		int animated = animatedIndex(item);
		// Animated mounts use column 2 of their row, ITEM uses SADDLE_X, and ITEM_TWO and
		// ITEM_THREE fall back to -6.
		return animated >= 0 ? ANIMATED[animated][2] : item == ITEM ? SADDLE_X : -6;
	}

	/**
	 * Accepts only type-16 templates whose id is custom or one of four further fixed ids.
	 */
	static boolean mergeCandidate(Item item) {
		return item != null
				&& item.getItemTemplate() != null
				&& item.getItemTemplate().type == 16
				&& (isCustom(item.id)
						|| item.id == 789
						|| item.id == 812
						|| item.id == 855
						|| item.id == 880);
	}

	/**
	 * Only ITEM_THREE art is bundled: "char" covers ids 32700 to 32705, "client" only 32700, and
	 * anything else or any load failure returns null.
	 */
	static mImage bundledArtwork(int id, String kind) {
		String group;
		if (("char".equals(kind) && id >= ART_THREE && id < ART_THREE + 6)) {
			group = "iconChar";
		} else if ("client".equals(kind) && id == ART_THREE) {
			group = "iconClient";
		} else {
			return null;
		}
		try {
			return WebAssets.image("resource/thucuoi3/zoom" + DataCenter.gI().zoomLevel + "/" + group + "/" + id + ".png");
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Integer.MIN_VALUE is the signal that no mount was drawn and the caller must keep its own
	 * rider position.
	 */
	static int drawSaddle(Graphics g, int x, int y, boolean flip, boolean moving, int item) {
		if (!isCustom(item)) return Integer.MIN_VALUE;
		int animated = animatedIndex(item);
		if (animated >= 0) return drawAnimated(g, x, y, flip, moving, ANIMATED[animated]);
		int[] run = item == ITEM_TWO ? RUN_TWO : item == ITEM_THREE ? RUN_THREE : RUN;
		// ITEM_TWO uses 32500 both as the first sheet frame and as its idle frame.
		int first = item == ITEM_TWO ? 32500 : item == ITEM_THREE ? ART_THREE : 32300;
		int idle = item == ITEM_TWO ? 32500 : item == ITEM_THREE ? 32703 : IDLE;
		// The run animation is used only once all six sheet frames are loaded.
		boolean ready = true;
		for (int frame = first; frame < first + 6; frame++) {
			mImage cached = LangLa_IconCache.requestIconChar(frame);
			if (cached == null || cached.width <= 1) ready = false;
			else cached.smoothScaling = true;
		}
		// Wall-clock milliseconds drive both the run frame and the bob, so all mounts of one kind
		// animate in step.
		long now = System.nanoTime() / 1_000_000L;
		moving = moving && ready;
		// A frame changes every 85 ms: at now = 1000, 1000 / 85 = 11 and 11 % 6 = 5, giving
		// run[5].
		mImage image = LangLa_IconCache.requestIconChar(moving ? run[(int) ((now / 85L) % run.length)] : idle);
		if (image == null || image.width <= 1) return Integer.MIN_VALUE;
		image.smoothScaling = true;
		// Moving mounts bob faster and by up to 0.8 px; idle ones bob slowly by up to 0.35 px.
		float bob = (float) (Math.sin(now * (moving ? 0.012300 : 0.003000)) * (moving ? 0.80 : 0.35));
		// Draw the mount centered on the character.
		g.drawTopupGripRegion(image, 0, 0, image.width, image.height,
				x - 64, y - 76 + bob, 128f, 76f, flip);
		// The rider's seat height above y depends on the item and, except for ITEM_THREE, on
		// whether it is moving.
		int feet = item == ITEM_THREE ? 34 : item == ITEM_TWO ? (moving ? 34 : 36) : (moving ? 39 : 43);
		// The bob is added here as well, so the rider rises and falls with the mount.
		return Math.round(y - feet + bob);
	}

	private static int drawAnimated(Graphics g, int x, int y, boolean flip, boolean moving, int[] mount) {
		long now = System.nanoTime() / 1_000_000L;
		// Idle playback runs at half speed because the per-frame delay is doubled.
		int delay = moving ? mount[1] : mount[1] * 2;
		// Cycles through 24 frames: with delay 27 and now = 1000, 1000 / 27 = 37 and 37 % 24 = 13,
		// so frame mount[0] + 13.
		mImage image = LangLa_IconCache.requestIconChar(mount[0] + (int) ((now / delay) % 24L));
		// While the current frame is still loading, the first frame of the sequence is shown
		// instead.
		if (image == null || image.width <= 1) image = LangLa_IconCache.requestIconChar(mount[0]);
		if (image == null || image.width <= 1) return Integer.MIN_VALUE;
		image.smoothScaling = true;
		float bob = (float) Math.sin(now * (moving ? 0.012300 : 0.003000)) * (moving ? .80f : .35f);
		// Rows starting at 29000 and 29064 are drawn in a larger 192x114 box; the other row uses
		// 128x76.
		boolean dragon = mount[0] == 29000 || mount[0] == 29064;
		int width = dragon ? 192 : 128, height = dragon ? 114 : 76;
		g.drawTopupGripRegion(image, 0, 0, image.width, image.height,
				x - width / 2, y - height + bob, width, height, flip);
		// Column 3 of the row gives the rider's height above y.
		return Math.round(y - mount[3] + bob);
	}

	/**
	 * Missing art (blank placeholder): a flat box of the size drawSaddle would draw, and the idle
	 * seat it would return; Integer.MIN_VALUE for an item that is not custom.
	 */
	static int drawMissing(Graphics g, int x, int y, int item) {
		if (!isCustom(item)) return Integer.MIN_VALUE;
		int animated = animatedIndex(item);
		boolean dragon = animated >= 0 && (ANIMATED[animated][0] == 29000 || ANIMATED[animated][0] == 29064);
		int width = dragon ? 192 : 128, height = dragon ? 114 : 76;
		g.setColor(0x60A87844);
		g.fillRect(x - width / 2, y - height, width, height);
		g.setColor(0xC0C9975C);
		g.drawRect(x - width / 2, y - height, width - 1, height - 1);
		return y - (animated >= 0 ? ANIMATED[animated][3] : item == ITEM_THREE ? 34 : item == ITEM_TWO ? 36 : 43);
	}

	private static float hipFraction(LangLa_Frame part) {
		// Slot 3 of the part's anchor row is scaled from 0..256 to a fraction of the body height.
		float head = TopupAttachmentAnchors.value(part.sourceId, 3) / 256f;
		// Split below the head anchor, capped at 87% of the body height.
		return Math.min(.87f, head + (1f - head) * .52f);
	}

	static int riderOrigin(int y, LangLa_Frame body) {
		// Without a body part, a fixed 12 px below y is used.
		if (body == null) return y + 12;
		// Moves the origin so the hip line, rather than the part's layer anchor, sits at y.
		return y - body.layer + Math.round(body.height * (1f - hipFraction(body)));
	}

	static void drawSeatedBody(Graphics g, mImage image,
			LangLa_Frame part, int x, int y, boolean flip) {
		// offsetY is used as the horizontal offset and is mirrored when flipped.
		float dx = x + (flip ? -part.offsetY : part.offsetY) - part.width / 2f;
		float dy = y + part.layer - part.height;
		// Clamped to 1 through height-1 so that both the upper and lower slices have at least one
		// source row.
		int hipPivot = Math.max(1, Math.min(image.height - 1,
				Math.round(image.height * hipFraction(part))));
		// Converts the pivot from image rows to on-screen height: a 100-row image pivoted at 76 on
		// a 50 px part gives 38 px.
		float topHeight = (float) (part.height * hipPivot) / image.height;
		g.drawTopupGripRegion(image, 0, 0, image.width, hipPivot,
				dx, dy, part.width, topHeight, flip);
		// The part below the hips is squashed to 40% of its height.
		g.drawTopupGripRegion(image, 0, hipPivot, image.width, image.height - hipPivot,
				dx, dy + topHeight, part.width, (part.height - topHeight) * .40f, flip);
	}

}
