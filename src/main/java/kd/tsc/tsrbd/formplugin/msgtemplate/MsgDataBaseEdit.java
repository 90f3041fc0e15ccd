/*
 * Base for edit forms that embed child pages in a container of the parent view. setShowParameter
 * sets the primary key and copies the parent's permission flag, then hands off to showEmbedPage.
 * showEmbedPage opens the page in the target container and records its page id in the parent's
 * page cache. getEmbedPageView later reads a page id from the page cache to reach the child view.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * HR数据基础编辑界面
 */
public class MsgDataBaseEdit extends HRDataBaseEdit {

    private static final Log LOG = LogFactory.getLog(MsgDataBaseEdit.class);

    protected void setShowParameter(final IFormView parentview, final BaseShowParameter formShowParameter, String pageNumber, String targetKey, long pkId, OperationStatus operationStatus, long msgchannelId) {

        // A pkId of 0 leaves the show parameter's primary key unset, although the id custom param
        // below still receives 0.
        if (pkId != 0) {
            formShowParameter.setPkId(pkId);
        }

        formShowParameter.setHasRight(parentview.getFormShowParameter().isHasRight());

        showEmbedPage(parentview, formShowParameter, pageNumber, targetKey, pkId, operationStatus, msgchannelId);
    }

    /**
     * 显示嵌入页面
     */
    protected void showEmbedPage(final IFormView parentview, final FormShowParameter formShowParameter, String pageNumber, String targetKey, long pkId, OperationStatus status, long msgchannelId) {
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey(targetKey);
        formShowParameter.setCustomParam("id", pkId);
        formShowParameter.setFormId(pageNumber);
        formShowParameter.setStatus(status);
        formShowParameter.setSendToClient(true);
        IPageCache pageCache = parentview.getService(IPageCache.class);
        // The cache key joins page number and channel id, e.g. form tsrbd_x with channel 5 gives
        // key tsrbd_x5, so each channel's embedded page is stored separately.
        pageCache.put(pageNumber + msgchannelId, formShowParameter.getPageId());
        LOG.info("this.getView().getPageId():" + parentview.getPageId() + ", formShowParameter.getPageId():" + formShowParameter.getPageId() + ", pageNumber:" + pageNumber);

        parentview.showForm(formShowParameter);
    }

    protected IFormView getEmbedPageView(final String pageNumber) {

        IFormView parentView = this.getView();
        IPageCache pageCache = parentView.getService(IPageCache.class);
        // The key is used exactly as passed; a miss is only logged, and the view lookup goes ahead
        // with a null id.
        String cardPageId = pageCache.get(pageNumber);
        if (cardPageId == null) {
            LOG.info("parentView.getPageId():" + parentView.getPageId() + ", cardPageId==null, pageNumber:" + pageNumber);
        }
        IFormView childView = parentView.getView(cardPageId);

        int i = 0;
        // 获取不到页面重试6次
        while (i < 6 && childView == null) {
            childView = parentView.getView(cardPageId);
            i++;
        }

        if (childView == null) {
            return null;
        }

        IDataModel model = childView.getModel();
        boolean flag = true;
        int nums = 6;
        while (flag && nums > 0) {
            nums--;
            model.getDataEntity();
            flag = false;
        }
        if (flag) {
            return null;
        }
        return childView;
    }
}
