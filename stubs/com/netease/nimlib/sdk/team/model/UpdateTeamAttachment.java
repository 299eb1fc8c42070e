// Stand-in for the NIM instant-messaging SDK (com.netease.nimlib.sdk.team.model.UpdateTeamAttachment): the notice that a team's fields changed.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class UpdateTeamAttachment implements MsgAttachment {
    private final EnumMap<TeamFieldEnum, Object> updatedFields = new EnumMap<>(TeamFieldEnum.class);

    public UpdateTeamAttachment(Map<TeamFieldEnum, Object> fields) {
        updatedFields.putAll(fields);
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }

    @Override
    public String toJson(boolean send) {
        Map<String, Object> m = new java.util.HashMap<>();
        for (Map.Entry<TeamFieldEnum, Object> e : updatedFields.entrySet()) {
            m.put(e.getKey().name(), e.getValue());
        }
        return new JSONObject(m).toString();
    }
}
