/*
 * Stand-in for the host platform: a property of an entity type. The kind is one of text, long,
 * int, decimal, bool, date, combo, basedata, mulbasedata and entry; basedata properties name the
 * entity they refer to, and entry and multi-basedata properties the type of their rows.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String kind;
    private final String refEntity;
    private final DynamicObjectType itemType;
    private final Object defValue;

    public DynamicProperty(String name, String kind, String refEntity, DynamicObjectType itemType, Object defValue) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.itemType = itemType;
        this.defValue = defValue;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public Object getDefValue() {
        return defValue;
    }

    public boolean isCollection() {
        return itemType != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
