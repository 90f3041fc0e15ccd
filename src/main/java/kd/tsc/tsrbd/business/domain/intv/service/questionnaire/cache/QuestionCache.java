/*
 * Turns question rows into cache models and stores them as JSON in the form's page cache. Each
 * inspection dimension gets its own key, built from a fixed prefix and the dimension id. Names go
 * through QuestionnaireCache's locale conversion, so the cached form matches the questionnaire
 * cache.
 */
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire.cache;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.tsc.tsrbd.common.constants.intv.model.QuestionCacheModel;

/**
 * 检测维度下问题的页面缓存（JSON），按检测维度 id 分开存放
 */
public final class QuestionCache {

    private static final String KEY_PREFIX = "question_";

    private QuestionCache() {
    }

    public static List<QuestionCacheModel> processDyToCacheModel(DynamicObjectCollection questions) {
        List<QuestionCacheModel> models = new ArrayList<>(questions.size());
        for (DynamicObject question : questions) {
            QuestionCacheModel model = new QuestionCacheModel();
            model.setId(question.getLong("id"));
            // With a null default, a null or empty name is cached as null instead of an empty map.
            model.setName(QuestionnaireCache.processLocaleStringToCacheModel(question.get("name"), null));
            model.setQuestiontype(question.getString("questiontype"));
            models.add(model);
        }
        return models;
    }

    public static void putQuestionCache(List<QuestionCacheModel> models, IFormView view, String inspectId) {
        // Storing again under the same dimension id overwrites the earlier list. For example,
        // dimension "12" is stored under "question_12".
        view.getPageCache().put(KEY_PREFIX + inspectId, JSON.toJSONString(models));
    }
}
