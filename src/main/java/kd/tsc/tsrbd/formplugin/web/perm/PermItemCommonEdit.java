/*
 * Adds permission checks for operations on a form, with the service deciding which controls,
 * toolbar items and combo values are guarded. When data is created or loaded, the view permission
 * handling is applied, and after bind the same happens unless the form is in view status.
 * Listeners are registered for every guarded button and toolbar key. Before clicks, the check
 * result cancels the event. Before a combo property changes to a guarded value, the check result
 * is left in the page cache under "property_changed_perm_checked_result".
 */
package kd.tsc.tsrbd.formplugin.web.perm;

import java.util.EventObject;
import java.util.List;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.perm.PermItemCommonService;
import kd.tsc.tsrbd.common.entity.perm.OpPermItemEntity;

/**
 * description: 权限子项公共插件
 **/
public final class PermItemCommonEdit extends AbstractFormPlugin {

    @Override
    public void createNewData(BizDataEventArgs ee) {
        super.createNewData(ee);
        IFormView formView = this.getView();
        // New and loaded data both run the same view permission handling, so the two paths behave
        // alike.
        PermItemCommonService.getInstance().loadDataHandleViewPerm(formView);
    }

    @Override
    public void loadData(LoadDataEventArgs ee) {
        IFormView formView = this.getView();
        PermItemCommonService.getInstance().loadDataHandleViewPerm(formView);
    }
    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // Forms opened in view status skip the after-bind permission handling.
        if(getView().getFormShowParameter().getStatus() != OperationStatus.VIEW) {
            PermItemCommonService.getInstance().afterBindDataHandleViewPerm(getView());
        }
    }
    @Override
    public void registerListener(EventObject ee) {
        super.registerListener(ee);
        // Every guarded operation key gets a click listener, so beforeClick fires for it; toolbar
        // keys get item listeners, and a null or empty toolbar set registers none.
        Set<OpPermItemEntity> opPermItemEntities = PermItemCommonService.getInstance().getPermItemOpList(this.getView());
        for(OpPermItemEntity opPermItemEntity : opPermItemEntities){
            addClickListeners(opPermItemEntity.getKey());
        }
        Set<String> stringSet = PermItemCommonService.getInstance().getPermItemOpToolBarSet(this.getView());
        if(stringSet != null && !stringSet.isEmpty()){
            stringSet.forEach(s ->addItemClickListeners(s));
        }
    }
    @Override
    public void beforePropertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String name = propertyChangedArgs.getProperty().getName();
        // 查询属性的操作
        Set<OpPermItemEntity> opPermItemEntities = PermItemCommonService.getInstance().getPermItemPropChangeOpList(this.getView());
        OpPermItemEntity selectOpPermItemEntity = null;
        for(OpPermItemEntity opPermItemEntity : opPermItemEntities){
            // An item applies only when its parent key names the changing property and its key
            // equals the first change's new value, which is cast to String.
            boolean equals = HRStringUtils.equals(name, opPermItemEntity.getParentKey());
            if (!equals) {
                continue;
            }
            ChangeData[] changeDataArr = propertyChangedArgs.getChangeSet();
            if(changeDataArr == null ||  changeDataArr.length <= 0){
                continue;
            }
            String newValue = (String) changeDataArr[0].getNewValue();
            if(opPermItemEntity.getKey().equals(newValue)){
                selectOpPermItemEntity = opPermItemEntity;
                break;
            }
        }
        ValueMapItem selectVmi = null;
        // The matching combo entry, found by value, supplies the display name passed to the check;
        // non-combo controls leave selectVmi null.
        if(selectOpPermItemEntity != null){
            Control control = this.getControl(name);
            if(control instanceof ComboEdit){
                ComboEdit comboEdit = (ComboEdit) control;
                ComboProp comboProp = (ComboProp) comboEdit.getProperty();
                List<ValueMapItem> lists = comboProp.getComboItems();
                for(ValueMapItem vmi : lists){
                    if(selectOpPermItemEntity.getKey().equals(vmi.getValue())){
                        selectVmi =  vmi;
                        break;
                    }
                }
            }
        }

        // "fail" is stored only when the latest guarded combo change fails the check; a passing
        // check, or a change that matches no guarded value, removes the key.
        if(selectVmi != null) {
            // 无权限时在页面缓存中记录校验失败结果
            boolean checkResult = PermItemCommonService.getInstance().checkPermItemOp(selectOpPermItemEntity, selectVmi.getName(), this.getView());
            if (!checkResult) {
                this.getPageCache().put("property_changed_perm_checked_result", "fail");
            }else{
                this.getPageCache().remove("property_changed_perm_checked_result");
            }
        }else{
            this.getPageCache().remove("property_changed_perm_checked_result");
        }
    }

    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();
        String opKey = evt.getOperationKey();
        // Cancels the toolbar item click whenever the service check for its item key and operation
        // key returns false.
        evt.setCancel(!PermItemCommonService.getInstance().checkPermItemOp(key, opKey, this.getView()));
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        String opKey = null;
        // Only buttons carry an operation key; other controls, or buttons with an empty one, are
        // not checked and go ahead.
        if(control instanceof Button){
            Button btn = (Button) control;
            opKey = btn.getOperationKey();
        }
        if(HRStringUtils.isNotEmpty(opKey)){
            evt.setCancel(!PermItemCommonService.getInstance().checkPermItemOp(key, opKey, this.getView()));
        }
    }
}
