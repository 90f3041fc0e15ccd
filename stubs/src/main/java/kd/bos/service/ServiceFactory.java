/* Stand-in for the host platform: hands out the host's services (the metadata service only). */
package kd.bos.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.metadata.FormMetadata;
import kd.bos.service.metadata.MetadataService;

public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static Object getService(Class<?> type) {
        if (type != MetadataService.class) {
            throw new IllegalArgumentException("No service " + type.getName());
        }
        return (MetadataService) formId -> {
            JSONObject form = new JSONObject();
            JSONArray items = new JSONArray();
            FormMetadata metadata = FormMetadata.get(formId);
            if (metadata != null) {
                for (String key : metadata.getControls().keySet()) {
                    JSONObject item = new JSONObject(metadata.getControl(key));
                    item.put("id", key);
                    items.add(item);
                }
            }
            form.put("id", formId);
            form.put("items", items);
            return form.toJSONString();
        };
    }
}
