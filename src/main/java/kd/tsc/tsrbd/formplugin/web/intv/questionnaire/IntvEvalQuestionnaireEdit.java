/*
 * After the framework binds data, reloads the evaluation questionnaire page by passing the bound
 * record's id to the inherited refresh.
 */
package kd.tsc.tsrbd.formplugin.web.intv.questionnaire;

import java.util.EventObject;

/**
 * 面试评价表-编辑页：绑定数据后按当前评价表加载页面
 */
public final class IntvEvalQuestionnaireEdit extends AbstractIntvEvalQuestionnaire {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.refresh(this.getModel().getDataEntity().getLong("id"));
    }
}
