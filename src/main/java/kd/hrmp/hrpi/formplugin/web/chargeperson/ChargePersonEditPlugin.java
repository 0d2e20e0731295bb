/*
 * Drives the department charge-person edit form in two modes chosen by the "operatetype" custom
 * parameter: adding or editing charge persons, and, with "1", cancelling the charge records listed
 * in the "selectIds" parameter. preOpenForm sets the caption, beforeBindData and afterBindData
 * seed the admin org, hide or lock fields and prefill the person list, and beforeF7Select builds
 * the person picker's filters from the chosen admin org, extension plugins and two permission
 * lookups. For the remove-confirm operation, beforeDoOperation cancels the run while
 * showRemoveConfirm shows a warning; a Yes answer is stored in a form parameter and the operation
 * is rerun, and showRemoveConfirm consumes that stored answer once. Successful confirm or save-new
 * results are returned to the parent view before it closes.
 */
package kd.hrmp.hrpi.formplugin.web.chargeperson;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.extplugin.PluginProxy;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hrmp.hrpi.business.domian.repository.HRPIChargePersonRepository;
import kd.hrmp.hrpi.business.helper.SystemParamHelper;
import kd.hrmp.hrpi.common.HRPIChargePersonConstants;
import kd.hrmp.hrpi.formplugin.web.chargeperson.ext.DefChargePersonF7Extend;
import kd.sdk.hr.hrmp.hrpi.extpoint.IChargePersonF7Extend;

/*
 * @Description 部门负责人-单据编辑页面
 */
public class ChargePersonEditPlugin extends HRDataBaseEdit implements BeforeF7SelectListener, HRPIChargePersonConstants{
    private static final Log LOGGER = LogFactory.getLog(ChargePersonEditPlugin.class);
    // 取消负责人确认提示信息
    private static String REMOVE_TIP="removetip";
    /**
     * Custom-parameter key that carries the Yes answer from confirmCallBack to showRemoveConfirm;
     * a null value means no answer is pending.
     */
    private static String CONFIRM_CALL_BACK_REMOVE_RESULT="call_back_result_remove";

    /**
     * Filled by getHrPermOrg each time the mulperson picker opens and read later in the same
     * beforeF7Select call, so it stays null until the first picker open.
     */
    private AuthorizedOrgResult permResult; //人事管控数据

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers this plugin so that beforeF7Select runs whenever the mulperson picker opens.
        BasedataEdit person = this.getView().getControl("mulperson");
        person.addBeforeF7SelectListener(this);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        // operatetype "1" marks cancel mode; a form that is not ADDNEW with any other value keeps
        // its default caption.
        String operateType = (String) event.getFormShowParameter().getCustomParam("operatetype");
        if (event.getFormShowParameter().getStatus().equals(OperationStatus.ADDNEW)) {
            event.getFormShowParameter().setCaption(ResManager.loadKDString("添加负责人", "ChargePersonEditPlugin_0", "hrmp-hrpi-formplugin", new Object[0]));
        } else {
            if ("1".equals(operateType)) {
                event.getFormShowParameter().setCaption(ResManager.loadKDString("取消负责人", "ChargePersonEditPlugin_1", "hrmp-hrpi-formplugin", new Object[0]));
            }
        }
    }

    public void afterLoadData(EventObject eventObject){
        // When the loaded record already has a single chargeperson, it is copied into the
        // mulperson multi-select so the form shows it, and that field is then locked so the person
        // cannot be swapped while editing.
        Object chargePerson = this.getModel().getValue("chargeperson");
        if(chargePerson != null){
            DynamicObjectCollection mulPerson = (DynamicObjectCollection)this.getModel().getValue("mulperson");
            // The new row only sets the base-data reference fbasedataid, which is all the
            // multi-select needs to display the person.
            DynamicObject depEmpDyn = new DynamicObject(mulPerson.getDynamicObjectType());
            depEmpDyn.set("fbasedataid",chargePerson);
            mulPerson.add(depEmpDyn);
            this.getView().setEnable(false, new String[]{"mulperson"});
            DateEdit control =this.getControl("effdt");
            // addTips adds the hover tip only when the prompt service returns some text.
            this.addTips(control,"effdt");
        }
    }

    public void beforeF7Select(BeforeF7SelectEvent event){
        //获取字段标识
        String propName = event.getProperty().getName();
        Object adminOrg = this.getModel().getValue("adminorg");
        // orgId is the org behind the admin org ("org.id") and is used only for the
        // system-parameter lookup; adminOrgId further down is the admin org's own id.
        Long orgId  = adminOrg == null ? null : ((DynamicObject)adminOrg).getLong("org.id");
        // The parameter is false when no admin org is chosen; when it is true, the org restriction
        // below is skipped, so the list is not limited to employees of the chosen admin org.
        boolean chooseChargePersonParameter = adminOrg != null && SystemParamHelper.getChooseChargePersonParameter(orgId);
        if ("mulperson".equals(propName)) {
            //获取行政人事管控数据
            getHrPermOrg();
            ListShowParameter listShowParameter = (ListShowParameter) event.getFormShowParameter();
            listShowParameter.setMultiSelect(true); //设置多选模式

            // These parameters go on this form's own show parameter, not on the picker's;
            // cacheFormShowParameter stores them so that later requests on the view see them.
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            formShowParameter.setCustomParam("customHREntityNumber", "hrpi_chargeperson");
            formShowParameter.setCustomParam("custom_parent_f7_prop", "adminorg");
            formShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
            this.getView().cacheFormShowParameter(); // 缓存自带参数

            // The proxy calls the default DefChargePersonF7Extend together with any extensions
            // registered under this extension-point name.
            PluginProxy<IChargePersonF7Extend> proxy = PluginProxy.create(new DefChargePersonF7Extend(),
                    IChargePersonF7Extend.class, "kd.hrmp.hrpi.formplugin.web.chargeperson.ChargePersonEditPlugin.point");
            // 管理部门带入的过滤条件
            if (adminOrg != null) {
                Long adminOrgId = ((DynamicObject)adminOrg).getLong("id");
                // The filters built in this block apply only when an admin org is chosen; without
                // one, only empFilter below restricts the list.
                QFilter filter = new QFilter("iscurrentversion", "=", '1');  // 当前版本
                filter.and("initstatus", "=", "2");  // 初始化状态
                //排除已经在同部门配置了负责人的员工
                // 解决方案,查询员工所在部门的未失效的部门负责人,再取出员工,在查询条件中排除该员工
                DynamicObject[] chargePersonInfoArr = HRPIChargePersonRepository.getInstance().queryEffChargeByOrgId("chargeperson", Collections.singletonList(adminOrgId), new Date());
                Set<Long> depEmpIds = Arrays.stream(chargePersonInfoArr).map(chargePerson -> chargePerson.getLong("chargeperson.id")).collect(Collectors.toSet());
                if (!CollectionUtils.isEmpty(depEmpIds)) {
                    filter.and("id", "not in", depEmpIds);
                }
                // 扩展插件过滤
                List<Boolean> isCustom = proxy.callAfter(extend -> extend.isCustomFilter());
                proxy.callAfter(extend -> {
                    if (extend.isCustomFilter()) {
                        filter.and(extend.getChargePersonF7Filter());
                    }
                    return null;
                });
                // Restricts the list to employees of the chosen admin org only when no extension
                // reported a custom filter and the system parameter is off. For example, if a
                // single extension returns true, this restriction is skipped.
                if(isCustom.stream().noneMatch(flag-> flag)){
                    if(!chooseChargePersonParameter){
                        filter.and("adminorg", "=", adminOrgId);
                    }
                }
                // The two permission results stack: the HR admin-org set is matched against
                // adminorg, and the permission-service org set is matched against adminorg.org.
                // Both conditions are ANDed, so an employee must pass both.
                if (!permResult.isHasAllOrgPerm()) {
                    filter.and("adminorg", "in", permResult.getHasPermOrgs());
                }
                HasPermOrgResult permOrg = getPermOrg();
                if(!permOrg.hasAllOrgPerm()){
                    filter.and("adminorg.org", "in", permOrg.getHasPermOrgs());
                }
                listShowParameter.getListFilterParameter().getQFilters().add(filter);
            }
            // Applied whether or not an admin org is chosen: labrelstatusprd must equal 1010, and
            // a position-org relation must be active now, meaning startdate <= now < sysenddate.
            QFilter empFilter = new QFilter("hrpi_empentrel.labrelstatusprd", "=", 1010L);
            empFilter.and("hrpi_empposorgrel.startdate", "<=", new Date());
            empFilter.and("hrpi_empposorgrel.sysenddate", ">", new Date());
            listShowParameter.getListFilterParameter().getQFilters().add(empFilter);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // The caller passes the admin org id as a custom parameter; it is parsed with
        // Long.parseLong, which throws NumberFormatException on non-numeric text.
        Object adminOrg = this.getView().getFormShowParameter().getCustomParams().get("adminorg");
        if (adminOrg!= null) {
            this.getModel().setValue("adminorg", Long.parseLong(adminOrg.toString()));
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object selectIdObject = this.getView().getFormShowParameter().getCustomParams().get("selectIds");
        String operateType = (String) this.getView().getFormShowParameter().getCustomParams().get("operatetype");
        // Cancel mode hides save, the person picker and effdt, and caps the cancel date leffdt at
        // today.
        if ("1".equals(operateType)) {
            getView().setVisible(false, new String[]{"btnsave"});
            getView().setVisible(false, new String[]{"mulperson"});
            DateEdit lEffDt = this.getControl("leffdt");
            lEffDt.setMaxDate(new Date());
            this.addTips(lEffDt,"leffdt");
            getView().setVisible(false, new String[]{"effdt"});
            if (selectIdObject != null) {
                // selectIds is JSON array text; its size fills the tip. For example, "[5,7,9]"
                // gives 3 in the message.
                List<Long> selectIds = JSON.parseArray(selectIdObject.toString(), Long.class);
                String tip = ResManager.loadKDString("已选择%1$s条数据将取消部门负责人，是否确认操作？", "ChargePersonEditPlugin_2", "hrmp-hrpi-formplugin", new Object[0]);
                this.getModel().setValue(REMOVE_TIP, String.format(tip, selectIds.size()));
                // setPersonF7 fills mulperson with the employees behind the selected records, and
                // showRemoveConfirm later reads them back from there.
                setPersonF7();
            }
        } else {
            ((DateEdit)this.getControl("effdt")).setMaxDate(new Date());
            getView().setVisible(false, new String[]{"removeconfirm"});
            // With operatetype "0" or datastatus "1", leffdt is set to the maximum end date and
            // hidden, so the record stays open-ended. Otherwise the date, explanation and
            // main-flag fields are locked and modifyconfirm is hidden.
            if ("0".equals(operateType) || "1".equals(this.getModel().getDataEntity().getString("datastatus"))) {
                //编辑页面-设置失效日期
                getModel().setValue("leffdt", HRBaseUtils.getMaxEndDate());
                getView().setVisible(false, new String[]{"leffdt"});
            } else {
                getView().setEnable(false, new String[]{"effdt", "leffdt", "explain", "ismain"});
                getView().setVisible(false, new String[]{"modifyconfirm"});
            }
        }
        // Clears the dirty flag raised by the setValue calls above, so closing an untouched form
        // shows no leave prompt.
        getModel().setDataChanged(false);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Every operation receives the selected ids as a fastjson-serialized variable, so the
        // server-side operation can find the records.
        Object selectIds = getView().getFormShowParameter().getCustomParams().get("selectIds");
        if (selectIds != null) {
            formOperate.getOption().setVariableValue("selectIds", JSON.toJSONString(selectIds));
        }
        // Cancelling here stops the first run while the warning is shown; confirmCallBack reruns
        // the operation after a Yes.
        if ("donothing_removeconfirm".equals(operateKey)) {
            if (showRemoveConfirm()) {
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
        super.afterDoOperation(eventArgs);
        FormOperate formOperate = (FormOperate) eventArgs.getSource();
        String operateKey = formOperate.getOperateKey();
        // Any successful operation except close clears the dirty flag, so closing afterwards shows
        // no unsaved-data prompt.
        if (!"close".equals(operateKey) && eventArgs.getOperationResult().isSuccess()) {
            //修改页面数据已保存，关闭前不弹出离开提示
            this.getModel().setDataChanged(false);
        }
        // Remove-confirm and save-new send the result to the parent view and close this one, while
        // save sends the result but keeps the form open.
        if (eventArgs.getOperationResult().isSuccess()) {
            //设置为成功的结果出参
            if ("donothing_removeconfirm".equals(operateKey) || "donothing_savenew".equals(operateKey)) {
                //返回结果并关闭
                this.getView().returnDataToParent(eventArgs.getOperationResult());
                this.getView().close();

            } else if ("save".equals(operateKey)) {
                //保存的时候操作
                this.getView().returnDataToParent(eventArgs.getOperationResult());

            }

        }
    }

    public void propertyChanged(PropertyChangedArgs e) {

        // Marks mulperson as business-changed in the entity's data state whenever that property
        // changes.
        String name = e.getProperty().getName();
        if ("mulperson".equals(name)) {
            int ordinal = this.getModel().getDataEntity().getDynamicObjectType().getProperty("mulperson").getOrdinal();
            this.getModel().getDataEntity().getDataEntityState().setBizChanged(ordinal,true);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        //判断标识
        switch (messageBoxClosedEvent.getCallBackId()) {
            case "donothing_removeconfirm":
                if (messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)) {
                    getView().getFormShowParameter().setCustomParam(CONFIRM_CALL_BACK_REMOVE_RESULT, true);
                    getView().invokeOperation("donothing_removeconfirm");
                }
                break;
        }
    }

    private boolean showRemoveConfirm() {
        // Returns true when the operation must be cancelled. A pending answer is cleared and
        // inverted, so a stored Yes lets exactly one run through and the next attempt checks the
        // dates again.
        Object customParam = getView().getFormShowParameter().getCustomParam(CONFIRM_CALL_BACK_REMOVE_RESULT);
        if (customParam != null) {
            boolean isOk = (boolean) customParam;
            getView().getFormShowParameter().setCustomParam(CONFIRM_CALL_BACK_REMOVE_RESULT, null);
            //意欲取消为真则反设置
            return !isOk;
        }

        DynamicObject pageDy = this.getView().getModel().getDataEntity();
        DynamicObjectCollection depEmpCol = pageDy.getDynamicObjectCollection("mulperson");
        Set<Long> depEmpSet = depEmpCol.stream().map(person ->
                person.getLong("fbasedataid.id")).collect(Collectors.toSet());
        String selectProp = "effdt, " + // 生效日期
                "chargeperson.id, " + // 部门负责人ID
                "chargeperson.person.name"; // 姓名
        // Fetches the effective date and name of each charge record for the employees currently
        // listed in mulperson.
        DynamicObject[] chargePersons = HRPIChargePersonRepository.getInstance().queryOriginalChargeByDepEmps(selectProp, depEmpSet);
        // 验证预期失效日期
        Date lEffectDate = pageDy.getDate("leffdt");
        // A record fails when the cancel date is strictly before its effdt. For example, a cancel
        // date one day before effdt is listed, while the same day is not.
        List<DynamicObject> checkFailChargePersonList = Arrays.stream(chargePersons)
                .filter(chargePerson -> lEffectDate.before(chargePerson.getDate("effdt")))
                .collect(Collectors.toList());
        if (checkFailChargePersonList.size() != 0) {
            String lEffDtStr = HRDateTimeUtils.format(lEffectDate, "yyyy-MM-dd");
            String tail = ResManager.loadKDString("系统将认为该负责人在本部门中从未生效过，确定继续操作？",
                    "ChargePersonEditPlugin_4", "hrmp-hrpi-formplugin", new Object[0]);
            // Joins one sentence per failing person with ";" and a line break, and appends the
            // closing question after the last one.
            String msg = checkFailChargePersonList.stream()
                    .map(chargePerson -> {
                        String effDtStr = HRDateTimeUtils.format(chargePerson.getDate("effdt"), "yyyy-MM-dd");
                        return String.format(ResManager.loadKDString("您填写的取消日期“%1$s”早于负责人“%2$s”的当前生效日期“%3$s”。",
                                "ChargePersonEditPlugin_3", "hrmp-hrpi-formplugin", new Object[0]), lEffDtStr,
                                chargePerson.getString("chargeperson.person.name"),
                                effDtStr);
                    })
                    .collect(Collectors.joining(";" + System.lineSeparator(), "",
                            ";" + System.lineSeparator() + tail));
            getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("donothing_removeconfirm"));
            return true;
        }

        return false;
    }

    /**
     * 设置人员字段F7
     */
    private void setPersonF7() {
        DynamicObjectCollection personF7 = this.getModel().getDataEntity().getDynamicObjectCollection("mulperson");
        // personType is the complex type behind fbasedataid, so each new object built below
        // carries only its id.
        DynamicObjectType personType = (DynamicObjectType) ((BasedataProp)personF7.getDynamicObjectType().getProperty("fbasedataid")).getComplexType();
        String chargePersonIds = (String) this.getView().getFormShowParameter().getCustomParams().get("selectIds");
        DynamicObject[] chargePersonDys = HRPIChargePersonRepository.getInstance().queryOriginalByIdList("id, chargeperson.id", JSON.parseArray(chargePersonIds, Long.class));
        // Collecting into a Set means two selected records of the same employee produce only one
        // picker row.
        Set<Long> depEmpSet = Arrays.stream(chargePersonDys).map(dy -> dy.getLong("chargeperson.id")).collect(Collectors.toSet());
        DynamicObject[] personDys = depEmpSet.stream().map(id -> {
            DynamicObject dynamicObject = new DynamicObject(personType);
            dynamicObject.set("id", id);
            return dynamicObject;
        }).toArray(DynamicObject[]::new);
        Arrays.stream(personDys).map(personDy -> {
            DynamicObject personF7Col = new DynamicObject(personF7.getDynamicObjectType());
            personF7Col.set("fbasedataid", personDy);
            return personF7Col;
        }).forEach(personF7::add);
    }

    private void addTips(DateEdit dateEdit, String controlKey){
        Tips tips = new Tips();
        // Asks the hrcs prompt service for text tied to this entity, control key and current data;
        // only the first returned string is used.
        List<String> tipsStr = (List<String>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSService", "queryPromptForString", new Object[]{"hrpi_chargeperson", controlKey, this.getModel().getDataEntity()});
        if (!CollectionUtils.isEmpty(tipsStr)) {
            tips.setContent(new LocaleString(tipsStr.get(0)));
            tips.setType("text");
            tips.setTriggerType("hover");
            tips.setIsConfirm(false);
            tips.setShowIcon(true);
            dateEdit.addTips(tips);
        }
    }

    private void getHrPermOrg(){
        // Fetches the admin orgs the current user may access through the hrcs data-permission
        // service and logs the result; beforeF7Select reads it right away.
        permResult  = (AuthorizedOrgResult)HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgSet", new Object[]{RequestContext.get().getCurrUserId(),"homs","homs_adminorgdetail","47150e89000000ac","boid"});
        LOGGER.info("getHrPermOrg#permResult={}",permResult);
    }

    // 获取权限方案内的管理组织
    private HasPermOrgResult getPermOrg() {
        // Second permission source: the permission service's org set for the same app, entity and
        // permission item, which beforeF7Select matches against adminorg.org.
        return PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "21", "homs", "homs_adminorgdetail", "47150e89000000ac", false);
    }
}
