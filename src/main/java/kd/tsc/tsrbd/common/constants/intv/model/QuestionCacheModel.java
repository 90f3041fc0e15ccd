/*
 * Cache model for one question, written as a JSON list by QuestionCache.
 */
package kd.tsc.tsrbd.common.constants.intv.model;

import java.util.Map;

/**
 * 检测维度下问题的页面缓存模型
 */
public final class QuestionCacheModel {

    private Long id;
    private Map<String, String> name;
    /**
     * Kept as the raw string read from the question row's "questiontype" field.
     */
    private String questiontype;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, String> getName() {
        return name;
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public String getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(String questiontype) {
        this.questiontype = questiontype;
    }
}
