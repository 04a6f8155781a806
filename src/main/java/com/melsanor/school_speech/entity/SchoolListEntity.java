package com.melsanor.school_speech.entity;

import java.util.List;

/**
 * 学校列表（school.list）
 */
public class SchoolListEntity {

    public List<SchoolBean> school;

    public List<SchoolBean> getSchool() {
        return school;
    }

    public static class SchoolBean {

        public String name;

        public String getName() {
            return name;
        }
    }
}
