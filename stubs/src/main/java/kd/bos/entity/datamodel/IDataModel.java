/* Stand-in for the host platform: the data model of a view. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public interface IDataModel extends IEntryOperate {

    Object getValue(String key);

    Object getValue(String key, int rowIndex);

    /** Sets the value, firing beforePropertyChanged and propertyChanged when it changes. */
    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    MainEntityType getDataEntityType();

    boolean getDataChanged();

    void setDataChanged(boolean dataChanged);

    /** Later changes of this property no longer mark the model changed. */
    void setDataChangedIgnored(String propertyName);

    /** Makes the entry hold exactly the rows of the collection. */
    void updateEntryCache(DynamicObjectCollection rows);
}
