/*
 * Serializable holder of a weather condition: a text description plus integer condition values for
 * day, midday and night, each with a plain getter and setter.
 */
package com.pritevik.navi.weather.bean;

import java.io.Serializable;

/**
 * 天气情况信息
 * 
 * 
 */
public class ConditionInfo implements Serializable {
    /**
     * Fixed at 1, so Java serialization checks against this value and not a computed one.
     */
    private static final long serialVersionUID = 1L;
    private String condition;//天气状况
    private int conditionDay;//白天天气状况
    private int conditionMidDay;
    private int conditionNight;//晚上天气状况
    
	public String getCondition() {
		return condition;
	}
	
	public int getConditionMidDay() {
		return conditionMidDay;
	}

	public void setConditionMidDay(int conditionMidDay) {
		this.conditionMidDay = conditionMidDay;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
	public int getConditionDay() {
		return conditionDay;
	}
	public void setConditionDay(int conditionDay) {
		this.conditionDay = conditionDay;
	}
	public int getConditionNight() {
		return conditionNight;
	}
	public void setConditionNight(int conditionNight) {
		this.conditionNight = conditionNight;
	}
    
    
}
