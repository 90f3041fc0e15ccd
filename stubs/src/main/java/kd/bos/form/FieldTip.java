/* Stand-in for the host platform: a tip shown at a field. */
package kd.bos.form;

/**
 * Holds level, type, field and tip as given; success starts false and only setSuccess changes it.
 */
public class FieldTip {

    public enum FieldTipsLevel {
        Info, Warning
    }

    public enum FieldTipsTypes {
        backCard, others
    }

    private final FieldTipsLevel level;
    private final FieldTipsTypes type;
    private final String fieldKey;
    private final String tip;
    private boolean success;

    public FieldTip(FieldTipsLevel level, FieldTipsTypes type, String fieldKey, String tip) {
        this.level = level;
        this.type = type;
        this.fieldKey = fieldKey;
        this.tip = tip;
    }

    public FieldTipsLevel getLevel() {
        return level;
    }

    public FieldTipsTypes getType() {
        return type;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getTip() {
        return tip;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
