// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served by the registry): the description of one ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private String userID;

    public String getCodeId() {
        return codeId;
    }

    public String getUserID() {
        return userID;
    }

    /** Sizes, counts and load types only matter to an ad server, which this build has not. */
    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
