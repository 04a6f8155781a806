/*
 * Wraps the school.list reply: a list of schools, each exposing only its name, with no setters.
 */
package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * Reply data of school.list.
 */
public class SchoolListEntity {
    private List<SchoolBean> school;

    public List<SchoolBean> getSchool() {
        return school;
    }

    public static class SchoolBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
