/*
 * Arranges an ordered set of child widgets as one panel, keeps its bounding box in step with them,
 * and opens or closes it by tweening its width and height between zero and the full size. update()
 * is called each tick: it advances the two size tweens, settles the state when they finish, and
 * runs a pending move that drags the whole group along with the last child. paint() clips to the
 * shrinking or growing window chosen by layoutMode, paints every child with the last one on top,
 * and adds extra content chosen by drawMode: status text, image backgrounds, skill cooldowns,
 * effect icons or the HUD bars. animState is 1 while opening, 2 while closing and 0 at rest, and
 * setExpanded is the one place that returns it to rest.
 */
package valvonix;

import com.tgame.model.Caption;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

public class LangLa_Panel extends LangLa_Widget {
    /**
     * Paint order follows index order, so index 0 is drawn first. The last element is drawn after
     * everything else, outside any clip, and is the widget a move from startMoveTo drives.
     */
    public Vector children = new Vector();
    public boolean dirty;
    public boolean enabled;
    /**
     * Replaced by reference in setItems and placed around a centre by layoutRing; bounds are still
     * computed from children, not from this list.
     */
    public Vector ringItems = new Vector();
    /**
     * Entry i is drawn over the skill in slot i of GameSrc's skillBar by paintSkillCooldowns.
     */
    public Vector skillSlots = new Vector();
    /**
     * Resting open or closed state, used whenever animState is 0; paint draws the content whenever
     * this is true.
     */
    public boolean defaultExpanded = true;
    /**
     * Set by collapse and expand and cleared by setExpanded; while set, paint keeps drawing
     * content as long as width or cy is above zero.
     */
    private boolean animating = false;
    /**
     * Tween with mode 2 on this panel's width; heightAnim uses mode 3 for the height.
     */
    public LangLa_Tween widthAnim;
    public LangLa_Tween heightAnim;
    /**
     * Full open size, taken from the children in updateBounds or from the current size in
     * collapse; expand tweens back to it and paint anchors the clip window against it.
     */
    public short maxWidth;
    public short maxHeight;
    /**
     * Non-null only while a move started by startMoveTo is pending; update sets both back to null
     * once neither tween is running.
     */
    private LangLa_Tween moveX;
    private LangLa_Tween moveY;
    private MainScreen owner;
    private boolean expandWhenDone;
    /**
     * Chooses which corner or edge the clip window hugs while the size tweens run (cases 0 to 7 in
     * paint).
     */
    private byte layoutMode;
    /**
     * Chooses the extra drawing in paint: 3 image backgrounds, 2 status text, 5 skill cooldowns, 6
     * effect icons, and 4 the HUD when layoutMode is also 0.
     */
    private byte drawMode;
    /**
     * 0 at rest, 1 while expanding, 2 while collapsing.
     */
    public byte animState;

    /**
     * Translation and clip saved by paintClipped, put back near the end of paint so the last child
     * is drawn outside the shrinking window.
     */
    private int savedOffsetX;
    private int savedOffsetY;
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;

    /**
     * Ring geometry set by setItems and read only by layoutRing.
     */
    private int centerX;
    private int centerY;
    private int radius;
    private int startAngle;
    private int angleStep;

    /**
     * The tweens are built before any child is added, so they start from whatever width and height
     * the inherited fields hold; flag is narrowed to a byte for drawMode.
     */
    public LangLa_Panel(MainScreen screen, byte behavior, int flag) {
        widthAnim = new LangLa_Tween(this, (byte) 2, width);
        heightAnim = new LangLa_Tween(this, (byte) 3, height);
        owner = screen;
        layoutMode = behavior;
        drawMode = (byte) flag;
    }

    /**
     * This form never uses flag: layoutMode is 2, so the clip window hugs the bottom edge, and
     * drawMode stays 0, so no extra content is drawn.
     */
    public LangLa_Panel(MainScreen screen, byte flag) {
        widthAnim = new LangLa_Tween(this, (byte) 2, width);
        heightAnim = new LangLa_Tween(this, (byte) 3, height);
        owner = screen;
        layoutMode = 2;
    }

    /**
     * Tween modes 0 and 1 act on the widget that is last at call time. update advances them only
     * while the panel is closed and not animating, and afterwards shifts every other child by the
     * same amount.
     */
    public void startMoveTo(int targetX, int targetY, boolean expandWhenDone) {
        this.expandWhenDone = expandWhenDone;
        LangLa_Widget lastChild = getLastChild();
        moveX = new LangLa_Tween(lastChild, (byte) 0, targetX);
        moveY = new LangLa_Tween(lastChild, (byte) 1, targetY);
    }

    /**
     * Bounds are recomputed after the removal so width, height and the tween targets match the
     * remaining children.
     */
    public void removeChild(LangLa_Widget childScreen) {
        childScreen.parent = null;
        children.remove(childScreen);
        updateBounds();
    }

    /**
     * Index 0 puts the new child first in paint order, beneath every other child.
     */
    public void addChildAtStart(LangLa_Widget childScreen) {
        childScreen.parent = this;
        children.insertElementAt(childScreen, 0);
        updateBounds();
    }

    /**
     * Two passes are needed: the first finds the smallest cx and cy, and the second measures each
     * child's far edge from that origin. Example: children at (10,20) sized 30x10 and at (5,40)
     * sized 20x20 give origin (5,20), width max(35,20)=35 and height max(10,40)=40. With no
     * children every value stays 0.
     */
    private void updateBounds() {
        // The zeroing matters for an empty list, where neither loop runs and these become the
        // final bounds.
        width = 0;
        cx = 0;
        height = 0;
        cy = 0;

        for (int i = 0; i < children.size(); i++) {
            LangLa_Widget child = (LangLa_Widget) children.elementAt(i);
            if (i == 0) {
                cx = child.cx;
                cy = child.cy;
            } else {
                if (child.cx < cx) cx = child.cx;
                if (child.cy < cy) cy = child.cy;
            }
        }

        for (int i = 0; i < children.size(); i++) {
            LangLa_Widget child = (LangLa_Widget) children.elementAt(i);
            // Results are cast to short, so extents over 32767 wrap.
            if (child.cx + child.width - cx > width)
                width = (short) (child.cx + child.width - cx);
            if (child.cy + child.height - cy > height)
                height = (short) (child.cy + child.height - cy);
        }

        // The new size becomes both the tween target and the remembered full size before the state
        // check below decides what is shown.
        widthAnim.setTarget(width);
        heightAnim.setTarget(height);
        maxWidth = width;
        maxHeight = height;

        // A collapse in progress is finished at once as closed and an expand as open. A resting
        // closed panel keeps maxWidth and maxHeight at the real size but shows zero.
        if (animState == 2) {
            setExpanded(false);
        } else if (animState == 1) {
            setExpanded(true);
        } else if (defaultExpanded) {
            widthAnim.setTarget(width);
            heightAnim.setTarget(height);
        } else {
            height = 0;
            width = 0; // Snap to hidden
            widthAnim.setTarget(width);
            heightAnim.setTarget(height);
        }
    }

    /**
     * Returns null when there are no children, which update and paint check before use.
     */
    public LangLa_Widget getLastChild() {
        return children.size() > 0 ? (LangLa_Widget) children.lastElement() : null;
    }

    /**
     * The child is moved to the end, then if it was not already last the old last element is moved
     * behind it again. The result is [..., childScreen, oldLast], so the previous top widget stays
     * on top and childScreen becomes second from the top. An empty vector makes lastElement throw.
     */
    public void bringToFront(LangLa_Widget childScreen) {
        Object lastChild = children.lastElement();
        children.removeElement(childScreen);
        children.addElement(childScreen);

        // A child that was not in the vector is simply appended, since removeElement finds nothing
        // to remove.
        if (!childScreen.equals(lastChild)) {
            children.removeElement(lastChild);
            children.addElement(lastChild);
        }
    }

    /**
     * Both tweens are stepped every tick, even when at rest, so the size fields follow their
     * targets.
     */
    public void update() {
        boolean wDone = widthAnim.step();
        boolean hDone = heightAnim.step();

        // Once one tween's step returns true while the other is no longer running, the state
        // settles: open if it was expanding, otherwise closed.
        if ((wDone && !heightAnim.isRunning()) || (hDone && !widthAnim.isRunning())) {
            setExpanded(animState == 1);
        }

        LangLa_Widget lastChild;

        // The move runs only while the panel is fully closed and idle, and pauses on any tick
        // where the last child reports isHeld(0).
        if (moveX != null && moveY != null && !isShown() && !isAnimating()) {
            if ((lastChild = getLastChild()) != null && !lastChild.isHeld(0)) {
                // The start position is kept so the distance the last child moves this tick can be
                // applied to the others.
                short startX = lastChild.cx;
                short startY = lastChild.cy;

                moveX.step();
                moveY.step();

                // Example: the last child goes from (100,50) to (104,48), so every other child
                // shifts by (4,-2) and the group keeps its shape.
                int deltaX = lastChild.cx - startX;
                int deltaY = lastChild.cy - startY;
                moveChildren(deltaX, deltaY, lastChild);

                // When both tweens are done the move is cleared, and if expandWhenDone was passed as
                // true, expand() starts opening the panel.
                if (!moveX.isRunning() && !moveY.isRunning()) {
                    moveX = moveY = null;
                    if (expandWhenDone) {
                        expand();
                    }
                }
            }
        }
    }

    /**
     * The excluded child has already been moved by its tween. Bounds are recomputed because the
     * origin has changed.
     */
    private void moveChildren(int deltaX, int deltaY, LangLa_Widget excludeChild) {
        for (int i = 0; i < children.size(); i++) {
            LangLa_Widget child = (LangLa_Widget) children.elementAt(i);
            if (!child.equals(excludeChild)) {
                child.setXY(child.cx + deltaX, child.cy + deltaY);
            }
        }
        updateBounds();
    }

    public void paint(Graphics graphics) {
        // The incoming translation is kept so it can be put back at the very end and callers see
        // no change.
        int prevOffsetX = graphics.translateX;
        int prevOffsetY = graphics.translateY;

        // While resizing, the window is anchored so the shrinking side moves. Example for case 1:
        // maxWidth 100 and width 40 give x = cx + 60, so the visible strip stays against the right
        // edge. Cases 4 to 7 hold one side at its full max size.
        if (widthAnim.isRunning() || heightAnim.isRunning()) {
            switch (layoutMode) {
                case 0:
                    paintClipped(graphics, cx, cy, width, height);
                    break;
                case 1:
                    paintClipped(graphics, cx + maxWidth - width, cy, width, height);
                    break;
                case 2:
                    paintClipped(graphics, cx, cy + maxHeight - height, width, height);
                    break;
                case 3:
                    paintClipped(graphics, cx + maxWidth - width, cy + maxHeight - height, width, height);
                    break;
                case 4:
                    paintClipped(graphics, cx, cy, maxWidth, height);
                    break;
                case 5:
                    paintClipped(graphics, cx, cy + maxHeight - height, maxWidth, height);
                    break;
                case 6:
                    paintClipped(graphics, cx + maxWidth - width, cy, width, maxHeight);
                    break;
                case 7:
                    paintClipped(graphics, cx, cy, width, maxHeight);
                    break;
            }
        }

        // Content is drawn when the panel is open at rest, or while an open or close animation is
        // running and width or cy is above zero.
        if ((animating && (width > 0 || cy > 0)) || defaultExpanded) {
            // Translates to the panel origin plus the offset of the current screen.
            setTranslate(graphics, cx + DataCenter.gI().currentScreen.cx, cy + DataCenter.gI().currentScreen.cy);

            // In mode 3 every child but the last is read as an image item. Its image is drawn at
            // its position relative to the panel, scaled by zoomLevel, and images of 1 pixel or
            // less in either side are skipped.
            switch (drawMode) {
                case 3:
                    int zoomLevel = DataCenter.gI().zoomLevel;

                    for (int k = 0; k < children.size() - 1; k++) {
                        LangLa_ImageItem child = (LangLa_ImageItem) children.elementAt(k);
                        if (!child.hidden) {
                            mImage areaImage = Binary2.getImage(child.imageId);
                            if (areaImage != null && areaImage.width > 1 && areaImage.height > 1) {
                                graphics.drawRegion(areaImage, 0, 0, areaImage.width, areaImage.height, 0, child.cx - cx, child.cy - cy, child.width * zoomLevel, child.height * zoomLevel, 20);
                            }
                        }
                    }
                    break;
            }

            // The last child is painted on top at the end
            for (int k = 0; k < children.size() - 1; k++) {
                LangLa_Widget child = (LangLa_Widget) children.elementAt(k);
                setTranslate(graphics, child.getDrawX(), child.getDrawY());
                // In mode 3, items with itemId 9997 have their background drawn above but get no
                // paint call of their own.
                if (drawMode != 3 || ((LangLa_ImageItem) child).itemId != 9997) {
                    child.paint(graphics);
                }
            }

            // Translation goes back to the panel origin so the text below is placed relative to
            // the panel.
            setTranslate(graphics, cx + DataCenter.gI().currentScreen.cx, cy + DataCenter.gI().currentScreen.cy);

            String text;
            int currentY;
            LangLa_Dragon dragon;

            switch (drawMode) {
                case 2: // Game Info
                    currentY = height + 10;

                    text = "XY: " + Char.gI().cx + ", " + Char.gI().cy;
                    mFont.drawString(graphics, text, width - 5, currentY, 1, -1);

                    if (GameSrc.gI().isActivityMap() && GameSrc.gI().timeHoatDong != 0) {
                        if (!GameSrc.gI().isHoatDongTime) {
                            // Seconds left are the activity length minus the time since it
                            // started. Example: timeHoatDong 60000 and 15000 ms elapsed give 45.
                            int timeRemaining = (int) ((GameSrc.gI().timeHoatDong - (Utlis.time() - GameSrc.gI().timeStartHoatDong)) / 1000L);
                            // Map types 5, 6, 8 and 10 always show the time-left line, even at
                            // zero or below; other types show the starts-in line only while the
                            // count is positive.
                            if (GameSrc.gI().getMapTemplate().type != 5 && GameSrc.gI().getMapTemplate().type != 6
                                    && GameSrc.gI().getMapTemplate().type != 8
                                    && GameSrc.gI().getMapTemplate().type != 10) {
                                if (timeRemaining > 0) {
                                    text = Caption.startsIn + Utlis.formatCountdown(timeRemaining);
                                    currentY += 10;
                                    mFont.drawString(graphics, text, width - 5, currentY, 1, -1);
                                }
                            } else {
                                text = Caption.timeLeft + Utlis.formatCountdown(timeRemaining);
                                currentY += 10;
                                mFont.drawString(graphics, text, width - 5, currentY, 1, -1);
                            }
                        } else {
                            // While the activity is running, the elapsed seconds are shown
                            // instead. Type 6 then adds two lines, activityPoint and then
                            // activityScore, both under pointLabel; types 10 and 16 add
                            // activityScore under scoreLabel; type 17 adds activityScore under
                            // pointLabel.
                            text = Caption.timeElapsed + Utlis.formatTime((int) ((Utlis.time() - GameSrc.gI().timeStartHoatDong) / 1000));
                            currentY += 10;
                            mFont.drawString(graphics, text, width - 5, currentY, 1, -1);

                            if (GameSrc.gI().getMapTemplate().type == 6) {
                                text = Caption.pointLabel + GameSrc.gI().activityPoint;
                                currentY += 10;
                                mFont.drawString(graphics, text, width - 5, currentY, 1, -1);
                            } else if (GameSrc.gI().getMapTemplate().type == 10 || GameSrc.gI().getMapTemplate().type == 16) {
                                text = Caption.scoreLabel + GameSrc.gI().activityScore;
                                currentY += 10;
                                mFont.drawString(graphics, text, width - 5, currentY, 1, -1);
                            }

                            if (GameSrc.gI().getMapTemplate().type == 6 || GameSrc.gI().getMapTemplate().type == 17) {
                                text = Caption.pointLabel + GameSrc.gI().activityScore;
                                currentY += 10;
                                mFont.drawString(graphics, text, width - 5, currentY, 1, -1);
                            }
                        }
                    }

                    dragon = LangLa_DragonManager.getCurrentDragon();
                    if (Char.gI().idClass > 0 && dragon != null) {
                        // The dragon line sits at least 10 below the last line and never above
                        // screen row 82. Example: cy 40 and currentY 30 give max(40, 42) = 42.
                        currentY = Math.max(currentY + 10, 82 - cy);

                        text = dragon.type + Caption.dragonTimeSeparator + Utlis.formatTime(Utlis.secondsUntil(dragon.hour));
                        // For 6 of every 16 ticks the text uses the other colour, so it blinks.
                        if ((DataCenter.gI().gameTick % 16) >= 10) {
                            mFont.drawShadowString(mFont.normalFont, graphics, text, width - 5, currentY, 1, -2560, -16777216);
                        } else {
                            mFont.drawShadowString(mFont.normalFont, graphics, text, width - 5, currentY, 1, -1, -16777216);
                        }
                    }
                    break;
                case 5:
                    paintSkillCooldowns(graphics);
                    break;
                case 6:
                    paintEffects(graphics);
                    break;
            }
        }

        // HUD: map name, own bars and the focused target
        if (drawMode == 4 && layoutMode == 0) {
            // The HUD is drawn in screen coordinates, not relative to the panel.
            setTranslate(graphics, 0, 0);

            mFont.drawBorderedString(Graphics.getFont(80), graphics, GameSrc.gI().getMapTemplate().name, DataCenter.gI().widthScreen - 53, 7, 2, -6488, -10275328);

            // Each bar is drawn twice, first a background of fixed width and then a fill whose
            // width comes from the character for the same pixel span (73 for HP, 66 for MP).
            Binary2.drawBar(graphics, -9, 0, 35, 12, 73, 7);
            Binary2.drawBar(graphics, 30, 0, 35, 12, Char.gI().getHpBarWidth(73), 7);
            Binary2.drawBar(graphics, -9, 0, 39, 23, 66, 7);
            Binary2.drawBar(graphics, 31, 0, 39, 23, Char.gI().getMpBarWidth(66), 7);
            Binary2.drawImage(graphics, 45, 0, 35, 10, 0);

            // The extra image is shown only once a class is chosen and potential or skill points
            // are waiting to be spent.
            if (Char.gI().idClass != 0 && (GameSrc.gI().diemTiemNang > 0 || GameSrc.gI().diemKyNang > 0)) {
                Binary2.drawImage(graphics, 713, 0, 18, 37, 0);
            }

            mFont.drawBorderedString(Graphics.getFont(78), graphics, Char.gI().getHpText(), 72, 15, 2, -1, -10275328);
            mFont.drawBorderedString(Graphics.getFont(78), graphics, Char.gI().getMpText(), 72, 26, 2, -1, -10275328);

            // The notice is centred on the screen for as long as Session reports pending items.
            if (Session.pendingCount > 0) {
                mFont.drawBorderedString(mFont.largeFont, graphics, Caption.centerNotice, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 2, -16711681, -10275328);
            }

            // Any exception in the target block is caught silently, so drawing stops partway
            // through the target while the own bars above stay drawn.
            try {
                if (GameSrc.gI().focusTarget != null && GameSrc.gI().isHudTargetVisible(GameSrc.gI().focusTarget)) {
                    if (GameSrc.gI().focusTarget instanceof Char) {
                        Char target = (Char) GameSrc.gI().focusTarget;
                        Binary2.drawBar(graphics, -9, 0, 158, 17, 63, 7);
                        Binary2.drawBar(graphics, 30, 0, 158, 17, target.getHpBarWidth(63), 7);
                        Binary2.drawBar(graphics, -9, 0, 157, 27, 61, 7);
                        Binary2.drawBar(graphics, 31, 0, 157, 27, target.getMpBarWidth(61), 7);
                        Binary2.drawImage(graphics, 28, 0, 130, 10, 0);
                        mFont.drawShadowString(mFont.normalFont, graphics, GameSrc.gI().focusTarget.getDisplayName(), 180, 6, 2, -16646423, -11184811);
                        mFont.drawBorderedString(Graphics.getFont(78), graphics, GameSrc.gI().focusTarget.getHpText(), 188, 21, 2, -1, -10275328);
                        mFont.drawBorderedString(Graphics.getFont(78), graphics, GameSrc.gI().focusTarget.getMpText(), 188, 30, 2, -1, -10275328);
                        // The portrait icon is looked up in DataIconChar by the target's idChar.
                        Binary2.drawIcon(graphics, DataCenter.gI().DataIconChar[target.idChar].idIcon, 0, 131, 11, 83);
                    } else if (GameSrc.gI().focusTarget instanceof Npc) {
                        Npc npc = (Npc) GameSrc.gI().focusTarget;
                        // NPC bars are drawn at their full fixed width, with no HP or MP ratio.
                        Binary2.drawBar(graphics, 30, 0, 158, 17, 63, 7);
                        Binary2.drawBar(graphics, 31, 0, 157, 27, 63, 7);
                        Binary2.drawImage(graphics, 28, 0, 130, 10, 0);

                        if (!DataCenter.hideNpcNames) {
                            mFont.drawShadowString(mFont.normalFont, graphics, GameSrc.gI().focusTarget.getDisplayName(), 180, 6, 2, -16646423, -11184811);
                        }

                        mFont.drawBorderedString(Graphics.getFont(78), graphics, GameSrc.gI().focusTarget.getHpText(), 188, 21, 2, -1, -10275328);
                        mFont.drawBorderedString(Graphics.getFont(78), graphics, GameSrc.gI().focusTarget.getMpText(), 188, 30, 2, -1, -10275328);
                        // Element names are indexed from element 1, so element 1 reads
                        // elementNames[0].
                        mFont.drawShadowString(mFont.normalFont, graphics, Caption.elementNames[npc.getElement() - 1], 145, 25, 2, Utlis.getElementColor(npc.getElement()), -11184811);
                    } else if (GameSrc.gI().focusTarget instanceof Mob) {
                        Mob mob = (Mob) GameSrc.gI().focusTarget;
                        // Mobs of template type 10 get no target panel at all.
                        if (mob.getMobTemplate().type != 10) {
                            Binary2.drawBar(graphics, -9, 0, 158, 17, 63, 7);
                            Binary2.drawBar(graphics, 30, 0, 158, 17, mob.getHpBarWidth(63), 7);
                            Binary2.drawBar(graphics, 32, 0, 157, 27, 61, 7);
                            Binary2.drawImage(graphics, 28, 0, 130, 10, 0);
                            mFont.drawShadowString(mFont.normalFont, graphics, GameSrc.gI().focusTarget.getDisplayName(), 180, 6, 2, -16646423, -11184811);
                            mFont.drawBorderedString(Graphics.getFont(78), graphics, GameSrc.gI().focusTarget.getHpText(), 188, 21, 2, -1, -10275328);
                            mFont.drawBorderedString(Graphics.getFont(78), graphics, GameSrc.gI().focusTarget.getMpText(), 188, 30, 2, -1, -10275328);
                            mFont.drawShadowString(mFont.normalFont, graphics, Caption.elementNames[mob.he - 1], 145, 25, 2, Utlis.getElementColor(mob.he), -11184811);
                        }
                    }
                }
            } catch (Exception e) {}
        }

        // The translation and clip saved by paintClipped are put back, so the last child below is
        // drawn unclipped.
        if (widthAnim.isRunning() || heightAnim.isRunning()) {
            setTranslate(graphics, savedOffsetX, savedOffsetY);
            graphics.setClip(clipX, clipY, clipW, clipH);
        }

        // The last child is painted after the text and HUD, so it is always on top.
        LangLa_Widget lastChild = getLastChild();
        if (lastChild != null) {
            setTranslate(graphics, lastChild.getDrawX(), lastChild.getDrawY());
            lastChild.paint(graphics);
        }

        // The caller's translation is restored.
        setTranslate(graphics, prevOffsetX, prevOffsetY);
    }

    /**
     * The list is stored by reference, the ring always starts at angle 78 with 38 between items,
     * and positions are computed at once.
     */
    public void setItems(Vector items, int centerX, int centerY, int radius, int itemHeight, int totalAngle) {
        ringItems = items;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        startAngle = 78;
        angleStep = 38;
        layoutRing();
    }

    public boolean isShown() {
        // During an animation this reports where the panel is heading (1 gives true, 2 gives
        // false); at rest it uses defaultExpanded.
        return animState > 0 ? animState == 1 : defaultExpanded;
    }

    public boolean isAnimating() {
        // True while either tween runs or a state change is still pending, which also blocks the
        // move in update.
        return widthAnim.isRunning() || heightAnim.isRunning() || animState > 0;
    }

    /**
     * At rest, the current size becomes the full size and both tweens head to 0. If a resize is
     * already running, the panel snaps shut at once instead of starting a second animation.
     */
    public void collapse() {
        animating = true;
        if (!widthAnim.isRunning() && !heightAnim.isRunning()) {
            maxWidth = width;
            maxHeight = height;
            animState = 2;
            widthAnim.setTarget(0);
            heightAnim.setTarget(0);
        } else {
            setExpanded(false);
            height = 0;
            width = 0;
            widthAnim.setTarget(width);
            heightAnim.setTarget(height);
        }
    }

    /**
     * At rest, animState becomes 1 and the tweens head to maxWidth and maxHeight. If a resize is
     * already running, the panel snaps fully open.
     */
    public void expand() {
        animating = true;
        if (!widthAnim.isRunning() && !heightAnim.isRunning()) {
            animState = 1;
            widthAnim.setTarget(maxWidth);
            heightAnim.setTarget(maxHeight);
        } else {
            setExpanded(true);
            height = maxHeight;
            width = maxWidth;
            widthAnim.setTarget(width);
            heightAnim.setTarget(height);
        }
    }

    /**
     * Ends any animation: clears animating and animState, and sets size and tween targets to the
     * full or zero size.
     */
    public void setExpanded(boolean expanded) {
        defaultExpanded = expanded;
        animating = false;
        animState = 0;

        if (expanded) {
            height = maxHeight;
            width = maxWidth;
            widthAnim.setTarget(width);
            heightAnim.setTarget(height);
        } else {
            height = 0;
            width = 0;
            widthAnim.setTarget(width);
            heightAnim.setTarget(height);
        }
    }

    /**
     * Saves the current translation and clip for paint to put back later, then translates to the
     * anchor and clips a w by h area from there.
     */
    private void paintClipped(Graphics g, int x, int y, int w, int h) {
        savedOffsetX = g.translateX;
        savedOffsetY = g.translateY;
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.clipWidth;
        clipH = g.clipHeight;

        // The window is clamped to the existing clip size so it never grows past the caller's
        // clip.
        if (w > clipW) w = clipW;
        if (h > clipH) h = clipH;

        setTranslate(g, x, y);
        g.setClip(0, 0, w, h);
    }

    /**
     * sinTable entries are multiplied by r and divided by 1000 to get pixel offsets. Each branch
     * reduces the angle to 0..90 and picks the signs for its quadrant. The branches cover angles
     * up to 360, which with the fixed start and step holds for eight items (78 up to 344).
     */
    private void layoutRing() {
        int currentAngle = startAngle;
        int r = radius;

        for (int i = 0; i < ringItems.size(); i++) {
            int xOffset;
            int yOffset;
            LangLa_Widget item = (LangLa_Widget) ringItems.elementAt(i);

            // Example: angle 116 falls in the 90..180 branch with adjustedAngle 26, giving centerX
            // - sinTable[64]*r/1000 and centerY - sinTable[26]*r/1000.
            if (currentAngle > 270) {
                int adjustedAngle = currentAngle - 270;
                xOffset = LangLa_MathUtil.sinTable[90 - adjustedAngle] * r / 1000;
                yOffset = LangLa_MathUtil.sinTable[adjustedAngle] * r / 1000;

                item.cx = (short) (xOffset + centerX);
                item.cy = (short) (yOffset + centerY);
            } else if (currentAngle > 180) {
                int adjustedAngle = currentAngle - 180;
                xOffset = LangLa_MathUtil.sinTable[adjustedAngle] * r / 1000;
                yOffset = LangLa_MathUtil.sinTable[90 - adjustedAngle] * r / 1000;

                item.cx = (short) (centerX - xOffset);
                item.cy = (short) (yOffset + centerY);
            } else if (currentAngle > 90) {
                int adjustedAngle = currentAngle - 90;
                xOffset = LangLa_MathUtil.sinTable[90 - adjustedAngle] * r / 1000;
                yOffset = LangLa_MathUtil.sinTable[adjustedAngle] * r / 1000;

                item.cx = (short) (centerX - xOffset);
                item.cy = (short) (centerY - yOffset);
            } else {
                xOffset = LangLa_MathUtil.sinTable[currentAngle] * r / 1000;
                yOffset = LangLa_MathUtil.sinTable[90 - currentAngle] * r / 1000;

                item.cx = (short) (xOffset + centerX);
                item.cy = (short) (centerY - yOffset);
            }

            // cx and cy hold the ring point at this stage; setXY then shifts the item so its
            // centre sits on that point.
            item.setXY(item.cx - item.width / 2, item.cy - item.height / 2);
            currentAngle += angleStep;
        }

        // Bounds are taken from children, so ring items change the panel size only if they are
        // also children.
        updateBounds();
    }

    private void paintSkillCooldowns(Graphics g) {
        // Skill cooldown overlay and remaining seconds
        g.clean();

        // Slot i is matched by index to skillBar entry i; slots past the end of skillBar, or
        // hidden ones, get only their translation.
        Vector slots = skillSlots;
        if (slots != null) {
            for (int i = 0; i < slots.size(); i++) {
                LangLa_Widget slotScreen = (LangLa_Widget) slots.elementAt(i);
                setTranslate(g, slotScreen.getDrawX(), slotScreen.getDrawY());

                if (i >= GameSrc.gI().skillBar.size()) continue;
                if (slotScreen.hidden) continue;

                Skill targetSkill;
                if ((targetSkill = (Skill) GameSrc.gI().skillBar.elementAt(i)) != null) {
                    // Milliseconds until the skill's time stamp, cut to a whole number before
                    // being stored as a float.
                    float timeRemaining = (int) (targetSkill.time - Utlis.time());
                    short slotHeight = slotScreen.height;
                    short slotWidth = slotScreen.width;

                    // The cooldown is split into 25 steps, so progressVal is roughly how many of
                    // 25 steps are left. Example: coolDown 5000 gives step 200, and 1000 ms left
                    // gives 5.
                    float cooldownStep = targetSkill.coolDown / 25;

                    float progressVal;

                    if (timeRemaining <= 0.0F || cooldownStep == 0.0F) {
                        // 26 lies outside 1..25, so no overlay is drawn when the cooldown is over
                        // or its step is zero.
                        progressVal = 26.0F; // No cooldown
                    } else {
                        progressVal = timeRemaining / cooldownStep;
                    }

                    if (progressVal <= 25.0F && progressVal > 0.0F) { // Dark overlay
                        // The overlay height is progressVal/25 of the slot, times zoomLevel.
                        // Example: progress 5 on a 30-pixel slot gives 6 pixels before zoom.
                        Binary2.drawRegion(g, 102, 0, 0, slotHeight, slotWidth * DataCenter.gI().zoomLevel, ((int) (progressVal * slotHeight / 25.0F)) * DataCenter.gI().zoomLevel, 0, 25 - (int) progressVal, 25, (int) progressVal, 20);
                    }

                    if (targetSkill.getCooldownLeft() > 0.0F) {
                        // Text drawing for cooldown seconds
                        float seconds = targetSkill.getCooldownLeft() / 1000.0F;

                        // Float.toString goes through BigDecimal to get two decimals with half-up
                        // rounding. Example: 1234 ms gives 1.234, shown as "1.23".
                        String text = String.valueOf(new BigDecimal(Float.toString(seconds)).setScale(2, RoundingMode.HALF_UP));
                        mFont.drawShadowString(mFont.smallFont, g, text, slotWidth / 2, slotHeight / 2, 2, -1, -16777216);
                    }
                }
            }
        }
        // Translation goes back to the panel origin after the per-slot offsets.
        setTranslate(g, cx + DataCenter.gI().currentScreen.cx, cy + DataCenter.gI().currentScreen.cy);
    }

    private static void paintEffects(Graphics graphics) {
        // Effect icons run in one row from the screen offset, 18 pixels apart. The disciple's
        // effects follow the player's in the same row, and each effect records where it was drawn
        // through setXY.
        int xPos = 5 + AppListener.gI().screenOffset;
        int yPos = 47 + AppListener.gI().screenOffset / 2;
        long time = System.currentTimeMillis();
        // True during the first 50 ms of every 10-second window, so the counts are logged at most
        // briefly every 10 seconds.
        boolean shouldTrace = (time % 10000) < 50;

        if (shouldTrace) {
            Utlis.println("TRACING_UI: Rendering effects. ME=" + Char.gI().vEffect.size() + " effects.");
        }

        for (int i = 0; i < Char.gI().vEffect.size(); i++) {
            Effect eff = Char.gI().vEffect.elementAt(i);
            // Effects for which this check returns true are skipped and take no slot in the row.
            if (!eff.isExpiredOrIconless()) {
                eff.paint(graphics, xPos, yPos, Char.gI());
                eff.setXY(xPos, yPos);
                xPos += 18;
            }
        }

        if (Char.gI().disciple != null) {
            if (shouldTrace) {
                Utlis.println("TRACING_UI: Rendering effects. DISCIPLE=" + (Char.gI().disciple.vEffect != null ? String.valueOf(Char.gI().disciple.vEffect.size()) : "null") + " effects.");
            }
            // The disciple's list can be null, in which case only the player's icons appear.
            if (Char.gI().disciple.vEffect != null) {
                for (int j = 0; j < Char.gI().disciple.vEffect.size(); j++) {
                    Effect eff = Char.gI().disciple.vEffect.elementAt(j);
                    if (!eff.isExpiredOrIconless()) {
                        eff.paint(graphics, xPos, yPos, Char.gI().disciple);
                        eff.setXY(xPos, yPos);
                        xPos += 18;
                    }
                }
            }
        }
    }
}
