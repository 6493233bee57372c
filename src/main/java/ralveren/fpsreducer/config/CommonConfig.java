/*
 * Defines the block of settings whose type is used for the global and per-player configs, built as
 * a ForgeConfigSpec schema with general, hud_offset and hud_alignment sections. Callers load it
 * with readFromConfigData, which copies spec values into plain fields, and then edit those fields.
 * writeToConfigData pushes only the changed fields back into both the spec and the CommentedConfig
 * held in configData. HUD placement lives in nine HudPos slots: slots 1-8 each map to two offset
 * entries and one alignment entry, and curHudPos points at the slot chosen by hudReferencePos.
 * Static helpers parse hex strings and build dotted key paths.
 */
package ralveren.fpsreducer.config;

import ralveren.fpsreducer.gui.HudPos;
import ralveren.fpsreducer.util.Logger;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraftforge.common.ForgeConfigSpec;

public class CommonConfig {

    protected static final String configDirName = "fpsreducer";

    public static class Common extends Profile {

        /**
         * Not assigned in this class, yet setIfModified writes into it whenever a value changes,
         * so it must be set before any write that carries a change.
         */
        public CommentedConfig configData;

        public boolean enableFpsReducer;
        private int hudReferencePos; // 1-8
        /**
         * Index 0 is constructed but never loaded or saved; slots 1-8 follow the key order
         * topLeft, topCenter, topRight, centerRight, bottomRight, bottomCenter, bottomLeft,
         * centerLeft.
         */
        public HudPos[] hudPos = new HudPos[9];
        public double hudScale;
        /**
         * Holds a HUD_BEHIND_CHATBOX_* code; the spec clamps it to 0-2.
         */
        public int hudBehindChatBox;
        public static final int    HUD_BEHIND_CHATBOX_KEEP      =0;
        public static final int    HUD_BEHIND_CHATBOX_OFF       =1;
        public static final int    HUD_BEHIND_CHATBOX_DODGE     =2;
        public int hudInfo;
        public static final int HUD_INFO_DISABLED              =0;
        public static final int HUD_INFO_FPS_CPU_LONG          =1;
        public static final int HUD_INFO_FPS_CPU_SHORT         =2;
        public static final int HUD_INFO_FPS_CPU_2LINES        =3;
        public static final int HUD_INFO_FPS_ONLY              =4;
        public static final int HUD_INFO_CPU_ONLY              =5;
        public static final int HUD_INFO_SIMPLE                =6;

        private final ForgeConfigSpec.BooleanValue enableFpsReducerVal;

        private final ForgeConfigSpec.IntValue waitingTimeVal;
        private final ForgeConfigSpec.IntValue idleFpsVal;
        private final ForgeConfigSpec.IntValue guiScreenFpsVal;
        private final ForgeConfigSpec.IntValue noActFpsVal;
        private final ForgeConfigSpec.IntValue detectMovingVal;
        private final ForgeConfigSpec.BooleanValue  ignoreHoldButtonVal;
        private final ForgeConfigSpec.BooleanValue  reducingInGameMenuVal;
        private final ForgeConfigSpec.BooleanValue  reducingInBackgroundVal;
        private final ForgeConfigSpec.BooleanValue  suppressSoundVal;
        private final ForgeConfigSpec.IntValue suppressedVolumeVal;

        private final ForgeConfigSpec.BooleanValue hudEnabledVal;
        private final ForgeConfigSpec.IntValue hudReferencePosVal;
        /**
         * Two entries per slot, X at even index and Y at odd: slot n uses indices 2(n-1) and
         * 2(n-1)+1, so bottomRight (slot 5) uses 8 and 9.
         */
        private final ForgeConfigSpec.IntValue[] hudOffsetVal = new ForgeConfigSpec.IntValue[16];
        /**
         * One entry per slot, at index slot-1.
         */
        private final ForgeConfigSpec.IntValue[] hudAlignmentVal = new ForgeConfigSpec.IntValue[8];
        private final ForgeConfigSpec.DoubleValue hudScaleVal;
        private final ForgeConfigSpec.IntValue hudBehindChatBoxVal;
        private final ForgeConfigSpec.IntValue hudInfoVal;
        private final ForgeConfigSpec.IntValue profileVal;

        /**
         * Factory values that feed the spec defaults and resetHudOffsetsAndAlignments; filled by
         * initHudPosDefaultValues.
         */
        protected HudPos[] hudPosDefault = new HudPos[9];

        /**
         * Aliases one element of hudPos rather than copying it, so later offset or alignment edits
         * to that slot show through it.
         */
        public HudPos curHudPos;

        /**
         * Prefix for translation keys, e.g. "fpsreducer.config.idleFps".
         */
        protected final String config = "fpsreducer.config.";

        Common(ForgeConfigSpec.Builder builder) {
            // Supplies the defaults for the general section, so the file defaults track that
            // profile's values.
            var defaultProf = new Profile(PROFILE_MODEST);
            for (var i=0; i<9; i++) {
                hudPos[i] = new HudPos(i);
                hudPosDefault[i] = new HudPos(i);
            }
            // Must run before the hud_offset and hud_alignment definitions below, because they
            // read their defaults from hudPosDefault.
            initHudPosDefaultValues();

            // push/pop nest each key under a section, so this key's path is
            // "general.enableFpsReducer", which is what getPath returns and setIfModified writes
            // to.
            builder.comment("General options").push("general");
            enableFpsReducerVal = builder
                    .comment("Enable FPS Reducer features.")
                    .translation(config+"enableFpsReducer")
                    .define("enableFpsReducer", true);
            // The upper bound 24*60*60 = 86400 seconds allows up to one day.
            waitingTimeVal = builder
                    .comment("Waiting time(sec) before reducing the FPS. (0:OFF)")
                    .translation(config+"waitingTime")
                    .defineInRange("waitingTime", defaultProf.waitingTime, 0, 24*60*60);
            idleFpsVal = builder
                    .comment("Max frame rate when there is no operation for the specified period of time.")
                    .translation(config+"idleFps")
                    .defineInRange("idleFps", defaultProf.idleFps, 1, 60);
            guiScreenFpsVal = builder
                    .comment("Max frame rate during GUI screen(Inventory/Menu) is opened. (0:OFF)")
                    .translation(config+"guiScreenFps")
                    .defineInRange("guiScreenFps", defaultProf.guiScreenFps, 0, 260);
            noActFpsVal = builder
                    .comment("Max frame rate when the character is stationary. (0:OFF)")
                    .translation(config+"noActFps")
                    .defineInRange("noActFps", defaultProf.noActFps, 0, 260);
            detectMovingVal = builder
                    .comment("Detect movement of player position. (0:OFF, 1:Riding/Flying, 2:Always)")
                    .translation(config+"detectMoving")
                    .defineInRange("detectMoving",defaultProf.detectMoving, DETECTMOVING_OFF, DETECTMOVING_ON);
            ignoreHoldButtonVal = builder
                    .comment("Ignore the mouse button holding.")
                    .translation(config+"ignoreHoldButton")
                    .define("ignoreHoldButton", defaultProf.ignoreHoldButton);
            reducingInGameMenuVal = builder
                    .comment("Reduce FPS in Game Menu.")
                    .translation(config+"reducingInGameMenu")
                    .define("reducingInGameMenu",defaultProf.reducingInGameMenu);
            reducingInBackgroundVal = builder
                    .comment("Force reducing FPS if the window is inactive.")
                    .translation(config+"reducingInBackground")
                    .define("reducingInBackground", defaultProf.reducingInBackground);
            suppressSoundVal = builder
                    .comment("Suppress master volume if the window is inactive.")
                    .translation(config+"suppressSound")
                    .define("suppressSound", defaultProf.suppressSound);
            suppressedVolumeVal = builder
                    .comment("Suppression master volume ratio in inactive (0-100).")
                    .translation(config+"suppressedVolume")
                    .defineInRange("suppressedVolume", defaultProf.suppressedVolume, 0, 100);

            hudEnabledVal = builder
                    .comment("Enable HUD.")
                    .translation(config+"hudEnabled")
                    .define("hudEnabled", defaultProf.hudEnabled);
            // Default 3 selects the topRight slot.
            hudReferencePosVal = builder
                    .comment("Reference position of HUD.")
                    .translation(config+"hudReferencePos")
                    .defineInRange("hudReferencePos", 3, 1, 8);
            hudScaleVal = builder
                    .comment("HUD scale (default: 1.0)")
                    .translation(config+"hudScale")
                    .defineInRange("hudScale", 1.0, 0.1,2.0);
            hudBehindChatBoxVal = builder
                    .comment("Behavior of HUD display when a chat window opened. (0:keep to display, 1:off, 2:dodge a chat box)")
                    .translation(config+"hudBehindChatBox")
                    .defineInRange("hudBehindChatBox", Common.HUD_BEHIND_CHATBOX_DODGE, HUD_BEHIND_CHATBOX_KEEP, HUD_BEHIND_CHATBOX_DODGE);
            // The range starts at HUD_INFO_DISABLED (0), which the comment string does not list;
            // convertOldValues rewrites 0 into hudEnabled=false plus FPS-only.
            hudInfoVal = builder
                    .comment("HUD information (1:FPS/CPU(long), 2:FPS/CPU(short), 3:FPS/CPU(2lines), 4:FPS only, 5:CPU only, 6:Simple)")
                    .translation(config+"hudInfo")
                    .defineInRange("hudInfo", HUD_INFO_FPS_ONLY, HUD_INFO_DISABLED, HUD_INFO_SIMPLE);
            profileVal = builder
                    .comment("Profile (0:custom, 1:modest-eco, 2:eco, 3:cooling-low, 4:cooling-high)")
                    .translation(config+"profile")
                    .defineInRange("profile", defaultProf.profile, PROFILE_CUSTOM, PROFILE_COOL2);
            builder.pop();

            // Offsets accept any int; each slot's X and Y default to that slot's hudPosDefault
            // offsets.
            builder.comment("HUD offsets from reference positions at the screen edge.").push("hud_offset");
            hudOffsetVal[0] = builder
                    .translation(config+"topLeft_X")
                    .defineInRange("topLeft_X", hudPosDefault[1].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[1] = builder
                    .translation(config+"topLeft_Y")
                    .defineInRange("topLeft_Y", hudPosDefault[1].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[2] = builder
                    .translation(config+"topCenter_X")
                    .defineInRange("topCenter_X", hudPosDefault[2].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[3] = builder
                    .translation(config+"topCenter_Y")
                    .defineInRange("topCenter_Y", hudPosDefault[2].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[4] = builder
                    .translation(config+"topRight_X")
                    .defineInRange("topRight_X", hudPosDefault[3].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[5] = builder
                    .translation(config+"topRight_Y")
                    .defineInRange("topRight_Y", hudPosDefault[3].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[6] = builder
                    .translation(config+"centerRight_X")
                    .defineInRange("centerRight_X", hudPosDefault[4].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[7] = builder
                    .translation(config+"centerRight_Y")
                    .defineInRange("centerRight_Y", hudPosDefault[4].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[8] = builder
                    .translation(config+"bottomRight_X")
                    .defineInRange("bottomRight_X", hudPosDefault[5].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[9] = builder
                    .translation(config+"bottomRight_Y")
                    .defineInRange("bottomRight_Y", hudPosDefault[5].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[10] = builder
                    .translation(config+"bottomCenter_X")
                    .defineInRange("bottomCenter_X", hudPosDefault[6].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[11] = builder
                    .translation(config+"bottomCenter_Y")
                    .defineInRange("bottomCenter_Y", hudPosDefault[6].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[12] = builder
                    .translation(config+"bottomLeft_X")
                    .defineInRange("bottomLeft_X", hudPosDefault[7].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[13] = builder
                    .translation(config+"bottomLeft_Y")
                    .defineInRange("bottomLeft_Y", hudPosDefault[7].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[14] = builder
                    .translation(config+"centerLeft_X")
                    .defineInRange("centerLeft_X", hudPosDefault[8].offsetX, Integer.MIN_VALUE, Integer.MAX_VALUE);
            hudOffsetVal[15] = builder
                    .translation(config+"centerLeft_Y")
                    .defineInRange("centerLeft_Y", hudPosDefault[8].offsetY, Integer.MIN_VALUE, Integer.MAX_VALUE);
            builder.pop();

            // Alignments are limited to 0-2 and default per slot from hudPosDefault.
            builder.comment("Alignments of HUD strings.").push("hud_alignment");
            hudAlignmentVal[0] = builder
                    .translation(config+"topLeft")
                    .defineInRange("topLeft", hudPosDefault[1].alignment, 0, 2);
            hudAlignmentVal[1] = builder
                    .translation(config+"topCenter")
                    .defineInRange("topCenter",hudPosDefault[2].alignment, 0, 2);
            hudAlignmentVal[2] = builder
                    .translation(config+"topRight")
                    .defineInRange("topRight", hudPosDefault[3].alignment, 0, 2);
            hudAlignmentVal[3] = builder
                    .translation(config+"centerRight")
                    .defineInRange("centerRight", hudPosDefault[4].alignment, 0, 2);
            hudAlignmentVal[4] = builder
                    .translation(config+"bottomRight")
                    .defineInRange("bottomRight", hudPosDefault[5].alignment, 0, 2);
            hudAlignmentVal[5] = builder
                    .translation(config+"bottomCenter")
                    .defineInRange("bottomCenter", hudPosDefault[6].alignment, 0, 2);
            hudAlignmentVal[6] = builder
                    .translation(config+"bottomLeft")
                    .defineInRange("bottomLeft", hudPosDefault[7].alignment, 0, 2);
            hudAlignmentVal[7] = builder
                    .translation(config+"centerLeft")
                    .defineInRange("centerLeft", hudPosDefault[8].alignment, 0, 2);
            builder.pop();
        }

        /**
         * Offsets are 2 units from the edge: left-side slots get X +2 and right-side slots get X
         * -2, top slots get Y +2 and bottom slots get Y -2, and the axis a slot is centered on
         * gets 0. Alignment codes follow the same sides: left slots get 0, right slots 1, centered
         * ones 2.
         */
        protected void initHudPosDefaultValues() {
            hudPosDefault[1].setOffset(2,2);
            hudPosDefault[2].setOffset(0,2);
            hudPosDefault[3].setOffset(-2,2);
            hudPosDefault[4].setOffset(-2,0);
            hudPosDefault[5].setOffset(-2,-2);
            hudPosDefault[6].setOffset(0,-2);
            hudPosDefault[7].setOffset(2,-2);
            hudPosDefault[8].setOffset(2,0);
            hudPosDefault[1].alignment = 0;
            hudPosDefault[2].alignment = 2;
            hudPosDefault[3].alignment = 1;
            hudPosDefault[4].alignment = 1;
            hudPosDefault[5].alignment = 1;
            hudPosDefault[6].alignment = 2;
            hudPosDefault[7].alignment = 0;
            hudPosDefault[8].alignment = 0;
        }

        /**
         * Migrates stored values. A stored hudInfo of 0 becomes hudEnabled=false with FPS-only
         * info, and the config is written back only if this step or correctProfile reported a
         * change, so an unchanged file is not rewritten.
         */
        public void convertOldValues() {
            boolean changed=false;
            if (this.hudInfo == HUD_INFO_DISABLED) {
                this.hudEnabled = false;
                this.hudInfo = HUD_INFO_FPS_ONLY;
                changed = true;
            };
            if (correctProfile())
                changed = true;
            if (changed)
                writeToConfigData();
        }

        /**
         * Spec getters already enforce the defined ranges, so every field here lands within its
         * bounds.
         */
        public void readFromConfigData() {
            enableFpsReducer = enableFpsReducerVal.get();

            waitingTime = waitingTimeVal.get();
            idleFps = idleFpsVal.get();
            guiScreenFps = guiScreenFpsVal.get();
            noActFps = noActFpsVal.get();
            detectMoving = detectMovingVal.get();
            ignoreHoldButton = ignoreHoldButtonVal.get();
            reducingInGameMenu = reducingInGameMenuVal.get();
            reducingInBackground = reducingInBackgroundVal.get();
            suppressSound = suppressSoundVal.get();
            suppressedVolume = suppressedVolumeVal.get();

            hudEnabled = hudEnabledVal.get();
            // Goes through the setter so curHudPos is re-pointed; the loop below then fills that
            // same slot object, so curHudPos sees the loaded offsets.
            setHudReferencePos(hudReferencePosVal.get());
            hudScale = hudScaleVal.get();
            hudBehindChatBox = hudBehindChatBoxVal.get();
            hudInfo = hudInfoVal.get();
            profile = profileVal.get();

            // Slot i+1 reads X from index 2i and Y from 2i+1, e.g. i=2 (topRight) reads indices 4
            // and 5 and alignment 2.
            for (int i=0; i<8; i++) {
                hudPos[i+1].setOffset(hudOffsetVal[i*2].get(), hudOffsetVal[i*2+1].get());
                hudPos[i+1].alignment = hudAlignmentVal[i].get();
            }
        }

        public void writeToConfigData() {
            // Called before the profile field is written, so anything correctProfile adjusts is
            // included in this same write.
            correctProfile();
            setIfModified(enableFpsReducerVal, enableFpsReducer);

            setIfModified(waitingTimeVal, waitingTime);
            setIfModified(idleFpsVal, idleFps);
            setIfModified(guiScreenFpsVal, guiScreenFps);
            setIfModified(noActFpsVal, noActFps);
            setIfModified(detectMovingVal, detectMoving);
            setIfModified(ignoreHoldButtonVal, ignoreHoldButton);
            setIfModified(reducingInGameMenuVal, reducingInGameMenu);
            setIfModified(reducingInBackgroundVal, reducingInBackground);
            setIfModified(suppressSoundVal, suppressSound);
            setIfModified(suppressedVolumeVal, suppressedVolume);

            setIfModified(hudEnabledVal, hudEnabled);
            // Writes the raw int field, not curHudPos, so only the reference index is stored.
            setIfModified(hudReferencePosVal, hudReferencePos);
            setIfModified(hudScaleVal, hudScale);
            setIfModified(hudBehindChatBoxVal, hudBehindChatBox);
            setIfModified(hudInfoVal, hudInfo);
            setIfModified(profileVal, profile);
            // Mirrors the read loop's index mapping, so each slot round-trips to the same keys.
            for (int i=0; i<8; i++) {
                setIfModified(hudOffsetVal[i*2], hudPos[i+1].offsetX);
                setIfModified(hudOffsetVal[i*2+1], hudPos[i+1].offsetY);
                setIfModified(hudAlignmentVal[i], hudPos[i+1].alignment);
            }
        }

        /**
         * Compares through equals on boxed values, e.g. Integer 30 against stored 30 does nothing.
         * A null value is skipped. On a difference it logs old->new and updates both the spec
         * value and configData under the dotted path, keeping the two in step.
         */
        protected <T> void setIfModified(ForgeConfigSpec.ConfigValue<T> configValue, T value) {
            if (value != null && !value.equals(configValue.get())) {
                Logger.debug("Config changed: ", getPath(configValue), " ", configValue.get(), "->", value);
                configValue.set(value);
                configData.set(getPath(configValue), value);
            }
        }

        /*
            HUD reference position
         */
        public void setHudReferencePos(int loc) {
            // No bounds check here: loc must be 0-8 or the array lookup throws. Values from the
            // spec are already limited to 1-8.
            hudReferencePos = loc;
            curHudPos =  hudPos[loc];
        }

        public int getHudReferencePos() {
            return hudReferencePos;
        }

        /**
         * Copies values, not references, so hudPosDefault stays intact for later resets. The
         * reference position is left unchanged, and only entries that differ from the stored ones
         * are written.
         */
        public void resetHudOffsetsAndAlignments() {
            for (int i=0; i<8; i++) {
                hudPos[i+1].setOffset(hudPosDefault[i+1].offsetX, hudPosDefault[i+1].offsetY);
                hudPos[i+1].alignment = hudPosDefault[i+1].alignment;
            }
            writeToConfigData();
        }
    }

    ///// Static Functions

    protected static int hexToDec(ForgeConfigSpec.ConfigValue<String> hexStringVal, int defaultVal) {
        try {
            // Radix 16 accepts up to 7FFFFFFF, e.g. "ff8800" gives 16746496. A value such as
            // "ffffffff" exceeds int, throws NumberFormatException, and falls back to defaultVal
            // after logging the key path.
            return Integer.parseInt(hexStringVal.get(), 16);
        } catch (NumberFormatException ne) {
            Logger.error("Parsing configuration error: " + getPath(hexStringVal));
            return defaultVal;
        }
    }

    protected static String decToHex(int intValue) {
        // Zero-pads to at least six lowercase hex digits, e.g. 255 gives "0000ff". A negative int
        // prints in 8-digit two's-complement form, e.g. -1 gives "ffffffff".
        return String.format("%06x",intValue);
    }

    protected static<T> String getPath(ForgeConfigSpec.ConfigValue<T> configValue) {
        // Joins the spec's path segments, e.g. ["general","idleFps"] gives "general.idleFps".
        return String.join(".",configValue.getPath());
    }
}
