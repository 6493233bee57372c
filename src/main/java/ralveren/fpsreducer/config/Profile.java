package ralveren.fpsreducer.config;

/**
 * A set of FPS-reduction settings plus the number of the preset they came from. A
 * default-constructed Profile has every field 0 or false, which is PROFILE_CUSTOM.
 */
public class Profile {
    /** Waiting time from input to calm down */
    public int waitingTime;
    /** frequency of drawing under idle state */
    public int idleFps;
    /** frequency of drawing under GUI screen mode */
    public int guiScreenFps;
    /** frequency of drawing under no action state */
    public int noActFps;
    /** whether to detect moving action
     * @value DETECTMOVING_OFF
     * @value DETECTMOVING_RIDING_FLYING
     * @value DETECTMOVING_ON
     * */
    public int detectMoving;
    static public final int DETECTMOVING_OFF = 0;
    static public final int DETECTMOVING_RIDING_FLYING = 1;
    static public final int DETECTMOVING_ON = 2;
    /** enable to ignore the hold-state of action keys */
    public boolean ignoreHoldButton;
    /** enable to reduce FPS in-game-menu*/
    public boolean reducingInGameMenu;
    /** enable to reduce FPS in background(while this game window is not active) */
    public boolean reducingInBackground;
    /** enable to reduce the sound volume */
    public boolean suppressSound;
    /** the sound volume while reducing FPS */
    public int suppressedVolume;
    /** show FPS display */
    public boolean hudEnabled;

    /** @value PROFILE_CUSTOM */
    static public final int PROFILE_CUSTOM = 0;
    /** @value PROFILE_MODEST */
    static public final int PROFILE_MODEST = 1;
    /** @value PROFILE_ECO */
    static public final int PROFILE_ECO = 2;
    /** @value PROFILE_COOL1 */
    static public final int PROFILE_COOL1 = 3;
    /** @value PROFILE_COOL2 */
    static public final int PROFILE_COOL2 = 4;

    public int profile;

    public Profile () {
    }

    public Profile (int prof) {
        this.setProfile(prof);
    }

    /**
     * An unknown number changes nothing, not even profile. CUSTOM updates only the profile field
     * and keeps the current values.
     */
    public void setProfile (int prof) {
        switch (prof) {
            case PROFILE_CUSTOM:
                profile = PROFILE_CUSTOM;
                break;

            case PROFILE_MODEST:
                this.waitingTime = 0;
                this.idleFps = 10;
                this.guiScreenFps = 0;
                this.noActFps = 0;
                this.detectMoving = DETECTMOVING_RIDING_FLYING;
                this.ignoreHoldButton = false;
                this.reducingInGameMenu = true;
                this.reducingInBackground = true;
                this.suppressSound = true;
                this.suppressedVolume = 20;
                this.hudEnabled = false;

                profile = PROFILE_MODEST;
                break;

            case PROFILE_ECO:
                // 10*60 = 600, in waitingTime's unit. The MODEST preset uses 0 instead.
                this.waitingTime = 10*60;
                this.idleFps = 10;
                this.guiScreenFps = 0;
                this.noActFps = 0;
                this.detectMoving = DETECTMOVING_RIDING_FLYING;
                this.ignoreHoldButton = false;
                this.reducingInGameMenu = true;
                this.reducingInBackground = true;
                this.suppressSound = true;
                this.suppressedVolume = 20;
                this.hudEnabled = true;

                profile = PROFILE_ECO;
                break;

            case PROFILE_COOL1:
                this.waitingTime = 10*60;
                this.idleFps = 10;
                this.guiScreenFps = 60;
                this.noActFps = 60;
                this.detectMoving = DETECTMOVING_RIDING_FLYING;
                this.ignoreHoldButton = false;
                this.reducingInGameMenu = true;
                this.reducingInBackground = true;
                this.suppressSound = true;
                this.suppressedVolume = 20;
                this.hudEnabled = true;

                profile = PROFILE_COOL1;
                break;

            case PROFILE_COOL2:
                this.waitingTime = 10*60;
                this.idleFps = 10;
                this.guiScreenFps = 30;
                this.noActFps = 30;
                this.detectMoving = DETECTMOVING_RIDING_FLYING;
                this.ignoreHoldButton = false;
                this.reducingInGameMenu = true;
                this.reducingInBackground = true;
                this.suppressSound = true;
                this.suppressedVolume = 20;
                this.hudEnabled = true;

                profile = PROFILE_COOL2;
                break;
        }
    }

    /**
     * Compares against a freshly built preset with the same number. Every field that setProfile
     * writes must also be compared here.
     */
    private boolean compareToProfile() {
        Profile comparedProfile = new Profile(profile);
        if (this.waitingTime == comparedProfile.waitingTime &&
                this.idleFps == comparedProfile.idleFps &&
                this.guiScreenFps == comparedProfile.guiScreenFps &&
                this.noActFps == comparedProfile.noActFps &&
                this.detectMoving == comparedProfile.detectMoving &&
                this.ignoreHoldButton == comparedProfile.ignoreHoldButton &&
                this.reducingInBackground == comparedProfile.reducingInBackground &&
                this.reducingInGameMenu == comparedProfile.reducingInGameMenu &&
                this.suppressSound == comparedProfile.suppressSound &&
                this.suppressedVolume == comparedProfile.suppressedVolume &&
                this.hudEnabled == comparedProfile.hudEnabled &&
                this.profile == comparedProfile.profile
            )
        {
            return true;
        }
        else {
            return false;
        }
    }

    /** If it does not match the profile value, it will be changed to CUSTOM.
     * @return Was it corrected or not */
    public boolean correctProfile() {
        // Example: with ECO selected and idleFps edited from 10 to 20, the comparison fails,
        // profile becomes CUSTOM, and idleFps keeps 20. An unknown profile number also ends as
        // CUSTOM, because its fresh preset has profile 0.
        if (this.profile != PROFILE_CUSTOM && !this.compareToProfile()) {
            this.setProfile(PROFILE_CUSTOM);
            return true;
        }
        else {
            return false;
        }
    }

}
