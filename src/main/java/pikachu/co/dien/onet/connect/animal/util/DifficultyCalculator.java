/*
 * Turns a level and a mode name into an integer that shrinks as the level rises: a lookup table
 * for hard mode and linear formulas with a floor for the other modes. delayForMode is the only
 * public entry and dispatches on the exact mode string.
 */
package pikachu.co.dien.onet.connect.animal.util;

public class DifficultyCalculator {

    public static int delayForMode(int level, String gameMode) {
        // String switch: an unrecognised mode returns 200, and a null mode throws
        // NullPointerException before any case is tested.
        switch (gameMode) {
            case "HARD_MODE":
                return hardModeDelay(level);
            case "MEDIUM_MODE":
                return mediumModeDelay(level);
            case "EASY_MODE":
                return easyModeDelay(level);
            case "VERY_EASY_MODE":
                return veryEasyModeDelay(level);
        }
        return 200;
    }

    private static int hardModeDelay(int level) {
        // Levels 1-2 give 600, then it drops 10 per level to 530 at 9, mostly 5 per one or two
        // levels down to 330 at 61, then 4 per level to 294 at 70. Levels above 70, and zero or
        // negative levels, give 290.
        switch (level) {
            case 1:
            case 2:
                return 600;
            case 3:
                return 590;
            case 4:
                return 580;
            case 5:
                return 570;
            case 6:
                return 560;
            case 7:
                return 550;
            case 8:
                return 540;
            case 9:
                return 530;
            case 10:
            case 11:
                return 525;
            case 12:
            case 13:
                return 520;
            case 14:
            case 15:
                return 515;
            case 16:
            case 17:
                return 510;
            case 18:
            case 19:
                return 505;
            case 20:
            case 21:
                return 500;
            case 22:
            case 23:
                return 495;
            case 24:
                return 490;
            case 25:
            case 26:
                return 485;
            case 27:
            case 28:
                return 480;
            case 29:
            case 30:
                return 475;
            case 31:
            case 32:
                return 470;
            case 33:
            case 34:
                return 465;
            case 35:
                return 460;
            case 36:
                return 455;
            case 37:
                return 450;
            case 38:
                return 445;
            case 39:
                return 440;
            case 40:
                return 435;
            case 41:
                return 430;
            case 42:
                return 425;
            case 43:
                return 420;
            case 44:
                return 415;
            case 45:
                return 410;
            case 46:
                return 405;
            case 47:
                return 400;
            case 48:
                return 395;
            case 49:
                return 390;
            case 50:
                return 385;
            case 51:
                return 380;
            case 52:
                return 375;
            case 53:
                return 370;
            case 54:
                return 365;
            case 55:
                return 360;
            case 56:
                return 355;
            case 57:
                return 350;
            case 58:
                return 345;
            case 59:
                return 340;
            case 60:
                return 335;
            case 61:
                return 330;
            case 62:
                return 326;
            case 63:
                return 322;
            case 64:
                return 318;
            case 65:
                return 314;
            case 66:
                return 310;
            case 67:
                return 306;
            case 68:
                return 302;
            case 69:
                return 298;
            case 70:
                return 294;
        }
        return 290;
    }

    private static int mediumModeDelay(int level) {
        // Levels up to 9 lose 10 each (level 5 gives 450, level 9 gives 410); from 10 to 70 the
        // formula restarts near 460 and loses 3 per level (10 gives 457, 70 gives 277); above 70
        // it stays at 270.
        if (level <= 9) {
            return (500 - (level * 10));
        } else if (level <= 70) {
            return (460 - ((level - 9) * 3));
        }
        return 270;
    }

    private static int easyModeDelay(int level) {
        // One less per level: level 1 gives 159, level 100 gives 60, and anything higher gives 55.
        if (level <= 100) {
            return (160 - level);
        }
        return 55;
    }

    private static int veryEasyModeDelay(int level) {
        // Same slope, 10 lower: level 100 gives 50, and anything higher gives 45.
        if (level <= 100) {
            return (150 - level);
        }
        return 45;
    }
}
