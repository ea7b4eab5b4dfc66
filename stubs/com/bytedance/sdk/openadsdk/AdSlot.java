/*
 * Stand-in for the ad network's SDK, an ad service that no registry serves and that is not rebuilt
 * here: only the members this app calls, no network. It lets the app's ad flows run end to end.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
  public String codeId;
  public int adCount = 1;
  public float expressWidth;
  public float expressHeight;
  public int imageWidth;
  public int imageHeight;
  public boolean supportDeepLink;
  public int orientation;

  public static class Builder {
    private final AdSlot slot = new AdSlot();

    public Builder setCodeId(String codeId) {
      slot.codeId = codeId;
      return this;
    }

    public Builder setAdCount(int count) {
      slot.adCount = count;
      return this;
    }

    public Builder setExpressViewAcceptedSize(float width, float height) {
      slot.expressWidth = width;
      slot.expressHeight = height;
      return this;
    }

    public Builder setImageAcceptedSize(int width, int height) {
      slot.imageWidth = width;
      slot.imageHeight = height;
      return this;
    }

    public Builder setSupportDeepLink(boolean support) {
      slot.supportDeepLink = support;
      return this;
    }

    public Builder setOrientation(int orientation) {
      slot.orientation = orientation;
      return this;
    }

    public AdSlot build() {
      return slot;
    }
  }
}
