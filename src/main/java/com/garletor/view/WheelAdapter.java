package com.garletor.view;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	/** 获取项目的总数 
	 * @return 项目的总数 
	 */
    public int getItemsCount();
    
    /**
     * Gets a string for an item
     * @param index the item index
     * @return the string for an item
     */
    public String getItem(int index);
    
    /**
     * 获取最大长度
     */
    public int getMaximumLength();
    /**
     * Gets the id of an item
     */
    public String getCurrentId(int index);
}
