/* Stand-in for the host platform: the view of an open form. */
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * Only method signatures; what each call does rests on the class that implements it.
 */
public interface IFormView {

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    void showForm(FormShowParameter parameter);

    IFormView getParentView();

    IFormView getView(String pageId);

    String getPageId();

    String getEntityId();

    IPageCache getPageCache();

    <T> T getService(Class<T> type);

    OperationResult invokeOperation(String operateKey);

    void sendFormAction(IFormView view);

    void updateControlMetadata(String key, Map<String, Object> config);

    void updateView();

    void updateView(String key);

    void cacheFormShowParameter();

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showFieldTip(FieldTip fieldTip);

    void returnDataToParent(Object returnData);

    void close();
}
