package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App area: the settings the app fetches at start (/app/tools, as data.AppToolsInfo: link rating
 * marks on; no web entries, and an empty list of the search screen's ones, so the app keeps its
 * built-in ones; three default group covers, plain pictures served like uploads) and the device
 * reports it sends (/deviceInfo), the last one kept per device.
 */
public class AppInfo {
    public final JsonObject tools = new JsonObject();
    /** device id -> the params of its last report */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();

    public AppInfo(Backend b) {
        tools.addProperty("linkMarkSwitch", 1);
        tools.add("searchQuickEntry", new JsonArray());
        JsonArray covers = new JsonArray();
        for (String color : new String[] {"#3f8fd2", "#d2603f", "#4fa35a"}) {
            covers.add(Magazines.picture(b, color, 480, 480));
        }
        tools.add("groupDefaultCoverArray", covers);
        b.on("/juyouqu/app/tools", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                call.user();
                return tools;
            }
        });
        b.on("/juyouqu/deviceInfo", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                if (call.param("device") == null) {
                    throw new Backend.Fail(1, "缺少设备信息");
                }
                devices.put(call.param("device"), new LinkedHashMap<String, String>(call.params));
                return null;
            }
        });
    }
}
