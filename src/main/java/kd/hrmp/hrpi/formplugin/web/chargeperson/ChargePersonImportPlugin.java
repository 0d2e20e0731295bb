/*
 * Customizes batch import of charge-person records. setContext hides two radio fields on the
 * import form, reaching the view through the context's private "view" field by reflection.
 * beforeSave rewrites person references given by number into references by id: it looks up the
 * primary personnel files for all imported numbers in one service call. Then, for each row whose
 * person import property is "number" and whose file is found, it switches the property to "id" and
 * sets the person id before the base save runs.
 */
package kd.hrmp.hrpi.formplugin.web.chargeperson;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.util.ReflectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class ChargePersonImportPlugin extends BatchImportPlugin{

    private static final Log LOG = LogFactory.getLog(ChargePersonImportPlugin.class);
    private static final String IMPORT_PROP = "importprop";

    @Override
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        try {
            // If the field is missing or cannot be read, the error is only logged and the import
            // goes on with the radio fields visible.
            Field viewField = ctx.getClass().getDeclaredField("view");
            ReflectionUtils.makeAccessible(viewField);
            try {
                IFormView formView = (FormView)viewField.get(ctx);
                formView.setVisible(false, new String[]{"radiofield1", "radiofield2"});
            } catch (IllegalAccessException e) {
                LOG.error(e);
            }
        } catch (NoSuchFieldException e) {

            LOG.error(e);
        }
        return super.setContext(rc ,ctx, startArgs);
    }

    @Override
    protected void beforeSave(List<ImportBillData> billDatas, ImportLogger logger) {
        // Collects the distinct person numbers of all rows, so the personnel-file service is
        // called once per batch.
        Set<String> numbers = billDatas.stream().map(i -> i.getData().getJSONObject("person").getString("number")).collect(Collectors.toSet());
        DynamicObject[] dynamicObjects = (DynamicObject[]) HRMServiceHelper.invokeBizService("hr", "hspm", "IHSPMService", "listPrimaryErmanFilesByEmpnumber", new Object[]{new ArrayList<>(numbers)});
        // Collectors.toMap throws IllegalStateException if the service returns two files with the
        // same number.
        Map<String,DynamicObject> ermanFileMap = Arrays.stream(dynamicObjects).collect(Collectors.toMap(dy -> dy.getString("number"), Function.identity()));
        billDatas.forEach(importBillData -> {
            JSONObject data = importBillData.getData();
            JSONObject personJsonObject = data.getJSONObject("person");
            String importProp = personJsonObject.getString(IMPORT_PROP);
            if ("number".equals(importProp)){
                String number = personJsonObject.getString("number");
                DynamicObject ermanfile = ermanFileMap.get(number);
                // Rows whose number has no file keep their number-based reference and reach the
                // base save unchanged.
                if (ermanfile!= null){
                    personJsonObject.put(IMPORT_PROP,"id");
                    personJsonObject.put("id",ermanfile.getLong("person.id"));
                    personJsonObject.put("number",number);
                }
            }
        });
        super.beforeSave(billDatas, logger);
    }
    
}
