// Stand-in for the Toutiao ad SDK's ad request (AdSlot): which code id (ad position) is asked for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;

    private AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** Deep links are not followed by the placeholder ads. */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /** The placeholder ad fills whatever container it is put in, whatever size is asked. */
        public Builder setImageAcceptedSize(int width, int height) {
            // Both sizes are dropped here, unlike the SDK, whose built AdSlot keeps them for the
            // request.
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId);
        }
    }
}
