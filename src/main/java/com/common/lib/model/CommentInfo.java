/*
 * Holds the comment prompt settings. Every field, including enable and limit, is kept as a string,
 * so callers must parse numbers and flags themselves.
 */
package com.common.lib.model;

/**
 * sdk/androidComment answer (comment prompt).
 */
public class CommentInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String enable;
        private String limit;
        private String reset;
        private String numberFlag;

        public String getEnable() {
            return enable;
        }

        public String getLimit() {
            return limit;
        }

        public String getReset() {
            return reset;
        }

        public String getNumberFlag() {
            return numberFlag;
        }
    }
}
