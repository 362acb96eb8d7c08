/*
 * Holds one channel entry as a serializable value: id, display name, lock, type and subscription
 * flags as Integers, a sort order, a sub-tab and an info type. Equality and hashing look only at
 * id and orderId, so hash-based collections treat entries with the same pair as one item whatever
 * their other fields hold.
 */
package com.garletor.entity;

import java.io.Serializable;

public class StudyChannelItemInfo implements Serializable {

    /**
     * Fixed value, so data serialized earlier still deserializes after compatible field changes;
     * changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -6465237897027410019L;
    /**
     * id
     */
    private String id;
    /**
     * 名称
     */
    private String name;
    /**
     * 是否锁定
     */
    private Integer locked;
    /**
     * 类型
     */
    private Integer type;

    /**
     * 是否加入
     */
    private Integer subscribed;

    /**
     * 排序Id
     */
    private Integer orderId;
    /**
     * Neither constructor sets it, toString leaves it out and equality ignores it; only setSubTab
     * assigns it.
     */
    private String subTab;
    /**
     * 自身的资讯类型
     */
    private String infoType;

    public StudyChannelItemInfo() {
        super();
    }

    /**
     * Sets every field except subTab, which stays null until setSubTab is called.
     */
    public StudyChannelItemInfo(String id, String name, Integer locked, Integer type, Integer subscribed, Integer orderId, String InfoType) {
        super();
        this.id = id;
        this.name = name;
        this.locked = locked;
        this.type = type;
        this.subscribed = subscribed;
        this.orderId = orderId;
        this.infoType = InfoType;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public Integer getLocked() {
        return locked;
    }

    public void setLocked(Integer locked) {
        this.locked = locked;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Integer subscribed) {
        this.subscribed = subscribed;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getSubTab() {
        return subTab;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    @Override
    public String toString() {
        return "StudyChannelItemInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", locked=" + locked +
                ", type=" + type +
                ", subscribed=" + subscribed +
                ", orderId=" + orderId +
                ", nfoType=" + infoType +
                '}';
    }

    /**
     * Equal only when both objects have the same runtime class and both id and orderId match;
     * name, flags and infoType do not count. id and orderId must be non-null on this object, since
     * both are dereferenced directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StudyChannelItemInfo that = (StudyChannelItemInfo) o;

        if (!id.equals(that.id)) return false;
        return orderId.equals(that.orderId);

    }

    /**
     * Combines the same two fields as equals so equal entries hash alike; for example id "a" (hash
     * 97) with orderId 2 gives 31*97+2 = 3009.
     */
    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + orderId.hashCode();
        return result;
    }
}
