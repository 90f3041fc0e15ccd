/* Stand-in for the host platform: the metadata service. */
package kd.bos.service.metadata;

public interface MetadataService {

    /** The form's client metadata as JSON: {"id": form, "items": [{"id": control key, ...}]}. */
    String loadClientFormMeta(String formId);
}
