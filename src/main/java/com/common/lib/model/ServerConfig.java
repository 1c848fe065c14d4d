/*
 * Holds the sdk/getSs configuration answer. UrlConfig carries the login mode, adjust tokens, app
 * key, float switch and page URLs. It also carries a GuideConfig and the StepCodes that order the
 * prompts after login.
 */
package com.common.lib.model;

import java.util.Map;

/**
 * sdk/getSs answer: {"code":1,"data":{...}}.
 */
public class ServerConfig {

    private UrlConfig data;

    public UrlConfig getData() {
        return data;
    }

    public static class UrlConfig {
        /**
         * The int fields read 0 unless filled.
         */
        private int loginMode;
        /**
         * May be null, since no empty map is created here.
         */
        private Map<String, String> adjustTokens;
        private String appKey;
        private int floatSwitch;
        private String protocolUrl;
        private String noticeUrl;
        /**
         * guideConfig and stepCodes start as objects whose ints are all 0. Their getters therefore
         * return a non-null object unless the field is replaced with null.
         */
        private GuideConfig guideConfig = new GuideConfig();
        private StepCodes stepCodes = new StepCodes();

        public int getLoginMode() {
            return loginMode;
        }

        public Map<String, String> getAdjustTokens() {
            return adjustTokens;
        }

        public String getAppKey() {
            return appKey;
        }

        public int getFloatSwitch() {
            return floatSwitch;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public GuideConfig getGuideConfig() {
            return guideConfig;
        }

        public StepCodes getStepCodes() {
            return stepCodes;
        }

        /**
         * Prompt steps after login: first = account, second = comment, third = phone, fourth = email.
         */
        public static class StepCodes {
            private int first;
            private int second;
            private int third;
            private int fourth;

            public int getFirst() {
                return first;
            }

            public int getSecond() {
                return second;
            }

            public int getThird() {
                return third;
            }

            public int getFourth() {
                return fourth;
            }
        }

        public static class GuideConfig {
            private int closeAction;

            public int getCloseAction() {
                return closeAction;
            }
        }
    }
}
