/*
 * Extends the shared request bean with a college field that defaults to an empty string.
 */
package com.melsanor.school_common_lib.entity.params;

public class CollegeParamsEntity extends CommonParamsEntity {

    public static class ParamsBean extends CommonParamsEntity.ParamsBean {

        /**
         * college
         */
        private String college = "";

        /**
         * Inherited setters return the base type, so chain setCollege first.
         */
        public static ParamsBean create(){
            return new ParamsBean();
        }

        public ParamsBean setCollege(String college) {
            this.college = college;
            return this;
        }

    }
}
