/*
 * Holds role and zone details as strings and serializes them with toJson into one JSON object
 * whose keys match the field names.
 */
package com.kj.usdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NSRoleInfo {
    public String roleId;
    public String uid;
    public String roleName;
    public String roleCtime;
    public String roleLevel;
    public String roleLevelMtime;
    public String zoneId;
    public String zoneName;
    public String dataType;

    /**
     * JSONObject.put with a null value removes the key, so unset fields are absent from the
     * output. If put throws JSONException, the result is the literal {}.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("roleId", roleId);
            json.put("uid", uid);
            json.put("roleName", roleName);
            json.put("roleCtime", roleCtime);
            json.put("roleLevel", roleLevel);
            json.put("roleLevelMtime", roleLevelMtime);
            json.put("zoneId", zoneId);
            json.put("zoneName", zoneName);
            json.put("dataType", dataType);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
