// Platform stand-in.
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {
    private final JSONObject data;

    public ImportBillData(JSONObject data) { this.data = data; }

    public JSONObject getData() { return data; }
}
