/*
 * One skill at one level (from data/skills.tsv): its class, icon, cooldown, MP cost and the skill
 * effect it plays. time is when the skill can be used again (Utlis.time() milliseconds).
 */
package valvonix;

public class Skill {
	public int id;
	public int level;
	public int maxLevel;
	public String name = "";
	public String detail = "";
	public int idClass;
	public int idIcon;
	/** Cooldown in milliseconds. */
	public int coolDown;
	public int mpUse;
	public int levelNeed;
	public int range;
	/** Index in DataCenter.skillEffects. */
	public int effectId;
	public long time;

	public Skill() {
	}

	/** Milliseconds left before the skill can be used again, 0 when ready. */
	public long getCooldownLeft() {
		return Math.max(0L, time - Utlis.time());
	}

	public Skill copy() {
		Skill s = new Skill();
		s.id = id;
		s.level = level;
		s.maxLevel = maxLevel;
		s.name = name;
		s.detail = detail;
		s.idClass = idClass;
		s.idIcon = idIcon;
		s.coolDown = coolDown;
		s.mpUse = mpUse;
		s.levelNeed = levelNeed;
		s.range = range;
		s.effectId = effectId;
		s.time = time;
		return s;
	}
}
