/*
 * Lets one F7 list dialog show several lists. The caller passes a "listtype" map that fills the
 * list-type combo, and the selected value sets the bill form used by "billlistap".
 * afterCreateNewData builds the combo and picks a default. beforeBindData points the list and the
 * show parameter at the selected form and caches both. A later combo change points the list at
 * the new form and refreshes it.
 */
package kd.tsc.tsrbd.formplugin.web.tpl;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.util.CollectionUtils;

/**
 * 招聘模版配置，支持多列表f7插件
 */

public final class MulitListF7FromListPlugin extends AbstractListPlugin {

    /**
     *  单据标识
     */
    private static final String KEY_LISTTYPE = "listtype";

    @Override
    public void afterCreateNewData(EventObject e){

        // 设置列表类型下拉框信息
        ComboEdit listType =(ComboEdit)this.getControl(KEY_LISTTYPE);
        ListShowParameter formShowParameter =(ListShowParameter) this.getView().getFormShowParameter();
        // Each map key becomes a combo value and each map value becomes its caption; with no map
        // or an empty one, the combo and model are left unchanged.
        Map<String, String> listTypeMap = (Map<String, String>) formShowParameter.getCustomParam(KEY_LISTTYPE);
        if(!CollectionUtils.isEmpty(listTypeMap)){
            List<ComboItem> comboItemList=Lists.newArrayListWithExpectedSize(listTypeMap.size());
            for(Map.Entry<String,String> entry:listTypeMap.entrySet()){
                ComboItem item=new ComboItem();
                item.setValue(entry.getKey());
                item.setCaption(new LocaleString(entry.getValue()));
                comboItemList.add(item);
            }
            listType.setComboItems(comboItemList);
            // 设置默认值
            String charge = (String) formShowParameter.getCustomParam("charge_listtype");
            // Without a "charge_listtype" parameter, the default is the first key of the map, so
            // the choice follows that map's iteration order.
            charge = charge == null ? listTypeMap.keySet().iterator().next() : charge;
            this.getModel().setValue(KEY_LISTTYPE, charge);
            this.getView().getPageCache().put("charge_listtype", charge);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        ListShowParameter formShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        DynamicObject dataEntity = this.getView().getModel().getDataEntity();
        String listType = dataEntity.getString(KEY_LISTTYPE);
        BillList billList = this.getControl("billlistap");
        // The list control and the show parameter both get the form id, and cacheFormShowParameter
        // then keeps the changed parameter for later requests.
        billList.setBillFormId(listType);
        formShowParameter.setBillFormId(listType);
        this.getView().getPageCache().put("charge_listtype", listType);
        this.getView().cacheFormShowParameter();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        if ( KEY_LISTTYPE.equals(name) ){
            BillList billList = this.getControl("billlistap");
            // A change of the combo value points "billlistap" at the chosen form and reloads it.
            billList.setBillFormId((String) this.getModel().getValue(KEY_LISTTYPE));
            billList.refresh();
        }
    }
}
