/* Stand-in for the host platform: attachment storage is not rebuilt; temporary attachments stay as they are. */
package kd.bos.servicehelper.attachment;

public final class AttachmentFieldServiceHelper {

    private AttachmentFieldServiceHelper() {
    }

    public static void saveTempAttachments(String pageInfo) {
        // Attachment files live on the host's file service, which this stand-in does not have.
    }
}
