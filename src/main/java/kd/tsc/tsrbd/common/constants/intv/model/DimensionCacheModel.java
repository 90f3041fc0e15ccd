/*
 * Cache model for an inspection dimension. The name is a language-to-text map, serialised to JSON
 * by QuestionnaireCache.
 */
package kd.tsc.tsrbd.common.constants.intv.model;

import java.util.Map;

/**
 * 检测维度页面缓存模型
 */
public final class DimensionCacheModel {

    private Long id;
    private Map<String, String> name;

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
}
