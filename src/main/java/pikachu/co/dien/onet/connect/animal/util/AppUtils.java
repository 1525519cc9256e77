/*
 * Static helpers for screen-size math, choosing a background stage from the level, parsing a board
 * layout string into a grid, and Android actions such as opening the store page, sharing, feedback
 * mail and package checks. The stage choice reads the shared statics StartActivity.typeBackground
 * and StartActivity.mySeed, so its result changes as soon as either does. openAppPage checks
 * connectivity through ensureNetwork first, and several helpers log exceptions via ErrorLogger
 * instead of throwing them.
 */
package pikachu.co.dien.onet.connect.animal.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

import onet.connect.classic.pikachu.co.dien.R;

import pikachu.co.dien.onet.connect.animal.BaseActivity;
import pikachu.co.dien.onet.connect.animal.ErrorLogger;
import pikachu.co.dien.onet.connect.animal.activity.BaseAdActivity;
import pikachu.co.dien.onet.connect.animal.activity.StartActivity;

public class AppUtils {
    /**
     * Diagonal in inches: each side's pixels divided by that axis's dpi, combined by Pythagoras.
     * Example: 1080×1920 px at 420 dpi gives sides of 2.57 and 4.57 inches, about 5.2 diagonal.
     * Any exception returns 5.
     */
    public static float getScreenDiagonal(DisplayMetrics displayMetrics) {
        try {
            int pixelsX = displayMetrics.widthPixels;
            int pixelsY = displayMetrics.heightPixels;
            float densityDpiX = displayMetrics.xdpi;
            float densityDpiY = displayMetrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(pixelsX / densityDpiX, 2) +
                    Math.pow(pixelsY / densityDpiY, 2));
            return (float) diagonalInches;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 5f;
        }
    }

    /**
     * Maps a level to a stage from 1 to 10, with the rule chosen by StartActivity.typeBackground.
     * Any unlisted typeBackground returns 1.
     */
    public static int getStageValue(int level) {
        switch (StartActivity.typeBackground) {
            case 1:
                return 1;
            // Steps the stage every four levels: 1-4 give 1, 5-8 give 2, up to 37-40 giving 10;
            // above 40 it breaks out and the final return gives 1.
            case 2:
                if (level <= 4) {
                    return 1;
                } else if (level <= 8) {
                    return 2;
                } else if (level <= 12) {
                    return 3;
                } else if (level <= 16) {
                    return 4;
                } else if (level <= 20) {
                    return 5;
                } else if (level <= 24) {
                    return 6;
                } else if (level <= 28) {
                    return 7;
                } else if (level <= 32) {
                    return 8;
                } else if (level <= 36) {
                    return 9;
                } else if (level <= 40) {
                    return 10;
                }
                break;
            // Levels up to 10 map to themselves, then fixed ranges reorder stages: 11-17 give 1,
            // 18-24 give 2, and level 27 hits the < 31 branch and returns 5.
            case 3:
                if (level <= 10) {
                    return level;
                } else if (level < 18) {
                    return 1;
                } else if (level < 25) {
                    return 2;
                } else if (level < 31) {
                    return 5;
                } else if (level < 36) {
                    return 6;
                } else if (level < 40) {
                    return 7;
                } else if (level < 46) {
                    return 8;
                } else if (level < 55) {
                    return 9;
                } else if (level < 61) {
                    return 10;
                } else if (level < 66) {
                    return 3;
                } else if (level < 70) {
                    return 4;
                } else if (level < 80) {
                    return 1;
                } else {
                    // The seeded Random gives the same result until mySeed changes. The
                    // recursive call passes a level from 1 to 10, so it returns at the first
                    // branch and goes no deeper.
                    Random random = new Random(StartActivity.mySeed);
                    return getStageValue(random.nextInt(10) + 1);
                }
            case 4:
                // Ignores level entirely. The stage depends only on mySeed.
                Random random = new Random(StartActivity.mySeed);
                return random.nextInt(10) + 1;
            // Above level 10 the stage is fixed by mySeed alone, as in case 4.
            case 5:
                if (level <= 10) {
                    return level;
                } else {
                    Random r2 = new Random(StartActivity.mySeed);
                    return r2.nextInt(10) + 1;
                }
            // Every level above 10 stays on stage 1.
            case 6:
                if (level <= 10) {
                    return level;
                } else {
                    return 1;
                }
        }
        return 1;
    }

    /**
     * Tries the store app's market: URI first; ActivityNotFoundException, thrown when no app
     * handles that scheme, falls back to the store's web page. Offline, ensureNetwork shows a
     * toast and nothing opens.
     */
    public static void openAppPage(Context context, String pkgName) {
        if (!ensureNetwork(context)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkgName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        }
    }

    /**
     * The text is parsed as HTML, so any markup inside linkText is interpreted as well.
     */
    public static void setUnderlinedText(TextView textView, String linkText) {
        textView.setText(Html.fromHtml("<u>" + linkText + "</u>"));
    }

    public static void setButtonColorFromString(FButton fButton, String colorCode) {
        // Null or empty codes fall back to white; anything else must be a form Color.parseColor
        // accepts, such as #RRGGBB.
        if (!isNotEmpty(colorCode)) {
            colorCode = "#ffffff";
        }

        fButton.setButtonColor(Color.parseColor(colorCode));
    }

    /**
     * Logs a mail event, then opens a chooser for a mailto SENDTO intent with a preset subject;
     * exceptions are logged and swallowed.
     */
    public static void sendFeedbackMail(BaseAdActivity activity) {
        try {
            activity.logEvent("mail");
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "feedback@studio.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Góp ý về Game Pikachu Cổ Điển");
            activity.startActivity(Intent.createChooser(emailIntent, "Chọn ứng dụng để gửi mail góp ý"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Logs a share event, then sends the store web link for pkgName as plain text through a
     * chooser; exceptions are logged, not thrown.
     */
    public static void shareApp(BaseAdActivity activity, String pkgName) {
        try {
            activity.logEvent("share");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Game Pikachu Cổ Điển hay nhất");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + pkgName);

            activity.startActivity(Intent.createChooser(sendIntent, "Chọn hình thức chia sẻ đến bạn bè"));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * True only when the language code, country code and both display names all match; the display
     * names are rendered for the default locale, so they match only when that locale is itself
     * Vietnamese.
     */
    public static boolean isVietnameseLocale() {
        try {
            return (Locale.getDefault().getLanguage().equals("vi") &&
                    Locale.getDefault().getDisplayLanguage().equals("Tiếng Việt") &&
                    Locale.getDefault().getCountry().equals("VN") &&
                    Locale.getDefault().getDisplayCountry().equals("Việt Nam"));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Shows a short toast and returns false when BaseActivity reports no network, so callers can
     * simply return on false.
     */
    public static boolean ensureNetwork(Context context) {
        if (!BaseActivity.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.reward_network_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Splits on spaces, with runs counting as one, into integers (a non-numeric token throws
     * NumberFormatException) and shapes them by count: 80 gives 8×10, 96 gives 8×12, 160 gives
     * 10×16 and 198 gives 11×18, filled row by row. Any other count, including empty input,
     * returns a 1×1 array holding 0.
     */
    public static int[][] parseBoardLayout(String data) {
        int[][] pos = new int[1][1];

        ArrayList<Integer> arrayList = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(data, " ");

        while (tokenizer.hasMoreTokens()) {
            int v = Integer.parseInt(tokenizer.nextToken());
            arrayList.add(v);
        }

        switch (arrayList.size()) {
            case 80:
                //8 rows,10 cols
                pos = new int[8][10];
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 10; j++) {
                        // Row-major: with 10 columns, row 2 column 3 takes token 23.
                        pos[i][j] = arrayList.get(i * 10 + j);
                    }
                }
                break;
            case 96:
                //8 rows,12 cols
                pos = new int[8][12];
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 12; j++) {
                        pos[i][j] = arrayList.get(i * 12 + j);
                    }
                }
                break;
            case 160:
                //10 rows,16 cols
                pos = new int[10][16];
                for (int i = 0; i < 10; i++) {
                    for (int j = 0; j < 16; j++) {
                        pos[i][j] = arrayList.get(i * 16 + j);
                    }
                }
                break;
            case 198:
                //11 rows,18 cols
                pos = new int[11][18];
                for (int i = 0; i < 11; i++) {
                    for (int j = 0; j < 18; j++) {
                        pos[i][j] = arrayList.get(i * 18 + j);
                    }
                }
                break;

        }
        return pos;
    }

    /**
     * Null or empty names return false without a lookup; any lookup failure, including
     * NameNotFoundException for an absent package, also yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

}
