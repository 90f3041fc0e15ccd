package kd.tsc.tsrbd.formplugin.web.process;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

/** Shared set-up and reading of the process forms' tests. */
final class Proc {

    private Proc() {
    }

    /** Stores a stage type for the recruitment types and one stage of it per number; returns the type's id. */
    static long stageType(String number, long[] groups, String... stages) {
        StringBuilder recrutyp = new StringBuilder();
        for (long group : groups) {
            recrutyp.append(recrutyp.length() == 0 ? "" : ",").append(group);
        }
        long type = Host.insert("tsrbd_recrustgtyp", "{number:'" + number + "',recrutyp:[" + recrutyp + "]}");
        for (String stage : stages) {
            Host.insert("tsrbd_recrustgnew", "{number:'" + stage + "',name:'" + stage + "',recrustgtyp:" + type + "}");
        }
        return type;
    }

    /** The ids of the rows a list shows. */
    static List<Long> ids(List<Map<String, Object>> rows) {
        return rows.stream().map(row -> ((Number) row.get("id")).longValue()).collect(Collectors.toList());
    }

    /** One value of each row of an entry, by dotted path. */
    static List<Object> column(FormView view, String entry, String path) {
        return view.getModel().getEntryEntity(entry).stream().map(row -> row.get(path)).collect(Collectors.toList());
    }
}
