/*
 * Paged list of handled alarm records: the envelope wraps a TreatedList holding paging counts and
 * TreatedInfo rows. Nearly every field is private and is filled from JSON by reflection. Callers
 * see only the values that have getters; the rest stay hidden.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;
import java.util.List;

public class TreatedListResponse extends BaseAlarmResponse {

  private TreatedList data;

  public TreatedList getData() {
    return data;
  }

  /**
   * currentPage is parsed but has no getter, so callers only see total and totalPage.
   */
  public static class TreatedList implements Serializable {

    private long total;
    private long totalPage;
    private long currentPage;
    private List<TreatedInfo> data;

    public long getTotal() {
      return total;
    }

    public long getTotalPage() {
      return totalPage;
    }

    public List<TreatedInfo> getData() {
      return data;
    }

    /**
     * One handled alarm. Many fields, such as alarmLevel, state, the terminal ids, unit, image and
     * monitorUrl, have no getter and cannot be read from outside.
     */
    public static class TreatedInfo implements Serializable {

      private long id;
      private int alarmTypeId;
      private String alarmTypeName;
      private int alarmLevel;
      private String state;
      private String name;
      private String address;
      private String mobileId;
      private String stbId;
      private String terminalType;
      private String monitor;
      private long alarmAreaId;
      private String unit;
      private String unitTel;
      private String monitorUrl;
      private String contact;
      private String image;
      private String imageUrl;
      /**
       * ca and playBack are public fields with no getters, unlike the fields around them.
       */
      public String ca;
      private boolean relieve;
      public boolean playBack;

      /**
       * Of the report group, only isReport and getReportDate are exposed; reportAreaId has no
       * getter.
       */
      private boolean report;
      private long reportAreaId;
      private long reportDate;

      /**
       * The date fields are kept as raw longs, with no conversion in this class.
       */
      private long pendDate;
      private String pendUser;
      private long createDate;

      public String getAddress() {
        return address;
      }

      public int getAlarmTypeId() {
        return alarmTypeId;
      }

      public String getAlarmTypeName() {
        return alarmTypeName;
      }

      public String getContact() {
        return contact;
      }

      public long getCreateDate() {
        return createDate;
      }

      public long getId() {
        return id;
      }

      public String getName() {
        return name;
      }

      public long getPendDate() {
        return pendDate;
      }

      public String getPendUser() {
        return pendUser;
      }

      public boolean isRelieve() {
        return relieve;
      }

      public boolean isReport() {
        return report;
      }

      public long getReportDate() {
        return reportDate;
      }

      public String getTerminalType() {
        return terminalType;
      }

      public String getMonitor() {
        return monitor;
      }
    }

  }

}
