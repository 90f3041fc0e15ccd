/*
 * Holds the recruitment process template form. Choosing a recruitment type in "recrutypfilter"
 * rebuilds the "entryentity" rows from ProcessServiceHelper.getFilterRecrustgtyp and sets the
 * texts of two labels. The "configbtn" toolbar item opens tsrbd_protempconfig in a main tab with
 * the row ids and the type id. That tab is editable only when the page permission check passes and
 * the mutex is acquired. Clicking a row's "number" link opens that row's tsrbd_recrustgtyp record
 * in a modal window.
 */
package kd.tsc.tsrbd.formplugin.web.process.cfg;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.devportal.common.util.AppUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.MutexHelper;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsrbd.business.domain.process.service.ProcessServiceHelper;

/**
 *<p>招聘环节配置模板</p>
 */
public final class ProcessTemplateListPlugin extends HRDynamicFormBasePlugin implements HyperLinkClickListener {


	/**
	 * The body is empty and does not call super.preOpenForm, so nothing happens at this event.
	 */
	@Override
	public void preOpenForm(PreOpenFormEventArgs args) {

	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addItemClickListeners(new String[] {"toolbarap"});
		EntryGrid fieldEntryGrid = this.getControl("entryentity");
		// Registering this plugin as the grid's hyperlink listener is what routes link clicks to
		// hyperLinkClick.
		fieldEntryGrid.addHyperClickListener(this);
	}

	@Override
	public void afterCreateNewData(EventObject e){
		super.afterCreateNewData(e);
		DynamicObject dy = (DynamicObject)this.getModel().getValue("recrutypfilter");
		// The entry is filled on a new form from the value already in "recrutypfilter", before the
		// user changes anything.
		long recrutypfilter = dy.getLong("id");
		this.initData(recrutypfilter);
	}

	private void initData(long id) {
		List<DynamicObject> dys = ProcessServiceHelper.getFilterRecrustgtyp(id);
		IDataModel model = this.getModel();
		// Clearing first makes each call replace the rows instead of appending; when the service
		// returns nothing, the entry stays empty and the labels keep their texts.
		model.deleteEntryData("entryentity");
		if(dys.size() == 0)
			return;
		// All rows are created at once, then row index i gets the id of list element i, so the row
		// order follows the service result.
		model.batchCreateNewEntryRow("entryentity", dys.size());
		int index = 0;
		for(DynamicObject dy : dys) {
			this.getModel().setValue("recrustgtyp", dy.getLong("id"), index);
			index ++;
		}
		// Only type id 1030 gets the 录用/变动 label pair; every other id gets Offer/入职.
		if(id == 1030L) {
			Label labelap5 = this.getView().getControl("labelap5");
			labelap5.setText(ResManager.loadKDString("录用", "ProcessTemplateListPlugin_0", "tsc-tsrbd-formplugin", new Object[0]));

			Label labelap4 = this.getView().getControl("labelap4");
			labelap4.setText(ResManager.loadKDString("变动", "ProcessTemplateListPlugin_1", "tsc-tsrbd-formplugin", new Object[0]));
		}else {
			Label labelap5 = this.getView().getControl("labelap5");
			labelap5.setText("Offer");

			Label labelap4 = this.getView().getControl("labelap4");
			labelap4.setText(ResManager.loadKDString("入职", "ProcessTemplateListPlugin_2", "tsc-tsrbd-formplugin", new Object[0]));
		}
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		if ("configbtn".equals(itemKey)) {
			Object recrutypfilter = this.getModel().getValue("recrutypfilter");
			// The form cannot open without a recruitment type, because its id is passed as the
			// "recrutyp" parameter below.
			if(null == recrutypfilter){
				this.getView().showTipNotification(ResManager.loadKDString("请先选择“招聘类型”。", "ProcessTemplateListPlugin_3", "tsc-tsrbd-formplugin", new Object[0]));
				return;
			}

			String pageNumber = "tsrbd_recrustgtyp";
			boolean isPermission = AppUtils.checkPagePermission(pageNumber, "4715a0df000000ac");
			DynamicObject dy = this.getModel().getDataEntity(true);
			DynamicObjectCollection collection = dy.getDynamicObjectCollection("entryentity");
			String queryProp = "recrustgtyp.id";
			// Collects each row's "recrustgtyp.id" in row order; the target form gets it as the
			// "recrustgtyp" parameter.
			List<Long> recrustgtypIds = collection.stream().map(entryDy -> entryDy.getLong(queryProp)).collect(Collectors.toList());
			String pageId = this.getView().getFormShowParameter().getRootPageId();
			// The page id is built from this view's root page id, so the tab id depends on the
			// page that opened it.
			String mainNewTabPageId = "tsctsrbd_protempconfig" + pageId;

			FormShowParameter parameter = new FormShowParameter();
			parameter.setFormId("tsrbd_protempconfig");
			parameter.setCustomParam("recrustgtyp", recrustgtypIds);
			parameter.setCustomParam("recrutyp", ((DynamicObject)this.getModel().getValue("recrutypfilter")).getLong("id"));
			parameter.setPageId(mainNewTabPageId);
			OpenStyle openStyle = parameter.getOpenStyle();
			openStyle.setShowType(ShowType.MainNewTabPage);
			if(!isPermission){
				// Without permission the form opens read-only, and no mutex is requested.
				parameter.setStatus(OperationStatus.VIEW);
			}else{
				StringBuilder str = new StringBuilder();
				// MutexHelper.require writes a message into str when it reports a problem; any
				// text in str stops the open and is shown as a tip.
				MutexHelper.require("tsrbd_recrustgtyp", 10010, "modify", str);
				if(str.length() > 0){
					this.getView().showTipNotification(str.toString());
					return;
				}
				parameter.setStatus(OperationStatus.EDIT);
			}
			this.getView().showForm(parameter);
		}
	}

	@Override
	public void hyperLinkClick(HyperLinkClickEvent event) {
		String fieldName = event.getFieldName();
		if("number".equals(fieldName)) {
			IDataModel model = this.getModel();
			// The record is taken from the entry's current row index, not from the event itself.
			int rowIndex = model.getEntryCurrentRowIndex("entryentity");
			DynamicObject rowDy = (DynamicObject) model.getValue("recrustgtyp", rowIndex);
			long pkId = rowDy.getLong("id");

			BillShowParameter parameter = new BillShowParameter();
			parameter.setPkId(pkId);
			parameter.setFormId("tsrbd_recrustgtyp");
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			String message = ResManager.loadKDString("招聘环节类型", "ProcessTemplateListPlugin_4", "tsc-tsrbd-formplugin", new Object[0]);
			parameter.setCaption(message);
			this.getView().showForm(parameter);
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs args) {
		String name = args.getProperty().getName();
		if(name.equals("recrutypfilter")) {
			// Only the first change in the set is read.
			DynamicObject newValue = (DynamicObject) args.getChangeSet()[0].getNewValue();
			if(null == newValue) {
				IDataModel model = getModel();
				model.deleteEntryData("entryentity");
				// Clearing the type empties the rows and hides "flexpanelap"; choosing a type
				// rebuilds the rows and shows it again.
				getView().setVisible(Boolean.FALSE, new String[] { "flexpanelap"});
			}else {
				this.initData(newValue.getLong("id"));
				getView().setVisible(Boolean.TRUE, new String[] { "flexpanelap"});
			}
		}
	}
}
