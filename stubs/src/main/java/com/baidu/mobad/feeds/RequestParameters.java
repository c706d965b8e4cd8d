package com.baidu.mobad.feeds;

/** Stand-in for the Baidu SDK's feed request settings. The stand-in needs none, so they are only accepted. */
public class RequestParameters {

    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
