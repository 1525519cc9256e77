package pikachu.co.dien.onet.connect.animal;

/**
 * Build-time switches for the ads.
 */
public class AppConfig {
    public static boolean showAds = true;
    public static boolean adsEnabled = true;
    public static boolean debugAds = false;
}
