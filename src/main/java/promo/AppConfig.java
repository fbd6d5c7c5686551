package promo;

// This app's settings on the promo server
public final class AppConfig {
    // This app's id in the promo server's catalogue
    public static final String appId = "1";
}
