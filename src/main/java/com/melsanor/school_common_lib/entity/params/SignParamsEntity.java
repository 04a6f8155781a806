/*
 * Extends the shared request bean with a signature field that defaults to an empty string.
 */
package com.melsanor.school_common_lib.entity.params;

public class SignParamsEntity extends CommonParamsEntity{

    public static class ParamsBean extends CommonParamsEntity.ParamsBean {

        /**
         * Inherited setters return the base type, so chain setSignature first.
         */
        public static ParamsBean create(){
            return new ParamsBean();
        }

        /**
         * signature
         */
        private String signature = "";

        public ParamsBean setSignature(String signature) {
            this.signature = signature;
            return this;
        }
    }
}
