/*
 * Cache model for the questionnaire being edited, stored in and read from the page cache as JSON
 * by QuestionnaireCache.
 */
package kd.tsc.tsrbd.common.constants.intv.model;

import java.util.List;
import java.util.Map;

/**
 * 面试评价表页面缓存模型；多语言字段以 语言-文本 的 map 保存
 */
public final class QuestionnaireCacheModel {

    /**
     * Boxed types let unset values stay null through a JSON round trip instead of becoming 0.
     */
    private Long id;
    private Long createOrg;
    private String ctrlStrategy;
    private Map<String, String> name;
    private Map<String, String> description;
    private String evltype;
    /**
     * Held as a list of plain objects, so the element type after parsing depends on the JSON
     * content.
     */
    private List<Object> recruscene;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateOrg() {
        return createOrg;
    }

    public void setCreateOrg(Long createOrg) {
        this.createOrg = createOrg;
    }

    public String getCtrlStrategy() {
        return ctrlStrategy;
    }

    public void setCtrlStrategy(String ctrlStrategy) {
        this.ctrlStrategy = ctrlStrategy;
    }

    public Map<String, String> getName() {
        return name;
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public Map<String, String> getDescription() {
        return description;
    }

    public void setDescription(Map<String, String> description) {
        this.description = description;
    }

    public String getEvltype() {
        return evltype;
    }

    public void setEvltype(String evltype) {
        this.evltype = evltype;
    }

    public List<Object> getRecruscene() {
        return recruscene;
    }

    public void setRecruscene(List<Object> recruscene) {
        this.recruscene = recruscene;
    }
}
