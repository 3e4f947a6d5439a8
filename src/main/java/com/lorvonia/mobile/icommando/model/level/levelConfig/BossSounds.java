package com.lorvonia.mobile.icommando.model.level.levelConfig;

/**
 * Class which stores the boss sounds names and their resource ids.
 */
public class BossSounds {
    /**
     * Each name pairs with the ResId field of the same stem below.
     */
    public String hurt;
    public String dyingVertical;
    public String dyingKneeling;
    public String dyingLayedDown;
    public String talking;
    public String shooting;
    public String longShooting;
    /**
     * Resource ids default to 0 until assigned.
     */
    public int talkingResId;
    public int hurtResId;
    public int dyingVerticalResId;
    public int dyingKneelingResId;
    public int dyingLayedDownResId;
    public int shootingResId;
    public int longShootingResId;

}
