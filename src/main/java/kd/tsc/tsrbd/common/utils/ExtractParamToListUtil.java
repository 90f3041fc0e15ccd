/*
 * Gathers, in row order, the ids of the base data records that one field references across the
 * rows of an entry collection.
 */
package kd.tsc.tsrbd.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 抽取分录中基础资料的主键
 */
public final class ExtractParamToListUtil {

    private ExtractParamToListUtil() {
    }

    /**
     * @return 每行该基础资料字段的主键，未填的行略过
     */
    public static List<Long> extractParamToList(DynamicObjectCollection rows, String field) {
        // The row count only sets the capacity, because skipped rows make the list shorter than
        // the rows.
        List<Long> ids = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            DynamicObject basedata = row.getDynamicObject(field);
            if (basedata != null) {
                // There is no deduplication: two rows pointing at record 5 give [5, 5].
                ids.add(basedata.getLong("id"));
            }
        }
        return ids;
    }
}
