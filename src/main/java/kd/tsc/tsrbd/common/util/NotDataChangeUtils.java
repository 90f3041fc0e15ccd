/*
 * Stops later assignments to the named properties from marking the model as changed, checking each
 * key against the entity type before registering it.
 */
package kd.tsc.tsrbd.common.util;

import kd.bos.entity.datamodel.IDataModel;

/**
 * 设置属性修改不计入数据变更
 */
public final class NotDataChangeUtils {

    private NotDataChangeUtils() {
    }

    /**
     * 之后对这些属性赋值不再标记模型已修改；模型中没有的属性略过
     */
    public static void setPropertyNotDataChanged(IDataModel model, String[] properties) {
        for (String property : properties) {
            if (model.getDataEntityType().getProperty(property) != null) {
                model.setDataChangedIgnored(property);
            }
        }
    }
}
