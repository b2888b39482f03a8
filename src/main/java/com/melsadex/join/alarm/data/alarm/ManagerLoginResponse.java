/*
 * Login response whose data is a ManagerInfo with ca, areaId, name, tel, type, token and typeName.
 */
package com.melsadex.join.alarm.data.alarm;

import java.io.Serializable;

public class ManagerLoginResponse extends BaseAlarmResponse {
    public ManagerInfo data;


    public class ManagerInfo implements Serializable {
        public String ca;
        /**
         * A boxed Long, so a missing areaId stays null rather than becoming 0.
         */
        public Long areaId;
        public String name;
        public String tel;
        public int type;
        public String token;
        public String typeName;
    }
}
