/*
 * Keeps questionnaire edit state in the form's page cache as JSON strings. There are separate keys
 * for the questionnaire, its inspection dimensions, and the active box id. Multilingual values are
 * converted to plain language-to-text maps before caching. They are turned back into LocaleString
 * on the way out. Each getter returns null when its key was never put.
 */
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire.cache;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.tsc.tsrbd.common.constants.intv.model.DimensionCacheModel;
import kd.tsc.tsrbd.common.constants.intv.model.QuestionnaireCacheModel;

/**
 * 面试评价表的页面缓存（JSON）；多语言文本缓存为 语言-文本 的 map
 */
public final class QuestionnaireCache {

    /**
     * These three keys are shared by all put and get pairs in this class. QuestionCache uses its
     * own prefixed keys, so the two classes never collide.
     */
    private static final String KEY_QUESTIONNAIRE = "questionnaire";
    private static final String KEY_INSPECT_DIMENSION = "inspectDimension";
    private static final String KEY_ACTIVE_BOX_ID = "activeBoxId";

    private QuestionnaireCache() {
    }

    public static QuestionnaireCacheModel getCacheData(IFormView view) {
        String json = view.getPageCache().get(KEY_QUESTIONNAIRE);
        // A missing key yields null rather than an empty model, so callers must check before use.
        return json == null ? null : JSON.parseObject(json, QuestionnaireCacheModel.class);
    }

    public static void putCache(IFormView view, QuestionnaireCacheModel model) {
        view.getPageCache().put(KEY_QUESTIONNAIRE, JSON.toJSONString(model));
    }

    public static List<DimensionCacheModel> getInspectDimension(IFormView view) {
        String json = view.getPageCache().get(KEY_INSPECT_DIMENSION);
        return json == null ? null : JSON.parseArray(json, DimensionCacheModel.class);
    }

    public static void putInspectDimension(List<DimensionCacheModel> dimensions, IFormView view) {
        view.getPageCache().put(KEY_INSPECT_DIMENSION, JSON.toJSONString(dimensions));
    }

    public static DimensionCacheModel processDyToInspectDimensionOpCacheModel(DynamicObject dimension) {
        DimensionCacheModel model = new DimensionCacheModel();
        model.setId(dimension.getLong("id"));
        model.setName(processLocaleStringToCacheModel(dimension.get("name"), null));
        return model;
    }

    /**
     * @param value 多语言或普通文本
     * @param defaultValue 值为空时使用
     */
    public static Map<String, String> processLocaleStringToCacheModel(Object value, Object defaultValue) {
        // Both null and the empty string count as empty. Only then is the default used.
        if (value == null || "".equals(value)) {
            // The default is converted with a null default of its own, so the fallback goes at
            // most one level deep. For example, value "" with default "Name" gives a LocaleString
            // built from "Name", and value null with default null gives null.
            return defaultValue == null ? null : processLocaleStringToCacheModel(defaultValue, null);
        }
        // A LocaleString is copied into a plain HashMap so the cached JSON holds only language and
        // text pairs. Any other value is wrapped in a new LocaleString from its text.
        return value instanceof LocaleString ? new HashMap<>((LocaleString) value) : new LocaleString(value.toString());
    }

    public static LocaleString parseCacheFieldToLocaleString(Map<String, String> cacheField) {
        // A null cache field gives an empty LocaleString, so callers never receive null here.
        return cacheField == null ? new LocaleString() : new LocaleString(cacheField);
    }

    public static String getActiveBoxIdFromCache(IFormView view) {
        return view.getPageCache().get(KEY_ACTIVE_BOX_ID);
    }

    public static void putActiveBoxIdToCache(IFormView view, String boxId) {
        view.getPageCache().put(KEY_ACTIVE_BOX_ID, boxId);
    }
}
