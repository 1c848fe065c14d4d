/*
 * Holds the title, content and url of the coin guide popup, all as strings.
 */
package com.common.lib.model;

/**
 * PlatformCoin/coinGuidePop answer.
 */
public class GuideInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
