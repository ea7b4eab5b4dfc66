/*
 * Plain holder of every ad setting as public, mutable fields set once by the constructor. One
 * instance goes from the splash screen to both ad managers, so a later change to a field is seen
 * by every holder.
 */
package ads.manager;

/**
 * Ad settings read by SplashActivity from the config asset and shared with the ad managers.
 */
public class AdConfig {
  public String appId;
  public String splashCodeId;
  /**
   * Activity class to wrap with ads; when empty, the activity marked wrapper_launch=yes is used.
   */
  public String playerActivityClassName;
  public String bannerCodeId;
  public int bannerExpressWidth;
  public int bannerExpressHeight;
  /**
   * "left", "right" or anything else for centre.
   */
  public String bannerAlignment;
  public String interactionCodeId;
  public int interactionExpressWidth;
  /**
   * The shipped config sets 0 here; the stub SDK then makes the ad two thirds as high as it is
   * wide.
   */
  public int interactionExpressHeight;
  /**
   * Code id of the full-screen video shown as interaction ad.
   */
  public String fullScreenCodeId;
  /**
   * "backToApp" shows the interaction ad on a return to the app; any other value at once.
   */
  public String showMode;
  /**
   * Probability of the full-screen video over the interstitial, 0..1.
   */
  public float interactionProbability;
  /**
   * The interaction ad shows on this many returns to the app.
   */
  public int backToAppThreshold;

  /**
   * Stores each argument as given, with no checks or defaults; SplashActivity's start fails with
   * IllegalArgumentException when appId or splashCodeId is missing or empty.
   */
  public AdConfig(String appId, String splashCodeId, String playerActivityClassName,
      String bannerCodeId, int bannerExpressWidth, int bannerExpressHeight, String bannerAlignment,
      String interactionCodeId, int interactionExpressWidth, int interactionExpressHeight,
      String fullScreenCodeId, String showMode, float interactionProbability,
      int backToAppThreshold) {
    this.appId = appId;
    this.splashCodeId = splashCodeId;
    this.playerActivityClassName = playerActivityClassName;
    this.bannerCodeId = bannerCodeId;
    this.bannerExpressWidth = bannerExpressWidth;
    this.bannerExpressHeight = bannerExpressHeight;
    // In the config asset this value comes from the key bannerGravity.
    this.bannerAlignment = bannerAlignment;
    this.interactionCodeId = interactionCodeId;
    this.interactionExpressWidth = interactionExpressWidth;
    this.interactionExpressHeight = interactionExpressHeight;
    this.fullScreenCodeId = fullScreenCodeId;
    this.showMode = showMode;
    // Read from the key interactionVideoRate and not clamped here: -0.5 or 1.5 pass through
    // unchanged, and InteractionAdManager clamps them.
    this.interactionProbability = interactionProbability;
    this.backToAppThreshold = backToAppThreshold;
  }
}
