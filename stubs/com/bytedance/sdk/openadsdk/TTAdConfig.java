/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
  public String appId;
  public String appName;
  public int titleBarTheme;
  public boolean allowShowNotify;
  public boolean allowShowPageWhenScreenLock;
  public int[] directDownloadNetworkType;

  public static class Builder {
    private final TTAdConfig config = new TTAdConfig();

    public Builder appId(String appId) {
      config.appId = appId;
      return this;
    }

    public Builder appName(String appName) {
      config.appName = appName;
      return this;
    }

    public Builder titleBarTheme(int theme) {
      config.titleBarTheme = theme;
      return this;
    }

    public Builder allowShowNotify(boolean allow) {
      config.allowShowNotify = allow;
      return this;
    }

    public Builder allowShowPageWhenScreenLock(boolean allow) {
      config.allowShowPageWhenScreenLock = allow;
      return this;
    }

    public Builder directDownloadNetworkType(int... types) {
      config.directDownloadNetworkType = types;
      return this;
    }

    public TTAdConfig build() {
      return config;
    }
  }
}
